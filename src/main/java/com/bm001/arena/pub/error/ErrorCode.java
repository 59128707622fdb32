/*
 * Enumerates error kinds, each pairing a fixed integer code (0 for the default, negative for
 * specific failures) with a message; getCode and getMessage return them unchanged.
 */
package com.bm001.arena.pub.error;

public enum ErrorCode {
    /**
     * 默认类型
     */
    DEFAULT_ERROR(0, "默认类型错误"),

    /**
     * 接口参数错误
     */
    PARAM_ERROR(-101, "接口参数错误"),

    /**
     * 接口参数格式错误
     */
    PARAM_FORMAT_ERROR(-102, "接口"),

    /**
     * 应用权限获取错误
     */
    SECURITY_DEVICE_ERROR(-103, "应用权限获取错误"),
    /**
     * 定位出错
     */
    LOCATION_ERROR(-120, "定位出错"),

    /**
     * POI 搜索无结果返回
     */
    POISEARCH_ERROR(-121, "无搜索结果"),

    /**
     * 微信支付检查 app_id 错误
     */
    WXAPPID_ERROR(-122, "payInfo传入APPID和应用内置APPID不一致"),
    ;
    /**
     * 状态信息标识
     */
    private int code = 0;
    /**
     * 描述内容
     */
    private String message = null;

    private ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }


    public String getMessage() {
        return message;
    }


}
