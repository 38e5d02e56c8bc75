/*
 * One playlist entry: either a video with a URL and a cover, or an image ad whose progress is a
 * tick count rather than a media position. Only typeId and imageCurrentPosition have setters, so
 * they are the only fields that change after construction.
 */
package com.dradatro.runjy.model.contact;

/**
 * 每日视频播放列表中的一项：片头广告（typeId 1）或正片（typeId 2）。
 * isVideo 为 false 时按图片广告显示 adImageUrl，播放进度按计时器的次数计，imageDuration 为总次数。
 */
public class YYPlayVideoBean {

	private int id;
	// 视频地址
	private String voidStringUrl;
	// 封面图
	private String imageStringUrl;
	// 图片广告
	private String adImageUrl;
	private String title;
	private int typeId;
	private boolean isVideo;
	private int imageDuration;
	/**
	 * Ticks shown so far, measured against imageDuration. The constructor takes a starting value,
	 * so an entry can resume part way through.
	 */
	private int imageCurrentPosition;

	public YYPlayVideoBean(int id, String voidStringUrl, String imageStringUrl, String adImageUrl, String title,
			int typeId, boolean isVideo, int imageDuration, int imageCurrentPosition) {
		this.id = id;
		this.voidStringUrl = voidStringUrl;
		this.imageStringUrl = imageStringUrl;
		this.adImageUrl = adImageUrl;
		this.title = title;
		this.typeId = typeId;
		this.isVideo = isVideo;
		this.imageDuration = imageDuration;
		this.imageCurrentPosition = imageCurrentPosition;
	}

	public int getId() {
		return id;
	}

	public String getVoidStringUrl() {
		return voidStringUrl;
	}

	public String getImageStringUrl() {
		return imageStringUrl;
	}

	public String getAdImageUrl() {
		return adImageUrl;
	}

	public String getTitle() {
		return title;
	}

	public int getTypeId() {
		return typeId;
	}

	/**
	 * Lets the role of an entry change after construction without rebuilding it.
	 */
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public boolean isVideo() {
		return isVideo;
	}

	public int getImageDuration() {
		return imageDuration;
	}

	public int getImageCurrentPosition() {
		return imageCurrentPosition;
	}

	public void setImageCurrentPosition(int imageCurrentPosition) {
		this.imageCurrentPosition = imageCurrentPosition;
	}
}
