package com.bm001.arena.na.app.base.page.lazy;

/**
 * 延迟工作的执行阶段
 */
public enum LazyStage {
    /**
     * 页面第一次显示（onResume）时
     */
    PAGE_RESUME
}
