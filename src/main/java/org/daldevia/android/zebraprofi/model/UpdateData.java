/*
 * Public-field record of two int versions and one data string, without behaviour.
 */
package org.daldevia.android.zebraprofi.model;

public class UpdateData {
    public int version;
    public int version2;
    public String data;
}
