/*
 * Event carrying a video's new watch count, together with a teacher id and that teacher's play
 * count.
 */
package com.dradatro.runjy.bean;

public class VideoWatchCountChangedEvent extends BaseEvent {
	public int videoId;
	public int watchCount;
	public int teacherId;
	public int teacherPlayTimes;
	
	public static VideoWatchCountChangedEvent build(int videoId, int watchCount, int teacherId, int teacherPlayTimes) {
		VideoWatchCountChangedEvent result = new VideoWatchCountChangedEvent();
		// The event key is the decimal text of the video id, so videoId 42 gives the key "42" and
		// listeners can match events by video.
		result.eventKey = String.valueOf(videoId);
		result.videoId = videoId;
		result.watchCount = watchCount;
		result.teacherId = teacherId;
		result.teacherPlayTimes = teacherPlayTimes;
		return result;
	}
}
