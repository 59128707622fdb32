package com.bm001.ehome.jzy.http.api;

import com.bm001.arena.na.app.base.bean.home.HomeApp;
import com.bm001.arena.na.app.base.http.api.IBaseUserApiService;
import com.bm001.arena.network.retrofit.NetBaseResponse;
import com.bm001.arena.network.retrofit.NetErrorRetrySize;
import com.bm001.ehome.jzy.bean.Course;
import com.bm001.ehome.jzy.bean.JZHomelandDataList;
import com.bm001.ehome.jzy.bean.MineMenuData;
import com.bm001.ehome.jzy.bean.StudyStatistics;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Business endpoints, all POST and all marked for 3 retries. querMenuItems and querMineMenuItems
 * hit the same /power/queryTree path and differ only in how the body is parsed: a bare HomeApp
 * list versus MineMenuData. queryServerPhone and queryWechatServer leave the payload type untyped.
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

}
