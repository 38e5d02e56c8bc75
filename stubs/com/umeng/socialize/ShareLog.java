// Stand-in for the Umeng social SDK's sharing: nothing is sent to any platform here; the latest share the
// app hands over is kept so that a run (or a test) can read what would have been shared.
package com.umeng.socialize;

public class ShareLog {

    /** One share as the app handed it over. */
    public static class Share {
        public final String platform;
        public final String title;
        public final String content;
        public final String image;
        public final String url;

        Share(String platform, String title, String content, String image, String url) {
            this.platform = platform;
            this.title = title;
            this.content = content;
            this.image = image;
            this.url = url;
        }
    }

    private static Share lastShare;

    /** Records a share to the given platform (e.g. "weixin", "weixin_circle", "qq", "sina"). */
    public static synchronized void record(String platform, String title, String content, String image, String url) {
        lastShare = new Share(platform, title, content, image, url);
    }

    /** The latest share, or null when nothing has been shared. */
    public static synchronized Share getLastShare() {
        return lastShare;
    }

    public static synchronized void clear() {
        lastShare = null;
    }
}
