// Stand-in for Quaderia's com.quaderia.candidate.WorkExperience (not to be had): one position of a candidate.
package com.quaderia.candidate;

import java.io.Serializable;

public class WorkExperience implements Serializable {
	public String start;
	public String end;
	String text;

	public WorkExperience(String pstart, String pend, String ptext) {
		start = pstart;
		end = pend;
		text = ptext;
	}

	public String getText() {
		return text;
	}
}
