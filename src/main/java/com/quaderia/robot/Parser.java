/*
 * Extracts candidate fields from a Resume into Hashtables: email, resume source, social profiles,
 * name and address, telephones, salary, education and dated work positions. Each public parse
 * method returns a fresh table holding keys only for what it found, so an empty table means
 * nothing was found. Regional variants pick a row of COUNTRIES, whose columns drive the name,
 * postal, phone and currency patterns. All methods read Robot.cache, Robot.teamid and
 * Robot.logger. Several also write line numbers back into the Resume through its setters, so
 * calling them has side effects beyond the returned table.
 */
package com.quaderia.robot;

import com.quaderia.candidate.WorkExperience;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Parser {

	/**
	 * Scans every line for addresses and records each line holding one on the resume, even when
	 * the address is then rejected. The first accepted body address wins. A header address is kept
	 * only as a fallback.
	 */
	public static Hashtable parseEmail(Resume r) {
		Hashtable h = new Hashtable();
		String from = null;
		for (int i = 0; i < r.getLength(); i++) {
			String line = r.getLine(i);
			Matcher m = EMAIL.matcher(line);
			while (m.find()) {
				r.addLineWithEmail(i);
				// Because && binds tighter than ||, the header test reads as a header line that is
				// not From or Reply-To, so only those two headers can supply an address.
				if (r.isReference(i) || r.isHeader(i) && !FROM_HEADER.matcher(line).find() || !isCandidateEmail(m.group(1), m.group(2)))
					continue;
				if (r.isHeader(i)) {
					// Only the first header address whose resume-source lookup returns a negative
					// id, the not-found value parseResumeSource also tests, becomes the fallback.
					if (from == null && Robot.cache.getCacheResumeSourceByAddress(m.group(1), m.group(2), new Long(Robot.teamid)) < 0)
						from = m.group();
				} else if (!h.containsKey("Email")) {
					h.put("Email", m.group());
					if (afterExperience(r, i))
						r.setEmailafterexp_line(i);
				}
			}
		}
		if (!h.containsKey("Email") && from != null)
			h.put("Email", from);
		return h;
	}

	/**
	 * Tries three lookups in turn, each running only while id is still negative: the From address,
	 * then each body line as a reference, then the subject text. The two header loops stop at the
	 * first line that is not a header, so only the leading run of header lines is searched.
	 */
	public static Hashtable parseResumeSource(Resume r) {
		Long team = new Long(Robot.teamid);
		int id = -1;
		for (int i = 0; id < 0 && r.isHeader(i); i++) {
			Matcher m = EMAIL.matcher(r.getLine(i));
			if (FROM_HEADER.matcher(r.getLine(i)).find() && m.find())
				id = Robot.cache.getCacheResumeSourceByAddress(m.group(1), m.group(2), team);
		}
		for (int i = 0; id < 0 && i < r.getLength(); i++)
			if (!r.isHeader(i))
				id = Robot.cache.getCacheResumeSourceByRef(r.getLine(i), team);
		for (int i = 0; id < 0 && r.isHeader(i); i++) {
			Matcher m = SUBJECT_HEADER.matcher(r.getLine(i));
			if (m.find())
				id = Robot.cache.getCacheResumeSourceBySubject(r.getLine(i).substring(m.end()), team);
		}
		Hashtable h = new Hashtable();
		// The flag is 1 without a source and 4 with one; the id and name are added only when a
		// source was found.
		h.put("ResumeSourceFlag", new Integer(id < 0 ? 1 : 4));
		if (id >= 0) {
			h.put("ResumeSource", String.valueOf(id));
			h.put("ResumeSourceName", Robot.cache.getCacheResumeSourceByID(id, team));
		}
		return h;
	}

	/**
	 * For each network in the cache's identifier table, builds a URL pattern around the identifier
	 * and keeps the first match per network that is not a team user's profile.
	 */
	public static Hashtable parseSocialNetwork(Resume r) {
		Hashtable networks = new Hashtable();
		Hashtable ids = Robot.cache.getSocialNetworksIdentifiers();
		Long team = new Long(Robot.teamid);
		for (Enumeration e = ids.keys(); e.hasMoreElements();) {
			String network = (String) e.nextElement();
			String id = (String) ids.get(network);
			Pattern profile = Pattern.compile("(?<![\\w.@\\-])(?:https?://)?(?:[\\w\\-]+\\.)*" + Pattern.quote(id)
					+ "(/[^\\s,;<>\"'|()\\[\\]]*[\\w\\-])", Pattern.CASE_INSENSITIVE);
			for (int i = 0; i < r.getLength() && !networks.containsKey(network); i++) {
				if (r.isHeader(i) || r.isReference(i))
					continue;
				Matcher m = profile.matcher(r.getLine(i));
				while (m.find() && !networks.containsKey(network)) {
					// The cache is asked about both the identifier plus path and the whole matched
					// text, so either stored form of a team user's profile is caught.
					if (Robot.cache.isUserSN(id + m.group(1), team) || Robot.cache.isUserSN(m.group(), team))
						Robot.logger.writeLog(true, "Debug Info: A team user's profile, not the candidate's - " + m.group());
					else
						networks.put(network, m.group());
				}
			}
		}
		Hashtable h = new Hashtable();
		if (networks.size() > 0)
			h.put("SocialNetworks", networks);
		return h;
	}

	/**
	 * Each fixed-region wrapper passes a region code; nameAddress then detects a country within
	 * that region or falls back to the region's first row.
	 */
	public static Hashtable parseNameAddress(Resume r) {
		return nameAddress(r, "US");
	}

	public static Hashtable parseNameAddressIndia(Resume r) {
		return nameAddress(r, "IN");
	}

	public static Hashtable parseNameAddressUK(Resume r) {
		return nameAddress(r, "UK");
	}

	public static Hashtable parseNameAddressEU(Resume r) {
		return nameAddress(r, "EU");
	}

	public static Hashtable parseNameAddressAPAC(Resume r) {
		return nameAddress(r, "APAC");
	}

	public static Hashtable parseNameAddressGULF(Resume r) {
		return nameAddress(r, "GULF");
	}

	public static Hashtable parseNameAddressPH(Resume r) {
		return nameAddress(r, "PH");
	}

	/**
	 * Detects the country among all rows. Without one it reads the resume as US but passes found
	 * as null, so Country is reported only if a city turns up.
	 */
	public static Hashtable parseNameAddressWorld(Resume r) {
		String[] c = detect(r, null);
		if (c == null)
			Robot.logger.writeLog(true, "Debug Info: No country found, the resume is read as from the US");
		return nameAddress(r, c == null ? "US" : c[REGION], c);
	}

	public static Hashtable parseTelephone(Resume r) {
		return telephone(r, row("US"), false);
	}

	public static Hashtable parseTelephoneIndia(Resume r) {
		return telephone(r, row("IN"), true);
	}

	/**
	 * Telephone and salary rows are looked up by ISO code, so the UK wrappers pass "GB", while
	 * region strings use "UK".
	 */
	public static Hashtable parseTelephoneUK(Resume r, boolean international) {
		return telephone(r, row("GB"), international);
	}

	public static Hashtable parseTelephoneEU(Resume r, String country) {
		return telephone(r, country(r, "EU", country), true);
	}

	public static Hashtable parseTelephoneAPAC(Resume r, String country) {
		return telephone(r, country(r, "APAC", country), true);
	}

	public static Hashtable parseTelephoneGULF(Resume r, String country) {
		return telephone(r, country(r, "GULF", country), true);
	}

	/**
	 * country is an ISO code, and its row's REGION column picks the wrapper. A null or unknown
	 * code falls to the US parser.
	 */
	public static Hashtable parseTelephoneWorld(Resume r, String country) {
		String[] c = country == null ? null : row(country);
		switch (c == null ? "US" : c[REGION]) {
		case "IN":
			return parseTelephoneIndia(r);
		case "UK":
			return parseTelephoneUK(r, true);
		case "EU":
			return parseTelephoneEU(r, country);
		case "APAC":
			return parseTelephoneAPAC(r, country);
		case "GULF":
		// PH shares the GULF wrapper, but country() still returns the PH row because row() finds
		// the given ISO code before any region detection runs.
		case "PH":
			return parseTelephoneGULF(r, country);
		default:
			return parseTelephone(r);
		}
	}

	public static Hashtable parseSalary(Resume r) {
		return salary(r, row("US"));
	}

	public static Hashtable parseSalaryIndia(Resume r) {
		return salary(r, row("IN"));
	}

	public static Hashtable parseSalaryUK(Resume r) {
		return salary(r, row("GB"));
	}

	public static Hashtable parseSalaryAPAC(Resume r, String country) {
		return salary(r, country(r, "APAC", country));
	}

	public static Hashtable parseSalaryGULF(Resume r, String country) {
		return salary(r, country(r, "GULF", country));
	}

	public static Hashtable parseSalaryPH(Resume r) {
		return salary(r, row("PH"));
	}

	/**
	 * EU passes the given row straight to salary. IN, UK and PH regions hold one row each, so
	 * their wrappers ignore country.
	 */
	public static Hashtable parseSalaryWorld(Resume r, String country) {
		String[] c = country == null ? null : row(country);
		switch (c == null ? "US" : c[REGION]) {
		case "IN":
			return parseSalaryIndia(r);
		case "UK":
			return parseSalaryUK(r);
		case "EU":
			return salary(r, c);
		case "APAC":
			return parseSalaryAPAC(r, country);
		case "GULF":
			return parseSalaryGULF(r, country);
		case "PH":
			return parseSalaryPH(r);
		default:
			return parseSalary(r);
		}
	}

	// ---- the region table and the helpers of the contact parsers

	static final int ISO = 0, REGION = 1, NAME = 2, CODE = 3, TRUNK = 4, NSN = 5, POSTAL = 6, CURRENCY = 7, SIGNS = 8;
	/**
	 * The postal pattern of several Gulf rows: group 1 holds the whole "PO Box 4567" text.
	 */
	static final String PO_BOX = "((?i:P\\.?\\s?O\\.?\\s?Box)\\s?:?\\s?\\d{3,6})";
	static final String EURO = "\u20ac|EUR|(?i:euros?)";
	// country: ISO code, region, names, calling code, trunk prefix, national significant number, postal code, currency, currency signs
	static final String[][] COUNTRIES = {
		{ "US", "US", "United States(?: of America)?|USA|U\\.S\\.A\\.?", "1", "1?", "[2-9]\\d{9}", "", "USD", "US\\$|USD" },
		{ "IN", "IN", "India|Bharat", "91", "0?", "[1-9]\\d{9}", "(\\d{3}\\s?\\d{3})", "INR",
				"\u20b9|\\bRs\\.?|INR|(?i:rupees?|lakhs?|lacs?|crores?|\\blpa\\b|\\bctc\\b)" },
		{ "GB", "UK", "United Kingdom|UK|U\\.K\\.|Great Britain|England|Scotland|Wales|Northern Ireland", "44", "0", "[1-9]\\d{8,9}",
				"(([A-Z]{1,2}\\d[A-Z\\d]?)\\s?\\d[A-Z]{2})", "GBP", "\u00a3|GBP|(?i:pounds?(?: sterling)?)" },
		{ "DE", "EU", "Germany|Deutschland", "49", "0", "[1-9]\\d{6,10}", "(\\d{5})", "EUR", EURO },
		{ "FR", "EU", "France", "33", "0", "[1-9]\\d{8}", "(\\d{5})", "EUR", EURO },
		{ "NL", "EU", "Netherlands|Holland", "31", "0", "[1-9]\\d{8}", "(\\d{4}\\s?[A-Z]{2})", "EUR", EURO },
		{ "IE", "EU", "Ireland|Eire", "353", "0", "[1-9]\\d{6,9}", "([AC-FHKNPRTV-Y]\\d{2}\\s?[AC-FHKNPRTV-Y\\d]{4})", "EUR", EURO },
		{ "ES", "EU", "Spain|Espa\u00f1a", "34", "", "[6-9]\\d{8}", "(\\d{5})", "EUR", EURO },
		{ "IT", "EU", "Italy|Italia", "39", "", "[03]\\d{6,10}", "(\\d{5})", "EUR", EURO },
		{ "AU", "APAC", "Australia", "61", "0", "[2-478]\\d{8}", "(\\d{4})", "AUD", "A\\$|AU\\$|AUD" },
		{ "NZ", "APAC", "New Zealand", "64", "0", "[2-9]\\d{7,9}", "(\\d{4})", "NZD", "NZ\\$|NZD" },
		{ "SG", "APAC", "Singapore", "65", "", "[689]\\d{7}", "(\\d{6})", "SGD", "S\\$|SGD" },
		{ "MY", "APAC", "Malaysia", "60", "0", "1\\d{8,9}|[3-9]\\d{7,8}", "(\\d{5})", "MYR", "\\bRM|MYR" },
		{ "HK", "APAC", "Hong Kong", "852", "", "[2-9]\\d{7}", "", "HKD", "HK\\$|HKD" },
		{ "AE", "GULF", "United Arab Emirates|UAE|U\\.A\\.E\\.?", "971", "0", "[2-9]\\d{7,8}", PO_BOX, "AED", "AED|\\bDhs?\\b|(?i:dirhams?)" },
		{ "SA", "GULF", "Saudi Arabia|KSA", "966", "0", "[1-9]\\d{7,8}", "(\\d{5})", "SAR", "SAR|\\bSR\\b|(?i:riyals?)" },
		{ "QA", "GULF", "Qatar", "974", "", "[3-7]\\d{7}", PO_BOX, "QAR", "QAR|\\bQR\\b|(?i:riyals?)" },
		{ "KW", "GULF", "Kuwait", "965", "", "[569]\\d{7}", "(\\d{5})", "KWD", "KWD|\\bKD\\b|(?i:dinars?)" },
		{ "BH", "GULF", "Bahrain", "973", "", "[136]\\d{7}", PO_BOX, "BHD", "BHD|\\bBD\\b" },
		{ "OM", "GULF", "Oman", "968", "", "[279]\\d{7}", PO_BOX, "OMR", "OMR|\\bRO\\b" },
		{ "PH", "PH", "Philippines|Pilipinas", "63", "0", "[2-9]\\d{7,9}", "(\\d{4})", "PHP", "\u20b1|PHP|Php|(?i:pesos?)" },
	};
	/**
	 * NAMES wraps each country's names in non-word boundaries, case-insensitively. patterns()
	 * leaves a null entry where a column is empty, as the postal column of US and HK is.
	 */
	static final Pattern[] NAMES = patterns(NAME, "(?<!\\w)(?:", ")(?!\\w)", Pattern.CASE_INSENSITIVE);
	static final Pattern[] POSTALS = patterns(POSTAL, "(?<![\\w\\-])", "(?![\\w\\-])", 0);
	/**
	 * Every row has currency signs, so SIGN has no null entries and currency() may index it for
	 * any row.
	 */
	static final Pattern[] SIGN = patterns(SIGNS, "", "", 0);
	/**
	 * NATIONAL is the trunk prefix followed by the national significant number. INTERNATIONAL,
	 * used after a calling code, allows a stray 0 only where the trunk starts with 0. For US
	 * "16175550123" matches NATIONAL with NSN "6175550123". For GB, "+44 (0)20..." leaves "020..."
	 * after "44", which INTERNATIONAL accepts.
	 */
	static final Pattern[] NATIONAL = new Pattern[COUNTRIES.length], INTERNATIONAL = new Pattern[COUNTRIES.length];
	static {
		for (int k = 0; k < COUNTRIES.length; k++) {
			NATIONAL[k] = Pattern.compile(COUNTRIES[k][TRUNK] + "(" + COUNTRIES[k][NSN] + ")");
			INTERNATIONAL[k] = Pattern.compile((COUNTRIES[k][TRUNK].startsWith("0") ? "0?(" : "(") + COUNTRIES[k][NSN] + ")");
		}
	}

	/**
	 * Group 1 is the mailbox and group 2 the domain, which must end in a dot and at least two
	 * letters.
	 */
	static final Pattern EMAIL = Pattern.compile("([\\w.+\\-]+)@([\\w\\-]+(?:\\.[\\w\\-]+)*\\.[A-Za-z]{2,})");
	/**
	 * An optional digit and ">" may precede the header name, so quoted header lines count too.
	 */
	static final Pattern FROM_HEADER = Pattern.compile("^\\d?>?\\s*(From|Reply-To)\\b", Pattern.CASE_INSENSITIVE);
	static final Pattern SUBJECT_HEADER = Pattern.compile("^\\d?>?\\s*Subject\\s*:", Pattern.CASE_INSENSITIVE);
	/**
	 * Emails and URL-like tokens are blanked before the country and place checks, so words inside
	 * them are not read as a country name or postal code.
	 */
	static final Pattern CLEAN = Pattern.compile("\\S*@\\S*|\\S*(?:https?://|www\\.|\\.com/|\\.example/)\\S*", Pattern.CASE_INSENSITIVE);
	/**
	 * Lines matching NATIONALITY are skipped in the name pass of detect, so a country named for
	 * citizenship or a visa does not set where the candidate lives.
	 */
	static final Pattern NATIONALITY = Pattern.compile("nationality|citizen|passport|visa|born|native", Pattern.CASE_INSENSITIVE);
	static final int CONTACT_LINES = 15;

	/**
	 * Strips a leading "Name:", "Resume of" or a title such as "Mr." before the words are tested
	 * as a name.
	 */
	static final Pattern NAME_LABEL = Pattern.compile(
			"^(?:(?:full\\s)?name\\s*[:\\-]|(?:resume|cv|curriculum vitae)(?:\\s+of)?\\s*[:\\-]?|(?:mr|mrs|ms|miss|dr)\\.?(?=\\s))\\s*",
			Pattern.CASE_INSENSITIVE);
	static final Pattern NAME_WORD = Pattern.compile("\\p{L}[\\p{L}'\\-]*\\.?");
	static final Pattern INITIAL = Pattern.compile("\\p{L}\\.?");

	static final Pattern STREET = Pattern.compile("\\b(?:street|st|avenue|ave|road|rd|lane|ln|drive|dr|boulevard|blvd|way|court|ct|place|pl"
			+ "|terrace|square|highway|hwy|parkway|circle|crescent|close|marg|nagar|colony|sector|layout|cross|apartments?|apt|suite|ste|unit"
			+ "|flat|floor|level|building|bldg|tower|house|block|villa|barangay|brgy|village|subdivision|p\\.?\\s?o\\.?\\s?box)\\b"
			+ "|stra(?:ss|\u00df)e|str\\.|weg\\b|platz\\b|^\\d+[A-Za-z]?\\s+\\p{L}", Pattern.CASE_INSENSITIVE);
	/**
	 * Checked with lookingAt in street(), so only comma parts that start with these words go to
	 * Address2.
	 */
	static final Pattern UNIT = Pattern.compile("(?:apt|apartment|suite|ste|unit|flat|floor|fl|room|level|#)\\b", Pattern.CASE_INSENSITIVE);
	/**
	 * Rejects lines with these words even when STREET matched, such as "5 years experience".
	 */
	static final Pattern NOT_STREET = Pattern.compile("\\b(?:years?|yrs|experience|summary|objective|phone|mobile|tel|email)\\b",
			Pattern.CASE_INSENSITIVE);
	/**
	 * cityIn splits at every comma-like separator. before() splits only at the wider
	 * BLOCK_SEPARATORS, so "12 Main St, Apt 4" stays together as one street text.
	 */
	static final Pattern SEPARATORS = Pattern.compile("[,;|/()\\t\\u2022\\u00b7]|\\s[\\-\\u2013]\\s");
	static final Pattern BLOCK_SEPARATORS = Pattern.compile("\\s[|\\u2022\\u00b7]\\s|\\t|\\s{3,}");
	static final Pattern CITY = Pattern.compile("\\p{L}[\\p{L} .'\\-]{1,40}");

	/**
	 * A run starts with an optional "+" or "(", then holds digits and phone punctuation, and ends
	 * in a digit. The lookbehind keeps runs out of words, URLs, emails and "$" amounts.
	 */
	static final Pattern PHONE_RUN = Pattern.compile("(?<![\\w+\\-./@$])\\+?\\(?\\d[\\d\\s.\\-()/]*\\d");
	static final Pattern DIGITS = Pattern.compile("\\d+");
	/**
	 * Year ranges, d/m/y dates and m/yyyy are refused as phone numbers by number().
	 */
	static final Pattern DATE_LIKE = Pattern.compile("\\b(?:19|20)\\d\\d\\s*[\\-\\u2013/]\\s*(?:19|20)\\d\\d\\b"
			+ "|\\b\\d{1,2}[./\\-]\\d{1,2}[./\\-]\\d{2,4}\\b|\\b\\d{1,2}[./](?:19|20)\\d\\d\\b");
	/**
	 * Group order matches PHONE_KEYS. Group 1 gathers fax and ID-number labels, which all map to
	 * "Fax" and are then dropped by telephone(). A single letter counts as a label only before
	 * ":", ")" or "]".
	 */
	static final Pattern PHONE_LABEL = Pattern.compile("\\b(?:(fax|passport|licen[cs]e|ssn|pan|aadhaa?r|account)"
			+ "|(cell(?:ular|phone)?|mobile?|mob|handy|handphone|hp|whatsapp|[cm](?=\\s*[:)\\]]))|(work|office|business|direct|daytime|[wo](?=\\s*[:)\\]]))"
			+ "|(home|residence|res|landline|[hr](?=\\s*[:)\\]])))\\b", Pattern.CASE_INSENSITIVE);
	static final Pattern AFTER_LABEL = Pattern.compile("^\\s*[(\\[]\\s*(?:(fax)|(cell|mobile?|mob|c|m)|(work|office|w|o)|(home|res|h))\\s*[)\\]]",
			Pattern.CASE_INSENSITIVE);
	static final String[] PHONE_KEYS = { "Fax", "CellPhone", "WorkPhone", "HomePhone" };
	/**
	 * Numbers without a label fill HomePhone first, then CellPhone, then WorkPhone.
	 */
	static final String[] UNLABELLED = { "HomePhone", "CellPhone", "WorkPhone" };

	/**
	 * Only lines containing one of these words are searched for an amount.
	 */
	static final Pattern SALARY_LINE = Pattern.compile("\\b(?:salary|salaries|compensation|remuneration|ctc|pay|rate|wages?|package|stipend|lpa)\\b",
			Pattern.CASE_INSENSITIVE);
	/**
	 * Group 1 is the whole part, with thousands separators or as plain digits; group 2 holds 1 or
	 * 2 decimals; group 3 is a unit. In "12.5 lakhs", group 1 is "12", group 2 is "5" and group 3
	 * is "lakhs".
	 */
	static final Pattern AMOUNT = Pattern.compile("(?<![\\w.,])(\\d{1,3}(?:[,.' ]\\d{2,3})*[,.' ]\\d{3}|\\d+)(?:[.,](\\d{1,2}))?"
			+ "(?:\\s?(k|lakhs?|lacs?|lpa|l|crores?|cr|million|mn|m)(?![a-z]))?", Pattern.CASE_INSENSITIVE);
	static final Pattern YEAR = Pattern.compile("(?:19|20)\\d\\d");
	/**
	 * Groups 1 to 4 are hour, day, month and year. The year group maps to "", the same as no
	 * period at all.
	 */
	static final Pattern PERIOD = Pattern.compile("(/\\s?h(?:ou)?r?s?\\b|\\bper\\s+h(?:ou)?r|\\ban?\\s+hour|\\bhourly|\\bp\\.h\\.)"
			+ "|(/\\s?day|\\bper\\s+day|\\ba\\s+day|\\bdaily|\\bp\\.d\\.)|(/\\s?mo(?:nth)?\\b|\\bper\\s+month|\\ba\\s+month|\\bmonthly|\\bp\\.m\\.|\\bpcm\\b)"
			+ "|(\\bper\\s+(?:annum|year)|\\bp\\.a\\.|/\\s?y(?:ea)?r\\b|\\bannual(?:ly)?\\b|\\byearly\\b|\\blpa\\b)", Pattern.CASE_INSENSITIVE);
	static final Pattern DOLLAR = Pattern.compile("(?<![A-Za-z])\\$");
	/**
	 * A bare "$" is read as the country's own currency only when that currency is one of these
	 * dollars.
	 */
	static final Pattern DOLLAR_CURRENCIES = Pattern.compile("USD|AUD|NZD|SGD|HKD");

	static Pattern[] patterns(int column, String prefix, String suffix, int flags) {
		Pattern[] p = new Pattern[COUNTRIES.length];
		for (int k = 0; k < p.length; k++)
			if (COUNTRIES[k][column].length() > 0)
				p[k] = Pattern.compile(prefix + COUNTRIES[k][column] + suffix, flags);
		return p;
	}

	/**
	 * Case-insensitive ISO lookup over the table; it returns null for an unknown code.
	 */
	static String[] row(String iso) {
		for (int k = 0; k < COUNTRIES.length; k++)
			if (COUNTRIES[k][ISO].equalsIgnoreCase(iso))
				return COUNTRIES[k];
		return null;
	}

	/**
	 * Compares by identity, so only arrays taken from COUNTRIES get a position and any other array
	 * gets -1.
	 */
	static int index(String[] c) {
		for (int k = 0; k < COUNTRIES.length; k++)
			if (COUNTRIES[k] == c)
				return k;
		return -1;
	}

	// the given country when known, else the region's country that the resume names, else the region's first
	static String[] country(Resume r, String region, String iso) {
		String[] c = iso == null ? null : row(iso);
		if (c == null)
			c = detect(r, region);
		return c == null ? first(region) : c;
	}

	/**
	 * An unknown region yields the first row, the US row.
	 */
	static String[] first(String region) {
		for (int k = 0; k < COUNTRIES.length; k++)
			if (COUNTRIES[k][REGION].equals(region))
				return COUNTRIES[k];
		return COUNTRIES[0];
	}

	/**
	 * False when the resume has no experience start, that is when it is -1.
	 */
	static boolean afterExperience(Resume r, int i) {
		return r.getExperienceStart() > -1 && i > r.getExperienceStart();
	}

	/**
	 * An address the cache lists as belonging to all teams, ignored by this team or junk is
	 * rejected and logged.
	 */
	static boolean isCandidateEmail(String mailbox, String station) {
		Long team = new Long(Robot.teamid);
		if (Robot.cache.isAllTeamsEmail(mailbox, station, team) || Robot.cache.isTeamIgnoredEmail(mailbox, station, team)
				|| Robot.cache.isJunkEmail(mailbox, station, team)) {
			Robot.logger.writeLog(true, "Debug Info: A team's, ignored or junk email, not the candidate's - " + mailbox + "@" + station);
			return false;
		}
		return true;
	}

	// the first non-blank lines of the body, up to the experience, education or references
	static Vector contactBlock(Resume r) {
		Vector v = new Vector();
		for (int i = 0; i < r.getLength() && v.size() < CONTACT_LINES; i++) {
			if (r.isHeader(i))
				continue;
			if (r.isReference(i) || v.size() > 0 && (i == r.getExperienceStart() || i == r.getEducationStart()))
				break;
			if (Util.trim(r.getLine(i)).length() > 0)
				v.add(new Integer(i));
		}
		return v;
	}

	// the country of the contact block (of the region, or of any with region null): by its name, else its postal code, else its calling code
	static String[] detect(Resume r, String region) {
		Vector block = contactBlock(r);
		String[] by = { "name", "postal code", "calling code" };
		for (int pass = 0; pass < 3; pass++)
			for (int b = 0; b < block.size(); b++) {
				int i = ((Integer) block.get(b)).intValue();
				String line = CLEAN.matcher(r.getLine(i)).replaceAll(" ");
				if (pass == 0 && NATIONALITY.matcher(line).find())
					continue;
				// With c null, number() only accepts numbers written with "+" or "00", so in the
				// last pass a bare national number names no country.
				Vector numbers = pass == 2 ? numbers(line, null) : null;
				for (int k = 0; k < COUNTRIES.length; k++) {
					String[] c = COUNTRIES[k];
					if (region != null && !region.equals(c[REGION]))
						continue;
					boolean found = pass == 0 ? NAMES[k].matcher(line).find() : pass == 1 ? place(r, i, c, false) != null : false;
					for (int n = 0; numbers != null && n < numbers.size(); n++)
						found |= ((Object[]) numbers.get(n))[0] == c;
					if (found) {
						Robot.logger.writeLog(true, "Debug Info: Country " + c[ISO] + " found by its " + by[pass] + " on line " + i);
						return c;
					}
				}
			}
		return null;
	}

	static Hashtable nameAddress(Resume r, String region) {
		return nameAddress(r, region, detect(r, region));
	}

	// found: the country detected, null when none was
	static Hashtable nameAddress(Resume r, String region, String[] found) {
		String[] c = found == null ? first(region) : found;
		Hashtable h = new Hashtable();
		name(r, h);
		address(r, c, h);
		if (found != null || h.containsKey("City"))
			h.put("Country", c[ISO]);
		return h;
	}

	/**
	 * The first body line that name() accepts wins. A line counts as near the top when it is among
	 * the first three lines of the contact block.
	 */
	static void name(Resume r, Hashtable h) {
		if (r.isNameConfidential()) {
			Robot.logger.writeLog(true, "Debug Info: The name is confidential");
			return;
		}
		Vector block = contactBlock(r);
		for (int i = 0; i < r.getLength(); i++) {
			if (r.isHeader(i) || r.isReference(i))
				continue;
			int at = block.indexOf(new Integer(i));
			String[] n = name(r.getLine(i), at >= 0 && at < 3);
			if (n != null) {
				h.put("FirstName", n[0]);
				h.put("LastName", n[1]);
				if (afterExperience(r, i))
					r.setNameafterexp_line(i);
				return;
			}
		}
	}

	// the first and last name of a line made of name words only; both known to the name tables, or one of them near the top
	static String[] name(String line, boolean top) {
		Long team = new Long(Robot.teamid);
		String s = NAME_LABEL.matcher(Util.trimW(line)).replaceFirst("");
		// "Smith, John" is swapped only when the cache knows both words in those roles. Otherwise
		// only the text before the first comma is kept, so "Jane Doe, MBA" becomes "Jane Doe".
		String[] parts = s.split("\\s*,\\s*");
		if (parts.length == 2 && parts[0].indexOf(' ') < 0 && parts[1].indexOf(' ') < 0
				&& Robot.cache.getNameCount(parts[0], Cache.LASTNAME) > 0 && Robot.cache.getNameCount(parts[1], Cache.FIRSTNAME) > 0)
			s = parts[1] + " " + parts[0];
		else if (parts.length > 0)
			s = parts[0];
		String[] w = Util.splitWords(Util.trim(s));
		if (w.length < 2 || w.length > 4)
			return null;
		String rest = "";
		for (int k = 0; k < w.length; k++) {
			if (!NAME_WORD.matcher(w[k]).matches() || Robot.cache.isIgnoredName(w[k]))
				return null;
			if (k > 0 && !INITIAL.matcher(w[k]).matches())
				rest += " " + w[k];
		}
		rest = rest.trim();
		if (rest.length() == 0)
			return null;
		String first = w[0];
		// The whole remainder is the last name when the cache knows it as one, otherwise only its
		// final word is.
		String last = Robot.cache.getNameCount(rest, Cache.LASTNAME) > 0 ? rest : rest.substring(rest.lastIndexOf(' ') + 1);
		boolean known_first = Robot.cache.getNameCount(first, Cache.FIRSTNAME) > 0;
		boolean known_last = Robot.cache.getNameCount(last, Cache.LASTNAME) > 0;
		// Both names must be known, or, for a line near the top, either one.
		if (!(known_first && known_last || top && (known_first || known_last)))
			return null;
		if (Robot.cache.isIgnoredName(s) || Robot.cache.isTeamIgnoredName(s, team) || Robot.cache.isUserName(first, last, team)) {
			Robot.logger.writeLog(true, "Debug Info: An ignored or team user's name, not the candidate's - " + s);
			return null;
		}
		return new String[] { cap(first), cap(last) };
	}

	/**
	 * All-upper or all-lower words go through Util.normalizeString; mixed case is kept as written.
	 */
	static String cap(String s) {
		return s.equals(s.toUpperCase()) || s.equals(s.toLowerCase()) ? Util.normalizeString(s) : s;
	}

	/**
	 * Takes the first body line that place() accepts and that is not the team's own address, and
	 * fills street, city, state and zip from it.
	 */
	static void address(Resume r, String[] c, Hashtable h) {
		Long team = new Long(Robot.teamid);
		Vector block = contactBlock(r);
		for (int i = 0; i < r.getLength(); i++) {
			if (r.isHeader(i) || r.isReference(i))
				continue;
			String[] p = place(r, i, c, block.contains(new Integer(i)));
			if (p == null)
				continue;
			String[] street = street(r, i, p[4]);
			// The team-address check joins the street, the previous line and this line, and passes
			// the postal key found by place().
			if (p[3] != null && Robot.cache.isAddress(street[0] + " " + (i > 0 ? r.getLine(i - 1) : "") + " " + r.getLine(i), p[3], team)) {
				Robot.logger.writeLog(true, "Debug Info: The team's own address, not the candidate's - line " + i);
				continue;
			}
			put(h, "Address1", street[0]);
			put(h, "Address2", street[1]);
			put(h, "City", p[0]);
			put(h, "State", p[1]);
			put(h, "ZipCode", p[2]);
			if (afterExperience(r, i))
				r.setZipcodeafterexp_line(i);
			return;
		}
	}

	static void put(Hashtable h, String key, String value) {
		if (value != null && value.length() > 0)
			h.put(key, value);
	}

	// {city, state, postal code, its key in the cache, the text before the city} of a line: a postal code of the country with its
	// city beside it, or a city of the country beside a postal code; in the contact block a city with its state or country will do
	static String[] place(Resume r, int i, String[] c, boolean block) {
		String cc = c[ISO];
		boolean us = cc.equals("US");
		String line = CLEAN.matcher(r.getLine(i)).replaceAll(" ");
		// The previous, current and next lines are joined so a city on an adjacent line can
		// confirm a postal code.
		String around = (i > 0 ? r.getLine(i - 1) : "") + " | " + line + " | " + r.getLine(i + 1);
		// US codes use the cache's ZIPCODE_US, with groups 3 and 4; other countries use POSTALS
		// with group 1, and HK has no postal pattern at all.
		Pattern postal = us ? Robot.cache.ZIPCODE_US : POSTALS[index(c)];
		String zip = null, key = null;
		Matcher m = postal == null ? null : postal.matcher(line);
		while (m != null && m.find()) {
			String z = us ? m.group(3) : m.group(1);
			// The key is group 2 where the pattern has one, the GB outward code, so "SW1A 1AA" is
			// looked up as "SW1A". Otherwise it is the code with spaces removed.
			String k = us ? m.group(4) : m.groupCount() > 1 ? m.group(2) : z.replaceAll("\\s", "");
			if (known(Robot.cache.zipcodes, k, cc))
				for (Enumeration e = Robot.cache.getCitiesByZipCode(k, cc).elements(); e.hasMoreElements();) {
					CityState cs = (CityState) e.nextElement();
					if (mentions(around, cs.city))
						return new String[] { cs.city, state(cs.state, cc), z, k, before(line, cs.city, z) };
				}
			// The first postal code is kept even when no city confirms it, and serves as the zip
			// for a city found by name below.
			if (zip == null) {
				zip = z;
				key = k;
			}
		}
		// Without any postal code, only lines of the contact block go on to the city search.
		if (zip == null && !block)
			return null;
		String[] city = cityIn(line, cc);
		if (city == null && zip != null && us)
			city = usCity(line);
		// A city also needs a zip, its state or the country named on the line.
		if (city == null || zip == null && !mentionsState(line, city[1], cc) && !NAMES[index(c)].matcher(line).find())
			return null;
		return new String[] { city[0], state(city[1], cc), zip, key, before(line, city[0], zip) };
	}

	// the cache answers a lookup for another country from the US tables when that country lacks the key
	static boolean known(Hashtable table, String key, String cc) {
		return table.containsKey(cc.equals("US") ? key.toUpperCase() : key.toUpperCase() + "~" + cc);
	}

	static Matcher words(String words, String text) {
		return Pattern.compile("(?<!\\w)" + Pattern.quote(words) + "(?!\\w)", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text);
	}

	static boolean mentions(String text, String words) {
		return words(words, text).find();
	}

	/**
	 * The state code must appear as a case-sensitive whole word; the full state name may appear in
	 * any case.
	 */
	static boolean mentionsState(String text, String state, String cc) {
		String name = Robot.cache.getStateNameByAbbrivation(state, cc);
		return Pattern.compile("\\b" + Pattern.quote(state) + "\\b").matcher(text).find() || name != null && mentions(text, name);
	}

	/**
	 * A non-US code the states table knows is turned into its full name; US states keep their
	 * abbreviation.
	 */
	static String state(String code, String cc) {
		if (cc.equals("US") || !known(Robot.cache.states, code, cc))
			return code;
		return Robot.cache.getStateNameByAbbrivation(code, cc);
	}

	// {city, state code} of the last city of the country that the line names
	static String[] cityIn(String line, String cc) {
		String[] parts = SEPARATORS.split(line);
		for (int p = parts.length - 1; p >= 0; p--) {
			String[] w = Util.splitWords(Util.trimW(parts[p].replaceAll("\\d+", " ")));
			for (int n = Math.min(3, w.length); n > 0; n--)
				for (int s = w.length - n; s >= 0; s--) {
					String city = String.join(" ", java.util.Arrays.copyOfRange(w, s, s + n));
					if (city.length() > 1 && known(Robot.cache.citystates, city, cc)) {
						Vector states = Robot.cache.getStatesByCity(city, cc);
						// The first listed state is the default, replaced by any listed state the
						// line mentions, the last such one winning.
						String state = (String) states.get(0);
						for (int k = 0; k < states.size(); k++)
							if (mentionsState(line, (String) states.get(k), cc))
								state = (String) states.get(k);
						return new String[] { cap(city), state };
					}
				}
		}
		return null;
	}

	// "City, ST 12345" with a city the cache does not know
	static String[] usCity(String line) {
		Matcher m = Robot.cache.ALL_STATES_WITH_ABBREVIATION.matcher(line);
		if (!m.find())
			return null;
		String[] parts = m.group(2).split(",");
		String city = Util.trimW(parts[parts.length - 1]);
		String state = m.group(4).length() == 2 ? m.group(4) : Robot.cache.getAbbrevationByStateName(m.group(4));
		return state == null || !CITY.matcher(city).matches() ? null : new String[] { cap(city), state };
	}

	/**
	 * Takes the text before the city, removes the zip, and keeps only the last wide-separated
	 * block. "Jane Doe | 12 Main St, Springfield, IL" gives "12 Main St," before Util.trimW.
	 */
	static String before(String line, String city, String zip) {
		Matcher m = words(city, line);
		String s = m.find() ? line.substring(0, m.start()) : "";
		if (zip != null)
			s = s.replace(zip, " ");
		String[] parts = BLOCK_SEPARATORS.split(s);
		return parts.length == 0 ? "" : Util.trimW(parts[parts.length - 1]);
	}

	/**
	 * Fewer than seven digits keeps phone lines out, and the name() check keeps a person's name
	 * from passing as a street.
	 */
	static boolean isStreet(String s) {
		return s.length() > 0 && s.length() < 80 && !CLEAN.matcher(s).find() && s.replaceAll("\\D", "").length() < 7
				&& STREET.matcher(s).find() && !NOT_STREET.matcher(s).find() && name(s, false) == null;
	}

	// {Address1, Address2}: the street before the city on its line, else the street lines right above it; units go to Address2
	static String[] street(Resume r, int i, String inline) {
		Vector lines = new Vector();
		if (isStreet(inline))
			lines.add(inline);
		// Lines above are read only when the inline text is not a street: at most two of them,
		// stopping at a header or at the first non-street line. Inserting at 0 keeps them in
		// top-down order.
		for (int j = i - 1; lines.size() < 2 && j >= i - 2 && j >= 0 && !r.isHeader(j) && !isStreet(inline); j--) {
			String s = Util.trimW(r.getLine(j));
			if (!isStreet(s))
				break;
			lines.add(0, s);
		}
		String a1 = "", a2 = "";
		// "12 Main St, Apt 4" gives Address1 "12 Main St" and Address2 "Apt 4".
		for (int k = 0; k < lines.size(); k++) {
			String[] parts = ((String) lines.get(k)).split("\\s*,\\s*");
			for (int p = 0; p < parts.length; p++)
				if (UNIT.matcher(parts[p]).lookingAt())
					a2 += ", " + parts[p];
				else
					a1 += ", " + parts[p];
		}
		// When every part is a unit, the units become Address1.
		if (a1.length() == 0)
			return new String[] { a2.replaceFirst("^, ", ""), "" };
		return new String[] { a1.substring(2), a2.replaceFirst("^, ", "") };
	}

	/**
	 * Reads each body line's numbers for country c. A line holding any number is recorded on the
	 * resume even when it is a reference. Each key keeps the first number assigned to it, and the
	 * rest are dropped.
	 */
	static Hashtable telephone(Resume r, String[] c, boolean international) {
		Hashtable h = new Hashtable();
		Long team = new Long(Robot.teamid);
		String own = Robot.cache.getPhones(team);
		Pattern team_phones = own.length() == 0 ? null : Pattern.compile(own);
		for (int i = 0; i < r.getLength(); i++) {
			if (r.isHeader(i))
				continue;
			String line = r.getLine(i);
			Vector numbers = numbers(line, c);
			if (numbers.size() > 0)
				r.addLineWithPhone(i);
			if (r.isReference(i))
				continue;
			int from = 0;
			for (int n = 0; n < numbers.size(); n++) {
				Object[] number = (Object[]) numbers.get(n);
				String[] row = (String[]) number[0];
				String nsn = (String) number[1];
				int start = ((Integer) number[3]).intValue(), end = ((Integer) number[4]).intValue();
				String key = "";
				// The label is searched only between the previous number's end, including its
				// trailing label, and this number, so a label belongs to the number after it. The
				// last label there wins.
				Matcher m = PHONE_LABEL.matcher(line.substring(Math.min(from, start), start));
				while (m.find())
					key = label(m);
				m = AFTER_LABEL.matcher(line.substring(end));
				from = end;
				if (m.lookingAt()) {
					from += m.end();
					if (key.length() == 0)
						key = label(m);
				}
				String phone = format(row, nsn, (String) number[2], c, international);
				// A team phone pattern is tried on the NSN alone, with the calling code, and with
				// the trunk prefix minus its "?", so US trunk "1?" becomes "1".
				if (team_phones != null && (team_phones.matcher(nsn).matches() || team_phones.matcher(row[CODE] + nsn).matches()
						|| team_phones.matcher(row[TRUNK].replace("?", "") + nsn).matches()) || Robot.cache.isJunkPhone(phone, team)) {
					Robot.logger.writeLog(true, "Debug Info: A team's or junk phone, not the candidate's - " + phone);
					continue;
				}
				for (int k = 0; key.length() == 0 && k < UNLABELLED.length; k++)
					if (!h.containsKey(UNLABELLED[k]))
						key = UNLABELLED[k];
				// The Fax key also covers passport, licence and similar labels, so those numbers
				// are never stored.
				if (key.equals("Fax") || key.length() == 0 || h.containsKey(key))
					continue;
				h.put(key, phone);
				// Only the first stored phone that comes after the experience start is recorded.
				if (afterExperience(r, i) && r.getPhoneafterexp_line() == -1)
					r.setPhoneafterexp_line(i);
			}
		}
		return h;
	}

	/**
	 * Returns the key of the first group that matched. PHONE_LABEL and AFTER_LABEL share the same
	 * group order.
	 */
	static String label(Matcher m) {
		for (int g = 1; g <= PHONE_KEYS.length; g++)
			if (m.group(g) != null)
				return PHONE_KEYS[g - 1];
		return "";
	}

	// the telephone numbers of a line, each {country, national significant number, its digits as grouped, start, end}; a number
	// without calling code is one of country c (none when c is null)
	static Vector numbers(String line, String[] c) {
		Vector v = new Vector();
		Matcher m = PHONE_RUN.matcher(line);
		while (m.find()) {
			Vector groups = new Vector();
			Matcher g = DIGITS.matcher(m.group());
			while (g.find())
				groups.add(new int[] { m.start() + g.start(), m.start() + g.end() });
			for (int a = 0; a < groups.size();) {
				int b = Math.min(groups.size(), a + 7);
				int start = ((int[]) groups.get(a))[0];
				Object[] n = null;
				while (b > a && (n = number(line.substring(start, ((int[]) groups.get(b - 1))[1]), a == 0 && m.group().startsWith("+"), c)) == null)
					b--;
				if (n == null) {
					a++;
					continue;
				}
				n[3] = new Integer(a == 0 ? m.start() : start);
				n[4] = new Integer(((int[]) groups.get(b - 1))[1]);
				v.add(n);
				a = b;
			}
		}
		return v;
	}

	/**
	 * A date-like text is refused. A leading "00" counts as "+". With a "+", calling codes are
	 * tried in table order and the first full match wins; without one, only country c's national
	 * pattern is tried.
	 */
	static Object[] number(String text, boolean plus, String[] c) {
		if (DATE_LIKE.matcher(text).find())
			return null;
		String d = text.replaceAll("\\D", "");
		if (!plus && d.startsWith("00")) {
			plus = true;
			d = d.substring(2);
		}
		for (int k = 0; k < COUNTRIES.length; k++) {
			Matcher m = null;
			if (plus && d.startsWith(COUNTRIES[k][CODE]))
				m = INTERNATIONAL[k].matcher(d.substring(COUNTRIES[k][CODE].length()));
			else if (!plus && COUNTRIES[k] == c)
				m = NATIONAL[k].matcher(d);
			if (m != null && m.matches()) {
				String grouped = text.replaceAll("\\D+", " ").trim();
				// Leading digits beyond the NSN are dropped one at a time. "+44 (0)20 5555 0000"
				// has 13 digits and a 10-digit NSN, so "44 0 20 5555 0000" loses three digits and
				// becomes "20 5555 0000".
				for (int drop = text.replaceAll("\\D", "").length() - m.group(1).length(); drop > 0; drop--)
					grouped = grouped.substring(1).trim();
				return new Object[] { COUNTRIES[k], m.group(1), grouped, null, null };
			}
		}
		return null;
	}

	// US numbers as (617) 555-0123; others with their calling code, or in the national form of the country parsed for
	static String format(String[] row, String nsn, String grouped, String[] c, boolean international) {
		boolean us = row[ISO].equals("US");
		String national = us ? "(" + nsn.substring(0, 3) + ") " + nsn.substring(3, 6) + "-" + nsn.substring(6) : grouped;
		if (row == c && (us || !international))
			return us ? national : row[TRUNK].replace("?", "") + national;
		return "+" + row[CODE] + " " + national;
	}

	/**
	 * Returns the first qualifying amount on the first salary line. The currency is sought in a
	 * window of 6 characters before and 4 after the amount, then on the whole line, then the
	 * country's own. Bare years and numbers under four digits are skipped when no unit or currency
	 * is beside them.
	 */
	static Hashtable salary(Resume r, String[] c) {
		Hashtable h = new Hashtable();
		for (int i = 0; i < r.getLength(); i++) {
			String line = r.getLine(i);
			if (r.isHeader(i) || r.isReference(i) || !SALARY_LINE.matcher(line).find())
				continue;
			Matcher m = AMOUNT.matcher(line);
			while (m.find()) {
				String currency = currency(line.substring(Math.max(0, m.start() - 6), Math.min(line.length(), m.end() + 4)), c);
				String after = line.substring(m.end());
				if (currency == null && m.group(3) == null && (YEAR.matcher(m.group(1)).matches() || m.group(1).replaceAll("\\D", "").length() < 4))
					continue;
				if (currency == null)
					currency = currency(line, c);
				h.put("Salary", amount(m) + period(after, line.substring(0, m.start())));
				h.put("Currency", currency == null ? c[CURRENCY] : currency);
				return h;
			}
		}
		return h;
	}

	// the currency a text shows: the country's own sign first, then any other's, then a plain $ (the country's dollar, else USD)
	static String currency(String text, String[] c) {
		int own = index(c);
		for (int k = -1; k < COUNTRIES.length; k++) {
			int j = k < 0 ? own : k;
			if (SIGN[j].matcher(text).find())
				return COUNTRIES[j][CURRENCY];
		}
		if (DOLLAR.matcher(text).find())
			return DOLLAR_CURRENCIES.matcher(c[CURRENCY]).matches() ? c[CURRENCY] : "USD";
		return null;
	}

	/**
	 * Units shift the decimal point: k by 3, cr forms by 7, l forms such as lakh, lac and lpa by
	 * 5, m forms by 6. "12 LPA" gives 1200000, "1.5 million" gives 1500000. stripTrailingZeros is
	 * followed by toPlainString so no exponent form is returned.
	 */
	static String amount(Matcher m) {
		java.math.BigDecimal a = new java.math.BigDecimal(m.group(1).replaceAll("\\D", "") + (m.group(2) == null ? "" : "." + m.group(2)));
		String unit = m.group(3) == null ? "" : m.group(3).toLowerCase();
		int zeros = unit.equals("k") ? 3 : unit.startsWith("cr") ? 7 : unit.startsWith("l") ? 5 : unit.startsWith("m") ? 6 : 0;
		return a.movePointRight(zeros).stripTrailingZeros().toPlainString();
	}

	// "/hour", "/day", "/month" for a rate, "" for a yearly amount
	static String period(String after, String before) {
		Matcher m = PERIOD.matcher(after.length() > 20 ? after.substring(0, 20) : after);
		if (!m.find()) {
			m = PERIOD.matcher(before);
			if (!m.find())
				return "";
		}
		return m.group(1) != null ? "/hour" : m.group(2) != null ? "/day" : m.group(3) != null ? "/month" : "";
	}

	/**
	 * The section runs from the education start until work, stop, skills or reference lines, but a
	 * line starting with a degree never ends it. School lines found before the first degree mean
	 * schools stand above their degrees. Each degree then draws its school, year and major from
	 * its own paragraph.
	 */
	public static Hashtable parseEducation(Resume r) {
		Hashtable h = new Hashtable();
		int start = r.getEducationStart();
		if (start < 0)
			return h;
		Vector section = new Vector();
		String heading = r.getLine(start);
		section.add(heading.indexOf(':') < 0 ? "" : heading.substring(heading.indexOf(':') + 1).trim());
		for (int i = start + 1; i < r.getLength(); i++) {
			String s = r.getLine(i);
			Matcher d = EDU_DEGREE.matcher(s);
			// The degree must be preceded only by non-word characters for the line to count as
			// starting with a degree.
			boolean degree_first = d.find() && s.substring(0, d.start()).matches("\\W*");
			if (!degree_first && (Util.isWorkExperience(s) || Util.isWorkExpOnlyStop(s) || Util.isSkillsListing(s) || r.isReference(i)))
				break;
			section.add(s);
		}
		Robot.logger.writeLog(true, "Debug Info: Education section ends at line " + (start + section.size()));
		String[] lines = (String[]) section.toArray(new String[0]);
		Vector degrees = new Vector();
		boolean schools_before = false;
		for (int k = 0; k < lines.length; k++) {
			if (EDU_DEGREE.matcher(lines[k]).find())
				degrees.add(Integer.valueOf(k));
			else if (degrees.isEmpty() && EDU_SCHOOL.matcher(lines[k]).find())
				schools_before = true;
		}
		Vector tokens = new Vector();
		for (int n = 0; n < degrees.size(); n++) {
			int k = ((Integer) degrees.get(n)).intValue();
			int prev = n > 0 ? ((Integer) degrees.get(n - 1)).intValue() : -1;
			int next = n + 1 < degrees.size() ? ((Integer) degrees.get(n + 1)).intValue() : lines.length;
			// the degree's paragraph; shared with other degrees, only the side its school lines are on
			int lo = k, hi = k;
			while (lo > 0 && lines[lo - 1].trim().length() > 0)
				lo--;
			while (hi + 1 < lines.length && lines[hi + 1].trim().length() > 0)
				hi++;
			if (prev >= lo || next <= hi) {
				lo = schools_before ? Math.max(lo, prev + 1) : k;
				hi = schools_before ? k : Math.min(hi, next - 1);
			}
			Matcher m = EDU_DEGREE.matcher(lines[k]);
			m.find();
			// The degree text is replaced by ", " so a school match cannot run across it.
			String school = firstMatch(EDU_SCHOOL, lines[k].substring(0, m.start()) + ", " + lines[k].substring(m.end()), 0);
			int step = schools_before ? -1 : 1;
			// The walk moves from the degree toward the side its schools are on, and stops at the
			// first school found.
			for (int j = k + step; school == null && j >= lo && j <= hi; j += step)
				school = firstMatch(EDU_SCHOOL, lines[j], 0);
			int year = latestYear(lines[k]);
			for (int j = lo; year == 0 && j <= hi; j++)
				year = latestYear(lines[j]);
			String major = majorOf(lines[k].substring(m.end()));
			for (int j = lo; major == null && j <= hi; j++)
				major = firstMatch(EDU_MAJOR_LINE, lines[j], 1);
			// Whitespace inside the degree text is collapsed to single spaces through Util.SPACE.
			tokens.add(new EducationToken(Util.SPACE.matcher(m.group().trim()).replaceAll(" "), school == null ? "" : school, year, major == null ? "" : major));
		}
		if (!tokens.isEmpty())
			h.put("Education", tokens.toArray(new EducationToken[0]));
		return h;
	}

	static final String EXP_MONTHS = "jan(?:uary)?|feb(?:ruary)?|mar(?:ch)?|apr(?:il)?|may|june?|july?|aug(?:ust)?|sep(?:t(?:ember)?)?|oct(?:ober)?|nov(?:ember)?|dec(?:ember)?";
	static final String EXP_YEARS = "(?:19|20)\\d\\d";
	static final String EDU_FIELDS = "(?:applied\\s+|fine\\s+|business\\s+|public\\s+|computer\\s+)?(?:arts|sciences?|engineering|technology|administration|commerce|laws?|education|philosophy|medicine|health|applications|nursing|music|architecture)";
	/**
	 * Keeps month names, "GPA" and similar words out of capitalized runs, so "May 2010" does not
	 * join a school name.
	 */
	static final String EDU_NOT_NAME = "(?!(?i:" + EXP_MONTHS + "|gpa|expected|graduated|class)\\b)";
	static final String EDU_CAPITALIZED = EDU_NOT_NAME + "[A-Z\\u00c0-\\u00dd][\\w\\u00c0-\\u00ff.&'-]*";
	// long forms anywhere; abbreviations case-sensitive; bare two-letter ones not after a comma nor before a zip or the line end (Boston, MA 02139)
	static final Pattern EDU_DEGREE = Pattern.compile(
			"(?i:\\b(?:(?:high|secondary)\\s+school\\s+(?:diploma|certificate)|(?:associate|bachelor|master|doctor(?:ate|al)?)(?:'?s)?(?:\\s+degree)?(?:\\s+of\\s+" + EDU_FIELDS + ")?"
			+ "|(?:post\\s*graduate\\s+)?diploma|licenciatura|maestr[i\\u00ed]a|doctorado)\\b)"
			+ "|(?<![\\w.])(?:Ph\\.?\\s?D|Ed\\.?\\s?D|Pharm\\.?\\s?D|M\\.?\\s?B\\.?\\s?A|B\\.?\\s?B\\.?\\s?A|[BM]\\.?\\s?(?:Tech|Sc|Eng|Com|Ed|Arch|Phil|F\\.?\\s?A|S\\.?\\s?N)"
			+ "|LL\\.?\\s?[BM]|G\\.?E\\.?D|A\\.\\s?[AS]|B\\.\\s?[ASE]|M\\.\\s?[ASDE]|J\\.\\s?D)\\.?(?!\\w)"
			+ "|(?<![\\w.]|,\\s?)(?:BS|BA|MS|MA|BE|ME|AA|JD|MD)(?![\\w.]|\\s*\\d|\\s*$)");
	/**
	 * Allows up to five capitalized words, with connectors, before a school keyword and any
	 * capitalized words after it, as in "University of Texas at Austin".
	 */
	static final Pattern EDU_SCHOOL = Pattern.compile("(?:" + EDU_CAPITALIZED + "\\s+(?:(?:of|de|the|and|&)\\s+)?){0,5}"
			+ "(?:University|College|Institute|School|Academy|Polytechnic|Conservatory|Universidad|Universit\\u00e9|Instituto|Escuela|Colegio)\\b"
			+ "(?:\\s+(?:(?:of|at|de|del|la|for|in|and|&|the)\\s+)*" + EDU_CAPITALIZED + ")*");
	static final Pattern EDU_YEAR = Pattern.compile("\\b" + EXP_YEARS + "\\b");
	/**
	 * Strips punctuation, "Hons)" and words such as "in", "of" or "major in" before the major;
	 * EDU_MAJOR_END then cuts it at separators, years, months or graduation words.
	 */
	static final Pattern EDU_MAJOR_LEAD = Pattern.compile("^[\\s,:;.(\\-\\u2013]*(?:hons\\)?[\\s,:;.\\-]*)?(?:(?:degree\\s+)?(?:in|of|en|major(?:ing)?\\s+in|with\\s+a\\s+major\\s+in)\\s+)?", Pattern.CASE_INSENSITIVE);
	static final Pattern EDU_MAJOR_END = Pattern.compile("[,;|()]|\\s[-\\u2013]\\s|\\s(?:from|at)\\s|\\b" + EXP_YEARS + "\\b|(?i:\\b(?:expected|graduated|graduation|class\\s+of|gpa|" + EXP_MONTHS + ")\\b)");
	static final Pattern EDU_MAJOR_LINE = Pattern.compile("^\\W*(?:major|concentration|specialization|field\\s+of\\s+study)\\s*(?:in|:|-)\\s*(.+)$", Pattern.CASE_INSENSITIVE);

	/**
	 * Returns the group trimmed by Util.trimW, or null when the pattern does not match.
	 */
	private static String firstMatch(Pattern p, String s, int group) {
		Matcher m = p.matcher(s);
		return m.find() ? Util.trimW(m.group(group)) : null;
	}

	/**
	 * Returns the greatest year on the line, 0 when there is none.
	 */
	private static int latestYear(String s) {
		int year = 0;
		for (Matcher m = EDU_YEAR.matcher(s); m.find();)
			year = Math.max(year, Integer.parseInt(m.group()));
		return year;
	}

	private static String majorOf(String after) {
		String s = EDU_MAJOR_LEAD.matcher(after).replaceFirst("");
		Matcher e = EDU_MAJOR_END.matcher(s);
		s = Util.trimW(e.find() ? s.substring(0, e.start()) : s);
		// "B.S. in Computer Science, 2015" leaves " in Computer Science, 2015" after the degree,
		// which becomes "Computer Science". Results shorter than 2 or longer than 60 characters,
		// without a letter, or matching a school are refused.
		if (s.length() < 2 || s.length() > 60 || !s.matches(".*[A-Za-z].*") || EDU_SCHOOL.matcher(s).find())
			return null;
		return s;
	}

	/**
	 * Accepts month names with an optional day and a full or "'05" year, numeric d/m/yyyy or
	 * m/yyyy, or a bare year.
	 */
	static final String EXP_ONE_DATE = "(?:(?:\\d{1,2}(?:st|nd|rd|th)?\\s+)?(?:" + EXP_MONTHS + ")\\.?[\\s,-]*(?:\\d{1,2}(?:st|nd|rd|th)?,?\\s+)?(?:" + EXP_YEARS + "|'\\d\\d)"
			+ "|\\d{1,2}[/.-](?:\\d{1,2}[/.-])?" + EXP_YEARS + "|" + EXP_YEARS + ")";
	static final String EXP_NOW_WORDS = "present|current(?:ly)?|now|today|to\\s+date|till\\s+date|date|ongoing";
	/**
	 * Group 1 is the start and group 2 the end date or a now-word. The lookarounds keep the range
	 * out of longer tokens.
	 */
	static final Pattern EXP_DATE_RANGE = Pattern.compile("(?<![\\w/.-])(" + EXP_ONE_DATE + ")\\s*(?:-|\\u2013|~|to|until|till|through|thru)\\s*(" + EXP_ONE_DATE + "|" + EXP_NOW_WORDS + ")(?![\\w/])", Pattern.CASE_INSENSITIVE);
	static final Pattern EXP_NOW = Pattern.compile(EXP_NOW_WORDS, Pattern.CASE_INSENSITIVE);
	static final Pattern EXP_YEAR = Pattern.compile("(" + EXP_YEARS + ")|'(\\d\\d)");
	static final Pattern EXP_MONTH = Pattern.compile("\\b(?:" + EXP_MONTHS + ")", Pattern.CASE_INSENSITIVE);
	static final Pattern EXP_NUMERIC = Pattern.compile("^(\\d{1,2})[/.-](?:(\\d{1,2})[/.-])?");
	static final Pattern EXP_BULLET = Pattern.compile("^[-*>\\u2022\\u00b7]");
	/**
	 * Three letters per month, so an index divided by 3, plus 1, is the month: "sep" is at 24,
	 * giving 9.
	 */
	static final String EXP_MONTH_ORDER = "janfebmaraprmayjunjulaugsepoctnovdec";

	/**
	 * The UK variant reads numeric dates day first.
	 */
	public static Hashtable parseSkillDates(Resume r, int option) {
		return parseDatedPositions(r, option, false);
	}

	public static Hashtable parseSkillDatesUK(Resume r, int option) {
		return parseDatedPositions(r, option, true);
	}

	/**
	 * "now" is yyyymm of the resume date, or of today when the resume has none. Each line holding
	 * a valid date range starts a position, and the lines after it join that position. Title and
	 * company lines right above the dates are held in pending. Under the first position of a
	 * heading, pending decides whether such lines belong with the dates below them.
	 */
	private static Hashtable parseDatedPositions(Resume r, int option, boolean uk) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		if (r.getResumeDate() != null)
			c.setTime(r.getResumeDate());
		int now = c.get(java.util.Calendar.YEAR) * 100 + c.get(java.util.Calendar.MONTH) + 1;
		Vector names = titleAndCompanyNames();
		Vector positions = new Vector();
		Vector pending = new Vector();
		Vector current = null;
		boolean titles_before = false;
		boolean stopped = false;
		for (int i = 0; i < r.getLength(); i++) {
			String s = r.getLine(i);
			if (r.isHeader(i) || s.trim().length() == 0)
				continue;
			Matcher m = EXP_DATE_RANGE.matcher(s);
			int[] range = m.find() ? dateRange(m, uk, now) : null;
			boolean known = isTitleOrCompanyLine(s, names);
			if (range == null && !known) {
				boolean ends = r.isReference(i) || Util.isEducation(s) || Util.isEducationSpanish(s) || Util.isWorkExpOnlyStop(s);
				if (ends || Util.isSkillsListing(s) || i == r.getExperienceStart() || stopped && Util.isWorkExperience(s)) {
					// dates under education, certifications... and references are no positions, until a work heading
					stopped = i != r.getExperienceStart() && (ends || stopped && !Util.isWorkExperience(s));
					current = null;
					pending.clear();
					continue;
				}
			}
			ExperienceDateToken t = range == null ? null : new ExperienceDateToken(i, range[0], range[1], r.isExperience(i));
			// When that bit of option is set, ranges whose token reports isExperienceStarted false
			// are treated as plain lines.
			if (t == null || stopped || (option & 262144) == 262144 && !t.isExperienceStarted()) {
				// Any non-date line other than a title or company line clears pending, so pending
				// holds only the run right above the next dates.
				if (known)
					pending.add(s);
				else
					pending.clear();
				if (current != null)
					current.add(s);
				continue;
			}
			// the first position under a heading tells whether title/company lines stand before or after the dates
			if (current == null)
				titles_before = !pending.isEmpty();
			Vector lines = new Vector();
			lines.add(s);
			if (titles_before) {
				// Those pending lines were also appended to the previous position, as its last
				// lines, so they are cut off there before joining the new one.
				if (current != null)
					current.setSize(current.size() - pending.size());
				lines.addAll(pending);
			}
			pending.clear();
			current = lines;
			positions.add(new Object[] {t, range, lines});
		}
		Vector experience = new Vector();
		for (int p = 0; p < positions.size(); p++) {
			Object[] position = (Object[]) positions.get(p);
			ExperienceDateToken t = (ExperienceDateToken) position[0];
			int[] range = (int[]) position[1];
			Robot.logger.writeLog(true, "Debug Info: Experience dates at line " + t.getLineNumber() + ": " + t.getDateStart() + " - " + t.getDateEnd()
					+ (t.isExperienceStarted() ? " (experience section)" : ""));
			// The end is "Present" for a now-word. The text is the position's lines joined with
			// newlines, the dates line first.
			experience.add(new WorkExperience(writtenDate(range[0]), range[2] == 1 ? "Present" : writtenDate(range[1]), String.join("\n", (Vector) position[2])));
		}
		Hashtable h = new Hashtable();
		if (!experience.isEmpty())
			h.put("WorkExperience", experience.toArray(new WorkExperience[0]));
		return h;
	}

	// {start, end, 1 when the end is the present}, as yyyymm with mm 00 for a year alone; null when not a range
	private static int[] dateRange(Matcher m, boolean uk, int now) {
		int start = dateValue(m.group(1), uk);
		boolean present = EXP_NOW.matcher(m.group(2)).matches();
		int end = present ? now : dateValue(m.group(2), uk);
		// "2019 - 2018" is refused. "Mar 2018 - 2018" is kept, because the end month is 00 and
		// months are compared only when both are known.
		if (start / 100 > end / 100 || start % 100 > 0 && end % 100 > 0 && start > end)
			return null;
		return new int[] {start, end, present ? 1 : 0};
	}

	private static int dateValue(String s, boolean uk) {
		Matcher y = EXP_YEAR.matcher(s);
		y.find();
		// A two-digit year is read in the 2000s and moved back a century when that would be later
		// than next year, so "'98" becomes 1998.
		int year = y.group(1) != null ? Integer.parseInt(y.group(1)) : 2000 + Integer.parseInt(y.group(2));
		if (y.group(1) == null && year > java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1)
			year -= 100;
		int month = 0;
		Matcher n = EXP_MONTH.matcher(s);
		if (n.find()) {
			month = EXP_MONTH_ORDER.indexOf(n.group().substring(0, 3).toLowerCase()) / 3 + 1;
		} else if ((n = EXP_NUMERIC.matcher(s)).find()) {
			int a = Integer.parseInt(n.group(1));
			int b = n.group(2) == null ? 0 : Integer.parseInt(n.group(2));
			// day and month swap when the expected month cannot be one
			month = b == 0 ? a : uk && b <= 12 || a > 12 ? b : a;
		}
		return year * 100 + (month <= 12 ? month : 0);
	}

	private static String writtenDate(int ym) {
		// 201503 is written "03/2015", and 201500 is written "2015".
		return ym % 100 == 0 ? String.valueOf(ym / 100) : String.format("%02d/%d", ym % 100, ym / 100);
	}

	/**
	 * Gathers job titles and company names in the padded lower-case form of wordsOf; the list is
	 * empty when there is no cache.
	 */
	private static Vector titleAndCompanyNames() {
		Vector v = new Vector();
		if (Robot.cache == null)
			return v;
		String[] titles = Robot.cache.getJobTitle();
		for (int i = 0; titles != null && i < titles.length; i++)
			v.add(wordsOf(titles[i]));
		Hashtable companies = Robot.cache.getCompanyNamesHT();
		for (Enumeration e = companies == null ? null : companies.keys(); e != null && e.hasMoreElements();)
			v.add(wordsOf(e.nextElement().toString()));
		return v;
	}

	/**
	 * The space padding makes indexOf match whole words only, so " java " is found in " senior
	 * java developer " but not in " javascript ".
	 */
	private static String wordsOf(String s) {
		return " " + Util.trim(Util.NON_WORD_CHAR.matcher(s.toLowerCase()).replaceAll(" ")) + " ";
	}

	/**
	 * Bulleted lines, lines of more than eight words, or an empty names list return false. Names
	 * whose padded form has 3 or fewer characters are never matched.
	 */
	private static boolean isTitleOrCompanyLine(String s, Vector names) {
		if (names.isEmpty() || EXP_BULLET.matcher(s).find() || Util.splitWords(s).length > 8)
			return false;
		s = wordsOf(Robot.cache.clearWrongTitles(s));
		for (int i = 0; i < names.size(); i++)
			if (((String) names.get(i)).length() > 3 && s.indexOf((String) names.get(i)) >= 0)
				return true;
		return false;
	}
}
