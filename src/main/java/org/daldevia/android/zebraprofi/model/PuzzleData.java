package org.daldevia.android.zebraprofi.model;

import java.util.List;

/**
 * One puzzle: a main picture, its answers and the 1-based positions of the correct ones.
 */
public class PuzzleData {
    private String name;
    private String mainPic;
    private int[] correct;
    private List<PuzzleAnswers> answers;

    public void setName(String name) {
        this.name = name;
    }

    public void setMainPic(String mainPic) {
        this.mainPic = mainPic;
    }

    public void setCorrect(int[] correct) {
        this.correct = correct;
    }

    public void setAnswers(List<PuzzleAnswers> answers) {
        this.answers = answers;
    }
}
