/*
 * Debug popup and store for previously used login accounts. refreshAccountData keeps
 * account/password pairs in the DB cache under the LOGIN_ACCOUNT key, most recent first and one
 * entry per account. The popup reads that same list when it is created and adds one text row per
 * account. On a tap it dismisses itself and passes the chosen pair to the callback.
 */
package com.bm001.arena.na.app.base.developer;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.na.app.base.R;
import com.bm001.arena.util.UIUtils;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * 调试用的账号选择弹窗：列出登录成功过的账号，点选后交给回调登录
 */
public class ChooseAccountPopup extends CenterPopupView {
    private final IChooseAccountCallback mCallback;

    public ChooseAccountPopup(Context context, IChooseAccountCallback callback) {
        super(context);
        mCallback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_choose_account;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LinearLayout llContainer = findViewById(R.id.ll_account_container);
        List<DebugAccountData> accounts = CacheApplication.getInstance().loadDBCache(BasisConfigConstant.DBKey.LOGIN_ACCOUNT, DebugAccountData.class);
        // Nothing has been saved yet, so the container stays empty.
        if (accounts == null) {
            return;
        }
        for (DebugAccountData account : accounts) {
            TextView tvAccount = new TextView(getContext());
            tvAccount.setText(account.account);
            tvAccount.setPadding(0, UIUtils.getDip10(), 0, UIUtils.getDip10());
            // Each row's listener captures its own entry, so a tap passes exactly the account
            // shown in that row.
            tvAccount.setOnClickListener(v -> {
                dismiss();
                mCallback.choose(account);
            });
            llContainer.addView(tvAccount);
        }
    }

    /**
     * 记录登录成功的账号和密码（验证码），最近的在最前
     */
    public static void refreshAccountData(String account, String password) {
        List<DebugAccountData> accounts = CacheApplication.getInstance().loadDBCache(BasisConfigConstant.DBKey.LOGIN_ACCOUNT, DebugAccountData.class);
        if (accounts == null) {
            accounts = new ArrayList<>();
        }
        // Removes any earlier entry for the same account so it appears once, at the front. For
        // example, saving B over [A, B, C] yields [B, A, C].
        accounts.removeIf(data -> account.equals(data.account));
        DebugAccountData accountData = new DebugAccountData();
        accountData.account = account;
        accountData.password = password;
        accounts.add(0, accountData);
        // Writes the whole list back, replacing the previously cached value.
        CacheApplication.getInstance().refreshDBCache(BasisConfigConstant.DBKey.LOGIN_ACCOUNT, accounts);
    }

    public static class DebugAccountData {
        public String account;
        public String password;
    }

    public interface IChooseAccountCallback {
        void choose(DebugAccountData debugAccountData);
    }
}
