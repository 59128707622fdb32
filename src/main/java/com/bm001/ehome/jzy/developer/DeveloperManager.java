package com.bm001.ehome.jzy.developer;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.na.app.base.update.AppManager;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNActionTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.message.MyRunnable;
import com.bm001.ehome.jzy.bean.JZHomelandHomeAppItem;
import com.facebook.react.devsupport.DevSettingsActivity;

import java.util.List;

public class DeveloperManager {

    /**
     * Created when the class loads, and the private constructor keeps this the only instance.
     */
    private final static DeveloperManager mDeveloperManager = new DeveloperManager();

    private DeveloperManager() {
    }

    public static DeveloperManager getInstance() {
        return mDeveloperManager;
    }

    /**
     * 设置开发环境调试操作
     *
     * @param menuItems 菜单
     */
    public void configMenu(List<JZHomelandHomeAppItem> menuItems) {

        // 更新APK
        JZHomelandHomeAppItem updateApkItem = new JZHomelandHomeAppItem();
        // Each entry's path must match a case string in handlerTestAction exactly, or tapping it
        // does nothing.
        updateApkItem.name = "更新APK";
        updateApkItem.path = "test_na://updateApk";
        updateApkItem.iconImage = "https://oss.bm001.com/ehomeresource/dev/dev_check_update.png";
        // State 1 marks the item with the new-feature badge, per the state field's rule (1 new, 2
        // updating, empty or 0 hidden).
        updateApkItem.state = 1;
        // Appends in place, so the caller must pass a mutable list; an unmodifiable one would
        // throw UnsupportedOperationException.
        menuItems.add(updateApkItem);

        // 切换环境
        JZHomelandHomeAppItem switchEnvItem = new JZHomelandHomeAppItem();
        switchEnvItem.name = "切换环境";
        switchEnvItem.path = "test_na://switchEnv";
        switchEnvItem.iconImage = "https://oss.bm001.com/ehomeresource/dev/dev_switch_env.png";
        switchEnvItem.state = 1;
        menuItems.add(switchEnvItem);

        // 热更新RN
        JZHomelandHomeAppItem hotUpdateItem = new JZHomelandHomeAppItem();
        hotUpdateItem.name = "热更新RN";
        hotUpdateItem.path = "test_na://hotUpdate";
        hotUpdateItem.iconImage = "https://oss.bm001.com/ehomeresource/dev/dev_hot_update.png";
        hotUpdateItem.state = 1;
        menuItems.add(hotUpdateItem);

    }

    /**
     * 处理测试操作
     *
     * @param path      调试点击path
     * @param actionUrl 跳转Url
     */
    public void handlerTestAction(String path, String actionUrl) {
        // Switching on a String throws NullPointerException when path is null, so callers must
        // pass a non-null path; a path with no matching case falls through and does nothing.
        switch (path) {

            case "test_na://updateApk":
                AppManager.getInstance().updateDebugAPK(ArenaBaseActivity.getForegroundActivity(), true);
                break;
            case "test_na://checkUpdate":
                MessageManager.showProgressDialog("检查中...");
                // The app flavour decides the check: update for one app type, updateEhome
                // otherwise, both given the same pair of callbacks.
                if (ConfigConstant.getInstance().isBm001JZJApp()) {
                    AppManager.getInstance().update(
                            ArenaBaseActivity.getForegroundActivity(),
                            new Runnable() {
                                // First callback only closes the progress dialog opened just
                                // above.
                                @Override
                                public void run() {
                                    MessageManager.closeProgressDialog();

                                }
                            }
                            ,
                            new Runnable() {
                                // Second callback closes the dialog and also tells the user the
                                // installed version is already the latest.
                                @Override
                                public void run() {
                                    MessageManager.closeProgressDialog();
                                    UIUtils.showToastShort("当前版本已经是最新");
                                }
                            });
                } else {
                    AppManager.getInstance().updateEhome(
                            ArenaBaseActivity.getForegroundActivity(),
                            new Runnable() {
                                @Override
                                public void run() {
                                    MessageManager.closeProgressDialog();

                                }
                            }
                            ,
                            new Runnable() {
                                @Override
                                public void run() {
                                    MessageManager.closeProgressDialog();
                                    UIUtils.showToastShort("当前版本已经是最新");
                                }
                            });
                }
                break;
            case "test_na://hotUpdate":
                MessageManager.showProgressDialog("更新微应用中...");
                // The RN service may be absent, in which case no update request is sent.
                RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                if (rnService != null) {
                    // The lambda runs when the action reports back; it closes the progress dialog,
                    // then asks the user to reopen the app.
                    rnService.doAction(RNActionTypeEnum.UPDATE_BUNDLE_AND_TTF, ArenaBaseActivity.getForegroundActivity(), null, result -> {
                        MessageManager.closeProgressDialog();

                        MessageManager.showDialog(0, "提示", "更新微应用成功，请重新打开APP！", new MyRunnable() {
                            @Override
                            public void run() {
                                // Runs after the user confirms the dialog, handing the restart off
                                // to AppManager.
                                AppManager.getInstance().quickApp();
                            }
                        });
                    });
                }
                break;
            case "test_na://switchEnv":
                // Opens the environment switch screen through its ARouter route.
                ARouter.getInstance().build("/baseApp/debugEnvSwitch").navigation();
                break;


            case "test_na://rnSetting":
                // Starts the React Native developer settings screen from whichever activity is in
                // front.
                Intent settingIntent = new Intent(ArenaBaseActivity.getForegroundActivity(), DevSettingsActivity.class);
                ArenaBaseActivity.getForegroundActivity().startActivity(settingIntent);
                break;
            case "test_na://ReturnLogin":
                // Asks for confirmation first; logout runs only from the confirm callback,
                // labelled 退出, while 取消 dismisses.
                MessageManager.showDialog(0, "提示", "确定要退出登录吗？",
                        new MyRunnable() {
                            @Override
                            public void run() {
                                // Looked up at confirm time; if the user service is absent,
                                // confirming does nothing.
                                UserInfoService userInfoService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
                                if (userInfoService != null) {
                                    userInfoService.logout();
                                }
                            }
                        }, "退出", true, null, "取消");


                break;
        }
    }

}
