/*
 * Holds the logged-in user's account and profile fields, all but id as strings; being
 * Serializable, the whole record, pwd included, is written when serialized.
 */
package com.dradatro.runjy.model.contact;

import java.io.Serializable;

/**
 * 用户登录信息
 *
 */
public class UserInfo implements Serializable {
    public int id;
    public String channel;
    /**
     * 用户名
     */
    public String userName;
    public String nickname;
    public String realName;
    public String sex;
    /**
     * 头像
     */
    public String src;
    /**
     * 住址
     */
    public String presentAddress;
    //0是热情的 1是望远镜
    public String type;
    //参与用户
    public String status;
    /**
     * 上次登录时间
     */
    public String lastLoginDate;
    public String lastLeaveDate;
    public String createDate;
    public String birthday;
    public String phone;
    /**
     * 登录密码
     */
    public String pwd;
    /**
     * Includes identifying and profile fields but leaves out pwd, channel, type, status and
     * createDate.
     */
    @Override
    public String toString() {
        return "UserInfo [id=" + id + ", userName=" + userName  + ", nickname=" + nickname + ", realName="
                + realName + ", phone=" + phone + ", sex=" + sex + ", src=" + src + ", presentAddress=" + presentAddress + ", birthday=" + birthday
                + ", lastLoginDate=" + lastLoginDate + ", lastLeaveDate=" + lastLeaveDate + "]";
    }
}
