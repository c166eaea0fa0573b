/*
 * Builds and holds the robot's in-memory lookup data (names, places, team contacts, resume
 * sources, company names, job titles) and answers parsing questions against it. Data comes either
 * from a remote cache server over RMI, which is asked to populate a key from an administrator
 * servlet when the key is missing, or from a local serialized file that dumpCache writes and
 * getCacheFromFile reads back in the same fixed order. After each reload, derived regex patterns
 * for state names, company names and job titles are recompiled, and Robot's static date_last_*
 * fields record each key's server timestamp. checkForCacheUpdates compares those timestamps to
 * reload only the keys that changed; the query methods then read the current tables, mostly keyed
 * by team id and upper-cased strings.
 */
package com.quaderia.robot;

import com.quaderia.shared.Application;
import com.quaderia.shared.CacheServer_Stub;
import com.quaderia.shared.NamedServer;
import com.quaderia.shared.URLCacheLoader;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each data table is replaced as a whole by its load_* method or by the file reader, so query
 * methods always see either the old table or the new one, never a partly filled one.
 */
public class Cache {

	/**
	 * Prefix prepended directly to "robot.cache.dat", so a directory path needs its trailing
	 * separator.
	 */
	String filebase = "";
	
	Connection connection = null;
	/**
	 * Raw Hashtable/Vector/TreeSet types; the element types are fixed only by the casts in the
	 * query methods below.
	 */
	Hashtable wafer_servlets, incompatible_words;
	Vector junk_words, deleteafter_phrases;
	TreeSet ignored_names;
	Hashtable team_ignored_names, team_ignored_emails, first_names, last_names;
	Hashtable states, zipcodes, citystates, resume_sources;
	Hashtable teamidsusers, teamidsuserids, teamidsphones, teamidsemails,teamjunkphones, teamjunkemails, teamidsaddresses, teamsocialnetworkurls, social_networks, company_names;
    String[] job_title;

	String statenames = "";
	/**
	 * Case-insensitive alternation of every state name value, rebuilt by compileStatesPattern
	 * whenever states is replaced.
	 */
	Pattern ALL_STATES_NAMES = null;
	
	/**
	 * Stays null in file mode and in environments that the default constructor does not recognise.
	 */
	CacheServer_Stub cache_server = null;
	
	/**
	 * Selectors for getNameCount; any value other than FIRSTNAME reads the last-name table.
	 */
	final static public int FIRSTNAME = 0;
	final static public int LASTNAME = 1;
	
	/**
	 * Static, so every Cache instance shares one base URL for the loader servlets, and the most
	 * recent constructor to assign it wins.
	 */
	public static String CacheLocation;
	public static String envType="";
	public static String sessionServerServletLocation="";
	
	/**
	 * Connects to the cache server chosen by environment type, fixes the servlet base URL, then
	 * loads every table; any failure ends the process.
	 */
	public Cache() {
		System.out.println("ROBOT: envType : "+Application.getEnvironmentType());
		
		try{	
			envType = Application.getEnvironmentType();
			
			// indexOf(...)==0 accepts any environment name that starts with PRODUCTION, while the
			// other branches need an exact case-insensitive match.
			if ((envType.indexOf("PRODUCTION")==0) || (envType.equalsIgnoreCase("ARIZON"))){
				cache_server = (CacheServer_Stub)
				NamedServer.findService("CacheServer");
				sessionServerServletLocation = Application.getSessionServerServletLocation();
				System.out.println("ROBOT: sessionServerServletLocation: "+sessionServerServletLocation );
				System.out.println("ROBOT: sessionServerServletLocation.indexOf(10.31.): "+String.valueOf(sessionServerServletLocation).indexOf("10.31.") );
                
				// Uses the session server host as the servlet base only when its lower-cased value
				// contains one of the three markers; otherwise a fixed host is used.
				if (sessionServerServletLocation !=  null &&
				      ((sessionServerServletLocation.toLowerCase().indexOf("haproxy") >= 0) || (sessionServerServletLocation.toLowerCase().indexOf("newreport") >= 0)  || (sessionServerServletLocation.toLowerCase().indexOf("tomcat") >= 0) )) {
				    	CacheLocation = "http://"+sessionServerServletLocation;
				}else{
					CacheLocation = "http://10.10.146.150:8000";
				}
				
				 
			}else if (envType.equalsIgnoreCase("INTEGRATION")){
			  // This environment binds the stub through a direct RMI registry URL instead of
			  // NamedServer.findService.
			  cache_server = (CacheServer_Stub)Naming.lookup("//10.10.129.17:23760/CacheServer");  
			  CacheLocation ="http://10.10.139.22:8000";
			}else if (envType.equalsIgnoreCase("PREPROD")){
				cache_server = (CacheServer_Stub)NamedServer.findService("CacheServer");
				CacheLocation = "http://10.10.139.22:8000";
			}
		
		  // For an environment matched by none of the branches, cache_server is still null here,
		  // so this call throws and the catch below exits the process.
		  System.out.println("ROBOT: CacheLocation(cacheserver) : "+cache_server.getLocation());  
		  System.out.println("ROBOT: CacheLocation(tomcat) : "+CacheLocation);  
		  
      // Runs only after both cache_server and CacheLocation are set, because every load_* method
      // uses both.
      reloadAllCache();
    }
    catch (Exception e) {
      // Startup cannot go on without its lookup data, so logging is followed by System.exit(1).
      Robot.logger.writeLog("Error: can not read cache from Cache Server!");
      e.printStackTrace();
      System.exit(1);
    }
  }


  /**
   * When iscreate is false, loads every table from the local file and never contacts the server;
   * when true, fetches everything from the server and writes the file for later offline starts.
   */
  public Cache(String path, boolean iscreate) {

		filebase = path;
		// Example: path "/data/robot/" gives "/data/robot/robot.cache.dat"; without the trailing
		// slash the name is glued onto the last directory name.
		String filename = filebase+"robot.cache.dat";
		try {
			if (!iscreate){
				getCacheFromFile(filename);
			}else{
				cache_server = (CacheServer_Stub)
				NamedServer.findService("CacheServer");
				CacheLocation = "http://" + Application.getSessionServerServletLocation();
				reloadAllCache();
				// Runs after reloadAllCache so that every field written is already filled; a null
				// field would be serialized as null and break the reader's size() logging.
				dumpCache();

			}
		} catch (Exception e) {
			Robot.logger.writeLog("Error: can not read or write cache from " + filename + "!");
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Reads the 24 objects in exactly the order dumpCache writes them; reordering either method
	 * without the other casts the wrong object and ends in ClassCastException and exit.
	 * Robot.date_last_* timestamps are not set on this path.
	 */
	public void getCacheFromFile(String filename) {
		try {


			// Streams are closed only on success; any read or cast failure logs and exits the
			// process.
			FileInputStream fstream = new FileInputStream(filename);
			ObjectInputStream ostream = new ObjectInputStream(fstream);
			wafer_servlets = (Hashtable) ostream.readObject();
			Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + wafer_servlets.size() + " wafer servlets entries.");
			ignored_names = (TreeSet) ostream.readObject();
			Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + ignored_names.size() + " ignored names entries.");
			team_ignored_names = (Hashtable) ostream.readObject();
			Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + team_ignored_names.size() + " teamids for ignored names entries.");
			team_ignored_emails = (Hashtable) ostream.readObject();
			Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + team_ignored_emails.size() + " teamids for ignored emails entries.");
			incompatible_words = (Hashtable) ostream.readObject();
			Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + incompatible_words.size() + " incompatible words entries.");
			junk_words = (Vector) ostream.readObject();
			Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + junk_words.size() + " junk words entries.");
			deleteafter_phrases = (Vector) ostream.readObject();
			Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + deleteafter_phrases.size() + " deleteafter phrases entries.");
			first_names = (Hashtable) ostream.readObject();
			Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + first_names.size() + " first names entries.");
			last_names = (Hashtable) ostream.readObject();
			Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + last_names.size() + " last names entries.");
			states = (Hashtable) ostream.readObject();
			Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + states.size() + " states entries.");
			// Compiled right after states is read because compileStatesPattern iterates states.
			compileStatesPattern();
			citystates = (Hashtable) ostream.readObject();
			Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + citystates.size() + " cities entries.");
			zipcodes = (Hashtable) ostream.readObject();
			Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + zipcodes.size() + " zipcode entries.");
			resume_sources = (Hashtable) ostream.readObject();
			Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + resume_sources.size() + " resume source entries.");
			teamidsphones = (Hashtable) ostream.readObject();
			Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + teamidsphones.size() + " teamids for phones entries.");
			teamidsemails = (Hashtable) ostream.readObject();
			Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + teamidsemails.size() + " teamids for emails entries.");
			teamjunkphones = (Hashtable) ostream.readObject();
			Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + teamjunkphones.size() + " teamids for junk phones entries.");
			teamjunkemails = (Hashtable) ostream.readObject();
			Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + teamjunkemails.size() + " teamids for junk emails entries.");
			teamidsaddresses = (Hashtable) ostream.readObject();
			Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + teamidsaddresses.size() + " teamids for addresses entries.");
			teamidsusers = (Hashtable) ostream.readObject();
			Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + teamidsusers.size() + " teamids for users entries.");
			teamidsuserids = (Hashtable) ostream.readObject();
			Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + teamidsuserids.size() + " teamids for user IDs entries.");
	    teamsocialnetworkurls = (Hashtable)ostream.readObject();
			Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + teamsocialnetworkurls.size() + " social networks urls entries.");
			social_networks = (Hashtable)ostream.readObject();
			Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + social_networks.size() + " teamids for social networks entries.");
      company_names = (Hashtable) ostream.readObject();
      Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + company_names.size() + " for company name entries.");
      // company_names must be set first, since compileCompanyNamePatterns enumerates its keys.
      compileCompanyNamePatterns();
      job_title  = (String[]) ostream.readObject();
      Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + job_title.length + " for job title entries.");
      // job_title must be set first, since compileJobTitlePatterns iterates over the array.
      compileJobTitlePatterns();

			fstream.close();
		
		} catch (Exception e) {
			Robot.logger.writeLog("Error: can not read cache from " + filename + "!");
			e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Serializes all 24 tables in the order getCacheFromFile expects, overwriting any existing
	 * file; a failure exits the process.
	 */
	private void dumpCache() {
		
		String filename = filebase+"robot.cache.dat";

		Robot.logger.writeLog("Info: Dumping memory to " + filename + " ...");

		try {
			
			FileOutputStream fstream = new FileOutputStream(filename);
			ObjectOutputStream ostream = new ObjectOutputStream(fstream);
			// Each table is written as a separate object so that the reader can cast and log them
			// one at a time.
			ostream.writeObject(wafer_servlets);
			ostream.flush();
			ostream.writeObject(ignored_names);
			ostream.flush();
			ostream.writeObject(team_ignored_names);
			ostream.flush();
			ostream.writeObject(team_ignored_emails);
			ostream.flush();
			ostream.writeObject(incompatible_words);
			ostream.flush();
			ostream.writeObject(junk_words);
			ostream.flush();
			ostream.writeObject(deleteafter_phrases);
			ostream.flush();
			ostream.writeObject(first_names);
			ostream.flush();
			ostream.writeObject(last_names);
			ostream.flush();
			ostream.writeObject(states);
			ostream.flush();
			ostream.writeObject(citystates);
			ostream.flush();
			ostream.writeObject(zipcodes);
			ostream.flush();
			ostream.writeObject(resume_sources);
			ostream.flush();
			ostream.writeObject(teamidsphones);
			ostream.flush();
			ostream.writeObject(teamidsemails);
			ostream.flush();
			ostream.writeObject(teamjunkphones);
			ostream.flush();
			ostream.writeObject(teamjunkemails);
			ostream.flush();
			ostream.writeObject(teamidsaddresses);
			ostream.flush();
			ostream.writeObject(teamidsusers);
			ostream.flush();
			ostream.writeObject(teamidsuserids);
			ostream.flush();
			ostream.writeObject(teamsocialnetworkurls);
			ostream.flush();
			ostream.writeObject(social_networks);
			ostream.flush();
			ostream.writeObject(company_names);
			ostream.flush();
			ostream.writeObject(job_title);
			ostream.flush();
			// Closing the file stream without closing the ObjectOutputStream is enough here
			// because each writeObject was followed by flush.
			fstream.close();
		} catch (Exception e) {
			Robot.logger.writeLog("Error: can not dump cache to " + filename + "!");
			e.printStackTrace();
			System.exit(1);
		}
	}
	
	/**
	 * Calls every loader in sequence; the first exception propagates and leaves the later tables
	 * as they were.
	 */
	public void reloadAllCache() 
		throws java.rmi.RemoteException, Exception { 
	  		// states is loaded before anything that reads ALL_STATES_NAMES, and company_names and
	  		// job_title rebuild their own pattern lists inside their loaders.
	  		load_wafer_servlets();
    load_incompatible_words();
    load_junk_words();
    load_deleteafter_phrases();
    load_ignored_names();

    load_team_ignored_names();
    load_team_ignored_emails();
    load_resume_sources();
    load_teamidsusers();
    load_teamidsuserids();
    load_teamidsphones();
    load_teamidsemails();
    load_teamjunkphones();
    load_teamjunkemails();
    load_teamidsaddresses();
    load_zipcodes();
    load_states();
    load_citystates();
    load_first_names();
    load_last_names();
    load_teamsocialnetworkurls();
    load_social_networks();
    load_company_names();
    load_job_title();
	}
	
	/**
	 * Polls the server and reloads only tables whose server timestamp differs from the one stored
	 * on Robot by the previous load. Exceptions are caught here rather than thrown, so a polling
	 * caller keeps running.
	 */
	public void checkForCacheUpdates() {
		try {
		   // A key that is missing on the server is skipped rather than recreated; only load_* at
		   // startup asks the server to populate missing keys.
		   if (cache_server.exists("wafer_servlets") && 
					 (Robot.date_last_wafer_servlets != cache_server.getDateUpdated("wafer_servlets")))
	     load_wafer_servlets();

		   if (cache_server.exists("incompatible_words") && 
	  	   (Robot.date_last_incompatible_words != cache_server.getDateUpdated("incompatible_words")))
	     load_incompatible_words();

		   if (cache_server.exists("junk_words") && 
			     (Robot.date_last_junk_words != cache_server.getDateUpdated("junk_words")))
	     load_junk_words();

		   if (cache_server.exists("deleteafter_phrases") && 
			     (Robot.date_deleteafter_phrases != cache_server.getDateUpdated("deleteafter_phrases")))
	     load_deleteafter_phrases();

		   if (cache_server.exists("ignored_names") && 
					 (Robot.date_last_ignored_names != cache_server.getDateUpdated("ignored_names")))
	     load_ignored_names();

		   if (cache_server.exists("team_ignored_names") && 
					 (Robot.date_last_team_ignored_names != cache_server.getDateUpdated("team_ignored_names")))
	     load_team_ignored_names();

		   if (cache_server.exists("team_ignored_emails") && 
					 (Robot.date_last_team_ignored_emails != cache_server.getDateUpdated("team_ignored_emails")))
	     load_team_ignored_emails();

		   if (cache_server.exists("resume_sources") && 
					 (Robot.date_last_resume_sources != cache_server.getDateUpdated("resume_sources")))
	     load_resume_sources();

		   if (cache_server.exists("teamidsusers") && 
					 (Robot.date_last_teamidsusers != cache_server.getDateUpdated("teamidsusers")))
	     load_teamidsusers();

		   if (cache_server.exists("teamidsuserids") && 
					 (Robot.date_last_teamidsuserids != cache_server.getDateUpdated("teamidsuserids")))
	     load_teamidsuserids();

		   if (cache_server.exists("teamidsphones") && 
					 (Robot.date_last_teamidsphones != cache_server.getDateUpdated("teamidsphones")))
	     load_teamidsphones();

		   if (cache_server.exists("teamidsemails") && 
					 (Robot.date_last_teamidsemails != cache_server.getDateUpdated("teamidsemails")))
	     load_teamidsemails();

		   if (cache_server.exists("teamjunkphones") && 
					 (Robot.date_last_teamjunkphones != cache_server.getDateUpdated("teamjunkphones")))
	     load_teamjunkphones();
		   if (cache_server.exists("teamjunkemails") && 
					 (Robot.date_last_teamjunkemails != cache_server.getDateUpdated("teamjunkemails")))
	     load_teamjunkemails();
		   if (cache_server.exists("teamidsaddresses") && 
					 (Robot.date_last_teamidsaddresses != cache_server.getDateUpdated("teamidsaddresses")))
       load_teamidsaddresses();
		   if (cache_server.exists("zipcodes") && 
					 (Robot.date_last_zipcodes != cache_server.getDateUpdated("zipcodes")))
	     load_zipcodes();

		   if (cache_server.exists("citystates") && 
					 (Robot.date_last_citystates != cache_server.getDateUpdated("citystates")))
	     load_citystates();

		   if (cache_server.exists("states") && 
					 (Robot.date_last_states != cache_server.getDateUpdated("states")))
	     load_states();

		   if (cache_server.exists("first_names") && 
					 (Robot.date_last_first_names != cache_server.getDateUpdated("first_names")))
	     load_first_names();

		   if (cache_server.exists("last_names") && 
					 (Robot.date_last_last_names != cache_server.getDateUpdated("last_names")))
	     load_last_names();

       if (cache_server.exists("teamsocialnetworkurls") &&
           (Robot.date_last_teamsocialnetworkurls != cache_server.getDateUpdated("teamsocialnetworkurls")))
       load_teamsocialnetworkurls();

		   if (cache_server.exists("social_networks") &&
           (Robot.date_last_social_networks != cache_server.getDateUpdated("social_networks")))
       load_social_networks();

       if (cache_server.exists("company_names") &&
           (Robot.date_last_company_names != cache_server.getDateUpdated("company_names")))
       load_company_names();

       // The job title table lives under the upper-case key JOB_TITLES, unlike the lower-case keys
       // used for the other tables.
       if (cache_server.exists("JOB_TITLES") &&
           (Robot.date_last_job_title != cache_server.getDateUpdated("JOB_TITLES")))
       load_job_title();


			
	} catch (Exception e) {
	      // An exception in one reload skips all later checks in this pass; since their stamps
	      // were not updated, those tables are picked up on the next call.
	      Robot.logger.writeLog("Error: can not read cache from Cache Server!");
	      e.printStackTrace();
	      
	      // Rebinds cache_server through NamedServer even in the environment that originally used
	      // Naming.lookup; if that fails too, the old stub stays in place.
	      try {
	    	  Robot.logger.writeLog("Trying to reconnect to Cache Server!");
	    	  cache_server = (CacheServer_Stub)
		        NamedServer.findService("CacheServer");
		        
	      }
	      catch (Exception e2) {
	    	  Robot.logger.writeLog("Error reconnecting to Cache Server!");
		      e2.printStackTrace();      
	      }
	      
	    }	
	}

	/**
	 * Every load_* method follows one sequence: if the server lacks the key, ask
	 * NamedServer.loadAll to fill it from the servlet under CacheLocation; then fetch the table,
	 * record its server timestamp on Robot, and log its size.
	 */
	public void load_wafer_servlets() 
		throws java.rmi.RemoteException, Exception { 
			// The servlet URL depends on CacheLocation, so this works only after a constructor has
			// set it.
			if (!cache_server.exists("wafer_servlets")){
				NamedServer.loadAll("wafer_servlets", 
						new URLCacheLoader(CacheLocation + "/administrator/servlet/GetWaferServletsServlet",
		            new Long(2*3600)), true, envType);
			}
			// The cast fixes the expected type; if the servlet supplies another collection type
			// this throws ClassCastException out to the caller.
			wafer_servlets = (Hashtable) cache_server.get("wafer_servlets");
			// Stored so that checkForCacheUpdates can tell whether the server copy changed since
			// this fetch.
			Robot.date_last_wafer_servlets = cache_server.getDateUpdated("wafer_servlets");
			Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + wafer_servlets.size() + " wafer servlets entries.");
	}
    public void load_incompatible_words()
        throws java.rmi.RemoteException, Exception{
    	if (!cache_server.exists("incompatible_words")){
    		NamedServer.loadAll("incompatible_words", 
            new URLCacheLoader(CacheLocation + "/administrator/servlet/DuplicateGetIncompatibleWordsServlet",
                new Long(30*60)), true, envType);
          }
          incompatible_words = (Hashtable) cache_server.get("incompatible_words");
          Robot.date_last_incompatible_words = cache_server.getDateUpdated("incompatible_words");
          Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + incompatible_words.size() + " incompatible words entries.");
    }
    public void load_junk_words()
        throws java.rmi.RemoteException, Exception{
    	if (!cache_server.exists("junk_words")){
    		NamedServer.loadAll("junk_words", 
            new URLCacheLoader(CacheLocation + "/administrator/servlet/DuplicateGetJunkWordsServlet",
                new Long(30*60)), true, envType);
          }
          junk_words = (Vector) cache_server.get("junk_words");
          Robot.date_last_junk_words = cache_server.getDateUpdated("junk_words");
          Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + junk_words.size() + " junk words entries.");
    }
    public void load_deleteafter_phrases()
        throws java.rmi.RemoteException, Exception{
    	if (!cache_server.exists("deleteafter_phrases")){
    		NamedServer.loadAll("deleteafter_phrases", 
            new URLCacheLoader(CacheLocation + "/administrator/servlet/AdministratorGetDeleteAfterServlet",
                new Long(30*60)), true, envType);
          }
          deleteafter_phrases = (Vector) cache_server.get("deleteafter_phrases");
          Robot.date_deleteafter_phrases = cache_server.getDateUpdated("deleteafter_phrases");
          Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + deleteafter_phrases.size() + " deleteafter phrases entries.");
    }
    public void load_ignored_names()
        throws java.rmi.RemoteException, Exception{
    	if (!cache_server.exists("ignored_names")){
    		NamedServer.loadAll("ignored_names", 
            new URLCacheLoader(CacheLocation + "/administrator/servlet/AdministratorGetRobotIgnoredNamesServlet",
                new Long(2*3600)), true, envType);
          }
          ignored_names = (TreeSet) cache_server.get("ignored_names");
          Robot.date_last_ignored_names = cache_server.getDateUpdated("ignored_names");
          Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + ignored_names.size() + " ignored names entries.");
    }
    public void load_team_ignored_names()
        throws java.rmi.RemoteException, Exception{
    	if (!cache_server.exists("team_ignored_names")){
        NamedServer.loadAll("team_ignored_names", 
            new URLCacheLoader(CacheLocation + "/administrator/servlet/AdministratorGetRobotTeamIgnoredNamesServlet",
                new Long(2*3600)), true, envType);
          }
          team_ignored_names = (Hashtable) cache_server.get("team_ignored_names");
          Robot.date_last_team_ignored_names = cache_server.getDateUpdated("team_ignored_names");
          Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + team_ignored_names.size() + " teamids for ignored names entries.");
    }
    public void load_team_ignored_emails()
        throws java.rmi.RemoteException, Exception{
    	if (!cache_server.exists("team_ignored_emails")){
    		NamedServer.loadAll("team_ignored_emails", 
            new URLCacheLoader(CacheLocation + "/administrator/servlet/AdministratorGetRobotTeamIgnoredEmailsServlet",
                new Long(2*3600)), true, envType);
          }
          team_ignored_emails = (Hashtable) cache_server.get("team_ignored_emails");
          Robot.date_last_team_ignored_emails = cache_server.getDateUpdated("team_ignored_emails");
          Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + team_ignored_emails.size() + " teamids for ignored emails entries.");
    }
    public void load_resume_sources()
        throws java.rmi.RemoteException, Exception{
    	if (!cache_server.exists("resume_sources")){
    		NamedServer.loadAll("resume_sources", 
            new URLCacheLoader(CacheLocation + "/administrator/servlet/AdministratorGetRobotResumeSourcesServlet",
                new Long(2*3600)), true, envType);
          }
          resume_sources = (Hashtable) cache_server.get("resume_sources");
          Robot.date_last_resume_sources = cache_server.getDateUpdated("resume_sources");
          Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + resume_sources.size() + " resume source team entries.");
    }
    public void load_teamidsusers()
        throws java.rmi.RemoteException, Exception{
    	if (!cache_server.exists("teamidsusers")){
    		NamedServer.loadAll("teamidsusers", 
            new URLCacheLoader(CacheLocation + "/administrator/servlet/AdministratorGetRobotTeamUsersServlet",
                new Long(2*3600)), true, envType);
          }
          teamidsusers = (Hashtable) cache_server.get("teamidsusers");
          Robot.date_last_teamidsusers = cache_server.getDateUpdated("teamidsusers");
          Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + teamidsusers.size() + " teamids for users entries.");
    }
    public void load_teamidsuserids()
        throws java.rmi.RemoteException, Exception{
    	if (!cache_server.exists("teamidsuserids")){
    		NamedServer.loadAll("teamidsuserids", 
            new URLCacheLoader(CacheLocation + "/administrator/servlet/AdministratorGetRobotTeamUserIDsServlet",
                new Long(2*3600)), true, envType);
          }
          teamidsuserids = (Hashtable) cache_server.get("teamidsuserids");
          Robot.date_last_teamidsuserids = cache_server.getDateUpdated("teamidsuserids");
          Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + teamidsuserids.size() + " teamids for user IDs entries.");
    }
    public void load_teamidsphones()
        throws java.rmi.RemoteException, Exception{
    	if (!cache_server.exists("teamidsphones")){
    		NamedServer.loadAll("teamidsphones", 
            new URLCacheLoader(CacheLocation + "/administrator/servlet/AdministratorGetRobotTeamPhonesServlet",
                new Long(2*3600)), true, envType);
          }
          teamidsphones = (Hashtable) cache_server.get("teamidsphones");
          Robot.date_last_teamidsphones = cache_server.getDateUpdated("teamidsphones");
          Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + teamidsphones.size() + " teamids for phones entries.");
    }
    public void load_teamidsemails()
        throws java.rmi.RemoteException, Exception{
    	if (!cache_server.exists("teamidsemails")){
    		NamedServer.loadAll("teamidsemails", 
            new URLCacheLoader(CacheLocation + "/administrator/servlet/AdministratorGetRobotTeamEmailsServlet",
                new Long(2*3600)), true, envType);
          }
          teamidsemails = (Hashtable) cache_server.get("teamidsemails");
          Robot.date_last_teamidsemails = cache_server.getDateUpdated("teamidsemails");
          Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + teamidsemails.size() + " teamids for emails entries.");
    }
    public void load_teamjunkphones()
        throws java.rmi.RemoteException, Exception{
    	if (!cache_server.exists("teamjunkphones")){
    		NamedServer.loadAll("teamjunkphones", 
            new URLCacheLoader(CacheLocation + "/administrator/servlet/AdministratorGetRobotTeamJunkPhonesServlet",
                new Long(2*3600)), true, envType);
          }
          teamjunkphones = (Hashtable) cache_server.get("teamjunkphones");
          Robot.date_last_teamjunkphones = cache_server.getDateUpdated("teamjunkphones");
          Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + teamjunkphones.size() + " teamids for junk phones entries.");
    }
    public void load_teamjunkemails()
        throws java.rmi.RemoteException, Exception{
    	if (!cache_server.exists("teamjunkemails")){
    		NamedServer.loadAll("teamjunkemails", 
            new URLCacheLoader(CacheLocation + "/administrator/servlet/AdministratorGetRobotTeamJunkEmailsServlet",
                new Long(2*3600)), true, envType);
          }
          teamjunkemails = (Hashtable) cache_server.get("teamjunkemails");
          Robot.date_last_teamjunkemails = cache_server.getDateUpdated("teamjunkemails");
          Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + teamjunkemails.size() + " teamids for junk emails entries.");
    }
    public void load_teamidsaddresses()
        throws java.rmi.RemoteException, Exception{
    	if (!cache_server.exists("teamidsaddresses")){
    		NamedServer.loadAll("teamidsaddresses", 
            new URLCacheLoader(CacheLocation + "/administrator/servlet/AdministratorGetRobotTeamAddressesServlet",
                new Long(2*3600)), true, envType);
          }
          teamidsaddresses = (Hashtable) cache_server.get("teamidsaddresses");
          Robot.date_last_teamidsaddresses = cache_server.getDateUpdated("teamidsaddresses");
          Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + teamidsaddresses.size() + " teamids for addresses entries.");
    }
    /**
     * The Long passed to URLCacheLoader is computed as 7*24*3600 = 604800 here, against 2*3600 =
     * 7200 for most other tables; its meaning is defined by URLCacheLoader.
     */
    public void load_zipcodes()
        throws java.rmi.RemoteException, Exception{
    	if (!cache_server.exists("zipcodes")){
    		NamedServer.loadAll("zipcodes", 
            new URLCacheLoader(CacheLocation + "/administrator/servlet/AdministratorGetRobotZipcodeServlet",
                new Long(7*24*3600)), true, envType);
          }
          zipcodes = (Hashtable) cache_server.get("zipcodes");
          Robot.date_last_zipcodes = cache_server.getDateUpdated("zipcodes");
          Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + zipcodes.size() + " zipcode entries.");
    }
    /**
     * States are stored as a Hashtable whose keys are abbreviations (plain or with a "~country"
     * suffix) and whose values are full names, as getStateNameByAbbrivation and
     * getAbbrevationByStateName read them.
     */
    public void load_states()
        throws java.rmi.RemoteException, Exception{
    	if (!cache_server.exists("states")){
    		NamedServer.loadAll("states", 
            new URLCacheLoader(CacheLocation + "/administrator/servlet/AdministratorGetRobotStatesServlet",
                new Long(2*3600)), true, envType);
          }
          states = (Hashtable) cache_server.get("states");
          Robot.date_last_states = cache_server.getDateUpdated("states");
          Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + states.size() + " states entries.");
          // Rebuilds ALL_STATES_NAMES so that it always matches the table just fetched.
          compileStatesPattern();
    }

    /**
     * Joins every state name value with "|" and compiles it as one case-insensitive alternation.
     * The names are not quoted, so any regex metacharacter in a name acts as syntax.
     */
    void compileStatesPattern() {
          // Join all state names into one "Name1|Name2|..." alternation
          String allstatenames = "";
          for (Enumeration e = states.elements();e.hasMoreElements();){
        	  String statename = (String)(e.nextElement());
        	  allstatenames += statename + "|";
          }
          // Drops the trailing "|"; for values "Ohio","Texas" the string goes from "Ohio|Texas|"
          // to "Ohio|Texas". An empty table leaves "", a pattern that matches at every position.
          if (allstatenames.length() > 0) allstatenames = allstatenames.substring(0, allstatenames.length()-1);
          Robot.logger.writeLog(true,allstatenames);
          ALL_STATES_NAMES = 
    		Pattern.compile(allstatenames, Pattern.CASE_INSENSITIVE);  
    }
	
	// List of US states and their abbreviations.
		String STR_US_STATES = "Alabama|AL|Montana|MT|Alaska|AK|Nebraska|NE|Arizona|AZ|Nevada|NV|Arkansas|AR|New Hampshire|NH|California|CA|New Jersey|NJ|Colorado|CO|New Mexico|NM|Connecticut|CT|New York|NY|Delaware|DE|North Carolina|NC|Florida|FL|North Dakota|ND|Georgia|GA|Ohio|OH|Hawaii|HI|Oklahoma|OK|Idaho|ID|Oregon|OR|Illinois|IL|Pennsylvania|PA|Indiana|IN|"+
		"Rhode Island|RI|Iowa|IA|South Carolina|SC|Kansas|KS|South Dakota|SD|Kentucky|KY|Tennessee|TN|Louisiana|LA|Texas|TX|Maine|ME|Utah|UT|Maryland|MD|Vermont|VT|Massachusetts|MA|Virginia|VA|"+
		"Michigan|MI|Washington|WA|Minnesota|MN|West Virginia|WV|Mississippi|MS|Wisconsin|WI|Missouri|MO|Wyoming|WY";

	        /**
	         * Built from STR_US_STATES, which has to be declared above this field because instance
	         * initializers run in textual order; declared below, it would still be null and the
	         * pattern would contain "null". Group 2 captures the text before the state, group 4
	         * the state or abbreviation, and an optional five-digit ZIP with optional "-dddd" may
	         * follow. No CASE_INSENSITIVE flag is set, so abbreviations must be upper-case.
	         */
	        public Pattern ALL_STATES_WITH_ABBREVIATION = 
			Pattern.compile("(\\s|^)([^\\.;:]*)(\\s|^)("+STR_US_STATES+")(\\s\\d{5}([\\-]\\d{4})?)*([\\s\\.,]|$)");
		/**
		 * Group 3 is the full ZIP, group 4 the five digits and group 5 the optional "-dddd"
		 * suffix. The match must be preceded by whitespace or start of text and followed by
		 * whitespace, '.', ',' or end of text.
		 */
		public Pattern ZIPCODE_US = 
			Pattern.compile("(\\s|^)[^\\.;:]*(\\s|^)((\\d{5})([\\-]\\d{4})?)([\\s\\.,]|$)", Pattern.CASE_INSENSITIVE);
		/**
		 * Upper bound on alternatives per compiled pattern for company names and job titles, which
		 * keeps each single regex bounded in size.
		 */
		private static final int MAX_PATTERN_ITEMS_COUNT = 500;
    
	public void load_citystates()
        throws java.rmi.RemoteException, Exception{
    	if (!cache_server.exists("citystates")){
    		NamedServer.loadAll("citystates", 
            new URLCacheLoader(CacheLocation + "/administrator/servlet/AdministratorGetRobotCityStatesServlet",
                new Long(4*3600)), true, envType);
          }
          citystates = (Hashtable) cache_server.get("citystates");
          Robot.date_last_citystates = cache_server.getDateUpdated("citystates");
          Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + citystates.size() + " cities entries.");
    }
    /**
     * Unlike most loaders, URLCacheLoader is built here without the Long argument.
     */
    public void load_first_names()
        throws java.rmi.RemoteException, Exception{
    	if (!cache_server.exists("first_names")){
    		System.out.println("telling cache server to load its data");
    		
    		NamedServer.loadAll("first_names", 
            new URLCacheLoader(CacheLocation + "/administrator/servlet/AdministratorGetRobotFirstNamesServlet"), true, envType);
          }
          first_names = (Hashtable) cache_server.get("first_names");
          Robot.date_last_first_names = cache_server.getDateUpdated("first_names");
          Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + first_names.size() + " first names entries.");
    }
    public void load_last_names()
        throws java.rmi.RemoteException, Exception{
    	if (!cache_server.exists("last_names")){
    		NamedServer.loadAll("last_names", 
            new URLCacheLoader(CacheLocation + "/administrator/servlet/AdministratorGetRobotLastNamesServlet"), true, envType);
          }
          last_names = (Hashtable) cache_server.get("last_names");
          Robot.date_last_last_names = cache_server.getDateUpdated("last_names");
          Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + last_names.size() + " last names entries.");
    }
    public void load_teamsocialnetworkurls() 
        throws java.rmi.RemoteException, Exception {
      if (!cache_server.exists("teamsocialnetworkurls")) {
        System.out.println("telling cache server to load its teamsocialnetworkurls");
        
        NamedServer.loadAll(
          "teamsocialnetworkurls",
          new URLCacheLoader(
            CacheLocation +
            "/administrator/servlet/GetRobotSocialNetworkURLServlet",new Long(1*3600)),
          true, envType
        );
      }
      teamsocialnetworkurls = (Hashtable)cache_server.get("teamsocialnetworkurls");
      Robot.date_last_teamsocialnetworkurls = cache_server.getDateUpdated("teamsocialnetworkurls");
      Robot.logger.writeLog(
        true,
        "Debug Info: Data retrieved - " +
        teamsocialnetworkurls.size() +
        " social network URLs entries."
      );
    }

	  public void load_social_networks()
        throws java.rmi.RemoteException, Exception{
    	if (!cache_server.exists("social_networks")){
    		System.out.println("telling cache server to load its data");
    		NamedServer.loadAll("social_networks",
            new URLCacheLoader(CacheLocation + "/administrator/servlet/GetRobotSocialNetworkIdentifiersServlet",new Long(2*3600)), true, envType);
    	}
          social_networks = (Hashtable) cache_server.get("social_networks");
          Robot.date_last_social_networks = cache_server.getDateUpdated("social_networks");
          Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + social_networks.size() + " social networks entries.");
    }

  /**
   * Unlike the other loaders, also asks the server to reload when the key exists but holds an
   * empty table.
   */
  public void load_company_names()
        throws java.rmi.RemoteException, Exception{
    	// The size check fetches the whole table from the server once before the real fetch below.
    	if (!cache_server.exists("company_names") || ((Hashtable)cache_server.get("company_names")).size() == 0){
            System.out.println("telling cache server to load company data");
        NamedServer.loadAll("company_names",new URLCacheLoader(CacheLocation + "/administrator/servlet/GetRobotCompanyNameServlet",new Long(7*24*3600)), true, envType);
    	}
          company_names = (Hashtable) cache_server.get("company_names");
          System.out.println("OK. we found company name hashtable size is "+company_names.size());
          Robot.date_last_company_names = cache_server.getDateUpdated("company_names");
          // Rebuilds companyNamePatterns from the new keys before logging.
          compileCompanyNamePatterns();
          Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + company_names.size() + " company names entries.");
    }

    /**
     * Splits company-name keys into case-insensitive patterns of at most MAX_PATTERN_ITEMS_COUNT
     * quoted alternatives each, wrapped so a name must be preceded by whitespace or start and
     * followed by whitespace, '.', ',' or end. Example: 1200 names give patterns of 500, 500 and
     * 200 alternatives.
     */
    void compileCompanyNamePatterns() {
          // Cleared first so that a reload replaces the old patterns rather than adding to them.
          companyNamePatterns.clear();
          // Split the names over several patterns to keep each alternation bounded
          int count=0;
          StringBuilder names=new StringBuilder();
          // Hashtable key order is unspecified, so which names share a pattern can differ between
          // runs.
          Enumeration keys = company_names.keys();
          while(keys.hasMoreElements()){
        	  count++;
        	  names.append(Pattern.quote(keys.nextElement().toString()));
        	  names.append("|");
        	  // count is incremented before this check, so a chunk is flushed exactly when it
        	  // holds 500 names.
        	  if(count==MAX_PATTERN_ITEMS_COUNT){
        		  names.deleteCharAt(names.length()-1);
        		  companyNamePatterns.add(Pattern.compile("(\\s|^)(" +names.toString()+")([\\s\\.,]|$)",Pattern.CASE_INSENSITIVE));
        		  count=0;
        		  names=new StringBuilder();
        	  }
          }
          // Flushes the last partial chunk; an empty table leaves the builder empty, so no pattern
          // is added.
          if(names.length()>1){
        	  names.deleteCharAt(names.length()-1);
    		  companyNamePatterns.add(Pattern.compile("(\\s|^)(" +names.toString()+")([\\s\\.,]|$)",Pattern.CASE_INSENSITIVE));
        	  
          }
    }

  /**
   * Also repopulates when JOB_TITLES exists but is an empty array. The server holds an Object[],
   * which is copied into the String[] the rest of the class uses.
   */
  public void load_job_title()
          throws java.rmi.RemoteException, Exception{
      	if (!cache_server.exists("JOB_TITLES")|| ((Object[])cache_server.get("JOB_TITLES")).length== 0){
              System.out.println("telling cache server to load jobtitle data");
          NamedServer.loadAll("JOB_TITLES",new URLCacheLoader(CacheLocation + "/administrator/servlet/GetRobotJobTitlesServlet",new Long(7*24*3600)), true, envType);
          }
          // Unlike the other loaders, the timestamp is read before the data is fetched.
          Robot.date_last_job_title = cache_server.getDateUpdated("JOB_TITLES");
          Object[] temp= (Object[])cache_server.get("JOB_TITLES");
          // Arrays.copyOf with String[].class throws ArrayStoreException if any element is not a
          // String.
          job_title = Arrays.copyOf(temp, temp.length, String[].class);
          compileJobTitlePatterns();
          Robot.logger.writeLog(true,"Debug Info: Data retrieved - " + temp.length + " job title entries.");
    }

    /**
     * Splits job titles into case-insensitive patterns of quoted alternatives; each title may be
     * followed by any run of " of", " at", " in" or " and" before the closing whitespace, '.', ','
     * or end.
     */
    void compileJobTitlePatterns() {
          jobTitlePatterns.clear();
          int count=0;
          StringBuilder titles=new StringBuilder();
          for(int i=0;i<job_title.length;i++){
        	  titles.append(Pattern.quote(job_title[i]));
        	  titles.append("|");
        	  // count is tested before it is incremented, so with 1200 titles the first pattern
        	  // takes 501 titles, the next 499 and the last 200.
        	  if(count==MAX_PATTERN_ITEMS_COUNT){
        		  titles.deleteCharAt(titles.length()-1);
        		  jobTitlePatterns.add(Pattern.compile("(\\s|^)(" +titles.toString()+")( of| at| in| and)*([\\s\\.,]|$)",Pattern.CASE_INSENSITIVE));
        		  count=0;
        		  titles=new StringBuilder();
        	  }
        	count++;
          }
          // Flushes the remaining titles; an empty array adds no pattern.
          if(titles.length()>1){
        	  titles.deleteCharAt(titles.length()-1);
        	  jobTitlePatterns.add(Pattern.compile("(\\s|^)(" + titles.toString()+")( of| at| in| and)*([\\s\\.,]|$)",Pattern.CASE_INSENSITIVE));
          }
    }

    /**
     * resume_sources maps team id to a Hashtable whose "names" entry maps Integer ids to source
     * names. Returns the trimmed name, or "" when the team, the names table or the id is absent.
     */
    public String getCacheResumeSourceByID(int i, Long teamid)
    {
        Hashtable resumesourcesforthisteamid = (Hashtable)(resume_sources.get(teamid));
    	if (resumesourcesforthisteamid != null) {
			Hashtable resumesourcesnames = (Hashtable)(resumesourcesforthisteamid.get("names"));
			if (resumesourcesnames != null){
				String name = (String)(resumesourcesnames.get(new Integer(i)));				
				if (name != null){ return name.trim(); } else { return ""; }
			}
		}

      return "";
    }
  


	
 /**
  * Any character that is neither a word character nor whitespace nor '|'.
  */
 static final Pattern WEIRD_CHARACTERS=Pattern.compile("[\\W&&[^\\|\\s]]");

	/**
	 * Puts a backslash before every WEIRD_CHARACTERS match so the text can be placed inside a
	 * regex. '|' is kept unescaped, so "C++|C#" becomes "C\+\+|C\#" and stays an alternation.
	 */
	public String fixWeirdCharacters(String s)
	{
		
		Matcher m=WEIRD_CHARACTERS.matcher(s);
		StringBuffer sb=new StringBuffer();
		// quoteReplacement keeps the backslash literal in the output instead of letting
		// appendReplacement treat it as an escape.
		while(m.find())
			m.appendReplacement(sb,Matcher.quoteReplacement("\\"+m.group()));
		m.appendTail(sb);
		return sb.toString();
	
	}
	
    /**
     * For each key word found in the text, checks whether any of its listed incompatible words
     * also occurs; if so, removes every occurrence of the key word. Returns the text unchanged
     * when the table is null.
     */
    public String clearIncompatibleWords(String textfromemail)
    {
    	if (incompatible_words != null){
			for (Enumeration e = incompatible_words.keys(); e.hasMoreElements() ;) {
				String s_orig = (String)(e.nextElement());
				// The original key is kept for the table lookup below, since the escaped form is
				// only for the regex.
				String s=fixWeirdCharacters(s_orig);
				
				// The word must start at a word boundary and be followed by whitespace, a non-word
				// character or end, and that following character is part of the match.
				Pattern WORD=Pattern.compile("\\b"+s+"(\\s|\\W|$)",Pattern.CASE_INSENSITIVE);
				Matcher mm=WORD.matcher(textfromemail);
				
				if(mm.find()){
					// A null list means the word has no incompatible partners and the text is left
					// as is.
					Vector v = ((Vector) (incompatible_words.get(s_orig)));
					
					String totalpattern="";
					if(v!=null){
					if(v.size()>0)
						totalpattern=(String)(v.get(0));
					// Example: list ["Java","Python"] gives "Java|Python", which is escaped and
					// wrapped in \b to test for any of them.
					for(int i=1;i<v.size();i++)totalpattern+="|"+v.get(i);
					totalpattern=fixWeirdCharacters(totalpattern);
					Pattern INCOMPATIBLE=Pattern.compile("\\b"+totalpattern+"\\b",Pattern.CASE_INSENSITIVE);
					Matcher m1=INCOMPATIBLE.matcher(textfromemail);
					
					if(m1.find()){
                       // Removing with WORD also deletes the one character after each occurrence,
                       // so "Manager role" loses "Manager " rather than just "Manager".
                       textfromemail=WORD.matcher(textfromemail).replaceAll("") ;
					}
									
					
				}
					
				
				}

			}
    	}
		return textfromemail;
    }

  /**
   * For each delete-after phrase, removes up to two words that follow it (after optional
   * a/an/the), keeping the phrase itself. Example: phrase "senior", text "senior software engineer
   * wanted" gives "senior wanted".
   */
  public String clearWrongTitles(String text)
    {
        Vector deleteafter = new Vector();
        // The null check reads this instance's field, while the list used below is read from
        // Robot.cache.
        if((deleteafter_phrases != null)){
        deleteafter = Robot.cache.deleteafter_phrases;
            }
              for(int i=0;i<deleteafter.size();i++){
					String s_orig=(String)(deleteafter.get(i));
					String s=fixWeirdCharacters(s_orig);
					
					// Group 1 is the phrase plus any articles; replacing the whole match with
					// group 1 drops the next two words. Dots stop the match, so it does not run
					// past a sentence end.
					Pattern TWOWORDS=Pattern.compile("(\\b"+s+"(([^\\w\\.]+)(a|an|the))*)([^\\w\\.]+)(\\w+)([^\\w\\.]+)(\\w+)\\b",Pattern.CASE_INSENSITIVE);
					// One-word form, used only when the two-word form found nothing in the current
					// text.
					Pattern ONEWORDS=Pattern.compile("(\\b"+s+"(([^\\w\\.]+)(a|an|the))*)([^\\w\\.]+)(\\w+)\\b",Pattern.CASE_INSENSITIVE);
					Matcher m=TWOWORDS.matcher(text);
					StringBuffer sb=new StringBuffer();
					boolean done=false;
					// Each match is replaced with group 1 while the text in between is copied into
					// sb.
					while(m.find())
					{
						done=true;
						m.appendReplacement(sb,Matcher.quoteReplacement(m.group(1)));
					}
					// When TWOWORDS found nothing, sb is still empty, so switching m to the
					// one-word matcher lets appendTail below copy the tail from the matcher that
					// was used.
					if(!done){
							m=ONEWORDS.matcher(text);
							while(m.find())
							{
								m.appendReplacement(sb,Matcher.quoteReplacement(m.group(1)));
							}	
						}
							// The result feeds the next phrase, so later phrases see text already
							// shortened by earlier ones.
							m.appendTail(sb);
							text=sb.toString();
				}
				
				return text;
          }

				
    /**
     * Per-team "addresses" maps compiled Patterns to source ids; the first pattern that fully
     * matches either the domain alone or mailbox@domain wins. Enumeration order is unspecified, so
     * overlapping patterns can give differing ids. Returns -1 when nothing matches.
     */
    public int getCacheResumeSourceByAddress(String mailbox, String station, Long teamid)
    {
        Hashtable resumesourcesforthisteamid = (Hashtable)(resume_sources.get(teamid));
    	if (resumesourcesforthisteamid != null) {
			Hashtable resumesourcesaddresses = (Hashtable)(resumesourcesforthisteamid.get("addresses"));
			if (resumesourcesaddresses != null){

                for (Enumeration e = resumesourcesaddresses.keys(); e.hasMoreElements() ;) {
					Pattern p = (Pattern)(e.nextElement());
					Matcher m = p.matcher(station);
                    Matcher m2 = p.matcher(mailbox+"@"+station);

                    if (m.matches() || m2.matches()) {
                        Integer i=(Integer)(resumesourcesaddresses.get(p));
						return i.intValue();
					}
				}

			}
		}

		return -1;
    }
  
	
    /**
     * Like the address lookup but uses find, so a "ref" pattern only has to occur somewhere in s.
     */
    public int getCacheResumeSourceByRef(String s, Long teamid)
    {
    	Hashtable resumesourcesforthisteamid = (Hashtable)(resume_sources.get(teamid));
		if (resumesourcesforthisteamid != null) {
			Hashtable resumesourcesref = (Hashtable)(resumesourcesforthisteamid.get("ref"));
			if (resumesourcesref != null){
				for (Enumeration e = resumesourcesref.keys(); e.hasMoreElements() ;) {
					Pattern p = (Pattern)(e.nextElement());
					Matcher m = p.matcher(s);					
					if (m.find()) {
						Integer i=(Integer)(resumesourcesref.get(p));
						return i.intValue();
					}
				}
	
			}
		}
		
		return -1;
    }

    /**
     * Tests each source name as a whole word, case-insensitively, in the subject and returns the
     * first id whose name occurs; -1 when none does.
     */
    public int getCacheResumeSourceBySubject(String subject, Long teamid)
    {
        Hashtable resumesourcesforthisteamid = (Hashtable)(resume_sources.get(teamid));
		if (resumesourcesforthisteamid != null) {
			Hashtable resumesourcesnames = (Hashtable)(resumesourcesforthisteamid.get("names"));
			if (resumesourcesnames != null){
				for (Enumeration e = resumesourcesnames.keys(); e.hasMoreElements() ;) {
					Integer i = (Integer)(e.nextElement());

					String s = ((String) resumesourcesnames.get(i)).trim();
					if (s == null) {
						return -1;
					}

					// Pattern.quote makes punctuation in a source name literal before the word
					// boundaries are added.
					Pattern p = Pattern.compile("\\b"+Pattern.quote(s)+"\\b",Pattern.CASE_INSENSITIVE);
					
					Matcher m = p.matcher(subject);
					
					if (m.find()) {
						return i.intValue();
					}
				}
	
			}
		}
		
		return -1;
    }

	/**
	 * Tries the "zip~country" key first, then the bare zip, and returns an empty Vector when
	 * neither exists.
	 */
	public Vector getCitiesByZipCode(String zip, String country) {

        Vector v = (Vector) (zipcodes.get(zip + "~" + country));

        if (v == null)
            v = (Vector) (zipcodes.get(zip));

		if (v == null) return new Vector();

		// Each stored entry packs a two-letter state before the city name: "NYNew York" becomes
		// CityState("New York", "NY").
		String[] city_list = (String[])v.toArray(new String[0]);
		Vector toreturn = new Vector(); 
		for (int i = 0; i < city_list.length; i++)
			toreturn.add(new CityState(city_list[i].substring(2),city_list[i].substring(0,2)));


		return toreturn;
	}

    /**
     * The compound key is upper-cased as a whole, so ("ny","us") looks up "NY~US" before falling
     * back to "NY"; returns null when neither exists.
     */
    public String getStateNameByAbbrivation(String state, String country)
    {
        String toreturn = (String) (states.get((state + "~" + country)
                .toUpperCase()));

        if (toreturn == null)
            toreturn = (String) (states.get(state.toUpperCase()));

		return toreturn;
	}

  /**
   * Names are compared upper-cased, so the set must hold upper-case entries.
   */
  public boolean isIgnoredName(String s)
    {
        if (ignored_names.contains(s.toUpperCase())) return true;
    else{
    	  return false;
    }
    }

    /**
     * Strips WEIRD_CHARACTERS from the name before the upper-case lookup, so "O'Brien" is checked
     * as "OBRIEN".
     */
    public boolean isTeamIgnoredName(String s, Long teamid)
    {
        TreeSet ignorednamesforthisteamid = (TreeSet)(team_ignored_names.get(teamid));
           
        if ((ignorednamesforthisteamid != null)) {
                // strip out special characters before the lookup
                s = WEIRD_CHARACTERS.matcher(s).replaceAll("");
                
            if (ignorednamesforthisteamid.contains(s.toUpperCase())) {
                  return true;
				}
		}

        return false;
    }

    /**
     * Returns 0 when the team or email is unknown; the email is looked up exactly as given, with
     * no case folding.
     */
    public long getRecruiterID(String email, Long teamid){

    long recruiterid = 0;
    Hashtable useridsforthisteamid = (Hashtable) (teamidsuserids.get(teamid));
    if ((useridsforthisteamid != null)) {
            Long RecruiterID = (Long) useridsforthisteamid.get(email);
            if(RecruiterID != null) recruiterid = RecruiterID.longValue();                
        }
    return recruiterid;
  }
    /**
     * Matches a team user when the stored first name is a case-insensitive prefix of firstname and
     * the last names are equal ignoring case.
     */
    public boolean isUserName(String firstname, String lastname, Long teamid)
    {
        Hashtable usersforthisteamid = (Hashtable)(teamidsusers.get(teamid));		
		if (usersforthisteamid != null) {
			String thisuser = "";
			for (Enumeration e = usersforthisteamid.elements(); e.hasMoreElements() ;) {
				Hashtable h = (Hashtable)(e.nextElement());
				thisuser = ((String) h.get("FirstName")).trim();
				// Example: stored "Rob" accepts "Robert", but stored "Robert" rejects "Rob"
				// because it is longer than the input.
				if ((thisuser.length()<= firstname.length()) && 
					(thisuser.equalsIgnoreCase(firstname.substring(0,thisuser.length())))){
					if (((String)(h.get("LastName"))).trim().equalsIgnoreCase(lastname)) return true;
				}
			}
	
		}
		
		return false;
    }

    /**
     * Checks are ordered: a hardcoded exclusion for one team id, then three fixed addresses that
     * always count, then the team's set, where either the full address or the domain alone (both
     * upper-cased) is enough.
     */
    public boolean isEmail(String mailbox, String station, Long teamid)
    {
        String completeemail = mailbox + "@" + station;

        // For this one team id, two fixed addresses return false before any other check.
        if(teamid.longValue()== 271){
         if (completeemail.compareToIgnoreCase( "jobs@client-one.example")==0
             || completeemail.compareToIgnoreCase("postings@client-one.example")==0)
            return false;
        }
        
    	
        TreeSet emailsforthisteamid = (TreeSet)(teamidsemails.get(teamid));
		
        // These three addresses return true for every team, even one with no email table.
        if (completeemail.compareToIgnoreCase("jobs@vendor.example") == 0 ||
                completeemail.compareToIgnoreCase("jobs@vendor-mail.example") == 0 ||
                    completeemail.compareToIgnoreCase("staff@vendor-mail.example") == 0)
            return true;
		if(emailsforthisteamid != null) {

			if (emailsforthisteamid.contains(completeemail.toUpperCase())) return true;
            if (emailsforthisteamid.contains(station.toUpperCase())) return true;
        }
		return false;
	}

    /**
     * Same full-address-or-domain test as isEmail against the team's junk email set, with no fixed
     * exceptions.
     */
    public boolean isJunkEmail(String mailbox, String station, Long teamid){
        String completeemail = mailbox + "@" + station;

        TreeSet emailsforthisteamid = (TreeSet)(teamjunkemails.get(teamid));

        if (emailsforthisteamid != null) {
            if (emailsforthisteamid.contains(completeemail.toUpperCase())) return true;
            if (emailsforthisteamid.contains(station.toUpperCase())) return true;
            }
        return false;
    }

    /**
     * The phone is looked up exactly as given, so it must be stored in the same format.
     */
    public boolean isJunkPhone(String phone, Long teamid){
      TreeSet phonesforthisteamid = (TreeSet)(teamjunkphones.get(teamid));
      if(phonesforthisteamid != null) {
      if (phonesforthisteamid.contains(phone)) return true;
    }
      return false;
  }

    /**
     * Social network URLs are compared upper-cased.
     */
    public boolean isUserSN(String sn,Long teamid){
        TreeSet snforthisteamid = (TreeSet)(teamsocialnetworkurls.get(teamid));
        if(snforthisteamid != null){
            if(snforthisteamid.contains(sn.toUpperCase()))return true;
        }
        return false;
    }
    /**
     * Sender addresses of the form Auto_<digits>@ matched in full and case-sensitively.
     */
    static final Pattern AUTO_JOBDIVA=Pattern.compile("Auto_\\d+@vendor.example");							
    public boolean isAllTeamsEmail(String mailbox, String station, Long teamid)
    {
        String completeemail = mailbox + "@" + station;
        // Auto-generated sender addresses never count as team emails.
        if(AUTO_JOBDIVA.matcher(completeemail).matches())
            return false;

        TreeSet emailsforthisteamid = new TreeSet();
		
		if (completeemail.compareToIgnoreCase("jobs@vendor.example") == 0 || 
                completeemail.compareToIgnoreCase("jobs@vendor-mail.example") == 0||
                    completeemail.compareToIgnoreCase("staff@vendor-mail.example") == 0)
            return true;
  	  		// Stops at the first team set containing the full address or the domain.
  	  		for (Enumeration e = teamidsemails.elements(); e.hasMoreElements() ;) {
				emailsforthisteamid = (TreeSet)(e.nextElement());
				if (emailsforthisteamid != null) {
					if (emailsforthisteamid.contains(completeemail.toUpperCase())) return true;
                    if (emailsforthisteamid.contains(station.toUpperCase())) return true;
					}
			}
		
		return false;
    }

    /**
     * Full address or domain, upper-cased, against the team's ignored email set.
     */
    public boolean isTeamIgnoredEmail(String mailbox, String station, Long teamid)
    {
        String completeemail = mailbox + "@" + station;

    TreeSet ignoredemailsforthisteamid = (TreeSet)(team_ignored_emails.get(teamid));
        if ((ignoredemailsforthisteamid != null)) {
                        if (ignoredemailsforthisteamid.contains(completeemail.toUpperCase())) return true;
                        if (ignoredemailsforthisteamid.contains(station.toUpperCase())) return true;
      }
      
      return false;
    }

    /**
     * Joins all phone values of the team into an alternation without escaping, e.g. "555-1234" and
     * "555-9876" become "555-1234|555-9876". Returns "" for an unknown or empty team.
     */
    public String getPhones(Long teamid)
    {
        String phonepattern = "";
		Hashtable phonesforthisteamid = (Hashtable)(teamidsphones.get(teamid));

		if (phonesforthisteamid != null) {
			for (Enumeration e = phonesforthisteamid.elements(); e.hasMoreElements() ;) {
				String h = ((String) e.nextElement());
                phonepattern = phonepattern + "|" + h;
		    }
		}
		else return phonepattern;
		// Drops the leading "|" that the loop puts before the first value.
		if (phonepattern.length() > 0) phonepattern = phonepattern.substring(1);
		return phonepattern;
	}

    /**
     * Team addresses are grouped by zipcode; address1 matches if any stored address for that
     * zipcode is found in it as a case-insensitive regex, or if a stored entry is the word "all".
     */
    public boolean isAddress(String address1, String zipcode, Long teamid)
    {
        Hashtable addressesforthisteamid = (Hashtable)(teamidsaddresses.get(teamid));

        if (addressesforthisteamid == null) return false;

        if(addressesforthisteamid.get(zipcode) == null) return false;

        String[] correspondingaddress = (String[])((Vector)(addressesforthisteamid.get(zipcode))).toArray(new String[0]);

        if(correspondingaddress == null) return false;

        for (int i = 0; i < correspondingaddress.length; i++) {

            // Escaping keeps '|' and whitespace, so a stored entry can list alternative spellings.
            String thisaddress = fixWeirdCharacters(correspondingaddress[i]);
              Pattern p = Pattern.compile(thisaddress,Pattern.CASE_INSENSITIVE);
                
        Matcher m = p.matcher(address1);
                
        if (m.find() || (thisaddress.compareToIgnoreCase("all") == 0)){
             return true;
            }
        }

    return false;
    }

    /**
     * Returns the stored count for the upper-cased name, or 0 when the name is absent.
     */
    public int getNameCount(String s, int which_name)
    {
        Hashtable h;

        if(which_name == FIRSTNAME)
        h = first_names;
        else h=last_names;

        Integer i;

        if ((i = (Integer) h.get(s.toUpperCase())) != null) return i.intValue();
        else return 0;
    }

    /**
     * Tries "CITY~country" then "CITY", returning the stored Vector itself or a new empty one.
     */
    public Vector getStatesByCity(String s, String country)
    {
        Vector h = (Vector) citystates.get(s.toUpperCase() + "~" + country);

        if (h == null)
            h = (Vector) citystates.get(s.toUpperCase());

        if (h != null)
            return h;
        else
            return new Vector();
    }

  /**
   * These getters return the live tables, which a later reload replaces but does not modify, so a
   * caller keeps a consistent snapshot.
   */
  public Hashtable getSocialNetworksIdentifiers(){
      return social_networks;
  }
    public Hashtable getCompanyNamesHT(){
    return company_names;
  }

  public String[] getJobTitle(){
    return job_title;
  }
  /**
   * Instance initializers run before either constructor body, so these lists already exist when
   * the loaders call the compile methods.
   */
  private ArrayList<Pattern> jobTitlePatterns = new ArrayList<Pattern>();
  public ArrayList<Pattern> getjobTitlePatterns(){
	  return jobTitlePatterns;
  }
  
  /**
   * Filled only by compileCompanyNamePatterns, which clears it first.
   */
  private ArrayList<Pattern> companyNamePatterns=new ArrayList<Pattern>();
  public ArrayList<Pattern> getcompanyNamePatterns(){
	  return companyNamePatterns;
  }
  
  /**
   * Reverse lookup over the states table: returns the first key whose name equals statename
   * ignoring case, or null. The key comes back as stored, which can be the plain or the "~country"
   * form.
   */
  public String getAbbrevationByStateName(String statename) {
    String value=null;
    for(Enumeration e=states.keys();e.hasMoreElements();){
      Object key=e.nextElement();
      value = (String)(states.get(key));
      if (value.equalsIgnoreCase(statename)) return (String) key;
    }
    return null;
  }
}
