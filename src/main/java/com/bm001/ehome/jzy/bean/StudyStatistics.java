package com.bm001.ehome.jzy.bean;

/**
 * Learning totals for the current user. The Second fields count seconds, so 3600 is one hour. All
 * values are boxed and may be null.
 */
public class StudyStatistics {

//    code (integer, optional): 状态码
//    records (CgCourseLearningStatisticsVo, optional): 学习数据
//    CgCourseLearningStatisticsVo

//    records.continuousLearningDay (integer, optional): 连续学习天数
//    records.finishCourseNum (integer, optional): 完成课程数量
//    records.id (string, optional): 主键ID
//    records.sumLearningSecond (integer, optional): 课程学习累计时长
//    records.todayLearningSecond (integer, optional): 今日课程学习时长
//    records.userId (string, optional): 创建人ID


    public Integer continuousLearningDay;
    public Integer finishCourseNum;
    public Integer sumLearningSecond;
    public Integer todayLearningSecond;


}
