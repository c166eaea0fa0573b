/*
 * Education record that also holds a line number, free degree text and an integer year, which the
 * second constructor passes to the parent as text.
 */
package com.quaderia.robot;

import com.quaderia.candidate.Education;

class EducationToken extends Education {
	public String DegreeText = "";
	public int Line = 0;
	public int year = 0;
	
	public EducationToken(int line) {
		super("", "", "", "");
		this.Line = line;
	}

	public EducationToken(String pdegree, String pschool, int pyear, String pmajor) {
		super(pdegree, pschool, pmajor, "" + pyear);
		this.year = pyear;
	}
}
