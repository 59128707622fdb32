/*
 * Renders the home page header: avatar, display name, slogan, a verification or member-expiry
 * badge, a level card with an upgrade button and a grid of statistics labels. initViewConfig binds
 * every view once. refreshData then fetches the aunt card info through UserInfoServiceProxyImpl
 * and stores it in mAuntCardInfo. refreshView draws the header from that field together with the
 * current user from the USER service. configHead is driven separately by HomeInfo and only toggles
 * the sign-in button. Click listeners read mAuntCardInfo when they fire, so they always act on the
 * most recently loaded card.
 */
package com.bm001.ehome.jzy.page.home;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.shinichi.library.util.OBSUtil;

import com.bm001.arena.android.config.ConfigConstant;
import com.bm001.arena.basis.pullrefresh.BaseViewHolder;
import com.bm001.arena.basis.pullrefresh.RecyclerViewAdapter;
import com.bm001.arena.na.app.base.bean.home.HomeAppItem;
import com.bm001.arena.na.app.base.bean.user.JZJUserInfo;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.rn.RNService;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.arena.util.UIUtils;
import com.bm001.arena.util.time.DateUtil;
import com.bm001.ehome.jzy.app.R;
import com.bm001.ehome.jzy.bean.AuntCard;
import com.bm001.ehome.jzy.bean.AuntCardInfo;
import com.bm001.ehome.jzy.bean.AuntCardLabel;
import com.bm001.ehome.jzy.bean.HomeInfo;
import com.bm001.ehome.jzy.server.UserInfoServiceProxyImpl;
import com.bumptech.glide.Glide;

import java.util.Date;

/**
 * Header holder whose views must all be bound by initViewConfig before refreshView, configHead or
 * setMarginBottom run, since those methods dereference the fields without null checks.
 */
public class HomeHeadHolder extends BaseViewHolder {

    private LinearLayout mLlHeadRoot;
    private ImageView     mIvHeadPhoto;
    private TextView      mTvUserName;
    private TextView      mTvDesc;
    private RelativeLayout mRlAuthTagContainer;

    private ImageView mIvSignInBg;
    private ImageView mIvAuthBg;
    private ImageView mIvAuthTag;
    private TextView mTvAuth;
    private ImageView mIvSignInTag;
    private View mRlSignBtn;

    private RelativeLayout mRlAuthContainer;
    private RelativeLayout mRlLevelContainer;
    private ImageView mIvLevelContainerBg;
    private RelativeLayout mRlCurrentLevel;
    private ImageView mIvCurrentLevelBg;
    private ImageView mIvLevelImage;
    private TextView mTvLevelName;
    private TextView mTvLevelDesc;
    private ImageView mIvUpLevelBtnBg;
    private TextView mTvUpLeveDesc;
    private TextView mTvUpLeveText;
    private TextView mTvTime;
    private View mUpLevelBtn;
    private View mLlAuthBtn;
    private RelativeLayout mRlMemberExpContainer;
    private ImageView mIvMemberExpBg;
    private TextView mTvMemberExpDay;

    @Override
    protected int getViewLayout() {
        return R.layout.holder_home_head;
    }

    @Override
    protected void initViewConfig() {
        // Looks up every child view once and stores it in a field; the later render methods only
        // change content, visibility and listeners on these cached views.
        mLlHeadRoot = $(R.id.ll_head_root);
        // 头像
        mIvHeadPhoto = $(R.id.iv_head_photo);
        // 用户名
        mTvUserName = $(R.id.tv_username);
        // 简介
        mTvDesc = $(R.id.tv_desc);

        // 认证 标签容器
        mRlAuthTagContainer = $(R.id.rl_auth_tag_container);
        // 认证 标签图片
        mIvAuthBg = $(R.id.iv_auth_bg);
        mIvAuthTag = $(R.id.iv_auth_tag);
        mTvAuth = $(R.id.tv_auth);

        mRlSignBtn = $(R.id.rl_sign_btn);// 签到背景容器
        mIvSignInBg = $(R.id.iv_sign_in_bg);
        mIvSignInTag = $(R.id.iv_sign_in_tag);


        // 认证容器
        mRlAuthContainer = $(R.id.ll_auth_container);
        // 声望标签容器
        mRlLevelContainer = $(R.id.rl_level_container);
        // 高度和宽度比
        float heightAndWidthProportion = 0.5014245f;
        ViewGroup.LayoutParams layoutParams = mRlLevelContainer.getLayoutParams();
        layoutParams.width = UIUtils.getScreenWidth();
        layoutParams.height = (int) (layoutParams.width * heightAndWidthProportion);
        mRlLevelContainer.setLayoutParams(layoutParams);

        //声望标签容器背景
        mIvLevelContainerBg = $(R.id.iv_level_container_bg);
        //当前级别容器
        mRlCurrentLevel = $(R.id.rl_current_level);
        //当前级别背景
        mIvCurrentLevelBg = $(R.id.iv_current_level_bg);
        //当前级别图标
        mIvLevelImage = $(R.id.iv_level_image);
        // 当前级别名称
        mTvLevelName = $(R.id.tv_level_name);
        // 当前级别说明
        mTvLevelDesc = $(R.id.tv_level_desc);

        //升级按钮背景
        mIvUpLevelBtnBg = $(R.id.iv_up_level_btn_bg);
        //升级说明
        mTvUpLeveDesc = $(R.id.tv_up_level_desc);
        //升级说明描述文本
        mTvUpLeveText = $(R.id.tv_up_level_text);
        // 有效期
        mTvTime = $(R.id.tv_time);
        // 升级按钮
        mUpLevelBtn = $(R.id.rl_up_level_btn);
        // The listener is attached once here but reads mAuntCardInfo when clicked, so it follows
        // later refreshes. It does nothing until card data with a non-empty path has loaded.
        mUpLevelBtn.setOnClickListener(v -> {
            if (mAuntCardInfo != null && mAuntCardInfo.card != null) {
                if (!TextUtils.isEmpty(mAuntCardInfo.card.path)) {//路径判断
                    HomeAppItem item = new HomeAppItem();
                    item.path = mAuntCardInfo.card.path;
                    AppJumpHelper.openApp(item);
                }
            }
        });
        mLlAuthBtn = $(R.id.ll_auth_btn);

        // 专属阿姨会员
        mRlMemberExpContainer = $(R.id.rl_member_exp_container);
        mIvMemberExpBg = $(R.id.iv_member_exp_bg);
        mTvMemberExpDay = $(R.id.tv_member_exp_day);
    }

    /**
     * Base prefix passed to ConfigConstant.joinImageUrlByProjectName, together with an image key,
     * for every header background, tag and sign-in image.
     */
    private String mImageUrlPre = "https://oss.resource.example/jzhomeland_resource/appimage/home/";

    @Override
    public void refreshView() {
        // Both the logged-in user and mAuntCardInfo are required. If the USER service is missing,
        // no user is logged in, or the card has not loaded yet, the else branch shows the
        // logged-out placeholder state instead.
        UserInfoService userInfoService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        JZJUserInfo userInfo = null;
        if (userInfoService != null) {
            userInfo = (JZJUserInfo) userInfoService.getUserInfo();
        }
        if (userInfo != null && mAuntCardInfo != null) {
            String heardUrl = mAuntCardInfo.headImgUrl;
            // 头像
            if (!TextUtils.isEmpty(heardUrl)) {
                Glide.with(UIUtils.getContext())
                        .load(OBSUtil.configImageScaleParam(heardUrl, 144, 144))
                        .into(mIvHeadPhoto);
            }

            // 名称
            String userName = userInfo.name;
            // Name precedence: the account name first, replaced by the card's realName when the
            // card is in real state, and the phone number as the last fallback when the chosen
            // value is empty.
            if (mAuntCardInfo.isRealState()) {
                userName = mAuntCardInfo.realName;
            }
            if (TextUtils.isEmpty(userName)) {
                userName = userInfo.phone;
            }
            mTvUserName.setText(userName);


            // 简介
            if (!TextUtils.isEmpty(mAuntCardInfo.slogan)) {
                mTvDesc.setText(mAuntCardInfo.slogan);
            } else {
                mTvDesc.setText("做家政的你最美");
            }

            // 专属阿姨会员
            if (mAuntCardInfo.memberFlag != null && mAuntCardInfo.memberFlag == 1 &&
                    mAuntCardInfo.memberLevel != null && mAuntCardInfo.memberLevel == 1) {
                mRlAuthTagContainer.setVisibility(View.GONE);
                mRlAuthContainer.setVisibility(View.GONE);
                mRlMemberExpContainer.setVisibility(View.VISIBLE);
                Glide.with(UIUtils.getContext()).load("https://oss.resource.example/jzhomeland_resource/appimage/home/home_free_bg.png").into(mIvMemberExpBg);
                // The day count is (expire − now) divided by 86,400,000 ms, truncated toward
                // zero: the time left from now. For example, 2.5 days left shows 2.
                int memberExpDay = (int)((mAuntCardInfo.memberExpireTime - new Date().getTime()) / (1000 * 60 * 60 * 24)); // 过期时间-当前时间；转成天
                mTvMemberExpDay.setText(String.format("剩%d天", memberExpDay));
                // The auth button is disabled in member mode so a listener set by an earlier
                // non-member render cannot fire while its container is hidden.
                mLlAuthBtn.setEnabled(false);
                mRlMemberExpContainer.setOnClickListener(v -> {
                    RNService service = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                    if (service != null) {
                        service.requestOpenPage("HouseKeepCardNotOpen");
                    }
                });
            } else {
                mRlMemberExpContainer.setVisibility(View.GONE);
                mRlAuthTagContainer.setVisibility(View.VISIBLE);
                // Non-member mode: the tag image is fixed, while the background image and label
                // switch between the verified and unverified variants according to isRealState.
                Glide.with(UIUtils.getContext()).load(ConfigConstant.joinImageUrlByProjectName(mImageUrlPre, "home_auth_tag")).into(mIvAuthTag);
                Glide.with(UIUtils.getContext()).load(mAuntCardInfo.isRealState() ? ConfigConstant.joinImageUrlByProjectName(mImageUrlPre, "home_auth_bg") : ConfigConstant.joinImageUrlByProjectName(mImageUrlPre, "home_no_auth_bg")).into(mIvAuthBg);
                mTvAuth.setText(mAuntCardInfo.isRealState() ? "已认证" : "未认证");

                mLlAuthBtn.setEnabled(true);
                // A new listener replaces the previous one on each refresh. A null RN service or
                // null card makes the click a no-op.
                mLlAuthBtn.setOnClickListener(v -> {
                    RNService service = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.RN);
                    if (service != null) {
                        if (mAuntCardInfo != null) {
                            // Opens the card page only when realState is 1 and memberLevel is 2.
                            // Every other combination, including null fields, opens the not-opened
                            // page.
                            if (mAuntCardInfo.realState != null && mAuntCardInfo.realState == 1 &&
                                    mAuntCardInfo.memberLevel != null && mAuntCardInfo.memberLevel == 2) { // 已实名并已开通家政卡，则跳转家政卡界面
                                service.requestOpenPage("rn://HouseKeepCard");
                            } else {
                                service.requestOpenPage("HouseKeepCardNotOpen");
                            }
                        }
                    }
                });

                // 认证
                mRlAuthContainer.setVisibility(mAuntCardInfo.isRealState() ? View.VISIBLE : View.GONE);
                AuntCard card = mAuntCardInfo.card;
                if (mAuntCardInfo.isRealState() && card != null) {
                    // 认证模块--------------------------------------------------------------
                    // 背景
                    if (!TextUtils.isEmpty(card.bgImg)) {
                        Glide.with(UIUtils.getContext()).load(card.bgImg).into(mIvLevelContainerBg);
                    }
                    // 升级按钮
                    if (!TextUtils.isEmpty(card.path) && !TextUtils.isEmpty(card.altImg)) {
                        mUpLevelBtn.setVisibility(View.VISIBLE);
                        Glide.with(UIUtils.getContext()).load(card.altImg).into(mIvUpLevelBtnBg);
                        mTvUpLeveText.setText(card.alt);
                    } else {
                        mUpLevelBtn.setVisibility(View.GONE);
                    }

                    // A null levelId means no level. INVISIBLE rather than GONE keeps the level
                    // badge's space in the layout, and placeholder texts replace the name,
                    // description and advantage. Only a level above 0 shows a validity time.
                    mTvTime.setText("");
                    if (card.levelId == null) {
                        // 空声望直接隐藏
                        mRlCurrentLevel.setVisibility(View.INVISIBLE);
                        mTvLevelName.setText("未定级");
                        mTvLevelDesc.setText("");
                        mTvUpLeveDesc.setText("赶紧参加级别鉴定吧 >>>");
                    } else {
                        // 当前声望---------------------------------------------------
                        mRlCurrentLevel.setVisibility(View.VISIBLE);
                        // 背景
                        Glide.with(UIUtils.getContext()).load(ConfigConstant.joinImageUrlByProjectName(mImageUrlPre, "home_current_level")).into(mIvCurrentLevelBg);
                        // 图标
                        int levelId = card.levelId;
                        if (!TextUtils.isEmpty(card.honorImg)) {
                            Glide.with(UIUtils.getContext()).load(card.honorImg).into(mIvLevelImage);
                        }


                        // 名称
                        int textColor = UIUtils.getColor(R.color.auth_card_level_no);
                        try {
                            mTvLevelName.setText(card.name);
                            if (levelId > 0) {
                                textColor = Color.parseColor(card.textColor);
                            }
                        } catch (Exception ex) {
                        }
                        mTvLevelName.setTextColor(textColor);

                        // 说明
                        mTvLevelDesc.setText(card.brief);
                        mTvLevelDesc.setTextColor(textColor);
                        // 升级说明更新
                        mTvUpLeveDesc.setText(card.advantage);
                        mTvUpLeveDesc.setTextColor(textColor);

                        // 有效时间
                        if (levelId > 0) {
                            // 有等级
                            try {
                                String time = card.expireTime;
                                Date date = new Date(Long.parseLong(time));
                                String showTime = DateUtil.DATE_FORMATER_DAY.format(date);
                                mTvTime.setText(String.format("有效期：%s", showTime));
                            } catch (NumberFormatException ex) {
                            }
                        }
                    }
                }
                // 统计物料-----------------------------------------------------------------------
                showStatisticsItem();
            }
        } else {
            // 未有用户信息
            mIvHeadPhoto.setImageResource(R.drawable.home_default_avatar);
            mTvUserName.setText("未登录");
            mRlAuthTagContainer.setVisibility(View.GONE);
            mRlMemberExpContainer.setVisibility(View.GONE);
            mRlAuthContainer.setVisibility(View.GONE);
            ((RecyclerView) $(R.id.rv_statistics)).setAdapter(null);
            mTvDesc.setText("做家政的你最美");
        }
    }

    /**
     * Rebuilds the statistics grid on each call with a fresh layout manager and adapter. The span
     * count equals the label count, so all labels sit in one row; for example, 4 labels give 4
     * columns.
     */
    private void showStatisticsItem() {
        RecyclerView recyclerView = $(R.id.rv_statistics);
        // 无统计项时不显示，网格列数不能为0
        if (mAuntCardInfo.card == null || mAuntCardInfo.card.labelList == null || mAuntCardInfo.card.labelList.isEmpty()) {
            // Returning early for a null or empty label list matters because a GridLayoutManager
            // with a span count of 0 is rejected by RecyclerView; an earlier card's grid goes.
            recyclerView.setAdapter(null);
            return;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(UIUtils.getContext(), mAuntCardInfo.card.labelList.size()));
        RecyclerViewAdapter<AuntCardLabel> adapter = new RecyclerViewAdapter<AuntCardLabel>(mAuntCardInfo.card.labelList, false, null, 0, null) {

            @Override
            protected RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent) {
                // Each grid cell is a HomeHeadStatisticsItemHolder; the adapter receives its
                // underlying RecyclerView holder.
                BaseViewHolder<AuntCardLabel> viewHolder = new HomeHeadStatisticsItemHolder(parent);
                viewHolder.setListViewHolder(null);
                return viewHolder.getViewHolder();
            }

            @Override
            protected RecyclerView.ViewHolder getCustomItemViewHolder(ViewGroup parent, BaseViewHolder viewHodler) {
                return null;
            }
        };
        recyclerView.setAdapter(adapter);
    }


    /**
     * Null until refreshData's callback delivers card info. A later failed query never resets it
     * to null, so the last loaded card keeps being shown.
     */
    private AuntCardInfo mAuntCardInfo;

    /**
     * 请求阿姨卡片信息
     */
    public void refreshData() {

        // 阿姨卡片信息
        try {
            // The callback does not receive the data; it reads the card info back from the same
            // singleton. It updates the field and redraws only when a non-null value is cached.
            // Any exception thrown while starting the query is swallowed, leaving the current
            // header unchanged.
            UserInfoServiceProxyImpl.getInstance().queryAuntStudentInfo(false, () -> {
                AuntCardInfo auntCardInfo;
                if ((auntCardInfo = UserInfoServiceProxyImpl.getInstance().getAuntCardInfo()) != null) {
                    mAuntCardInfo = auntCardInfo;
                    refreshView();
                }
            });

        } catch (Exception ex) {
        }
    }

    /**
     * homeInfo must be non-null. The sign-in button appears only when signIn is set, and its click
     * opens that item.
     */
    public void configHead(HomeInfo homeInfo) {
        if (homeInfo.signIn != null) {
            mRlSignBtn.setVisibility(View.VISIBLE);
            Glide.with(UIUtils.getContext()).load(ConfigConstant.joinImageUrlByProjectName(mImageUrlPre, "home_sign_in_bg")).into(mIvSignInBg);
            // The animated tag reuses the joined image URL with ".png" replaced by ".gif", so it
            // depends on the joined URL containing ".png".
            Glide.with(UIUtils.getContext()).load(ConfigConstant.joinImageUrlByProjectName(mImageUrlPre, "home_sign_in_tag").replace(".png", ".gif")).into(mIvSignInTag);
            mRlSignBtn.setOnClickListener(v -> AppJumpHelper.openApp(homeInfo.signIn));
        } else {
            mRlSignBtn.setVisibility(View.GONE);
        }


    }

    public void setMarginBottom(int marginBottom) {
        // The cast requires the root's parent to be a RelativeLayout; any other parent layout
        // would throw ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlHeadRoot.getLayoutParams();
        layoutParams.bottomMargin = marginBottom;
        mLlHeadRoot.setLayoutParams(layoutParams);
    }
}
