/*
 * Public-field record of a question's number, text, category, points, correct value and time,
 * without behaviour.
 */
package org.daldevia.android.zebraprofi.model;

public class ExamInfo {
    /*answered question, count points*/
    public long id;
    public int question_number;
    public String info;
    public String category;
    public int points;
    public int correct;
    public int time;
}
