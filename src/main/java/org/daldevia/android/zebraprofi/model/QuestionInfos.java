package org.daldevia.android.zebraprofi.model;

import java.io.Serializable;

/**
 * An answered exam question: the question, its 1-based place in the exam and whether it was
 * answered correctly. Serializable so a list of them can be put in an Intent.
 */
public class QuestionInfos implements Serializable {
    private Question question;
    private int position;
    private boolean correct;

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }
}
