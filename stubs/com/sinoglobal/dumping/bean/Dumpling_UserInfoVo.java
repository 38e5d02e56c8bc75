// Stand-in for the dumpling (money game) module's user bean: the user who signed in through the module,
// handed to Dumpling_GetMoneyReceiver's login observer.
package com.sinoglobal.dumping.bean;

import java.io.Serializable;

public class Dumpling_UserInfoVo implements Serializable {

    private String id;
    private String userName;
    private String nickname;
    private String realName;
    private String pwd;
    private String phone;
    private String sex;
    private String birthday;
    private String presentAddress;
    private String channel;
    private String src;
    private String status;
    private String type;
    private String createDate;
    private String lastLoginDate;
    private String lastLeaveDate;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRealName() {
        return realName;
    }

    public String getPwd() {
        return pwd;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getPresentAddress() {
        return presentAddress;
    }

    public String getChannel() {
        return channel;
    }

    public String getSrc() {
        return src;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public String getLastLeaveDate() {
        return lastLeaveDate;
    }
}
