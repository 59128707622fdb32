/*
 * Holds the stage at which an item's lazy work should run.
 */
package com.bm001.arena.na.app.base.page.lazy;

public class LazyConfig {
    public LazyStage mLazyStage;

    public LazyConfig(LazyStage lazyStage) {
        mLazyStage = lazyStage;
    }
}
