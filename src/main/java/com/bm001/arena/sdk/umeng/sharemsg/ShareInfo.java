/*
 * JavaBean for a share payload, with web fields and mini program fields, and no logic beyond
 * getters and setters.
 */
package com.bm001.arena.sdk.umeng.sharemsg;

/**
 * 分享内容：网页地址、标题、描述、图片；小程序另有路径、原始 id 和版本类型
 */
public class ShareInfo {
    private String url;
    private String title;
    private String content;
    private String image;
    /**
     * spPath is the mini program path and userName is its original id. The other fields serve web
     * shares.
     */
    private String spPath;
    private String userName;
    /**
     * 0 正式版，1 开发版，2 体验版
     */
    private int miniProgramType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSpPath() {
        return spPath;
    }

    public void setSpPath(String spPath) {
        this.spPath = spPath;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }
}
