package com.quaderia.robot;

import com.quaderia.candidate.WorkExperience;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Parser {

	public static Hashtable parseEmail(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseResumeSource(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseSocialNetwork(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseNameAddress(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseNameAddressIndia(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseNameAddressUK(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseNameAddressEU(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseNameAddressAPAC(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseNameAddressGULF(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseNameAddressPH(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseNameAddressWorld(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseTelephone(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseTelephoneIndia(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseTelephoneUK(Resume r, boolean international) {
		return new Hashtable();
	}

	public static Hashtable parseTelephoneEU(Resume r, String country) {
		return new Hashtable();
	}

	public static Hashtable parseTelephoneAPAC(Resume r, String country) {
		return new Hashtable();
	}

	public static Hashtable parseTelephoneGULF(Resume r, String country) {
		return new Hashtable();
	}

	public static Hashtable parseTelephoneWorld(Resume r, String country) {
		return new Hashtable();
	}

	public static Hashtable parseSalary(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseSalaryIndia(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseSalaryUK(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseSalaryAPAC(Resume r, String country) {
		return new Hashtable();
	}

	public static Hashtable parseSalaryGULF(Resume r, String country) {
		return new Hashtable();
	}

	public static Hashtable parseSalaryPH(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseSalaryWorld(Resume r, String country) {
		return new Hashtable();
	}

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
			String school = firstMatch(EDU_SCHOOL, lines[k].substring(0, m.start()) + ", " + lines[k].substring(m.end()), 0);
			int step = schools_before ? -1 : 1;
			for (int j = k + step; school == null && j >= lo && j <= hi; j += step)
				school = firstMatch(EDU_SCHOOL, lines[j], 0);
			int year = latestYear(lines[k]);
			for (int j = lo; year == 0 && j <= hi; j++)
				year = latestYear(lines[j]);
			String major = majorOf(lines[k].substring(m.end()));
			for (int j = lo; major == null && j <= hi; j++)
				major = firstMatch(EDU_MAJOR_LINE, lines[j], 1);
			tokens.add(new EducationToken(Util.SPACE.matcher(m.group().trim()).replaceAll(" "), school == null ? "" : school, year, major == null ? "" : major));
		}
		if (!tokens.isEmpty())
			h.put("Education", tokens.toArray(new EducationToken[0]));
		return h;
	}

	static final String EXP_MONTHS = "jan(?:uary)?|feb(?:ruary)?|mar(?:ch)?|apr(?:il)?|may|june?|july?|aug(?:ust)?|sep(?:t(?:ember)?)?|oct(?:ober)?|nov(?:ember)?|dec(?:ember)?";
	static final String EXP_YEARS = "(?:19|20)\\d\\d";
	static final String EDU_FIELDS = "(?:applied\\s+|fine\\s+|business\\s+|public\\s+|computer\\s+)?(?:arts|sciences?|engineering|technology|administration|commerce|laws?|education|philosophy|medicine|health|applications|nursing|music|architecture)";
	static final String EDU_NOT_NAME = "(?!(?i:" + EXP_MONTHS + "|gpa|expected|graduated|class)\\b)";
	static final String EDU_CAPITALIZED = EDU_NOT_NAME + "[A-Z\\u00c0-\\u00dd][\\w\\u00c0-\\u00ff.&'-]*";
	// long forms anywhere; abbreviations case-sensitive; bare two-letter ones not after a comma nor before a zip or the line end (Boston, MA 02139)
	static final Pattern EDU_DEGREE = Pattern.compile(
			"(?i:\\b(?:(?:high|secondary)\\s+school\\s+(?:diploma|certificate)|(?:associate|bachelor|master|doctor(?:ate|al)?)(?:'?s)?(?:\\s+degree)?(?:\\s+of\\s+" + EDU_FIELDS + ")?"
			+ "|(?:post\\s*graduate\\s+)?diploma|licenciatura|maestr[i\\u00ed]a|doctorado)\\b)"
			+ "|(?<![\\w.])(?:Ph\\.?\\s?D|Ed\\.?\\s?D|Pharm\\.?\\s?D|M\\.?\\s?B\\.?\\s?A|B\\.?\\s?B\\.?\\s?A|[BM]\\.?\\s?(?:Tech|Sc|Eng|Com|Ed|Arch|Phil|F\\.?\\s?A|S\\.?\\s?N)"
			+ "|LL\\.?\\s?[BM]|G\\.?E\\.?D|A\\.\\s?[AS]|B\\.\\s?[ASE]|M\\.\\s?[ASDE]|J\\.\\s?D)\\.?(?!\\w)"
			+ "|(?<![\\w.]|,\\s?)(?:BS|BA|MS|MA|BE|ME|AA|JD|MD)(?![\\w.]|\\s*\\d|\\s*$)");
	static final Pattern EDU_SCHOOL = Pattern.compile("(?:" + EDU_CAPITALIZED + "\\s+(?:(?:of|de|the|and|&)\\s+)?){0,5}"
			+ "(?:University|College|Institute|School|Academy|Polytechnic|Conservatory|Universidad|Universit\\u00e9|Instituto|Escuela|Colegio)\\b"
			+ "(?:\\s+(?:(?:of|at|de|del|la|for|in|and|&|the)\\s+)*" + EDU_CAPITALIZED + ")*");
	static final Pattern EDU_YEAR = Pattern.compile("\\b" + EXP_YEARS + "\\b");
	static final Pattern EDU_MAJOR_LEAD = Pattern.compile("^[\\s,:;.(\\-\\u2013]*(?:hons\\)?[\\s,:;.\\-]*)?(?:(?:degree\\s+)?(?:in|of|en|major(?:ing)?\\s+in|with\\s+a\\s+major\\s+in)\\s+)?", Pattern.CASE_INSENSITIVE);
	static final Pattern EDU_MAJOR_END = Pattern.compile("[,;|()]|\\s[-\\u2013]\\s|\\s(?:from|at)\\s|\\b" + EXP_YEARS + "\\b|(?i:\\b(?:expected|graduated|graduation|class\\s+of|gpa|" + EXP_MONTHS + ")\\b)");
	static final Pattern EDU_MAJOR_LINE = Pattern.compile("^\\W*(?:major|concentration|specialization|field\\s+of\\s+study)\\s*(?:in|:|-)\\s*(.+)$", Pattern.CASE_INSENSITIVE);

	private static String firstMatch(Pattern p, String s, int group) {
		Matcher m = p.matcher(s);
		return m.find() ? Util.trimW(m.group(group)) : null;
	}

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
		if (s.length() < 2 || s.length() > 60 || !s.matches(".*[A-Za-z].*") || EDU_SCHOOL.matcher(s).find())
			return null;
		return s;
	}

	static final String EXP_ONE_DATE = "(?:(?:\\d{1,2}(?:st|nd|rd|th)?\\s+)?(?:" + EXP_MONTHS + ")\\.?[\\s,-]*(?:\\d{1,2}(?:st|nd|rd|th)?,?\\s+)?(?:" + EXP_YEARS + "|'\\d\\d)"
			+ "|\\d{1,2}[/.-](?:\\d{1,2}[/.-])?" + EXP_YEARS + "|" + EXP_YEARS + ")";
	static final String EXP_NOW_WORDS = "present|current(?:ly)?|now|today|to\\s+date|till\\s+date|date|ongoing";
	static final Pattern EXP_DATE_RANGE = Pattern.compile("(?<![\\w/.-])(" + EXP_ONE_DATE + ")\\s*(?:-|\\u2013|~|to|until|till|through|thru)\\s*(" + EXP_ONE_DATE + "|" + EXP_NOW_WORDS + ")(?![\\w/])", Pattern.CASE_INSENSITIVE);
	static final Pattern EXP_NOW = Pattern.compile(EXP_NOW_WORDS, Pattern.CASE_INSENSITIVE);
	static final Pattern EXP_YEAR = Pattern.compile("(" + EXP_YEARS + ")|'(\\d\\d)");
	static final Pattern EXP_MONTH = Pattern.compile("\\b(?:" + EXP_MONTHS + ")", Pattern.CASE_INSENSITIVE);
	static final Pattern EXP_NUMERIC = Pattern.compile("^(\\d{1,2})[/.-](?:(\\d{1,2})[/.-])?");
	static final Pattern EXP_BULLET = Pattern.compile("^[-*>\\u2022\\u00b7]");
	static final String EXP_MONTH_ORDER = "janfebmaraprmayjunjulaugsepoctnovdec";

	public static Hashtable parseSkillDates(Resume r, int option) {
		return parseDatedPositions(r, option, false);
	}

	public static Hashtable parseSkillDatesUK(Resume r, int option) {
		return parseDatedPositions(r, option, true);
	}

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
			if (t == null || stopped || (option & 262144) == 262144 && !t.isExperienceStarted()) {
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
		if (start / 100 > end / 100 || start % 100 > 0 && end % 100 > 0 && start > end)
			return null;
		return new int[] {start, end, present ? 1 : 0};
	}

	private static int dateValue(String s, boolean uk) {
		Matcher y = EXP_YEAR.matcher(s);
		y.find();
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
		return ym % 100 == 0 ? String.valueOf(ym / 100) : String.format("%02d/%d", ym % 100, ym / 100);
	}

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

	private static String wordsOf(String s) {
		return " " + Util.trim(Util.NON_WORD_CHAR.matcher(s.toLowerCase()).replaceAll(" ")) + " ";
	}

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
