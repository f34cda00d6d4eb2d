/*
 * Result object for account calls, extending MSDKRet with account fields such as channel,
 * sequence, user, token and verify-code flags. Each field carries a @JsonProp key. The
 * constructors pass either JSON input or numeric codes straight to the matching MSDKRet
 * constructor and add no logic of their own.
 */
package com.tencent.gcloud.msdk.api.account;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.tools.json.JsonProp;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKAccountRet   extends MSDKRet {
       /**
       * 渠道
       */
 @JsonProp("channelid")
 public  int  channelID ;  
 /**
  * Sits beside the numeric channelID: the two are read from different keys, "channel" and
  * "channelid", so one may be set while the other is not.
  */
 @JsonProp("channel")
 public  String  channel ;  
       /**
       * 序列号
       */
 @JsonProp("seq")
 public  String   seqID ; 
       /**
       * 用户名字
       */
 @JsonProp("user_name")
 public  String   username;  
       /**
       * 用户UID
       */
 @JsonProp("uid")
 public  String    uid;  
       /**
       * token
       */
 @JsonProp("token")
 public  String    token; 
       /**
       * 超时时间
       */
 @JsonProp("expiretime")
 public  String   expiretime;
       /**
       * 是否注册
       */
 @JsonProp("isRegister")
 public  int   isRegister;
       /**
       * 是否设置过密码
       */
 @JsonProp("isSetPassword")
 public  int   isSetPassword ;
       /**
       * 是否收取邮件
       */
 @JsonProp("isReceiveEmail")
 public  int    isReceiveEmail;
       /**
       * verify Code Expire Time
       */
 @JsonProp("verifyCodeExpireTime")
 public  int   verifyCodeExpireTime;
       /**
       * 空构造函数
       */ 
    public  MSDKAccountRet() {
    } 
    
     /**
      * Both JSON constructors delegate unchanged to MSDKRet, and any JSONException it raises
      * propagates to the caller.
      */
     public  MSDKAccountRet(JSONObject value) throws JSONException {
        super(value);
    }
    
     public  MSDKAccountRet(String value) throws JSONException {
        super(value);
    } 
    
     /**
      * The four code-based overloads only forward their arguments in the same order to the MSDKRet
      * overload with the same parameter list; none of them sets an account field.
      */
     public MSDKAccountRet(int methodNameID , int code) {
        super(methodNameID ,code);
     }
     
       public  MSDKAccountRet(int methodNameID ,int code, int thirdCode, String thirdMsg) {
        super(methodNameID ,code, thirdCode, thirdMsg);
  }     
  
     public  MSDKAccountRet(int methodNameID , int code , int thirdCode) {
        super(methodNameID ,code, thirdCode);
     }  
     
      public  MSDKAccountRet(int methodNameID , int code,String msg,int thirdCode, String thirdMsg) {
        super(methodNameID ,code,msg, thirdCode, thirdMsg);
  }
    
    
      @Override
      public String toString() {
        // Lists all eleven fields declared in this class, token included, but does not call
        // super.toString, so the inherited result fields are left out.
        return "MSDKAccountRet{" + "channelID='" + channelID + '\'' +
          ", channel='" + channel + '\'' +
          ", seqID=" + seqID +
          ", username=" + username+
          ", uid='" + uid + '\'' +
          ", token='" + token + '\'' +
          ", expiretime=" + expiretime +
          ", isRegister='" + isRegister + '\'' +
          ", isSetPassword='" + isSetPassword + '\'' + 
          ", isReceiveEmail='" + isReceiveEmail + '\''+
          ", verifyCodeExpireTime='" + verifyCodeExpireTime + '\''+ '}';
     }
          
   
}
