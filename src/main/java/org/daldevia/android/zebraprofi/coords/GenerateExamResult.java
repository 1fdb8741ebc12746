/*
 * Holds one finished exam, meaning its answered questions, the examinee's details, time, points
 * and a summary line, and renders it as a plain-text report. The dialog code sets the examinee
 * fields through addExamInfo, and time, points and examInfo come from setters; all of these should
 * be set before getExamContent is called. The report starts with a header built from the exam
 * number and category label, then walks the question list in order, listing each question's
 * answers with a selection mark and a correct or wrong label.
 */
package org.daldevia.android.zebraprofi.coords;

import java.util.ArrayList;

import org.daldevia.android.zebraprofi.db.SQLDataSource;
import org.daldevia.android.zebraprofi.model.Answer;
import org.daldevia.android.zebraprofi.model.QuestionInfos;

public class GenerateExamResult {

    private ArrayList<int[]> listCoords;
    private ArrayList<QuestionInfos> infoList;
    private SQLDataSource db;
    private String time;
    private int points;
    private String examInfo;
    private int category;
    private int examNumber;
    private String fname;
    private String mname;
    private String lname;
    private String egn;

    /**
     * Keeps the caller's list itself rather than a copy, so the report shows the list's contents
     * as they are when getExamContent runs.
     */
    public GenerateExamResult(ArrayList<QuestionInfos> list, SQLDataSource db, int category, int examNumber) {
        this.infoList = list;
        this.category = category;
        this.examNumber = examNumber;
        this.db = db;
        this.listCoords = new ArrayList<>();
    }

    public void addExamInfo(String fname, String mname, String lname, String egn) {
        this.fname = fname;
        this.mname = mname;
        this.lname = lname;
        this.egn = egn;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getExamInfo() {
        return examInfo;
    }

    public void setExamInfo(String examInfo) {
        this.examInfo = examInfo;
    }

    /**
     * Any field never set prints as "null": the name fields before addExamInfo, time, and
     * examInfo. Points print as 0. For a question at position 3 with two answers, only the second
     * of them selected, the block is "3. " and the question name, then one line per answer, and
     * only the second line carries "X " before its label.
     */
    public String getExamContent() {
        String exam = "Изпитен тест № " + examNumber + "\n\n";
        exam += "Категория " + getCategoryName() + "\n\n";
        exam += "Изпитван " + fname + " " + mname + " " + lname + "\n";
        exam += "ЕГН: " + egn + "\n";
        exam += "Време: " + time + "\n";
        exam += "Брой точки: " + points + "\n";
        exam += examInfo + "\n\n";
        String answer = "";
        for(QuestionInfos info : infoList) {
            for(Answer a : info.getQuestion().getAnswers()) {
                answer += a.getName() + " ( " + (a.isSelected() ? "X " : "") + (a.isCorrect() ? "верен" : "грешен") + " );\n\r ";
            }
            exam += info.getPosition() + ". " + info.getQuestion().getName() + "\n\r " + answer + "\n\n";
            // Clears the buffer so each question lists only its own answers and not those of
            // earlier questions.
            answer = "";
        }

        return exam;
    }

    /**
     * Category codes 1 to 4 map to their labels. Any other code yields an empty string, so the
     * header line shows nothing after the word.
     */
    private String getCategoryName() {
        String categoryName = "";
        switch(category) {
            case 1:
                categoryName = "Превоз пътници";
                break;
            case 2:
                categoryName = "Превоз товари";
                break;
            case 3:
                categoryName = "Международен превоз пътници";
                break;
            case 4:
                categoryName = "Международен превоз товари";
                break;
            default:
                break;
        }
        return categoryName;
    }

}
