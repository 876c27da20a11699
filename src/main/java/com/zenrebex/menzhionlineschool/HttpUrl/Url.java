/*
 * Holds the fixed addresses the app's network calls use: an https base host, a wss base host, an
 * image host, and one string per endpoint, grouped under section banners by feature (login,
 * courses, orders, addresses, question bank, user centre, IM and exams). Every endpoint string but
 * one is the https base followed by a versioned "/v3/..." path; PeopleNumberRoom is a bare path
 * with no host. Paths ending in "/" or "=" are prefixes, and the caller appends an id or query
 * value before sending. The only value not fixed in the source is the image host, which is read
 * from SpTool when the class is initialized.
 */
package com.zenrebex.menzhionlineschool.HttpUrl;

import com.zenrebex.menzhionlineschool.Tools.SpTool;

/**
 * All members are static, so callers read them without creating an instance. BASE_URL and each
 * BASE_URL + "..." string are compile-time constants, so Java copies their values into every class
 * that reads them at compile time. Changing BASE_URL therefore needs the callers rebuilt. Reading
 * these constants does not start class initialization. IMG_HOST is neither final nor constant, so
 * it is filled once, during initialization, by calling SpTool.INSTANCE.getImgHost(). Later reads
 * return that stored value unless code assigns the public field. Some names hold identical
 * strings, such as UPDATA_ADDRESS and UPDATA_DEFAULT_ADDRESS, or HOME_SEARCH and DISCOVER_TWO, so
 * editing one leaves the other unchanged.
 */
public class Url {
    /**
     * HOST
     */
    public static final String BASE_URL = "https://api.onlineschool.example";
    /**
     * The secure WebSocket host is a separate base from the https host, and no endpoint string in
     * this class is built on it, so code that opens a socket must add its own path. Like BASE_URL
     * it has no trailing slash, so a joined path should start with "/", as every endpoint path in
     * this class does. For example, BASE_WEBSOCKET + PeopleNumberRoom would give the wss host
     * followed by "/v3/live-number/", with an id still to be appended after the final slash.
     */
    public static final String BASE_WEBSOCKET = "wss://live.onlineschool.example";

    /**
     * 图片头地址
     */
    public static String IMG_HOST = SpTool.INSTANCE.getImgHost();
    /**
     * 通过手机号和验证码登录绑定
     */
    public static final String Bind = BASE_URL + "/v3/api/sys/user/tourists-positive";
    /**
     * 获取手机验证码
     */
    public static final String GET_CODE_MOBILE = BASE_URL + "/v3/api/phone-code/";
    /**
     * 获取登录token
     */
    public static final String Login = BASE_URL + "/v3/api/login";
    /**
     * 用户绑定状态
     */
    public static final String Verification = BASE_URL + "/v3/api/sys/user/user-bind-status";
    /**
     * token换取
     */
    public static final String ChangeToken = BASE_URL + "/v3/api/token-exchange";
    /**
     * 忘记密码重置
     */
    public static final String ResetPassword = BASE_URL + "/v3/api/forget-pass";
    /**
     * 获取用户信息
     */
    public static final String GetUserInfo = BASE_URL + "/v3/api/personal/info/";
    /**
     * 获取用户简单信息
     */
    public static final String GetUserSimpleInfo = BASE_URL + "/v3/api/sys/user/detail/simple/";
    /**
     * 修改用户信息
     */
    public static final String USER_INFO = BASE_URL + "/v3/api/personal/update/info";
    /**
     * 校验用户手机号
     */
    public static final String USER_PHONE_STATA = BASE_URL + "/v3/api/personal/validate/mobile/";
    /**
     * 文件上传
     */
    public static final String UPDATA_FILE_PICTURE = BASE_URL + "/v3/api/upload/image";
    /**
     * 上报设备信息
     */
    public static final String POSTDEVICE = BASE_URL + "/v3/api/device";
    /**
     * 轮播图
     */
    public static final String HOME_BANNER = BASE_URL + "/v3/api/sys/adv/banner";
    /**
     * 首页搜索
     */
    public static final String HOME_SEARCH = BASE_URL + "/v3/api/search/";
    /**
     * 课程列表级别
     */
    public static final String CLASS_LIST = BASE_URL + "/v3/api/kc/app/course/package-list";
    /**
     * 课程课程详情列表
     */
    public static final String CLASS_LIST_DETAIL = BASE_URL + "/v3/api/kc/course/detail/";
    /**
     * 机构课程记录数
     */
    public static final String COURSE_RECOMMENDED = BASE_URL + "/v3/api/kc/course-page/";
    /**
     * 课程包列表
     */
    public static final String PushClassList = BASE_URL + "/v3/api/kc/course-package/";
    /**
     * 机构课程班详情
     */
    public static final String CLASSROOM_DETAIL = BASE_URL + "/v3/api/kc/course/classroom/";
    /**
     * 直播预约
     */
    public static final String YUYUEBROAD = BASE_URL + "/v3/api/cu/log/member-subscribe-log";
    /**
     * 我的订单数
     */
    public static final String GetOrderCount = BASE_URL + "/v3/api/cu/order/user-order-count";
    /**
     * 直播预约状态
     */
    public static final String isSubscribe = BASE_URL + "/v3/api/cu/log/user-have-subscribe-live";
    /**
     * 订单列表
     */
    public static final String GetOrderList = BASE_URL + "/v3/api/cu/order/user-order";
    /**
     * 获取推荐
     */
    public static final String BroadCastPush = BASE_URL + "/v3/api/recommend/common-select";
    /**
     * 获取App版本
     */
    public static final String AppVersion = BASE_URL + "/v3/api/sys/version/android";
    /**
     * 意向学习
     */
    public static final String List_Intentions = BASE_URL + "/v3/api/kc/studentIdea/industry-student-idea";
    /**
     * 获取意向学习详情
     */
    public static final String CHOOSE_LEARN_DETAIL = BASE_URL + "/v3/api/kc/studentIdea/detail/";
    /**
     * 获取意向学习弹窗标签详情
     */
    public static final String CHOOSE_LEARN_INDUSTRY = BASE_URL + "/v3/api/kc/studentIdea/choose/";
    /**
     * 获取发现页
     */
    public static final String DISCOVER_ONE = BASE_URL + "/v3/api/search/recommend/";
    /**
     * 获取老师标签名
     */
    public static final String TeacherFlag = BASE_URL + "/v3/api/teacher/label/";
    /**
     * 获取老师标签列表
     */
    public static final String TeacherFalgList = BASE_URL + "/v3/api/teacher/label/";
    /**
     * 获取发现详情页
     */
    public static final String DISCOVER_TWO = BASE_URL + "/v3/api/search/";

    /**
     * 授课老师
     */
    public static final String TeacherDeatil = BASE_URL + "/v3/api/teacher/info/";
    /**
     * 授课老师旗下课程
     */
    public static final String TeacherClass = BASE_URL + "/v3/api/kc/course/";
    /**
     * 获取订单详情
     */
    public static final String GetOrderDetail = BASE_URL + "/v3/api/sys/order-detail";
    /**
     * 订单状态更改地址
     */
    public static final String UpdataOrderAddress = BASE_URL + "/v3/api/cu/order/address-change";
    /**
     * 取消订单
     */
    public static final String CancleOrder = BASE_URL + "/v3/api/cu/order/status-change";
    /**
     * 支付
     */
    public static final String GetPaySign = BASE_URL + "/v3/api/cu/pay/sign";
    /**
     * 购买成功
     */
    public static final String SendServerCallback = BASE_URL + "/v3/api/cu/pay/pre-success";
    /**
     * 提交订单生成
     */
    public static final String CreateOrder = BASE_URL + "/v3/api/cu/order/create-order";
    /**
     * 获取用户默认地址
     */
    public static final String GetUserDefaultAddress = BASE_URL + "/v3/api/address/default/";
    /**
     * 广播详情
     */
    public static final String BroadDetail = BASE_URL + "/v3/api/kc/direct-broadcast/detail/";
    /**
     * 直播反馈
     */
    public static final String BroadFeedback = BASE_URL + "/v3/api/kc/direct-broadcast/feedback/";
    /**
     * 广播相关数据
     */
    public static final String BroadInfo = BASE_URL + "/v3/api/kc/direct-broadcast/info/";
    /**
     * 人气接口
     */
    public static final String PeopleNumberRoom="/v3/live-number/";
    /**
     * 直播预约人数
     */
    public static final String BroadNumPeople = BASE_URL + "/v3/api/kc/direct-broadcast/subscribe/count/";
    /**
     * 获取城市列表
     */
    public static final String CITY_LIST = BASE_URL + "/v3/api/address/cities/list";
    /**
     * 添加地址
     */
    public static final String ADD_ADDRESS = BASE_URL + "/v3/api/address/add";
    /**
     * 更新地址
     */
    public static final String UPDATA_ADDRESS = BASE_URL + "/v3/api/address/update";
    /**
     * 更改默认地址
     */
    public static final String UPDATA_DEFAULT_ADDRESS = BASE_URL + "/v3/api/address/update";
    /**
     * 获取默认地址
     */
    public static final String GET_DEFAULT_ADDRESS = BASE_URL + "/v3/api/address/default/";
    /**
     * 校验手机号是否存在
     */
    public static final String HavePhone = BASE_URL + "/v3/api/sys/user/phone-have-use";
    /**
     * 绑定手机号
     */
    public static final String BindPhone = BASE_URL + "/v3/api/sys/user/bind-mobile";
    /**
     * 阅读记录
     */
    public static final String PostViewingTime = BASE_URL + "/v3/api/sys/dbp/study/log";

    /**
     * 接收地址列表
     */
    public static final String RECEVICING_ADDRESS_LIST = BASE_URL + "/v3/api/address/list/";
    /**
     * 删除地址
     */
    public static final String DELETE_ADDRESS = BASE_URL + "/v3/api/address/delete/";
    /**
     *  获取会员学习相关课程统计记录数    APP使用
     */
    public static final String GetStudyCount = BASE_URL + "/v3/api/kc/curriculum/study/count";
    /**
     *  获取会员购买的所有课程
     */
    public static final String StudyList = BASE_URL + "/v3/api/cu/assets/course/list";
    /**
     *埋点日志
     */
    public static final String Burying = BASE_URL+ "/v3/api/sys/dbp/log";
    /**
     *获取系统配置
     */
    public static final String GetSysConfig=BASE_URL+"/v3/api/sys/conf/value/";

    /*****************************课堂信息**************************/
    /**
     * 章节列表
     */
    public static final String CHAPTER_LIST = BASE_URL + "/v3/api/kc/classroom/chapter/";
    /**
     * 章节信息
     */
    public static final String CHAPTER_DETAIL = BASE_URL + "/v3/api/kc/chapter/";
    /**
     * 讲次列表
     */
    public static final String LECTURE_LIST = BASE_URL + "/v3/api/kc/chapter/lecture/";
    /**
     * 讲次详情
     */
    public static final String LECTURE_DETAIL = BASE_URL + "/v3/api/kc/lecture/detail/";
    /**
     * 视频详情
     */
    public static final String VedioDetail = BASE_URL + "/v3/api/kc/curriculum/";
    /**
     * 视频观看时长
     */
    public static final String VedioWatchTime = BASE_URL + "/v3/api/kc/curriculum-watch-time/";
    /**
     * 直播详情
     */
    public static final String GetBroadDetail = BASE_URL + "/v3/api/kc/direct-broadcast/";

    /**
     * 获取章节列表
     */
    public static final String GetChapterList = BASE_URL + "/v3/api/chapter/list";
    /**
     * 获取题目信息
     */
    public static final String GetQuestionDetails = BASE_URL + "/v3/api/question/detail";
    /**
     * 获取章节下面的子章节列表
     */
    public static final String GetChapterChildrenList = BASE_URL + "/v3/api/chapter/children/list";
    /**
     * 获取子章节的信息()
     */
    public static final String GetChapterDetail = BASE_URL + "/v3/api/kc/chapter/detail/";
    /**
     * 提交功能埋点
     */
    public static final String DataReport = BASE_URL + "/v3/api/kc/statistic/";


    /**
     * 清除章节练习记录
     */
    public static final String ClearChapterHistory = BASE_URL + "/v3/api/homework/remove/member/question/log";

/*********************学习中心**********************/
    /**
     * 获取最新错题集
     */
    public static final String NewestError = BASE_URL + "/v3/api/question/error/list";
    /**
     * 获取最新收藏表
     */
    public static final String NewestCollection = BASE_URL + "/v3/api/question/collect/list";
    /**
     * 获取各章节级别错题数统计
     */
    public static final String RankError = BASE_URL + "/v3/api/question/error/rank";
    /**
     * 获取各章节级别收藏数统计
     */
    public static final String RankCollection = BASE_URL + "/v3/api/question/collect/rank";
    /**
     * 获取某一章节下的错题集
     */
    public static final String GetErrorListColumn = BASE_URL + "/v3/api/chapter/error/list";
    /**
     * 获取某一章节下的收藏表
     */
    public static final String GetCollcetionListColumn = BASE_URL + "/v3/api/chapter/collect/list";
    /**
     * 获取子章节的错题集
     */
    public static final String GetErrorChildrenList = BASE_URL + "/v3/api/chapter/children/error/list";
    /**
     * 获取子章节的收藏表
     */
    public static final String GetCollectionChildrenList = BASE_URL + "/v3/api/chapter/children/collect/list";
    /**
     * 获取详细错题列表
     */
    public static final String GetErrorQuestionList = BASE_URL + "/v3/api/question/chapter/error/list";
    /**
     * 获取详细收藏题列表
     */
    public static final String GetCollectionQuestionList = BASE_URL + "/v3/api/question/chapter/collect/list";

    /*****************************用户中心********************************************/
/*
* 获取直播课/讲次浏览量/独立订阅量/点赞评论量
* */
    /**
     * 获取简介的浏览量
     */
    public static final String GetCount = BASE_URL + "/v3/api/acl/count/detail/";
    /**
     * 点赞
     */
    public static final String DO_FABULOUS = BASE_URL + "/v3/api/acl/like/click";
    /**
     * 文章点赞数量
     */
    public static final String FABULOUS_NUMBER = BASE_URL + "/v3/api/acl/like/count?sourceType=article&sourceId=";
    /**
     * 提交评论
     */
    public static final String SendComment = BASE_URL + "/v3/api/acl/comment/published";

    /**
     * 是否点赞
     */
    public static final String WhetherFabulous = BASE_URL + "/v3/api/acl/like/have";
    /**
     * 讲次点赞数量
     */
    public static final String FabulousNum = BASE_URL + "/v3/api/acl/like/count";
    /**
     * 收藏点击
     */
    public static final String Collection = BASE_URL + "/v3/api/acl/collection/click";
    /**
     * 查询用户收藏
     */
    public static final String GetUserCollection = BASE_URL + "/v3/api/acl/user/collection";
    /**
     * 评论数量
     */
    public static final String COMMENT_NUMBER = BASE_URL + "/v3/api/acl/user/comment/count";
    /**
     * 是否收藏
     */
    public static final String WhetherCollection = BASE_URL + "/v3/api/acl/collection/have";
    /**
     * 获取用户动态
     */
    public static final String GetUserDynamic = BASE_URL + "/v3/api/acl/user/dynamic";
    /**
     * 评论列表
     */
    public static final String CommentList = BASE_URL + "/v3/api/acl/user/comment/view";

    /**
     * 获取文章信息
     */
    public static final String GetArticleDetail = BASE_URL + "/v3/api/acl/es/article/";
    /**
     * 文章详情
     */
    public static final String ArticleDetail = BASE_URL + "/v3/api/acl/detail/";
    /**
     * 投诉
     */
    public static final String ComplaintComment = BASE_URL + "/v3/api/acl/report";



    /**
     * This home question statistics address has no doc comment and sits just above the 题目统计
     * banner, yet it uses the same "/v3/api/kc/home/question/" path family as GetHomeColumnList
     * below it. Unlike that entry and GetColumnList, which end in "/" so that an id can be
     * appended, this path has no trailing slash. It is therefore used as a complete address. Like
     * every other BASE_URL entry it is a compile-time constant, so a change here only reaches
     * callers once they are recompiled.
     */
    public static final String QuestionTJ = BASE_URL + "/v3/api/kc/home/question/statistic";

    /**************************题目统计**********************************/
    /**
     * 章节统计详情
     */
    public static final String GetColumnList = BASE_URL + "/v3/api/kc/question/column/";
    /**
     * 首页题库统计
     */
    public static final String GetHomeColumnList = BASE_URL + "/v3/api/kc/home/question/column/";
    /**
     * 首页题库vip推荐题库
     */
    public static final String GetHomeListClassroomList = BASE_URL + "/v3/api/recommend/home/questionBank/classroom/";

    /**************************课堂**********************************/
    /**
     * 课堂作业题目列表
     */
    public static final String GetHomeWorkQuestion = BASE_URL + "/v3/api/homework/question/list";
    /**
     * 课堂上传答案
     */
    public static final String correction = BASE_URL + "/v3/api/homework/error/correction";
    /**
     * 新增题目解析
     */
    public static final String add_Analysis = BASE_URL + "/v3/api/question/analysis/correction";
    /**
     * 获取视频
     */
    public static final String GETVID = BASE_URL + "/v3/api/kc/video-auth/";

    /*****************************分割********************************************/
    /**
     * 提交问题至老师
     */
    public static final String SendQuestion = BASE_URL + "/v3/api/mentoring/ask";
    /**
     * 讲次留言
     */
    public static final String QuestionAnswer = BASE_URL + "/v3/api/mentoring/list/";//讲次id
    /**
     * 反馈
     */
    public static final String FEEDBACK = BASE_URL + "/v3/api/personal/feedback";

    /**************************IM*IM*IM*IM*IM*IM*IM*IM*IM*IM*IM*IM*IM*IM*IM*IM*IM*************************/
    /**
     * 获取消息列表
     * **/
    public static final String VerificationList = BASE_URL + "/v3/api/chat/message/conversation/list";
    /**
     * 获取标签列表
     * **/
    public static final String IntentionListTag = BASE_URL + "/v3/api/labels/list/";
    /**
     * 获取老师列表
     * **/
    public static final String getClassAboutSingleList = BASE_URL + "/v3/api/teacher/list/";
    /**
     * 获取班级群聊列表
     * **/
    public static final String getClassAboutGroupList = BASE_URL + "/v3/api/chat/group/list/";
    /**
     * 获取通知列表
     * **/
    public static final String GetMessageList = BASE_URL + "/v3/api/chat/message/system/msg/list";
    /**
     * 获取班级群分类数量
     * **/
    public static final String GroupDataList = BASE_URL + "/v3/api/chat/group/data/classify/list/";
    /**
     * 获取班级群分类下的文件列表
     * **/
    public static final String GroupDataNextList = BASE_URL + "/v3/api/chat/group/data/classify/children/list/";
    /**
     * 获取班级群群文件
     * **/
    public static final String GetGroupInfoData = BASE_URL + "/v3/api/chat/group/data/instance/list/";
    /**
     * 获取班级群成员列表
     * **/
    public static final String GET_GROUP_LIST = BASE_URL + "/v3/api/chat/group/member/list/";
    /**
     * 获取班级群群通知
     * **/
    public static final String GET_GROUP_NOTICE = BASE_URL + "/v3/api/chat/group/notice/list/";
    /**
     * 获取班级群群内容
     * **/
    public static final String GET_GROUP_INFO = BASE_URL + "/v3/api/chat/group/info/";
    /**
     * 获取老师信息
     * **/
    public static final String GET_TEACHER_INFO = BASE_URL + "/v3/api/teacher/info/";
    /**
     * 获取老师动态
     * **/
    public static final String GET_TEACHER_DYNAMIC = BASE_URL + "/v3/api/teacher/dynamic/";

    /**************************IM*************************/
    /**
     * 提交用户IM模式
     * **/
    public static final String UserImType = BASE_URL + "/v3/api/sys/user/user-im-type";
    /********************************考试********************/
    /**
     * 获取作业列表
     * **/
    public static final String HomeWorkList = BASE_URL + "/v3/api/homework/list";
    /**
     * 检测是否有作业
     * **/
    public static final String IsHaveHomeWork = BASE_URL + "/v3/api/homework/haveHomework/";
    /**
     * 获取考试时间
     * **/
    public static final String GetExamTime = BASE_URL + "/v3/api/instruction/time/";
    /**
     * 获取考试须知
     * **/
    public static final String GetExamMustKnown = BASE_URL + "/v3/api/instruction/";
    /**
     * 设置个人考试时间/修改个人考试时间选项
     * **/
    public static final String SetExamTime = BASE_URL + "/v3/api/instruction/time/set";

}
