/*
 * Holds one points entry's name, bs, score and claim flag islq.
 */
package com.dradatro.runjy.model.contact;

/**
 * 用户积分
 *
 */
public class UserPointItem {

    public String name;
    public String bs;
    public int score;
    /**
     * 是否可以领取,1领取他.
     */
    public int islq;
}
