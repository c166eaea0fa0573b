// Stand-in for Quaderia's com.quaderia.candidate.DocumentObjectResume (not to be had): a stored resume document.
package com.quaderia.candidate;

import java.io.Serializable;

public class DocumentObjectResume implements Serializable {
	int id;
	long date_created;
	public String type;
	public String description;
	public String PlainText;
	public String UTFText;
	public int ResumeSourceFlag;
	public String ResumeSource;

	public DocumentObjectResume(int pid, String ptype, String pdescription, String ptext) {
		id = pid;
		type = ptype;
		description = pdescription;
		UTFText = ptext;
	}

	public void setID(int pid) {
		id = pid;
	}

	public void setDateCreated(long pdate) {
		date_created = pdate;
	}

	public long getDateCreated() {
		return date_created;
	}
}
