/*
 * Classifies and cleans the lines of a plain-text resume: static regex tables decide whether a
 * line is a section heading (work experience, career, education in English or Spanish, skills,
 * references, stop sections), a confidential-name line, or an end-of-resume or email header/body
 * marker, and string helpers trim, split and normalize text. Every heading classifier except
 * isSkillsListing first passes the line through trimW, which strips spaces and listed punctuation
 * from both ends. Each then tests its patterns in a fixed order, where the first exclusion or
 * match decides the answer. splitLines breaks a whole text into lines of at most 1000 characters.
 * The only shared state is the static compiled patterns, which are read here and never changed.
 */
package com.quaderia.robot;

import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Util {
  /**
   * Leading and trailing whitespace runs, used by rightTrim and leftTrim and combined by trim.
   */
  static final Pattern R_TRIM = Pattern.compile("\\s*$");
  static final Pattern L_TRIM = Pattern.compile("^\\s*");
  /**
   * Trailing run of whitespace and the characters - _ . , ( ) < > { } \ = | *, while L_TRIM_W is
   * the same set anchored at the start; rightTrimW applies L_TRIM_W to the reversed string, which
   * strips the same characters as this pattern because the set is the same in both directions.
   */
  static final Pattern R_TRIM_W = Pattern
      .compile("(\\s|-|_|\\.|,|\\(|\\)|<|>|\\{|\\}|\\\\|=|\\||\\*)*$");
  static final Pattern L_TRIM_W = Pattern
      .compile("^(\\s|-|_|\\.|,|\\(|\\)|<|>|\\{|\\}|\\\\|=|\\||\\*)*");
  /**
   * Alternatives are tried left to right, so "\r\r\n" is consumed as one break; if "\r" came
   * first, that sequence would split into two breaks and leave an empty line between them.
   */
  public static final Pattern CRLF = Pattern.compile("\\r\\r\\n|\\r\\n|\\r|\\n");
  public static final Pattern SPACE = Pattern.compile("\\s+");
  public static final Pattern NON_WORD_CHAR = Pattern
      .compile("\\W+");

  /**
   * Trailing run of non-word characters or underscores, excluding closing brackets and quotes, so
   * bigTrim keeps a final ")" or quote that belongs to the text.
   */
  public static final Pattern R_NON_WORD_CHAR = Pattern
      .compile("[(\\W|_)&&[^\\)\\]\\}'\"]]+$");
  /**
   * Leading run of non-word characters, digits or underscores, excluding opening brackets and
   * quotes; digits are included so list numbering such as "12. " is removed.
   */
  public static final Pattern L_NON_WORD_CHAR = Pattern
      .compile("^[(\\W|\\d|_)&&[^\\(\\[\\{'\"]]+");

  public static final Pattern QUESTIONMARK = Pattern.compile("\\x3F");
  public static final Pattern LEARNING = Pattern.compile("learning", Pattern.CASE_INSENSITIVE);

  /**
   * Each GROUPING pair holds a detector ([0]: an opening mark followed later by a closing one) and
   * a remover ([1]: every such mark); smartTrim strips the marks only when the detector finds no
   * pair.
   */
  public static final Pattern[] GROUPING1 = {
      Pattern.compile("\\((.)*\\)"), Pattern.compile("\\(|\\)")
  };
  public static final Pattern[] GROUPING2 = {
      Pattern.compile("\\[(.)*\\]"), Pattern.compile("\\[|\\]")
  };
  public static final Pattern[] GROUPING3 = {
      Pattern.compile("\\{(.)*\\}"), Pattern.compile("\\{|\\}")
  };
  /**
   * Single quotes count as a pair only when they wrap the whole string, and only a leading or
   * trailing quote is removed, so an apostrophe inside "John's" survives.
   */
  public static final Pattern[] GROUPING4 = {
      Pattern.compile("^'(.)*'$"), Pattern.compile("^'|'$")
  };
  public static final Pattern[] GROUPING5 = {
      Pattern.compile("\"(.)*\""), Pattern.compile("\"")
  };

  /**
   * Phrases in which "reference" appears without opening a references section; isReference also
   * tests indices 0 (Subject: header) and 1 (tests= header) against the preceding lines, so those
   * two must stay first.
   */
  static final Pattern[] REFERENCE_FALSE = {
      Pattern.compile("^\\d?>*\\W*Subject: ", Pattern.CASE_INSENSITIVE),
      Pattern.compile("^\\d?>*\\W*tests=", Pattern.CASE_INSENSITIVE),
      Pattern.compile(
          "\\bref(e)?rence\\W{0,2}(id|letter(s)?|number|model(s)?)\\b", Pattern.CASE_INSENSITIVE),
      Pattern.compile("\\battachment\\b", Pattern.CASE_INSENSITIVE),
      Pattern.compile("\\bref(e)?rence(s)?\\sto\\b", Pattern.CASE_INSENSITIVE),
      Pattern.compile("\\b(user|watchdog)\\W{0,2}\\bref(e)?rence(s)?\\b", Pattern.CASE_INSENSITIVE),
      Pattern.compile("\\bref(e)?renced\\b", Pattern.CASE_INSENSITIVE),
      Pattern.compile("\\bfor\\s?your\\s?(\\w*\\s)?ref(e)?rence(s)?\\b",
          Pattern.CASE_INSENSITIVE),
      Pattern.compile("\\bjob id\\b", Pattern.CASE_INSENSITIVE),
      Pattern.compile("^job ref(e)?rence\\s*:\\W*\\d+$", Pattern.CASE_INSENSITIVE),
      Pattern.compile("\\b(job|AJB)\\s*ref(e)?rence\\s*(number|#|Nr)", Pattern.CASE_INSENSITIVE),
      Pattern.compile(
          "\\bref(e)?rence(s)?(.*)(available|furnished|availible|avalible)?\\W{0,2}(upon|on)\\W{0,2}request",
          Pattern.CASE_INSENSITIVE),
      Pattern.compile("\\bref(e)?rence\\W{0,4}(.*)(\\d\\d\\W*-\\W*\\d\\d\\d\\d\\d)\\b",
          Pattern.CASE_INSENSITIVE),
      Pattern.compile("^ref(e)?rence\\s*:\\s*\\w{1,4}-\\w{1,4}-\\w{1,4}$", Pattern.CASE_INSENSITIVE)
  };
  /**
   * TRUE1 finds "reference", "rference" or "referee" anywhere, ignoring case; TRUE2 requires the
   * upper-case word or its spaced-out letters right after leading non-word characters; TRUE3
   * requires the spaced-out form to make up the whole line.
   */
  static final Pattern REFERENCE_TRUE1 = Pattern.compile("\\b(ref(e)?rence|referee)",
      Pattern.CASE_INSENSITIVE);
  static final Pattern REFERENCE_TRUE2 =
      Pattern.compile("^\\W*(REF(E)?RENCE|R E F( E)? R E N C E|REFEREE|R E F E R E E)");
  static final Pattern REFERENCE_TRUE3 =
      Pattern.compile("^\\W*(R E F( E)? R E N C E|R E F E R E E S(?))\\W*$");

  /**
   * isWorkExperience tests every index here directly except 7 and 8; those two capture the word
   * after "project" (group 3) and "professional" (group 2), so inserting groups or reordering
   * entries changes what those lookups read.
   */
  static final Pattern[] WORK_EXPERIENCE_1 = {
      Pattern.compile("EXPERIENCE|EXPERIENCIA|WORK HISTORY|E X P E R I E N C E|(E M P L O Y M E N T|J O B|W O R K)\\W{0,4}(S U M M A R Y|H I S T O R Y)"),
      Pattern.compile(
          "^(\\W|\\d)*CAREER\\W{0,2}(BACKGROUND|HIGHLIGHT(S)?|PROFILE|SUMMARY|HISTORY|PROGRESSION)(\\W*|\\W*(:|-).*)$"),
      Pattern
          .compile(
              "^(work|job|employe?ment)\\W{0,2}exper(i)?(e)?nce(s)?\\w{0,2}(\\W*|\\W*(\\W|:|-).*)$",
              Pattern.CASE_INSENSITIVE),
      Pattern.compile("^exper(i)?(e)?nc(e|ia)(s)?\\W{0,2}summary(\\W*|\\W*(:|-).*)$",
          Pattern.CASE_INSENSITIVE),
      Pattern
          .compile(
              "^(employe?ment|job|work)\\W{0,2}(summary|highlight(s)?|history)?\\w{0,2}(\\W*|\\W*(:|-).*)$",
              Pattern.CASE_INSENSITIVE),
      Pattern
          .compile("^exper(i)?(e)?nc(e|ia)(s)?(\\W*|\\W*(:|-|\\/).*)$", Pattern.CASE_INSENSITIVE),
      Pattern.compile("^specialization(\\W*|\\W*(:|-).*)$", Pattern.CASE_INSENSITIVE),
      Pattern.compile("^(current\\W*|recent\\W*)?project(s)?\\W{0,2}(\\w*)(\\W*|\\W*(:|-).*)$",
          Pattern.CASE_INSENSITIVE),
      Pattern.compile("^(\\W|\\d)*professional\\W{0,2}(\\w*)(\\W*|\\W*(:|-).*)$",
          Pattern.CASE_INSENSITIVE)
  };

  /**
   * Prefix-only patterns, tried by isWorkExperience only when the trimmed line begins with a
   * capital A-Z.
   */
  static final Pattern[] WORK_EXPERIENCE_2 = {
      Pattern.compile("^(work|job|employe?ment)\\W{0,2}exper(i)?(e)?nce(s)?",
          Pattern.CASE_INSENSITIVE),
      Pattern.compile("^exper(i)?(e)?nce(s)?\\W{0,2}summary", Pattern.CASE_INSENSITIVE),
      Pattern.compile("^employe?ment\\W{0,2}(summary|history|highlight(s)?|profile|information)?",
          Pattern.CASE_INSENSITIVE),
      Pattern.compile("^exper(i)?(e)?nc(e|ia)(s)?", Pattern.CASE_INSENSITIVE),
      Pattern.compile("^\\w*\\W*exper(i)?(e)?nc(e|ia)(s)?", Pattern.CASE_INSENSITIVE),
  };

  /**
   * Index 2 is a case-sensitive gate (first letter C, M or P after non-word characters or digits)
   * that isCareer requires before it tries indices 3 to 5; the other indices are tested on their
   * own.
   */
  static final Pattern[] WORK_EXPERIENCE_3 = {
      Pattern.compile(
          "^(\\W|\\d)*(career|accomplishment(s)?)\\W{0,2}(background|highlight(s)?|profile|summary|history|progression)(\\W*|\\W*(:|-).*)$",
          Pattern.CASE_INSENSITIVE),
      Pattern.compile(
          "^(\\W|\\d)*(major\\W{0,2}assignment(s)?|employer(\\W{0,2}(information|highlight(s)?|history|summary|profile))?)(\\W*|\\W*(:|-).*)$",
          Pattern.CASE_INSENSITIVE),
      Pattern.compile("^(\\W|\\d)*(C|M|P)"),
      Pattern
          .compile(
              "^(\\W|\\d)*career\\W{0,2}(background|highlight(s)?|profile|summary|history|progression)",
              Pattern.CASE_INSENSITIVE),
      Pattern
          .compile("^(\\W|\\d)*(major\\W{0,2}assignment(s)?|positions(\\W*|\\W*(:|-).*)$)",
              Pattern.CASE_INSENSITIVE),
      Pattern.compile("^(\\W|\\d)*(CAREER|C A R E E R)"),
      Pattern
          .compile(
              "^(\\W|\\d)*(selected|recent|relevant|professional|detailed|previous|current)(\\W{0,2}(work|job|employe?ment)\\W{0,2}exper(i)?(e)?nce(s)?)",
              Pattern.CASE_INSENSITIVE),
      Pattern
          .compile(
              "^(\\W|\\d)*(selected|recent|relevant|professional|detailed|previous|related|current)(\\W{0,2}(position|employe?ment|job|work|exper(i)?(e)?nce(s)?)\\W{0,2}(summary|highlight(s)?|history)?)",
              Pattern.CASE_INSENSITIVE)
  };

  /**
   * Roles by index in isEducation: 0 rejects Education= tag lines, 1, 2, 3 and 8 accept heading
   * forms, 4 strips a preposition, 5 is the capital E/T gate, and 6 and 7 are the prefix tests for
   * short headings.
   */
  static final Pattern[] EDUCATION = {
      Pattern.compile("^Education=.*--==\\|\\|\\*\\*$"),
      Pattern.compile(
          "^(\\W|\\d)*((additional|professional|formal)\\W{0,2})?education(\\W*|\\W*(:|-).*)$",
          Pattern.CASE_INSENSITIVE),
      Pattern
          .compile(
              "^(\\W|\\d)*((additional|formal)\\W{0,2})?training(\\W{0,2}(and|\\W)\\W{0,2}education)?(\\W*|\\W*(:|-).*)$",
              Pattern.CASE_INSENSITIVE),
      Pattern
          .compile(
              "^(\\w\\W{0,3})?(Education|((ADDITIONAL|FORMAL)\\W{0,2})?(EDUCATION|E D U C A T I O N)|ACADEMICS|(ACADEMIC|LEARNING)\\W{0,2}(BACKGROUND|QUALIFICATION(S)?|FORMATION|PROFILE|SUMMARY|CREDENTIAL(S)?))(\\W|$)"),
      Pattern.compile("(training|education)\\W*(of|in|on)", Pattern.CASE_INSENSITIVE),
      Pattern.compile("^(E|T)"),
      Pattern.compile("^education", Pattern.CASE_INSENSITIVE),
      Pattern.compile("^training", Pattern.CASE_INSENSITIVE),
      Pattern
          .compile(
              "^(\\W|\\d)*(academics|(academic|learning)\\W{0,2}(background|qualification(s)?|formation|profile|summary|credential(s)?))(\\W*|\\W*(:|-)\\W*)$",
              Pattern.CASE_INSENSITIVE)
          };

  /**
   * Same index roles as EDUCATION for Spanish headings, with accented vowels written as Unicode
   * escapes so each word matches with or without its accent; the gate at index 5 accepts E or F.
   */
  static final Pattern[] EDUCATION_SPANISH = {
      Pattern.compile("^Educati(\u00f3|\u00d3|o)n=.*--==\\|\\|\\*\\*$"),
      Pattern.compile(
          "^(\\W|\\d)*((adicional|profesional|formal)\\W{0,2})?educa[ct]i(\u00f3|\u00d3|o)n(\\W*|\\W*(:|-).*)$",
          Pattern.CASE_INSENSITIVE),
      Pattern
          .compile(
              "^(\\W|\\d)*((adicional|formal)\\W{0,2})?formaci(\u00f3|\u00d3|o)n(\\W{0,2}(and|\\W)\\W{0,2}educa[ct]i(\u00f3|\u00d3|o)n)?(\\W*|\\W*(:|-).*)$",
              Pattern.CASE_INSENSITIVE),
      Pattern
          .compile(
              "^(\\w\\W{0,3})?(Educa[ct]i(\u00f3|\u00d3|o)n|((ADICIONAL|FORMAL)\\W{0,2})?(EDUCA[CT]I\u00d3N|E D U C A [CT] I \u00d3 N)|ACAD\u00c9MICA|ACAD(\u00c9|E)MICO\\W{0,2}(FONDO|CALIFICACI(\u00d3|O)N(ES)?|FORMACI(\u00d3|O)N|PERFIL|RESUMEN|CREDENTIAL(ES)?))(\\W|$)"),
      Pattern.compile("(formaci(\u00f3|\u00d3|o)n|educa[ct]i(\u00f3|\u00d3|o)n)\\W*(de|en|on)", Pattern.CASE_INSENSITIVE),
      Pattern.compile("^(E|F)"),
      Pattern.compile("^educa[ct]i(\u00f3|\u00d3|o)n", Pattern.CASE_INSENSITIVE),
      Pattern.compile("^formaci(\u00f3|\u00d3|o)n", Pattern.CASE_INSENSITIVE),
      Pattern
          .compile(
              "^(\\W|\\d)*(acad(\u00e9|e|\u00c9)mica|aprendizaje\\W{0,2}(fondo|calificaci(\u00f3|\u00d3|o)n(es)?|formaci(\u00f3|\u00d3|o)n|perfil|resumen|credencial(es)?))(\\W*|\\W*(:|-)\\W*)$",
              Pattern.CASE_INSENSITIVE)
          };

  /**
   * isWorkExpOnlyStop accepts index 0 or 1 outright; index 2 (a capital letter after non-word
   * characters or digits) is only a gate for indices 3 to 7.
   */
  static final Pattern[] WORK_EXP_ONLY_STOP = {
      Pattern
          .compile(
              "^(\\W|\\d)*(certifications|affiliations|awards|honors)(\\W*|\\W*(:|-).*)$",
              Pattern.CASE_INSENSITIVE),
      Pattern
          .compile("(CERTIFICATION(S)?|CERTIFICATES|AFFILIATION(S)?|ACCREDITATION(S)?|LICENSE(S)?|DESIGNATION(S)?|AWARD(S)?|HONORS|HOBBIES|ACTIVITIES|A C T I V I T I E S|INTEREST(S)?|SEMINAR(S)?|^PUBLICATION(S)?)(\\W|\\d|$)"),
      Pattern.compile("^(\\W|\\d)*[A-Z]"),
      Pattern.compile("^(\\W|\\d)*(miscellane(ous|a))\\W*$", Pattern.CASE_INSENSITIVE),
      Pattern
          .compile(
              "^(\\W|\\d)*(certification|certificates|affiliation|accreditations|designations|award|articles\\W{0,2}published|(extra\\W{0,2}curricular\\W{0,2})?activities|hobbies|interests|seminars|credentials|publications(\\W{0,2}(and|\\W)\\W{0,2}presentations)?)(\\W*|\\W*(:|-|\\/).*)$",
              Pattern.CASE_INSENSITIVE),
      Pattern
          .compile(
              "^(\\W|\\d)*(certifications|affiliations|accreditations|(academic)?\\W{0,2}awards|honors)(\\W|$)",
              Pattern.CASE_INSENSITIVE),
      Pattern
          .compile(
              "^(\\W|\\d)*(certification(s)?|recognition(s)?|affiliations|accreditations|licenses|designations|awards|honors|activities|hobbies|interests|seminars|publications|achievements)(\\W{0,2}(and|\\W*|\\&amp;)\\W{0,2})(certification(s)?|recognition(s)?|affiliations|awards|accreditations|licenses|designations|honors|activities|hobbies|interests|seminars|publications|achievements)(\\W*|\\W*(:|-).*)$",
              Pattern.CASE_INSENSITIVE),
      Pattern.compile("^(\\W|\\d)*((HONOR(\\W*|\\W*(:|-).*))|(SECURITY\\W{0,2}CLEARANCE\\W*))$")
          };

  /**
   * isSkillsListing accepts index 0 or 1 outright, uses index 3 as a capital-letter gate for
   * indices 4 to 7, and falls back to index 2 only for lines of fewer than five words.
   */
  static final Pattern[] SKILLS = {
      Pattern
          .compile("^(\\W|\\d)*(SKILL|SOFTWARE|HARDWARE|OBJECTIVE|CITIZENSHIP|TI(D)?BITS|(COMPUTER|TECHNICAL|SPECIAL)\\W{0,2}(SKILL|SOFTWARE|HARDWARE)|OPERATING\\W{0,2}SYSTEMS|ADDITIONAL\\W{0,2}(INFORMATION|NOTE)|COURSE|((PROGRAM)?(MING)?|SPOKEN|WRITTEN)?\\W{0,2}LANGUAGES|Skills(\\W{0,2}(and|\\W*|\\&amp;)\\W{0,2})(Computer\\W{0,2})?Software)"),
      Pattern.compile("(reference(s)?(.)*available\\W{0,2}(upon|on))", Pattern.CASE_INSENSITIVE),
      Pattern
          .compile("(SKILLS|S K I L L S|SOFTWARE|S O F T W A R E|HARDWARE|H A R D W A R E|TI(D)?BITS|OPERATING\\W{0,2}SYSTEMS)"),
      Pattern.compile("^(\\W|\\d)*[A-Z]"),
      Pattern.compile("^(\\W|\\d)*(miscellane(ous|a))(\\W*|\\W*(:|-).*)$", Pattern.CASE_INSENSITIVE),
      Pattern
          .compile(
              "^(\\W|\\d)*(technical\\W{0,2}(summary|background|proficiencies|profile|qualifications|expertise|capabilities|assets)|skills\\W{0,2}listing|(technical|computer|special|advanced|management)\\W{0,2}skills|operating\\W{0,2}systems)(\\W*|\\W*(:|-)\\W*)$",
              Pattern.CASE_INSENSITIVE),
      Pattern
          .compile(
              "^(\\W|\\d)*(computer\\W{0,2})?(skills|hardware|software|objective|ti(d)?bits|citizenship|platforms|proficiencies|(Hardware|Software|computer)\\W{0,2}(environment|Knowledge|background))(\\W*|\\W*(:|-)\\W*)$",
              Pattern.CASE_INSENSITIVE),
      Pattern
          .compile(
              "^(\\W|\\d)*(((Program)?(ming)?|spoken|written)?\\W{0,2}Languages|(computer)?\\W{0,2}system(s)?\\W{0,2}expertise|(development|languages)?\\W{0,2}(and)?\\W{0,2}tools|additional\\W{0,2}(information|note)(s)?|extra\\W{0,2}curricular\\W{0,2}activities)(\\W*|\\W*(:|-)\\W*)$",
              Pattern.CASE_INSENSITIVE),
};

  /**
   * Each index backs one method: 0 isGeneralConfidential, 1 isMConfidential, 2
   * isResumeConfidential.
   */
  static final Pattern[] CONFIDENTIAL_NAMES = {
      Pattern.compile(
          "^\\W*Name\\W{0,2}(\\:|=)\\W{0,2}(Nameconfidentialityrequested|Confidential)(\\W)*$",
          Pattern.CASE_INSENSITIVE),
      Pattern
          .compile(
              "^\\W*Name\\W{0,2}(=|\\:)((\\W{0,2}Confidential\\W{0,2}(Candidate|Please|Withheld|User))|(\\W)*$)",
              Pattern.CASE_INSENSITIVE),
      Pattern.compile("Confidential\\W{0,2}(Resume|Candidate|Please|Withheld|User)",
          Pattern.CASE_INSENSITIVE)
          };

  static final Pattern ENDOFRESUME = Pattern.compile("(-END OF RESUME-)|(- END OF RESUME -)");

  /**
   * Literal marker lines that separate resume text from email header and body sections; matched
   * anywhere in the line and case-sensitive.
   */
  static final Pattern STARTOFHEADER = Pattern
      .compile("(- START OF EMAIL CORRESPONDENCE -)|(-START OF HEADER-)|(-START OF EMAIL CORRESPONDENCE-)|(- START OF HEADER -)");
  static final Pattern STARTOFBODY = Pattern.compile("(- START OF EMAIL -)");

  /**
   * Lines such as "Experience: 3-5 years" or "Experience Level: Senior", which state an amount of
   * experience rather than opening a section.
   */
  static final Pattern[] WORK_EXP_MINER_STOP = {
      Pattern.compile("^Experience\\W{0,2}:\\W{0,3}\\d+(\\d|\\W)*year(s)?\\W*$",
          Pattern.CASE_INSENSITIVE),
      Pattern.compile("^Experience\\W{0,2}Level\\W*:.*$", Pattern.CASE_INSENSITIVE)
          };

  /**
   * Removes leading list numbering and punctuation and trailing punctuation while keeping brackets
   * and quotes; for example "12. Java (SE)." becomes "Java (SE)", and null gives "".
   */
  public static String bigTrim(String s) {
    if (s == null) {
      return "";
    }
    Matcher m;
    m = L_NON_WORD_CHAR.matcher(s);
    s = m.replaceAll("");
    m = R_NON_WORD_CHAR.matcher(s);
    s = m.replaceAll("");
    return s;

  }

  public static String smartTrim(String s) {
    
    if (s == null) {
      return "";
    }

     Matcher m;
     // Every character matched by QUESTIONMARK is removed before the bracket checks run.
     m = QUESTIONMARK.matcher(s);
     s = m.replaceAll("");

    // Unmatched marks are dropped kind by kind: "Java)" has no "(...)" pair, so ")" is removed and
    // "Java" is returned, while "Java (SE)" is left unchanged.
    if (!GROUPING1[0].matcher(s).find()) {
      m = GROUPING1[1].matcher(s);
      s = m.replaceAll("");
    }
    if (!GROUPING2[0].matcher(s).find()) {
      m = GROUPING2[1].matcher(s);
      s = m.replaceAll("");
    }
    if (!GROUPING3[0].matcher(s).find()) {
      m = GROUPING3[1].matcher(s);
      s = m.replaceAll("");
    }
    if (!GROUPING4[0].matcher(s).find()) {
      m = GROUPING4[1].matcher(s);
      s = m.replaceAll("");
    }
    if (!GROUPING5[0].matcher(s).find()) {
      m = GROUPING5[1].matcher(s);
      s = m.replaceAll("");
    }

    return s;
  }

  /**
   * s must not be null, because Pattern.matcher throws on null; trim supplies the null check for
   * both sides.
   */
  public static String rightTrim(String s) {
    Matcher m = R_TRIM.matcher(s);
    return m.replaceAll("");
  }

  public static String leftTrim(String s) {
    Matcher m = L_TRIM.matcher(s);
    return m.replaceAll("");
  }

  public static String trim(String s) {
    if (s == null) {
      return "";
    }
    return rightTrim(leftTrim(s));
  }

  /**
   * Trim trailing spaces, punctuations, etc.
   */
  public static String rightTrimW(String s) {
    // Reversing turns the trailing run into a leading one, so L_TRIM_W can strip it; reversing
    // again restores the order, giving "*** Education, ***" -> "Education" once leftTrimW has run.
    StringBuffer sb = new StringBuffer(s);
    sb.reverse();
    Matcher m = L_TRIM_W.matcher(sb.toString());
    sb = new StringBuffer(m.replaceAll(""));
    return sb.reverse().toString();
  }

  public static String rightTrimW1(String s) {
    Matcher m = R_TRIM_W.matcher(s);
    return m.replaceAll("");
  }

  public static String leftTrimW(String s) {
    Matcher m = L_TRIM_W.matcher(s);
    return m.replaceAll("");
  }

  /**
   * null gives "", and any exception thrown while trimming returns the input unchanged instead of
   * propagating.
   */
  public static String trimW(String s) {
    if (s == null)
      return "";
    try {
      return rightTrimW(leftTrimW(s));
    } catch (Exception e) {
      return s;
    }
  }

  /**
   * Splits on any line-break style and passes lines shorter than 1000 characters through as they
   * are; longer lines are rewrapped at word boundaries into chunks of at most 1000 characters.
   */
  public static String[] splitLines(String s) {
    String[] lines = CRLF.split(s);
    Vector v = new Vector();
    for (int i = 0; i < lines.length; i++) {
      // The line is split on whitespace, and words are appended with a leading space until the
      // next one would push the chunk past 1000.
      if (lines[i].length() >= 1000) {
        String[] words = splitWords(lines[i]);
        String line = "";
        for (int j = 0; j < words.length; j++) {
          // When word j does not fit, the current chunk is emitted and word j starts the next one;
          // a chunk over 1000 can only be a single oversized word, which is cut to its first 1000
          // characters.
          if (line.length() + words[j].length() + 1 > 1000) {
            if (line.length() > 1000)
              v.add(line.substring(0, 1000));
            else
              v.add(line);
            line = words[j];
          } else
            line += " " + words[j];
        }
        if (line.length() > 1000)
          v.add(line.substring(0, 1000));
        else
          v.add(line);
      } else
        v.add(lines[i]);
    }
    // Pattern.split drops trailing empty strings, so an empty line is appended and the result
    // always ends with "", even for empty input.
    v.add("");
    return (String[]) v.toArray(new String[1]);
  }

  /**
   * Drops everything before the first word character and then trims; for example "--  Hello "
   * gives "Hello", and null, empty or word-free input gives "".
   */
  public static String trimBeginning(String s) {
    Pattern p;
    if (s == null || s.length() <= 0) {
      return "";
    }
    Matcher m;
    p = Pattern.compile("\\w");
    m = p.matcher(s);
    if (m.find()) {

      // The first occurrence of the matched character is the match position itself, because every
      // character before it is a non-word character.
      return s.substring(s.indexOf(m.group(0))).trim();
    }
    return "";

  }

  public static String[] splitWords(String s) {
    return SPACE.split(s);
  }

  /**
   * Collects the runs of word characters, dropping separators, so "a,b  c" gives [a, b, c].
   */
  public static String[] splitWords1(String s) {
    Pattern p;
    p = Pattern.compile("\\w*");
    Matcher m;
    ArrayList<String> ret = new ArrayList<String>();
    m = p.matcher(s);
    // "\w*" also matches the empty string between words, and those empty matches are skipped by
    // the length test.
    while (m.find()) {
      String t = m.group(0);
      if (t != null && t.trim().length() > 0) {
        ret.add(t.trim());
      }

    }
    return ret.toArray(new String[0]);
  }

  /**
   * Capitalizes the first letter of each whitespace-separated word, lower-cases the rest and joins
   * with single spaces; for example "jOHN   smith" gives "John Smith", and blank or null input
   * gives "".
   */
  public static String normalizeString(String s) {
    if (trim(s).equals(""))
      return "";

    String r = "";

    String[] words = splitWords(s);
    int i = 0;
    for (i = 0; i < words.length; i++) {
      if (words[i].length() > 0)
        r += " " + words[i].substring(0, 1).toUpperCase();
      if (words[i].length() > 1)
        r += words[i].substring(1).toLowerCase();
    }

    // Each word was added with a leading space, so the first character is dropped.
    return r.substring(1);
  }

  /**
   * returns true if the line is a references heading, judged also by the two lines before it.
   */
  public static boolean isReference(String s, String sminus1, String sminus2) {
    // s is trimmed, but sminus1 and sminus2 are handed straight to Pattern.matcher and so must be
    // non-null; they are tested untrimmed.
    s = trimW(s);
    String[] words = splitWords(s);
    // long lines only count when they start with an upper-case heading
    if (words.length >= 7 && !REFERENCE_TRUE2.matcher(s).find()) {
      return false;
    }
    // A fully spaced-out heading such as "R E F E R E N C E S" is accepted before any exclusion is
    // checked.
    if (REFERENCE_TRUE3.matcher(s).find()) {
      return true;
    }
    // A line that mentions "reference" is a heading unless one of the exclusion phrases matches
    // it, for example "References available upon request".
    if (REFERENCE_TRUE1.matcher(s).find()) {
      for (int i = 0; i < REFERENCE_FALSE.length; i++) {
        if (REFERENCE_FALSE[i].matcher(s).find()) {
          return false;
        }
      }
      // lines right after mail header fields are not headings
      if (REFERENCE_FALSE[0].matcher(sminus1).find()) {
        return false;
      }
      if (REFERENCE_FALSE[1].matcher(sminus1).find() || REFERENCE_FALSE[1].matcher(sminus2).find()) {
        return false;
      }
      return true;
    }
    return false;
  }

  /**
   * returns true if the line contains Work Experience. Returns false if otherwise.
   * 
   */
  public static boolean isWorkExperience(String s) {
    s = trimW(s);
    // Tag lines starting with "Experience=" are rejected in any letter case; regionMatches returns
    // false for strings shorter than 11 characters, so short input continues to the empty check.
    if (s.regionMatches(true, 0, "Experience=", 0, 11)) {
      return false;
    }

    if (s.equals("")) {
      return false;
    }
    int i;
    // "project" and "professional" headings are checked separately below
    for (i = 0; i < WORK_EXPERIENCE_1.length; i++) {
      if (i != 7 && i != 8 && WORK_EXPERIENCE_1[i].matcher(s).find()) {

        return true;
      }
    }
    Matcher m = WORK_EXPERIENCE_1[7].matcher(s);
    // The loop body returns on the first match, so it acts as an if; for example "Projects
    // Managed" is skipped because the captured word contains "manage".
    while (m.find() && m.group(3).toLowerCase().indexOf("manage") == -1) {
      return true;
    }

    m = WORK_EXPERIENCE_1[8].matcher(s);
    // "Professional Experience" is accepted here, while "Professional Training" is not, since the
    // captured word contains "training".
    while (m.find() && m.group(2).toLowerCase().indexOf("education") == -1
        && m.group(2).toLowerCase().indexOf("training") == -1) {
      return true;
    }

    // charAt(0) cannot fail because the empty string was rejected above; the prefix patterns apply
    // only to lines starting with a capital A-Z.
    if (s.charAt(0) <= 'Z' && s.charAt(0) >= 'A') {
      for (i = 0; i < WORK_EXPERIENCE_2.length; i++) {
        if (WORK_EXPERIENCE_2[i].matcher(s).find()) {
          return true;
        }
      }
      return false;
    }

    return false;
  }

  public static boolean isCareer(String s) {

    s = trimW(s);

    if (s.regionMatches(true, 0, "Experience=", 0, 11))
      return false;

    if (s.equals("")) {
      return false;
    }
    if (WORK_EXPERIENCE_3[0].matcher(s).find()) {
      return true;
    }
    else if (WORK_EXPERIENCE_3[1].matcher(s).find()) {
      return true;
    } else if (WORK_EXPERIENCE_3[2].matcher(s).find()
        && (WORK_EXPERIENCE_3[3].matcher(s).find() || WORK_EXPERIENCE_3[4].matcher(s).find()
            || (WORK_EXPERIENCE_3[5].matcher(s).find() && !LEARNING.matcher(s).find())))
    {

      return true;
    } else if (WORK_EXPERIENCE_3[6].matcher(s).find()) {
      return true;
    }
    else if (WORK_EXPERIENCE_3[7].matcher(s).find()) {
      return true;
    }

    return false;
  }

  public static boolean isWorkExpOnlyStop(String s) {

    s = trimW(s);

    if (s.equals(""))
      return false;
    // trimW has already removed the dashes and spaces around the marker, so a marker line arrives
    // here as "START OF EMAIL".
    if (s.equals("START OF EMAIL") || s.equals("- START OF EMAIL -") || s.equals("-START OF EMAIL-"))
      return true;
    if (WORK_EXP_ONLY_STOP[0].matcher(s).find()) {

      return true;
    } else if (WORK_EXP_ONLY_STOP[1].matcher(s).find()) {

      return true;
    } else if (WORK_EXP_ONLY_STOP[2].matcher(s).find()) {
      int i = 3;

      for (; i < WORK_EXP_ONLY_STOP.length; i++) {
        if (WORK_EXP_ONLY_STOP[i].matcher(s).find())
          return true;
      }
      return false;
    }
    return false;
  }

  public static boolean isExperienceMinerHeading(String s) {
    // Both patterns are anchored to the whole trimmed line, so a line that merely mentions
    // experience does not qualify.
    s = trimW(s);

    if (s.equals(""))
      return false;

    if (WORK_EXP_MINER_STOP[0].matcher(s).find()) {
      return true;
    } else if (WORK_EXP_MINER_STOP[1].matcher(s).find()) {
      return true;
    }
    return false;
  }

  public static boolean isEducation(String s) {
    String line = trimW(s);
    
    // Words are counted on the trimmed line before the preposition is removed, so the five-word
    // limit below uses the original length.
    String[] words = splitWords(line);
    if (EDUCATION[0].matcher(line).find()) {
      return false;
    } else if (EDUCATION[1].matcher(line).find() || EDUCATION[2].matcher(line).find()) {

      return true;
    } else if (EDUCATION[3].matcher(line).find() || EDUCATION[8].matcher(line).find()) {
      return true;
    }
    // drop the preposition following "training"/"education" before the short-heading check
    Matcher m = EDUCATION[4].matcher(line);

    StringBuffer sb = new StringBuffer();
    while (m.find()) {
      // The match is replaced by its first group, so "TRAINING in Java" becomes "TRAINING Java";
      // the group contains only letters, so appendReplacement finds no $ or backslash in it.
      m.appendReplacement(sb, m.group(1));
    }
    m.appendTail(sb);
    line = sb.toString();
    if (EDUCATION[5].matcher(line).find()) {

      if (EDUCATION[6].matcher(line).find() || EDUCATION[7].matcher(line).find()) {

        // After the capital E/T gate and a prefix match, only short lines count; "TRAINING in
        // Java" has 3 words and is accepted, while a five-word sentence starting with "Training"
        // is not.
        if (words.length >= 5) {
          return false;
        } else {
          return true;
        }

      } else
        return false;
    }
    return false;
  }

  public static boolean isEducationSpanish(String s) {
    // Same steps as isEducation, with Spanish patterns and de/en/on as the prepositions removed
    // before the short-heading check.
    String line = trimW(s);
    
    String[] words = splitWords(line);
    if (EDUCATION_SPANISH[0].matcher(line).find()) {
      return false;
    } else if (EDUCATION_SPANISH[1].matcher(line).find() || EDUCATION_SPANISH[2].matcher(line).find()) {

      return true;
    } else if (EDUCATION_SPANISH[3].matcher(line).find() || EDUCATION_SPANISH[8].matcher(line).find()) {
      return true;
    }
    // drop the preposition following "formacion"/"educacion" before the short-heading check
    Matcher m = EDUCATION_SPANISH[4].matcher(line);

    StringBuffer sb = new StringBuffer();
    while (m.find()) {
      m.appendReplacement(sb, m.group(1));
    }
    m.appendTail(sb);
    line = sb.toString();
    if (EDUCATION_SPANISH[5].matcher(line).find()) {

      if (EDUCATION_SPANISH[6].matcher(line).find() || EDUCATION_SPANISH[7].matcher(line).find()) {

        if (words.length >= 5) {
          return false;
        } else {
          return true;
        }

      } else
        return false;
    }
    return false;
  }

  public static boolean isSkillsListing(String s) {
    // Unlike the other heading checks, the line is not trimmed first and must be non-null.
    if (SKILLS[0].matcher(s).find()) {
      return true;
    }

    else if (SKILLS[1].matcher(s).find()) {
      return true;
    }

    else if (SKILLS[3].matcher(s).find()) {
      int i = 4;
      for (; i < SKILLS.length; i++) {
        if (SKILLS[i].matcher(s).find())
          return true;
      }
    }

    // An upper-case keyword anywhere in the line counts only in lines of fewer than five words.
    if (SKILLS[2].matcher(s).find()) {

      String[] words = splitWords(s);

      if (words.length >= 5) {
        return false;
      } else {
        return true;
      }

    }

    return false;
  }

  public static boolean isGeneralConfidential(String s) {

    // Matches a line consisting only of "Name: Confidential" or "Name =
    // Nameconfidentialityrequested", in any letter case.
    if (CONFIDENTIAL_NAMES[0].matcher(s).find()) {
      return true;
    }
    return false;
  }

  public static boolean isMConfidential(String s) {
    // Also matches a "Name:" or "Name=" line that has nothing after it except non-word characters.
    if (CONFIDENTIAL_NAMES[1].matcher(s).find()) {
      return true;
    }
    return false;
  }

  public static boolean isResumeConfidential(String s) {

    // Matches the phrase anywhere in the line, such as "Confidential Resume" inside longer text.
    if (CONFIDENTIAL_NAMES[2].matcher(s).find()) {
      return true;
    }

    return false;
  }

  public static boolean isEndOfResume(String s) {

    // Case-sensitive, and matches the marker anywhere in the line; s must be non-null.
    if (ENDOFRESUME.matcher(s).find()) {
      return true;
    }

    return false;
  }

  public static boolean isStartOfHeader(String s) {
    // Unlike isEndOfResume, null is accepted here and gives false.
    if (s == null) {
      return false;
    }
    if (STARTOFHEADER.matcher(s).find()) {
      return true;
    }
    return false;
  }

  public static boolean isStartOfBody(String s) {
    if (s == null) {
      return false;
    }
    if (STARTOFBODY.matcher(s).find()) {
      return true;
    }
    return false;
  }

}
