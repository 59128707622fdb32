/*
 * Settings screen with a list of rows (WeChat binding, push settings, privacy policy,
 * customer-service call, app restart), plus the version label, an update check and logout.
 * onCreate starts two background queries whose results arrive on the main thread: one fills
 * mServerTel and the other writes the binding state into the WeChat row. The row's holder is kept
 * so that binding query can rewrite its right-hand text, and the query runs again in onResume when
 * a BindAuth change flag exists.
 */
package com.bm001.ehome.jzy.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.android.config.RoutePathConfig;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.data.BusDataOperationHandler;
import com.bm001.arena.na.app.base.bean.SettingItemData;
import com.bm001.arena.na.app.base.holder.setting.SettingItemHolder;
import com.bm001.arena.na.app.base.update.AppManager;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNActionTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.arena.util.AppUtils;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.widget.message.MessageManager;
import com.bm001.arena.widget.message.MyRunnable;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.http.api.IBizApiService;
import com.bm001.ehome.jzy.page.setting.UpdateModeChoosePopup;
import com.bm001.ehome.jzy.server.UserInfoServiceProxyImpl;
import com.lxj.xpopup.XPopup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 设置
 */
@Route(path = RoutePathConfig.JZHomeland.setting)
public class SettingAcitivity extends ArenaBaseActivity {

    private LinearLayout mLlItemContainer;

    /**
     * Set while the rows are built. The binding query uses it and skips its update while it is
     * null.
     */
    private SettingItemHolder mWechatBindHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        initView();
        // Rows are built before queryWechatBindInfo runs, so the holder exists by the time the
        // result reaches the main thread.
        showPermissionItem();

        queryServerPhone();

        // 提前确认微信绑定情况
        queryWechatBindInfo();
    }

    /**
     * Stays null until queryServerPhone succeeds; until then the contact row does nothing when
     * tapped.
     */
    private String mServerTel;
    private void queryServerPhone() {
        RetrofitServiceManager.getInstance().create(IBizApiService.class)
                .queryServerPhone()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                    @Override
                    public void onSuccess(NetBaseResponse response) {
                        if (response != null && response.data != null){
                            // The data body is cast to a string map, and only a "tel" entry
                            // updates the number.
                            Map<String, String> dataMap = (Map)response.data;
                            if (dataMap.containsKey("tel")){
                                mServerTel = dataMap.get("tel");
                            }
                        }
                    }
                });
    }

    private void initView() {

        findViewById(R.id.iv_page_back).setOnClickListener(v -> finish());

        TextView tvCenterTitle = findViewById(R.id.tv_page_title);
        tvCenterTitle.setText("设置");

        View llUpdateBtn = findViewById(R.id.ll_update_btn);

        llUpdateBtn.setOnClickListener(v -> AppManager.getInstance().checkAppUpdate());
        // A long press opens the update-mode chooser instead of running the normal update check.
        llUpdateBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showUpdateChoose();
                return true;
            }
        });
        TextView tvVersionName = findViewById(R.id.tv_app_version);
        tvVersionName.setText(AppUtils.getVersionName(this));

        findViewById(R.id.tv_logout)
                .setOnClickListener(v ->
                        MessageManager.showDialog(0, "提示", "确定要退出登录吗？", new MyRunnable() {
                            // Runs only when the user confirms. The proxy's own data is cleared
                            // before the service-layer logout.
                            @Override
                            public void run() {

                                // 清理自定义代理层的数据
                                UserInfoServiceProxyImpl.getInstance().clear();

                                // 服务层退出登录
                                UserInfoService userInfoService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
                                if (userInfoService != null){
                                    userInfoService.logout();
                                }
                            }
                        }, "退出", true, null, "取消"));

        mLlItemContainer = findViewById(R.id.ll_container);
    }

    /**
     * 设置项列表区域，可刷新
     */
    private void showPermissionItem() {

        // Removes the old rows first, so calling this again does not duplicate them.
        mLlItemContainer.removeAllViews();

        List<SettingItemData> dataList = new ArrayList<>(7);

        // 绑定微信
        SettingItemData bindWechatData = new SettingItemData(false, "绑定微信", "", "", false);
        // The right-hand text starts empty; queryWechatBindInfo later fills it in.
        bindWechatData.rightTextColor = UIUtils.getColor(com.bm001.ehome.jzy.app.R.color.font_color_999);
        bindWechatData.click = () -> RNService.open("BindAuth", "绑定微信");
        dataList.add(bindWechatData);

        SettingItemData noticeData = new SettingItemData(false, "推送消息设置", "", "", false);
        noticeData.click = () -> ARouter.getInstance().build("/baseApp/NotificationSetting").navigation();
        dataList.add(noticeData);

        SettingItemData policyData = new SettingItemData(false, "隐私政策", "", "", true);
        policyData.click = () -> ARouter.getInstance().build("/baseApp/normalWebView")
                .withString("title", "隐私政策")
                .withString("url", ConfigConstant.getInstance().mPrivacyPolicy)
                .navigation();
        dataList.add(policyData);

        SettingItemData communicationData = new SettingItemData(false, "联系客服", "", "", true);
        communicationData.click = () -> {
            // Without a number from queryServerPhone, the tap is ignored.
            if (!TextUtils.isEmpty(mServerTel)) {
                AppUtils.callPhone(this, mServerTel);
            }
        };
        dataList.add(communicationData);

        SettingItemData restartData = new SettingItemData(false, "重启APP", "", "", true);
        restartData.click = () -> restartApp();
        dataList.add(restartData);

        for (SettingItemData itemData : dataList) {
            SettingItemHolder holder = new SettingItemHolder();
            mLlItemContainer.addView(holder.getRootView());
            holder.setData(itemData);

            // The holder is found by its left text, so changing the row title here would stop the
            // binding status from ever being shown.
            if ("绑定微信".equals(itemData.leftText)){
                mWechatBindHolder = holder;
            }
        }
    }

    /**
     * 重启App，需要处理好微应用
     */
    private void restartApp() {
        // After the RN service finishes updating the bundle and fonts, the callback closes the
        // progress dialog. It then shows a prompt whose confirm calls quickApp.
        MessageManager.showProgressDialog("更新微应用中...");
        RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
        if (rnService != null) {
            rnService.doAction(RNActionTypeEnum.UPDATE_BUNDLE_AND_TTF, ArenaBaseActivity.getForegroundActivity(), null, response -> {
                MessageManager.closeProgressDialog();

                MessageManager.showDialog(0, "提示", "更新微应用成功，请重新打开APP！", new MyRunnable() {
                    @Override
                    public void run() {
                        AppManager.getInstance().quickApp();
                    }
                });
            });
        }
    }

    private void showUpdateChoose() {
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .asCustom(new UpdateModeChoosePopup(this))
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 绑定微信后刷新绑定状态
        if (BusDataOperationHandler.getInstance().existDataModifgFlag("BindAuth")){
            queryWechatBindInfo();
        }
    }

    private void queryWechatBindInfo() {
        RetrofitServiceManager.getInstance().create(IBizApiService.class)
                .queryWechatBindInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                    @Override
                    public void onSuccess(NetBaseResponse response) {
                        if (response != null && response.data != null){

                            // A missing bindFlag reads as 0. Only 1 shows "已绑定" (bound); every
                            // other value shows "未绑定" (not bound).
                            int bindFlag = (int)response.getParamValue("bindFlag", 0);
                            if (mWechatBindHolder != null){
                                // The holder's data is the same SettingItemData object built in
                                // showPermissionItem. Changing it and calling refreshView redraws
                                // the row without rebuilding the list.
                                SettingItemData data = mWechatBindHolder.data;

                                // 1:已绑定 其他:未绑定
                                data.rightText = bindFlag == 1 ? "已绑定" : "未绑定";
                                mWechatBindHolder.refreshView();
                            }
                        }
                    }
                });
    }
}
