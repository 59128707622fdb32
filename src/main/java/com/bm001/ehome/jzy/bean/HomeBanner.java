/*
 * Home banner entry: an image URL and the path opened on tap.
 */
package com.bm001.ehome.jzy.bean;

public class HomeBanner {


    public String imgUrl;
    public String path;


}
