package com.prirazo.lxpark.global;

/**
 * 全局常量与运行期共享的少量状态。
 */
public class Constants {

    /**
     * 当前城市编码，所有按城市查询的接口都带上它（默认深圳）。
     * 应用启动时与 UserInfo.citycode 对齐（见 BotongparkApplacation）。
     */
    public static String citycode = "440300";

    /**
     * 主页“再按一次退出”的上次按键时间（毫秒）。
     */
    public static long mExitTime = 0;

    /**
     * 招商银行App支付的跳转前缀，调用方在后面拼接 "&jsonRequestData=..."。
     */
    public static String head_url = "cmbmobilebank://pay?requesttype=post";

    /**
     * 招行网页支付完成后回跳地址中的标记，PayWebActivity 据此拦截结果页。
     */
    public static String paycallback = "lxpark/paycallback";
}
