package com.quaderia.robot;

import com.quaderia.candidate.WorkExperience;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Parser {

	public static Hashtable parseEmail(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseResumeSource(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseSocialNetwork(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseNameAddress(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseNameAddressIndia(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseNameAddressUK(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseNameAddressEU(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseNameAddressAPAC(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseNameAddressGULF(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseNameAddressPH(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseNameAddressWorld(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseTelephone(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseTelephoneIndia(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseTelephoneUK(Resume r, boolean international) {
		return new Hashtable();
	}

	public static Hashtable parseTelephoneEU(Resume r, String country) {
		return new Hashtable();
	}

	public static Hashtable parseTelephoneAPAC(Resume r, String country) {
		return new Hashtable();
	}

	public static Hashtable parseTelephoneGULF(Resume r, String country) {
		return new Hashtable();
	}

	public static Hashtable parseTelephoneWorld(Resume r, String country) {
		return new Hashtable();
	}

	public static Hashtable parseSalary(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseSalaryIndia(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseSalaryUK(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseSalaryAPAC(Resume r, String country) {
		return new Hashtable();
	}

	public static Hashtable parseSalaryGULF(Resume r, String country) {
		return new Hashtable();
	}

	public static Hashtable parseSalaryPH(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseSalaryWorld(Resume r, String country) {
		return new Hashtable();
	}

	public static Hashtable parseEducation(Resume r) {
		return new Hashtable();
	}

	public static Hashtable parseSkillDates(Resume r, int option) {
		return new Hashtable();
	}

	public static Hashtable parseSkillDatesUK(Resume r, int option) {
		return new Hashtable();
	}
}
