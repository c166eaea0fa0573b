/*
 * Runs processResume for team 1 with WORLD, several option bits ORed together, over mail bodies
 * from several countries. Through ContactParserTest.check it compares country, city, state, postal
 * code, address lines, phones in international form, and salary with currency. Two other option
 * values are tried alone for national UK phones and for Philippine phones.
 */
package com.quaderia.robot;

import static com.quaderia.robot.ContactParserTest.check;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

// The regional and world name, address, telephone and salary parsers, through Resume.processResume.
class RegionParserTest {
	/**
	 * Within WORLD, 4, 8 and 16384 are EMAIL, SOURCE and SOCIAL in ContactParserTest, and 32 gives
	 * Education in EducationExperienceTest.
	 */
	static final int WORLD = 4 | 8 | 32 | 16384 | 134217728 | 268435456, TELEPHONE_UK = 1024, TELEPHONE_PH = 4194304;

	static Hashtable world(String body) throws Exception {
		// The header with a From line makes each body read as a mail.
		return StandIn.parse(1, "From: candidate@mail.example\nTo: jobs@acme-staffing.example\nSubject: CV\n\n" + body, WORLD);
	}

	@Test
	void india() throws Exception {
		// The capitals name is recased, "Flat 12" goes to Address2 and the rest of that line to
		// Address1, the PIN keeps its space, the mobile's leading 0 becomes +91, and 12.5 LPA
		// gives 12.5 × 100000 = 1250000 INR.
		check(world("PRIYA SHARMA\nFlat 12, Shanti Apartments, Andheri East\nMumbai - 400 001, Maharashtra\nMobile: 098765 43210\n"
				+ "Current CTC: 12.5 LPA\n"), "FirstName=Priya", "LastName=Sharma", "Country=IN", "City=Mumbai", "State=Maharashtra",
				"ZipCode=400 001", "Address1=Shanti Apartments, Andheri East", "Address2=Flat 12", "CellPhone=+91 98765 43210",
				"Salary=1250000", "Currency=INR");
	}

	@Test
	void unitedKingdom() throws Exception {
		// The "(0)" after +44 is dropped to give +44 20, and £45,000 p.a. gives 45000 GBP.
		check(world("Oliver Taylor\n221B Baker Street\nLondon SW1A 1AA\nTel: +44 (0)20 7946 0958\nSalary expectation: \u00a345,000 p.a.\n"),
				"Country=GB", "City=London", "State=England", "ZipCode=SW1A 1AA", "Address1=221B Baker Street", "HomePhone=+44 20 7946 0958",
				"Salary=45000", "Currency=GBP");
		// a UK city the GB tables lack is not looked up in the US ones
		check(world("Oliver Taylor\nCambridge CB2 1TN, United Kingdom\n"), "Country=GB", "City=null", "State=null");
	}

	@Test
	void germanyOfTheEU() throws Exception {
		// The postcode comes before the city, the mobile's 0 becomes +49, and 65.000 uses the dot
		// for thousands to give 65000 EUR; the dotted dates under EXPERIENCE are not taken as a
		// phone, so HomePhone stays null.
		check(world("Lukas Schmidt\nMusterstra\u00dfe 12\n10115 Berlin, Germany\nMobil: 0151 23456789\nGehalt: 65.000 \u20ac salary\n\n"
				+ "EXPERIENCE\nSiemens 01.04.2016 - 31.12.2020\n"), "Country=DE", "City=Berlin", "ZipCode=10115", "Address1=Musterstra\u00dfe 12",
				"CellPhone=+49 151 23456789", "HomePhone=null", "Salary=65000", "Currency=EUR");
	}

	@Test
	void australiaOfAPAC() throws Exception {
		// "Level 5" goes to Address2, NSW becomes New South Wales, "+ super" is ignored, and $
		// gives AUD because the country is AU.
		check(world("Emma Wilson\nLevel 5, 100 George Street\nSydney NSW 2000\nMobile: 0412 345 678\nExpected salary: $120,000 + super\n"),
				"Country=AU", "City=Sydney", "State=New South Wales", "ZipCode=2000", "Address2=Level 5", "CellPhone=+61 412 345 678",
				"Salary=120000", "Currency=AUD");
	}

	@Test
	void emiratesOfTheGulf() throws Exception {
		// The P.O. Box fills ZipCode, "Al Mansouri" is kept whole as the last name, and "per
		// month" appends /month.
		check(world("Ahmed Al Mansouri\nP.O. Box 12345, Dubai, UAE\nMobile: 050 123 4567\nCurrent salary: AED 25,000 per month\n"),
				"FirstName=Ahmed", "LastName=Al Mansouri", "Country=AE", "City=Dubai", "ZipCode=P.O. Box 12345", "CellPhone=+971 50 123 4567",
				"Salary=25000/month", "Currency=AED");
	}

	@Test
	void philippines() throws Exception {
		// "City" after Makati is dropped, the surname keeps both words, and ₱ with "monthly" gives
		// 50000/month PHP.
		check(world("Juan Dela Cruz\nUnit 5B, 123 Ayala Avenue\nMakati City 1226\nCellphone: 0917 123 4567\nExpected salary: \u20b150,000 monthly\n"),
				"LastName=Dela Cruz", "Country=PH", "City=Makati", "ZipCode=1226", "Address1=123 Ayala Avenue", "CellPhone=+63 917 123 4567",
				"Salary=50000/month", "Currency=PHP");
	}

	@Test
	void unitedStatesOfTheWorldSet() throws Exception {
		// With the world bits, a US address still gives US phone form and USD.
		check(world("Jane Doe\nCambridge, MA 02139\n617-555-0123\nSalary: 95,000\n"), "Country=US", "City=Cambridge", "HomePhone=(617) 555-0123",
				"Salary=95000", "Currency=USD");
	}

	@Test
	void ukNationalTelephoneAndPhilippineTelephoneThroughTheGulfParser() throws Exception {
		// With TELEPHONE_UK alone, the national form is kept: +44 (0)20 becomes 020.
		check(StandIn.parse(1, "Oliver Taylor\nTel: +44 (0)20 7946 0958, mobile 07700 900123\n", TELEPHONE_UK), "HomePhone=020 7946 0958",
				"CellPhone=07700 900123");
		// With TELEPHONE_PH, a local number gets +63 and loses its area code's 0, while a +1
		// number is written in US form.
		check(StandIn.parse(1, "Juan Dela Cruz\n(02) 8123 4567 / +1 617 555 0123\n", TELEPHONE_PH), "HomePhone=+63 2 8123 4567",
				"CellPhone=+1 (617) 555-0123");
	}

	@Test
	void worldFindsTheCountryByNameElsePostalCodeElseCallingCode() throws Exception {
		// The first body finds GB by the country's name; the second has no name, so the German
		// postcode with München gives DE and Bavaria; the third has only the +44 code, which gives
		// GB, and £450 per day gives 450/day.
		check(world("Harry Evans\nManchester, United Kingdom\nMobile: 07700 900456\n"), "Country=GB", "City=Manchester", "CellPhone=+44 7700 900456");
		check(world("Anna Fischer\nHauptstra\u00dfe 5\n80331 M\u00fcnchen\n089 1234567\n"), "Country=DE", "City=M\u00fcnchen", "State=Bavaria",
				"HomePhone=+49 89 1234567");
		check(world("Harry Evans\nMobile: +44 7700 900456\nRate: \u00a3450 per day\n"), "Country=GB", "City=null", "CellPhone=+44 7700 900456",
				"Salary=450/day", "Currency=GBP");
	}

	@Test
	void worldIgnoresNationalityAndCountriesOutsideTheContactBlock() throws Exception {
		// The nationality line and the country in an experience line do not override the US taken
		// from the contact address.
		check(world("Rahul Kumar\nCambridge, MA 02139\nNationality: India\n617-555-0123\n\nEXPERIENCE\nInfosys, Bangalore, India 2012 - 2016\n"),
				"Country=US", "HomePhone=(617) 555-0123");
		// With no address in the contact block the country stays null, and a bare salary falls
		// back to USD.
		check(world("Rahul Kumar\nrahul@mail.example\n\nEXPERIENCE\nInfosys, Bangalore, India 2012 - 2016\nSalary: 800000\n"), "Country=null",
				"City=null", "Salary=800000", "Currency=USD");
	}
}
