/*
 * Mutable pair of public integer x and y coordinates, without behaviour.
 */
package org.daldevia.android.zebraprofi.model;

public class Coords {
    public int x;
    public int y;
}
