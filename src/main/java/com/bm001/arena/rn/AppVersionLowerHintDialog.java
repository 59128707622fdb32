package com.bm001.arena.rn;

import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.na.action.NativeActionService;
import com.bm001.arena.widget.message.MessageManager;

/**
 * 微应用需要更高的 APP 版本时的升级提示
 */
public class AppVersionLowerHintDialog {

    public void showAppVersionLowerHint() {
        MessageManager.showDialog(0, "提示", "当前APP版本过低，部分功能无法使用，请更新到最新版本", () -> {
            // The service is looked up when the confirm action runs; if it is not registered, no
            // update check happens.
            NativeActionService nativeActionService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.NATIVE_ACTION);
            if (nativeActionService != null) {
                nativeActionService.checkAppUpdate();
            }
        });
    }
}
