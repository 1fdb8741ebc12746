/*
 * Public-field record of an error flag, a version string and another code string.
 */
package org.daldevia.android.zebraprofi.model;

public class ResultData {
    public boolean error;
    public String version;
    public String code_other_application;
}
