// Stand-in for the backend's make-money endpoints (/makemoney/*): levels, gold, ranks, articles, goods and tasks of the
// user behind the token, seeded from data/make_money.json. The level follows the user's mallNum, task progress and
// today's coins follow what the user did today, and a recorded article share counts for the article, the share task
// and the share rank.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MakeMoneyApi {
    private final JSONObject mData = (JSONObject) BackendServer.data("make_money.json");
    private final JSONArray mLevels = mData.getJSONArray("levels");
    /** phone -> account, made from the data's account or a new one at the user's first request */
    private final Map<String, JSONObject> mAccounts = new HashMap<>();
    /** articleId -> shares recorded here */
    private final Map<String, Integer> mArticleShares = new HashMap<>();
    /** day -> phone -> shares recorded that day */
    private final Map<String, Map<String, Integer>> mDayShares = new HashMap<>();
    /** day -> phone -> head image of each user who shared that day */
    private final Map<String, Map<String, Object>> mDaySharers = new HashMap<>();

    public static void install(BackendServer server) {
        MakeMoneyApi api = new MakeMoneyApi();
        server.api("/makemoney/queryHeadInfo", api::queryHeadInfo);
        server.api("/makemoney/queryMyGold", request -> Map.of("addupAmount", api.account(request).get("addupAmount")));
        server.api("/makemoney/queryShareSaleRank", api::queryShareSaleRank);
        server.api("/makemoney/queryArticleList", api::queryArticleList);
        server.api("/makemoney/queryGoodsList", request -> api.list(request, api.mData.getJSONArray("goods")));
        server.api("/makemoney/queryTaskList", api::queryTaskList);
        server.api("/makemoney/queryTodayCoin", api::queryTodayCoin);
        server.api("/makemoney/recordArticleShare", api::recordArticleShare);
    }

    private synchronized JSONObject account(BackendServer.Request request) {
        String phone = String.valueOf(PagesApi.loginUser(request).get("phone"));
        return mAccounts.computeIfAbsent(phone, key -> {
            JSONObject known = mData.getJSONObject("accounts").getJSONObject(key);
            JSONObject account = (JSONObject) (known != null ? known : mData.getJSONObject("newAccount")).clone();
            JSONArray unlockTimes = new JSONArray(new ArrayList<>(account.getJSONArray("unlockTimes")));
            if (unlockTimes.isEmpty()) {
                unlockTimes.add(System.currentTimeMillis());
            }
            account.put("unlockTimes", unlockTimes);
            return account;
        });
    }

    /** The highest level whose minMallNum the user's mallNum reaches, as an index into the levels. */
    private int levelIndex(int mallNum) {
        int index = 0;
        for (int i = 0; i < mLevels.size(); i++) {
            if (mallNum >= mLevels.getJSONObject(i).getIntValue("minMallNum")) {
                index = i;
            }
        }
        return index;
    }

    private Object queryHeadInfo(BackendServer.Request request) {
        JSONObject account = account(request);
        int mallNum = account.getIntValue("mallNum");
        int index = levelIndex(mallNum);
        JSONObject level = mLevels.getJSONObject(index);
        Map<String, Object> head = new LinkedHashMap<>();
        head.put("level", level.getIntValue("level"));
        head.put("mallNum", mallNum);
        if (index + 1 < mLevels.size()) {
            JSONObject next = mLevels.getJSONObject(index + 1);
            int from = level.getIntValue("minMallNum");
            int to = next.getIntValue("minMallNum");
            head.put("nextLevel", next.getIntValue("level"));
            head.put("levelDistanceText", String.format("再获得%d麦粒值即可升级M%d", to - mallNum, next.getIntValue("level")));
            head.put("levelDistanceProgress", (mallNum - from) * 100 / (to - from));
        } else {
            head.put("levelDistanceText", "已达到最高等级");
            head.put("levelDistanceProgress", 100);
        }
        JSONArray unlockTimes = account.getJSONArray("unlockTimes");
        List<Map<String, Object>> cards = new ArrayList<>();
        for (int i = 0; i < mLevels.size(); i++) {
            Map<String, Object> card = new LinkedHashMap<>(mLevels.getJSONObject(i));
            card.remove("minMallNum");
            card.put("unlockFlag", i <= index ? 1 : 0);
            card.put("unlockTime", i <= index && i < unlockTimes.size() ? unlockTimes.get(i) : null);
            cards.add(card);
        }
        head.put("levelCfgList", cards);
        List<Map<String, Object>> myCfgList = new ArrayList<>();
        for (Object item : mData.getJSONArray("myCfg")) {
            JSONObject cfg = (JSONObject) item;
            myCfgList.add(Map.of("name", cfg.getString("name"), "num", account.getIntValue(cfg.getString("key")), "path", cfg.getString("path")));
        }
        head.put("myCfgList", myCfgList);
        return head;
    }

    private synchronized Object queryShareSaleRank(BackendServer.Request request) {
        account(request);
        Map<String, Object> today = mDaySharers.getOrDefault(LocalDate.now().toString(), Map.of());
        List<Object> sharers = new ArrayList<>(mData.getJSONArray("shareUsers"));
        today.values().stream().filter(image -> !"".equals(image)).forEach(sharers::add);
        JSONArray sellers = mData.getJSONArray("saleUsers");
        Map<String, Object> rank = new LinkedHashMap<>();
        rank.put("shareUserImgList", sharers);
        rank.put("shareUserCount", mData.getJSONArray("shareUsers").size() + today.size());
        rank.put("distributionUserImgList", sellers);
        rank.put("distributionUserCount", sellers.size());
        return rank;
    }

    private Object list(BackendServer.Request request, List<?> items) {
        account(request);
        return Map.of("dataList", items, "pageNum", 0, "pageSize", items.size(), "totalCount", items.size());
    }

    private synchronized Object queryArticleList(BackendServer.Request request) {
        List<Map<String, Object>> articles = new ArrayList<>();
        for (Object item : mData.getJSONArray("articles")) {
            Map<String, Object> article = new LinkedHashMap<>((JSONObject) item);
            article.put("shareNum", ((JSONObject) item).getIntValue("shareNum") + mArticleShares.getOrDefault(article.get("articleId"), 0));
            articles.add(article);
        }
        return list(request, articles);
    }

    /** How often the user did the task today: the share task counts today's recorded shares. */
    private int done(String phone, JSONObject account, JSONObject task) {
        if ("share".equals(task.getString("id"))) {
            return mDayShares.getOrDefault(LocalDate.now().toString(), Map.of()).getOrDefault(phone, 0);
        }
        return account.getJSONObject("taskDone").getIntValue(task.getString("id"));
    }

    /** recommendFlag 1 keeps the recommended tasks only; pageNum counts from 0. */
    private synchronized Object queryTaskList(BackendServer.Request request) {
        JSONObject account = account(request);
        int pageNum = request.body.getIntValue("pageNum");
        int pageSize = request.body.getIntValue("pageSize");
        if (pageNum < 0 || pageSize <= 0) {
            throw new BackendServer.Fail("分页参数不正确");
        }
        List<Map<String, Object>> tasks = new ArrayList<>();
        for (Object item : mData.getJSONArray("tasks")) {
            JSONObject task = (JSONObject) item;
            if (request.body.getIntValue("recommendFlag") == 1 && task.getIntValue("recommend") != 1) {
                continue;
            }
            int max = task.getIntValue("maxCycleNum");
            int finish = Math.min(done(String.valueOf(request.user.get("phone")), account, task), max);
            Map<String, Object> progress = Map.of("finishCycleNum", finish, "maxCycleNum", max,
                    "rewardCoinNum", task.getIntValue("rewardCoinNum"), "state", finish < max ? 0 : 1);
            tasks.add(Map.of("name", task.getString("name"), "taskUrl", task.getString("taskUrl"), "coinProgress", progress));
        }
        int from = Math.min(pageNum * pageSize, tasks.size());
        return Map.of("dataList", tasks.subList(from, Math.min(from + pageSize, tasks.size())), "pageNum", pageNum,
                "pageSize", pageSize, "totalCount", tasks.size());
    }

    /** The coins of today's finished task cycles. */
    private synchronized Object queryTodayCoin(BackendServer.Request request) {
        JSONObject account = account(request);
        int coins = 0;
        for (Object item : mData.getJSONArray("tasks")) {
            JSONObject task = (JSONObject) item;
            int finish = Math.min(done(String.valueOf(request.user.get("phone")), account, task), task.getIntValue("maxCycleNum"));
            coins += finish * task.getIntValue("rewardCoinNum");
        }
        return Map.of("todayCoinNum", coins);
    }

    private synchronized Object recordArticleShare(BackendServer.Request request) {
        account(request);
        String articleId = request.body.getString("articleId");
        boolean known = mData.getJSONArray("articles").stream().anyMatch(item -> ((JSONObject) item).getString("articleId").equals(articleId));
        if (!known || request.body.getString("requestUrl") == null || !request.body.getString("requestUrl").contains("articleId=" + articleId)) {
            throw new BackendServer.Fail("文章不存在");
        }
        String day = LocalDate.now().toString();
        mArticleShares.merge(articleId, 1, Integer::sum);
        String phone = String.valueOf(request.user.get("phone"));
        mDayShares.computeIfAbsent(day, key -> new HashMap<>()).merge(phone, 1, Integer::sum);
        mDaySharers.computeIfAbsent(day, key -> new LinkedHashMap<>()).put(phone, String.valueOf(request.user.getOrDefault("headImgUrl", "")));
        return null;
    }
}
