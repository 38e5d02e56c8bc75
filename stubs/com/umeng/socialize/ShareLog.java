// Stand-in for the Umeng social SDK's sharing: nothing is sent to any platform here; each share the
// app hands over is kept in this list so that a run (or a test) can read what would have been shared.
package com.umeng.socialize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

        @Override
        public String toString() {
            return platform + ": " + title + " / " + content + " / " + image + " / " + url;
        }
    }

    private static final List<Share> shares = new ArrayList<Share>();

    /** Records a share to the given platform (e.g. "weixin", "weixin_circle", "qq", "sina"). */
    public static synchronized void record(String platform, String title, String content, String image, String url) {
        shares.add(new Share(platform, title, content, image, url));
    }

    /** Every share recorded so far, oldest first. */
    public static synchronized List<Share> getShares() {
        return Collections.unmodifiableList(new ArrayList<Share>(shares));
    }

    /** The latest share, or null when nothing has been shared. */
    public static synchronized Share getLastShare() {
        return shares.isEmpty() ? null : shares.get(shares.size() - 1);
    }

    public static synchronized void clear() {
        shares.clear();
    }
}
