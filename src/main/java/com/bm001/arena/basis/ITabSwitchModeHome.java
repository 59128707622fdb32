package com.bm001.arena.basis;

import com.bm001.arena.basis.holder.BaseHolder;

/**
 * 底部 Tab 切换模式的首页
 */
public interface ITabSwitchModeHome {
    /**
     * @return 指定类型的页面 holder，没有时为 null
     */
    BaseHolder getPageHolder(String key);
}
