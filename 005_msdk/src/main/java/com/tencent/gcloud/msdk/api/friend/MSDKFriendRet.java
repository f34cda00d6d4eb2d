/*
 * Result of friend queries, adding a list of MSDKPersonInfo and an extra string to MSDKRet; the
 * JSON constructors forward to MSDKRet.
 */
package com.tencent.gcloud.msdk.api.friend;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.tools.json.JsonList;
import com.tencent.gcloud.msdk.tools.json.JsonProp;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKFriendRet  extends MSDKRet { 

      /**
       * The element class is named in a string, so renaming MSDKPersonInfo would not be caught by
       * the compiler, and this value must be kept in step by hand.
       */
      @JsonProp("friendInfoList")
      @JsonList("MSDKPersonInfo")  // Class Name For JSON Parse
      public  ArrayList<MSDKPersonInfo> friendInfoList ;
      
      /**
       * Plain string under key "extra", with no structure imposed here.
       */
      @JsonProp("extra")
      public String extra;
    
     public MSDKFriendRet(){
    }
      public  MSDKFriendRet(JSONObject value) throws JSONException {
        super(value);
    } 
    
     public MSDKFriendRet(String value) throws JSONException {
        super(value);
     } 
    
}
