/*
 * Serializable holder for one menu button's action type, icon code and display name.
 */
package com.bm001.arena.service.layer.web;

import java.io.Serializable;

public class MenuBtnItem implements Serializable {

    public String actionType;
    public String iconCode;
    public String name;
}
