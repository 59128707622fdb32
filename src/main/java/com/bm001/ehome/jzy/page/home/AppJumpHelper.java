/*
 * Opens the React Native page for a home app item through the RN service layer, recording the
 * item's path in HomeHolder.mOpenRN first. An empty initialroute is left out of the params. If no
 * RN service is registered, nothing opens, but the path is still recorded.
 */
package com.bm001.ehome.jzy.page.home;

import android.text.TextUtils;

import com.bm001.arena.na.app.base.bean.home.HomeAppItem;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;

import java.util.HashMap;
import java.util.Map;

public class AppJumpHelper
{
    public static void openApp(HomeAppItem appItem)
    {
        if (appItem == null)
        {
            return;
        }

        synchronized (appItem)
        {
            String openRnPath = HomeHolder.mOpenRN = appItem.path;
            Map<String, Object> params = new HashMap<>(1);
            if (!TextUtils.isEmpty(appItem.initialroute))
            {
                params.put("initialroute", appItem.initialroute);
            }

            RNService rnService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
            if (rnService != null)
            {
                rnService.requestOpenPage(openRnPath, appItem.name, params);
            }
        }
    }
}
