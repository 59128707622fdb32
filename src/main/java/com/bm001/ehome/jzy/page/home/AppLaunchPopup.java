/*
 * Shows a centred image popup at app launch. onCreate sizes the container and image from the
 * screen width, loads the subclass image URL with Glide, and makes taps on the image or the close
 * view dismiss it. Subclasses supply the URL, the tap action, and the id and storage key used to
 * remember that the popup was seen. settingNotHint merges that id into a list persisted under the
 * key, and HomeAdvertisingPopup.checkNeedHint reads the same list back to decide whether to show
 * again.
 */
package com.bm001.ehome.jzy.page.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.time.DateUtil;
import com.bm001.arena.widget.IconFontTextView;
import com.bm001.ehome.jzy.app.R;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AppLaunchPopup extends CenterPopupView implements View.OnClickListener {

    private ImageView mIvAdv;
    private IconFontTextView mIftNotHintIcon;

    public AppLaunchPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        mIvAdv = findViewById(R.id.iv_adv);

        enableNotHint();

        // 计算获得目标图片的实际宽度、高度；
        int targetImageMeasureWidth = (int) ((UIUtils.getScreenWidth() / 375f) * 311);
        int targetImageMeasureHeight = (int) ((UIUtils.getScreenWidth() / 375f) * 394);

        // 获取要裁剪的容器布局实例RelativeLayout
        RelativeLayout layout = findViewById(R.id.rl_adv_container);
        // Only the container width is changed here; the image below gets both width and height.
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        // 修改宽度；
        layoutParams.width = targetImageMeasureWidth;
        layout.setLayoutParams(layoutParams);


        mIvAdv = findViewById(R.id.iv_adv);
        // 修改宽和高，(关键代码部分)
        layoutParams = mIvAdv.getLayoutParams();
        layoutParams.width = targetImageMeasureWidth;
        layoutParams.height = targetImageMeasureHeight;
        mIvAdv.setLayoutParams(layoutParams);


        findViewById(R.id.iv_adv).setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);


        Glide.with(UIUtils.getContext()).load(getImageUrl()).into(mIvAdv);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (enableNotHint()) {
            if (mIftNotHintIcon != null && (boolean) mIftNotHintIcon.getTag()) {
                settingNotHint();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_adv:
                // Dismiss is requested before clickImage runs, so the popup is already closing
                // when the subclass action, such as opening a page, starts.
                dismiss();
                clickImage();
                break;
            case R.id.tv_close:
                dismiss();
                break;
        }
    }

    //==========================================================

    protected abstract boolean enableNotHint();

    protected abstract String getImageUrl();

    protected abstract void clickImage();

    protected abstract String getObejctId();

    protected abstract String getNotHintDBKey();

    protected void settingNotHint() {
        // The load, merge and save run on a pool thread and the caller does not wait for them. A
        // null loaded list, as for a key never written, is replaced by an empty one.
        ThreadManager.getShortPool().execute(() -> {

            //做一次缓存
            String dbKey = getNotHintDBKey();

            List<String> dbCache = CacheApplication.getInstance().loadDBCache(dbKey, String.class);

            if (dbCache == null) {
                dbCache = new ArrayList<>(1);
            }

            // The HashSet drops duplicate entries. The list is then cleared and refilled from the
            // set, so the stored order is not kept.
            Set<String> dbSet = new HashSet<>(dbCache.size());

            dbSet.addAll(dbCache);

            dbCache.clear();

            String obejctId = getObejctId();

            for (String entry : dbSet) {

                // An entry shaped as id, "#", epoch millis is kept as is only when its stamp is
                // under 24 hours old and on the same calendar day; an older one is dropped. Any
                // other entry falls through to the id check.
                if (entry.contains("#")) {//每天提醒一次
                    String[] split = entry.split("#");
                    long time = Long.parseLong(split[1]);

                    long betweenTimeMillis = new Date().getTime() - time;

                    if (betweenTimeMillis < 24 * 60 * 60 * 1000 && DateUtil.isOneDay(new Date(time), new Date())) {
                        dbCache.add(entry);
                    }
                    continue;
                }

                // An entry equal to the current id is skipped here and appended once after the
                // loop, so the list holds it only once.
                if (obejctId.equals(entry)) {
                    continue;
                }

                dbCache.add(entry);
            }

            dbCache.add(obejctId);

            CacheApplication.getInstance().refreshDBCache(dbKey, dbCache);


        });

    }

}
