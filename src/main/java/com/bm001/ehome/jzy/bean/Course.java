package com.bm001.ehome.jzy.bean;

/**
 * One entry of the study list, delivered inside JZHomelandDataList by queryStudyCourseList. The
 * Integer fields stay null when absent, so check them before unboxing.
 */
public class Course {


//    code (integer, optional): 状态码 ,
//    records (Array[CgCourseInfo], optional): 学习课程列表
//    Array[CgCourseInfo]

//    records[].endDate (string, optional): 开课结束日期 ,
//    records[].id (string, optional): 课程ID ,
//    records[].introduction (string, optional): 课程介绍
//    records[].learningProgress (integer, optional): 课程学习进度
//    records[].lessonCount (integer, optional): 课时数 ,
//    records[].name (string, optional): 课程名称 ,
//    records[].startDate (string, optional): 开课开始日期,
//    records[].type (integer, optional): 类型(1:在线课程)


    public String id;
    public String name;
    public String endDate;
    public String startDate;
    public String introduction;
    public Integer learningProgress;
    public Integer type;

    // 0未领取 1已领取 2已颁发
    public Integer claimType;


    public Integer lessonCount;
}
