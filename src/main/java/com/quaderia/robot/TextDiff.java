/*
 * Decides whether an incoming candidate resume should be inserted, rejected as junk, or treated as
 * a duplicate of resumes already stored for the same team and email. isDuplicate first chooses the
 * servlet base URLs from DBflag and runs the junk tests (inquiry marker patterns and cached junk
 * words). It then fetches the stored documents through a servlet and compares each one by source
 * flag, creation date, work experience and, where needed, the full text with mail headers
 * stripped. Its result Vector always ends with a status Integer, and any deletion-request Vectors
 * for stored resumes the new one supersedes come before it. The servlet locations are static and
 * shared by all instances, while the header fields are per-instance state that removeHeader fills
 * and getHeaderInfo and markDuplicate read.
 */
package com.quaderia.robot;

import com.quaderia.candidate.CandidateData;
import com.quaderia.candidate.DocumentObjectResume;
import com.quaderia.shared.ServletTransporter;

import java.util.Date;
import java.util.Vector;
import java.util.regex.Pattern;

public class TextDiff {

    //============================== Declaration of parsing expressions ============================
    static final Pattern NONWORD_CHARACTER = Pattern.compile("\\W+");
    /**
     * Turns HTML-escaped ampersands back into "&" in the email lines that removeHeader sorts into
     * header and body.
     */
    static final Pattern AMP_REGEX = Pattern.compile("&amp;", Pattern.CASE_INSENSITIVE);
    /**
     * The dash and underscore patterns collapse runs of two or more into one character, so "-----"
     * and "--" normalize to the same line before comparison.
     */
    static final Pattern DASH_REGEX = Pattern.compile("-{2,}");
    static final Pattern UNDERSCORE_REGEX = Pattern.compile("_{2,}");
    /**
     * A first line matching HEADER1 or HEADER2 marks the text as an email; the optional leading
     * digit and ">" also let quoted lines such as ">From" or "1>Received" count.
     */
    static final Pattern HEADER1 = Pattern.compile("^\\d?>?(From|Received)", Pattern.CASE_INSENSITIVE);
    static final Pattern HEADER2 = Pattern.compile("^\\d?>?(Return-Path:|X-[A-Z].*:)", Pattern.CASE_INSENSITIVE);
    /**
     * The From, To and Subject patterns let getHeaderInfo strip the label, with or without a
     * following space or colon, and keep only the value.
     */
    static final Pattern FROM_HEADER = Pattern.compile("^\\d?>?(From)\\s?:?", Pattern.CASE_INSENSITIVE);
    static final Pattern TO_HEADER = Pattern.compile("^\\d?>?(To)\\s?:?", Pattern.CASE_INSENSITIVE);
    static final Pattern SUBJECT_HEADER = Pattern.compile("^\\d?>?(Subject)\\s?:?", Pattern.CASE_INSENSITIVE);
    static final Pattern QUOTES = Pattern.compile("'|\"",Pattern.CASE_INSENSITIVE);

    /**
     * Longer alternatives come first, so "\r\r\n" is one break; with "\r\n" tried first it would
     * split into two breaks and leave a spurious empty line.
     */
    public static final Pattern CRLF = Pattern.compile("\\r\\r\\n|\\r\\n|\\r|\\n");

    /**
     * Marker phrases checked by isCandidateInquiry; a match shows the text is a job-application
     * notice, which spares a sparsely parsed resume from the junk rule.
     */
    public static final Pattern DICE1 = Pattern.compile("another\\scandidate\\sbrought\\sto\\syou\\sby\\sdice",Pattern.CASE_INSENSITIVE);
	public static final Pattern TOTALJOBS1 = Pattern.compile("(Candidate\\s*alert\\s*for\\s*Saved\\s*search)|(Suitable\\s*application\\s*for\\s*)",Pattern.CASE_INSENSITIVE);
	public static final Pattern CAREERBUILDER1 = Pattern.compile("cover\\s*letter|attachements",Pattern.CASE_INSENSITIVE);
	public static final Pattern CAREERBUILDER2 = Pattern.compile("contact\\s*information", Pattern.CASE_INSENSITIVE);
	public static final Pattern CAREERBUILDER3 = Pattern.compile("job\\s*information", Pattern.CASE_INSENSITIVE);
	/**
	 * Unlike the patterns around it, this one is case-sensitive and needs a job number in the
	 * exact form of two digits, a dash and five digits.
	 */
	public static final Pattern CAREERBUILDER4 = Pattern.compile("Subject:\\sApplication\\sfor\\s\\d\\d-\\d\\d\\d\\d\\d\\s-\\s");
	public static final Pattern CAREERBUILDER5 = Pattern.compile("CareerBuilder\\sJob\\sApplication\\s*:\\s*\\d\\d-\\d\\d\\d\\d\\d");
	public static final Pattern GULFS1 = Pattern.compile("(application\\sfor\\sthe\\sposition)|(Response\\sto\\syour\\sJob)", Pattern.CASE_INSENSITIVE);
	public static final Pattern ZIPRECRUITER1 = Pattern.compile("(job\\sposted\\sthrough\\sziprecruiter)", Pattern.CASE_INSENSITIVE);
	public static final Pattern ZIPRECRUITER2 = Pattern.compile("(created\\son\\sziprecruiter)", Pattern.CASE_INSENSITIVE);

	/**
	 * Builds on SUBJECT_HEADER and captures a job number such as "12-34567" or "12-345678";
	 * MULTILINE lets ^ match at any line start, so "Subject: Re: opening 12-34567" anywhere in the
	 * text matches.
	 */
	public static final Pattern JOBNUMBERINSUBJECT = Pattern.compile(SUBJECT_HEADER.pattern()+"(.*\\d\\d-\\d\\d\\d\\d\\d\\d?).*$",Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

	public static final Pattern CLIENTS1 = Pattern.compile("((Resume|CV)\\sSubmission)|(Job\\s*Board\\sApplication:\\s)|(Job\\sApplication\\s(for|-)\\s)|(Ad\\sresponse\\sto:\\s)|(jobalerts@staffing-mail\\.example)|(Harbor\\sStaffing\\sJob\\sEnquiry)|(HSG\\sJob\\sEnquiry)|(registered\\sfor\\sa\\sjob)|(Response\\semail\\s(for|to)\\sjob)",Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

    /**
     * Set by removeHeader when the first line looks like a mail header and reset to false before
     * it returns, so it carries nothing between calls.
     */
    boolean is_email = false;
	/**
	 * Shared by every instance and rewritten by each isDuplicate call; they stay empty until a
	 * call sets them, so updatedateupdated relies on isDuplicate having run first.
	 */
	static String ADMINSERVLETLOCATION = "";
	static String CANDIDATESERVLETLOCATION = "";
    
    /**
     * Set only while removeHeader processes the new resume (newdoc true); markDuplicate sends the
     * flag and getHeaderInfo reads the saved header lines.
     */
    boolean is_header_global = false;
    Vector header_global = new Vector();
    /**
     * Filled by getHeaderInfo from header_global, cleared for each stored document in isDuplicate,
     * and truncated in markDuplicate.
     */
    String fromemail = "";
    String toemail = "";
	String subjectemail = "";

    /**
     * Status codes that isDuplicate places last in its result: INSERT is 0, JUNK 1 and DUPLICATE
     * 2.
     */
    public static int JUNK_EMAIL = 1;
    public static int DUPLICATE_EMAIL = 2;
    public static int INSERT_EMAIL = 0;

	public TextDiff()
    {
        is_email = false;
    }

    /**
     * DBflag selects the servlet host and nomonths is the age gap, in 30-day months, used for
     * same-source resumes with source flag 4. The result may hold deletion-request Vectors from
     * markResumeDeletion, followed by exactly one status Integer. Any exception yields INSERT, so
     * failures let a resume in rather than drop it.
     */
    public Vector isDuplicate(CandidateData new_data, int DBflag, int nomonths)
    {
        long duplicate = 0;
        long notduplicate = 0;
        Vector duplicateresumes = new Vector();
        try
        {
            long candidateid = 0;
            // DBflag 0 and 1 use fixed hosts and 2 a per-team host; any other value leaves the
            // static locations as the previous call set them.
            if(DBflag == 0)
            {
                ADMINSERVLETLOCATION = "http://10.20.0.119:8000";
                CANDIDATESERVLETLOCATION = "http://10.20.0.119:8000";
            }
            if(DBflag == 1)
            {
                ADMINSERVLETLOCATION = "http://10.10.129.166:8000";
                CANDIDATESERVLETLOCATION = "http://10.10.129.166:8000";
            }
            if(DBflag == 2) //wafer
            {
                // For flag 2 the team's host comes from the cache; an empty answer from
                // getWaferServlet selects the fixed fallback host.
                String servlet = getWaferServlet(new_data.teamid);
                if(servlet != null && servlet.length() > 0)
                {
                    ADMINSERVLETLOCATION = "http://" + servlet;
                    CANDIDATESERVLETLOCATION = "http://" + servlet;
                }else
                {
                    ADMINSERVLETLOCATION = "http://10.10.146.150:8000";
                    CANDIDATESERVLETLOCATION = "http://10.10.146.150:8000";
                }
            }
            Robot.logger.writeLog("Start of Duplicate and Junk Check!");
            // A zero creation date means unknown and becomes the current time, so the
            // newer-or-older comparison in the loop always has a real value.
            long newdatecreated = new_data.resume.getDateCreated();
            if (newdatecreated == 0)
            {
                newdatecreated = new Date().getTime();
            }
            long newresumesourceflag = new_data.resume.ResumeSourceFlag;
            long newresumesource = 0;
            // ResumeSource is parsed as a number; a non-numeric string throws here, and the outer
            // catch turns that into INSERT.
            if (new_data.resume.ResumeSource != null){
              newresumesource = new Long(new_data.resume.ResumeSource);
            }
                //source 3 is always inserted
                if(newresumesourceflag == 3)
                {
                    duplicateresumes.add(new Integer(INSERT_EMAIL));
                    return duplicateresumes;
                }
                // Plain text is preferred; the UTF text is used when plain text is null or empty.
                String resumetext = "";
                if (new_data.resume.PlainText != null && new_data.resume.PlainText.length() > 0)
                    resumetext = new_data.resume.PlainText;
                else
                    resumetext = new_data.resume.UTFText;

                //check for junk email
                if(newresumesourceflag != 2 && newresumesourceflag != 3 && newresumesourceflag != 4
                   && new_data.work_experience.length <= 0)
                {
	                // Only reached for source flags other than 2, 3 and 4 with no work experience.
	                // A resume is junk when it has no education and either an "unknown" first or
	                // last name or no zip code, unless an inquiry marker matches; e.g. no
	                // education, last name "Unknown" and no marker gives JUNK.
	                if (new_data.education.length <= 0 && (new_data.first_name.compareToIgnoreCase("unknown") == 0 || new_data.last_name.compareToIgnoreCase("unknown") == 0 || new_data.zipcode == null || new_data.zipcode.length() <= 0) && !isCandidateInquiry(resumetext)){
                        duplicateresumes.add(new Integer(JUNK_EMAIL));
                        return duplicateresumes;
                    }

                    // Failing that, a single matching junk word also marks the resume as junk.
                    if(isContainJunkWords(resumetext))
                    {
                        duplicateresumes.add(new Integer(JUNK_EMAIL));
                        return duplicateresumes;
                    }
                }
                //Search Database for Duplicates

                ServletTransporter transporter = new ServletTransporter(ADMINSERVLETLOCATION + "/administrator/servlet/DuplicateGetCandocIDServlet");
                // The request sends team id, email and document id. The reply's element 0 is the
                // candidate id, and each later element is a per-document Vector read by position
                // below. A null reply reaches the loop as null, and the failing size call goes to
                // the catch, which returns INSERT.
                Vector request = new Vector();
                request.add(new Long(new_data.teamid));
                request.add(new_data.email);
                request.add(new Long(new_data.getID()));
                Object retObj = transporter.transport(request);
                if (retObj != null)
                {
                    // Servlet failures come back as an object whose class name contains
                    // "Exception"; in that case the resume is inserted rather than blocked.
                    String s = retObj.getClass().getName();
                    if (s.indexOf("Exception") >= 0)
                    {
                        Exception e = (Exception) retObj;
                        Robot.logger.writeLog("ERROR in Servlet!");//TRACING
                        e.printStackTrace();
                        duplicateresumes.add(new Integer(INSERT_EMAIL));
                        return duplicateresumes;
                    }
                }

                Vector candocids = (Vector) retObj;

                // Walks from the last element down to index 1, because index 0 holds the candidate
                // id rather than a document.
                for(int k=candocids.size()-1; k>=1; k--)
                {
                    // Header state is cleared for each stored document so nothing from the
                    // previous comparison leaks into this one.
                    is_header_global = false;
                    header_global = new Vector();
                    fromemail = "";
                    toemail = "";
                    subjectemail = "";
                    // The fields of each document Vector are read by fixed position: doc id,
                    // source flag, date created, owner team, owner doc, global id, document db id
                    // and source, so their order must match the reply.
                    candidateid = ((Long) candocids.get(0)).longValue();
                    Vector info_needed = (Vector) candocids.get(k);
                    int docid = ((Integer) info_needed.get(0)).intValue();
                    int oldresumesourceflag = ((Integer) info_needed.get(1)).intValue();
                    long olddatecreated = ((Long) info_needed.get(2)).longValue();
                    int oldowner_teamid = ((Integer) info_needed.get(3)).intValue();
                    int oldowner_docid = ((Integer) info_needed.get(4)).intValue();
                    String globalid = (String) info_needed.get(5);
                    int docdbid = ((Integer) info_needed.get(6)).intValue();
                    long oldresumesource = ((Long) info_needed.get(7)).longValue();
                    int WorkExperienceCheck = 0;
                
                    // newerold is true when the new resume was created at or before the stored
                    // one; e.g. new 1000 and stored 2000 gives true, while new 3000 gives false.
                    boolean newerold = false;
                    if(newdatecreated == 0 || newdatecreated > olddatecreated)
                    {
                        newerold = false;
                    }else newerold = true;
                    //a source 7 resume that is not newer than the stored one is a duplicate
                if(newerold && newresumesourceflag == 7)   
                {               
                    duplicateresumes.add(new Integer(DUPLICATE_EMAIL));
               
                    return duplicateresumes;
                }
                 	// The 30L forces long arithmetic: 30*24*60*60*1000 is 2,592,000,000, which
                 	// exceeds the int range and would overflow without it.
                 	long millimonth = 30L*24*60*60*1000;  //days in a month * hours * mins * seconds * milliseconds
                 	
                 	// same source 4 resumes: outside the month range one of the two is dropped
                	if(newresumesourceflag == 4 && (oldresumesourceflag == 4 || oldresumesourceflag == 6) && newresumesource == oldresumesource){
                    	// With nomonths 6 the gap is 15,552,000,000 ms. If the stored resume is at
                    	// least that much newer, the new one is a DUPLICATE. If the new one is
                    	// that much newer, the stored one is queued for deletion and the loop
                    	// moves on without comparing content. With nomonths 0 the dates alone
                    	// decide every such pair.
                    	if((olddatecreated - newdatecreated) >= nomonths*millimonth)
		 				{
		 					duplicateresumes.add(new Integer(DUPLICATE_EMAIL));
		 					return duplicateresumes;
		 				}
		 				if((newdatecreated - olddatecreated) >= nomonths*millimonth)
		 				{
		 					Vector v = markResumeDeletion(new_data.email, candidateid, new_data.teamid, docid, oldowner_teamid, oldresumesourceflag, olddatecreated, globalid, docdbid);
							duplicateresumes.add(v);
							continue;
		 				}
		 			}

                    //resumes of the same source are compared by work experience, then by full text
                    if (oldresumesourceflag != 3 && ((newresumesourceflag == 1 && oldresumesourceflag == 1) ||
                                            (newresumesourceflag == 2 && oldresumesourceflag == 2) ||
                                            (newresumesourceflag == 4 && (oldresumesourceflag == 4 || oldresumesourceflag == 6) && newresumesource == oldresumesource)))
                    {

                        // The check runs in the direction of the date order. When the new resume
                        // is not newer, each of its work entries must appear among the stored
                        // ones; otherwise each stored entry must appear among the new ones. Both
                        // return 2 for containment, 1 when both lists are empty, and 0 otherwise
                        // or on error.
                        if (newerold)
                        {
                            WorkExperienceCheck = isWorkExperienceCheckNewer(new_data, globalid, docdbid);
                        }else
                        {
                            WorkExperienceCheck = isWorkExperienceCheckOlder(new_data, globalid, docdbid);
                        }
                        // Inside this block the new flag is 1, 2 or 4, so the DUPLICATE return can
                        // only fire for flag 4 when the new resume is not newer. Every other case
                        // queues the stored document for deletion and keeps scanning.
                        if (WorkExperienceCheck == 2)
                        {
                            //if the new resume is a paste resume and the old is not then mark old for deletion
                            if((newresumesourceflag == 1 || newresumesourceflag == 3) && (oldresumesourceflag != 1 && oldresumesourceflag != 3))
                            {
                                if(newerold && (newresumesourceflag != 1 && newresumesourceflag != 2 && newresumesourceflag != 3))
                                {
                                    duplicateresumes.add(new Integer(DUPLICATE_EMAIL));
                                    return duplicateresumes;
                                }else
                                {
			    					Vector v = markResumeDeletion(new_data.email, candidateid, new_data.teamid, docid, oldowner_teamid, oldresumesourceflag, olddatecreated, globalid, docdbid);
									duplicateresumes.add(v);
								}
                            }
                            else
                            {
                                //an older resume of another source is the duplicate, otherwise the stored one is marked for deletion
                                if(newerold && (newresumesourceflag != 1 && newresumesourceflag != 2 && newresumesourceflag != 3))
                                {
                                    duplicateresumes.add(new Integer(DUPLICATE_EMAIL));
                                    return duplicateresumes;
                                }else
                                {
			    					Vector v = markResumeDeletion(new_data.email, candidateid, new_data.teamid, docid, oldowner_teamid, oldresumesourceflag, olddatecreated, globalid, docdbid);
									duplicateresumes.add(v);
                                }
                            }
                        }else
                        if (WorkExperienceCheck == 1)
                        {
                            //compare the full resume text
                            if (isCompleteCheck(resumetext, globalid, docdbid))
                            {
                                //if the new resume is a work experiance parsed resume and the old is not then mark old for deletion
                                if((newresumesourceflag == 1 || newresumesourceflag == 3) && (oldresumesourceflag != 1 && oldresumesourceflag != 3))
                                {
                                    // Only when both work-experience lists are empty is the full
                                    // text compared; a result of 0 leaves the stored document
                                    // alone.
                                    if(newerold && (newresumesourceflag != 1 && newresumesourceflag != 2 && newresumesourceflag != 3))
                                    {
                                        duplicateresumes.add(new Integer(DUPLICATE_EMAIL));
                                        return duplicateresumes;
                                    }else
                                    {
				    					Vector v = markResumeDeletion(new_data.email, candidateid, new_data.teamid, docid, oldowner_teamid, oldresumesourceflag, olddatecreated, globalid, docdbid);
				    					duplicateresumes.add(v);
                                    }

                                }else
                                {
                                    //an older resume of another source is the duplicate, otherwise the stored one is marked for deletion
                                    if(newerold && (newresumesourceflag != 1 && newresumesourceflag != 2 && newresumesourceflag != 3))
                                    {
                                        duplicateresumes.add(new Integer(DUPLICATE_EMAIL));
                                        return duplicateresumes;
                                    }else
                                    {
				    					Vector v = markResumeDeletion(new_data.email, candidateid, new_data.teamid, docid, oldowner_teamid, oldresumesourceflag, olddatecreated, globalid, docdbid);
				    					duplicateresumes.add(v);
                                    }
                                }

                            }
                        }
                    }

                }
        } catch (Exception e)
        {
            // Any failure falls back to INSERT; deletion requests already queued stay ahead of it
            // in the result.
            Robot.logger.writeLog("Error: can not read resumes from database!");//TRACING
            e.printStackTrace();
            duplicateresumes.add(new Integer(INSERT_EMAIL));
            return duplicateresumes;
        }
        // Reached when no stored document made the new one a DUPLICATE; the result holds any
        // queued deletion requests followed by INSERT.
        Robot.logger.writeLog("Resume is not a Duplicate... Insert it...\n");//TRACING
        duplicateresumes.add(new Integer(INSERT_EMAIL));
        return duplicateresumes;
    }


    //==============================Check for Junk-words====================================
    static final Pattern ANDSPACE = Pattern.compile("\\)\\s*");
    /**
     * Used to take combined junk entries apart: AND deletes every "and" and "(" regardless of
     * case, then ANDSPACE splits at ")" plus any following whitespace.
     */
    static final Pattern AND = Pattern.compile("and|\\(", Pattern.CASE_INSENSITIVE);
    /**
     * Returns true on the first cached junk entry that matches the text. An entry containing "("
     * is a combined entry, and all of its parts must match; e.g. "(cash) and (prize)" becomes
     * "cash)  prize)", which splits into "cash" and "prize". Entries are compiled as
     * case-insensitive regular expressions.
     */
    private boolean isContainJunkWords(String resume)
    {
        try
        {
            Vector junkwords = new Vector();
            // With no cached list the loop sees an empty Vector and the method returns false.
            if(Robot.cache.junk_words != null)
            {
                junkwords = Robot.cache.junk_words;
            }
            for(int i=0; i<junkwords.size(); i++)
            {
                String junkword = (String) junkwords.get(i);
                if(junkword.indexOf("(") != -1)
                {
                    junkword = AND.matcher(junkword).replaceAll("");
                    String[] booleanjunk = ANDSPACE.split(junkword);
                    // check stays 1 only if no part fails; the first part that is missing ends the
                    // inner loop.
                    int check = 1;
                    for(int j=0; j<booleanjunk.length; j++)
                    {
                        booleanjunk[j] = Robot.cache.fixWeirdCharacters(booleanjunk[j]);
                        // Each part is compiled after fixWeirdCharacters; an invalid expression
                        // throws, and the catch below returns false for the whole check, skipping
                        // the remaining entries.
                        Pattern p2 = Pattern.compile(booleanjunk[j], Pattern.CASE_INSENSITIVE);

                        if(!p2.matcher(resume).find())
                        {
                            check = 0;
                            break;
                        }
                    }
                    if (check == 1) //every part of the combined junk word matched
                    {
                        return true;
                    }
                }else
                {
					junkword = Robot.cache.fixWeirdCharacters(junkword);
                    Pattern p = Pattern.compile(junkword, Pattern.CASE_INSENSITIVE);
                    if (p.matcher(resume).find())
                    {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e)
        {
            Robot.logger.writeLog("Error: can not check for junk email!");//TRACING
            e.printStackTrace();
            // Errors count as not junk, so a bad entry lets the resume through rather than
            // rejecting it.
            return false;
        }
    }

    private boolean isCandidateInquiry(String resume)
    {
        try
        {
			// Any single marker is enough, except the three contact, job and cover-letter phrases,
			// which count only when all three are present.
			if(JOBNUMBERINSUBJECT.matcher(resume).find() || CLIENTS1.matcher(resume).find() || TOTALJOBS1.matcher(resume).find() || ZIPRECRUITER1.matcher(resume).find() || ZIPRECRUITER2.matcher(resume).find() || DICE1.matcher(resume).find() ||
			GULFS1.matcher(resume).find() || CAREERBUILDER5.matcher(resume).find() || CAREERBUILDER4.matcher(resume).find()||
			(
			(CAREERBUILDER1.matcher(resume).find()) && (CAREERBUILDER2.matcher(resume).find()) && (CAREERBUILDER3.matcher(resume).find())
			))
			return true;
        return false;

        } catch (Exception e)
        {
            Robot.logger.writeLog("Error: can not check for junk email!");//TRACING
            e.printStackTrace();
            return false;
        }
    }

    //=================================Check for legal degree================================
    private boolean isEducationCheck(CandidateData new_data, long candidateid, long teamid, int docid)
    {
        // Fetches the stored degree strings and compares them with the new ones after removing
        // non-word characters and ignoring case; e.g. stored "B.Sc." and new "B Sc" both become
        // "BSc". Every stored degree must be found among the new ones and the counts must be
        // equal. Both empty gives true; stored empty with new degrees gives false; servlet errors
        // give false.
        try
        {
            int isexisted = 0;
            ServletTransporter transporter = new ServletTransporter(
                            ADMINSERVLETLOCATION +
                            "/administrator/servlet/DuplicateGetEducationServlet");
            Vector request = new Vector();
            request.add(new Long(candidateid));
            request.add(new Long(teamid));
            request.add(new Long(docid));

            Object retObj = transporter.transport(request);
            if (retObj != null)
            {
                String s = retObj.getClass().getName();
                if (s.indexOf("Exception") >= 0)
                {
                    Exception e = (Exception) retObj;
                    Robot.logger.writeLog("ERROR in Servlet!");//TRACING
                    e.printStackTrace();
                    return false;
                }
            }
            // A null reply fails at the first size call and the catch returns false.
            Vector old_degree = (Vector) retObj;
            String oldmade_degree = "";
            String newmade_degree = "";
            for (int k = 0; k < old_degree.size(); k++)
            {
                isexisted = 0;
                oldmade_degree = NONWORD_CHARACTER.matcher((String) old_degree.get(k)).replaceAll("");
                for (int i = 0; i < new_data.education.length; i++)
                {
                    newmade_degree = NONWORD_CHARACTER.matcher(new_data.education[i].degree).replaceAll("");
                    if (oldmade_degree.compareToIgnoreCase(newmade_degree) == 0)
                    {
                        isexisted = 1;
                        break;
                    }
                }
                if (isexisted == 0)
                {
                    return false;
                }
            }

            if (old_degree.size() == 0 && new_data.education.length == 0)
                return true;
            else if (old_degree.size() == 0)
                return false;
            else if(old_degree.size() == new_data.education.length)
                return true;
            else
                return false;

        } catch (Exception e)
        {
            Robot.logger.writeLog("Error: can not read education from database!");//TRACING
            e.printStackTrace();
            return false;
        }
    }

    //=================================Check for legal work experiance================================
    private int isWorkExperienceCheckNewer(CandidateData new_data, String globalid, int docdbid)
    {
        // Each new work entry, with non-word characters removed and case ignored, must equal some
        // stored entry, and the new list must be non-empty and no longer than the stored list.
        // E.g. two new entries both found among three stored ones gives 2. Matching is not
        // one-to-one: two identical new entries can both match the same stored entry.
        try
        {
            int isexisted = 0;
            ServletTransporter transporter = new ServletTransporter(
                            ADMINSERVLETLOCATION +
                            "/administrator/servlet/DuplicateGetWorkExperienceServlet");
            Vector request = new Vector();
            request.add(globalid);
            request.add(new Integer(docdbid));

            Object retObj = transporter.transport(request);
            if (retObj != null)
            {
                String s = retObj.getClass().getName();
                if (s.indexOf("Exception") >= 0)
                {
                    Exception e = (Exception) retObj;
                    Robot.logger.writeLog("ERROR in Servlet!");//TRACING
                    e.printStackTrace();
                    return 0;
                }
            }
            Vector old_text = (Vector) retObj;

            String oldmade_text = "";
            String newmade_text = "";

            if (new_data.work_experience.length == 0 && old_text.size() == 0)
                return 1;
            // An empty new list against a non-empty stored list, or more new entries than stored
            // ones, cannot be contained and returns 0 early.
            if (new_data.work_experience.length == 0 || new_data.work_experience.length > old_text.size())
                return 0;
            else
            {
                for (int i = 0; i < new_data.work_experience.length; i++)
                {
                    isexisted = 0;
                    newmade_text = NONWORD_CHARACTER.matcher(new_data.work_experience[i].getText()).replaceAll("");
                    for (int k = 0; k < old_text.size(); k++)
                    {
                        oldmade_text = NONWORD_CHARACTER.matcher((String) old_text.get(k)).replaceAll("");
                        if (oldmade_text.compareToIgnoreCase(newmade_text) == 0)
                        {
                            isexisted = 1;
                            break;
                        }
                    }
                    if (isexisted == 0)
                    {
                        return 0;
                    }
                }
                return 2;
            }

        } catch (Exception e)
        {
            Robot.logger.writeLog("Error: can not read work experience from database!");//TRACING
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Mirror of isWorkExperienceCheckNewer: every stored entry must appear among the new ones, the
     * stored list must be non-empty, and the new list must be at least as long. Returns 2 on
     * containment, 1 when both lists are empty, and 0 otherwise or on any error.
     */
    private int isWorkExperienceCheckOlder(CandidateData new_data, String globalid, int docdbid)
    {
        try
        {
            int isexisted = 0;
            ServletTransporter transporter = new ServletTransporter(
                            ADMINSERVLETLOCATION +
                            "/administrator/servlet/DuplicateGetWorkExperienceServlet");
            Vector request = new Vector();
            request.add(globalid);
            request.add(new Integer(docdbid));

            Object retObj = transporter.transport(request);
            if (retObj != null)
            {
                String s = retObj.getClass().getName();
                if (s.indexOf("Exception") >= 0)
                {
                    Exception e = (Exception) retObj;
                    Robot.logger.writeLog("ERROR in Servlet!");//TRACING
                    e.printStackTrace();
                    return 0;
                }
            }
            Vector old_text = (Vector) retObj;

            String oldmade_text = "";
            String newmade_text = "";

            if (new_data.work_experience.length == 0 && old_text.size() == 0)
                return 1;
            if (old_text.size() == 0 || new_data.work_experience.length < old_text.size())
                return 0;
            else
            {
                for (int i = 0; i < old_text.size(); i++)
                {
                    isexisted = 0;
                    oldmade_text = NONWORD_CHARACTER.matcher((String) old_text.get(i)).replaceAll("");
                    for (int k = 0; k < new_data.work_experience.length; k++)
                    {
                        newmade_text = NONWORD_CHARACTER.matcher(new_data.work_experience[k].getText()).replaceAll("");
                        if (oldmade_text.compareToIgnoreCase(newmade_text) == 0)
                        {
                            isexisted = 1;
                            break;
                        }
                    }
                    if (isexisted == 0)
                    {
                        return 0;
                    }
                }
                return 2;
            }

        } catch (Exception e)
        {
            Robot.logger.writeLog("Error: can not read work experience from database!");//TRACING
            e.printStackTrace();
            return 0;
        }
    }

    //=================================Check for complete duplicates================================
    private boolean isCompleteCheck(String new_resume, String globalid, int docdbid)
    {
        // Compares the new text with the stored document's text, first after header removal and
        // stripping of all non-word characters, then by smartDiffCheck on the bodies with
        // punctuation kept. Servlet errors or a null reply count as not duplicate.
        try
        {
            // A null new text is treated as a duplicate of any stored text.
            if (new_resume == null)
                return true;

            // The new text is processed with newdoc true, so its header is the one saved in
            // header_global; the stored text is processed with false and leaves that state
            // untouched.
            String newbody_resume = removeHeader(new_resume, true);
            String newrm_resume = removeGarbage(newbody_resume);


            ServletTransporter transporter = new ServletTransporter(
                            ADMINSERVLETLOCATION +
                            "/administrator/servlet/DuplicateGetResumeTextServlet");
            Vector request = new Vector();
            request.add(globalid);
            request.add(new Integer(docdbid));

            Object retObj = transporter.transport(request);
            if (retObj == null)
            {
                return false;
            }
            String s = retObj.getClass().getName();
            if (s.indexOf("Exception") >= 0)
            {
                Exception e = (Exception) retObj;
                Robot.logger.writeLog("ERROR in Servlet!");//TRACING
                e.printStackTrace();
                return false;
            }
            String old_resume = (String) retObj;
            String oldbody_resume = removeHeader(old_resume, false);
            String oldrm_resume = removeGarbage(oldbody_resume);
            //compare letter per letter
            if (oldrm_resume.length() == newrm_resume.length() && oldrm_resume.compareToIgnoreCase(newrm_resume) == 0)
            {
                Robot.logger.writeLog("Resume is an exact Duplicate... Discarded...\n");//TRACING
                return true;
            } else
            {
                // When the stripped texts differ, the decision passes to smartDiffCheck, which
                // receives the bodies before punctuation and whitespace removal.
                smartDiffCheck besmart = new smartDiffCheck();
                if (besmart.isSmartCheck(newbody_resume, oldbody_resume))
                {
                    Robot.logger.writeLog("The smart check considered the Resume as a Duplicate... Discarded...\n");//TRACING
                    return true;
                } else
                {
                    return false;
                }
            }
        } catch (Exception e)
        {
            Robot.logger.writeLog("Error: can not read resumes from database!");//TRACING
            e.printStackTrace();
            return false;
        }
    }

    //=====================================Remove signs and garbages========================
    private String removeGarbage(String s)
    {
        // Removes every non-word character, whitespace included, so "John  Smith," becomes
        // "JohnSmith".
        return NONWORD_CHARACTER.matcher(s).replaceAll("");
    }

    //=====================================Remove Header info========================
    private String removeHeader(String s, boolean newdoc) //if variable newdoc is true then this is a newly incoming resume
                                                          // else it is an old document being pulled from the document table
    {
        // Returns only the body of an email, or the input unchanged when the first line does not
        // look like a mail header. Text consisting only of line breaks splits into no lines and
        // gives "".
        Vector header = new Vector();
        Vector body = new Vector();
        Vector block = new Vector();
        String toreturn = "";
        int kk = 0;
        int startofheader_line = -1;

        //convert to text lines
        String[] original_lines = CRLF.split(s);
        // CRLF.split drops trailing empty strings, so for any text with at least one character
        // that is not a line break this branch runs.
        if(original_lines.length > 0)
        {
	        //prepare, clean and normalize the text
	        for (int len = 0; len < original_lines.length; len++)
	        {
	            // Trimming and collapsing dash and underscore runs makes lines from both documents
	            // comparable; for non-email text this normalized copy is discarded and the
	            // original string returned.
	            original_lines[len] = Util.trim(original_lines[len]);
	            //replace sequential '-'
	            original_lines[len] = DASH_REGEX.matcher(original_lines[len]).replaceAll("-");
	            //replace sequential '_'
	            original_lines[len] = UNDERSCORE_REGEX.matcher(original_lines[len]).replaceAll("_");
	        }

	        for(int i=0; i<original_lines.length; i++)
	        {
	        	if(Util.isStartOfHeader(original_lines[i]))
	        	{
	        		startofheader_line = i;
	        		break;
	        	}
	        }

	        //move the lines after the header start in front of the text before it, if any follow it
	        if(startofheader_line > -1 && startofheader_line < original_lines.length-1)
	        {
	        	// The array is rebuilt two lines shorter: the marker line and the one after it are
	        	// dropped, the lines after them move to the front, and the lines before the marker
	        	// follow. E.g. L0 to L5 with the marker at L2 becomes L4, L5, L0, L1.
	        	String[] final_original_lines = new String[original_lines.length-2];
	        	startofheader_line++;
	        	int emailheadersize = original_lines.length-startofheader_line-1;
	        	kk = 0;
	        	for(int ii=0; ii<emailheadersize; ii++)
	        	{
	        		startofheader_line++;
	        		final_original_lines[ii] = original_lines[startofheader_line];
	        	}
	        	for(int jj1=emailheadersize; jj1<final_original_lines.length; jj1++)
	        	{
	        		final_original_lines[jj1] = original_lines[kk++];
	        	}

	        	original_lines = final_original_lines;
	        }

	        // len ends at the last non-empty line, so trailing blank lines, including ones left
	        // blank by trimming, are not processed.
	        int len = original_lines.length - 1;
	        //remove trailing empty lines
	        while (len >= 0 && original_lines[len].equals(""))
	        {
	            len--;
	        }

	        //divide into blocks of header and body
	        if (HEADER1.matcher(original_lines[0]).find() || HEADER2.matcher(original_lines[0]).find())
	        {
	            // Email detection looks only at the first line after the rearrangement above. If
	            // that array came out empty, for example two lines with the marker on the first,
	            // this access throws, and isCompleteCheck's catch turns it into false.
	            is_email = true;
	        }

	        if (is_email)
	        {
	        	if(newdoc)
	        	{
	            	is_header_global = true;
	            }
	            boolean is_header = true;
	            // Lines collect in a block until a blank line closes it; the first block goes to
	            // the header and later blocks to the body. A Message-ID:, Received: or Subject:
	            // line in the body flips back to header mode, so the whole block containing it,
	            // including earlier lines of that block, goes to the header.
	            for (int i = 0; i <= len; i++)
	            {
	                String x = Util.trim(original_lines[i]);
	                //replace &amp; with &
	                x = AMP_REGEX.matcher(x).replaceAll("&");

	                // The blank line that closes a block is kept in the block, so paragraph breaks
	                // survive in the returned body.
	                block.add(x);
	                if (x.equals(""))
	                {
	                    if (is_header)
	                    {
	                        header.addAll(block);
	                        is_header = false;
	                    } else
	                    {
	                        body.addAll(block);
	                    }
	                    block.clear();
	                } else
	                {
	                    if (!is_header)
	                    {
	                        //a Message-ID:, Received: or Subject: line in the body starts another header
	                        if (x.regionMatches(true, 0, "Message-ID:", 0, 11) || x.regionMatches(true, 0, "Received: ", 0, 10) || x.regionMatches(true, 0, "Subject: ", 0, 9))
	                        {
	                            is_header = true;
	                        }
	                    }
	                }
	            }
	            // The last block has no closing blank line and is filed by the current mode here.
	            if (is_header)
	            {
	                header.addAll(block);
	            } else
	            {
	                body.addAll(block);
	            }
	            //return all email text except the email header info
	            for (int j = 0; j < body.size(); j++)
	            {
	                // Body lines are joined with "\r\n" after each line; e.g. "From: a", "Subject:
	                // x", "", "Hello", "Thanks" returns "Hello\r\nThanks\r\n".
	                toreturn += body.elementAt(j);
	                toreturn += "\r\n";
	            }
	            if (newdoc)
	            {
	            	// Only the new resume's header is saved; the stored document's header is
	            	// discarded.
	            	header_global = header;
	            }
	        } else
	        {
	            // A new resume that is not an email clears any header saved earlier, so
	            // markDuplicate then sends the flag 0.
	            if (newdoc)
	            {
	            	is_header_global = false;
	            	header_global = new Vector();
	            }
	            toreturn = s;
	        }
	        //set back to default for use with all documents
	        is_email = false;
	        return toreturn;
        }
        else return toreturn;
    }

	//============================ get From, To and Subject from the header ======================================
	private void getHeaderInfo()
	{
		// Does nothing unless the new resume had a mail header. Each header line is tested against
		// all three labels, and a later matching line overwrites an earlier one; the label and all
		// single and double quotes are removed, so `Subject: "Sales role"` gives Sales role.
		if(is_header_global)
        {
            for(int k=0; k<header_global.size(); k++)
            {
                String newheader = (String) header_global.elementAt(k);

                if(FROM_HEADER.matcher(newheader).find())
                {
                    String y = FROM_HEADER.matcher(newheader).replaceAll("");
                    y = QUOTES.matcher(y).replaceAll("");
                    fromemail = Util.trim(y);
                }
                if(TO_HEADER.matcher(newheader).find())
                {
                    String z = TO_HEADER.matcher(newheader).replaceAll("");
                    z = QUOTES.matcher(z).replaceAll("");
                    toemail = Util.trim(z);
                }
                if(SUBJECT_HEADER.matcher(newheader).find())
                {
                    String w = SUBJECT_HEADER.matcher(newheader).replaceAll("");
                    w = QUOTES.matcher(w).replaceAll("");
                    subjectemail = Util.trim(w);
                }
            }
        }else
        {
            return;
        }
    }

    //============================ mark resume as duplicate ======================================
    private void markDuplicate(CandidateData d)
    {
        // Sends the candidate fields as a Vector whose positions are the only field labels, so the
        // order must be kept. Oversized strings are cut with substring(0, limit-1); e.g. a
        // 60-character first name is sent as 49 characters. Servlet errors are only logged.
        Robot.logger.writeLog(true, "Candidate will be inserted into DB");
        ServletTransporter transporter = new ServletTransporter(
                ADMINSERVLETLOCATION +
                "/administrator/servlet/DuplicateInsertInfoServlet");

        Vector request = new Vector();
        request.add(d.email);
        //check first and last name length
        if(d.first_name!= null && d.first_name.length() >= 50)
            request.add(d.first_name.substring(0, 49));
        else request.add(d.first_name);
        if(d.last_name != null && d.last_name.length() >= 50)
            request.add(d.last_name.substring(0, 49));
        else request.add(d.last_name);
        request.add(d.home_phone);
        request.add(d.work_phone);
        request.add(d.cell_phone);
        if(d.address1 != null && d.address1.length() >= 100)
            request.add(d.address1.substring(0, 99));
        else request.add(d.address1);
        if(d.address2 != null && d.address2.length() >= 100)
            request.add(d.address2.substring(0, 99));
        else request.add(d.address2);
        if(d.city != null && d.city.length() >= 100)
            request.add(d.city.substring(0, 99));
        else request.add(d.city);
        request.add(d.state);
        request.add(d.zipcode);
        request.add(new Long(d.teamid));
        // The header flag is sent as a Long 1 or 0, followed by the From, To and Subject values
        // that getHeaderInfo filled.
        if(is_header_global)
        {
            request.add(new Long(1));
        }else request.add(new Long(0));
        //fromemail
        if(fromemail.length() >= 200)
            request.add(fromemail.substring(0, 199));
        else request.add(fromemail);
        //toemail
        if(toemail.length() >= 200)
            request.add(toemail.substring(0, 199));
        else request.add(toemail);

        //subjectemail
        if(subjectemail.length() >= 300)
            request.add(subjectemail.substring(0, 299));
        else request.add(subjectemail);

        Object retObj = transporter.transport(request);
        if (retObj != null)
        {
            String s = retObj.getClass().getName();
            if (s.indexOf("Exception") >= 0)
            {
                Exception e = (Exception) retObj;
                Robot.logger.writeLog("ERROR in Servlet!");//TRACING
                e.printStackTrace();
            }
        }
    }

    //============================ save resume as duplicate ======================================
    private void saveResume(long teamid, String email, String resume)
    {
        // Sends the email, cut to 99 characters when it has 100 or more, the team id and the
        // resume text; a servlet error is only logged.
        Robot.logger.writeLog(true, "Resume will be inserted into DB");
        ServletTransporter transporter = new ServletTransporter(
                ADMINSERVLETLOCATION +
                "/administrator/servlet/DuplicateInsertResumeServlet");

        Vector request = new Vector();
        if(email != null && email.length() >= 100)
            request.add(email.substring(0, 99));
        else request.add(email);
        request.add(new Long(teamid));
        request.add(resume);


        Object retObj = transporter.transport(request);
        if (retObj != null)
        {
            String s = retObj.getClass().getName();
            if (s.indexOf("Exception") >= 0)
            {
                Exception e = (Exception) retObj;
                Robot.logger.writeLog("ERROR in Servlet!");//TRACING
                e.printStackTrace();
            }
        }
    }

    //============================ Update document date_updated ===========================
    void updatedateupdated(long candidateid, long teamid, int docid, long datecreated, int owner_teamid, int owner_docid,int resumesourceflag)
    {

        //Update the old candidate
        CandidateData canobj = new CandidateData(candidateid);
        // Builds a minimal CandidateData that carries only the ids, date and source flag of the
        // stored document, and sends it to the candidate servlet with action_code 6.
        canobj.teamid = teamid;

        // The resume object exists only to carry the document id, date and source flag; its other
        // constructor values play no part in this update.
        canobj.resume = new DocumentObjectResume(0, "HTML", "Desc", null);
        canobj.resume.setID(docid);
        canobj.resume.setDateCreated(datecreated);
        // Owner fields are set only when an owner team is given and differs from the team itself.
        if(owner_teamid != 0 && owner_teamid != teamid)
        {
            canobj.owner_docid = owner_docid;
            canobj.owner_teamid = owner_teamid;
        }

        canobj.resume.ResumeSourceFlag = resumesourceflag;

        canobj.action_code = 6;

        // Uses CANDIDATESERVLETLOCATION, which is only set inside isDuplicate, so this must run
        // after a call to it.
        ServletTransporter transporter = new ServletTransporter(
                CANDIDATESERVLETLOCATION + "/candidate/servlet/CandidateLoadResume");
        Object retObj = transporter.transport(canobj, 0L);
        if (retObj != null)
        {
            String s = retObj.getClass().getName();
            if (s.indexOf("Exception") >= 0)
            {
                Exception e = (Exception) retObj;
                Robot.logger.writeLog("ERROR in Servlet!");//TRACING
                e.printStackTrace();
            }
        }
    }

    //============================ mark resume for deletion ===========================
    private Vector markResumeDeletion(String email, long candidateid, long teamid, int docid, int owner_teamid,
    			int resumesourceflag, long datecreated, String globalid, int docdbid)
    {
        // Builds a deletion request without sending anything; isDuplicate adds the returned Vector
        // to its result for the caller to act on.
        Robot.logger.writeLog(true, "Resume will be inserted for deletion");

        // The nine fields are positional: email, team, candidate, document, owner flag, source
        // flag, date created, global id and document db id.
        Vector request = new Vector();
        request.add(email);
        request.add(new Long(teamid));
        request.add(new Long(candidateid));
        request.add(new Long(docid));
        // Owner team is reduced to a flag: 1 for a positive owner team, 0 otherwise.
        if(owner_teamid > 0){
            request.add(new Long("1"));
        }else{
            request.add(new Long("0"));
        }
        request.add(new Long(resumesourceflag));
        request.add(new Long(datecreated));
        request.add(globalid);
        request.add(new Integer(docdbid));
        
        return request;
    }

    //============================ get wafer servlet ==========================================
    private String getWaferServlet(long teamid)
    {
        // Looks up the team's host in the cached map keyed by Long team id and returns "" when
        // there is no map, no entry or any error, which makes isDuplicate use the fallback host.
        try
        {
            if(Robot.cache.wafer_servlets == null)
            {
                return "";
            }
            // A value that is not a String throws ClassCastException here, and the catch returns
            // "".
            String servlet = (String)Robot.cache.wafer_servlets.get(new Long(teamid));
            if(servlet == null)
            {
                return "";
            }
            return servlet;
        }catch(Exception e)
        {
            Robot.logger.writeLog("ERROR in getWaferServlet!");
            e.printStackTrace();
            return "";
        }
    }
}
