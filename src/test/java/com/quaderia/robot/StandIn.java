package com.quaderia.robot;

import com.quaderia.shared.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Hashtable;

// Starts the stand-in server once per test run and points the Robot at it, as the README's runs do.
class StandIn {
	static StandInServer server;

	/**
	 * Synchronized and guarded by the null check, so one server serves the whole JVM and later
	 * calls return at once.
	 */
	static synchronized void start() throws Exception {
		if (server != null)
			return;
		// Port 0 picks a free port; the socket is closed before the server binds it for naming.
		ServerSocket s = new ServerSocket(0);
		int rmi_port = s.getLocalPort();
		s.close();
		server = StandInServer.start(0, rmi_port, "stubs/data");
		System.setProperty("quaderia.environment", "PRODUCTION");
		System.setProperty("quaderia.sessionserver", "localhost:" + server.getHttpPort() + "/tomcat");
		System.setProperty("quaderia.naming", "localhost:" + rmi_port);
		Robot.options = new Options(false);
		Robot.logger = new Logger();
		Robot.cache = new Cache();
	}

	// Resume.processResume for a resume that reached the given team
	static Hashtable parse(long teamid, String text, int option) throws Exception {
		start();
		Robot.teamid = teamid;
		return new Resume(text).processResume(option);
	}

	// Robot.main with these arguments; returns what it printed
	static String run(String... args) throws Exception {
		start();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Robot.main(args);
		} finally {
			System.setOut(out);
		}
		// Echoed so the output still shows on the console.
		out.print(printed);
		return printed.toString();
	}
}
