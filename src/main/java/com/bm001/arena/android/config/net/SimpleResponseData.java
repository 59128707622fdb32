/*
 * Result holder for one page of list data, exposed as a public field.
 */
package com.bm001.arena.android.config.net;

import java.util.List;

/**
 * 分页列表接口的结果，dataList 的元素已转为请求时给的类型
 */
public class SimpleResponseData {
    public List<Object> dataList;
}
