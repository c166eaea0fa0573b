/*
 * Seeds an H2 in-memory database from skill.sql with three candidates and two resumes, then runs
 * Robot.main with -update or -updateSQL against it. Each test checks the log and that both resume
 * rows remain afterwards. The run finds the database through a dsn.<name> system property, and
 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive across the seeding, running and checking
 * connections.
 */
package com.quaderia.robot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class UpdateTest {

	static String run(String url, String... args) throws Exception {
		try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
			s.execute("RUNSCRIPT FROM 'classpath:skill.sql'");
			// Candidate 3 gets no resume, so each run must log a warning for it.
			s.execute("INSERT INTO tCandidate (ID) VALUES (1), (2), (3)");
			s.execute("INSERT INTO tResume VALUES (1, 1, 'Jane Doe\n22 Elm Street\nCambridge, MA 02139\njane.doe@mail.example\n', TIMESTAMP '2024-03-01 10:00:00')");
			s.execute("INSERT INTO tResume VALUES (2, 1, 'John Smith\n(617) 555-0142\njohn.smith@mail.example\n', TIMESTAMP '2024-03-02 10:00:00')");
		}
		// one connection per run: a new run in this JVM must open its own
		Robot.connection = null;
		String log = StandIn.run(args);
		// Robot holds the connection it opened in this static field; it is closed here so that the
		// next run opens its own.
		Robot.connection.close();
		try (Connection c = DriverManager.getConnection(url); ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM tResume")) {
			rs.next();
			// Two rows after the run as before: an update run deletes no resume.
			assertEquals(2, rs.getInt(1));
		}
		return log;
	}

	@Test
	void updateRunReadsEachCandidateAndDeletesNothing() throws Exception {
		// With no -dsn argument the run reads dsn.Skill, which this property points at the
		// in-memory database.
		System.setProperty("dsn.Skill", "jdbc:h2:mem:skill;DB_CLOSE_DELAY=-1");
		String log = run("jdbc:h2:mem:skill;DB_CLOSE_DELAY=-1", "-update:1-3");
		assertTrue(log.contains("Info: Getting resume from candidate #1"));
		assertTrue(log.contains("Info: Email = jane.doe@mail.example"));
		assertTrue(log.contains("Info: Getting resume from candidate #2"));
		assertTrue(log.contains("Info: HomePhone = (617) 555-0142"));
		assertTrue(log.contains("Warning: No resume found for Candidate #3"));
		assertFalse(log.contains("Deleting"));
	}

	@Test
	void updateSQLRunReadsTheDatabaseOfTheDSN() throws Exception {
		System.setProperty("dsn.skill2", "jdbc:h2:mem:skill2;DB_CLOSE_DELAY=-1");
		// -dsn:skill2 makes the run read dsn.skill2, and the query's CandidateID column selects
		// candidates 2 and 3 only.
		String log = run("jdbc:h2:mem:skill2;DB_CLOSE_DELAY=-1", "-dsn:skill2", "-updateSQL:Select ID as CandidateID from tCandidate WHERE ID>1");
		assertFalse(log.contains("candidate #1"));
		assertTrue(log.contains("Info: Getting resume from candidate #2"));
		assertTrue(log.contains("Warning: No resume found for Candidate #3"));
	}
}
