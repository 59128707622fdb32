package com.bm001.arena.service.layer.na.bean;

import java.util.Map;

/**
 * 消息跳转的路由配置（RN 下发）：pageType 对应推送的 forward，打开 route，消息的 id 以 key 传入，另加 otherParam
 */
public class MessageGotoRouteConfig {
    public int pageType;
    public String route;
    public String key;
    public Map<String, Object> otherParam;
}
