/*
 * Holds values that one screen sets and a later screen reads, in a single eagerly created instance
 * that every caller gets from getInstance. Each field is a plain slot with a getter and setter.
 * Nothing here checks or synchronises these values. Nothing here clears them either, so a value
 * stays until a caller overwrites it. The stored references include a Bitmap and a
 * CustomDrawerLayout, which stay reachable for as long as this instance holds them.
 */
package com.dradatro.runjy.model;

import android.graphics.Bitmap;

import com.dradatro.runjy.model.contact.Course;
import com.dradatro.runjy.model.contact.Subject;
import com.dradatro.runjy.model.contact.Teacher;
import com.dradatro.runjy.view.shared.CustomDrawerLayout;

/**
 * 跨页面传递的数据
 */
public class GlobalData {

  /**
   * Built when the class is initialised, so getInstance never returns null and needs no lazy
   * check.
   */
  private static GlobalData sInstance = new GlobalData();
  /**
   * Starts false, like the other boolean flags, until a caller sets it.
   */
  private boolean isRestartTest;
  private Course selectedCourse;
  /**
   * Position value handed between screens; it reads 0 until a caller sets it.
   */
  private int currentPostion;
  /**
   * Companion to currentPostion; it also defaults to 0.
   */
  private int duration;

  private String selectedVideoId;//选中的视频ID
  private String registerPhoneNumber;//注册的手机号
  private String modifyNikeName; // 修改后的昵称
  private String modifySchool; // 修改后的学校
  private Course downloadCourse; // 下载的课程对象
  private String imageUrl; // 分享的图片地址
  private Bitmap sharedBitmap; // 分享的图片文件
  private Subject selectedSubject; // 选择的科目

  /**
   * Stays true for the rest of the process once set, because no code here sets it back to false.
   */
  private boolean isShowedNonWifiTip; // 是否已经显示过非wifi播放提示
  /**
   * Kept apart from isShowedNonWifiTip, so the download tip and the playback tip are tracked
   * independently.
   */
  private boolean isShowedNonWifiTipForDownload; // 是否已经显示过非wifi下载提示

  private String selectedProvince; // 选择的省
  private String selectedCity; //选择的市
  private String selectedDistrict; // 选择的地区
  private String selectedSchool; // 选择的学校

  /**
   * Plain int with 0 as its default; this class gives the number no meaning of its own.
   */
  private int currentSelectType; // 当前选择的类型

  private String vid; // 传入的相关资源的id
  private Teacher selectedTeacher;

  /**
   * Private, so sInstance is the only instance.
   */
  private GlobalData() {

  }

  /**
   * Every call returns the same object, so a value set through one caller is what any other caller
   * reads.
   */
  public static GlobalData getInstance() {
    return sInstance;
  }

  public boolean isRestartTest() {
    return isRestartTest;
  }

  public void setRestartTest(boolean isRestartTest) {
    this.isRestartTest = isRestartTest;
  }

  public Course getSelectedCourse() {
    return selectedCourse;
  }

  public void setSelectedCourse(Course selectedCourse) {
    this.selectedCourse = selectedCourse;
  }

  public int getCurrentPostion() {
    return currentPostion;
  }

  public void setCurrentPostion(int currentPostion) {
    this.currentPostion = currentPostion;
  }

  public int getDuration() {
    return duration;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public String getSelectedVideoId() {
    return selectedVideoId;
  }

  public void setSelectedVideoId(String selectedVideoId) {
    this.selectedVideoId = selectedVideoId;
  }

  public String getRegisterPhoneNumber() {
    return registerPhoneNumber;
  }

  public void setRegisterPhoneNumber(String registerPhoneNumber) {
    this.registerPhoneNumber = registerPhoneNumber;
  }

  public String getModifyNikeName() {
    return modifyNikeName;
  }

  public void setModifyNikeName(String modifyNikeName) {
    this.modifyNikeName = modifyNikeName;
  }

  public String getModifySchool() {
    return modifySchool;
  }

  public void setModifySchool(String modifySchool) {
    this.modifySchool = modifySchool;
  }

  public Course getDownloadCourse() {
    return downloadCourse;
  }

  public void setDownloadCourse(Course downloadCourse) {
    this.downloadCourse = downloadCourse;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  /**
   * Keeps the Bitmap reference given to it; it makes no copy.
   */
  public void setSharedBitmap(Bitmap sharedBitmap) {
    this.sharedBitmap = sharedBitmap;
  }

  public Bitmap getSharedBitmap() {
    return this.sharedBitmap;
  }

  public Subject getSelectedSubject() {
    return selectedSubject;
  }

  public void setSelectedSubject(Subject selectedSubject) {
    this.selectedSubject = selectedSubject;
  }

  public boolean isShowedNonWifiTip() {
    return isShowedNonWifiTip;
  }

  public void setShowedNonWifiTip(boolean isShowedNonWifiTip) {
    this.isShowedNonWifiTip = isShowedNonWifiTip;
  }

  public String getSelectedProvince() {
    return selectedProvince;
  }

  public void setSelectedProvince(String selectedProvince) {
    this.selectedProvince = selectedProvince;
  }

  public String getSelectedCity() {
    return selectedCity;
  }

  public void setSelectedCity(String selectedCity) {
    this.selectedCity = selectedCity;
  }

  public String getSelectedDistrict() {
    return selectedDistrict;
  }

  public void setSelectedDistrict(String selectedDistrict) {
    this.selectedDistrict = selectedDistrict;
  }

  public String getSelectedSchool() {
    return selectedSchool;
  }

  public void setSelectedSchool(String selectedSchool) {
    this.selectedSchool = selectedSchool;
  }

  public int getCurrentSelectType() {
    return currentSelectType;
  }

  public void setCurrentSelectType(int currentSelectType) {
    this.currentSelectType = currentSelectType;
  }

  public String getVid() {
    return vid;
  }

  public void setVid(String vid) {
    this.vid = vid;
  }

  public boolean isShowedNonWifiTipForDownload() {
    return isShowedNonWifiTipForDownload;
  }

  public void setShowedNonWifiTipForDownload(boolean isShowedNonWifiTipForDownload) {
    this.isShowedNonWifiTipForDownload = isShowedNonWifiTipForDownload;
  }

  public Teacher getSelectedTeacher() {
    return selectedTeacher;
  }

  public void setSelectedTeacher(Teacher selectedTeacher) {
    this.selectedTeacher = selectedTeacher;
  }

  /**
   * Kept apart from selectedTeacher, so the chatroom flow and the selection flow can each hold a
   * different Teacher.
   */
  private Teacher chatroomTeacher;

  public Teacher getChatroomTeacher() {
    return chatroomTeacher;
  }

  public void setChatroomTeacher(Teacher chatroomTeacher) {
    this.chatroomTeacher = chatroomTeacher;
  }

  private int startType;

  public int getStartType() {
    return startType;
  }

  public void setStartType(int startType) {
    this.startType = startType;
  }

  /**
   * Defaults to false until a caller sets it.
   */
  private boolean isCanQuitChatroom;

  public boolean isCanQuitChatroom() {
    return isCanQuitChatroom;
  }

  public void setCanQuitChatroom(boolean isCanQuitChatroom) {
    this.isCanQuitChatroom = isCanQuitChatroom;
  }

  /**
   * Holds a view reference from the caller for as long as this instance keeps it.
   */
  private CustomDrawerLayout drawerLayout;

  public CustomDrawerLayout getDrawerLayout() {
    return drawerLayout;
  }

  public void setDrawerLayout(CustomDrawerLayout drawerLayout) {
    this.drawerLayout = drawerLayout;
  }
}
