package com.quaderia.robot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RobotTest {

	static final String RESUME = "From: jane.doe@mail.example\nTo: jobs@acme-staffing.example\nSubject: Resume for the analyst job\n\n"
			+ "Jane Doe\n22 Elm Street\nCambridge, MA 02139\njane.doe@mail.example\n";

	@Test
	void inboxRunParsesEachResumeOfItsTeamAndEmptiesTheInbox(@TempDir Path inbox) throws Exception {
		Files.writeString(inbox.resolve("1.txt"), RESUME);
		Files.writeString(inbox.resolve("2.txt"), RESUME.replace("acme-staffing", "northwind").replace("jobs@", "resumes@"));
		String log = StandIn.run("-inbox:" + inbox, "-debug");
		assertTrue(log.contains("Debug Info: Data retrieved - "));
		assertTrue(log.contains("Debug Info: Experience line starts at"));
		assertTrue(log.contains("Info: Team ID = 1"));
		assertTrue(log.contains("Info: Team ID = 2"));
		assertEquals(0, new File(inbox.toString()).list().length);

		Files.writeString(inbox.resolve("3.txt"), RESUME);
		assertFalse(StandIn.run("-inbox:" + inbox).contains("Debug Info"));
	}
}
