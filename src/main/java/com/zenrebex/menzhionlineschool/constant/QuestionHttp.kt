/*
 * Holds the URLs that the app's question-bank, order, user, discover and sync requests go to, as
 * constants on one Kotlin object with no mutable state. Endpoint strings come in three shapes:
 * complete URLs used as they are, URLs ending in '/' that take one value appended, and URLs
 * holding %s placeholders that must be replaced before the request is sent. Image addresses are
 * built apart from endpoints: IMG_URL and IMAGE_URL end in '/', while IMAGE_URL_TWO has no
 * trailing slash, so a path joined to it must supply its own leading '/'.
 */
package com.zenrebex.menzhionlineschool.constant

/**
 * 功能：题库接口
 */
object QuestionHttp {
    /**
     * Every endpoint below is BASE_URL followed by its path string exactly as written. BASE_URL
     * ends in '/' and no path starts with one, so the two join with a single '/'.
     * BASE_URL is const and is inlined where used; the endpoint vals are built once, when
     * QuestionHttp is first loaded.
     */
    private const val BASE_URL = "https://api.quizservice.example/"//公司线上

    /**
     * 图片地址
     */
    const val IMG_URL = "https://images.quizservice.example/"

    /**
     * 图片域名拼接工具类
     *
     * @param url 图片路径
     * @return 完整图片地址
     */
    @JvmStatic
    fun imgFormat(url: String): String {
        return IMG_URL + url
    }

    /**
     * 图片地址
     */
    const val IMAGE_URL = IMG_URL

    /**
     * 图片地址
     */
    const val IMAGE_URL_TWO = "https://images.quizservice.example"

    /**
     * 在线刷题
     */
    @JvmField
    val BRUSH_INDUSTRY = BASE_URL + "order/v1/top/category" //顶级行业
    @JvmField
    val BRUSH_NEXT = BASE_URL + "order/v1/children/category/%s" //下级行业
    /**
     * Same path as BRUSH_NEXT, but it ends in '/' so the id is appended directly instead of
     * filling a %s.
     */
    @JvmField
    val BRUSH_NEXT_TWO = BASE_URL + "order/v1/children/category/" //下级行业
    @JvmField
    val BRUSH_QUESTION_CATEGORY_LIST = BASE_URL + "order/v1/category/change/list/%s" //通过cid获取行业选择
    /**
     * The %s must be replaced, for example with String.format, or the literal "%s" is sent as part
     * of the path.
     */
    @JvmField
    val BRUSH_QUESTION_SWITCH_CATEGORY = BASE_URL + "order/v1/change/category/%s" //切换cid 返回该cid的子科
    @JvmField
    val BRUSH_QUESTION_DETAIL = BASE_URL + "v3/api/question/list" //获取题目
    @JvmField
    val BRUSH_QUESTION_TOP_CHAPTER = BASE_URL + "question/v1/query/chapter/list" // 获取所有顶级章节
    @JvmField
    val BRUSH_QUESTION_NEXT = BASE_URL + "question/v1/query/children/chapter/list" // 获取下级题目
    /**
     * The "-旧" and "-新" pair at this line and the next point to different paths. Choosing between
     * them only changes the address called.
     */
    @JvmField
    val BRUSH_QUESTION_PRACTICE_RECORD_OLD = BASE_URL + "question/v1/add/question/log" // 添加刷题记录-旧
    @JvmField
    val BRUSH_QUESTION_PRACTICE_RECORD = BASE_URL + "v3/api/question/add/member/question/log" // 添加刷题记录-新
    @JvmField
    val BRUSH_QUESTION_STATISTICS = BASE_URL + "question/v1/make/question/index/question/count/%s" // 获取章节试题统计信息
    @JvmField
    val BRUSH_QUESTION_ERROR_CORRECTION = BASE_URL + "v3/api/question/error/correction" // 纠错
    /**
     * This string is identical to BRUSH_QUESTION_SUBMIT_PAPER_NEW on the next field, so both names
     * reach the same endpoint.
     */
    @JvmField
    val BRUSH_QUESTION_SUBMIT_PAPER = BASE_URL + "question/v1/test/page/hand/over" // 提交试卷
    @JvmField
    val BRUSH_QUESTION_SUBMIT_PAPER_NEW = BASE_URL + "question/v1/test/page/hand/over" // 提交试卷-old
    /**
     * Differs from the two fields above in both prefix and path.
     */
    @JvmField
    val BRUSH_QUESTION_SUBMIT_PAPER_NEW_NEW = BASE_URL + "v3/api/question/exam/over" // 提交试卷-new
    @JvmField
    val BRUSH_QUESTION_COLLECTION_OLD = BASE_URL + "question/v1/add/collect/log" //收藏试题-old
    @JvmField
    val BRUSH_QUESTION_COLLECTION = BASE_URL + "v3/api/question/member/collect" //收藏试题-new
    @JvmField
    val BRUSH_ADD_HISTORY = BASE_URL + "v3/api/question/member/rollback/log" // 刷题回退
    @JvmField
    val BRUSH_QUESTION_HISTORY_CLEAR_OLD = BASE_URL + "question/v1/cancel/rollback/log" // 清除刷题回退-old
    @JvmField
    val BRUSH_QUESTION_HISTORY_CLEAR = BASE_URL + "v3/api/question/member/cancel/rollback/log" // 清除刷题回退-new
    @JvmField
    val REMOVEW_ERROR_QUESTION = BASE_URL + "v3/api/question/clear/error/question/log" // 清除错题
    @JvmField
    val BRUSH_QUESTION_TOP_REAL = BASE_URL + "question/v1/test/page/list" // 真题
    /**
     * One %s placeholder, with no trailing comment saying what fills it.
     */
    @JvmField
    val BRUSH_QUESTION_COLUMN = BASE_URL + "question/v1/make/question/index/select/column/%s"
    @JvmField
    val BRUSH_QUESTION_ADD_DETECTION_TO_DO_THE_INSCRIPTION_OLD =
        BASE_URL + "question/v1/add/member/testing/log" // 旧-做题记录
    @JvmField
    val BRUSH_QUESTION_ADD_DETECTION_TO_DO_THE_INSCRIPTION =
        BASE_URL + "v3/api/question/member/testing/log" // 新-做题记录
    @JvmField
    val BRUSH_QUESTION_SWITCH_MODE = BASE_URL + "v3/api/question/change/module" // 切换模式 不下线 切个cid 不变
    @JvmField
    val BRUSH_QUESTION_INDUSTRY =
        BASE_URL + "question/v1/make/question/index/select/category" //章节练习获取行业
    /**
     * The same path is also stored as HOME_SEARCH_TAO_CAN.
     */
    @JvmField
    val CLASSIFICATION_LIST = BASE_URL + "question/v1/setmeal/setmeal/list" //套餐分类列表
    @JvmField
    val HOME_COURSE_DETAIL = BASE_URL + "question/v1/setmeal/setmeal/info" //商品详情
    @JvmField
    val HOME_ORDER_BUILD = BASE_URL + "order/v1/member/order/build" //订单构建
    @JvmField
    val HOME_PRE_PAYMENT_ORDER = BASE_URL + "order/v1/app/pay/pay" //预支付订单
    @JvmField
    val HOME_PAYMENT_ORDER_CODE = BASE_URL + "order/v1/app/pay/codepay" //微信H5
    @JvmField
    val HOME_TODAY = BASE_URL + "question/v1/app/add/member/today/task/twe"
    @JvmField
    val HOME_JIANGLI = BASE_URL + "question/v1/app/get/task/rewards"
    @JvmField
    val HOME_TITLE = BASE_URL + "question/v1/app/task/tag"
    @JvmField
    val HOME_WRONG_MINE =
        BASE_URL + "question/v1/app/get/member/error/question/list" // 获取我的错题列表
    @JvmField
    val HOME_WRONG_DETAIL =
        BASE_URL + "question/v1/app/get/member/error/question/particulars/%s" // 获取我的错题详情
    /**
     * Ends in '/', ready for one value appended. The same holds for HOME_COLLECTION_RANK below.
     */
    @JvmField
    val HOME_WRONG_RANK = BASE_URL + "question/v1/app/get/error/question/ranking/" // 获取错题排行
    @JvmField
    val HOME_COLLECTION_RANK = BASE_URL + "question/v1/app/get/collect/question/ranking/" // 获取收藏排行
    /**
     * Holds the same path as HOME_YONGHUSHOUCHANGLIEBIAO further down, so the two names build
     * equal URLs.
     */
    @JvmField
    val HOME_COLLECTION_MINE =
        BASE_URL + "question/v1/app/get/member/question/collect/list" // 获取我的收藏列表
    @JvmField
    val HOME_MESSAGE_LIST = BASE_URL + "user/v1/app/get/member/message/list" // 消息列表
    /**
     * HOME_MESSAGE_CHANGE and HOME_MESSAGE_CONTEXT both end in '/' and take the message value
     * appended.
     */
    @JvmField
    val HOME_MESSAGE_CHANGE = BASE_URL + "user/v1/app/update/message/read/state/" // 消息更改已读未读
    @JvmField
    val HOME_MESSAGE_CONTEXT = BASE_URL + "user/v1/app/get/message/particulars/" // 消息内容
    @JvmField
    val MINE_C_COIN_BALANCE = BASE_URL + "user/v1/coin/amount" // c币余额
    /**
     * Two %s placeholders are filled in order, so String.format needs two arguments here. For
     * example, arguments x and y give ".../detail/x/y".
     */
    @JvmField
    val MINE_C_COIN_DETAIL = BASE_URL + "user/v1/coin/amount/detail/%s/%s" // c币明细
    /**
     * Same path as HOME_COLLECTION_RANK but without the trailing '/', so a value appended here
     * needs its own separator.
     */
    @JvmField
    val HOME_SHOUCHANGLIST = BASE_URL + "question/v1/app/get/collect/question/ranking" // 收藏排行
    @JvmField
    val HOME_YONGHUSHOUCHANGLIEBIAO =
        BASE_URL + "question/v1/app/get/member/question/collect/list" // 我的收藏列表
    /**
     * Ends in '/', so the detail key is appended directly.
     */
    @JvmField
    val HOME_SHOUCHANGXIANGQIN =
        BASE_URL + "question/v1/app/get/member/collect/question/particulars/" // 收藏的详情
    @JvmField
    val MINE_QUESTION_BANK = BASE_URL + "question/v1/select/question/manager" // 获取题库列表
    @JvmField
    val EXAM_TIME =
        BASE_URL + "question/v1/app/exam/query/info/" // 考试时间
    @JvmField
    val CODE =
        BASE_URL + "order/v1/app/pay/courseActivate/" // 激活课时
    @JvmField
    val LASTCODE =
        BASE_URL + "order/v1/app/pay/courseQuestionBank" // 题库最后激活
    @JvmField
    val CODE_ACTIVATION =
        BASE_URL + "order/v1/app/pay/courseActivateCategory" // 题库新激活
    /**
     * The final path segment is fixed in the string, so nothing is appended to this URL.
     */
    @JvmField
    val BIND_PHONE =
        BASE_URL + "user/v1/app/query/bind/2" // 是否绑定手机号
    @JvmField
    val NEWEST_ERROR =
        BASE_URL + "question/v1/app/get/app/my/error/question" // 最新错题
    @JvmField
    val NEWEST_COLLECTION =
        BASE_URL + "question/v1/app/get/app/my/collect/question" // 最新收藏
    /**
     * The chapter and column fields at this line and the next five all end in '/', so each expects
     * one value appended.
     */
    @JvmField
    val SECOND_CHAPTER_ERROR =
        BASE_URL + "question/v1/app/get/app/my/error/question/down/chapter/" // 第二级章节错题
    @JvmField
    val SECOND_CHAPTER_COLLECTION =
        BASE_URL + "question/v1/app/get/app/my/collect/question/down/chapter/" // 第二级章节收藏
    @JvmField
    val WRONG_CHPATER =
        BASE_URL + "question/v1/app/get/app/my/error/question/chapter/" // 首页错题章节
    @JvmField
    val COLLECTION_CHPATER =
        BASE_URL + "question/v1/app/get/app/my/collect/question/chapter/" // 首页收藏章节
    @JvmField
    val WRONG_COLUMN =
        BASE_URL + "question/v1/app/get/app/my/error/question/column/" // 首页错题栏目
    @JvmField
    val COLLECTION_COLUMN =
        BASE_URL + "question/v1/app/get/app/my/collect/question/column/" // 首页收藏栏目
    /**
     * The PK group below splits across several paths under question/v1, one each for fetching,
     * analysis, submitting, statistics, rules and records.
     */
    @JvmField
    val HOME_RANK_QUESTION =
        BASE_URL + "question/v1/add/question" // 获取pk题目
    @JvmField
    val HOME_RANK_ANALYSIS =
        BASE_URL + "question/v1/select/analysis" // 解析 排名 正确率
    @JvmField
    val HOME_RANK_QUESTION_SUBMIT =
        BASE_URL + "question/v1/pk/hand/over" // 交卷
    @JvmField
    val HOME_RANK_TODAY_STATISTICS =
        BASE_URL + "question/v1/get/index/accuracy" // 今日 该专项 准确率 题目总数 PK得分
    @JvmField
    val HOME_RANK_RULE =
        BASE_URL + "question/v1/member/pk" // 排位规则
    @JvmField
    val HOME_RANK_ADD_RECORD =
        BASE_URL + "question/v1/add/pk/question/log" // 添加pk 答题记录
    /**
     * Uses the v3/api/homework prefix, unlike the other log endpoints.
     */
    @JvmField
    val HOMEWORKADDHISTORY =
        BASE_URL + "v3/api/homework/add/member/question/log"
    @JvmField
    val HOME_LIST =
        BASE_URL + "question/v1/before/week/pk/ranking" // 上周排行

    /**
     * 发现
     */
    @JvmField
    val DISCOVER_BANNER = BASE_URL + "user/v1/app/get/app/discover/advert/"
    /**
     * Unlike DISCOVER_BANNER above and DISCOVER_CONTENT below, this one and DISCOVER_LIST take
     * nothing appended.
     */
    @JvmField
    val DISCOVER_CLASSIFICATION = BASE_URL + "user/v1/app/get/article"
    @JvmField
    val DISCOVER_LIST = BASE_URL + "user/v1/app/get/newest/article"
    /**
     * Same path as DISCOVER_LIST plus a trailing '/', so the article value goes after it.
     */
    @JvmField
    val DISCOVER_CONTENT = BASE_URL + "user/v1/app/get/newest/article/"

    /**
     * 搜索题库
     */
    @JvmField
    val BRUSH_SEARCH = BASE_URL + "order/v1/category/search/"

    /**
     * 首页搜索套餐
     */
    @JvmField
    val HOME_SEARCH_TAO_CAN = BASE_URL + "question/v1/setmeal/setmeal/list"

    /**
     * 拍照搜题
     */
    @JvmField
    val HOME_PHOTO_SEARCH_LIST = BASE_URL + "question/v1/app/get/photograph/query/history/list"

    /**
     * The %s must be filled in before the request is sent.
     */
    @JvmField
    val HOME_PHOTO_SEARCH_HISTORY_DETAIL =
        BASE_URL + "question/v1/app/get/photograph/query/history/result/list/%s"

    /**
     * Complete as written, with no placeholder and no trailing '/'.
     */
    @JvmField
    val HOME_PHOTO_SEARCH = BASE_URL + "question/v1/app/get/es/query/result"

    /**
     * pk 互通
     */
    @JvmField
    val HOME_PK_SHARE = BASE_URL + "question/v1/add/pk/share/number/"

    /**
     * 首页推荐
     */
    @JvmField
    val HOTARTICLE = BASE_URL + "user/v1/app/get/hot/article"

    /**
     * 刷题---轮播图
     */
    @JvmField
    val BRUSH_BANNER = BASE_URL + "user/v1/app/get/app/do/exercise/advert/"

    /**
     * A payment path under order/v1/app/pay, alongside HOME_PRE_PAYMENT_ORDER and
     * HOME_PAYMENT_ORDER_CODE.
     */
    @JvmField
    val HOME_PAYMENT_ORDER_C = BASE_URL + "order/v1/app/pay/ccoinpay" // C币交易

    /**
     * 记忆专业
     */
    @JvmField
    val BRUSH_MULTIPLE_SUBJECT_SELECTION = BASE_URL + "order/v1/select/category" // 多个专业选择

    /**
     * app登录
     */
    @JvmField
    val LOGIN_LOGIN = BASE_URL + "user/v1/app/login"

    /**
     * app退出登录
     */
    @JvmField
    val LOGINOUT = BASE_URL + "user/v1/app/logout"

    /**
     * 删除消息
     */
    @JvmField
    val DELETE_MESSAGE = BASE_URL + "user/v1/app/delete/message/"

    /**
     * 版本
     */
    @JvmField
    val VERSION = BASE_URL + "user/v1/app/get/app/version/1"

    /**
     * 同步
     */
    @JvmField
    val WHEATHER_SYNC = BASE_URL + "sync/v1/sync/finished"

    /**
     * Shares the sync/v1/sync prefix with WHEATHER_SYNC. Both are complete URLs with nothing
     * appended.
     */
    @JvmField
    val SYNCHISTORY = BASE_URL + "sync/v1/sync/record"

    /**
     * 题库时间同步
     */
    @JvmField
    val BRUSH_QUESTION_SYNCHRONIZE_TIME = BASE_URL + "question/v1/sync/member/question/learn/log"
}
