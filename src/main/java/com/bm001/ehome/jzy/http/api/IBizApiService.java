/*
 * Retrofit endpoints for the business screens: the menu tree, contact and customer-service
 * lookups, study courses and statistics, launch advertising, and the earning section's tasks, head
 * info, gold, ranks, articles, goods, share records and coins. Every method is a POST returning an
 * RxJava Observable of NetBaseResponse, and each carries NetErrorRetrySize with count 3. Paged
 * results arrive wrapped in JZHomelandDataList, while methods typed with a bare NetBaseResponse
 * leave the caller to read fields such as bindFlag, addupAmount or todayCoinNum from untyped data.
 */
package com.bm001.ehome.jzy.http.api;

import com.bm001.arena.na.app.base.bean.home.HomeApp;
import com.bm001.arena.na.app.base.http.api.IBaseUserApiService;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetErrorRetrySize;
import com.bm001.ehome.jzy.bean.Course;
import com.bm001.ehome.jzy.bean.HomeAdvertisingData;
import com.bm001.ehome.jzy.bean.JZHomelandDataList;
import com.bm001.ehome.jzy.bean.MakeMoneyArticleInfo;
import com.bm001.ehome.jzy.bean.MakeMoneyGoodsInfo;
import com.bm001.ehome.jzy.bean.MakeMoneyHeadInfo;
import com.bm001.ehome.jzy.bean.MakeMoneyShareSaleData;
import com.bm001.ehome.jzy.bean.MakeMoneyUpTaskData;
import com.bm001.ehome.jzy.bean.MineMenuData;
import com.bm001.ehome.jzy.bean.StudyStatistics;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Extends IBaseUserApiService, so one Retrofit proxy also exposes those base user calls.
 * querMenuItems and querMineMenuItems post to the same /power/queryTree path and differ only in
 * how the response is parsed: one expects data to be a list of HomeApp, the other a MineMenuData
 * object holding a dataList field. A caller must pick the method whose type matches the shape the
 * server returns for its request body, or parsing will not fit.
 */
public interface IBizApiService extends IBaseUserApiService {


    // 查询我的主页列表
    @POST("/power/queryTree")
    @NetErrorRetrySize(count = 3)
    Observable<NetBaseResponse<List<HomeApp>>> querMenuItems(
            @Body RequestBody requestBody
    );

    // 查询我的主页列表
    @POST("/power/queryTree")
    @NetErrorRetrySize(count = 3)
    Observable<NetBaseResponse<MineMenuData>> querMineMenuItems(
            @Body RequestBody requestBody
    );


    // 获取客服电话
    @POST("/system/queryContact")
    @NetErrorRetrySize(count = 3)
    Observable<NetBaseResponse> queryServerPhone();

    // 学习课程列表
    @POST("/courseinfo/queryStudyList")
    @NetErrorRetrySize(count = 3)
    Observable<NetBaseResponse<JZHomelandDataList<Course>>> queryStudyCourseList();

    // 课程学习统计数据
    @POST("/courselearningstatistics/querySumStatistics")
    @NetErrorRetrySize(count = 3)
    Observable<NetBaseResponse<StudyStatistics>> queryStudyStatistics();

    // 微信客服
    @POST("/teacher/getCustSvcUrl")
    @NetErrorRetrySize(count = 3)
    Observable<NetBaseResponse> queryWechatServer(
            @Body RequestBody requestBody
    );

    // 微信绑定情况，data.bindFlag 为 1 表示已绑定
    @POST("/my/queryWechatBind")
    @NetErrorRetrySize(count = 3)
    Observable<NetBaseResponse> queryWechatBindInfo();

    // 首页启动广告
    @POST("/buildstation/queryHomeAdvertising")
    @NetErrorRetrySize(count = 3)
    Observable<NetBaseResponse<JZHomelandDataList<HomeAdvertisingData>>> queryHomeAdvertising();

    // 赚钱：上手任务列表
    @POST("/makemoney/queryTaskList")
    @NetErrorRetrySize(count = 3)
    Observable<NetBaseResponse<JZHomelandDataList<MakeMoneyUpTaskData>>> queryMakeMoneyTaskList(
            @Body RequestBody requestBody
    );

    // 赚钱：头部等级信息
    @POST("/makemoney/queryHeadInfo")
    @NetErrorRetrySize(count = 3)
    Observable<NetBaseResponse<MakeMoneyHeadInfo>> queryMakeMoneyHeadInfo();

    // 赚钱：我的金库，data.addupAmount 为累计金额
    @POST("/makemoney/queryMyGold")
    @NetErrorRetrySize(count = 3)
    Observable<NetBaseResponse> queryMakeMoneyMyGold();

    // 赚钱：本日分享榜和销售榜
    @POST("/makemoney/queryShareSaleRank")
    @NetErrorRetrySize(count = 3)
    Observable<NetBaseResponse<MakeMoneyShareSaleData>> queryMakeMoneyShareSale();

    // 赚钱：文章列表
    @POST("/makemoney/queryArticleList")
    @NetErrorRetrySize(count = 3)
    Observable<NetBaseResponse<JZHomelandDataList<MakeMoneyArticleInfo>>> queryMakeMoneyArticleInfo();

    // 赚钱：商品列表
    @POST("/makemoney/queryGoodsList")
    @NetErrorRetrySize(count = 3)
    Observable<NetBaseResponse<JZHomelandDataList<MakeMoneyGoodsInfo>>> queryMakeMoneyGoodsInfo();

    // 赚钱：记录一次文章分享
    @POST("/makemoney/recordArticleShare")
    @NetErrorRetrySize(count = 3)
    Observable<NetBaseResponse> recordArticleShareSize(
            @Body RequestBody requestBody
    );

    // 赚钱：今日已赚金币，data.todayCoinNum
    @POST("/makemoney/queryTodayCoin")
    @NetErrorRetrySize(count = 3)
    Observable<NetBaseResponse> queryTodayCoinNum();

}
