/*
 * Message content sent by MSDKGroup.sendGroupMessage: an int type, an int actionReport, then
 * title, description, link and extra JSON. Each field is tagged with a @JsonProp key, and the two
 * JSON constructors delegate to JsonSerializable.
 */
package com.tencent.gcloud.msdk.api.group;

import com.tencent.gcloud.msdk.tools.json.JsonProp;
import com.tencent.gcloud.msdk.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKGroupMessage extends JsonSerializable {

      /**
       * 请求类型
       */
  	@JsonProp("type")   
      public int type;  
      /**
       * 是否上报
       */   
  	@JsonProp("actionReport")   
      public int  actionReport ; 
      /**
       * 标题
       */   
  	@JsonProp("title")   
      public  String title;      
  	  /**
       * 消息描述
       */ 
  	@JsonProp("desc")   
      public  String desc ; 
  	  /**
       * 跳转链接
       */ 
  	@JsonProp("link")   
      public  String link ;   
  	  /**
       * JSON数据
       */ 
  	@JsonProp("extraJson")   
      public  String extraJson ; 
  	  /**
  	   * 空构造函数
  	   */ 
      public  MSDKGroupMessage(){
    }
    
      /**
       * Forwards the JSONObject to JsonSerializable and lets JSONException propagate.
       */
      public  MSDKGroupMessage(JSONObject value) throws JSONException {
       super(value);
    } 
    
       /**
        * Same delegation for JSON given as a String.
        */
       public  MSDKGroupMessage(String value) throws JSONException {
        super(value);
     } 

       	@Override
       	public String toString() {
        // Quotes type and actionReport even though both are ints; title is not among the printed
        // fields.
        return "MSDKGroupMessage{" + "type='" + type + '\'' +
          ", actionReport='" + actionReport + '\'' +
          ", desc='" + desc + '\'' +
          ", link='" + link + '\'' +
          ", extraJson='" + extraJson + '\'' + '}';
     }
}
