package com.tencent.gcloud.msdk.common;

/**
 * 微信相关标记
 *
 */
public class WeChatConst {
	/**
	 * 微信渠道名
	 */
	public static final String MSDK_WECHAT_CHANNEL = "WeChat";
	/**
	 *  微信登录(授权)
	 */
	public static final String MSDK_WECHAT_LOGIN = "WeChatLogin";
	/**
	 *  微信好友(授权)
	 */
	public static final String MSDK_WECHAT_FRIEND = "WeChatFriend";
	/**
	 *  微信群组(授权)
	 */
	public static final String MSDK_WECHAT_GROUP = "WeChatGroup";

	/** 微信方法标记ID */
	public static final String MSDK_WECHAT_METHOD_ID = "methodID";
	/** 微信方法标记 */
	public static final String MSDK_WECHAT_METHOD = "method";
	/** 微信标记 */
	public static final int MSDK_WECHAT_CHANNEL_ID = 1;

	/** 微信登录授权 默认讲授权类型(登录、好友、群组) */
	public static final String WECHAT_DEFAULT_SCOPE = "snsapi_userinfo,snsapi_friend,snsapi_message";
	/** 微信登录授权 仅授权登录 */
	public static final String WECHAT_LOGIN_SCOPE = "snsapi_login";
}
