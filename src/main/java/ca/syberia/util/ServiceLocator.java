package ca.syberia.util;

/**
 * Marker for the services the program installs in {@link GlobalServiceLocator}.
 */
public interface ServiceLocator {

}
