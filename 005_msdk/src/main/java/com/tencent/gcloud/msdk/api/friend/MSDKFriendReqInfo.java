/*
 * Request object for friend share, invite and message calls. Its type field holds one of the
 * FRIEND_REQ constants, and the other fields carry the content. Each content field has a @JsonProp
 * key, and the JSON constructors hand input to JsonSerializable.
 */
package com.tencent.gcloud.msdk.api.friend;

import com.tencent.gcloud.msdk.tools.json.JsonProp;
import com.tencent.gcloud.msdk.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type codes come in two ranges. The 10000 range holds the normal kinds, 10000 to 10010. The
 * 20000 range holds silent variants, 20000 to 20006. Each silent code is its normal code plus
 * 10000: image 10002 becomes 20002. Only text through mini app, 10000 to 10006, have silent twins,
 * so pull-up mini app, ARK, business view and Gameline (10007 to 10010) have none.
 */
public class MSDKFriendReqInfo extends JsonSerializable {

       /** 纯文本分享 */
      public static final int FRIEND_REQ_TEXT = 10000 ;
    /** 链接分享 */
     public static final int FRIEND_REQ_LINK = 10001 ;
    /** 图片分享 */
     public static final int FRIEND_REQ_IMG = 10002 ;
    /** 邀请 */
     public static final int FRIEND_REQ_INVITE = 10003 ;
      /** 音乐分享 */
     public static final int FRIEND_REQ_MUSIC = 10004 ;
       /** 视频分享 */
     public static final int FRIEND_REQ_VIDEO = 10005 ;
         /** 小程序分享 */
     public static final int FRIEND_REQ_MINI_APP = 10006 ;
           /** 拉起小程序 */
     public static final int FRIEND_REQ_PULL_UP_MINI_APP = 10007 ;
           /** ARK 分享 */
     public static final int FRIEND_REQ_ARK = 10008 ;   
           /** 打开业务视图 */
     public static final int FRIEND_REQ_OPEN_BUSINESS_VIEW = 10009 ;
           /** 微信 Gameline */
     public static final int FRIEND_REQ_WX_GAMELINE = 10010 ;   
         

       /** 纯文本分享（静默） */
      public static final int FRIEND_REQ_TEXT_SILENT = 20000 ;
    /** 链接分享（静默） */
     public static final int FRIEND_REQ_LINK_SILENT = 20001 ;
    /** 图片分享（静默） */
     public static final int FRIEND_REQ_IMG_SILENT = 20002 ;
      /** 邀请（静默） */
     public static final int FRIEND_REQ_INVITE_SILENT = 20003 ;
      /** 音乐分享（静默） */
     public static final int FRIEND_REQ_MUSIC_SILENT = 20004 ;
       /** 视频分享（静默） */
     public static final int FRIEND_REQ_VIDEO_SILENT = 20005 ;
         /** 小程序分享（静默） */
     public static final int FRIEND_REQ_MINI_APP_SILENT = 20006 ;

       /**
       * 请求类型
       */
 @JsonProp("type")
 public int type ;   
        /**
       * 目标用户
       */ 
 @JsonProp("user")
 public String user ;  
        /**
       * 标题
       */  
 @JsonProp("title")
 public String  title ;     
       /**
       * 描述
       */
 @JsonProp("desc")
 public  String desc ; 
       /**
       * 图片路径
       */
 @JsonProp("imagePath")
 public  String imagePath ; 
      /**
      * 图片缩略图路径
      */
 @JsonProp("thumbPath")
 public  String thumbPath ;
      /**
      * 媒体路径
      */
 @JsonProp("mediaPath")
 public  String mediaPath ;
      /**
      * 分享链接
      */
 @JsonProp("link")
 public  String link ;
      /**
      * 预留json字段
      */
 @JsonProp("extraJson")
 public  String extraJson ;
   /**
       * 空构造函数
       */ 
     public MSDKFriendReqInfo() {
     } 
     
      /**
       * Hands the JSONObject to the JsonSerializable constructor and adds nothing; a JSONException
       * propagates.
       */
      public MSDKFriendReqInfo(JSONObject value) throws JSONException {
           super(value);
     } 
     
     /**
      * String form of the JSON constructor, delegating in the same way.
      */
     public MSDKFriendReqInfo(String value) throws JSONException {
           super(value);
     } 
      
     @Override
     public String toString() {
           // Prints all nine instance fields; type is unquoted because it is an int.
           return "MSDKFriendReqInfo{" + "type=" + type +
             ", user='" + user + '\'' +
             ", title='" + title + '\'' +
             ", desc='" + desc + '\'' +
             ", imagePath='" + imagePath + '\'' +
             ", thumbPath='" + thumbPath + '\'' +
             ", mediaPath='" + mediaPath + '\'' +
             ", link='" + link + '\'' +
             ", extraJson='" + extraJson + '\'' + '}';
        }
}
