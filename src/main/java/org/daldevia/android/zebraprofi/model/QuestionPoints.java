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
     * The table of the category named, and B's for any other name. This returns the shared static
     * array itself, so writing into it changes it for every later caller.
     */
    public static int[] getPoints(String category) {
        if ("C1".equals(category)) return pointsC1;
        if ("C".equals(category)) return pointsC;
        if ("CE".equals(category)) return pointsCE;
        if ("D".equals(category)) return pointsD;
        return pointsB;
    }
}
