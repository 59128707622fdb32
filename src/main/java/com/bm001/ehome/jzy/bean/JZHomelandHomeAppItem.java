/*
 * Extends the shared home app item with an annotation icon, a badge state and a sort order.
 */
package com.bm001.ehome.jzy.bean;

import com.bm001.arena.na.app.base.bean.home.HomeAppItem;

public class JZHomelandHomeAppItem extends HomeAppItem{

    // 区域图标
    public String annotationIconImage;


    // NEW（1：新功能 2：更新中；空或0：不展示）
    public Integer state;
    public Integer sortNum;




}
