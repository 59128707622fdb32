/*
 * Holds the app's shared configuration: static environment state (production flag, server base
 * URL, env id, route URL) that a static block seeds and switchEnv rewrites, plus per-instance
 * settings such as project id, theme color and network state. Connectivity code is expected to
 * call setNetType and then setNet, which notifies the callbacks added through
 * registerNetworkStatusCallback and keeps only the reusable ones. configBusinessAllianceRequestUrl
 * rewrites outgoing OkHttp requests by path. The nested classes are constant holders for keys,
 * codes and channel names used elsewhere.
 */
package com.bm001.arena.android.config;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import com.bm001.arena.android.config.net.NetType;
import com.bm001.arena.android.config.net.NetworkStatusCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Abstract, so instance settings are read through a subclass object, while every static field here
 * is one copy shared by the whole process.
 */
public abstract class BasisConfigConstant {
    public static final String BM001_LOG_TAG = "BM001_LOG";
    public static final String ENV_ID_DEBUG = "16";

    /**
     * The trailing "-0" is what switchEnv checks to pick the development gateway instead of the
     * test server.
     */
    public static final String ENV_ID_DEVELOP = "16-0";
    public static final String ENV_ID_GRAY = "18";
    public static final String ENV_ID_RELEASE = "14";

    public static final String ENV_ID_SAVE_FILE = "envid.txt";
    public static final String HTTP_LOG_TAG = "okhttp";
    public static final int PAGE_LIMIT_QUERY_SIZE = 10;
    /**
     * Reset to null by every switchEnv call, so any value cached here never outlives an
     * environment change.
     */
    public static String RouteUrl;

    /**
     * Starts true, which makes the static block set ENV_ID_VALUE to "14" before any switchEnv
     * call.
     */
    public static boolean isProductionEnv = true;
    public static String SERVER_URL = "https://api.example";
    /**
     * SERVER_URL with "/fw"; the static block builds it and switchEnv rebuilds it with SERVER_URL.
     */
    public static String SERVER_FW_URL;
    public static String ENV_ID_VALUE;

    public static final String DEFAULT_COMPANY_ID = "G00001";
    /**
     * Process-wide and static, read and written only through getForegroundActivity and
     * setForegroundActivity.
     */
    protected static Activity mForegroundActivity = null;
    public static final String ACTION_PAY_RESULT = "com.bm001.arena.wxpayResult";

    public static String mWxAppId = "";
    public static String mWxAppSecret = "";

    public static final String JZJ_SHELL_APK_DOWNLOAD_URL = String.format("https://oss.example/static/download/index.html?appFlag=%s", "jzhomeland_quancheng");
    public static final String JZJ_SHELL_APK_LOGO = String.format("https://oss.example/resource/shell/logo/%s.png", "jzhomeland_quancheng");
    public static final String JZJ_SHELL_APK_LOGO_GREY = String.format("https://oss.example/resource/shell/logo/%s_grey.png", "jzhomeland_quancheng");

    public static String weworkShareWorkId = "";
    public static String weworkShareAppSecret = "";
    public static String weworkShareAppAgentId = "";
    public static String weworkShareAppSchema = "";

    public int appLogoResId;
    /**
     * isBm001JZJApp always returns false, so this always starts as "com.bm001.ehome".
     */
    public String mDefaultPackageName = isBm001JZJApp() ? "com.bm001.arena" : "com.bm001.ehome";
    public String mUserServerProtocol = "https://oss.example/aunt/aunt-service.html";
    public String mPrivacyPolicy = "https://oss.example/aunt/aunt-privacypolicy.html";
    public int mLogicIconId = 0;
    public int mProjectId = 32;
    public boolean mNeedAutoUpdate = true;
    public String mRNModuleName = "RN_Main";
    public String mCompanyId = "";
    public int mKeyId = 0;
    public String mMainThemeColor = "";
    /**
     * Default theme color parsed at construction; setMainThemeColorValue replaces it only when the
     * new string parses.
     */
    public int mMainThemeColorValue = Color.parseColor("#3271F6");
    public String mPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCTOkOuxtD9f9SBsFellDJr8JTIRgDbihOpNeSx51T90L6Uy9iRDt25Vfr3pDb7bvceOqBxRLVwRF3JB6ho53rhrtFlU5kyyjDOLNvkemffogmYu8mRJ/J74cPeI6PmX/ab6TtV5z5MLR+OxxT2Cl+XEMq4dT4vY2VXpF5o0JIYEQIDAQAB";
    public boolean mNeedIm = false;
    public boolean mIsNet = true;
    /**
     * Starts as NONE and is changed only by setNetType; setNet passes whatever value is here, so
     * callers should set the type before reporting the connection state.
     */
    public NetType mNetType = NetType.NONE;
    public boolean mNeedUploadAppStore = true;
    /**
     * Rebuilt in place by setNet, which removes single-use callbacks after they have been through
     * one change.
     */
    private List<NetworkStatusCallback> mNetworkStatusCallbackList = new ArrayList<>(2);

    public static Request configBusinessAllianceRequestUrl(Request request) {
        synchronized (request) {
            String url = request.url().toString();
            if (url.contains("/league-business")) {
                url = url.replace("https://api.example", "https://gateway.example");
                return request.newBuilder().url(url).build();
            }
            return request;
        }
    }

    /**
     * Callbacks run only when the state actually flips and at least one is registered; repeating
     * the current value does nothing but reassign mIsNet.
     */
    public void setNet(boolean isNet) {
        if (mIsNet != isNet && mNetworkStatusCallbackList.size() != 0) {
            // Survivors are collected in a separate list so the registry is not modified while it
            // is being iterated.
            List<NetworkStatusCallback> copyList = new ArrayList<>(mNetworkStatusCallbackList.size());

            for (final NetworkStatusCallback callback : mNetworkStatusCallbackList) {
                // A disabled callback is skipped for this change but is still kept afterwards
                // unless it is single-use.
                if (callback.isEnable()) {
                    callback.networkChange(isNet, mNetType);
                }
                // Single-use callbacks are dropped after this pass whether or not they were
                // enabled, so a disabled single-use callback is lost without ever being notified.
                if (!callback.isSingleUse()) {
                    copyList.add(callback);
                }
            }

            // Clearing and refilling keeps the same list instance rather than swapping the field.
            mNetworkStatusCallbackList.clear();
            mNetworkStatusCallbackList.addAll(copyList);
        }
        // Assigned after notification, so during the callbacks mIsNet still holds the old value
        // and the new one is only in the argument.
        mIsNet = isNet;
    }

    public void setNetType(NetType type) {
        mNetType = type;
    }

    /**
     * No duplicate check: registering the same callback twice makes it run twice per change.
     */
    public void registerNetworkStatusCallback(NetworkStatusCallback callback) {
        mNetworkStatusCallbackList.add(callback);
    }

    public static Activity getForegroundActivity() {
        return mForegroundActivity;
    }

    public static void setForegroundActivity(Activity activity) {
        mForegroundActivity = activity;
    }

    /**
     * Any exception from parsing, such as an unknown color name, leaves the previous color value
     * in place.
     */
    public void setMainThemeColorValue(String mainThemeColorValue) {
        try {
            mMainThemeColorValue = Color.parseColor(mainThemeColorValue);
        } catch (Exception e) {

        }
    }

    /**
     * Tests whether the fixed tag begins with the given text, so an empty string returns true and
     * "ehome_" returns false.
     */
    public static boolean checkProjectTag(String projectTag) {
        return "jzhomeland_quancheng".startsWith(projectTag);
    }

    /**
     * The fixed tag begins with "jzhomeland_", so this always returns true.
     */
    public static boolean isJZHomelandApp() {
        return "jzhomeland_quancheng".toLowerCase().startsWith("jzhomeland_");
    }

    public static boolean isJZHomelandCustomShell() {
        return false;
    }

    /**
     * checkProjectTag("ehome_") is false for the fixed tag, so this always returns false.
     */
    public static boolean isEhomeApp() {
        return checkProjectTag(ProjectTag.ehome);
    }

    /**
     * These flags are constants and ignore whatever switchEnv has set; use isProductionEnv or
     * ENV_ID_VALUE for the current environment.
     */
    public static boolean isTestEnv() {
        return false;
    }

    public static boolean isReleaseEnv() {
        return false;
    }

    public static boolean isGrayEnv() {
        return false;
    }

    public static boolean isG00001App() {
        return false;
    }

    public static boolean isJZJCustomShell() {
        return false;
    }

    public static boolean isBm001JZJApp() {
        return false;
    }

    /**
     * Null or empty ids are ignored and all state stays as it was.
     */
    public void switchEnv(String envId) {
        if (TextUtils.isEmpty(envId))
            return;

        // Only "14" and "18" count as production.
        isProductionEnv = ENV_ID_RELEASE.equals(envId) || ENV_ID_GRAY.equals(envId);
        // Example: "14" gives api.example, "16-0" ends with "-0" and gives the development
        // gateway, and "16" or any other id gives the test server.
        SERVER_URL = isProductionEnv ? "https://api.example" : envId.endsWith("-0") ? "https://gateway-dev.example/cloud" : "https://api-test.example";
        SERVER_FW_URL = SERVER_URL + "/fw";
        ENV_ID_VALUE = envId;
        RouteUrl = null;
    }

    /**
     * Example: ossUrl "base/" and projectName "bg" give "base/bg_jzhomeland_quancheng.png"; ossUrl
     * must already end with its separator because none is added.
     */
    public static String joinImageUrlByProjectName(String ossUrl, String projectName) {
        return String.format("%s%s_%s.png", ossUrl, projectName, "jzhomeland_quancheng");
    }

    /**
     * Same pattern as joinImageUrlByProjectName with a ".webp" suffix, e.g.
     * "base/bg_jzhomeland_quancheng.webp".
     */
    public static String joinImageUrlByProjectNameByWebp(String ossUrl, String projectName) {
        return String.format("%s%s_%s.webp", ossUrl, projectName, "jzhomeland_quancheng");
    }

    static {
        SERVER_FW_URL = SERVER_URL + "/fw";

        // isProductionEnv is still its initial true at this point, so this always sets "14".
        ENV_ID_VALUE = isProductionEnv ? ENV_ID_RELEASE : ENV_ID_DEBUG;
    }

    public static class BizConfig {
        public static final int POSTER_REQUEST_LOCATION_DEFAULT = 0;
        public static final int POSTER_REQUEST_LOCATION_FIND_AUNT = 1;

        public BizConfig() {
        }
    }

    /**
     * Codes 0 and 1 pick a data source and codes 2 to 4 a search mode; the two groups overlap
     * neither each other nor themselves.
     */
    public static class DataChooseConfig {
        public static final int search_mode_multiple = 3;
        public static final int data_source_to_param = 1;
        public static final int search_mode_pre_choose = 4;
        public static final int search_mode_single = 2;
        public static final int data_source_to_query = 0;

        public DataChooseConfig() {
        }
    }

    public static class DataType {
        public static final int contry = 1;
        public static final int nation = 2;

        public DataType() {
        }
    }

    public static class Cache {
        public static final String CACHE_TYPE_SESSION = "cache_type_session";
        public static final String CLUE_DEMAND_DATA = "clue_demand_data";

        public Cache() {
        }
    }

    public static class ExceptionType {
        public static final String CRASH = "CrashException";
        public static final String ANDROID = "NativeException";
        public static final String NETWORK = "NetworkException";
        public static final String RN = "RNException";
        public static final String UPDATE = "UpdateException";
        public static final String MEDIA = "MediaException";

        public ExceptionType() {
        }
    }

    public static class Notification {
        public static final String CHANNEL_ID_UM_PUSH = "umeng_msg";
        public static final String CHANNEL_NAME_UM_PUSH = "推送消息";

        public static final String CHANNEL_ID_APP_RUNTIME = "appRuntimeNotification";
        public static final String CHANNEL_NAME_APP_RUNTIME = "常驻通知栏";

        public static final int NOTIFICATION_ID_APP_RUNTIME = 2;
        public static final int NOTIFICATION_ID_UM_PUSH = 3;

        public Notification() {
        }
    }

    public static class ProjectTag {
        public static final String ehome = "ehome_";

        public ProjectTag() {
        }
    }

    /**
     * A non-static inner class, but its String constants are compile-time constants and are read
     * without any instance.
     */
    public class SharePlatform {
        public static final String WEIXIN = "WEIXIN";
        public static final String HTML = "HTML";
        public static final String MSM = "MSM";
        public static final String WEIXIN_CIRCLE = "WEIXIN_CIRCLE";
        public static final String SAVE = "SAVE";
        public static final String NONE = "NONE";
        public static final String QRCODE = "QRCODE";

        public SharePlatform() {
        }
    }

    public class ShareType {
        public static final int IMAGE = 1;
        public static final int SP = 3;
        public static final int TEXT = 2;
        public static final int WEB = 4;

        public ShareType() {
        }
    }

    public static class JZJUserInfoKey {
        public static final String COMPANY_ID = "companyId";
        public static final String SHOP_CODE = "shopCode";
        public static final String AUNT_CALL_NAME = "auntCallName";
        public static final String IM_ACCID = "imAccid";
        public static final String IM_TOKEN = "imToken";
        public static final String SHOP_INFO = "shopInfo";
    }

    public class ReceiverAction {
        public static final String ACTION_RN_CALLBACK = "com.bm001.arena.rn.pg.bm.module.callbackReceiver";
        public static final String ACTION_RN_CALLBACK_DATA_MESSAGE = "message";
        public static final String ACTION_RN_CALLBACK_DATA_SUCCESS = "success";

        public ReceiverAction() {
        }
    }

    public class DBKey {
        public static final String CACHE_KEY_RN_CUSTOM_CONFIG = "rn_custom_config";
        public static final String INVITE_ACTIVE = "inviteActive";
        public static final String LOGIN_ACCOUNT = "LoginAccount";
        public static final String ROLE_PERMISSION = "RolePermission";
        public static final String APP_LAUNCH_ADVERTISING = "appLaunchAdvertising";
        public static final String SUBPACKAGE_MOUDULE_ROUTER_CONFIG = "subpackageMouduleRouterConfig";
        public static final String WORKSPACE_CUSTOM_MENU_CONFIG = "workspaceCustomMenuConfig";
        public static final String CONTRY = "contry";
        public static final String NATION = "nation";
        public static final String ADDRESS_DATA_KEY = "addressData";
        public static final String RN_ADDRESS_DATA_KEY = "AddressChooser";
        public static final String CLUE_SEARCH_HISTORY = "clueSearchHistory";
        public static final String AUNT_SEARCH_HISTORY = "auntSearchHistory";
        public static final String AUNT_FORM_CONTRACT = "auntFormContract";
        public static final String RN_AUNT_FORM_CONTRACT = "AuntCommonOption";

        public DBKey() {
        }
    }

    /**
     * FILE_NAME names the store and the remaining constants are keys within it;
     * SUBPACKAGE_MOUDULE_ROUTER_CONFIG repeats the same text as the DBKey constant of that name.
     */
    public class SPKey {
        //存储key
        public static final String FILE_NAME = "share_data";
        //用户信息
        public static final String USER_INFO = "USER_INFO";
        //是否是新安装 首次启动
        public static final String NEW_INSTALL = "newInstall";
        //默认公司
        public static final String MAIN_SHOP = "mainShop";
        public static final String GUIDE_ONE = "GUIDE_ONE";
        //保存用户授权隐私协议
        public static final String PRIVACY_READ = "privacy_read_flag";
        //保存用户手机已登陆 账号
        public static final String EXIST_LOGIN_ACCOUNT = "exist_login_account";
        //设备token
        public static final String USER_UM_DEVICE_TOKEN = "USER_UM_DEVICE_TOKEN";
        public static final String REQUEST_OPEN_LOGINPAGE = "requestOpenLoginPage";
        //最新版本rn
        public static final String RN_UPDATE_LAST_VERSION = "rnUpdateLastVersion";
        //rn 调试模式
        public static final String OPEN_RN_DEBUG_MODE = "openRnDebugMode";
        //rn 版本控制
        public static final String RN_VERSION_FUNCTION = "rnVersionFunction";
        //公司id
        public static final String DEBUG_COMPANY_ID = "debugCompanyId";
        //下载的RN 版本
        public static final String DOWNLOAD_RN_VERSION = "downloadRNVersion";
        //下载的子包 版本
        public static final String DOWNLOAD_RN_SUBPACKAGE_VERSION = "downloadRNSubpackageVersion";
        //CB 启动RN 加载js 是否使用DefaultAsset
        public static final String CB_USE_ASSET_JS_BUNDLE = "useAssetJsBundle";
        //CB 启动RN 是否需要加载子包
        public static final String CB_USE_SUBPACKAGE_RUNTIME = "useSubpackageRuntime";
        //子包配置
        @Deprecated
        public static final String SUBPACKAGE_MOUDULE_ROUTER_CONFIG = "subpackageMouduleRouterConfig";
        //rn 缓存key
        public static final String RN_CACHE_KEYS = "rnCacheKeys";
        //投屏是否开启
        public static final String LELINK_ENABLE = "lelinkEnable";

        public static final String LELINK_LAST_DEVICES = "lelinkLastDevices";
        //app内通知是否开启
        public static final String APP_INNER_NOTIFI_ENABLE = "appInnerNotifiEnable";
        public static final String OFF_LINE_PUSH_MESSAGE = "offLinePushMessage";
        //存储启动路由参数
        public static final String SCHEME_INFO = "schemeInfo";

        //简历模版
        public static final String AUNT_RESUME_THEME = "aunt_resume_theme";

        public static final String MIAN_PAGE_ON_BACK_TIME = "mianPageOnBackTime";

        public static final String LOGOUT_202_PAGE_FLAG = "logout202Code";

        public static final String CRASH_KEY = "crash_key";

        public static final String PGY_BUILD_UPDATED = "pgyBuildUpdated";

        public static final String QUICK_APP = "quickApp";
        //消息跳转路由配置数据
        public static final String MESSAGE_GOTO_ROUTE_CONFIG_DATA = "messageGotoRouteConfig";

        public SPKey() {
        }
    }

    public static class HttpHeaderKey {
        /**
         * The token is sent under the standard HTTP "Authorization" header name.
         */
        public static final String TOKEN = "Authorization";

        public HttpHeaderKey() {
        }
    }

    public static class ActivityRequest {
        public static final String REQUEST_CODE_KEY = "reqeustCode";
        public static final String RESPONSE_DATA_OPEN_RN_NEED_RETURN_PARAM = "rnReturnParam";
        /**
         * REQUEST_CODE_KEY and RESPONSE_DATA_OPEN_RN_NEED_RETURN_PARAM are the extra keys carrying
         * this code and the returned data.
         */
        public static final int REQUEST_CODE_OPEN_RN_NEED_RETURN_PARAM = 101;

        public ActivityRequest() {
        }
    }

    public static class ResponseStatus {
        /**
         * Status strings compared against response status fields: "ok" for success, "fail" for
         * failure.
         */
        public static final String SUCCESS = "ok";
        public static final String FAIL = "fail";

        public ResponseStatus() {
        }
    }
}
