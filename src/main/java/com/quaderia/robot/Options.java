/*
 * Holds the program's command-line settings. Each argument string goes through setOption, which
 * parses it case-insensitively and sets flags, names or ID ranges, and throws on text it does not
 * recognize. Getters then expose the flags and build directory paths from a fixed base chosen by
 * the operating-system name read in the constructor. The -update and -updateSQL options exclude
 * each other, so whichever comes second is rejected. Several options also force silent mode, and
 * -help prints usage and terminates the process.
 */
package com.quaderia.robot;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Options
{
	/**
	 * Set from the os.name system property in the constructor; isUnix looks only at its first
	 * three characters.
	 */
	private String osversion = "";
	private boolean silent = false;
	private boolean debug = false;
	/**
	 * Data source name; it stays "Skill" unless a -dsn option supplies a name without whitespace.
	 */
	private String dsn = "Skill";
	private boolean test = false;
	private boolean test_name_address = false;
	private boolean test_phone = false;
	private boolean test_email = false;
	private boolean test_resume_source = false;
	private boolean test_education = false;
	private boolean test_experience = false;
	private boolean update = false;
	/**
	 * Non-empty only after a matched -updateSQL option; the -update branch checks it to refuse the
	 * combination.
	 */
	private String update_SQL = "";
	/**
	 * Bounds parsed from -update:min-max; both stay 0 without that option.
	 */
	private int update_ID_Min = 0;
	private int update_ID_Max = 0;
	/**
	 * Digits from -instance, appended to the default inbox path; empty means no suffix.
	 */
	private String instance = "";
	/**
	 * Explicit inbox from -inbox; while it is empty, getRobotInDir builds the path from the base
	 * and the instance.
	 */
	private String inbox = "";
	private boolean mailroot = false;
	private boolean batch = false;
	/**
	 * Log file name; -batch switches it from "Robot" to "Batch".
	 */
	private String logfile = "Robot";
	private boolean stand_alone = false;
	private boolean cache_mode = false;
	
	/**
	 * Reads the OS name once, so every path getter afterwards resolves against the same base.
	 */
	public Options(boolean pstand_alone)
	{
		stand_alone = pstand_alone;
		osversion = java.lang.System.getProperty("os.name");
	}
	
	public boolean isUnix()
	{
		
		// Case-insensitive test of the first three characters: "Windows 10" gives false, while any
		// name not starting with win, such as "Linux", counts as Unix.
		if (osversion.regionMatches(true, 0, "win", 0, 3)) {
			return false;
		}
		return true;
	}
	public boolean isWindows()
	{
		return (!isUnix());
	}
	
	public boolean isStandAlone()
	{
		return stand_alone;
	}
	
	
	public boolean isDebug()
	{
		return debug;
	}

	public boolean isCacheMode()
	{
		return cache_mode;
	}
	
	public boolean isTesting()
	{
		return test;
	}

	public boolean isTestingNameAddress()
	{
		return test_name_address;
	}

	public boolean isTestingResumeSource()
	{
		return test_resume_source;
	}

	public boolean isTestingPhone()
	{
		return test_phone;
	}

	public boolean isTestingEmail()
	{
		return test_email;
	}

	public boolean isTestingEducation()
	{
		return test_education;
	}

	public boolean isTestingWorkExperience()
	{
		return test_experience;
	}

	public boolean isUpdate()
	{
		return update;
	}

	/**
	 * Fixed root for the Robot directories, picked by isWindows; the directory getters append a
	 * subfolder to it, except when getRobotInDir returns an explicit inbox.
	 */
	private String getRobotBase()
	{
		if (isWindows()) {
			return "c:/program files/robot";
		}
		else
			return "/export/home/robot";
	}
	
	public String getUpdateSQL()
	{
		return update_SQL;
	}

	public int getUpdateIDMin()
	{
		return update_ID_Min;
	}

	public int getUpdateIDMax()
	{
		return update_ID_Max;
	}

	
	public String getRobotBinDir()
	{
		return getRobotBase() + "/bin";
	}
	
	public String getRobotInDir()
	{
		// With no -inbox, the instance digits are appended directly: instance "2" on Unix gives
		// "/export/home/robot/in2", and no instance gives "/export/home/robot/in". An explicit
		// inbox is returned as given and ignores the instance.
		if (inbox.equals(""))
		{
			return getRobotBase() + "/in" + instance;
		}
		return inbox;
	}

	public String getRobotOutDir()
	{
		return getRobotBase() + "/out";
	}
	
	public String getRobotLogDir()
	{
		return getRobotBase() + "/log";
	}

	public String getRobotLogFileName()
	{
		return logfile;
	}

	public String getRobotCacheDir()
	{
		return getRobotBase() + "/cache";
	}

	public String getRobotNotificationDir()
	{
		return getRobotBase() + "/notification";
	}
	
	public String getRobotResumeDir()
	{
		// Same path as getRobotOutDir.
		return getRobotBase()+ "/out";
	}

	
	public String getDSN()
	{
		return dsn;
	}
	
	/**
	 * Call once per command-line argument; settings accumulate across calls, and any text that
	 * parseOption rejects becomes an Exception naming that text.
	 */
	public void setOption(String option_text) throws Exception
	{
		if (!parseOption(option_text))
			throw new Exception("Unrecognized Option: "+option_text);
	}
	
	/**
	 * Returns true when the text was recognized and applied, false otherwise. Bare flags are
	 * compared whole, ignoring case. Valued options are first picked by a case-insensitive prefix
	 * and then checked in full by a regex, so a known prefix with a bad value also yields false.
	 */
	private boolean parseOption(String option_text)
	{
		if (option_text.equalsIgnoreCase("-help"))
		{
			// writeHelpText ends the process, so later arguments are never processed.
			writeHelpText();
		}
		else if (option_text.equalsIgnoreCase("-debug"))
		{
			debug = true;
		}
		else if (option_text.equalsIgnoreCase("-silent"))
		{
			silent = true;
		}
		else if (option_text.regionMatches(true, 0, "-dsn:", 0, 5))
		{
			// \S+ rejects an empty or whitespace-containing name: "-dsn:" returns false and dsn
			// keeps its previous value.
			Pattern p = Pattern.compile("^-dsn:(\\S+)$", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(option_text);
			if (m.matches()) {
				dsn = m.group(1);
			}
			else { 
				return false;
			}
		} 
		else if (option_text.regionMatches(true, 0, "-test:", 0, 6))
		{
			String test_case = "";
			Pattern p = Pattern.compile("^-test:(\\S+)$", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(option_text);
			if (m.matches()) {
				test_case = m.group(1);
				// Component names match ignoring case; repeated -test options stack, each one
				// turning on one more flag.
				if (test_case.equalsIgnoreCase("NameAddress")) {
					test_name_address = true;
				}
				else if (test_case.equalsIgnoreCase("Phone")) {
					test_phone = true;
				}
				else if (test_case.equalsIgnoreCase("Email")) {
					test_email = true;
				}
				else if (test_case.equalsIgnoreCase("ResumeSource")) {
					test_resume_source = true;
				}
				else if (test_case.equalsIgnoreCase("Education")) {
					test_education = true;
				}
				else if (test_case.equalsIgnoreCase("WorkExperience")) {
					test_experience = true;
				}
				else
					return false;	
				// Reached only for a known component, so an unknown name returns false and leaves
				// test unchanged.
				test = true;
			}
			else { 
				return false;
			}
		}
		else if (option_text.regionMatches(true, 0, "-update:", 0, 8)) {
			// The eight-character prefix "-update:" does not match "-updateSQL:", whose eighth
			// character is S, so that option falls through to the next branch. The regex needs two
			// digit runs joined by a hyphen: "-update:100-250" gives a min of 100 and a max of
			// 250.
			Pattern p = Pattern.compile("^-update:(\\d+)-(\\d+)$", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(option_text);
			if (m.matches()) {
				try
				{
					// \d+ accepts digit runs beyond int range, such as eleven digits, which throw
					// here and are reported as unrecognized.
					update_ID_Min = Integer.parseInt(m.group(1));
					update_ID_Max = Integer.parseInt(m.group(2));
				}
				catch (NumberFormatException nfe)
				{
					return false;
				}
				// Together with the update check in the next branch, this refuses the combination
				// in either order; this one catches -updateSQL given first.
				if (!update_SQL.equals(""))
				{
					System.out.println("Error: Can not specify both -update and -updateSQL option!");
					return false;					
				}
				update = true;
				// Update mode forces silent, as -updateSQL and -batch also do.
				silent = true;
			}
			else { 
				return false;
			}
		}
		else if (option_text.regionMatches(true, 0, "-updateSQL:", 0, 11))
		{
			// Everything after the colon, spaces included, is kept as the SQL text.
			Pattern p = Pattern.compile("^-updateSQL:(.+)$", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(option_text);
			if (m.matches()) {
				// special SQL
				if (update)
				{
					System.out.println("Error: Can not specify both -updateSQL and -update option!");
					return false;					
				}
				update_SQL = m.group(1);
				silent = true;
				update = true;
			}
		}
		else if (option_text.regionMatches(true, 0, "-instance:", 0, 10)) {
			// Only digits are accepted, for example "-instance:2".
			Pattern p = Pattern.compile("^-instance:(\\d+)$", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(option_text);
			if (m.matches()) {
				instance = m.group(1);
			}
			else { 
				return false;
			}
		}
		else if (option_text.regionMatches(true,0,"-inbox:",0,7)) {
			// .+ keeps the whole remainder, so the directory may contain spaces.
			Pattern p = Pattern.compile("^-inbox:(.+)$", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(option_text);
			if (m.matches()) {
				inbox = m.group(1);
			}
			else { 
				return false;
			}
		}
		else if (option_text.equalsIgnoreCase("-mailroot")) {
			mailroot = true;
		}
		else if (option_text.equalsIgnoreCase("-batch")) {
			// Batch mode also forces silent and renames the log file.
			batch = true;
			silent = true;
			logfile = "Batch";
		}
		else if (option_text.equalsIgnoreCase("-cachemode")) {
			cache_mode = true;
		}
		else	return false;
				
		return true;
		
	}
	
	/**
	 * Prints the fixed usage banner and exits with status 0, so it never returns to its caller.
	 */
	void writeHelpText()
	{
		System.out.println("#################################################################################");
		System.out.println("#                                                                               #");
		System.out.println("# Robot Requirement : JDK 1.4 or higher from java.sun.com\t\t\t#");
		System.out.println("# Usage\t\t    : Robot [-help] [-debug] [-silent] [-dsn:dsnname]\t\t#");
		System.out.println("#\t\t\t[-test:component] [-update:id-id] [-mailroot] [-batch]\t#");
		System.out.println("#\t\t\t[-updateSQL:\"your SQL statement\"]\t\t\t#");
		System.out.println("#\t\t\t[-instance:instancenumber] [-inbox:\"inbox directory\"]\t#");
		System.out.println("#\t\t\t\t\t\t\t\t\t\t#");
		System.out.println("# Note\t\t    : All options are optional. Default will be used if none\t#");
		System.out.println("#\t\t      provided\t\t\t\t\t\t\t#");
		System.out.println("#\t      -help : print this help message and exits\t\t\t\t#");
		System.out.println("#\t     -debug : print and log debug messages instead of minimal\t\t#");
		System.out.println("#\t\t      production level messages. Please note that -debug\t#");
		System.out.println("#\t\t      DOES NOT impliy -silent and emails WILL be sent.\t\t#");
		System.out.println("#\t     -batch : When batch mode is enabled, only resumes with at least 1  #");
		System.out.println("#\t\t      skill is logged. Resumes without any skills are ignored.  #");
		System.out.println("#\t\t      Please note that -silent is implied automatically if the  #");
		System.out.println("#\t\t      batch option is used.\t\t\t\t\t#");
		System.out.println("#\t\t      *** NOT IMPLEMENTED IN JAVA VERSION\t\t\t#");
		System.out.println("#\t    -silent : Disable sending email replies to candidates and sending\t#");
		System.out.println("#\t\t      email notices to recruiters regarding matching candidates\t#");
		System.out.println("#\t\t      Default is send emails\t\t\t\t\t#");
		System.out.println("#\t\t      Please note that -silent is implied automatically if any  #");
		System.out.println("#\t\t      one of the -update options and -test options are used.\t#");
		System.out.println("#\t\t      *** NOT IMPLEMENTED IN JAVA VERSION\t\t\t#");
		System.out.println("#\t       -dsn : Use alternate dsn name instead of default \"Skill\"\t\t#");
		System.out.println("#\t      -test : Execute only the \"component\" specified and nothing else\t#");
		System.out.println("#\t\t      Valid components: NameAddress, Phone, Email, Education,\t#");
		System.out.println("#\t\t      ResumeSource, WorkExperience\t\t\t\t#");
		System.out.println("#\t\t      Please use exact case since Perl is case sensitive\t#");
		System.out.println("#\t\t      Please note that you can \"stack\" -test options\t\t#");
		System.out.println("#\t    -update : Instead of reading files from the Robot in directory,\t#");
		System.out.println("#\t\t      read resume from candidate id to id for update\t\t#");
		System.out.println("#\t -updateSQL : Instead of reading files from the Robot in directory,\t#");
		System.out.println("#\t\t      read resumes specified by the SQL statement following the #");
		System.out.println("#\t\t      updateSQL option. Note that the SQL statement must        #");
		System.out.println("#                     the the field \"CandidateID\". Please note that you can not\t#");
		System.out.println("#\t\t      use both -update and -updateSQL options\t\t\t#");
		System.out.println("#\t  -instance : The instance number i.e. 1, 2, ... default is none\t#");
		System.out.println("#\t\t      Note the instance affect the inbox directory\t\t#");
		System.out.println("#\t\t***** This has not been tested yet... do not use this option...\t#");
		System.out.println("#\t\t      *** NOT IMPLEMENTED IN JAVA VERSION\t\t\t#");
		System.out.println("#\t     -inbox : The directory where the incoming files are located. By\t#");
		System.out.println("#\t\t      default it is \"C:\\Program Files\\Robot\\In\" or In1, In2 ... #");
		System.out.println("#\t\t      according the -instance switch.\t\t\t\t#");
		System.out.println("#\t  -mailroot : Carbon copy all outgoing email to the root account\t#");
		System.out.println("#\t\t      *** NOT IMPLEMENTED IN JAVA VERSION\t\t\t#");
		System.out.println("#\t -cachemode : Gather cache information (name & zipcode) from database\t#");
		System.out.println("#\t\t      and exits after gathering is complete.\t\t\t#");
		System.out.println("#\t\t\t\t\t\t\t\t\t\t#");
		System.out.println("# Examples Of Usage :\t\t\t\t\t\t\t\t#");
		System.out.println("# \t     robot -instance:1 -inbox:\"C:\\program files\\Robot\\In\" -silent\t#");
		System.out.println("#\t     robot -dsn:skilla -debug -updateSQL:\"Select ID as CandidateID\t#");
		System.out.println("#\t\t from tCandidate WHERE ID>14288\"\t\t\t        #");
		System.out.println("#\t\t\t\t\t\t\t\t\t\t#");
		System.out.println("#################################################################################");
		System.exit(0);
	}
	
}
