/*
 * Extends the base user-info proxy with the aunt card. queryAuntStudentInfo fetches the card,
 * keeps it in memory and in the DB cache, and fills missing fields of the shared user info from
 * it. After login, loginSuccess calls queryUserDetail, which runs that query and, as the queued
 * next step, runs the detail callback and then queryUserDetailFinish. getInstance reaches this
 * object through the USER service rather than through a static field of its own. clear drops the
 * card along with the base state.
 */
package com.bm001.ehome.jzy.server;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bm001.arena.android.config.RoutePathConfig;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.na.app.base.service.BaseUserInfoServiceProxyImpl;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetDefaultObserver;
import com.bm001.arena.network.retrofit.RetrofitServiceManager;
import com.bm001.arena.service.layer.ServiceLayerManager;
import com.bm001.arena.service.layer.ServiceTypeEnum;
import com.bm001.arena.service.layer.user.IQueryUserDetailCallback;
import com.bm001.arena.service.layer.user.IUserInfoStandard;
import com.bm001.arena.service.layer.user.UserInfoService;
import com.bm001.arena.service.layer.user.UserInfoServiceProxy;
import com.bm001.ehome.jzy.bean.AuntCardInfo;
import com.bm001.ehome.jzy.http.api.IUserApiService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

@Route(path = RoutePathConfig.JZHomeland.user_info_service_proxy)
public class UserInfoServiceProxyImpl extends BaseUserInfoServiceProxyImpl implements UserInfoServiceProxy {
    /**
     * The DB cache key under which the card from a query response is stored, and from which a
     * backup read loads it.
     */
    private final static String DB_KEY_AUNT_STUDENT_INFO = "AuntStudentInfo";
    /**
     * Set from an adopted DB backup or a successful query, read through getAuntCardInfo, and reset
     * by clear. It stays null until one of those happens.
     */
    private AuntCardInfo mAuntCardInfo; //阿姨卡信息

    public static UserInfoServiceProxyImpl getInstance() {
        // Returns null when no USER service is registered, and the cast requires that service's
        // proxy to be this class.
        UserInfoService pService = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        if(pService != null) {
            return (UserInfoServiceProxyImpl)pService.getUserInfoServiceProxy();
        }

        return null;
    }

    /*****************基础重写*******************/
    /**
     * 获取基础服务器接口class
     *
     * @return
     */
    @Override
    protected Class getBaseUserApiServiceClass() {
        return IUserApiService.class;
    }

    /**
     * 通知回调
     *
     * @param pNotificationId
     */
    @Override
    public void notification(int pNotificationId) {

    }

    /**
     * 初始化
     * @param context
     */
    @Override
    public void init(Context context) {

    }

    /**
     * 退出账号操作
     */
    @Override
    public void logout() {

    }

    /**
     * 登录成功之后查询用户详情
     */
    @Override
    public void loginSuccess(IUserInfoStandard pIUserInfoStandard) {
        // The base login handling runs before the detail query, and the query is started with no
        // callback.
        super.loginSuccess(pIUserInfoStandard);

        //查询详情
        queryUserDetail(null);
    }

    /**
     * 查询用户详细信息
     * @param pIQueryUserDetailCallback
     */
    @Override
    public void queryUserDetail(IQueryUserDetailCallback pIQueryUserDetailCallback) {
        // The callback and queryUserDetailFinish run when the card query ends, whether a card
        // arrived or the query failed.
        try {
            //排队查询详情
            queryAuntStudentInfo(false, new Runnable() {
                @Override
                public void run() {
                    //最后查询完成动作
                    if (pIQueryUserDetailCallback != null) {
                        // Passes the base class's mJzjUserInfo, whose empty id, phone and head
                        // image may just have been filled from the card.
                        pIQueryUserDetailCallback.callback(mJzjUserInfo);
                    }

                    //其他通知
                    queryUserDetailFinish();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * 查询用户信息完成，可子类扩展
     */
    @Override
    protected void queryUserDetailFinish() {
    }

    /****************外放*****************/
    /**
     * 获取阿姨卡信息
     * @return
     */
    public AuntCardInfo getAuntCardInfo() {
        return mAuntCardInfo;
    }

    /**
     * 查询阿姨认证信息
     * @param pIsOnlyBackupQuery 是否先读取缓存备份
     * @param pQueueRunnable 查询完成后进行下一步动作
     */
    public void queryAuntStudentInfo(final boolean pIsOnlyBackupQuery, final Runnable pQueueRunnable) {
        // The chain emits a seed card and may adopt it, then always requests the card from the
        // server. It backs up any response that carries data and delivers the result on the main
        // thread. Any exception while building the chain is swallowed.
        try {
            Observable.create(new ObservableOnSubscribe<AuntCardInfo>() {
                @Override
                public void subscribe(ObservableEmitter<AuntCardInfo> e) throws Exception {
                    // When pIsOnlyBackupQuery is true, the seed is the DB backup, or an empty card
                    // when there is none. Otherwise the seed is always an empty card.
                    if(pIsOnlyBackupQuery) {
                        AuntCardInfo pAuntCardInfo = CacheApplication.getInstance().loadSingleDBCache(DB_KEY_AUNT_STUDENT_INFO, AuntCardInfo.class);
                        e.onNext(pAuntCardInfo != null ? pAuntCardInfo : new AuntCardInfo());
                    } else {
                        e.onNext(new AuntCardInfo());
                    }
                }
            }).observeOn(Schedulers.io()).doOnNext(new Consumer<AuntCardInfo>() {
                    @Override
                    public void accept(AuntCardInfo pAuntCardInfo) throws Exception {
                        // Only a seed with an id replaces mAuntCardInfo, so an empty card never
                        // wipes the current value. For example, a backup with id 5 becomes visible
                        // through getAuntCardInfo before the network answer arrives.
                        if(pAuntCardInfo != null && pAuntCardInfo.id != null) {
                            mAuntCardInfo = pAuntCardInfo;
                        }
                    }
                }).observeOn(Schedulers.io()).flatMap(new Function<AuntCardInfo, ObservableSource<NetBaseResponse<AuntCardInfo>>>() {
                @Override
                public ObservableSource<NetBaseResponse<AuntCardInfo>> apply(AuntCardInfo pAuntCardInfo) throws Exception {
                    // The seed card is ignored here, so the server query runs in every case and a
                    // backup read never skips it.
                    return RetrofitServiceManager.getInstance().create(IUserApiService.class).queryUserCard();
                }
            }).subscribeOn(Schedulers.io()).map(new Function<NetBaseResponse<AuntCardInfo>, AuntCardInfo>() {
                @Override
                public AuntCardInfo apply(NetBaseResponse<AuntCardInfo> pNetBaseResponse) throws Exception {
                    if(pNetBaseResponse != null && pNetBaseResponse.data != null) {
                        //存储备份
                        CacheApplication.getInstance().refreshDBCache(DB_KEY_AUNT_STUDENT_INFO, pNetBaseResponse.data);
                        return pNetBaseResponse.data;
                    }

                    // Returning null from map makes RxJava 2 end the stream with an error. In that
                    // case onSuccess is skipped, and pQueueRunnable runs from onFinish.
                    return null;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetDefaultObserver<AuntCardInfo>() {
                    @Override
                    public void onSuccess(AuntCardInfo pAuntCardInfo) {
                        if(pAuntCardInfo != null) {
                            mAuntCardInfo = pAuntCardInfo;
                            //基础数据更新
                            if(TextUtils.isEmpty(mJzjUserInfo.id)) {
                                mJzjUserInfo.id = pAuntCardInfo.id;
                            }
                            if(TextUtils.isEmpty(mJzjUserInfo.phone) || mJzjUserInfo.phone.startsWith("http")) {
                                mJzjUserInfo.phone = pAuntCardInfo.phone;
                            }
                            if(TextUtils.isEmpty(mJzjUserInfo.headImgUrl)) {
                                mJzjUserInfo.headImgUrl = pAuntCardInfo.headImgUrl;
                            }

                            //执行下一步动作
                            if (pQueueRunnable != null) {
                                pQueueRunnable.run();
                            }
                        }
                    }

                    // The stream emits once and never completes, so this comes only when the
                    // query failed; the next step runs then too.
                    @Override
                    public void onFinish() {
                        if (pQueueRunnable != null) {
                            pQueueRunnable.run();
                        }
                    }
                });
        } catch (Exception e) {
        }
    }

    @Override
    public void clear() {
        // The base state is cleared first and then the card, so getAuntCardInfo returns null
        // afterwards until the next query sets it.
        super.clear();

        //其他对象重置
        mAuntCardInfo = null;
    }
}
