package com.bm001.arena.util.photo;

/**
 * 证件拍摄页面的请求码
 */
public class PhotoUtil {
    public static final int PHOTO_REQUEST_IDCARD = 2001;
    public static final int PHOTO_REQUEST_IDCARD_BACK = 2002;
    public static final int PHOTO_REQUEST_LICENSE = 2003;
}
