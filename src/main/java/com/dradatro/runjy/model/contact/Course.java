/*
 * Course video record that is both parsed from responses and stored in the ORMLite table
 * course_video_info. Only @DatabaseField fields are persisted, with video_id as the primary key.
 * merge refreshes a cached copy from a newer one with the same id, getByteSize estimates memory
 * use, and equality and hashing use only video_id.
 */
package com.dradatro.runjy.model.contact;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "course_video_info")
public class Course extends ContractBase  {
  /**
   * share_url : shareUrl share_content : share
   */
  public String share_url;
  public String share_content;
  public Teacher teacher;
  @DatabaseField
  public String teacher_name;
  @DatabaseField
  public String video_subject;
  @DatabaseField
  public String video_description;
  /**
   * Stored as a foreign reference; foreignAutoRefresh loads the full ImageInfo row when a Course
   * is queried.
   */
  @DatabaseField(foreign = true, foreignAutoRefresh = true)
  public ImageInfo video_cover;
  /**
   * Not annotated, so watch_progress, like the other unannotated flags, is not stored in the
   * table.
   */
  public int watch_progress;
  @DatabaseField
  public float video_rate;
  @Expose
  @DatabaseField
  public int subject_id;
  /**
   * video_id : id
   */
  @DatabaseField(id = true)
  public int video_id;
  @DatabaseField
  public String video_title;
  @DatabaseField
  public int video_price;
  public int video_duration;
  @DatabaseField
  public int watcher_count;
  public boolean collect;
  public boolean watched;
  /** 视频是否已购买 */
  public boolean bought;
  /** 用户私信是否购买 */
  public boolean chat_bought;
  /** 视频私信价格 */
  public int chat_price;
  /** 是否已顶 */
  public boolean praised;
  /** 是否已踩 */
  public boolean criticaled;
  /** 是否已测试 */
  public boolean tested;
  /** 是否已有点评 */
  public boolean marked;

  @DatabaseField
  private String realVideoId;

  public String getRealVideoId() {
    return realVideoId;
  }

  public void setRealVideoId(String realVideoId) {
    this.realVideoId = realVideoId;
  }
  public void merge(Course course) {
    // Only a copy with the same video_id is merged; teacher_name, subject_id, video_price,
    // realVideoId and cellingOver are not copied.
    if (course == null || course.video_id != video_id) {
      return;
    }
    chat_price = course.chat_price;
    share_content = course.share_content;
    share_url = course.share_url;
    teacher = course.teacher;
    video_cover = course.video_cover;
    video_description = course.video_description;
    watch_progress = course.watch_progress;
    video_duration = course.video_duration;
    video_rate = course.video_rate;
    video_subject = course.video_subject;
    video_title = course.video_title;
    watcher_count = course.watcher_count;
    collect = course.collect;
    watched = course.watched;
    bought = course.bought;
    praised = course.praised;
    criticaled = course.criticaled;
    chat_bought = course.chat_bought;
    tested = course.tested;
    marked = course.marked;
  }

  @Override
  public String toString() {
    return "Course [video_id=" + video_id + ", video_title="
        + video_title + "]" + super.toString();
  }

  public int getByteSize() {
    int byteLen = 0;
    // A fixed 224 bytes for field overhead, plus the default-charset byte counts of the strings
    // and the nested sizes; e.g. with only share_content "ab" set, the result is 226.
    int len = 224;
    //share_url: shareUrl  share_content: share  teacher: .. teacher_name: ..  ==> 224
    byteLen += len;
    byteLen += share_content == null ? 0 : share_content.getBytes().length;

    byteLen += teacher == null ? 0 : teacher.getByteSize();
    byteLen += teacher_name == null ? 0 : teacher_name.getBytes().length;

    byteLen += video_cover == null ? 0 : video_cover.getByteSize();
    byteLen += video_description == null ? 0 : video_description.getBytes().length;

    byteLen += video_subject == null ? 0 : video_subject.getBytes().length;
    return byteLen;
  }

  public boolean cellingOver = false;

  @Override
  public int hashCode() {
    // Consistent with equals, so hash-based sets keep one entry per video_id.
    return video_id;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    // Subclass instances with the same video_id compare equal too.
    if (o == null || !(o instanceof Course)) {
      return false;
    }

    Course obj = (Course)o;
    return video_id == obj.video_id;
  }

}
