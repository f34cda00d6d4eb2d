/*
 * Native bridge for group features: create, bind, unbind, remind, list, state, relation, send
 * message and join. Most calls take a trailing extra string. sendGroupMessage takes an
 * MSDKGroupMessage object rather than separate fields.
 */
package com.tencent.gcloud.msdk.api.group;

public class MSDKGroup {
     public static native void setGroupObserver(MSDKGroupObserver observer);

     public static native void createGroup(String platformID, String username, String token, String guildName , String guildDesc, String extra);

     public static native void bindGroup(String platformID, String platformOpenID, String gameOpenID,String username, String token, String extra);

     public static native void unbindGroup(String platformID, String openID, String groupOpenID, String token, String extra);

     public static native void remindToBindGroup(String nickName, String nickNameInGroup, String avatarUrl,String groupConfig, String gameMessage, String token, String extra);

     /**
      * The only call here with no arguments, so it takes no platform, token or extra.
      */
     public static native void getGroupList() ;

     public static native void getGroupState(String platformID, String token, String extra);

     public static native void getGroupRelation(String groupID, String extra);

     public static native void sendGroupMessage(MSDKGroupMessage gameMessage, String groupID, String extra);

     public static native void joinGroup(String platformID, String openID, String openIDInGroup, String groupID, String extra);
     
}
