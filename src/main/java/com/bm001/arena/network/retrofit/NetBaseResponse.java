package com.bm001.arena.network.retrofit;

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

    /**
     * Success depends only on result being "ok"; rescode and msg are not checked.
     */
    public boolean isSuccess(){
        return "ok".equals(result);
    }

}
