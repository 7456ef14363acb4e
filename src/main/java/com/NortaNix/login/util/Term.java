package com.NortaNix.login.util;

/**
 * One academic term as the schedule services list it: its code (e.g. 202480) and its description
 * (e.g. Fall 2024).
 */
public class Term {
  private String term_code = "";
  private String term_description = "";

  public String getTerm_code() {
    return term_code;
  }

  public void setTerm_code(String term_code) {
    this.term_code = term_code;
  }

  public String getTerm_description() {
    return term_description;
  }

  public void setTerm_description(String term_description) {
    this.term_description = term_description;
  }
}
