// Stand-in for the backend's mall and "mine" endpoints (/prod/queryPageList, /my/queryUserCard, /power/queryTree).
// Products, aunt cards and menu trees are seeded from data/products.json, data/aunt_cards.json and data/power_tree.json.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PagesApi {
    private final JSONArray mProducts = (JSONArray) BackendServer.data("products.json");
    /** phone -> card fields of a known aunt */
    private final JSONObject mAuntCards = (JSONObject) BackendServer.data("aunt_cards.json");
    /** pid -> menu tree */
    private final JSONObject mPowerTree = (JSONObject) BackendServer.data("power_tree.json");

    public static void install(BackendServer server) {
        PagesApi api = new PagesApi();
        server.api("/prod/queryPageList", api::queryProducts);
        server.api("/my/queryUserCard", api::queryUserCard);
        server.api("/power/queryTree", api::queryTree);
    }

    /** pageNum counts from 0; a page past the end is empty. */
    private Object queryProducts(BackendServer.Request request) {
        int pageNum = request.body.getIntValue("pageNum");
        int pageSize = request.body.getIntValue("pageSize");
        if (pageNum < 0 || pageSize <= 0) {
            throw new BackendServer.Fail("分页参数不正确");
        }
        int from = Math.min(pageNum * pageSize, mProducts.size());
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("dataList", mProducts.subList(from, Math.min(from + pageSize, mProducts.size())));
        page.put("pageNum", pageNum);
        page.put("pageSize", pageSize);
        page.put("totalCount", mProducts.size());
        return page;
    }

    /** The card of the user behind the token: a known aunt's card by phone, else an unverified card. */
    private Object queryUserCard(BackendServer.Request request) {
        Map<String, Object> user = loginUser(request);
        JSONObject card = new JSONObject();
        card.put("realName", user.get("name"));
        card.put("realState", 0);
        JSONObject known = mAuntCards.getJSONObject(String.valueOf(user.get("phone")));
        if (known != null) {
            card.putAll(known);
        }
        card.put("id", user.get("id"));
        card.put("auntId", user.get("id"));
        card.put("phone", user.get("phone"));
        card.put("headImgUrl", user.get("headImgUrl"));
        return card;
    }

    private Object queryTree(BackendServer.Request request) {
        loginUser(request);
        JSONArray tree = mPowerTree.getJSONArray(request.body.getString("pid"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("dataList", tree == null ? new JSONArray() : tree);
        return data;
    }

    static Map<String, Object> loginUser(BackendServer.Request request) {
        if (request.user == null) {
            throw new BackendServer.Fail("登录已失效，请重新登录");
        }
        return request.user;
    }
}
