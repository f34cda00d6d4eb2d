/*
 * Native bridge for friend features. queryFriends takes plain parameters, while the four
 * send-style calls each take an MSDKFriendReqInfo request and a tik string.
 */
package com.tencent.gcloud.msdk.api.friend;

public class MSDKFriend {
     public static native void setFriendObserver(MSDKFriendObserver observer);

     public static native void queryFriends(int friendChannelRange, int extGroupKey, boolean needManyQQFriends, String tss, String tokenA, String tokenB);

     /**
      * The req object is the MSDKFriendReqInfo defined in this package; its type field selects the
      * request kind.
      */
     public static native void addFriend(MSDKFriendReqInfo req, String tik);

     public static native void share(MSDKFriendReqInfo req, String tik);

     public static native void sendMessage(MSDKFriendReqInfo req, String tik);

     public static native void sendToGameCenter(MSDKFriendReqInfo req, String tik);

}
