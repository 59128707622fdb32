/*
 * Page wrapper for list results: total count, page number, page size and one page of items.
 */
package com.bm001.arena.network.retrofit;

import java.util.List;

public class NetBaseResponseData<T> {
    public int totalCount;
    public int pageNum;
    public int pageSize;
    public List<T> dataList;
}
