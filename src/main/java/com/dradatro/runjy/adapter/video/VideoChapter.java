package com.dradatro.runjy.adapter.video;

/**
 * 视频里的一个章节锚点：进度条上 time 处的热点，点开显示 title。
 */
public class VideoChapter {

	/** 锚点在视频中的时间，毫秒 */
	public int time;

	/** 锚点的标题 */
	public String title;
}
