/*
 * Builds the profile page: header background, VIP badge, avatar, name and masked phone from the
 * aunt card info, plus a menu list fetched from the server. As an ILazyItem it asks to run at the
 * PAGE_RESUME stage, and lazy() then calls refreshData and readMenuConfig. refreshData either
 * draws at once from cached card info or queries it first and draws in the callback. The menu
 * request runs on the io scheduler and rebuilds the list on the main thread.
 */
package com.bm001.ehome.jzy.page.mine;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.shinichi.library.util.OBSUtil;

import com.bm001.arena.basis.holder.BaseHolder;
import com.bm001.arena.na.app.base.bean.home.HomeApp;
import com.bm001.arena.na.app.base.page.lazy.ILazyItem;
import com.bm001.arena.na.app.base.page.lazy.LazyConfig;
import com.bm001.arena.na.app.base.page.lazy.LazyStage;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.arena.util.UIUtils;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.AuntCardInfo;
import com.bm001.ehome.jzy.bean.MineMenuData;
import com.bm001.ehome.jzy.http.api.IBizApiService;
import com.bm001.ehome.jzy.server.UserInfoServiceProxyImpl;
import com.bumptech.glide.Glide;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineHolder extends BaseHolder implements ILazyItem {

    private ImageView mIvHeadBg;
    private ImageView mIvHeadPhoto;
    private TextView mTvUserName;
    private ImageView mIvVipFlag;
    private LinearLayout mLlAppList;
    private TextView mTvPhone;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_mine;
    }

    @Override
    protected void initViewConfig() {
        mIvHeadBg = $(R.id.iv_head_bg);
        mIvVipFlag = $(R.id.iv_vip_flag);
        mIvHeadPhoto = $(R.id.iv_head_photo);
        mTvUserName = $(R.id.tv_username);
        mTvPhone = $(R.id.tv_phone);
        mLlAppList = $(R.id.ll_app_list);
    }

    @Override
    public LazyConfig isNeedLazy() {
        return new LazyConfig(LazyStage.PAGE_RESUME);
    }

    @Override
    public void lazy() {
        refreshData();
        readMenuConfig();
    }

    @Override
    public void refreshView() {
        Glide.with(UIUtils.getContext()).load(String.format("https://oss.assets.example/jzhomeland_resource/appimage/mine/mine_head_bg_new_%s.png?t=1", "jzhomeland_quancheng")).into(mIvHeadBg);

        AuntCardInfo auntCardInfo = UserInfoServiceProxyImpl.getInstance().getAuntCardInfo();
        if (auntCardInfo != null) {
            // The badge loads only for a positive levelId; a null card, a null level or a level of
            // zero leaves the badge view untouched.
            if (auntCardInfo.card != null && auntCardInfo.card.levelId != null && auntCardInfo.card.levelId.intValue() > 0) {
                Glide.with(UIUtils.getContext()).load(auntCardInfo.card.levelImg).into(mIvVipFlag);
            }

            String headUrl = auntCardInfo.headImgUrl;
            if (!TextUtils.isEmpty(headUrl)) {
                // The avatar URL goes through OBSUtil with 144 by 144, so a scaled image is
                // requested.
                Glide.with(UIUtils.getContext()).load(OBSUtil.configImageScaleParam(headUrl, 144, 144)).into(mIvHeadPhoto);
            }

            mTvUserName.setText(auntCardInfo.realName);
            try {
                // Keeps the first three characters and everything from index 7, e.g. "12345678901"
                // becomes "123****8901"; a phone that is null or shorter than 7 characters throws,
                // and the catch shows the raw value instead.
                mTvPhone.setText(auntCardInfo.phone.substring(0, 3) + "****" + auntCardInfo.phone.substring(7));
            } catch (Exception e) {
                mTvPhone.setText(auntCardInfo.phone);
            }
        }
    }

    public void refreshData() {
        // With cached card info the view is drawn at once; otherwise the info is queried first and
        // refreshView runs in the callback.
        if (UserInfoServiceProxyImpl.getInstance().getAuntCardInfo() != null) {
            refreshView();
        } else {
            UserInfoServiceProxyImpl.getInstance().queryAuntStudentInfo(false, () -> {
                refreshView();
            });
        }
    }

    private void readMenuConfig(){
        try{
            // Requests the menu items for pid 101; any exception while building or subscribing is
            // swallowed and the current menu stays.
            Map<String,Object> param = new HashMap<>(1);
            param.put("pid",101);
            RetrofitServiceManager.getInstance().create(IBizApiService.class)
                    .querMineMenuItems(RetrofitServiceManager.getInstance().getRequestBody(param))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetDefaultObserver<NetBaseResponse<MineMenuData>>() {
                        @Override
                        public void onSuccess(NetBaseResponse<MineMenuData> bean) {
                            // Only a response with non-null data and dataList replaces the menu.
                            if(bean!=null&&bean.data!=null&&bean.data.dataList!=null){
                                showMenu(bean.data.dataList);
                            }
                        }
                    });

        }catch (Exception e){

        }
    }

    private void showMenu(List<HomeApp> configList){
        // Clearing first means each successful response replaces the list rather than appending to
        // it.
        mLlAppList.removeAllViews();
        for(HomeApp app:configList){
            // Top-level entries only group their children: entries without children add nothing,
            // and a parent's own data is never shown.
            if(app.children==null||app.children.size()==0){
                continue;
            }
            for(int i=0;i<app.children.size();i++){
                HomeApp child = app.children.get(i);
                MineAppItemHolder itemHolder = new MineAppItemHolder();
                // Only the first child of each group gets the top gap; the row is added to the
                // layout before its data (child.tree) is bound.
                itemHolder.mNeedTopPadding = (i==0);
                mLlAppList.addView(itemHolder.getRootView());
                itemHolder.setData(child.tree);
            }
        }
    }
}
