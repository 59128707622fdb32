/*
 * Pairs one lazy item with the config it returned at construction, so isNeedLazy is called once
 * and its answer is fixed.
 */
package com.bm001.arena.na.app.base.page.lazy;

/**
 * 一项延迟工作：执行阶段取自 item.isNeedLazy()，执行过后 mLazyFinish 为 true
 */
public class LazyTask {
    public boolean mLazyFinish;
    public LazyConfig mLazyConfig;
    public ILazyItem mLazyItem;

    public LazyTask(ILazyItem lazyItem) {
        mLazyItem = lazyItem;
        mLazyConfig = lazyItem.isNeedLazy();
    }
}
