/*
 * Holds a teacher's profile together with pages of their videos and fans, loaded incrementally.
 * The totals video_count and fans_count arrive with the profile, while videos and fans grow
 * through addCourseMore and addFansMore; isHasCourseMore and isHasFansMore compare the two to
 * decide whether another page exists. Both equals and hashCode use teacher_id alone, so copies
 * holding different data still match.
 */
package com.dradatro.runjy.model.contact;

import java.util.List;

/**
 * 老师信息
 *
 */
public class Teacher extends ContractBase {

    public int teacher_id;
    public String teacher_area;

    public int video_count;

    public int video_play_times;

    public String teacher_name;
    public ImageInfo teacher_icon;
    public String teacher_description;
    public int fans_count;
    public int teacher_subject;
    public String teacher_subject_name;
    public boolean followed;
    public int display_fans_count;
    public List<Course> videos;
    public List<UserProfile> fans;

    /**
     * Copies another teacher's fields into this object, sharing its videos and fans lists by
     * reference rather than copying them; a null argument throws NullPointerException.
     */
    public void resetTeacher(Teacher teacher) {
        this.teacher_id = teacher.teacher_id;
        this.teacher_description = teacher.teacher_description;
        this.teacher_icon = teacher.teacher_icon;
        this.teacher_name = teacher.teacher_name;
        this.video_play_times = teacher.video_play_times;
        this.teacher_subject = teacher.teacher_subject;
        this.teacher_area = teacher.teacher_area;
        this.followed = teacher.followed;
        this.video_count = teacher.video_count;
        this.fans_count = teacher.fans_count;
        this.display_fans_count = teacher.display_fans_count;
        this.videos = teacher.videos;
        this.fans = teacher.fans;
    }

    public List<Course> getTeacherCourse() {
        return videos;
    }

    public List<UserProfile> getTeacherFans() {
        return fans;
    }

    public int getTotalFansSize() {
        return fans_count;
    }

    public int getTotalCourseSize() {
        return video_count;
    }

    public int getCurrentFansSize() {
        return fans == null ? 0 : fans.size();
    }

    public int getCurrentCourseSize() {
        return videos == null ? 0 : videos.size();
    }

    /**
     * Ignores a null or empty page. With no local videos the page list is adopted by reference;
     * otherwise each Course is added unless contains, through Course's equals, finds it.
     */
    public void addCourseMore(List<Course> resdata) {
        if (resdata != null && resdata.size() != 0) {
            if (videos == null || videos.size() == 0) {
                videos = resdata;
            } else {
                for (Course curr : resdata) {
                    if (!videos.contains(curr)) {
                        videos.add(curr);
                    }
                }
            }
        }
    }

    /**
     * Same merge as addCourseMore, applied to fans and UserProfile's equals.
     */
    public void addFansMore(List<UserProfile> resdata) {
        if (resdata != null && resdata.size() != 0) {
            if (fans == null || fans.size() == 0) {
                fans = resdata;
            } else {
                for (UserProfile curr : resdata) {
                    if (!fans.contains(curr)) {
                        fans.add(curr);
                    }
                }
            }
        }
    }

    /**
     * True while more videos remain: with video_count 25 and 10 loaded it is true, with 25 loaded
     * it is false, and a count of 0 always gives false.
     */
    public boolean isHasCourseMore() {
        return video_count > 0 && video_count > getCurrentCourseSize();
    }

    public boolean isHasFansMore() {
        return fans_count > 0 && fans_count > getCurrentFansSize();
    }

    @Override
    public boolean equals(Object o) {

        if (this == o)
            return true;
        if (o == null)
            return false;
        if (!(o instanceof Teacher))
            return false;
        final Teacher entity = (Teacher) o;
        return teacher_id == entity.teacher_id;
    }

    @Override
    public int hashCode() {
        return teacher_id;
    }

    @Override
    public String toString() {
        return "Teacher [teacher_id=" + teacher_id + ", teacher_name=" + teacher_name + "]" + super.toString();
    }

    /**
     * Sums the byte lengths of description and name plus the icon's own size, nulls counting 0: a
     * 6-byte name, no description and an icon with a 10-byte url give 6 + 74 = 80.
     */
    public int getByteSize() {
        int result = 0;
        result += teacher_description == null ? 0 : teacher_description.getBytes().length;
        result += teacher_icon == null ? 0 : teacher_icon.getByteSize();
        result += teacher_name == null ? 0 : teacher_name.getBytes().length;

        return result;
    }
}
