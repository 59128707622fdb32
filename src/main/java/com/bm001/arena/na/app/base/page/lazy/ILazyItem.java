package com.bm001.arena.na.app.base.page.lazy;

/**
 * 延迟执行的页面工作
 */
public interface ILazyItem {
    /**
     * @return 在哪个阶段执行 lazy
     */
    LazyConfig isNeedLazy();

    void lazy();
}
