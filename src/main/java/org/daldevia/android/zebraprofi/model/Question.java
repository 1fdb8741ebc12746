package org.daldevia.android.zebraprofi.model;

import java.io.Serializable;
import java.util.List;

/**
 * One test question with its answers. correct is the number of correct answers and points what a
 * fully correct answer scores. Serializable because QuestionInfos carries it in an Intent.
 */
public class Question implements Serializable {
    private long id;
    private String name;
    private int number;
    /*"question_image" when question_image names a drawable to show*/
    private String type;
    private String question_image;
    private int correct;
    private int points;
    private List<Answer> answers;

    /*set once the user has asked to check the answers*/
    private boolean checked;

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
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

    public void setQuestion_image(String question_image) {
        this.question_image = question_image;
    }

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
