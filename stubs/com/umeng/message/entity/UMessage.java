// Stand-in for Umeng push's message: the served SDK's bytecode fails the JVM verifier. Reads the push
// payload: display_type at the top, the rest in "body".
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public String display_type;
    public String title;
    public String text;
    public String custom;
    public String url;
    public String activity;
    public String after_open;

    public UMessage(JSONObject json) {
        display_type = json.optString("display_type");
        JSONObject body = json.optJSONObject("body");
        if (body != null) {
            title = body.optString("title");
            text = body.optString("text");
            custom = body.optString("custom");
            url = body.optString("url");
            activity = body.optString("activity");
            after_open = body.optString("after_open");
        }
    }
}
