/*
 * Turns raw résumé text into a cleaned array of lines and records, as line indices, where
 * landmarks fall: the email header/body split, the end-of-résumé marker, references, work
 * experience, education and a confidentiality flag. makeResume, run by the text constructors,
 * normalizes characters and reorders lines so that text after a start-of-header or end-of-résumé
 * marker moves to the front, then scans the result with Util predicates. The query methods only
 * compare a given index against those stored indices. processResume passes this object to the
 * Parser routines chosen by bit flags and merges their Hashtable results.
 */
package com.quaderia.robot;

import java.util.Date;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;

class Resume {	
	String[] resume_lines = null;
	/**
	 * First line after content_start that Util.isReference accepts; -1 when none is found.
	 */
	int ref_start_line = -1;
	/**
	 * First references line found after startofbody_line, searched only when the first references
	 * line lies before that marker.
	 */
	int ref_start_line_after_body = -1;
	boolean is_email = false;
	int content_start = 0;
	int exp_start_line = -1;
	int education_start_line = -1;
	int endofresume_line = -1;
	/**
	 * Larger of the two moved-to-front block sizes; lines below it came from after a marker.
	 */
	int actualresumestart_line = 0;
	/**
	 * Number of lines that followed the end-of-résumé marker and were moved to the front.
	 */
	int minerheadersize = 0;
	/**
	 * Number of lines that followed the line after the start-of-header marker and were moved to
	 * the front.
	 */
	int headerbodysize = 0;
	int startofheader_line = -1;
	int startofbody_line =-1;
	/**
	 * These four stay -1 unless their setters are called.
	 */
	int emailafterexp_line = -1;
	int nameafterexp_line = -1;
	int zipcodeafterexp_line = -1;
	int phoneafterexp_line = -1;
	boolean is_name_confidential = false;

	Date resume_date;
	/**
	 * Sorted sets of Integer line indices filled by addLineWithEmail and addLineWithPhone.
	 */
	TreeSet linesWithEmails = new TreeSet();
	TreeSet linesWithPhones = new TreeSet();
	/**
	 * With CASE_INSENSITIVE, an optional digit and '>' may precede From or Received; HEADER2
	 * likewise accepts Return-Path: or any X- header name, so "1>X-Mailer: a" matches.
	 */
	static final Pattern HEADER1 = Pattern.compile("^\\d?>?(From|Received)", Pattern.CASE_INSENSITIVE);
	static final Pattern HEADER2 = Pattern.compile("^\\d?>?(Return-Path:|X-[A-Z].*:)", Pattern.CASE_INSENSITIVE);
	static final Pattern BIGSIGNS = Pattern.compile("^\\d?>+$", Pattern.CASE_INSENSITIVE);


	/**
	 * Leaves resume_lines null, so processResume returns null for this object.
	 */
	public Resume () {}

	public Resume(String rb, Date datex) {
    		makeResume(rb);
    		resume_date = datex;
    }

	public Resume(String rb) {    		
		makeResume(rb);
	}	

	static final Pattern AMP_REGEX = Pattern.compile("&amp;", Pattern.CASE_INSENSITIVE);
	/**
	 * Runs of two or more dashes or underscores are collapsed to one, so "----" becomes "-".
	 */
	static final Pattern DASH_REGEX = Pattern.compile("-{2,}");
	static final Pattern UNDERSCORE_REGEX = Pattern.compile("_{2,}");
	static final Pattern NON_ASCII = Pattern.compile("[^\\p{ASCII}]", Pattern.MULTILINE);
	static final Pattern ZEROSPACE = Pattern.compile("\u200b", Pattern.MULTILINE);
	static final Pattern NO_BREAK_SPACE = Pattern.compile("\u00a0", Pattern.MULTILINE);
	static final Pattern PROBLEMATICCHARS = Pattern.compile("\u009d|\ufffd", Pattern.MULTILINE);
	static final Pattern NON_PRINTABLE = Pattern.compile("[^\t\r\n -\u00f6\u00f8-\ud7ff\ue000-\ufffd]", Pattern.MULTILINE);
	static final Pattern CTRL_NON_SPACE = Pattern.compile("[\\p{Cntrl}&&[^\\p{Space}]]", Pattern.MULTILINE);
	

	 /**
	  * Every later scan reads the array produced by the earlier reordering, except that
	  * startofheader_line and endofresume_line are found before their own blocks are moved.
	  */
	 private void makeResume(String r) {
			Vector header = new Vector();
			Vector body = new Vector();
			Vector block = new Vector();

			// If any step throws, the error is printed and parsing goes on with the replacements
			// completed so far.
			try {
				//strip non-printable characters and map full-width punctuation to ASCII
				r = ZEROSPACE.matcher(r).replaceAll("");
			    r = NON_PRINTABLE.matcher(r).replaceAll(" ");
			    r = NO_BREAK_SPACE.matcher(r).replaceAll(" "); 
			    r = PROBLEMATICCHARS.matcher(r).replaceAll("");				
			    r = CTRL_NON_SPACE.matcher(r).replaceAll(" ");
			    					    
			  	// None of these marks is a regex metacharacter, so replaceAll substitutes them
			  	// literally.
			  	r = r.replaceAll("，", ",");   //dbcs
			    r = r.replaceAll("！", "!");
			    r = r.replaceAll("？", "?");
			    r = r.replaceAll("；", ";");
			    r = r.replaceAll("：", ":");
			    r = r.replaceAll("（", "(");
			    r = r.replaceAll("）", ")");
			    r = r.replaceAll("【", "[");
			    r = r.replaceAll("】", "]");
			    r = r.replaceAll("—", "-");
			    r = r.replaceAll("、", ",");   
			  	r = r.replaceAll("‘", "'");  
			  	r = r.replaceAll("’", "'");
			    r = r.replaceAll("“", "\"");
			    r = r.replaceAll("”", "\"");
				r = r.replaceAll("。", ".");
			} catch (Throwable ee) {
			        System.out.println("SEVERE ERROR"); 
			        ee.printStackTrace(System.out);
			 }
     		String[] original_lines = Util.splitLines(r); 

        	// Each line is trimmed and its dash and underscore runs collapsed before any marker
        	// test sees it.
        	for (int r_i = 0; r_i < original_lines.length; r_i++) {        		
        		original_lines[r_i] = Util.trim(original_lines[r_i]);	
        		original_lines[r_i] = (DASH_REGEX.matcher(original_lines[r_i])).replaceAll("-");
        		original_lines[r_i] = (UNDERSCORE_REGEX.matcher(original_lines[r_i])).replaceAll("_");
        	}
        			
        	//must run before header, email and resume detection
			for (int h_i = 0; h_i < original_lines.length; h_i ++) {   				
				// Only the first start-of-header marker counts.
				if (Util.isStartOfHeader(original_lines[h_i])) {
					startofheader_line = h_i;
					break;
				}		
			}
     
			//move the lines after the start-of-header marker to the front, separated by two blank lines
			if (startofheader_line > -1) {
				String[] final_original_lines = new String[original_lines.length];
				headerbodysize = original_lines.length - startofheader_line - 2;
				int kk = 0;
				for (int ii= 0; ii < headerbodysize; ii ++) {
 					final_original_lines[ii] = original_lines[startofheader_line + 2 + ii]; 		
				}
	
 				// Separators are "\n" strings added after trimming, not empty strings.
 				final_original_lines[headerbodysize] = "\n";
 				final_original_lines[headerbodysize+1] = "\n";
    			
				for (int jj = headerbodysize + 2; jj < final_original_lines.length; jj ++) {
					final_original_lines[jj] = original_lines[kk ++]; 
				}
				original_lines = final_original_lines;    				
			}

			//index of the last non-blank line
			int len = original_lines.length - 1;
			for (int i = original_lines.length - 1; i >= 0; i--) {
				if (original_lines[i].equals("")) {
					len--;
				} else {
					break;
				}

			}

			// Only the first line decides whether the text is treated as an email.
			if ((HEADER1.matcher(original_lines[0])).find() || (HEADER2.matcher(original_lines[0])).find()) is_email = true;
        	
        	// Lines collect in block, and each empty line closes the block, blank included, into
        	// header while is_header holds and into body otherwise. Closing a header block ends
        	// the header, but a later block holding a Message-ID:, Received: or Subject: line goes
        	// to the header as a whole. Example: "From a", "", "Hi", "Subject: x", "", "text"
        	// gives header [From a, "", Hi, Subject: x, ""] and body [text].
        	if (is_email) {
				boolean is_header = true;				
				for (int i = 0; i <= len; i++) {					
					String x = Util.trim(original_lines[i]);
					// &amp; is decoded only on this email path.
					x = AMP_REGEX.matcher(x).replaceAll("&"); 
					
					block.add(x); 
					if (x.equals("")) {  
						if (is_header) {
							header.addAll(block);
							is_header = false;
						} else {
							body.addAll(block);
						}
						block.clear();  //reset the block
 					 }	 //x==blank
					//more header detection conditions
					 else if (!is_header) {
						 if (x.regionMatches(true, 0, "Message-ID:", 0, 11)
							|| x.regionMatches(true, 0, "Received: ", 0, 10) 
						    || x.regionMatches(true, 0, "Subject: ", 0, 9) 
							)
							{ 						 
						 		is_header = true; 
						 }
					}
			    }//for	
			
			// A final block with no closing blank line is placed by the current is_header state.
			if (is_header)	{	//for the case of email + paragraph	
					header.addAll(block);
				} else {
					body.addAll(block);
				}	
				block.clear();
					
    			// Header lines come first, so every index below content_start is a header line.
    			block.addAll(header);  
                block.addAll(body);  	
				resume_lines = (String[]) block.toArray(new String[0]);  
				content_start = header.size(); 

			} else {
				resume_lines = original_lines;              
			}  


			// Takes the first end-of-résumé marker past content_start, so a marker inside the
			// email header is ignored.
			for (int e_i = 0; e_i < resume_lines.length; e_i ++) {
				if (Util.isEndOfResume(resume_lines[e_i])
 				   && e_i > content_start
					) {
					endofresume_line = e_i;
					break;
				}				
			}
			if (endofresume_line > -1) {   //the end line itself is dropped, so the result is one line shorter
				String[] final_resume_lines = new String[resume_lines.length - 1];
				minerheadersize = (resume_lines.length - endofresume_line - 1);
				int kk = 0;
				for (int ii= 0; ii < minerheadersize; ii ++) {
 					final_resume_lines[ii] = resume_lines[endofresume_line + 1 + ii]; 		
				}
 				for (int jj = minerheadersize; jj < final_resume_lines.length; jj ++) {
					final_resume_lines[jj] = resume_lines[kk ++]; 
				}
				resume_lines = final_resume_lines;    						
			}

					
			// Example: headerbodysize 5 and minerheadersize 3 give 5; with neither marker both are
			// 0 and every line counts as a résumé line.
			actualresumestart_line = Math.max(minerheadersize, headerbodysize); 

			// Confidentiality is checked only when an end-of-résumé marker was found.
			if (endofresume_line > -1) {
				for (int ec_i = 0; ec_i < resume_lines.length; ec_i ++) {
					if	( (Util.isGeneralConfidential(resume_lines[ec_i]) 
										&& ec_i >= content_start)) {
						is_name_confidential = true;					 
						break;
					} else if	( (Util.isMConfidential(resume_lines[ec_i]) 
				   						&& ec_i >= content_start)) {	 
 						//look for the confidential marker within the next 22 lines
 						for (int plusi = ec_i + 1; plusi <  ec_i +23; plusi ++) {
 							if (plusi < resume_lines.length && (Util.isResumeConfidential(resume_lines[plusi]))) {
								is_name_confidential = true;
								break;

							}
						}
 						break;
					}		
				}
			}
																		
			// Each line is tested with the two lines before it as context; the first two lines get
			// empty strings instead.
			for (int r_i = 0; r_i < resume_lines.length; r_i ++) {
				if (r_i < 2) {
					if (Util.isReference(resume_lines[r_i], "", "")
						&& r_i > content_start) {
							ref_start_line = r_i;
							break;
					}
				} else {
					if (Util.isReference(resume_lines[r_i], resume_lines[r_i - 1], resume_lines[r_i - 2])
						&& r_i >  content_start) {
						ref_start_line = r_i;						
						break;
					}
				}				
			}	
			
			//check for a second references section after the start of body
			for (int h_i = 0; h_i < resume_lines.length; h_i ++) {
				if (Util.isStartOfBody(resume_lines[h_i])) {
					startofbody_line = h_i;
					break;
				}				
			}
			
			// Runs when a start-of-body marker exists and no references line came before it,
			// including when none was found at all.
			if (startofbody_line > -1 && ref_start_line < startofbody_line) {
				for (int r_i = startofbody_line + 1; r_i < resume_lines.length; r_i ++) {
					if (r_i < 2) {
						if (Util.isReference(resume_lines[r_i], "", "")
							&& r_i > content_start) {
								ref_start_line_after_body = r_i;
								break;
						}
					} else {
						if (Util.isReference(resume_lines[r_i], resume_lines[r_i - 1], resume_lines[r_i - 2])
							&& r_i > content_start) {
							ref_start_line_after_body = r_i;						
							break;
						}
					}				
				}
			}
			
			for (int e_i = 0; e_i < resume_lines.length; e_i ++) {
				// Experience must start after actualresumestart_line, so headings inside
				// moved-to-front blocks are skipped.
				if (Util.isWorkExperience(resume_lines[e_i]) && e_i > actualresumestart_line) {
					exp_start_line = e_i;
					break;
				}				
			}
				
			// On each line the English test runs before the Spanish one, and the first line
			// matching either wins; content_start itself is skipped by the strict comparison.
			for (int e_i = content_start; e_i < resume_lines.length; e_i ++) {
				if (Util.isEducation(resume_lines[e_i]) && e_i > content_start) {
					education_start_line = e_i;
					break;
				}				
 				if  (Util.isEducationSpanish(resume_lines[e_i])  &&  e_i > content_start) {  
					education_start_line = e_i;
					break;
				}	
				
			}

			Robot.logger.writeLog(true, resume_lines);
			Robot.logger.writeLog(true, "Debug Info: Body and Resume content starts at "  +content_start); 
			Robot.logger.writeLog(true, "Debug Info: Actual Resume content starts at "  +actualresumestart_line);
			Robot.logger.writeLog(true, "Debug Info: Experience line starts at "  +exp_start_line);
			Robot.logger.writeLog(true, "Debug Info: Reference line starts at "  +ref_start_line);
			Robot.logger.writeLog(true, "Debug Info: Reference line after body starts at "  +ref_start_line_after_body); 
			Robot.logger.writeLog(true, "Debug Info: Education line starts at "  +education_start_line);
			Robot.logger.writeLog(true, "Debug Info: End of Resume line starts at "  +endofresume_line);
			Robot.logger.writeLog(true, "Debug Info: Start of Header line starts at "  +startofheader_line);
			Robot.logger.writeLog(true, "Debug Info: Start of Body line starts at "  +startofbody_line);
		}


	 /**
	  * Indices at or past the end yield "" so callers may read beyond the last line.
	  */
	 public String getLine(int r_line) {
	    	if (resume_lines.length > r_line) {
	    	    return resume_lines[r_line];
	    	} else {
	    	    return "";
	    	}
	 }


	 public Date getResumeDate() {
	    	return resume_date;
	 }


	 public boolean isReference(int r_line) {
	    	if (ref_start_line == -1) return false;
	    	if (r_line < ref_start_line) return false;
	    	//lines after the start of body are references only from the second references section on
	    	if (startofbody_line > ref_start_line)	{
	    		if (r_line > startofbody_line && 
	    			(ref_start_line_after_body == -1 || r_line < ref_start_line_after_body)) {

	    		    return false;
	    		} else {
	    		    return true;
	    		}
	    	} else {
	    	    return true;
	    	}
	 }


	 /**
	  * Like the other landmark tests below, true for the landmark line and every later line, false
	  * for all lines when it was not found.
	  */
	 public boolean isExperience(int r_line) {
	    	if (exp_start_line == -1) return false;
	    	if (r_line < exp_start_line) return false;
	    	return true;
	 }


	 public boolean isEducation(int r_line) {
	    	if (education_start_line == -1) return false;
	    	if (r_line < education_start_line) return false;
	    	return true;
	 }


	 public boolean isEndOfResume(int r_line) {
	    	if (endofresume_line == -1) return false;
	    	if (r_line < endofresume_line) return false;
	    	return true;
	 }


	 public boolean isStartOfHeader(int r_line) {
	    	if (startofheader_line == -1) return false;
	    	if (r_line < startofheader_line) return false;
	    	return true;
	 }


	 public boolean isStartOfBody(int r_line) {
	    	if (startofbody_line == -1) return false;
	    	if (r_line < startofbody_line) return false;
	    	return true;
	 }


	 /**
	  * Header lines exist only for email input and are those below content_start.
	  */
	 public boolean isHeader(int r_line) {
			if (!is_email) return false;
			if (r_line >= content_start) return false;
			return true;
	 }


	 public boolean isResumeline(int r_line) {
	    	if (r_line >= actualresumestart_line)  return true; else return false;
	 }


	 public int getContentStart() {
	    	return content_start;
	 }


	 public int getResumeStart() {
	    	return actualresumestart_line;
	 }


	 public int getLength() {
	    	return resume_lines.length;
	 }


	 public int getEducationStart() {
	    	return education_start_line;
	 }


	 public int getExperienceStart() {
	    	return exp_start_line;
	 }


	 public int getEndOfResumeLine() {
	    	return endofresume_line;
	 }


	 public int getStartOfHeaderLine() {
	    	return startofheader_line;
	 }

	 public boolean isNameConfidential() {
	    	return is_name_confidential;
	 }

	 public int getEmailafterexp_line() {
	    	return emailafterexp_line;
	 }


	 public int getNameafterexp_line() {
	    	return nameafterexp_line;
	 }


	 public int getZipcodeafterexp_line() {
	    	return zipcodeafterexp_line;
	 }


	 public int getPhoneafterexp_line() {
	    	return phoneafterexp_line;
	 }



	 public void setEmailafterexp_line(int nn) {
	    	emailafterexp_line = nn;
	 }


	 public void setNameafterexp_line(int nn) {
	    	nameafterexp_line = nn;
	 }


	 public void setZipcodeafterexp_line(int nn) {
	    	zipcodeafterexp_line = nn;
	 }


	 public void setPhoneafterexp_line(int nn) {
	    	phoneafterexp_line = nn;
	 }

	 
	 /**
	  * Indices are stored as Integer and duplicates are ignored.
	  */
	 public void addLineWithEmail(int r_line) {
	    	if (!linesWithEmails.contains(new Integer(r_line))) {
	    		linesWithEmails.add(new Integer(r_line));
	    	}
	 }


	 public void addLineWithPhone (int r_line) {
	    	if (!linesWithPhones.contains(new Integer(r_line))) {
	    		linesWithPhones.add(new Integer(r_line));
	    	}
	 }


	 public boolean isEmailInLine(int r_line) {
	    	if (linesWithEmails.contains(new Integer(r_line))) {
	    		return true;
	    	} else {
	    	    return false;
	    	}
	 }


	 public boolean isPhoneInLine(int r_line) {
	    	if (linesWithPhones.contains(new Integer(r_line))) {
	    		return true;
	    	} else {
	    	    return false;
	    	}
	 }

	 /**
	  * Returns null when there are no lines. Each bit runs its parsers independently, in this
	  * fixed order, and later results overwrite earlier ones with the same key. Example:
	  * parse_option 3 runs parseTelephone, then parseNameAddress.
	  */
	 public Hashtable processResume(int parse_option) {
	    	if (resume_lines != null) {
	    		Hashtable x = new Hashtable();
	    		
	    		if ((parse_option & 4) == 4) {
	    		    x.putAll(Parser.parseEmail(this));
	    		}
	    		
	    		if ((parse_option & 8) == 8) {
	    		    x.putAll(Parser.parseResumeSource(this));
	    		}
	    		
	    		if ((parse_option & 1) == 1) {
	    		    x.putAll(Parser.parseTelephone(this));
	    		}	    		
	    		if ((parse_option & 128) == 128) { 
	    		    x.putAll(Parser.parseTelephoneIndia(this));  
	    		}		    			    		
	    		if ((parse_option & 1024) == 1024) { 
	    		    x.putAll(Parser.parseTelephoneUK(this, false));  
	    		}	    		
	    		
	    		if ((parse_option & 64) == 64) {
	    		    x.putAll(Parser.parseSalary(this));
	    		}
	    		
	    		if ((parse_option & 512) == 512) {
	    		    x.putAll(Parser.parseSalaryIndia(this));
	    		}
	    		
	    		if ((parse_option & 4096) == 4096) {
	    		    x.putAll(Parser.parseSalaryUK(this));
	    		}
	    		
	    		if ((parse_option & 2) == 2) {
	    		    x.putAll(Parser.parseNameAddress(this));
	    		}

	    		if ((parse_option & 256) == 256) {
	    		    x.putAll(Parser.parseNameAddressIndia(this));
	    		}	    
	    		if ((parse_option & 2048) == 2048) {
	    		    x.putAll(Parser.parseNameAddressUK(this));
	    		}	

	    		if ((parse_option & 134217728) == 134217728) {
	    		    x.putAll(Parser.parseNameAddressWorld(this));
	    		    // Country comes from whatever earlier name/address parser in this call put it
	    		    // in x; if none did, null is passed.
	    		    x.putAll(Parser.parseTelephoneWorld(this, (String) x.get("Country")));
	    		    x.putAll(Parser.parseSalaryWorld(this, (String) x.get("Country")));
	    		}	  
	    		
	    		if ((parse_option & 67108864) == 67108864) { 
	    		    x.putAll(Parser.parseNameAddressEU(this));
	    		}	  
	    		
	    		if ((parse_option & 33554432) == 33554432) {
	    		    x.putAll(Parser.parseTelephoneEU(this, (String) x.get("Country")));
	    		}	  
	    		
	    		if ((parse_option & 65536) == 65536) {
	    		    x.putAll(Parser.parseNameAddressAPAC(this));
	    		}	    
	    		

	    		if ((parse_option & 32768) == 32768) {
	    		    x.putAll(Parser.parseTelephoneAPAC(this, (String) x.get("Country")));
	    		}	  
	    		
	    		if ((parse_option & 131072) == 131072) {
	    		    x.putAll(Parser.parseSalaryAPAC(this, (String) x.get("Country")));
	    		}	  
	    		
	    		if ((parse_option & 1048576) == 1048576) {
	    		    x.putAll(Parser.parseNameAddressGULF(this));
	    		}
	    		
	    		if ((parse_option & 524288) == 524288) {
	    		    x.putAll(Parser.parseTelephoneGULF(this, (String) x.get("Country")));
	    		}
	    		
	    		if ((parse_option & 2097152) == 2097152) {
	    		    x.putAll(Parser.parseSalaryGULF(this, (String) x.get("Country")));
	    		}	    		
	    					    		
	    		if ((parse_option & 8388608) == 8388608) {
	    		    x.putAll(Parser.parseNameAddressPH(this));
	    		}
	    		
	    		// Passes the fixed country code "PH" instead of a parsed one.
	    		if ((parse_option & 4194304) == 4194304) {  //PH telephone numbers use the GULF parser
	    		    x.putAll(Parser.parseTelephoneGULF(this, "PH"));
	    		}
	    		
	    		if ((parse_option & 16777216) == 16777216) {
	    		    x.putAll(Parser.parseSalaryPH(this));
	    		}	    
	    		
	    		if ((parse_option & 32) == 32) {
	    		    x.putAll(Parser.parseEducation(this));
	    		}
	    		
				// Bit 262144 is passed through to the skill-date parser as its argument; otherwise
				// 0 is passed.
				if ((parse_option & 16) == 16) {  //US
					if ((parse_option & 262144) == 262144)  {
						x.putAll(Parser.parseSkillDates(this, 262144));
					} else {
						x.putAll(Parser.parseSkillDates(this, 0));  
					}
	    		}
				
	    		if ((parse_option & 8192) == 8192) {
					if ((parse_option & 262144) == 262144)  {
						x.putAll(Parser.parseSkillDatesUK(this, 262144));
					} else {
						x.putAll(Parser.parseSkillDatesUK(this, 0));  
					}
	    		}	
	    		
				// A country that is null, US, CA or PH uses parseSkillDates; any other, such as
				// "IN", uses parseSkillDatesUK.
				if ((parse_option & 268435456) == 268435456) {  //international
	    			String countryFromAddress = (String) x.get("Country");
					if (countryFromAddress != null && 
							!countryFromAddress.equals("US") 
							&& !countryFromAddress.equals("CA")
													&& !countryFromAddress.equals("PH")) {
						if ((parse_option & 262144) == 262144)  {
							x.putAll(Parser.parseSkillDatesUK(this, 262144));
						} else {
							x.putAll(Parser.parseSkillDatesUK(this, 0));  
						}							
					} else {
						if ((parse_option & 262144) == 262144)  {
							x.putAll(Parser.parseSkillDates(this, 262144));
						} else {
							x.putAll(Parser.parseSkillDates(this, 0));  
						}						
					}
	    		}	
				
	    		if ((parse_option & 16384) == 16384) {
	    		    x.putAll(Parser.parseSocialNetwork(this));
	    		}	    		
	    		
	    		return x;
	    	} else {
	    	    return null;
	    	}
	 }
	
}
