/*
 * Read-only openLink parameters: the web address, its title and whether to show a close button;
 * the class has no setters.
 */
package com.bm001.arena.h5.bean;

/**
 * openLink 的参数：要打开的网页地址、标题，是否显示关闭按钮
 */
public class GoToRemoteUrl {
    private String remoteUrl;
    private String remoteName;
    private boolean openExitBtn;

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public boolean isOpenExitBtn() {
        return openExitBtn;
    }
}
