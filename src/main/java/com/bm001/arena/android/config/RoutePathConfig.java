/*
 * Holds the route paths and argument key names that let one part of the app address a page or
 * service by string. The constants are grouped into nested static classes by feature area. Path
 * constants take the form /group/Name with two segments, while JZHomelandRNRoute and JZJRNRoute
 * hold names without a leading slash. Every field is a public static final constant, so there is
 * no state and no call order. A route only works when the sender and the receiver use the same
 * string.
 */
package com.bm001.arena.android.config;

/**
 * 路由地址配置
 */
public class RoutePathConfig {

    /**
     * 家政家园 RN 页面名
     */
    public static class JZHomelandRNRoute {
        /**
         * These values are page names rather than /group/Name paths, so they are a different kind
         * of string from the path constants elsewhere. Each value matches its field name except
         * for the case of the first letter.
         */
        public static final String liveCourseDetail = "LiveCourseDetail";
        public static final String liveDetailPlay = "LiveDetailPlay";
        public static final String mallProductDeatil = "MallProductDeatil";
        public static final String mineOrderList = "MineOrderList";
        public static final String recordCourseDetail = "RecordCourseDetail";
        public static final String studyReport = "StudyReport";
    }

    /**
     * JZJ RN 页面名
     */
    public static class JZJRNRoute {
        /**
         * Most values repeat the field name exactly, including the lower-case queryCredit; server
         * is the exception.
         */
        public static final String AuntDetail = "AuntDetail";
        public static final String AuntLevelAndSalary = "AuntLevelAndSalary";
        public static final String AuntManage = "AuntManage";
        public static final String PersonSetting = "PersonSetting";
        public static final String queryCredit = "queryCredit";
        public static final String server = "rn://ExclusiveServer";
    }

    /**
     * 通过路径和参数, 来定位界面; 不直接使用class的方式, 可以减少模块直接的耦合
     */
    public static class Route {
        /**
         * The first segment basisapp differs from the basis and baseApp segments used by Basis and
         * BaseApp, so this path belongs to neither of those groups.
         */
        public static final String route_controller = "/basisapp/controller";
        /**
         * These three keys hold the same strings as RN's key, name and param keys, so arguments
         * written under one set of names read back unchanged under the other.
         */
        public static final String route_controller_param_key = "key";
        public static final String route_controller_param_name = "name";
        public static final String route_controller_param_param = "param";

        /**
         * fillParam is the only key in Route with no counterpart among RN's keys.
         */
        public static final String route_controller_param_fillParam = "fillParam";
    }

    /**
     * RN相关页面
     */
    public static class RN {
        /**
         * The container path takes the three keys below, while rn_service is a separate path under
         * the same rn segment with no keys defined here.
         */
        public static final String rn_run_container = "/rn/rnRunContainer";
        public static final String rn_run_container_param_key = "key";          // 路由服务器的key
        public static final String rn_run_container_param_name = "name";        // 工程名
        public static final String rn_run_container_param_param = "param";      // 参数

        public static final String rn_service = "/rn/RNService";
    }

    /**
     * 基础能力: 缓存, 错误页, 地图选点
     */
    public static class Basis {
        /**
         * CacheService has no argument keys in this class; the error screen and the map picker
         * that follow each carry their own keys.
         */
        public static final String cache_service = "/basis/CacheService";

        public static final String error_screen = "/basis/errorScreen";
        /**
         * stackTraceString is the only argument key defined for errorScreen.
         */
        public static final String error_screen_param_stackTraceString = "stackTraceString";

        // 地图搜索定位页面
        public static final String map_select_location = "/basis/mapSelectLocation";
        /**
         * The four input keys hold plain names, whereas the result key mapViewSearchResult has a
         * value unlike its field name, so look it up through the constant rather than inferring it
         * from the name.
         */
        public static final String map_select_location_param_city = "city";
        public static final String map_select_location_param_address = "address";
        public static final String map_select_location_param_latitude = "latitude";
        public static final String map_select_location_param_longitude = "longitude";
        public static final String map_select_location_param_result = "mapViewSearchResult";
    }

    /**
     * 基准应用; 包含EventPool-MessageBus 消息通道, 一些账号信息, 缓存
     */
    public static class BaseApp {
        // entry as main
        public static final String debug_token_login = "/baseApp/debugTokenLogin";

        /**
         * These paths name services and managers under the baseApp segment. JZJ and JZHomeland
         * define same-named proxies and managers under their own segments, so each constant is a
         * distinct path; app_manager, for example, has three different values.
         */
        public static final String user_info_service = "/baseApp/UserInfoService";
        public static final String app_boot_service = "/baseApp/AppBootService";
        public static final String event_pool_service = "/baseApp/EventPoolService";
        public static final String app_manager = "/baseApp/AppManager";
        public static final String app_data_service = "/baseApp/AppDataService";
        public static final String app_life_monitor_service = "/baseApp/AppLifeMonitorService";
        public static final String native_action_service = "/baseApp/NativeActionService";
        /**
         * The route string is normalWebView although the field is common_webview. Its title and
         * url keys are separate constants from the H5 webview keys.
         */
        public static final String common_webview = "/baseApp/normalWebView";
        public static final String common_webview_key_title = "title";
        /**
         * The value url is also the value of NativeAction.pdf_preview_key_url, so both constants
         * name the same argument string.
         */
        public static final String common_webview_key_url = "url";

        /**
         * Like debug_token_login, this path sits under the baseApp segment.
         */
        public static final String debug_env_switch = "/baseApp/debugEnvSwitch";
    }

    /**
     * 管家金云tab
     */
    public static class JZJ {
        /**
         * Proxy paths here mirror BaseApp service names with a Proxy suffix under the jzj segment;
         * app_manager and app_route_service carry no suffix.
         */
        public static final String user_info_service_proxy = "/jzj/UserInfoServiceProxy";
        public static final String app_data_service_proxy = "/jzj/AppDataServiceProxy";
        public static final String app_life_monitor_service_proxy = "/jzj/AppLifeMonitorServiceProxy";
        public static final String app_manager = "/jzj/AppManager";
        public static final String app_route_service = "/jzj/AppRouteService";
        public static final String web_service_proxy = "/jzj/WebServiceProxy";
        public static final String native_action_service_proxy = "/jzj/NativeActionServiceProxy";
        public static final String home_microsite = "/jzj/Microsite";
        public static final String switch_login_account = "/jzj/SwitchLoginAccount";
        public static final String setting = "/jzj/Setting";
        public static final String setting_more = "/jzj/SettingMore";
        public static final String aunt_detail = "/jzj/AuntDetail";
        /**
         * auntId is the value of both aunt_detail_key_id and aunt_edit_key_id, and dataSource is
         * used by both the detail and choose pages, so arguments built for one page present the
         * same names to the other.
         */
        public static final String aunt_detail_key_id = "auntId";
        public static final String aunt_detail_key_template_id = "templateId";
        public static final String aunt_detail_key_page_param = "pageParam";
        public static final String aunt_detail_key_data_source = "dataSource";
        /**
         * Result keys such as requestParam and modifyFlag hold values unlike their field names, so
         * read them through the constant.
         */
        public static final String aunt_detail_result_key = "requestParam";
        public static final String aunt_edit = "/jzj/AuntEdit";
        public static final String aunt_edit_key_id = "auntId";
        public static final String aunt_edit_key_name = "name";
        public static final String aunt_edit_key_phone = "phone";
        public static final String aunt_edit_key_operation_type = "operationType";
        public static final String aunt_edit_key_source = "source";
        public static final String aunt_edit_request_page = "requestPage";
        public static final String aunt_edit_result = "modifyFlag";
        public static final String aunt_family_member_edit = "/jzj/AuntFamilyMemberEdit";
        public static final String aunt_family_member_edit_key_data = "familyData";
        public static final String aunt_train_edit = "/jzj/AuntTrainExperiencesEdit";
        public static final String aunt_train_edit_key_data = "trainData";
        public static final String aunt_train_edit_key_title = "title";
        /**
         * home_page and home_login use the jzhomeland segment rather than jzj. The JZHomeland
         * class below uses zjHomeland, a different string, so paths from the two classes never
         * coincide.
         */
        public static final String home_page = "/jzhomeland/MainPage";
        public static final String home_page_key_openPageParam = "openPageParam";
        public static final String home_login = "/jzhomeland/Login";
        public static final String home_login_key_logout = "logout";
        /**
         * aunt_choose takes many keys, from display switches such as showIdcard to the
         * selectedMaxCount limit and the selected and filtered id lists. AuntList is the only
         * result key declared for it.
         */
        public static final String aunt_choose = "/jzj/AuntChoose";
        public static final String aunt_choose_key_title = "title";
        public static final String aunt_choose_key_mode = "mode";
        public static final String aunt_choose_key_show_bottom_btn = "showBottomBtn";
        public static final String aunt_choose_key_show_filter_field = "showFilterField";
        public static final String aunt_choose_key_show_choose_icon = "showChooseIcon";
        public static final String aunt_choose_key_check_fields = "checkFields";
        public static final String aunt_choose_key_selected_max_count = "selectedMaxCount";
        public static final String aunt_choose_key_selected_aunt_ids = "selectedAuntIds";
        public static final String aunt_choose_key_filter_aunt_ids = "filterAuntIds";
        public static final String aunt_choose_key_data_type = "dataType";
        public static final String aunt_choose_key_data_source = "dataSource";
        public static final String aunt_choose_key_request_page_route = "requestPageRoute";
        public static final String aunt_choose_key_filter_param = "filterParam";
        public static final String aunt_choose_key_filter_param_info = "filterParamInfo";
        public static final String aunt_choose_key_show_idcard = "showIdcard";
        public static final String aunt_choose_key_show_mobile = "showMobile";
        public static final String aunt_choose_key_need_close_match_result_btn = "needCloseMatchResultBtn";
        public static final String aunt_choose_key_add_btn = "showAddAuntBtn";
        public static final String aunt_choose_result_key_aunt_list = "AuntList";
        /**
         * searchType, param and keyword are the pub-search argument names; param has the same
         * value as the Route, RN and H5 param keys.
         */
        public static final String jzj_pub_search = "/jzj/JZJPubSearch";
        public static final String jzj_pub_search_key_searchType = "searchType";
        public static final String jzj_pub_search_key_param = "param";
        public static final String jzj_pub_search_key_keyword = "keyword";
        /**
         * These two are the only int constants in the file, with distinct values 1 and 2; every
         * other field is a String.
         */
        public static final int jzj_pub_search_by_aunt = 1;
        public static final int jzj_pub_search_by_clue = 2;
        public static final String client_clue_list = "/jzj/ClientClueList";
        /**
         * The clue list defines one argument, stored under the generic name value.
         */
        public static final String client_clue_list_key_value = "value";
        public static final String feedback = "/jzj/Feedback";
        /**
         * outFile is the only key defined for the feedback page.
         */
        public static final String feedback_key_out_file = "outFile";
    }

    /**
     * 管家金云首页，作为壳子的入口
     */
    public static class JZHomeland {
        /**
         * Each path here uses the zjHomeland first segment. setting, app_manager and the proxies
         * share field names with JZJ but hold different values.
         */
        public static final String user_info_service_proxy = "/zjHomeland/UserInfoServiceProxy";
        public static final String app_data_service_proxy = "/zjHomeland/AppDataServiceProxy";
        public static final String app_life_monitor_service_proxy = "/zjHomeland/AppLifeMonitorServiceProxy";
        public static final String app_manager = "/zjHomeland/AppManager";
        public static final String web_service_proxy = "/zjHomeland/WebServiceProxy";
        public static final String setting = "/zjHomeland/Setting";
    }

    /**
     * 消息tab
     */
    public static class Message {
        /**
         * The message group defines a service path and a page path under the message segment, with
         * no argument keys.
         */
        public static final String message_service = "/message/MessageService";
        public static final String home = "/message/index";
    }

    /**
     * 烟火 - DynamicContainer[嘟嘟, 视频流]
     */
    public static class Homemaking {
        /**
         * Both pages here use the na segment, as do the paths in User; dynamicId is the only key
         * for the detail page.
         */
        public static final String home = "/na/DynamicContainer";
        public static final String dynamicDetail = "/na/DynamicDetail";
        public static final String dynamicDetail_param_dynamicId = "dynamicId";
    }

    /**
     * 我 - 使用 RN
     */
    public static class User {
        public static final String myContact = "/na/MyContact";
        @Deprecated
        public static final String addFriend = "/na/addFriend";
        public static final String myCard = "/na/MyCard";
        /**
         * targetUserCode is the key for myCard, personDynamic and nameCardDetail alike, so the
         * three constants hold one string.
         */
        public static final String myCard_param_targetUserCode = "targetUserCode";
        public static final String myCard_param_source = "source";
        @Deprecated
        public static final String personAuth = "/na/personAuth";
        public static final String personDynamic = "/na/PersonDynamic";
        public static final String personDynamic_param_targetUserCode = "targetUserCode";
        public static final String personDynamic_param_targetUserName = "targetUserName";
        public static final String nameCardDetail = "/na/nameCardDetail";
        public static final String nameCardDetail_param_targetUserCode = "targetUserCode";
    }

    /**
     * H5相关页面
     */
    public static class H5 {
        /**
         * The webview keys mix naming styles: iswholewebview is all lower case, and intentUri ends
         * in Uri while its field says url. Match the value exactly, not the field name.
         */
        public static final String web_service = "/h5/WebService";
        public static final String webview = "/h5/webView";
        public static final String webview_key_is_whole_webview = "iswholewebview";
        public static final String webview_key_is_remote_url = "isRemoteUrl";
        public static final String webview_key_intent_url = "intentUri";
        public static final String webview_key_intent_name = "intentName";
        public static final String webview_key_right_menu = "rightMenuBtn";
        public static final String webview_key_header_param = "headerParam";
        public static final String webview_key_param = "param";
        public static final String webview_key_load_file_url = "loadFileUrl";
        public static final String REMOTE_NAME = "remoteName"; // CommonWebViewActivity请求远程前, 可以通过调用该service设置页面title
        /**
         * REMOTE_URL, REMOTE_NAME and OPEN_EXIT_BTN are upper-case field names whose values are
         * camel case.
         */
        public static final String REMOTE_URL = "remoteUrl";
        public static final String OPEN_EXIT_BTN = "openExitBtn";
        /**
         * mOpenExistBtn and OPEN_EXIT_BTN's openExitBtn are different strings, so an argument
         * stored under one is not found under the other.
         */
        public static final String webview_key_open_exist_btn = "mOpenExistBtn";
    }

    /**
     * Native 能力提供页面
     */
    public static class NativeAction {
        // 签名页面
        public static final String signature = "/nativeAction/Signature";
        /**
         * Signature returns its result under filePath, the same string as
         * poster_edit_response_key_path. Its needUploadImage key also has the same value as the
         * poster edit key.
         */
        public static final String signature_response_key_path = "filePath";
        public static final String signature_key_need_upload_image = "needUploadImage";

        // 视频播放页面
        public static final String lelink = "/nativeAction/Lelink";
        /**
         * None of the four lelink keys repeats a value used elsewhere in this file.
         */
        public static final String lelink_key_video_json = "videoJson";
        public static final String lelink_key_used_lelink = "usedLelink";
        public static final String lelink_key_play_index = "playIndex";
        public static final String lelink_key_full_screen_play = "fullScreenPlay";

        // Pdf预览页面
        public static final String pdf_preview = "/nativeAction/PdfPreview";
        /**
         * url and title repeat values used by BaseApp's webview keys and by several title keys
         * elsewhere.
         */
        public static final String pdf_preview_key_url = "url";
        public static final String pdf_preview_key_title = "title";
        public static final String pdf_preview_key_desc = "desc";
        public static final String pdf_preview_key_botton_config_value = "bottonConfigValue";
        public static final String pdf_preview_key_share = "share";

        // 新增文章
        public static final String add_article = "/nativeAction/AddArticle";
        /**
         * id is the only key defined for the article page.
         */
        public static final String add_article_key_id = "id";

        // 新增/留底'悟空海报'页面
        public static final String poster_edit = "/nativeAction/PosterEdit";
        public static final String poster_edit_key_qrcode = "qrcode"; // 二维码地址
        public static final String poster_edit_key_need_gallery_select_image = "needGallerySelectImage"; // 输出是否需要使用相册选择的
        public static final String poster_edit_key_head_edit_bg = "headEditBg";
        /**
         * Several poster keys drop the need part of their field name in the value, for example
         * imageUrl and btnName, so the string to match is the value, not the field name.
         */
        public static final String poster_edit_key_need_image_url = "imageUrl";
        public static final String poster_edit_key_need_upload_image = "needUploadImage";
        public static final String poster_edit_key_need_btn_name = "btnName";
        public static final String poster_edit_key_need_share = "needShare";
        public static final String poster_edit_key_need_user_info = "needUserInfo";
        public static final String poster_edit_key_user_phone = "userPhone";
        public static final String poster_edit_key_clip_bg_percent = "clipBgPercent";
        public static final String poster_edit_key_clip_width = "clipWidth";
        public static final String poster_edit_key_clip_height = "clipHeight";
        public static final String poster_edit_key_right_btn_name = "rightBtnName";
        public static final String poster_edit_key_page_title = "pageTitle"; // 页面标题
        public static final String poster_edit_key_request_location = "requestLocation";
        public static final String poster_edit_key_user_photo = "userPhoto";
        public static final String poster_edit_key_user_name = "userName";
        public static final String poster_edit_key_start_index = "startIndex";
        public static final String poster_edit_key_need_oneself_handler_share = "needOneselfHandlerShare";
        public static final String poster_edit_key_need_share_text_list = "shareTextList";
        public static final String poster_edit_key_user_shop_name = "shopName";
        public static final String poster_edit_key_again_create_qrcode_url = "againCreateQrcodeUrl";
        /**
         * filePath is the only response key in the poster group; every other poster key above is
         * an argument name.
         */
        public static final String poster_edit_response_key_path = "filePath";

        // 主页模式选择页面 所有流程方式（雇主直招、自上而下），所有来源方式（易佣派单，悟空派单）
        public static final String select_index_mode_select_data = "/nativeAction/IndexModeSelectData";
        /**
         * dataItem is the response key. dataType has the same value as aunt_choose_key_data_type,
         * and pageTitle matches the poster and rich text title keys.
         */
        public static final String select_index_mode_select_data_response = "dataItem";
        public static final String select_index_mode_select_data_key_type = "dataType";
        public static final String select_index_mode_select_data_key_title = "pageTitle";
        public static final String select_index_mode_select_data_key_select_value = "selectValue";

        // 富文本编辑器 页面
        public static final String rich_text_edit = "/nativeAction/RichTextEdit";
        /**
         * pageTitle here is the same string as poster_edit_key_page_title and
         * select_index_mode_select_data_key_title.
         */
        public static final String rich_text_edit_key_page_title = "pageTitle"; // 页面标题
        public static final String rich_text_edit_key_content_title = "contentTitle"; // 发布栏目标题
        public static final String rich_text_edit_key_rich_text = "richText"; // 发布内容
        public static final String rich_text_edit_key_limit_text_size = "limitTextSize"; // 限制字数
        public static final String rich_text_edit_key_action = "action"; // 页面类型  1:控制器发布  2:立即发布  3:保存草稿

        // 选择电话页面
        public static final String select_phone = "/nativeAction/SelectPhone";
        /**
         * name and phone repeat the values of aunt_edit_key_name and aunt_edit_key_phone.
         */
        public static final String select_phone_intent_key_name = "name";
        public static final String select_phone_intent_key_phone = "phone";

        // 选择国籍
        public static final String select_nation = "/nativeAction/SelectNation";
        /**
         * nation is the only key defined for the nationality picker.
         */
        public static final String select_nation_intent_key_nation = "nation";
    }

    /**
     * agora声网相关
     */
    public static class Agora {
        /**
         * The streaming service path and the live page path both use the agora segment; only the
         * live page has keys.
         */
        public static final String live_streaming_service = "/agora/agoraLiveStreamingService";

        public static final String agora_live = "/agora/live";
        /**
         * token through userPhoto are the eight keys defined for agora_live; userPhoto has the
         * same value as poster_edit_key_user_photo.
         */
        public static final String agora_live_param_token = "token";
        public static final String agora_live_param_roomId = "roomId";
        public static final String agora_live_param_userId = "userId";
        public static final String agora_live_param_channelName = "channelName";
        public static final String agora_live_param_role = "role";
        public static final String agora_live_param_liveStreamingName = "liveStreamingName";
        public static final String agora_live_param_publishUrl = "publishUrl";
        public static final String agora_live_param_userPhoto = "userPhoto";
    }
}
