/*
 * Runs Robot.main through StandIn.run over a temporary inbox of mail files and checks the printed
 * log. The runs show each file parsed for the team its To address reaches, debug lines printed
 * only with -debug, the inbox emptied afterwards, files read as characters, and each resume judged
 * junk or inserted, with older documents of matching candidates marked for deletion.
 */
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

	/**
	 * %s takes the sender, and the To address is the team's, as in RESUME.
	 */
	static final String HEADER = "From: %s\nTo: jobs@acme-staffing.example\nSubject: Resume\n\n";
	static final String RESUME = "From: jane.doe@mail.example\nTo: jobs@acme-staffing.example\nSubject: Resume for the analyst job\n\n"
			+ "Jane Doe\n22 Elm Street\nCambridge, MA 02139\njane.doe@mail.example\n";

	@Test
	void inboxRunParsesEachResumeOfItsTeamAndEmptiesTheInbox(@TempDir Path inbox) throws Exception {
		Files.writeString(inbox.resolve("1.txt"), RESUME);
		// Changing the To address makes the same resume reach team 2.
		Files.writeString(inbox.resolve("2.txt"), RESUME.replace("acme-staffing", "northwind").replace("jobs@", "resumes@"));
		// -debug turns on the "Debug Info" lines; the second run below goes without it.
		String log = StandIn.run("-inbox:" + inbox, "-debug");
		assertTrue(log.contains("Debug Info: Data retrieved - "));
		assertTrue(log.contains("Debug Info: Experience line starts at"));
		assertTrue(log.contains("Info: Team ID = 1"));
		assertTrue(log.contains("Info: Team ID = 2"));
		assertTrue(log.contains("Info: Email = jane.doe@mail.example"));
		assertTrue(log.contains("Info: City = Cambridge"));
		// Each processed file is removed from the inbox.
		assertEquals(0, new File(inbox.toString()).list().length);

		Files.writeString(inbox.resolve("3.txt"), RESUME);
		assertFalse(StandIn.run("-inbox:" + inbox).contains("Debug Info"));
	}

	@Test
	void aFileIsReadAsItsCharactersNotItsBytes(@TempDir Path inbox) throws Exception {
		Files.writeString(inbox.resolve("1.txt"), "Jos\u00e9 Garc\u00eda\njose.garcia@mail.example\n");
		String log = StandIn.run("-inbox:" + inbox, "-debug");
		assertTrue(log.contains("Array #1: jose.garcia@mail.example"));
		assertFalse(log.contains("Array #3:"));
	}

	@Test
	void eachNewResumeOfATeamIsJunkADuplicateOrInserted(@TempDir Path inbox) throws Exception {
		Files.writeString(inbox.resolve("1.txt"), String.format(HEADER, "jane.doe@mail.example") + "Jane Doe\n22 Elm Street\n"
				+ "Cambridge, MA 02139\njane.doe@mail.example\n\nExperience\nJan 2019 - Present\nSenior Data Analyst, Globex\n"
				+ "Built the weekly sales reports.\n2015 - 2018\nData Analyst, Initech\nCleaned customer data.\n\n"
				+ "Education\nB.S. in Mathematics, Boston University, 2014\n");
		Files.writeString(inbox.resolve("2.txt"), String.format(HEADER, "john.smith@mail.example") + "John Smith\n480 Oak Avenue\n"
				+ "Austin, TX 78701\njohn.smith@mail.example\n\nEducation\nMBA in Finance, University of Texas, 2012\n");
		Files.writeString(inbox.resolve("3.txt"), String.format(HEADER, "sam.lee@mail.example") + "Sam Lee\nsam.lee@mail.example\n\n"
				+ "Experience\n2016 - 2020\nAccountant, Initech\n");
		Files.writeString(inbox.resolve("4.txt"), String.format(HEADER, "someone@mail.example") + "Please call me about the job.\n");
		Files.writeString(inbox.resolve("5.txt"), String.format(HEADER, "jane.roe@mail.example") + "Jane Roe\n\nEducation\n"
				+ "B.A. in History, Boston College, 2010\n\nAsk me about a work from home opportunity.\n");
		Files.writeString(inbox.resolve("6.txt"), String.format(HEADER, "mark.young@mail.example") + "Mark Young\n5 Oak Street\n"
				+ "Cambridge, MA 02139\nmark.young@mail.example\n\nMake $$$ from your couch, ask me how.\n");
		// Of the six files, two are inserted and match stored candidates #1001 and #1002, whose
		// documents #17 and #21 are marked for deletion; one more is inserted, and the three with
		// no name or contact, or with offer phrases, are junk.
		String log = StandIn.run("-inbox:" + inbox);
		assertTrue(log.contains("Info: Marked for deletion - candidate #1001, document #17, global id Q-17"));
		assertTrue(log.contains("Info: Marked for deletion - candidate #1002, document #21, global id Q-21"));
		// split(...).length - 1 counts occurrences of a phrase as long as the log does not end
		// with it, since split drops trailing empty strings.
		assertEquals(2, log.split("Info: Marked for deletion").length - 1);
		assertEquals(3, log.split("Info: Decision = junk").length - 1);
		assertEquals(3, log.split("Info: Decision = insert").length - 1);
	}
}
