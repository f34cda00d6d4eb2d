/*
 * Native bridge for leaderboard and achievement calls. Most take a user ID and a token, and
 * setGameObserver takes the observer.
 */
package com.tencent.gcloud.msdk.api.game;

public class MSDKGame {
     public static native void setGameObserver(MSDKGameObserver observer);

     public static native void setScore(String leaderBoardID, int score,String extra, String token);

     public static native void showLeaderBoard(String userID,String leaderBoardID, String token);

     /**
      * percentComplete is a double, the only non-string, non-int argument in this class.
      */
     public static native void unlockAchievement(String userID,double percentComplete, String achievmentID, String token);

     public static native void showAchievement(String userID, String token);

     public static native void setup(String userID,String token);
}
