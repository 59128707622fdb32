/*
 * Launch advert popup driven by HomeAdvertisingData, where showFrequency chooses how a dismissal
 * is remembered. Value 1 is remembered permanently and 2 for the current day, both through the
 * stored list under "appLaunchAdvertising"; value 3 lasts for the session through an in-memory
 * entry. checkNeedHint is the matching read side, called before showing, and reports through
 * needHint or alreadyControl. A tap on the image opens a page only when linkFlag is 1.
 */
package com.bm001.ehome.jzy.page.home;

import android.content.Context;
import android.text.TextUtils;

import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.time.DateUtil;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.HomeAdvertisingData;

import java.util.Date;
import java.util.List;

public class HomeAdvertisingPopup extends AppLaunchPopup {

    private final HomeAdvertisingData mAdvertisingData;

    public HomeAdvertisingPopup(Context context, HomeAdvertisingData homeAdvertisingData) {
        super(context);
        this.mAdvertisingData = homeAdvertisingData;
    }

    @Override
    protected int getImplLayoutId() {

        return R.layout.popup_app_launch_advertisng;
    }

    @Override
    protected boolean enableNotHint() {
        return false;
    }

    @Override
    protected String getImageUrl() {
        return mAdvertisingData.advertisUrl;
    }

    @Override
    protected void clickImage() {

        openAdvDetail(mAdvertisingData);

    }

    @Override
    protected String getObejctId() {
        // For daily frequency the current time is attached to the id, e.g. id "A" becomes "A#"
        // followed by epoch milliseconds, which the day checks later parse back.
        if (mAdvertisingData.showFrequency != null && mAdvertisingData.showFrequency == 2) {
            //每天展示一次
            return mAdvertisingData.id + "#" + new Date().getTime();
        } else {
            return mAdvertisingData.id;
        }

    }

    @Override
    protected String getNotHintDBKey() {
        return "appLaunchAdvertising";
    }

    /**
     * @param advertisingData 广告数据
     */
    public void openAdvDetail(HomeAdvertisingData advertisingData) {
        // A null linkFlag or any value other than 1 leaves the tap with no action beyond
        // dismissing.
        if (advertisingData.linkFlag != null && advertisingData.linkFlag == 1) {
            RNService.open(advertisingData.path, advertisingData.advertisName);
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Null data, or a null or unknown frequency, records nothing, so the advert can show again
        // next time.
        if (mAdvertisingData != null && mAdvertisingData.showFrequency != null) {
            if (mAdvertisingData.showFrequency == 1) {//不提醒
                settingNotHint();
            } else if (mAdvertisingData.showFrequency == 2) {//每天一次
                settingNotHint();
            } else if (mAdvertisingData.showFrequency == 3) {//本次会话中一次
                addSessionCache(mAdvertisingData.id);
            }
        }
    }

    //===============展示在本次会话==========
    public static void addSessionCache(String id) {
        // Stored in memory under the session group, keyed "appLaunchAdvertising" plus the id;
        // existSessionCache treats any non-empty value as already shown.
        CacheApplication.getInstance().cache(CacheApplication.CacheType.MEMORY,
                CacheApplication.CacheMode.ADD, null, String.class,
                "cache_type_session", "appLaunchAdvertising" + id, "1");
    }

    public static boolean existSessionCache(String id) {
        return !TextUtils.isEmpty(CacheApplication.getInstance().cache(CacheApplication.CacheType.MEMORY,
                CacheApplication.CacheMode.READ, null, String.class,
                "cache_type_session", "appLaunchAdvertising" + id));
    }

    public static void checkNeedHint(HomeAdvertisingData homeAdvertisingData, String noHintDBKey, Runnable needHint, Runnable alreadyControl) {

        // Session frequency is decided at once on the calling thread, without reading the stored
        // list.
        if (homeAdvertisingData.showFrequency != null && homeAdvertisingData.showFrequency == 3) {
            //本次会话中缓存
            if (!existSessionCache(homeAdvertisingData.id)) {
                //需要弹窗
                needHint.run();
            } else {
                //不需要弹窗
                if (alreadyControl != null) {
                    //存在指定操作
                    alreadyControl.run();
                }
            }
            return;
        }

        // Other frequencies read the stored list on a pool thread and run the callbacks on the
        // main thread; at most one of needHint or alreadyControl runs per call.
        ThreadManager.getShortPool().execute(() -> {

            List<String> dbCache = CacheApplication.getInstance().loadDBCache(noHintDBKey, String.class);

            UIUtils.runInMainThread(() -> {

                String obejctId = homeAdvertisingData.id;

                // A null list means nothing has been recorded under the key yet, so the popup
                // shows.
                if (dbCache == null) {
                    needHint.run();
                    return;
                }

                for (String entry : dbCache) {

                    // For daily frequency an entry of this advert's id with "#" and a stamp under
                    // 24 hours old on the same calendar day, e.g. stored at 09:00 and checked at
                    // 18:00 that day, counts as already shown; older entries are passed over.
                    if (entry.startsWith(obejctId + "#") && homeAdvertisingData.showFrequency != null && homeAdvertisingData.showFrequency == 2) {//每天提醒一次

                        String[] split = entry.split("#");
                        long time = Long.parseLong(split[1]);

                        long currentTimeMillis = new Date().getTime();

                        long betweenTimeMillis = currentTimeMillis - time;

                        if (betweenTimeMillis <= 24 * 60 * 60 * 1000 && DateUtil.isOneDay(new Date(time), new Date(currentTimeMillis))) {
                            //存在控制
                            if (alreadyControl != null) {
                                //存在指定操作
                                alreadyControl.run();
                            }
                            //当前天内
                            return;
                        }
                    }

                    // An exact match covers the permanent case, where the plain id was stored.
                    if (entry.equals(obejctId)) {
                        //存在控制
                        if (alreadyControl != null) {
                            //存在指定操作
                            alreadyControl.run();
                        }
                        return;
                    }


                }

                //不存在控制
                needHint.run();

            });

        });


    }


}
