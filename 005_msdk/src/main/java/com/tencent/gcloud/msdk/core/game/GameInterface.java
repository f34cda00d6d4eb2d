/*
 * Declares leaderboard and achievement calls: setup with an app id and the user's open id, then
 * showing or updating boards and achievements.
 */
package com.tencent.gcloud.msdk.core.game;

public interface GameInterface {
    public void setup(String appid, String userOpenID);

    public void showLeaderBoard(String boardID, String openid, String extra);

    public void setScore(String boardID, int score, String openid, String extra);

    public void showAchievement(String appid, String extra);

    public void unlockAchieve(String achieveID, double fProcess, String openid, String extra);
}
