/*
 * Marks one line of parsed text. The one-argument constructor records only the line. The
 * four-argument constructor also stores a start value, an end value and an experience flag, and
 * sets isStart to true.
 */
package com.quaderia.robot;

class ExperienceDateToken {

int line_number;
/**
 * True only when the four-argument constructor built the token; otherwise start, end and
 * experience_start keep their defaults of 0 and false.
 */
boolean	type_start;
int	start;
int end;
boolean	experience_start;
int		line_end;

public ExperienceDateToken (int pline_number) {
	line_number = pline_number;
	type_start = false;
}

public ExperienceDateToken (int pline_number, int pstart, int pend, boolean pexp_start) {
	line_number = pline_number;
	type_start = true;
	start = pstart;
	end = pend;
	experience_start = pexp_start;
}

public int getLineNumber() {
	return line_number;
}


public int getDateStart() {
	return start;
}

public int getDateEnd() {
	return end;
}

public boolean isExperienceStarted() {
	return experience_start;
}

public boolean isStart() {
	return type_start;
}

}
