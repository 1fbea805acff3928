/*
 * Collects the addresses of the sport service's HTTP endpoints as public static final String
 * constants, one per feature such as login, registration, relations, messages, comments, sport
 * records and client update. Each constant spells out its full address, and every one except the
 * share link uses the same api host.
 */
package com.valvodor.http;

/**
 * Holds only static constants, so the values are compile-time constants inlined into the classes
 * that read them, and changing one requires rebuilding those classes. Some pairs hold identical
 * strings, such as SPORTSETTING_URL and POSTSETTING_URL, or SLINGHEAD_URL and LNGLGT_URL.
 */
public class ServiceUrl {
    /**
     * The other constants repeat this base text rather than being built from it, so changing the
     * host means editing each string. Some addresses end in a slash and others do not, which
     * matters when a caller appends further path text. GETSPORT_URL already carries the fixed
     * query uid=1.
     */
    public static final String SERVER_URL="http://api.sport-service.example";
    // 图片上传
    public static final String HEAD_URL = "http://api.sport-service.example/users/upload";
    //私聊回复
    public static final String ACCEPT_URL = "http://api.sport-service.example/message/";
    //接受添加好友请求
    public static final String ACCEPTDUYOU_URL = "http://api.sport-service.example/relations/reply";
    // 登录
    public static final String LOGIN_URL="http://api.sport-service.example/users/check";
    // 完成宫颈癌试题
    public static final String CERVIXTEST_URL="http://api.sport-service.example/evaluation/";
    // 宫颈癌体检试题
    public static final String CERVIX_URL="http://api.sport-service.example/evaluation/question";
    // 运动消耗时间
    public static final String COUNTTIME_URL="http://api.sport-service.example/sport/record";

    // 获取推荐的可加邻居
    public static final String ADDTUIJIAN_URL = "http://api.sport-service.example/relations/recommend/";
    // 添加到友邻
    public static final String ADDDUYOU_URL = "http://api.sport-service.example/relations/";
    // 删除友邻
    public static final String DELEDUYOU_URL = "http://api.sport-service.example/relations";
    // 下载友邻
    public static final String GETDUYOU_URL = "http://api.sport-service.example/relations/duyou/";
    // 下载邻居页面消息数
    public static final String GETMSCOUNTOGION_URL = "http://api.sport-service.example/message/unread/";
    // 获取文章评论
    public static final String GETPINGLUN_URL = "http://api.sport-service.example/comment/";
    // 已读消息
    public static final String GETREADMS_URL =
            "http://api.sport-service.example/message/read/";
    // 运动规划列表
    public static final String GETSPORT_URL = "http://api.sport-service.example/sport?uid=1";
    // 头像上传
    public static final String SLINGHEAD_URL = "http://api.sport-service.example/users/";
    // 修改用户经纬度
    public static final String LNGLGT_URL = "http://api.sport-service.example/users/";
    // 客户端更新
    public static final String UPDATE_URL ="http://api.sport-service.example/system/update/";
    // 提交文章评论
    public static final String POSTPINGLUN_URL ="http://api.sport-service.example/v2/comment/";
    // 注册时判断用户昵称
    public static final String USERNAME_URL ="http://api.sport-service.example/users/check-nickname";
    // 注册
    public static final String REGISTER_URL ="http://api.sport-service.example/users/regist";
    // 查询运动规划列表
    public static final String SELFSPORT_URL ="http://api.sport-service.example/plan/";
    // 判断用户手机号是否注册
    public static final String USERPHONE_URL ="http://api.sport-service.example/users/check-mobile";
    // 手机号登录
    public static final String USERPHONELOGION_URL ="http://api.sport-service.example/users/login-by-phone";
    // 查找附近的人
    public static final String NEARBY_URL ="http://api.sport-service.example/user/nearby/";
    // 提交运动设置
    public static final String SPORTSETTING_URL ="http://api.sport-service.example/sport/settings/";
    // 分享报告
    public static final String SHARE_URL ="http://m.sport-service.example/report/";
    // 获取所有人
    public static final String GETALLPEOPLE_URL ="http://api.sport-service.example/users/all/";
    // 提交运动设置
    public static final String POSTSETTING_URL ="http://api.sport-service.example/sport/settings/";
    // 注册
    public static final String REGISTERTWO_URL ="http://api.sport-service.example/v2/users/regist";

    // 从电话本中导入友邻
    public static final String PHONEFRIEND_URL = "http://api.sport-service.example/users/phone";


}
