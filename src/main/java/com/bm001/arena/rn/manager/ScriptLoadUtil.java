/*
 * Helpers that find the CatalystInstance of an RN host and ask it to run extra JS bundle scripts,
 * from assets or from a file path. The result of getCatalystInstance is what the two load methods
 * take. Both load methods cast it to CatalystInstanceImpl. They turn any failure into a log record
 * plus a caught-exception report to Bugly instead of throwing.
 */
package com.bm001.arena.rn.manager;

import android.content.Context;

import com.bm001.arena.error.LogRecord;
import com.bm001.arena.rn.error.RNException;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReactContext;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * javascriptExecutor js脚本加载工具类
 */
public class ScriptLoadUtil {

    /**
     * 获取CatalystInstance
     *
     * @param reactNativeHost
     * @param reactContext
     * @return
     */
    public static CatalystInstance getCatalystInstance(ReactNativeHost reactNativeHost,
                                                       ReactContext reactContext) {
        ReactInstanceManager reactInstanceManager = reactNativeHost.getReactInstanceManager();
        // Without an instance manager there is no bridge to return.
        if (reactInstanceManager == null) {
            return null;
        }
        //ReactContext没创建会返回null
        if (reactContext == null) {
            // A context passed in takes precedence, and only a null one is replaced by the
            // manager's current context.
            reactContext = reactInstanceManager.getCurrentReactContext();
        }
        if (reactContext == null) {
            return null;
        }
        return reactContext.getCatalystInstance();
    }

    /**
     * [通过bundle]从assets目录加载rn jsBundle包
     *
     * @param context
     * @param catalystInstance
     * @param assetURL         assets://
     * @param synchronously    是否同步
     */
    public static void loadScriptFromAsset(Context context, CatalystInstance catalystInstance, String assetURL, boolean synchronously) {
        if (!assetURL.startsWith("assets://")) {
            assetURL = "assets://" + assetURL;
        }
        try {
            CatalystInstanceImpl catalystInstanceImpl = (CatalystInstanceImpl)catalystInstance;
            // The synchronously flag is passed straight through to the bridge's asset loader.
            catalystInstanceImpl.loadScriptFromAssets(context.getAssets(), assetURL, synchronously);
        } catch (Exception e) {
            LogRecord.getInstance().record("loadScriptFromAsset--异常--" + e.getMessage());
            // The failure is wrapped in RNException tagged with the method name, so reports from
            // the two loaders can be told apart.
            CrashReport.postCatchedException(new RNException("loadScriptFromAsset", e));
        }
    }


    /**
     * [通过bundle]从外部目录加载rn jsBundle包
     *
     * @param sourceFilePath
     * @param catalystInstance
     * @param sourceURL
     * @param loadSynchronously
     */
    public static void loadScriptFromFile(String sourceFilePath, CatalystInstance catalystInstance, String sourceURL,
                                          boolean loadSynchronously) {
        try {
            CatalystInstanceImpl catalystInstanceImpl = (CatalystInstanceImpl) catalystInstance;
            // sourceFilePath is the bundle file that is read, and sourceURL is handed to the
            // bridge alongside it as the script's source name.
            catalystInstanceImpl.loadScriptFromFile(sourceFilePath, sourceURL, loadSynchronously);
        } catch (Exception e) {
            LogRecord.getInstance().record("loadScriptFromFile--异常--" + e.getMessage());
            CrashReport.postCatchedException(new RNException("loadScriptFromFile", e));
        }
    }

}
