package org.daldevia.android.zebraprofi.model;

/**
 * Static point tables, one int array per exam category.
 */
public class QuestionPoints {
    private static int pointsB[] = {
            2,2,2,3,3,3,3,3,2,2,2,2,
            3,3,1,3,2,2,3,3,3,3,3,2,
            3,1,2,3,3,1,2,1,1,2,2,2,
            1,1,2,2,2,2,2,1,1};

    private static int pointsC1[] = {
            3,2,3,1,3,
            2,3,2,3,1,
            3,3,2,1,3};
    private static int pointsC[] = {
            3,2,3,1,3,
            2,3,2,3,1,
            3,3,2,1,3,
            1,1,2,1,3,
            3,1,3,1,3,
            3,2,1,3,3};

    private static int pointsCE[] = {
            1,2, 2,2,2,
            2,2,2,2,2,
            2,2,2,2,2
    };

    private static int pointsD[] = {

    };

    /**
     * The category argument is not read. This returns the shared static array itself, so writing
     * into it changes it for every later caller.
     */
    public static int[] getPoints(String category) {
        return pointsB;
    }
}
