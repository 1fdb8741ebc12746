/*
 * Public-field pair of an int version and a list of strings.
 */
package org.daldevia.android.zebraprofi.model;

import java.util.List;

public class InstallData {
    public int version;
    public List<String> data;
}
