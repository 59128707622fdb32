/*
 * Dispatches a choice request by type. TYPE_TIME opens a system DatePickerDialog, TYPE_FILTER
 * opens ChooseFilterPopup through XPopup, and any other type reports an error. Every exception
 * thrown while reading config or building either popup is caught and turned into callback.error,
 * so callers see a single error path for setup problems.
 */
package com.bm001.arena.support.choose;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;

import com.bm001.arena.support.choose.callback.IChooseSupportCallback;
import com.bm001.arena.support.choose.config.ChooseTimeTypeEnum;
import com.bm001.arena.support.choose.popup.ChooseFilterPopup;
import com.lxj.xpopup.XPopup;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.Locale;

/**
 * 选择组件：按 type 弹出选择，结果经 IChooseSupportCallback 返回。弹窗都从底部或屏幕中间弹出，pointView（发起选择的视图）不用来定位
 */
public class ChooseSupportHelper {
    /**
     * 时间选择。config：timeType（ChooseTimeTypeEnum，默认 date）、value（初始日期 yyyy-MM-dd，默认今天）；结果为 yyyy-MM-dd
     */
    public static final int TYPE_TIME = 1;
    /**
     * 筛选项选择，见 ChooseFilterPopup
     */
    public static final int TYPE_FILTER = 2;

    public void showChoosePicker(Activity activity, int type, JSONObject config, View pointView, IChooseSupportCallback callback) {
        try {
            if (type == TYPE_TIME) {
                showTimePicker(activity, config, callback);
            } else if (type == TYPE_FILTER) {
                new XPopup.Builder(activity)
                        .isDestroyOnDismiss(true)
                        .asCustom(new ChooseFilterPopup(activity, config, callback))
                        .show();
            } else {
                // For example, type 3 reports "不支持的选择类型：3".
                callback.error("不支持的选择类型：" + type);
            }
        } catch (Exception e) {
            // This catches an unknown timeType from valueOf and the JSONException that
            // ChooseFilterPopup's constructor throws when items is missing. It does not catch
            // exceptions from later click handlers, which run outside this try.
            callback.error("选择配置有误：" + e.getMessage());
        }
    }

    private void showTimePicker(Activity activity, JSONObject config, IChooseSupportCallback callback) {
        // 只支持 ChooseTimeTypeEnum 里的类型，其他值在此抛出
        ChooseTimeTypeEnum.valueOf(config.optString("timeType", ChooseTimeTypeEnum.date.name()));
        Calendar calendar = Calendar.getInstance();
        String value = config.optString("value");
        // Month and day may have one or two digits. A value with month 3 and day 5 sets Calendar
        // month 2, because Calendar months count from 0. An empty or unmatched value keeps today.
        if (value.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            String[] date = value.split("-");
            calendar.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
        }
        // The picker's month is 0-based, hence month + 1, and %02d pads it. Month index 2 and day
        // 5 come out as "-03-05" after the year.
        DatePickerDialog dialog = new DatePickerDialog(activity, (view, year, month, dayOfMonth) ->
                callback.callback(String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, dayOfMonth)),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Back or an outside touch cancels the dialog and reports an error. Picking a date goes to
        // callback instead.
        dialog.setOnCancelListener(d -> callback.error("取消选择"));
        dialog.show();
    }
}
