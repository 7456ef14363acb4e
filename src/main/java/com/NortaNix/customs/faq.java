/*
 * Holds one FAQ entry: a question, its answer, whether it has an answer to reveal, and whether
 * that answer is currently expanded.
 */
package com.NortaNix.customs;

public class faq {
    private String question;
    private String answer;
    private boolean hasChild;
    /**
     * Starts false in the constructor. faqRecycleAdapter flips it on tap and reads it on each
     * bind, so the expanded state survives row recycling.
     */
    private boolean showChild;



    public faq (String question, String answer, boolean hasChild){
        this.question = question;
        this.answer = answer;
        this.hasChild = hasChild;
        this.showChild = false;
    }


    // *** Getters n Setters *** //

    public String getAnswer() {
        return this.answer;
    }

    public String getQuestion() {
        return this.question;
    }

    public boolean isHasChild() {
        return this.hasChild;
    }

    public boolean isShowChild() {
        return this.showChild;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setShowChild(boolean showChild) {
        this.showChild = showChild;
    }
}
