/*
 * Tests Diff.doDiff, which splits two texts into lines and sorts the differences into inserted and
 * deleted lists and into changed blocks, paired by index in changedfromlines and changedtolines.
 * It also tests smartDiffCheck.isSmartCheck, which accepts a new text only when its differences
 * from the old one are insignificant.
 */
package com.quaderia.robot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DiffTest {

	@BeforeAll
	static void logger() {
		// Both statics are set once before the tests, since nothing here calls StandIn.start.
		Robot.options = new Options(false);
		Robot.logger = new Logger();
	}

	@Test
	void linesAreInsertedDeletedOrChangedInNumberedBlocks() {
		Diff d = new Diff();
		// The unchanged city and phone lines split the changes into two blocks, street as block 0
		// and school as block 1, while the extra last line counts as an insert.
		d.doDiff("name\nold street\ncity\nphone\nschool\nlast", "name\nnew street\ncity\nphone\nnew school\nlast\nadded");
		assertEquals(Arrays.asList("added"), d.insertedlines);
		assertEquals(0, d.deletedlines.size());
		assertEquals(Arrays.asList("old street"), d.changedfromlines.get(0));
		assertEquals(Arrays.asList("new street"), d.changedtolines.get(0));
		assertEquals(Arrays.asList("school"), d.changedfromlines.get(1));
		assertEquals(Arrays.asList("new school"), d.changedtolines.get(1));

		d = new Diff();
		// CRLF and LF line ends compare equal, so only "b" shows up, as a deletion.
		d.doDiff("a\r\nb\r\nc", "a\nc");
		assertEquals(Arrays.asList("b"), d.deletedlines);
		assertEquals(0, d.insertedlines.size() + d.changedfromlines.size());
	}

	@Test
	void smartCheckAcceptsOnlyInsignificantDifferences() {
		String old = "Jane Doe\nSenior Data Analyst, Globex\nBoston, MA\n";
		smartDiffCheck smart = new smartDiffCheck();
		// A separator line and reordered words within a line are accepted.
		assertTrue(smart.isSmartCheck("Jane Doe\n- - -\nSenior Data Analyst, Globex\nMA Boston,\n", old));
		// An added line is significant.
		assertFalse(smart.isSmartCheck("Jane Doe\nSenior Data Analyst, Globex\nBoston, MA\nPython\n", old));
		// So is a changed word within a line.
		assertFalse(smart.isSmartCheck("Jane Doe\nLead Data Analyst, Globex\nBoston, MA\n", old));
		old += "Built the weekly sales reports for the whole region.\n";
		// Once the old text has the long sentence, leaving out the short "Boston, MA" line is
		// accepted, while dropping nearly everything, as below, is not.
		assertTrue(smart.isSmartCheck("Jane Doe\nSenior Data Analyst, Globex\nBuilt the weekly sales reports for the whole region.\n", old));
		assertFalse(smart.isSmartCheck("Jane Doe\n", old));
	}
}
