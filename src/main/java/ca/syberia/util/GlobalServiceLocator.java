package ca.syberia.util;

/**
 * Holds the one service locator that the program installs at start.
 */
public class GlobalServiceLocator {

	/**
	 * Volatile so a locator set on one thread is seen by others; null until set.
	 */
	private static volatile ServiceLocator s_serviceLocator;

	private GlobalServiceLocator() {
	}

	public static ServiceLocator getServiceLocator() {
		return s_serviceLocator;
	}

	public static void setServiceLocator(ServiceLocator serviceLocator) {
		s_serviceLocator = serviceLocator;
	}
}
