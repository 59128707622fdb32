/*
 * Debug screen that lists four server environments as setting rows, marks the one matching the
 * current environment id, and switches on tap. A tap stores the chosen id, asks the application
 * object to switch, shows the resulting server URL and closes the screen.
 */
package com.bm001.arena.na.app.base.developer;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.RoutePathConfig;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.na.app.base.R;
import com.bm001.arena.na.app.base.application.BasisApplicationLike;
import com.bm001.arena.na.app.base.bean.SettingItemData;
import com.bm001.arena.na.app.base.holder.setting.SettingItemHolder;
import com.bm001.arena.util.UIUtils;

/**
 * 调试：切换环境。选中的环境 id 存入 envid.txt（启动时 BasisApplicationLike 读取），并立即切换
 */
@Route(path = RoutePathConfig.BaseApp.debug_env_switch)
public class DebugEnvSwitchActivity extends ArenaBaseActivity {
    /**
     * Each pair is {environment id, label shown in the row}, and this array order is the display
     * order.
     */
    private static final String[][] ENVS = {
            {BasisConfigConstant.ENV_ID_RELEASE, "正式环境"},
            {BasisConfigConstant.ENV_ID_GRAY, "灰度环境"},
            {BasisConfigConstant.ENV_ID_DEBUG, "测试环境"},
            {BasisConfigConstant.ENV_ID_DEVELOP, "开发环境"},
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_env_switch);
        configTitleAndBackBtn("切换环境");

        LinearLayout llContainer = findViewById(R.id.ll_container);
        for (String[] env : ENVS) {
            // The "current" marker appears only on the row whose id equals ENV_ID_VALUE, the id in
            // effect now.
            SettingItemData itemData = new SettingItemData(false, env[1],
                    env[0].equals(BasisConfigConstant.ENV_ID_VALUE) ? "当前" : "", "", false);
            itemData.click = () -> switchEnv(env[0], env[1]);
            SettingItemHolder holder = new SettingItemHolder();
            // Each row gets its own holder, and its root view is appended in ENVS order before
            // setData fills it.
            llContainer.addView(holder.getRootView());
            holder.setData(itemData);
        }
    }

    private void switchEnv(String envId, String envName) {
        // The stored id outlives this process, while the switch call below changes the running
        // app.
        CacheApplication.getInstance().refreshFastKVCache(BasisConfigConstant.ENV_ID_SAVE_FILE, String.class, envId);
        BasisApplicationLike.getInstance().switchEnv(envId);
        // SERVER_URL is read after switchEnv returns, so the toast shows whatever value that call
        // leaves.
        UIUtils.showToastShort("已切换到" + envName + "：" + BasisConfigConstant.SERVER_URL);
        finish();
    }
}
