// Stand-in for Quaderia's com.quaderia.shared.Application (not to be had): the environment type and
// the session server location come from the system properties quaderia.environment and quaderia.sessionserver.
package com.quaderia.shared;

public class Application {

	public static String getEnvironmentType() {
		return System.getProperty("quaderia.environment", "");
	}

	public static String getSessionServerServletLocation() {
		return System.getProperty("quaderia.sessionserver", "");
	}
}
