/*
 * Named group of home app items with icon, slogan, id and sort number.
 */
package com.bm001.ehome.jzy.bean;

import java.util.List;

public class HomeAppGroup {


    public List<JZHomelandHomeAppItem> appList;
    public String iconImage;
    public String icon;
    public Integer id;
    public String name;
    public String slogan;
    public Integer sortNum;
}
