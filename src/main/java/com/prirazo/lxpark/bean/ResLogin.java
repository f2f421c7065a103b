/*
 * Login response with the access token, a first-login flag, an image URL and three state codes.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class ResLogin extends ResBase<ResLogin> {

    @SerializedName("AccessToken")
    public String AccessToken ;
    /**
     * isFirstLogin reads 0 when absent. The state fields below use 1 and 2, so a 0 in them means
     * the key was missing.
     */
    @SerializedName("isFirstLogin")
    public int isFirstLogin ;

    //是否设置登录密码 1-未设置 2-已设置
    @SerializedName("LoginPswState")
    public int LoginPswState;

    //是否设置支付密码 1-未设置 2-已设置
    @SerializedName("PayPswState")
    public int PayPswState;

    //是否设置Equipment 1-无 2-有
    @SerializedName("EquipmentState")
    public int EquipmentState;
    //用户头像
    @SerializedName("ImageUrl")
    public String ImageUrl;
}
