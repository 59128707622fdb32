/*
 * Builds the JSON strings sent back to pages through one shared instance. Every reply starts from
 * response() with a result field; success adds data, and failure adds code and msg.
 */
package com.bm001.arena.pub;

import com.bm001.arena.pub.error.ErrorCode;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * 回复页面的 JSON：成功 {"result":"ok","data":..}，失败 {"result":"fail","code":..,"msg":..}
 */
public class CallBackResponseGenerator {
    private static final CallBackResponseGenerator instance = new CallBackResponseGenerator();
    private final Gson mGson = new Gson();

    public static CallBackResponseGenerator getInstance() {
        return instance;
    }

    /**
     * data is stored as a JSON string value, so JSON text passed here arrives quoted:
     * getSuccess("{}") gives {"result":"ok","data":"{}"}.
     */
    public String getSuccess(String data) {
        JsonObject response = response("ok");
        response.addProperty("data", data);
        return response.toString();
    }

    /**
     * data 转为 JSON 对象 / 数组放进 data
     */
    public String getSuccessClass(Object data) {
        JsonObject response = response("ok");
        // Gson turns the object into a tree, so data is embedded as real JSON; a null object
        // becomes JSON null.
        response.add("data", mGson.toJsonTree(data));
        return response.toString();
    }

    public String getError(String msg) {
        // Uses the default error code with the caller's message, whereas getError(ErrorCode) takes
        // both the code and the message from the enum.
        return getError(ErrorCode.DEFAULT_ERROR.getCode(), msg);
    }

    public String getError(ErrorCode errorCode) {
        return getError(errorCode.getCode(), errorCode.getMessage());
    }

    private String getError(int code, String msg) {
        JsonObject response = response("fail");
        response.addProperty("code", code);
        response.addProperty("msg", msg);
        return response.toString();
    }

    private static JsonObject response(String result) {
        JsonObject response = new JsonObject();
        response.addProperty("result", result);
        return response;
    }
}
