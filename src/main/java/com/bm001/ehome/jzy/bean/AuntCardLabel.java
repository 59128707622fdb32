/*
 * One label on a member card: key, value text and icon.
 */
package com.bm001.ehome.jzy.bean;

public class AuntCardLabel {

    public String key;
    public String value;
    public String iconImage;

}
