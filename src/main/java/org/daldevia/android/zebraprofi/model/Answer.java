package org.daldevia.android.zebraprofi.model;

import java.io.Serializable;

/**
 * One answer of a question. Serializable because it travels inside Question and QuestionInfos in
 * an Intent; the selected flag travels with it.
 */
public class Answer implements Serializable {
    private String name;
    private boolean correct;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCorrect() {
        return correct;
    }

    /**
     * Takes the stored correct_N column: any non-zero value marks the answer correct.
     */
    public void setCorrect(int correct) {
        this.correct = correct != 0;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
