/*
 * Gathers app-wide constants: Android request codes for permissions and activity results, string
 * function ids each noted with the action they name, and a few settings that can change at run
 * time.
 */
package com.zalrivex.app.bean;

public class Constants {

    /**
     * Not final, so it can be reassigned at run time; it starts at 0.
     */
    public static int AppType = 0;

    public static String IntentString_BaiduYunPushMessage = "BaiduYunPush";
    /**
     * Permission request codes run from 201 to 206; being ints, they are a separate kind of value
     * from the string ids "201" to "205" used for IM below.
     */
    public static final int REQUEST_BAIDU_LOCATION_CODE = 201;
    public static final int REQUEST_GPS_CODE = 202;
    public static final int REQUEST_CAMMER_CODE = 203; //相机权限申请
    public static final int REQUEST_CALLPHONE_CODE = 204; //拨打电话权限申请
    public static final int REQUEST_WRITE_SDCARD_CODE = 205; //存储写权限申请
    public static final int REQUEST_START_BAIDU_TUISONG_DODE = 206; //权限申请，百度云推送
    /**
     * The ids are strings, not numbers, and are not listed in order: "59" is code scan and "58" is
     * phone.
     */
    public static String FunId_UploadImage = "51"; //图片上传
    public static String FunId_Share = "52"; //分享
    public static String FunId_GetLocation = "53"; //获取定位数据
    public static String FunId_PopupWithType = "54"; //类型界面弹窗
    public static String FunId_GetDeviceInfo = "55"; //获取机身码
    public static String FunId_HandleWithPush = "56"; //推送处理
    public static String FunId_HandleWithPdf = "57"; //读取Pdf
    public static String FunId_HandleWithCodeScan = "59"; //二维码
    public static String FunId_HandleWithPhone = "58"; //拨打电话

    /**
     * Location listening uses "101" and "102", outside the two-digit range of the other device
     * functions.
     */
    public static String FunId_StartGpsListen = "101"; //开始监听地理位置
    public static String FunId_StopGpsListen = "102"; //停止监听地理位置
    public static String FunId_ClosePopupWindow = "62"; //关闭弹窗界面

    public static String FunId_payment_bestpay = "64";//调用翼支付支付接口
    public static String FunId_get_version_info = "65";//获取当前客户端版本号
    public static String FunId_get_version_update = "66";//比较客户端版本号
    public static String FunId_get_login_user_info = "67";//获取当前登录用户信息
    public static String FunId_payment_alipay = "68";//调用支付宝支付接口
    public static String FunId_payment_wechatpay = "69";//调用微信支付接口
    public static String FunId_open_video_player = "70";//跳转视频播放
    public static String FunId_IM_login = "201";//im登录
    public static String FunId_IM_sign_out = "202";//im退出
    public static String FunId_IM_chat_home = "203";//im查询好友列表
    public static String FunId_IM_chat_buddy = "204";//im聊天窗口
    public static String FunId_IM_chat_buddy_msg = "205";//im消息存储
    public static String FunId_get_WIFI_OR_GPRS = "72";//获取当前网络连接状态
    public static String FunId_open_other_app = "71";//跳转其他本地app
    public static String FunId_open_rtsp_player = "73";//跳转直播播放
    public static String FunId_open_net_player = "74";//跳转网络播放
    public static String FunId_open_demand_player = "75";//跳转点播视频播放

    /**
     * Activity result codes start at 1000, clear of the 201 to 206 permission codes, and they are
     * not final, like the FunId values.
     */
    public static int REQUEST_BESTPAY_BACK = 1000; //翼支付 回调
    public static int REQUEST_ASK_CAMERA = 1001; //选择图片－相机
    public static int REQUEST_ASK_GALLERY = 1002; //选择图片－相册
    public static int REQUEST_ASK_CROP = 1003; //选择图片－裁剪
    public static int REQUEST_ASK_IMAGEPREVIEW = 1004; //图片预览
    /**
     * The popup codes start at 1100, the PDF code is 1106 and scanning is 1200.
     */
    public static int REQUEST_POPUP_TYPE_WITHHEADER = 1100; //弹窗广告- 有标题固定头
    public static int REQUEST_POPUP_TYPE_NOHEADER = 1101; //弹窗广告 - 无标题固定头
    public static int REQUEST_POPUP_PDF_TYPE_1 = 1106;// Pdf 缩放
    public static int REQUEST_SCANCODE = 1200;//扫描二维码
    /**
     * Intent extra key for the PDF file name.
     */
    public static String EXTRA_PDFFILENAME = "extra_pdfFildName"; //PDF 标识
    /**
     * Both URLs are static and not final, so they can be set at run time.
     */
    public static String BESTPAY_SUCCESS_URL = "";
    public static String BESTPAY_FAIL_URL = "";
}
