/*
 * Description of one group: ID, name, description, nickname inside the group, and an extra JSON
 * string. Each field has a @JsonProp key, and the JSON constructors pass input to
 * JsonSerializable. MSDKGroupRet holds a list of these under "groupInfo".
 */
package com.tencent.gcloud.msdk.api.group;

import com.tencent.gcloud.msdk.tools.json.JsonProp;
import com.tencent.gcloud.msdk.tools.json.JsonSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKGroupInfo  extends JsonSerializable{
       /**
       * 群号
       */
     @JsonProp("groupID")   
      public  String groupID;  
      /**
       * 群名称
       */  
      @JsonProp("groupName")   
      public  String groupName ; 
      /**
       * 群描述
       */     
      @JsonProp("groupDesc")   
      public  String groupDesc;     
      /**
       * 群内昵称
       */
      @JsonProp("nickNameInGroup")   
      public  String nickNameInGroup ; 
      /**
       * JSON数据
       */
      @JsonProp("extraJson")   
      public  String extraJson ; 
  	  /**
  	   * 空构造函数
  	   */ 
      public  MSDKGroupInfo(){
    }
    
      /**
       * Delegates to JsonSerializable with the JSONObject; a JSONException is not caught here.
       */
      public  MSDKGroupInfo(JSONObject value) throws JSONException {
       super(value);
    } 
    
       /**
        * String variant of the JSON constructor with the same delegation and exception behaviour.
        */
       public  MSDKGroupInfo(String value) throws JSONException {
        super(value);
     } 

       	@Override
       	public String toString() {
        // Prints all five fields, each quoted, in declaration order.
        return "MSDKGroupInfo{" + "groupID='" + groupID + '\'' +
          ", groupName='" + groupName + '\'' +
          ", groupDesc='" + groupDesc + '\'' +
          ", nickNameInGroup='" + nickNameInGroup + '\'' +
          ", extraJson='" + extraJson + '\'' + '}';
     }
}
