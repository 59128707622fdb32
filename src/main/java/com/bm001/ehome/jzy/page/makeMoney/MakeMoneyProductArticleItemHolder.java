/*
 * Renders one shareable article card and handles two taps. The share button builds an article link
 * that carries the user's id, shares it, and then reports the share to the server. Tapping the
 * card opens the detail page named by the article's path. Both taps do nothing while
 * AuntCardInfo.existCard() is true, and both set the same data-modified flag before leaving;
 * showView reads only the bound MakeMoneyArticleInfo.
 */
package com.bm001.ehome.jzy.page.makeMoney;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bm001.arena.android.config.BasisConfigConstant;
import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.basis.pullrefresh.RecyclerBaseViewHolder;
import com.bm001.arena.data.BusDataOperationHandler;
import com.bm001.arena.na.app.base.bean.user.JZJUserInfo;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.arena.sdk.umeng.sharemsg.ShareInfo;
import com.bm001.arena.sdk.umeng.sharemsg.UMShareHandler;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.AuntCardInfo;
import com.bm001.ehome.jzy.bean.MakeMoneyArticleInfo;
import com.bm001.ehome.jzy.http.api.IBizApiService;
import com.bumptech.glide.Glide;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class MakeMoneyProductArticleItemHolder extends RecyclerBaseViewHolder<MakeMoneyArticleInfo> {

    private ImageView mIvImage;
    private TextView mTvTitle;
    private TextView mTvPreviewSize;
    private TextView mTvShareSize;
    private ImageView mIvBtnBg;
    private TextView mTvBtnName;

    public MakeMoneyProductArticleItemHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.holder_make_money_product_article_item;
    }

    @Override
    protected void initViewConfig() {
        mIvImage = $(R.id.iv_image);
        mTvTitle = $(R.id.tv_title);
        mTvPreviewSize = $(R.id.tv_preview_size);
        mTvShareSize = $(R.id.tv_share_size);
        mIvBtnBg = $(R.id.iv_btn_bg);
        mTvBtnName = $(R.id.tv_btn_name);

        $(R.id.rl_share_btn).setOnClickListener(v -> {
            if (AuntCardInfo.existCard()) {
                return;
            }
            UserInfoService userService = ServiceLayerManager.getInstance()
                    .queryService(ServiceTypeEnum.USER);
            // Sharing needs both the user service and a non-null JZJUserInfo; if either is
            // missing, the tap does nothing.
            if (userService != null) {
                JZJUserInfo myInfo = (JZJUserInfo) userService.getUserInfo();
                if (myInfo != null) {
                    BusDataOperationHandler.getInstance().addDataModifgFlag(
                            "MakeMoneyFragmentArticle");

                    // The detail page base is chosen by ConfigConstant.isTestEnv(), so test builds
                    // share links to the test page.
                    String domainName = ConfigConstant.isTestEnv() ? "https://article-h5-test.example/pages/index/detail" : "https://article-h5-prod.example/pages/index/detail";
                    Activity activity = ArenaBaseActivity.getForegroundActivity();
                    UMShareHandler umHandler = new UMShareHandler(activity, null);
                    ShareInfo info = new ShareInfo();
                    info.setTitle(data.title);
                    info.setContent(data.shareDescription);
                    info.setImage(data.coverUrl);

                    // For example, articleId 123 and user id 456 give
                    // base?articleId=123&disId=456; the values are inserted without URL encoding.
                    String shareUrl = String.format("%s?articleId=%s&disId=%s",
                            domainName, data.articleId, myInfo.id);
                    info.setUrl(shareUrl);
                    // The channel is passed as the plain key "WEIXIN_CIRCLE", together with the
                    // ShareInfo built above.
                    umHandler.sharedURL("WEIXIN_CIRCLE", info, false);

                    // The share is recorded right after sharedURL returns, with the same URL and
                    // without waiting for any share result.
                    recordArticleShareSize(shareUrl);
                }
            }
        });

        mHolderRootView.setOnClickListener(v -> {
            if (AuntCardInfo.existCard()) {
                return;
            }
            if (!TextUtils.isEmpty(data.path)) {
                BusDataOperationHandler.getInstance().addDataModifgFlag(
                        "MakeMoneyFragmentArticle");
                Map<String, Object> params = new HashMap<>(1);
                // The detail page receives the article id under the key "id" and the fixed title
                // shown.
                params.put("id", data.articleId);
                RNService.open(data.path, "详情", params);
            }
        });
    }

    @Override
    protected void showView() {
        // Counts are set only when non-null, so a null pvNum or shareNum leaves the earlier text
        // in place.
        Glide.with(UIUtils.getContext()).load(data.coverUrl).into(mIvImage);
        mTvTitle.setText(data.title);
        if (data.pvNum != null) {
            mTvPreviewSize.setText(String.valueOf(data.pvNum));
        }
        if (data.shareNum != null) {
            mTvShareSize.setText(String.valueOf(data.shareNum));
        }
        // Every card builds its button background from the same fixed key through
        // joinImageUrlByProjectNameByWebp, so all cards show the same background.
        Glide.with(UIUtils.getContext()).load(ConfigConstant.joinImageUrlByProjectNameByWebp("https://oss.example/jzhomeland_resource/appimage/makeMoney/", "make_money_product_articleI_btn_bg_3x")).into(mIvBtnBg);
        mTvBtnName.setText(data.awardDesc);
    }

    @Override
    protected boolean preventRefreshView() {
        return false;
    }

    private void recordArticleShareSize(String shareUrl) {
        try {
            Map<String, Object> params = new HashMap<>(3);
            // Invoked before the static mWxAppId is read, and its return value is discarded.
            ConfigConstant.getInstance();
            params.put("appid", BasisConfigConstant.mWxAppId);
            params.put("articleId", data.articleId);
            params.put("requestUrl", shareUrl);

            // The body is a JSON string of appid, articleId and requestUrl, and nothing is done
            // with the response content.
            RetrofitServiceManager.getInstance().create(IBizApiService.class)
                    .recordArticleShareSize(RetrofitServiceManager.getInstance()
                            .getRequestBodyByJsonString(JSONObject.toJSONString(params)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse>() {
                        @Override
                        public void onSuccess(NetBaseResponse response) {
                            if (response != null && response.data != null) {
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }
}
