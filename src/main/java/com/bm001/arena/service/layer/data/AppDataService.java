/*
 * Provider contract for app data: initData, page classes looked up by PageClassTypeEnum, values by
 * AppDataTypeEnum, and operations by AppDataOperationTypeEnum that report through a callback.
 */
package com.bm001.arena.service.layer.data;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

/**
 * 应用数据服务：页面类、公共数据
 */
public interface AppDataService extends IProvider {
    void initData();

    Class getPageClass(PageClassTypeEnum pageClassType);

    Object getData(AppDataTypeEnum dataType);

    boolean operationData(AppDataOperationTypeEnum operationTypeEnum, Map<String, Object> param, ICustomAppDataOperationCallback customAppDataOperationCallback);
}
