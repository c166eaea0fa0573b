/*
 * Runs a batch over queued resumes: main reads the command-line options, sets up the cache, then
 * hands each resume in turn to processResume and removes it from the queue afterwards. Per resume,
 * the team is found from To/Cc header addresses, the parsed fields are logged in sorted key order,
 * and outside testing a duplicate check runs on the parsed data. The static options, logger, cache
 * and connection are shared state that main must set before the other methods run, and teamid
 * carries the current resume's team from processResume into checkDuplicate.
 */
package com.quaderia.robot;

import com.quaderia.candidate.CandidateData;
import com.quaderia.candidate.DocumentObjectResume;
import com.quaderia.candidate.Education;
import com.quaderia.candidate.WorkExperience;
import com.quaderia.shared.Application;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Robot {
	public static Logger logger;
	public static Options options;
	public static Cache cache;
	public static long teamid = 0;

	public static long date_last_wafer_servlets, date_last_incompatible_words, date_last_junk_words, date_deleteafter_phrases;
	public static long date_last_ignored_names, date_last_team_ignored_names, date_last_team_ignored_emails, date_last_resume_sources;
	public static long date_last_teamidsusers, date_last_teamidsuserids, date_last_teamidsphones, date_last_teamidsemails;
	public static long date_last_teamjunkphones, date_last_teamjunkemails, date_last_teamidsaddresses, date_last_zipcodes;
	public static long date_last_states, date_last_citystates, date_last_first_names, date_last_last_names;
	public static long date_last_teamsocialnetworkurls, date_last_social_networks, date_last_company_names, date_last_job_title;

	static Connection connection = null;

	/**
	 * Matches a line starting with an optional digit and optional '>', then To or Cc and a colon,
	 * in any case, so both "cc: x" and "1>To:" count as recipient headers.
	 */
	static final Pattern TO_HEADER = Pattern.compile("^\\d?>?(To|Cc)\\s?:", Pattern.CASE_INSENSITIVE);

	public static void main(String[] args) {
		// The standalone flag picks a cache built from the robot cache directory instead of the
		// default cache, and turns off the per-resume cache update check.
		boolean standalone = Application.getEnvironmentType().equals("");
		options = new Options(standalone);
		logger = new Logger();
		// The first option that setOption rejects prints its message and ends the process with
		// status 1, so no later argument is read.
		for (int i = 0; i < args.length; i++) {
			try {
				options.setOption(args[i]);
			} catch (Exception e) {
				System.out.println(e.getMessage());
				System.exit(1);
			}
		}

		// Cache mode only creates the cache directory and builds the cache with the true flag,
		// then exits without touching any resume.
		if (options.isCacheMode()) {
			new File(options.getRobotCacheDir()).mkdirs();
			cache = new Cache(options.getRobotCacheDir() + "/", true);
			System.exit(0);
		}
		if (standalone)
			cache = new Cache(options.getRobotCacheDir() + "/", false);
		else
			cache = new Cache();

		Resumes resumes = new Resumes();
		Resume r;
		// Each resume is deleted after processing, including when its parse returned null and
		// processResume returned early.
		while ((r = resumes.nextResume()) != null) {
			if (!standalone)
				cache.checkForCacheUpdates();
			processResume(r);
			resumes.deleteCurrentResume();
		}
	}

	static void processResume(Resume r) {
		// teamid is set before parsing because checkDuplicate reads the static field instead of
		// taking it as an argument.
		teamid = getTeamID(r);
		Hashtable x = r.processResume(getParseOption());
		if (x == null)
			return;
		logger.writeLog("Info: Team ID = " + teamid);
		// Keys go through a TreeSet because Hashtable iteration order is not defined, so the log
		// lists fields alphabetically; array values log one line per element, nested tables one
		// line per sorted name.
		for (Iterator i = new TreeSet(x.keySet()).iterator(); i.hasNext();) {
			String key = (String) i.next();
			Object value = x.get(key);
			if (value instanceof Object[]) {
				Object[] values = (Object[]) value;
				for (int j = 0; j < values.length; j++)
					logger.writeLog("Info: " + key + "[" + j + "] = " + describe(values[j]));
			} else if (value instanceof Hashtable) {
				for (Iterator k = new TreeSet(((Hashtable) value).keySet()).iterator(); k.hasNext();) {
					Object name = k.next();
					logger.writeLog("Info: " + key + "[" + name + "] = " + ((Hashtable) value).get(name));
				}
			} else {
				logger.writeLog("Info: " + key + " = " + value);
			}
		}
		// A teamid of 0 means getTeamID found no matching address, so no duplicate check is made.
		if (!options.isTesting() && teamid != 0)
			checkDuplicate(r, x);
	}

	static String describe(Object o) {
		if (o instanceof EducationToken) {
			EducationToken e = (EducationToken) o;
			return e.degree + ", " + e.school + ", " + e.year + ", " + e.major;
		}
		if (o instanceof WorkExperience) {
			WorkExperience w = (WorkExperience) o;
			// Only the first line of the work experience text is logged.
			return w.start + " - " + w.end + ": " + Util.splitLines(w.getText())[0];
		}
		return String.valueOf(o);
	}

	/**
	 * Scans header lines until isHeader is false; every address on a To/Cc line is tested against
	 * each team in cache.teamidsemails, and the first match wins, otherwise 0.
	 */
	static long getTeamID(Resume r) {
		for (int i = 0; r.isHeader(i); i++) {
			if (!TO_HEADER.matcher(r.getLine(i)).find())
				continue;
			Matcher m = Parser.EMAIL.matcher(r.getLine(i));
			while (m.find()) {
				for (Enumeration e = cache.teamidsemails.keys(); e.hasMoreElements();) {
					Long id = (Long) e.nextElement();
					if (cache.isEmail(m.group(1), m.group(2), id))
						return id.longValue();
				}
			}
		}
		return 0;
	}

	static int getParseOption() {
		if (!options.isTesting())
			return 4 | 8 | 32 | 16384 | 134217728 | 268435456;
		int option = 0;
		if (options.isTestingNameAddress())
			option |= 2;
		if (options.isTestingPhone())
			option |= 1;
		if (options.isTestingEmail())
			option |= 4;
		if (options.isTestingResumeSource())
			option |= 8;
		if (options.isTestingEducation())
			option |= 32;
		if (options.isTestingWorkExperience())
			option |= 16;
		return option;
	}

	static void checkDuplicate(Resume r, Hashtable x) {
		CandidateData data = new CandidateData(0);
		data.teamid = teamid;
		data.email = (String) x.get("Email");
		// Missing names become "Unknown", while the other absent fields stay null.
		data.first_name = x.containsKey("FirstName") ? (String) x.get("FirstName") : "Unknown";
		data.last_name = x.containsKey("LastName") ? (String) x.get("LastName") : "Unknown";
		data.home_phone = (String) x.get("HomePhone");
		data.work_phone = (String) x.get("WorkPhone");
		data.cell_phone = (String) x.get("CellPhone");
		data.address1 = (String) x.get("Address1");
		data.address2 = (String) x.get("Address2");
		data.city = (String) x.get("City");
		data.state = (String) x.get("State");
		data.zipcode = (String) x.get("ZipCode");
		if (x.containsKey("Education"))
			data.education = (Education[]) x.get("Education");
		if (x.containsKey("WorkExperience"))
			data.work_experience = (WorkExperience[]) x.get("WorkExperience");

		String text = "";
		for (int i = 0; i < r.getLength(); i++)
			text += r.getLine(i) + "\r\n";
		data.resume = new DocumentObjectResume(0, "TEXT", "Resume", null);
		data.resume.PlainText = text;
		// A resume with no date gets creation time 0.
		data.resume.setDateCreated(r.getResumeDate() == null ? 0 : r.getResumeDate().getTime());
		if (x.containsKey("ResumeSourceFlag"))
			data.resume.ResumeSourceFlag = ((Integer) x.get("ResumeSourceFlag")).intValue();
		data.resume.ResumeSource = (String) x.get("ResumeSource");

		Vector decisions = new TextDiff().isDuplicate(data, 2, 6);
		for (int i = 0; i < decisions.size(); i++) {
			Object d = decisions.get(i);
			// Vector entries are records marked for deletion, logged from positions 2, 3 and 7;
			// any Integer other than the junk or duplicate codes is logged as insert.
			if (d instanceof Vector) {
				Vector v = (Vector) d;
				logger.writeLog("Info: Marked for deletion - candidate #" + v.get(2) + ", document #" + v.get(3)
						+ ", global id " + v.get(7));
			} else if (((Integer) d).intValue() == TextDiff.JUNK_EMAIL) {
				logger.writeLog("Info: Decision = junk");
			} else if (((Integer) d).intValue() == TextDiff.DUPLICATE_EMAIL) {
				logger.writeLog("Info: Decision = duplicate");
			} else {
				logger.writeLog("Info: Decision = insert");
			}
		}
	}

	public static ResultSet getResultSet(String sql) {
		try {
			// One connection is opened lazily and reused; the URL comes from the system property
			// "dsn.<name>", falling back to PostgreSQL on localhost. On any failure null is
			// returned, and a connection that failed to open is tried again on the next call.
			if (connection == null) {
				String dsn = options.getDSN();
				connection = DriverManager.getConnection(System.getProperty("dsn." + dsn, "jdbc:postgresql://localhost/" + dsn));
			}
			return connection.createStatement().executeQuery(sql);
		} catch (Exception e) {
			logger.writeLog("Error: can not read from data source " + options.getDSN() + "!");
			e.printStackTrace();
			return null;
		}
	}
}
