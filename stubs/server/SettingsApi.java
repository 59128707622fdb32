// Stand-in for the backend's settings endpoints (/system/queryContact, /my/queryWechatBind).
// The service phone and the phones whose WeChat is bound are seeded from data/settings.json; the WeChat
// sign-in stand-in never signs in, so no binding is ever added.
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class SettingsApi {
    private final JSONObject mSettings = (JSONObject) BackendServer.data("settings.json");

    public static void install(BackendServer server) {
        SettingsApi api = new SettingsApi();
        server.api("/system/queryContact", api::queryContact);
        server.api("/my/queryWechatBind", api::queryWechatBind);
    }

    private Object queryContact(BackendServer.Request request) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("tel", mSettings.getString("tel"));
        return data;
    }

    /** bindFlag 1 when the phone of the user behind the token is bound, else 0. */
    private Object queryWechatBind(BackendServer.Request request) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("bindFlag", mSettings.getJSONArray("wechatBoundPhones").contains(PagesApi.loginUser(request).get("phone")) ? 1 : 0);
        return data;
    }
}
