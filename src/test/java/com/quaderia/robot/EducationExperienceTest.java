/*
 * Tests the Education and WorkExperience results of processResume for team 1. degrees() flattens
 * the EducationToken array that option 32 gives into degree|school|year|major strings. positions()
 * and dates() read the WorkExperience array that option 16 or 8192 gives (with 262144 added in one
 * test) and turn a missing key into an empty array. The assertions pin the order of entries,
 * months and years written as MM/YYYY or YYYY with Present for open ends, and where each section
 * starts and stops.
 */
package com.quaderia.robot;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.quaderia.candidate.WorkExperience;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class EducationExperienceTest {

	static String[] degrees(String text) throws Exception {
		// Callers must pass a text with an Education section: without one the key is missing and e
		// is null.
		EducationToken[] e = (EducationToken[]) StandIn.parse(1, text, 32).get("Education");
		String[] s = new String[e.length];
		for (int i = 0; i < e.length; i++)
			s[i] = e[i].degree + "|" + e[i].school + "|" + e[i].year + "|" + e[i].major;
		return s;
	}

	static WorkExperience[] positions(String text, int option) throws Exception {
		WorkExperience[] w = (WorkExperience[]) StandIn.parse(1, text, option).get("WorkExperience");
		return w == null ? new WorkExperience[0] : w;
	}

	static String[] dates(String text, int option) throws Exception {
		WorkExperience[] w = positions(text, option);
		String[] s = new String[w.length];
		for (int i = 0; i < w.length; i++)
			s[i] = w[i].start + "-" + w[i].end;
		return s;
	}

	@Test
	void educationGivesDegreeSchoolYearAndMajor() throws Exception {
		// Three layouts are covered: degree in major then school then year; degree, major, school
		// and "May 2007" with the month dropped; and a year in parentheses before the school. The
		// GPA line makes no entry.
		assertArrayEquals(new String[] {"Master of Science|Boston University|2010|Computer Science", "B.S.|University of Massachusetts Amherst|2007|Mathematics",
				"Ph.D.|Massachusetts Institute of Technology|2018|Physics"},
				degrees("John Smith\nBoston, MA 02110\n\nEDUCATION\nMaster of Science in Computer Science, Boston University, Boston, MA, 2010\n"
						+ "B.S., Mathematics - University of Massachusetts Amherst - May 2007\nGPA 3.7\nPh.D. in Physics (2018), Massachusetts Institute of Technology\n"));
	}

	@Test
	void degreesOnTheirOwnLinesTakeSchoolYearAndMajorFromTheirEntry() throws Exception {
		// With degree, school and years on separate lines, the end year of 2004 - 2008 is kept and
		// "Major:" supplies the major of the second entry.
		assertArrayEquals(new String[] {"Bachelor of Science|Boston College|2008|Nursing", "Master of Public Health|Emory University|2010|Epidemiology"},
				degrees("Pat Lee\nEducation\nBachelor of Science in Nursing\nBoston College\n2004 - 2008\n\nMaster of Public Health\nEmory University\nMajor: Epidemiology\n2010\n"));
		// Here each school line comes before its degree line, and each degree takes the school
		// above it; the diploma gets an empty major.
		assertArrayEquals(new String[] {"B.A.|University of Texas at Austin|2005|Economics", "MA|Rice University|2007|Economics",
				"High School Diploma|Lincoln High School|2001|"},
				degrees("Ann Roe\nEducation\nUniversity of Texas at Austin\nB.A. Economics, 2005\nRice University\nMA Economics, 2007\nLincoln High School, Springfield, IL\nHigh School Diploma 2001\n"));
	}

	@Test
	void educationEndsAtTheNextHeadingAndNeedsItsSection() throws Exception {
		String text = "Ann Roe\nEducation\nMBA, Finance, Stanford University, 2016\nHarvard University, Cambridge MA\nSKILLS\nMS Office, BA tools\n"
				+ "Work Experience\nMBA intern, Globex, 2015 - 2016\n";
		// The section stops at SKILLS, so "BA tools" and the MBA intern line are not degrees, and
		// the Harvard line makes no entry of its own.
		assertArrayEquals(new String[] {"MBA|Stanford University|2016|Finance"}, degrees(text));
		// A degree under a Work Experience heading, with no Education heading anywhere, gives no
		// Education key at all.
		assertFalse(StandIn.parse(1, "Ann Roe\nWork Experience\nB.S. Computer Science, Purdue University, 2005\n", 32).containsKey("Education"));
	}

	@Test
	void spanishEducationHeadingOpensTheSection() throws Exception {
		// The accented Spanish heading opens the section after the Spanish experience part, and
		// "en" joins degree and major as "in" does.
		assertArrayEquals(new String[] {"Licenciatura|Universidad de Buenos Aires|2005|Derecho", "Maestr\u00eda|Universidad Torcuato Di Tella|2008|Finanzas"},
				degrees("Carlos Ruiz\n\nExperiencia\nAnalista, Globex, 2010 - 2014\nEducaci\u00f3n\nLicenciatura en Derecho, Universidad de Buenos Aires, 2005\n"
						+ "Maestr\u00eda en Finanzas, Universidad Torcuato Di Tella, 2008\n"));
	}

	@Test
	void eachDatedLineOpensAPositionWithItsTitleAndCompanyLines() throws Exception {
		// The subject's "2010 - 2012" opens no position, because header lines are not read as
		// resume body.
		WorkExperience[] w = positions("From: john.smith@mail.example\nTo: jobs@acme-staffing.example\nSubject: Analyst 2010 - 2012 application\n\n"
				+ "John Smith\n\nPROFESSIONAL EXPERIENCE\nSenior Software Engineer\nGlobex, Boston, MA\nJan 2015 - Present\n- Led the billing team\n\n"
				+ "Software Engineer\nInitech, Cambridge, MA\n03/2010 to 12/2014\n- Built reporting services\nJunior Developer, Acme Corporation\n2008 \u2013 2010\n", 16);
		// Each text starts with its date line, then the title and company lines above it, then its
		// bullets below; "Jan 2015" becomes 01/2015.
		assertEquals(3, w.length);
		assertEquals("01/2015", w[0].start);
		assertEquals("Present", w[0].end);
		assertEquals("Jan 2015 - Present\nSenior Software Engineer\nGlobex, Boston, MA\n- Led the billing team", w[0].getText());
		assertEquals("03/2010 to 12/2014\nSoftware Engineer\nInitech, Cambridge, MA\n- Built reporting services", w[1].getText());
		assertEquals("2008 \u2013 2010\nJunior Developer, Acme Corporation", w[2].getText());
		// titles after their dates stay where they are
		assertEquals("Jan 2015 - Present\nSoftware Engineer\n- Led", positions("Ann Roe\nExperience\nJan 2015 - Present\nSoftware Engineer\n- Led\n2010 - 2014\nAccountant\n", 16)[0].getText());
	}

	@Test
	void dateFormsAreWrittenAsMonthAndYear() throws Exception {
		String text = "Ann Roe\nExperience\nGlobex, March 15, 2012 - Current\nInitech Sept. 2009 \u2013 Aug. 2011\nJan-2008 to Mar-2009, Umbrella Corporation\n"
				+ "Jan '05 - Dec '07 Freelance\n01/15/2003 - 03/20/2004 Contractor\n2001 - now Volunteer\nCall (555) 123-2012\nSince 2000 to be noted\n";
		// "March 15, 2012 - Current" gives 03/2012-Present with the day dropped, Sept. gives 09,
		// '05 gives 2005 and "now" gives Present; the phone ending 2012 and "Since 2000" with no
		// range make no position, so eight lines give six results.
		assertArrayEquals(new String[] {"03/2012-Present", "09/2009-08/2011", "01/2008-03/2009", "01/2005-12/2007", "01/2003-03/2004", "2001-Present"}, dates(text, 16));
	}

	@Test
	void ukDatesAreDayFirst() throws Exception {
		String text = "Tom Brown\nEmployment History\nBarclays 15 January 2010 - 31 March 2012\nSiemens 01/03/2015 - till date\nClerk 03/04/2005 - 05/06/2009\nTemp 2004 - Date\n";
		// With 8192, 01/03/2015 is read day-first as March; "till date" and "Date" both become
		// Present.
		assertArrayEquals(new String[] {"01/2010-03/2012", "03/2015-Present", "04/2005-06/2009", "2004-Present"}, dates(text, 8192));
		// With 16, the same numeric dates are read month-first, so 01/03/2015 gives January.
		assertArrayEquals(new String[] {"01/2010-03/2012", "01/2015-Present", "03/2005-05/2009", "2004-Present"}, dates(text, 16));
	}

	@Test
	void stopHeadingsEndAPositionAndDatesUnderThemDoNotCount() throws Exception {
		// Dates under Certifications, Education, Technical Skills and References are skipped,
		// Additional Experience reopens the part, and each heading closes the open position, which
		// leaves w[0] with only "Forecasting" after its date line.
		WorkExperience[] w = positions("Ann Roe\nExperience\nAnalyst, Globex, 2016 - Present\nForecasting\nCertifications\nCFA Level II, 2018 - 2019\n"
				+ "Education\nBoston College, 2004 - 2008\nAdditional Experience\nTutor 2002 - 2004\nTechnical Skills\nJava\n"
				+ "References\nJane Doe, her manager 2010 - 2016\n", 16);
		assertArrayEquals(new String[] {"2016-Present", "2002-2004"}, new String[] {w[0].start + "-" + w[0].end, w[1].start + "-" + w[1].end});
		assertEquals(2, w.length);
		assertEquals("Analyst, Globex, 2016 - Present\nForecasting", w[0].getText());
		assertEquals("Tutor 2002 - 2004", w[1].getText());
	}

	@Test
	void option262144CountsOnlyDatesInsideTheExperienceSection() throws Exception {
		String text = "Ann Roe\nSUMMARY\nServed in the Army 2001 - 2005.\n\nWork Experience\nAnalyst, Globex, 2006 - 2010\n";
		// Without 262144, a range in the summary counts; with it only dates under the Work
		// Experience heading count, for 16 and 8192 alike.
		assertArrayEquals(new String[] {"2001-2005", "2006-2010"}, dates(text, 16));
		assertArrayEquals(new String[] {"2006-2010"}, dates(text, 16 | 262144));
		assertArrayEquals(new String[] {"2006-2010"}, dates(text, 8192 | 262144));
		// With 262144 and no experience heading, the key is absent rather than holding an empty
		// array.
		Hashtable none = StandIn.parse(1, "Ann Roe\nSUMMARY\nServed in the Army 2001 - 2005.\n", 16 | 262144);
		assertFalse(none.containsKey("WorkExperience"));
	}
}
