/*
 * Drives Resume.processResume, through StandIn.parse or a Resume built directly, with one option
 * bit per group of fields, and compares the returned Hashtable to expected strings. Mails built by
 * mail() always carry the team's own To address, so the parser has to tell the team's address,
 * signature and phone apart from the candidate's. Team 1 is used throughout, except one case that
 * passes team 2 to show that the same data then counts as a candidate's.
 */
package com.quaderia.robot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

// Email, resume source, social networks and the US name, address, telephone and salary, through Resume.processResume.
class ContactParserTest {
	/**
	 * The bits can be ORed, as in PHONE | NAME_ADDRESS | EMAIL, to parse several groups in one
	 * call.
	 */
	static final int PHONE = 1, NAME_ADDRESS = 2, EMAIL = 4, SOURCE = 8, SALARY = 64, SOCIAL = 16384;

	static String mail(String from, String subject, String body) {
		return "From: " + from + "\nTo: jobs@acme-staffing.example\nSubject: " + subject + "\n\n" + body;
	}

	static Hashtable parse(String text, int option) throws Exception {
		return StandIn.parse(1, text, option);
	}

	// each "Key=value" is the parsed field; "Key=null" is a field left out
	static void check(Hashtable x, String... fields) {
		for (String f : fields) {
			// The key ends at the first '=', so a value may itself hold '='; String.valueOf turns
			// the null of an absent key into "null", which is how "Key=null" matches a field left
			// out.
			String key = f.substring(0, f.indexOf('='));
			assertEquals(f.substring(key.length() + 1), String.valueOf(x.get(key)), key);
		}
	}

	@Test
	void emailIsTheCandidatesOwnAndItsLinesAreRecorded() throws Exception {
		StandIn.start();
		// Here processResume is called on r itself rather than through parse, so r's per-line
		// flags can be queried afterwards.
		Robot.teamid = 1;
		Resume r = new Resume(mail("Jane Doe <jane.doe@mail.example>", "Resume",
				"Jane Doe\nwinner@prize-mail.example, noreply@jobboard.example\njobs@acme-staffing.example\nmailto:jane.d@home.example\n"));
		// Of the body's addresses, the prize, noreply and team addresses are passed over, and the
		// mailto: one is taken without its prefix and ahead of the From address.
		check(r.processResume(EMAIL), "Email=jane.d@home.example");
		// Lines count from 0 at the From header: 4 is the name and 5 to 7 are the three address
		// lines.
		assertTrue(r.isEmailInLine(5) && r.isEmailInLine(6) && r.isEmailInLine(7));
		// With no address in the body, the From address is taken.
		check(parse(mail("Jane Doe <jane.doe@mail.example>", "Resume", "Jane Doe\n"), EMAIL), "Email=jane.doe@mail.example");
		// A job board's From address is not the candidate's, so no Email is set.
		check(parse(mail("alerts@dice.example", "Resume", "Jane Doe\n"), EMAIL), "Email=null");
	}

	@Test
	void resumeSourceByFromAddressElseBodyElseSubject() throws Exception {
		// The From domain decides first, then a line of the body, then the Subject; in these cases
		// a match from From or Subject sets flag 4, and no match leaves source and name out with
		// flag 1.
		check(parse(mail("alerts@dice.example", "Resume", "Jane Doe\n"), SOURCE), "ResumeSource=5", "ResumeSourceName=Dice", "ResumeSourceFlag=4");
		check(parse(mail("jane@mail.example", "Resume", "Jane Doe\nApplied through Indeed\n"), SOURCE), "ResumeSource=9", "ResumeSourceName=Indeed");
		check(parse(mail("jane@mail.example", "CareerBuilder: analyst", "Jane Doe\n"), SOURCE), "ResumeSource=7", "ResumeSourceFlag=4");
		check(parse(mail("jane@mail.example", "Resume via C++ Jobs", "Jane Doe\n"), SOURCE), "ResumeSource=14", "ResumeSourceFlag=4");
		check(parse(mail("jane@mail.example", "Resume", "Jane Doe\n"), SOURCE), "ResumeSource=null", "ResumeSourceName=null", "ResumeSourceFlag=1");
	}

	@Test
	void socialNetworksAreTheCandidatesProfilesNotTheTeamUsers() throws Exception {
		// The first profile belongs to the team's user and is dropped; the candidate's links lose
		// the trailing slash and the trailing '.', and a TreeMap sorts the keys so the string
		// compare does not depend on Hashtable order.
		Hashtable x = parse(mail("jane@mail.example", "Resume",
				"Jane Doe\nhttps://www.linkedin.com/in/maryjones/\nlinkedin.com/in/janedoe/ | https://github.com/janedoe.\n"), SOCIAL);
		assertEquals("{GitHub=https://github.com/janedoe, LinkedIn=linkedin.com/in/janedoe}",
				new java.util.TreeMap((Hashtable) x.get("SocialNetworks")).toString());
	}

	@Test
	void nameAndAddressThroughTheNameAndZipTables() throws Exception {
		// The RESUME title line is skipped, the middle initial is dropped, the apartment goes to
		// Address2, and Country comes out as US.
		check(parse(mail("jane@mail.example", "Resume", "RESUME\nJane A. Doe\n22 Elm Street, Apt 4B\nCambridge, MA 02139\n"), NAME_ADDRESS),
				"FirstName=Jane", "LastName=Doe", "Address1=22 Elm Street", "Address2=Apt 4B", "City=Cambridge", "State=MA", "ZipCode=02139",
				"Country=US");
		// A surname-first line in capitals is swapped and recased; no mail header is needed.
		check(parse("SMITH, JOHN\n10 Lincoln Road\nSpringfield, IL 62701\n", NAME_ADDRESS), "FirstName=John", "LastName=Smith",
				"Address1=10 Lincoln Road", "City=Springfield", "State=IL", "ZipCode=62701");
	}

	@Test
	void telephoneFormsAndLabels() throws Exception {
		StandIn.start();
		Robot.teamid = 1;
		Resume r = new Resume("Jane Doe\nCell: (617) 555-0123 | Home: 617.555.0145\nOffice 1-617-555-0156 x12\nFax: 617 555 0198\n");
		// Each label routes its number to one field and every number is rewritten as (617)
		// 555-0123 form; the leading 1- and the extension x12 are dropped.
		check(r.processResume(PHONE), "CellPhone=(617) 555-0123", "HomePhone=(617) 555-0145", "WorkPhone=(617) 555-0156");
		assertTrue(r.isPhoneInLine(1) && r.isPhoneInLine(2) && r.isPhoneInLine(3));
		// Unlabelled, the first number becomes HomePhone and its +1 is dropped; "(work)" after the
		// second sends it to WorkPhone.
		check(parse("Jane Doe\n+1 617 555 0177 / 617-555-0178 (work)\n", PHONE), "HomePhone=(617) 555-0177", "WorkPhone=(617) 555-0178");
	}

	@Test
	void salaryAmountCurrencyAndRate() throws Exception {
		// $95K is multiplied out to 95000.
		check(parse("Jane Doe\nDesired salary: $95K per year\n", SALARY), "Salary=95000", "Currency=USD");
		// An hourly rate keeps its decimals without the trailing zero and gets /hour appended.
		check(parse("Jane Doe\nHourly rate: $45.50 on W2\n", SALARY), "Salary=45.5/hour", "Currency=USD");
		// A year range after "Salary" is not read as an amount.
		check(parse("Jane Doe\nSalary history 2015 - 2019 on request\n", SALARY), "Salary=null");
	}

	@Test
	void theTeamsOwnDataInASignatureIsNeverTheCandidates() throws Exception {
		String forward = mail("Mary Jones <mary.jones@acme-staffing.example>", "FW: candidate",
				"Please see the resume below.\nMary Jones\nAcme Staffing\n100 Federal Street, Boston, MA 02110\n"
						+ "Direct: (617) 555-0100 | jobs@acme-staffing.example\n\nJohn Smith\n45 Beacon Street\nBoston, MA 02116\n"
						+ "Toll free 1-800-555-0199, (617) 555-0188\n");
		// With team 1 the forwarding user's signature (name, office address, direct line and team
		// address) is skipped, the toll-free number is not kept, and the candidate's other number
		// becomes HomePhone.
		check(parse(forward, PHONE | NAME_ADDRESS | EMAIL), "FirstName=John", "LastName=Smith", "Address1=45 Beacon Street", "ZipCode=02116",
				"HomePhone=(617) 555-0188", "WorkPhone=null", "CellPhone=null", "Email=null");
		// the other team's office, user and phone are a candidate's like any other
		check(StandIn.parse(2, forward, PHONE | NAME_ADDRESS), "FirstName=Mary", "ZipCode=02110", "WorkPhone=(617) 555-0100");
	}

	@Test
	void referencesAndConfidentialNamesGiveNoContactData() throws Exception {
		// Contact data under the REFERENCES heading belongs to the reference, so phone and city
		// stay empty and Email comes from the From line.
		check(parse(mail("kevin.brown@mail.example", "Resume", "Kevin Brown\n\nEXPERIENCE\nAnalyst, Initech 2012 - 2019\n\nREFERENCES\n"
				+ "Susan Clark, Initech\n(212) 555-0133\nsusan.clark@initech.example\n12 Main Street, New York, NY 10001\n"),
				PHONE | NAME_ADDRESS | EMAIL), "Email=kevin.brown@mail.example", "HomePhone=null", "City=null", "LastName=Brown");
		// "Confidential" as a name gives no first name, and the line after it is not taken as the
		// name either, while the city is still read.
		check(parse("Name: Confidential\nJohn Smith\nBoston, MA 02116\n-END OF RESUME-\n", NAME_ADDRESS), "FirstName=null", "City=Boston");
		// after the start of the email come no references, also when the end-of-resume line moved the lines after it to the front
		check(parse("Jane Doe\nReferences\nBob Boss, bob.boss@mail.example\n- START OF EMAIL -\nPlease reach me at jane.doe@mail.example\n"
				+ "-END OF RESUME-\nPosted by: jobboard\n", EMAIL), "Email=jane.doe@mail.example");
	}
}
