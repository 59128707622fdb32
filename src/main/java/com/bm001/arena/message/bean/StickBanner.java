package com.bm001.arena.message.bean;

/**
 * 推送消息的自定义内容（UMessage.custom 的 JSON）
 * type：1 网页，2 RN 路由，3 本地页面；forward 为对应的地址、页面类型或类名；
 * param 为 JSON 字符串（title、id 等）；带 sounds 的消息用提示音通知，内容取 msg
 */
public class StickBanner {
    private String type;
    public String forward;
    private String param;
    private String sounds;
    private String msg;

    public String getType() {
        return type;
    }

    public String getForward() {
        return forward;
    }

    public String getParam() {
        return param;
    }

    public String getSounds() {
        return sounds;
    }

    public String getMsg() {
        return msg;
    }
}
