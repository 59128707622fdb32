// Stand-in for Umeng share's PlatformConfig: the served SDK's bytecode fails the JVM verifier.
// Keeps the keys set for each platform.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<SHARE_MEDIA, Map<String, String>> sConfigs = new EnumMap<>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String appSecret) {
        config(SHARE_MEDIA.WEIXIN).put("appId", appId);
        config(SHARE_MEDIA.WEIXIN).put("appSecret", appSecret);
    }

    public static void setWXFileProvider(String authority) {
        config(SHARE_MEDIA.WEIXIN).put("fileProvider", authority);
    }

    public static void setWXWork(String corpId, String appSecret, String agentId, String schema) {
        Map<String, String> config = config(SHARE_MEDIA.WXWORK);
        config.put("corpId", corpId);
        config.put("appSecret", appSecret);
        config.put("agentId", agentId);
        config.put("schema", schema);
    }

    public static void setWXWorkFileProvider(String authority) {
        config(SHARE_MEDIA.WXWORK).put("fileProvider", authority);
    }

    /** 某平台已设置的键值 */
    public static synchronized Map<String, String> config(SHARE_MEDIA platform) {
        Map<String, String> config = sConfigs.get(platform);
        if (config == null) {
            config = new HashMap<>();
            sConfigs.put(platform, config);
        }
        return config;
    }
}
