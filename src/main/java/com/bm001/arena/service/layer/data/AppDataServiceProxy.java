/*
 * App-level counterpart of AppDataService, with the same methods except getData.
 */
package com.bm001.arena.service.layer.data;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

/**
 * 应用数据服务的应用层实现
 */
public interface AppDataServiceProxy extends IProvider {
    void initData();

    Class getPageClass(PageClassTypeEnum pageClassType);

    boolean operationData(AppDataOperationTypeEnum operationTypeEnum, Map<String, Object> param, ICustomAppDataOperationCallback customAppDataOperationCallback);
}
