/*
 * Runs each task's work on the first resume at which it has not yet run, tracking completion in
 * the task's own flag. refrshData later reruns only the tasks already done.
 */
package com.bm001.arena.na.app.base.page.lazy;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 延迟加载的页面：视图建好后取得延迟工作，页面第一次显示（onResume）时执行 PAGE_RESUME 阶段的工作。
 * 放在 ViewPager2 里时只有当前页会 onResume，所以每个 Tab 第一次切到时才加载
 */
public abstract class LazyFragment extends Fragment {
    private LazyTask[] mLazyTasks;

    /**
     * 在 onCreateView 之后调用
     */
    protected abstract LazyTask[] captureLazyTask();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onResume walks this array without a null check, so captureLazyTask must return an array,
        // which may be empty.
        mLazyTasks = captureLazyTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        for (LazyTask lazyTask : mLazyTasks) {
            // Tasks with a null config, or with any stage other than PAGE_RESUME, are never run
            // here.
            if (!lazyTask.mLazyFinish && lazyTask.mLazyConfig != null && lazyTask.mLazyConfig.mLazyStage == LazyStage.PAGE_RESUME) {
                // The flag is set before lazy runs, so if lazy throws, the task still counts as
                // done.
                lazyTask.mLazyFinish = true;
                lazyTask.mLazyItem.lazy();
            }
        }
    }

    /**
     * 重新执行已经执行过的延迟工作（如登录信息变化后）；还没执行的留到页面第一次显示
     */
    public void refrshData() {
        // Covers calls made before onViewCreated has captured the tasks.
        if (mLazyTasks == null) {
            return;
        }
        for (LazyTask lazyTask : mLazyTasks) {
            if (lazyTask.mLazyFinish) {
                lazyTask.mLazyItem.lazy();
            }
        }
    }
}
