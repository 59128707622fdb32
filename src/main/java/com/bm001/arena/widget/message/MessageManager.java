/*
 * Shows progress dialogs, timed messages and confirm popups on whichever activity
 * ArenaBaseActivity reports as in front, posting each call through runInMainThread first. Two
 * static slots track what is showing. The progress slot holds only the current progress dialog,
 * while the last-message slot holds whichever progress dialog or message was shown most recently.
 * Each MessageView clears the slots that still point to it when its dialog is dismissed. Confirm
 * popups go through XPopup and are tracked in neither slot.
 */
package com.bm001.arena.widget.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.util.UIUtils;
import com.lxj.xpopup.XPopup;

/**
 * 在当前前台页面上显示进度框、消息提示和确认弹窗；可在任意线程调用，都会切到主线程显示。
 * 没有前台页面时不显示
 */
public class MessageManager {
    /**
     * 单条消息提示自动关闭前显示的毫秒数
     */
    private static final long MESSAGE_DURATION = 2000;

    public enum SingleMessageType {
        SUCCESS, WARNING
    }

    /**
     * 显示中的进度框或消息提示
     */
    public static class MessageView {
        private final Dialog mDialog;
        private final boolean mLockScreen;

        private MessageView(Dialog dialog, boolean lockScreen) {
            mDialog = dialog;
            mLockScreen = lockScreen;
            // The identity checks protect a newer dialog's slot. When an older dialog is dismissed
            // after a newer one has replaced it, the slot already points to the newer view and is
            // left alone.
            dialog.setOnDismissListener(d -> {
                if (mProgressView == this) {
                    mProgressView = null;
                }
                if (mLastMessageView == this) {
                    mLastMessageView = null;
                }
            });
        }

        /**
         * 锁屏的提示不能用返回键关闭，页面暂停或关闭时也不随之关闭
         */
        public boolean lockScreen() {
            return mLockScreen;
        }
    }

    /**
     * Written only inside runInMainThread blocks and the dismiss listener.
     */
    private static MessageView mProgressView;
    /**
     * 最近显示、尚未关闭的进度框或消息提示
     */
    public static MessageView mLastMessageView;

    public static void showProgressDialog() {
        showProgressDialog("加载中...");
    }

    public static void showProgressDialog(String msg) {
        showProgress(msg, false, 0);
    }

    public static void showProgressDialog(String msg, boolean lockScreen) {
        showProgress(msg, lockScreen, 0);
    }

    /**
     * @param timeOut 毫秒，到时仍未关闭则自动关闭
     */
    public static void showProgressDialog(String msg, int timeOut) {
        showProgress(msg, false, timeOut);
    }

    private static void showProgress(String msg, boolean lockScreen, int timeOut) {
        UIUtils.runInMainThread(() -> {
            Activity activity = ArenaBaseActivity.getForegroundActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // 同一时间只有一个进度框，新的替换旧的
            if (mProgressView != null) {
                // The old dialog's dismiss listener may run after the new view is stored below.
                // Its identity check then leaves the new view in place.
                mProgressView.mDialog.dismiss();
            }
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage(msg);
            // A lock-screen progress dialog ignores the back key. No progress dialog closes on an
            // outside touch.
            dialog.setCancelable(!lockScreen);
            dialog.setCanceledOnTouchOutside(false);
            MessageView messageView = new MessageView(dialog, lockScreen);
            mProgressView = messageView;
            mLastMessageView = messageView;
            dialog.show();
            if (timeOut > 0) {
                // The timer holds this dialog, not the slot, so it never closes a newer progress
                // dialog that replaced this one.
                UIUtils.postDelayed(dialog::dismiss, timeOut);
            }
        });
    }

    public static void closeProgressDialog() {
        UIUtils.runInMainThread(() -> {
            if (mProgressView != null) {
                mProgressView.mDialog.dismiss();
            }
        });
    }

    /**
     * 短暂显示一条成功或警告消息，之后自动关闭
     */
    public static void showMessage(String msg, SingleMessageType type) {
        UIUtils.runInMainThread(() -> {
            Activity activity = ArenaBaseActivity.getForegroundActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(type == SingleMessageType.SUCCESS ? "成功" : "警告")
                    .setMessage(msg)
                    .create();
            // A message takes the last-message slot but not the progress slot. closeProgressDialog
            // therefore leaves it open, while doCloseMessage closes it.
            mLastMessageView = new MessageView(dialog, false);
            dialog.show();
            UIUtils.postDelayed(dialog::dismiss, MESSAGE_DURATION);
        });
    }

    /**
     * 关闭最近显示的进度框或消息提示
     */
    public static void doCloseMessage() {
        UIUtils.runInMainThread(() -> {
            // If a message replaced a still-open progress dialog in this slot, only the message is
            // closed here, and the progress dialog still needs closeProgressDialog.
            if (mLastMessageView != null) {
                mLastMessageView.mDialog.dismiss();
            }
        });
    }

    /**
     * 只有确定按钮的提示弹窗
     */
    public static void showDialog(int type, String title, String content, MyRunnable okCallback) {
        // Passes null labels, no cancel button and no cancel callback.
        showDialog(type, title, content, okCallback, null, false, null, null);
    }

    /**
     * 确认弹窗（AlertPopup），点按钮关闭后执行对应回调；按钮文字为 null 时用默认文字
     *
     * @param type 弹窗样式，目前只有 0：标准确认弹窗
     */
    public static void showDialog(int type, String title, String content, MyRunnable okCallback, String okText,
                                  boolean needCancel, MyRunnable cancelCallback, String cancelText) {
        UIUtils.runInMainThread(() -> {
            Activity activity = ArenaBaseActivity.getForegroundActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            AlertPopupConfig config = new AlertPopupConfig();
            config.title = title;
            config.desc = content;
            config.okBtnName = okText;
            config.okCallback = okCallback;
            config.needCancelBtn = needCancel;
            config.cancelBtnName = cancelText;
            config.cancelCallback = cancelCallback;
            // The popup is not stored in either static slot, so neither close method reaches it.
            // Outside touches do not close it, and it is destroyed once dismissed.
            new XPopup.Builder(activity)
                    .dismissOnTouchOutside(false)
                    .isDestroyOnDismiss(true)
                    .asCustom(new AlertPopup(activity, config))
                    .show();
        });
    }
}
