/*
 * Result object for configuration data, adding a string map and version and sign strings to
 * MSDKRet. Every constructor forwards to MSDKRet.
 */
package com.tencent.gcloud.msdk.api.config;

import com.tencent.gcloud.msdk.api.MSDKRet;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKConfigRet  extends MSDKRet {
       
     
      public HashMap<String, String> cfg;
      public String  cfgVersion;
      public String  cfgSign ;  
      
      public  MSDKConfigRet() {
   } 
   
    public MSDKConfigRet(int code) {
        super(code);
  } 
    
   public  MSDKConfigRet(JSONObject value) throws JSONException {
        super(value);
  } 
   
   public  MSDKConfigRet(String value) throws JSONException {
        super(value);
  } 
      
       
  
  
}
