package com.bm001.arena.service.layer.web;

import java.io.Serializable;

/**
 * Serializable so instances can be stored or passed as a whole; all fields are public.
 */
public class MenuBtnItem implements Serializable {

    public String actionType;
    public String iconCode;
    public String name;
}
