/*
 * Generic paged result: a data list with page number, size and total count.
 */
package com.bm001.ehome.jzy.bean;

import java.util.List;

public class JZHomelandDataList<T> {


    public List<T> dataList;
    public int pageNum;
    public int pageSize;
    public int totalCount;

    /**
     * A null list counts as empty as well, so callers need only this check before reading
     * dataList.
     */
    public boolean isEmpty() {
        return dataList == null || dataList.isEmpty();
    }
}
