/*
 * Pairs a home function id with the annotation image shown for it.
 */
package com.bm001.ehome.jzy.bean;

public class HomeAppAnnotation {


//    主图功能id
    public Integer appId;
//    备注图
    public String iconImage;


}
