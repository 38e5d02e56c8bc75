/*
 * Holds an avatar's url and size; status and localFilePath are transient, so they are left out
 * when the object is serialized.
 */
package com.dradatro.runjy.model.contact;

/**
 * 用户头像信息
 *
 */
public class UserIcon {
    public static final int ICON_STATUS_ERROR = 2;
    public static final int ICON_STATUS_FINISH = 1;
    public String url;
    public int width;
    public int height;
    public transient int status;
    public transient String localFilePath; // 为本地拍照使用
}
