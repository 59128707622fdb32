/*
 * Generic envelope for server replies, holding a message, a status string, a typed payload and a
 * numeric code, with helpers to check success and read loosely typed values from a map payload.
 */
package com.bm001.arena.network.retrofit;

import java.util.Map;

public class NetBaseResponse<T> {
    /**
     * 结果状态描述
     */
    public String msg;
    /**
     * 状态码
     */
    public String result;
    /**
     * 返回数据
     */
    public T data;

    public int rescode;

    public boolean isSuccess(){
        // Success depends only on result being exactly "ok"; rescode is not consulted.
        return "ok".equals(result);
    }

    /**
     * 从 data 对象中读取一个值，数字按默认值的类型转换；没有时返回默认值
     */
    @SuppressWarnings("unchecked")
    public <V> V getParamValue(String key, V defaultValue) {
        // A payload that is not a Map behaves like a missing key and returns the default.
        Object value = data instanceof Map ? ((Map<String, Object>) data).get(key) : null;
        if (value == null) {
            return defaultValue;
        }
        // Numbers are converted to the default's type, e.g. a Double 3.0 read with default 0 comes
        // back as Integer 3; other values are returned through an unchecked cast.
        if (value instanceof Number && defaultValue instanceof Number) {
            Number number = (Number) value;
            if (defaultValue instanceof Integer) {
                value = number.intValue();
            } else if (defaultValue instanceof Long) {
                value = number.longValue();
            } else if (defaultValue instanceof Float) {
                value = number.floatValue();
            } else {
                value = number.doubleValue();
            }
        }
        return (V) value;
    }
}
