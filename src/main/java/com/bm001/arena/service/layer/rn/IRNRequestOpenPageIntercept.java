/*
 * Receives the target uri, name, params and screenName of a page request.
 */
package com.bm001.arena.service.layer.rn;

import java.util.Map;

/**
 * 打开页面前的拦截，返回 true 表示已处理
 */
public interface IRNRequestOpenPageIntercept {
    boolean requestOpenPage(String uri, String name, Map<String, Object> params, String screenName);
}
