package com.bm001.ehome.jzy.server;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.CustomActivityResult;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.IRNRequestOpenPageIntercept;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.arena.service.layer.web.WebService;
import com.bm001.arena.util.PermissionTool;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.jzy.bean.AuntCardInfo;
import com.bm001.ehome.jzy.developer.DeveloperManager;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JZHomelandRNRequestOpenPageIntercept implements IRNRequestOpenPageIntercept {
    /**
     * Both fields are public and static so other code can set them. While either one is empty,
     * appOpenWechatServer returns without doing anything.
     */
    public static String mWechatServerCorpId;
    public static String mWechatServerUrl;

    /**
     * 处理rn请求进入页面
     *
     * @param pIntentUri
     * @param pIntentName
     * @param pParams
     * @param pScreenName
     * @return 返回处理结果, 没有进行任何动作返回false, 否则返回true
     */
    @Override
    public boolean requestOpenPage(String pIntentUri, String pIntentName, Map<String, Object> pParams, String pScreenName) {
        // An empty or null URI returns false so the caller handles it. Every recognised prefix
        // returns true, even when a needed service is missing and no page opens.
        if (TextUtils.isEmpty(pIntentUri)) {
            return false;
        }

        if (pIntentUri.startsWith("test_na://")) {
            DeveloperManager.getInstance().handlerTestAction(pIntentUri, pIntentName);
            return true;
        } else if (pIntentUri.startsWith("rn://MyExam")) {//我的考试
            UserInfoService pUserInfoService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
            WebService pWebService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.WEB);
            if (pWebService != null && pUserInfoService != null) {
                // The exam page URL ends with the current user's company id. Both the user and web
                // services must be present, or nothing opens.
                pWebService.requestOpenPage("http://oss.app-host.example/static/ka/microsite/index_v2.0.1.html#/pages/certificate/certificateLogin/certificateLogin?companyId=" + pUserInfoService.getCompanyId(), "我的考试", null, ArenaBaseActivity.getForegroundActivity());
            }
            return true;
        } else if(pIntentUri.startsWith("rn://privacyPolicy")){
            WebService pWebService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.WEB);
            if (pWebService != null) {
                pWebService.requestOpenPage(ConfigConstant.getInstance().mPrivacyPolicy, "隐私政策", null, ArenaBaseActivity.getForegroundActivity());
            }
            return true;
        } else if(pIntentUri.startsWith("h5://AuntResume")) {//阿姨简历
            gotoAuntResumeH5(pIntentName);
            return true;
        } else if(pIntentUri.startsWith("rn://scanQrcode")) {//客户端阿姨二维码
            gotoAuntResumeH5(pIntentName);
            return true;
        } else if(pIntentUri.startsWith("rn://Setting")) {//设置
            // Settings opens by ARouter path alone, and pParams and pScreenName are not passed
            // along.
            ARouter.getInstance().build("/zjHomeland/Setting").navigation();
            return true;
        } else if (pIntentUri.startsWith("wx:WeChat")) {//微信客服
            appOpenWechatServer();
            return true;
        }

        return false;
    }

    /**
     * 跳转阿姨简历h5
     *
     * @param pIntentName
     */
    private void gotoAuntResumeH5(String pIntentName) {
        // Asks the user service to refresh user info before reading the aunt card held by
        // UserInfoServiceProxyImpl, which queryAuntStudentInfo fills.
        UserInfoService pUserInfoService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);

        //同步最新阿姨基础信息
        if(pUserInfoService != null) {
            pUserInfoService.getUserInfo();
        }

        AuntCardInfo pAuntCardInfo = UserInfoServiceProxyImpl.getInstance().getAuntCardInfo();
        // There are three outcomes. A card that exists but is not in real state gets the "no card
        // yet" toast. A missing card, or one without an auntId, gets the "aunt number missing"
        // toast. Otherwise the resume page opens. A null card therefore reaches the second toast,
        // not the first.
        if(pAuntCardInfo != null &&  !pAuntCardInfo.isRealState()) {
            UIUtils.showToastShort("您还未办理安心家政卡，快去联系老师办理吧");
            return;
        }else {
            if(pAuntCardInfo == null || TextUtils.isEmpty(pAuntCardInfo.auntId)) {
                UIUtils.showToastShort("阿姨编号不存在！");
                return;
            }

            WebService pWebService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.WEB);
            if (pWebService != null) {
                // The default auntResume prefix ends in '?', and the query is appended straight
                // after it. For example, prefix P with aunt 12 and company 7 gives
                // Psource=app&auntId=12&companyId=7&showShopInfo=false.
                pWebService.requestOpenPage(String.format("%ssource=app&auntId=%s&companyId=%s&showShopInfo=false", H5RouteHelper.getInstance().getH5Route("auntResume"), pAuntCardInfo.auntId, pUserInfoService.getCompanyId()), pIntentName, null, ArenaBaseActivity.getForegroundActivity());
            }
        }
    }

    /**
     * 扫描二维码
     */
    private void scanQrcode() {
        // The cast requires the foreground activity to be an ArenaBaseActivity, because doScan
        // needs its setCustomActivityResult hook.
        final ArenaBaseActivity arenaBaseActivity = (ArenaBaseActivity) ArenaBaseActivity.getForegroundActivity();

        //权限检测
        PermissionTool.checkPermission(arenaBaseActivity, "扫描二维码需要授权读写存储卡和相机权限", "扫描二维码需要授权读写存储卡和相机权限", new Runnable() {

            @Override
            public void run() {
                doScan(arenaBaseActivity);
            }
        }, null, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * 打开微信客服
     */
    public void appOpenWechatServer() {
        if (TextUtils.isEmpty(mWechatServerCorpId) || TextUtils.isEmpty(mWechatServerUrl)) {
            return;
        }
        Activity pActivity = ArenaBaseActivity.getForegroundActivity();
        // A new IWXAPI is created on each call, using the foreground activity as context and the
        // configured WeChat app id.
        IWXAPI api = WXAPIFactory.createWXAPI(pActivity, ConfigConstant.getInstance().mWxAppId);
        // The chat request is sent only when the installed WeChat reports a supported API level at
        // or above this threshold. Below it, the method returns silently with no toast.
        if (api.getWXAppSupportAPI() >= 671090490) {

            try {
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                req.corpId = mWechatServerCorpId;
                req.url = mWechatServerUrl;
                api.sendReq(req);
            } catch (Exception e) {
                // Any exception while building or sending the request is turned into a retry toast
                // instead of propagating.
                UIUtils.showToastShort("打开失败，请重试");
            }
        }
    }

    private static void doScan(final ArenaBaseActivity pActivity) {
        // 设置个回调
        pActivity.setCustomActivityResult(new CustomActivityResult() {
            @Override
            public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
                // Only request code 1 is handled, which is the code passed to ScanUtil.startScan
                // below, so other activity results are ignored.
                switch (requestCode) {
                    case 1:
                        if (data != null) {
                            HmsScan pHmsScan = data.getParcelableExtra(ScanUtil.RESULT);
                            if (pHmsScan != null) {
                                String pData = pHmsScan.getOriginalValue();
                                if (!TextUtils.isEmpty(pData) && pData.startsWith("jzy://")) {
                                    Uri uri = Uri.parse(pData);
                                    String pScheme = uri.getScheme();
                                    String pHost = uri.getHost();
                                    String pPath = uri.getPath();

                                    // Each query parameter name becomes a map entry holding its
                                    // first value. When there are no parameters, the map stays
                                    // null rather than empty.
                                    Set<String> pParamKeySet = uri.getQueryParameterNames();
                                    Map<String, Object> pParamMap = null;

                                    if (pParamKeySet != null && pParamKeySet.size() != 0) {
                                        pParamMap = new HashMap<>(pParamKeySet.size());
                                        for (String pKey : pParamKeySet) {
                                            pParamMap.put(pKey, uri.getQueryParameter(pKey));
                                        }
                                    }

                                    RNService pRNService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                                    if (pRNService != null) {
                                        pRNService.requestOpenPage(pHost + "://" + pPath.replace("/", ""),"", pParamMap);
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        });
        // The callback is registered before startScan so that the result for request code 1
        // reaches it.
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().create();
        ScanUtil.startScan(pActivity, 1, options);
    }
}
