/*
 * Checks that a Cache built from a directory gives the same job titles, zip codes and parse result
 * as the cache the running server serves, and that checkForCacheUpdates picks up an item the
 * server reloaded with a newer date. Both tests start the shared server with StandIn.start. The
 * first test then swaps global state on Robot and in System properties, and restores it in finally
 * blocks so later tests still see the shared server.
 */
package com.quaderia.robot;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quaderia.shared.NamedServer;
import com.quaderia.shared.StandInServer;
import com.quaderia.shared.URLCacheLoader;

import java.net.ServerSocket;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CacheTest {

	@Test
	void theDumpGivesTheSameFieldsAsTheCacheServer(@TempDir Path dir) throws Exception {
		StandIn.start();
		Cache served = Robot.cache;
		// The flags 1, 2, 4 and 8 are PHONE, NAME_ADDRESS, EMAIL and SOURCE in ContactParserTest;
		// this parse runs under the served cache, to be compared after the swap.
		Object parsed = StandIn.parse(1, RobotTest.RESUME, 1 | 2 | 4 | 8);
		String naming = System.getProperty("quaderia.naming");
		// Port 0 lets the OS choose a free port, and the socket is closed at once so StandInServer
		// can bind that port for its naming service.
		ServerSocket s = new ServerSocket(0);
		int rmi_port = s.getLocalPort();
		s.close();
		StandInServer fresh = StandInServer.start(0, rmi_port, "stubs/data");
		System.setProperty("quaderia.naming", "localhost:" + rmi_port);
		Cache.CacheLocation = null;
		try {
			new Cache(dir + "/", true);
		} finally {
			// The old naming property comes back even if building the cache throws, so the other
			// tests keep reaching the shared server.
			System.setProperty("quaderia.naming", naming);
			fresh.stop();
		}
		Robot.cache = new Cache(dir + "/", false);
		try {
			assertEquals(parsed, StandIn.parse(1, RobotTest.RESUME, 1 | 2 | 4 | 8));
			assertArrayEquals(served.getJobTitle(), Robot.cache.getJobTitle());
			assertEquals(served.zipcodes, Robot.cache.zipcodes);
		} finally {
			Robot.cache = served;
		}
	}

	@Test
	void anItemTheServerLoadedAgainIsFetchedWithItsNewDate() throws Exception {
		StandIn.start();
		String servlets = Cache.CacheLocation + "/administrator/servlet/";
		long date = Robot.date_last_junk_words;
		NamedServer.loadAll("junk_words", new URLCacheLoader(servlets + "AdministratorGetDeleteAfterServlet"), true, "");
		Robot.cache.checkForCacheUpdates();
		assertEquals(Robot.cache.deleteafter_phrases, Robot.cache.junk_words);
		// The date must have moved forward, which shows that the reloaded item was fetched again
		// rather than kept.
		assertTrue(Robot.date_last_junk_words > date);
		NamedServer.loadAll("junk_words", new URLCacheLoader(servlets + "DuplicateGetJunkWordsServlet", new Long(30 * 60)), true, "");
		Robot.cache.checkForCacheUpdates();
	}
}
