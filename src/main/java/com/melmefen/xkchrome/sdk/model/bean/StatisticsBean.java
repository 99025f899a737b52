/*
 * Holds three counters for an account as plain ints. Unset counters stay 0, and the setters take
 * any value, including negatives, without checks.
 */
package com.melmefen.xkchrome.sdk.model.bean;

/**
 * An account's counts.
 */
public class StatisticsBean {
    private int postNum;    // 帖子数
    private int followerNum;    // 粉丝数
    private int followingNum;    // 关注数

    public int getPostNum() {
        return postNum;
    }

    public void setPostNum(int postNum) {
        this.postNum = postNum;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public void setFollowerNum(int followerNum) {
        this.followerNum = followerNum;
    }

    public int getFollowingNum() {
        return followingNum;
    }

    public void setFollowingNum(int followingNum) {
        this.followingNum = followingNum;
    }
}
