/*
 * A bottom sheet listing filter items parsed from config. onCreate adds one TextView per item to
 * ll_items in list order, so refreshItems can match child i to mItems entry i. Clicks go to
 * choose: in single mode it dismisses and returns the item at once, and in multiple mode it
 * toggles item.checked until the save button collects the checked items. Custom items first open
 * CustomEditTextCenterPopup, and count as chosen only once non-empty text is entered.
 */
package com.bm001.arena.support.choose.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bm001.arena.support.choose.R;
import com.bm001.arena.support.choose.callback.IChooseSupportCallback;
import com.bm001.arena.support.choose.config.ChooseFilterItemData;
import com.bm001.arena.support.choose.config.CustomDataHandlerConfig;
import com.bm001.arena.util.UIUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 底部筛选项选择。config：title、items（ChooseFilterItemData 列表）、multiple（多选）。
 * 单选点一项即返回它的 JSONObject {text, value}；多选点项切换选中，点确定返回选中项的 JSONArray。
 * 自定义项（customFlag）先弹窗输入文字，作为它的 text 和 value
 */
public class ChooseFilterPopup extends BottomPopupView {

    private final String mTitle;
    /**
     * The items are changed in place: checked is toggled, and the text and value of custom items
     * are replaced.
     */
    private final List<ChooseFilterItemData> mItems;
    private final boolean mMultiple;
    private final IChooseSupportCallback mCallback;
    private LinearLayout mLlItems;

    public ChooseFilterPopup(Activity activity, JSONObject config, IChooseSupportCallback callback) throws JSONException {
        super(activity);
        mTitle = config.optString("title");
        // items is read through org.json and parsed again by fastjson into beans. A missing items
        // key throws JSONException, which ChooseSupportHelper turns into callback.error.
        mItems = JSON.parseArray(config.getJSONArray("items").toString(), ChooseFilterItemData.class);
        // Absent means false, which makes it single choice.
        mMultiple = config.optBoolean("multiple");
        mCallback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_choose_filter;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_title)).setText(mTitle);
        mLlItems = findViewById(R.id.ll_items);
        View stvSave = findViewById(R.id.stv_save);
        // Shown only in multiple mode, because single mode returns on the first click.
        stvSave.setVisibility(mMultiple ? VISIBLE : GONE);
        stvSave.setOnClickListener(v -> {
            JSONArray checkedItems = new JSONArray();
            // Checked items are collected in list order. If none are checked, an empty JSONArray
            // is returned.
            for (ChooseFilterItemData item : mItems) {
                if (item.checked) {
                    checkedItems.put(toJson(item));
                }
            }
            // The popup is dismissed before the callback runs, so a callback that opens another
            // popup does not stack on this one.
            dismiss();
            mCallback.callback(checkedItems);
        });
        for (ChooseFilterItemData item : mItems) {
            TextView tvItem = new TextView(getContext());
            tvItem.setPadding(UIUtils.dip2px(15), UIUtils.dip2px(12), UIUtils.dip2px(15), UIUtils.dip2px(12));
            tvItem.setOnClickListener(v -> {
                // A custom item always goes to the input popup, even in multiple mode when it is
                // already checked. Entering text again re-checks it through choose(item, true).
                if (item.customFlag) {
                    inputCustomItem(item);
                } else {
                    choose(item, !item.checked);
                }
            });
            // Children are added in the same order as mItems, which refreshItems relies on.
            mLlItems.addView(tvItem, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Sets the first labels, including ticks for items that arrive already checked.
        refreshItems();
    }

    private void inputCustomItem(ChooseFilterItemData item) {
        CustomDataHandlerConfig config = new CustomDataHandlerConfig();
        config.title = item.text;
        new XPopup.Builder(getContext())
                .isDestroyOnDismiss(true)
                .autoOpenSoftInput(true)
                .asCustom(new CustomEditTextCenterPopup(getContext(), config, value -> {
                    // Empty input leaves the item unchanged and unchosen. In single mode,
                    // non-empty input returns the item straight away.
                    if (!TextUtils.isEmpty(value)) {
                        item.text = value;
                        item.value = value;
                        choose(item, true);
                    }
                }))
                .show();
    }

    private void choose(ChooseFilterItemData item, boolean checked) {
        if (!mMultiple) {
            // In single mode the checked argument is ignored and the item is returned whatever its
            // flag.
            dismiss();
            mCallback.callback(toJson(item));
            return;
        }
        item.checked = checked;
        refreshItems();
    }

    private void refreshItems() {
        // An item gets the tick suffix only when both needCheckedTick and checked are true. A
        // checked item "A" with needCheckedTick false still shows "A".
        for (int i = 0; i < mItems.size(); i++) {
            ChooseFilterItemData item = mItems.get(i);
            ((TextView) mLlItems.getChildAt(i)).setText(item.needCheckedTick && item.checked ? item.text + "  ✓" : item.text);
        }
    }

    private static JSONObject toJson(ChooseFilterItemData item) {
        JSONObject jsonObject = new JSONObject();
        // If put throws, the exception is printed and the object is returned with whatever was put
        // before the failure.
        try {
            jsonObject.put("text", item.text);
            jsonObject.put("value", item.value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
