package com.quaderia.robot;

import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

public class smartDiffCheck{
	/**
	 * function: public boolean isSmartCheck(String new_resume, String old_resume)
	 * 
	 * @param String new_resume
	 * @param String old_resume
	 * 
	 * @return boolean
	 * 
	 * Note: will use diff algorithm to compare the new and old resume to assure the differences (if have) are only insignificant.
	 */
	public boolean isSmartCheck(String new_resume,String old_resume){
		try {
			Diff startnewdiff = new Diff();
			startnewdiff.doDiff(old_resume, new_resume);
			int count;
			if (startnewdiff.changedfromlines.size() != 0){
				Robot.logger.writeLog(true, "The changed 'from' lines are:");
				for (count = 0; count < startnewdiff.changedfromlines.size(); count++){
					Robot.logger.writeLog(true, count + "  "+ startnewdiff.changedfromlines.get(new Integer (count)));
				}
			}
			else {
				Robot.logger.writeLog(true, "No changed lines");
			}
			if (startnewdiff.changedtolines.size() != 0){
				Robot.logger.writeLog(true, "The changed 'to' lines are:");
				for (count = 0; count < startnewdiff.changedtolines.size(); count++){
					Robot.logger.writeLog(true, count + "  "+ startnewdiff.changedtolines.get(new Integer (count)));
				}
			}
			else {
				Robot.logger.writeLog(true, "No changed lines");
			}
			if (startnewdiff.insertedlines.size() != 0){
				Robot.logger.writeLog(true, "The inserted lines are:");
				for (count = 0; count < startnewdiff.insertedlines.size(); count++){
					Robot.logger.writeLog(true, count + "  "+ startnewdiff.insertedlines.get(count));
				}
			}
			else {
				Robot.logger.writeLog(true, "No inserted lines");
			}
			if (startnewdiff.deletedlines.size() != 0){
				Robot.logger.writeLog(true, "The deleted lines are:");
				for (count = 0; count < startnewdiff.deletedlines.size(); count++){
					Robot.logger.writeLog(true, count + "  "+ startnewdiff.deletedlines.get(count));
				}
			}
			else {
				Robot.logger.writeLog(true, "No deleted lines");
			}
			// The checks run in order, inserted, then deleted, then changed, and a later one runs
			// only if the earlier ones passed. The result is true only when all three pass.
			int decision = 0;
			boolean isInsertedCheckresult=true;
			boolean isDeletedCheckresult=true;
			boolean isChangedCheckresult=true;
		
			isInsertedCheckresult = isInsertedCheck(startnewdiff.insertedlines);
			if (isInsertedCheckresult){
				Robot.logger.writeLog(true, "The Inserted lines are found insignificant");
				isDeletedCheckresult = isDeletedCheck(startnewdiff.deletedlines);
				if (isDeletedCheckresult){
					Robot.logger.writeLog(true, "The Deleted lines are found insignificant");
					isChangedCheckresult = isChangedCheck(startnewdiff.changedfromlines, startnewdiff.changedtolines);
					if (isChangedCheckresult){
						Robot.logger.writeLog(true, "The Changed lines are found insignificant");
						decision = 1;
					}
				}
			}	
			if (decision == 1) {
				return true;
			} else {
				Robot.logger.writeLog(true, "The Smart Check found the resumes different");
				return false;
			}
		} catch (Exception e2) {
			Robot.logger.writeLog("Error: can not read users from database!");
			e2.printStackTrace();
			return false;
		}
	}
	
	static final Pattern NONWORD_CHARACTER = Pattern.compile("\\W+");
	static final Pattern SPACE = Pattern.compile("\\s+");
	
	
	/**
	 * function:private boolean isInsertedCheck (Vector lines)
	 * 
	 * @param Vector lines   -- the lines recognized as inserted lines by the Diff algorithm
	 * 
	 * @return boolean   -- return true if the string form of the vector is empty, otherwise return false.
	 * 
	 * Note: the function will use defined rules to check it is acceptable or not that there are some inserted lines found by the Diff algorithm.
	 */
	private boolean isInsertedCheck(Vector lines){
		String insertedstring = "";
		for (int count = 0; count <lines.size(); count++){
			insertedstring += lines.get(count);
		}
		// After both replacements only letters, digits and underscores remain. Inserted lines made
		// only of blanks or punctuation, such as "---", count as nothing and pass.
		insertedstring = SPACE.matcher(insertedstring).replaceAll("");
		insertedstring = NONWORD_CHARACTER.matcher(insertedstring).replaceAll("");
		if (insertedstring.length() < 1){		
			return true;
		}
		else return false;
	}
	
	
	/**
	 * function:private boolean isDeletedCheck (Vector lines)
	 * 
	 * @param Vector lines   -- the lines recognized as deleted lines by the Diff algorithm
	 * 
	 * @return boolean   -- return true if the string form of the vector has less than 50 characters, otherwise return false.
	 * 
	 * Note: the function will use defined rules to check it is acceptable or not that there are some deleted lines found by the Diff algorithm.
	 */
	private boolean isDeletedCheck(Vector lines){
		String deletedstring = "";
		for (int count = 0; count <lines.size(); count++){
			deletedstring += lines.get(count);
		}
		deletedstring = SPACE.matcher(deletedstring).replaceAll("");
		deletedstring = NONWORD_CHARACTER.matcher(deletedstring).replaceAll("");
		// Fewer than 50 word characters may be removed in total, across all deleted lines. 49
		// letters pass and 50 fail.
		if (deletedstring.length() < 50){
			return true;
		}
		else return false;
	}
	

	/**
	 * function:private boolean isChangedCheck (Hashtable fromlines, Hashtable tolines) 
	 * 
	 * @param Hashtable fromlines   -- the fromlines recognized as changed lines by the Diff algorithm
	 * @param Hashtable tolines   -- the tolines recognized as changed lines by the Diff algorithm
	 * 
	 * @return boolean   -- return true if the every word of the vector of the 'tolines' is found in the vector of the 'fromlines', otherwise return false.
	 * 
	 * Note: the function will use defined rules to check it is acceptable or not that there are some changed lines found by the Diff algorithm.
	 */
	private boolean isChangedCheck (Hashtable fromlines, Hashtable tolines){
		
		// Both tables are read with Integer keys 0 to fromlines.size()-1. If tolines has no entry
		// for a key, the size() call throws, and isSmartCheck catches that and returns false.
		for (int i=0; i<fromlines.size(); i++){
			String changedfromlines = "";
			String changedtolines = "";
			int equalcounter = 0;
			for(int count = 0; count < ((Vector)fromlines.get(new Integer (i))).size(); count++){
				changedfromlines += ((Vector)fromlines.get(new Integer (i))).get(count); 
				changedfromlines += "\r\n";
			}
			for(int count = 0; count < ((Vector)tolines.get(new Integer (i))).size(); count++){
				changedtolines += ((Vector)tolines.get(new Integer (i))).get(count); 
				changedtolines += "\r\n";
			}
			String[] fromwords = splitWords(changedfromlines);
			String[] towords = splitWords(changedtolines);
			
				// Each word of the new text must appear somewhere in the old text, ignoring case
				// and order, and a match may be reused. So "Java java" against "JAVA" passes,
				// while any word added to the new text fails.
				for (int to = 0; to < towords.length; to++){
					for (int from = 0; from < fromwords.length; from++){
						if (towords[to].compareToIgnoreCase(fromwords[from]) == 0){
							equalcounter++;
							break;
						} 
					}
				}
				// One unmatched word in any changed block makes the whole check fail at once,
				// without looking at later blocks.
				if (equalcounter < towords.length){
					return false;
				}
		}
		return true;
	}
	
	public static String[] splitWords(String s) {
		return SPACE.split(s);
	}
}
