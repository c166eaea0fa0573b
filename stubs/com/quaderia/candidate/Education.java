// Stand-in for Quaderia's com.quaderia.candidate.Education (not to be had): one degree of a candidate.
package com.quaderia.candidate;

import java.io.Serializable;

public class Education implements Serializable {
	public String degree;
	public String school;
	public String major;
	public String graduation_year;

	public Education(String pdegree, String pschool, String pmajor, String pyear) {
		degree = pdegree;
		school = pschool;
		major = pmajor;
		graduation_year = pyear;
	}
}
