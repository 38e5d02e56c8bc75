/*
 * Abstract base whose subclasses implement one hook that takes no arguments.
 */
package com.dradatro.runjy.view.play.setting;

public abstract class VideoPlaySetting {
    /**
     * 设置播放视频的内容比例，根据原比例，填充、拉伸等
     *
     */
    public abstract void videoType();
}
