/*
 * Shared set of data-modification flags. Writers add a flag, such as a request URL, through
 * checkDataModify or addDataModifgFlag, and readers later test and consume matching flags with
 * existDataModifgFlag; both methods that touch the set lock the singleton.
 */
package com.bm001.arena.data;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 业务数据修改标记：页面修改数据后打标记，相关页面在恢复时检查标记后刷新
 */
public class BusDataOperationHandler {
    private static final BusDataOperationHandler instance = new BusDataOperationHandler();

    /**
     * LinkedHashSet drops duplicates and keeps insertion order, so adding the same URL twice
     * stores one entry.
     */
    private final Set<String> mDataModifyFlags = new LinkedHashSet<>();

    public static BusDataOperationHandler getInstance() {
        return instance;
    }

    public synchronized void addDataModifgFlag(String flag) {
        mDataModifyFlags.add(flag);
    }

    /**
     * 记录一个修改数据的请求地址
     */
    public void checkDataModify(String url) {
        addDataModifgFlag(url);
    }

    /**
     * 是否有包含任一 key 的标记，命中的标记被消费
     */
    public synchronized boolean existDataModifgFlag(String... keys) {
        boolean exist = false;
        Iterator<String> iterator = mDataModifyFlags.iterator();
        while (iterator.hasNext()) {
            String flag = iterator.next();
            for (String key : keys) {
                // This is a substring match: key "order" hits flag "/api/order/save". Every
                // matching flag is removed, not just the first, and break only stops testing
                // further keys against this flag. Called with no keys, the method returns false
                // and removes nothing.
                if (flag.contains(key)) {
                    iterator.remove();
                    exist = true;
                    break;
                }
            }
        }
        return exist;
    }
}
