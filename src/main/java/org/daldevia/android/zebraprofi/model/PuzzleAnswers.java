package org.daldevia.android.zebraprofi.model;

/**
 * One answer of a puzzle, placed at x, y on the main picture. correct stays false until set.
 */
public class PuzzleAnswers {
    private int id;
    private String name;
    private int x;
    private int y;
    private boolean correct;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }
}
