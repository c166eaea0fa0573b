/*
 * Supplies Resume objects one at a time, from database rows when Robot.options.isUpdate() is set
 * and from readable files in the input directory otherwise. In update mode the constructor loads
 * candidate IDs into candidates, and nextResume steps through them once. In file mode nextResume
 * lists the directory whenever candidates is null or used up, then reads the next file.
 * getCurrentID and deleteCurrentResume act on the entry nextResume returned last.
 */
package com.quaderia.robot;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Vector;

class Resumes {

	/**
	 * Holds Integer IDs in update mode and File objects in file mode; id_index is -1 until the
	 * first nextResume call.
	 */
	Object[] candidates = null;
    int id_index = -1;

    public Resumes () {
        if (Robot.options.isUpdate()) {
            Vector v = new Vector();
            String sql = Robot.options.getUpdateSQL();
            // An empty configured query falls back to an inclusive ID range.
            if (sql.equals("")) {
    			sql =
    			    "SELECT ID as CandidateID from tCandidate WHERE "
    			    + "ID>=" + Robot.options.getUpdateIDMin()
    			    + " AND ID<=" + Robot.options.getUpdateIDMax();
            }
            try {
    			ResultSet rs = Robot.getResultSet(sql);
    			while (rs.next()) {
    			    v.add(new Integer(rs.getInt("CandidateID")));
    			}
    			rs.close();
    			this.candidates = v.toArray();
            } catch (Exception e) {
    			Robot.logger.writeLog("Error: Can not read candidate id data from "
    				    + sql + "!");
    				e.printStackTrace();
    			// A failed ID query ends the whole process.
    			System.exit(1);
            }
        }
    }


    /**
     * Only update-mode entries are Integers, so this is meant for update mode after nextResume.
     */
    public int getCurrentID() {
        return ((Integer)candidates[id_index]).intValue();
    }

    public Resume nextResume() {
    	
    	if (Robot.options.isUpdate()) {
    		// In update mode the list is walked once and null marks the end.
    		if (candidates != null && id_index < candidates.length - 1) {
    			id_index ++;
    			return getCurrentResumeFromDatabase();
    		} else {
    			return null;
    		}
    	}

    	// load all the files in first 
    		if (candidates == null || id_index >= candidates.length - 1) {
    			File[] f = (new File(Robot.options.getRobotInDir())).listFiles();
    			if (f == null) {
    				Robot.logger.writeLog("Error: Can not read files from " + Robot.options.getRobotInDir() + "!");
    				System.exit(1);
    			}
    			Vector v = new Vector();
    		    id_index = -1;
    		    for (int i = 0; i < f.length; i++) {
    		    	if (f[i].isFile() && f[i].canRead()) {
   						Robot.logger.writeLog(true, "Debug Data: Found file - " 
							    + f[i].getPath());
    					v.add(f[i]);
    		    	}	
    		    }
    		   if (v.size() > 0) {
    				this.candidates = v.toArray();
    		    } else {
        			candidates = null;
        			return null;
    		    }
    		}
    		id_index ++;
    		return getCurrentResumeFromFile();
    }


    private Resume getCurrentResumeFromDatabase() {
    	int id = ((Integer)candidates[id_index]).intValue();
    	
		ResultSet rs = Robot.getResultSet(
			"Select Resume, TimeEntered from tResume, tCandidate where " +
			"tCandidate.ID=tResume.CandidateID and tResume.CandidateID="
			+ id + " AND ResumeID=1");
		try {
			if (rs.next()) {
				Robot.logger.writeLog("Info: Getting resume from candidate #" +
					    id);
		    	String s = rs.getString("Resume");
				Date d = rs.getDate("TimeEntered");
				return new Resume(s, d);
		    } else {
			    Robot.logger.writeLog("Warning: No resume found for " +
			    	"Candidate #" + id);
    			// An empty Resume is returned for a missing row, so processResume on it yields
    			// null.
    			return new Resume(); }

		} catch (Exception e) {
			Robot.logger.writeLog("Warning: SQLException while " +
				    "getting data from Candidate #" + id);
				e.printStackTrace();
			return new Resume();
		} finally {
			try { rs.close(); } catch (Exception ee) {}
		}
    }


    private Resume getCurrentResumeFromFile() {
    	String s;
    	// try-with-resources closes the reader; FileReader decodes with the platform default
    	// charset.
    	try (FileReader fr = new FileReader(((File)candidates[id_index]))) {
   		    BufferedReader in = new BufferedReader(fr);
   		    char[] c = new char[(int)((File)candidates[id_index]).length()];  //sized by bytes: the chars may be fewer
   			Robot.logger.writeLog(true, "Debug Info: Getting text from file - " 
   				    + ((File)candidates[id_index]).getPath());
   			int n = 0, k;
   			// Reads until the buffer is full or read returns no more characters; n then holds the
   			// count actually read.
   			while (n < c.length && (k = in.read(c, n, c.length - n)) > 0)
   				n += k;
   		    s = new String(c, 0, n);
    	} catch (Exception e) {
    		Robot.logger.writeLog("Warning: Can not read from " 
    				   + ((File)candidates[id_index]).getPath());
    		// A read failure yields null, which nextResume passes on.
    		return null;
    	}

    	return new Resume(s);
    }

     public void deleteCurrentResume() {
    	// Only files are deleted; in update mode nothing happens.
    	if (!Robot.options.isUpdate()) {
    		Robot.logger.writeLog("Notice: Deleting file - " +
    			    ((File)candidates[id_index]).getPath());
    		if (!((File)candidates[id_index]).delete()) 
    			Robot.logger.writeLog("Error: Can not delete file - " +
        			((File)candidates[id_index]).getPath());
    	}
    }

}
