/*
 * Home page payload: grouped app icons, banner list and the sign-in entry item.
 */
package com.bm001.ehome.jzy.bean;

import com.bm001.arena.na.app.base.bean.home.HomeAppItem;

import java.util.List;

public class HomeInfo {


    public List<HomeAppGroup> appGroupList;

    public List<HomeBanner> bannerList;

    public HomeAppItem signIn;
}
