// Stand-in for the backend's home-tab endpoints (/buildstation/queryHomePage, /buildstation/queryHomeAnnotation,
// /buildstation/queryHomeAdvertising, /teacher/getCustSvcUrl), computed from data/home.json: the menu's groups and
// apps in their sortNum order, the badges of the apps the menu holds, the launch adverts, the customer service by type.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class HomeApi {
    private final JSONObject mHome = (JSONObject) BackendServer.data("home.json");

    public static void install(BackendServer server) {
        HomeApi api = new HomeApi();
        server.api("/buildstation/queryHomePage", api::queryHomePage);
        server.api("/buildstation/queryHomeAnnotation", api::queryHomeAnnotation);
        server.api("/buildstation/queryHomeAdvertising", request -> dataList(api.mHome.getJSONArray("advertising")));
        server.api("/teacher/getCustSvcUrl", api::queryCustSvc);
    }

    private Object queryHomePage(BackendServer.Request request) {
        PagesApi.loginUser(request);
        JSONArray groups = new JSONArray();
        for (Object group : sorted(mHome.getJSONArray("appGroupList"))) {
            JSONObject copy = (JSONObject) ((JSONObject) group).clone();
            copy.put("appList", sorted(copy.getJSONArray("appList")));
            groups.add(copy);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("appGroupList", groups);
        data.put("bannerList", mHome.getJSONArray("bannerList"));
        data.put("signIn", mHome.getJSONObject("signIn"));
        return data;
    }

    /** The badges of the apps that the menu holds. */
    private Object queryHomeAnnotation(BackendServer.Request request) {
        PagesApi.loginUser(request);
        Set<String> appIds = new HashSet<>();
        for (Object group : mHome.getJSONArray("appGroupList")) {
            for (Object app : ((JSONObject) group).getJSONArray("appList")) {
                appIds.add(((JSONObject) app).getString("id"));
            }
        }
        JSONArray annotations = new JSONArray();
        for (Object annotation : mHome.getJSONArray("annotations")) {
            if (appIds.contains(((JSONObject) annotation).getString("appId"))) {
                annotations.add(annotation);
            }
        }
        return dataList(annotations);
    }

    private Object queryCustSvc(BackendServer.Request request) {
        JSONObject custSvc = mHome.getJSONObject("custSvc").getJSONObject(request.body.getString("type"));
        if (custSvc == null) {
            throw new BackendServer.Fail("没有这类客服");
        }
        return custSvc;
    }

    private static JSONArray sorted(JSONArray items) {
        JSONArray copy = new JSONArray(new ArrayList<>(items));
        copy.sort(Comparator.comparingInt(item -> ((JSONObject) item).getIntValue("sortNum")));
        return copy;
    }

    private static Map<String, Object> dataList(JSONArray list) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("dataList", list);
        return data;
    }
}
