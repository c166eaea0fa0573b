// Stand-in for Quaderia's com.quaderia.candidate.CandidateData (not to be had): the parsed data of a candidate.
package com.quaderia.candidate;

import java.io.Serializable;

public class CandidateData implements Serializable {
	long id;
	public long teamid;
	public long owner_teamid;
	public int owner_docid;
	public int action_code;
	public String email, first_name, last_name, home_phone, work_phone, cell_phone;
	public String address1, address2, city, state, zipcode;
	public Education[] education = new Education[0];
	public WorkExperience[] work_experience = new WorkExperience[0];
	public DocumentObjectResume resume;

	public CandidateData(long pid) {
		id = pid;
	}

	public long getID() {
		return id;
	}
}
