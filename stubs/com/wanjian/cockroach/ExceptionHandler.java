// Stand-in for Cockroach's ExceptionHandler (the library is not served here, see the README's stand-in table):
// the callbacks that Cockroach.install reports to.
package com.wanjian.cockroach;

public abstract class ExceptionHandler {

    /** 任一线程的未捕获异常，进程不退出 */
    protected abstract void onUncaughtExceptionHappened(Thread thread, Throwable throwable);

    /** 启动 Activity 时或主线程消息循环之外发生异常，应用进入安全模式 */
    protected abstract void onEnterSafeMode();

    /** 主线程异常被拦下，消息循环继续 */
    protected abstract void onBandageExceptionHappened(Throwable throwable);

    /** 绘制（Choreographer）时异常，界面可能黑屏 */
    protected abstract void onMayBeBlackScreen(Throwable e);
}
