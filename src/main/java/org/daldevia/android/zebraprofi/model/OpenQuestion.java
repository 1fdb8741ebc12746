/*
 * Holds one open question filled through its setters, with no checks, so a field never set reads
 * back as null.
 */
package org.daldevia.android.zebraprofi.model;

/**
 * An open question with its HTML answer.
 */
public class OpenQuestion {
    private long id;
    /*"question_image" when question_image names a drawable to show*/
    private String type;
    private String question_image;
    private String name;
    private String answer;

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuestion_image() {
        return question_image;
    }

    /**
     * Stored whatever type holds; the two setters are independent, so the order they are called in
     * does not matter.
     */
    public void setQuestion_image(String question_image) {
        this.question_image = question_image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the HTML answer unchanged; rendering it is the caller's job.
     */
    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
