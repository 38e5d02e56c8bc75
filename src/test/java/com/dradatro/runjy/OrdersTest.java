/*
 * Drives the order screens end to end with Robolectric against the server held in the inherited
 * server field. It covers the my-orders list and its edit-mode delete, the list's reload after
 * recreation, the order detail with its refund flow, and the review form with photo picking and
 * upload. Each test signs in and creates orders first. It then opens screens either by clicking
 * from MainActivity and following the started intent, or by building the activity from that
 * intent. Checks on data the screens load go through waitFor conditions instead of being asserted
 * at once.
 */
package com.dradatro.runjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.dradatro.runjy.activity.main.MainActivity;
import com.dradatro.runjy.activity.order.*;
import com.dradatro.runjy.activity.order.drawback.*;
import com.dradatro.runjy.adapter.coupon.UserOrderListAdapter;
import com.dradatro.runjy.network.UploadImageService;
import com.dradatro.runjy.view.BaseTopBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.*;
import java.util.*;

import javax.imageio.ImageIO;

/** J21 my orders, J22 order detail, J23 review, against the stand-in. */
public class OrdersTest extends AppTestCase {

    /**
     * Looks for the tab fragment whose "fragment_index" argument equals tab and that already has a
     * view. It returns null while that tab has no view yet, which is why every waitFor condition
     * tests for null before calling getCount. When the list has header or footer views, ListView
     * wraps the adapter in HeaderViewListAdapter, so the wrapped one is taken out before the cast.
     */
    private static UserOrderListAdapter rows(UserOrderActivity a, int tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("fragment_index") == tab && f.getView() != null) {
                ListAdapter l = ((ListView) f.getView().findViewById(R.id.userOrder_listview)).getAdapter();
                return (UserOrderListAdapter) (l instanceof HeaderViewListAdapter
                        ? ((HeaderViewListAdapter) l).getWrappedAdapter() : l);
            }
        }
        return null;
    }

    /**
     * Passing null as the recycled view makes the adapter inflate a fresh row on each call, bound
     * to its state at that moment. A view taken before a state change such as edit mode does not
     * show the change, so rows are fetched again afterwards. The LinearLayout only serves as a
     * parent for inflation and is never shown.
     */
    private static View row(UserOrderListAdapter adapter, int position) {
        return adapter.getView(position, null, new LinearLayout(RuntimeEnvironment.getApplication()));
    }

    /**
     * Opens my orders the way a user does: a click on user_coupons on the main screen, then the
     * activity it starts.
     */
    private static UserOrderActivity myOrders() throws Exception {
        MainActivity main = launchMain();
        main.findViewById(R.id.user_coupons).performClick();
        return (UserOrderActivity) follow(main);
    }

    @Test
    public void myOrdersShowEachStatusAndDeleteTheChecked() throws Exception {
        signIn();
        int unpaid = order(3, 1);
        int paid = order(4, 2);
        server.markPaid(paid);
        order(5, 1); // free: paid at once, not refundable
        final UserOrderActivity orders = myOrders();
        // The list is expected newest first: position 0 is the free order, 1 the paid one and 2
        // the unpaid one, and the assertions below rely on that order.
        waitFor("three orders", () -> rows(orders, 0) != null && rows(orders, 0).getCount() == 3);
        UserOrderListAdapter adapter = rows(orders, 0);

        assertEquals(View.VISIBLE, row(adapter, 0).findViewById(R.id.iv_is_back).getVisibility());
        View unused = row(adapter, 1);
        // The paid row's texts in order: place, ticket kind, total with quantity, the not-yet-used
        // state and the refund button.
        assertEquals(Arrays.asList("济源星光影城", "2D电影票", "总价：￥70 数量：2", "未消费", "退款"), texts(unused));
        View toPay = row(adapter, 2);
        TextView state = (TextView) toPay.findViewById(R.id.tv_item_order_state);
        assertEquals("未付款", state.getText().toString());
        // The unpaid state is told apart by both its text and its own text colour.
        assertEquals(Color.parseColor("#350E48"), state.getCurrentTextColor());

        toPay.findViewById(R.id.tv_item_red_btn).performClick();
        // Paying passes orderId as a String extra, while opening the detail below passes it as an
        // int extra; changing the type on either side breaks the matching assertion.
        assertEquals(String.valueOf(unpaid), nextStarted(orders).getStringExtra("orderId"));
        unused.findViewById(R.id.item_order_content).performClick();
        assertEquals(paid, nextStarted(orders).getIntExtra("orderId", -1));
        unused.findViewById(R.id.tv_item_red_btn).performClick();
        assertEquals(DrawbackApplicationActivity.class.getName(), nextStarted(orders).getComponent().getClassName());

        // Edit mode: rows that cannot go are masked.
        orders.mBaseTopBar.getTopRight().performClick();
        // row(adapter, 1) is built again here because the earlier view predates edit mode; the
        // paid order is masked, the unpaid one is not.
        assertEquals(View.VISIBLE, row(adapter, 1).findViewById(R.id.view_mask).getVisibility());
        View deletable = row(adapter, 2);
        assertEquals(View.GONE, deletable.findViewById(R.id.view_mask).getVisibility());
        View delete = orders.findViewById(R.id.btn_delete);
        // With nothing checked, delete only shows the "choose orders to delete" toast.
        delete.performClick();
        assertEquals("请选择要删除的订单", toast());
        // In edit mode a tap on the row's content checks its box.
        deletable.findViewById(R.id.item_order_content).performClick();
        assertTrue(((CheckBox) deletable.findViewById(R.id.cb_item_order_delete)).isChecked());
        delete.performClick();
        // Deleting reloads the list from the server: 3 orders less the deleted one leaves 2.
        waitFor("reloaded without it", () -> rows(orders, 0).getCount() == 2);
        assertFalse(server.markPaid(unpaid)); // cancelled
    }

    @Test
    public void myOrdersLoadAgainWhenTheSystemRecreatesTheScreen() throws Exception {
        signIn();
        order(3, 1);
        MainActivity main = launchMain();
        main.findViewById(R.id.user_coupons).performClick();
        // Building the activity from the started intent gives a controller that recreate can
        // drive.
        final ActivityController<UserOrderActivity> c = Robolectric.buildActivity(UserOrderActivity.class,
                nextStarted(main)).setup();
        waitFor("order", () -> rows(c.get(), 0) != null && rows(c.get(), 0).getCount() == 1);
        c.recreate(); // e.g. a rotation: the tabs come back through their empty constructor
        // c.get() is read inside the condition because recreate replaces the activity instance,
        // and the new tab fragments must load the order again.
        waitFor("order again", () -> rows(c.get(), 0) != null && rows(c.get(), 0).getCount() == 1);
    }

    @Test
    public void orderDetailGroupsCodesByRefundAndDials() throws Exception {
        signIn();
        int id = order(4, 2);
        server.markPaid(id, "2");
        ActivityController<OrderDetailsActivity> c = Robolectric.buildActivity(OrderDetailsActivity.class,
                with(OrderDetailsActivity.class, "orderId", id)).setup();
        final OrderDetailsActivity detail = c.get();
        final LinearLayout groups = (LinearLayout) detail.findViewById(R.id.ll_coupon_list);
        // Both codes of this order sit in one group while neither is being refunded.
        waitFor("codes", () -> groups.getChildCount() == 1);
        // The screen's texts include the product, a masked phone number, the payment method, the
        // amount and the refund button.
        assertTrue(texts(detail).containsAll(Arrays.asList("2D电影票", "138****8000", "微信支付", "70", "申请退款")));
        assertEquals(2, ((ViewGroup) groups.getChildAt(0).findViewById(R.id.ll_coupons)).getChildCount());

        detail.findViewById(R.id.iv_call_up).performClick();
        // The dial icon starts an intent whose data is a tel: URI.
        assertEquals("tel:03916600003", nextStarted(detail).getDataString());

        // J24: a refund of one code; back on the detail, two groups.
        groups.getChildAt(0).findViewById(R.id.tv_drawback_application).performClick();
        final DrawbackApplicationActivity apply = (DrawbackApplicationActivity) follow(detail);
        final TextView total = (TextView) apply.findViewById(R.id.tv_drawback_total_price);
        // The application opens with every code selected, so the total starts at 70.00; it waits
        // because the codes load first.
        waitFor("codes preselected", () -> "70.00元".equals(total.getText().toString()));
        ListView codes = (ListView) apply.findViewById(R.id.lv_order_coupon_code);
        // Tapping the first code deselects it: 70.00 for two codes less one code's 35.00 leaves
        // 35.00.
        codes.getAdapter().getView(0, null, codes).findViewById(R.id.rl_drawback_root_view).performClick();
        assertEquals("35.00元", total.getText().toString());
        ((ListView) apply.findViewById(R.id.lv_drawback_reason)).performItemClick(null, 1, 1);
        apply.findViewById(R.id.bt_drawback_application).performClick();
        // Sending finishes the application and opens the refund's detail, which shows the 35
        // refunded and the under-review state.
        waitFor("sent", apply::isFinishing);
        final DrawbackDetailsActivity refund = (DrawbackDetailsActivity) follow(apply);
        waitFor("refund shown", () -> texts(refund).containsAll(Arrays.asList("35元", "审核中")));

        // Pausing and resuming the detail reloads it; the code under refund now forms its own
        // group, so there are two.
        c.pause().resume();
        waitFor("two groups", () -> groups.getChildCount() == 2);
        View refunding = groups.getChildAt(1);
        // The second group shows the refunding state and no longer offers a refund.
        assertTrue(texts(refunding).contains("退款中") && !texts(refunding).contains("申请退款"));
        refunding.findViewById(R.id.ll_drawback_detail).performClick();
        assertEquals(DrawbackDetailsActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    /**
     * Writes a black 40×30 RGB PNG into the app's cache directory through the JVM's ImageIO and
     * returns its absolute path, ready to hand back as a picked photo.
     */
    private static String writePng(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getAbsolutePath();
    }

    @Test
    public void aReviewNeedsStarsTagsAndTextThenSendsItsPhotos() throws Exception {
        signIn();
        int id = order(3, 1);
        // Paid and then used, so the row's red button leads to the review form.
        server.markPaid(id);
        server.markUsed(id);
        final UserOrderActivity orders = myOrders();
        waitFor("order", () -> rows(orders, 0) != null && rows(orders, 0).getCount() == 1);
        row(rows(orders, 0), 0).findViewById(R.id.tv_item_red_btn).performClick();
        ActivityController<UserOrderCommentActivity> c = Robolectric.buildActivity(UserOrderCommentActivity.class, nextStarted(orders)).setup();
        final UserOrderCommentActivity review = c.get();
        final ViewGroup tagBox = (ViewGroup) review.findViewById(R.id.comment_tag_layout);
        // One tag group is expected once the tags load.
        waitFor("tags", () -> tagBox.getChildCount() == 1);
        View release = review.findViewById(R.id.btn_release);
        EditText text = (EditText) review.findViewById(R.id.comment_et);

        // The checks run in a fixed order: score, then tags with text, then minimum length, then
        // maximum length. Each step below meets one check, so the next message appears.
        release.performClick();
        assertEquals("请去给商户打分", toast());
        ((ViewGroup) review.findViewById(R.id.comment_star_1)).getChildAt(3).performClick();
        assertEquals("很满意", ((TextView) review.findViewById(R.id.comment_star_desc_1)).getText().toString());
        release.performClick();
        assertEquals("请选择商户标签 和 填写评价", toast());
        ViewGroup tags = (ViewGroup) tagBox.getChildAt(0);
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        // This text is 13 characters even with its spaces, under the 15-character minimum either
        // way.
        text.setText("  好吃不贵，还会再来  ");
        release.performClick();
        assertEquals("评论最少15个字", toast());
        // 200 repeats of one character bring up the maximum-length message.
        text.setText(new String(new char[200]).replace('\0', '好'));
        release.performClick();
        assertEquals("评论最多200个字哦~，得为您流量考虑呢~", toast());
        // This text has 20 characters, within both limits, and is the one sent.
        text.setText("烩面筋道，汤头浓郁，分量也足，下次还来。");

        // Two photos picked; the preview deletes the first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AdapterView<?> grid = (AdapterView<?>) review.findViewById(R.id.noScrollGridview);
        // On the grid with no photos, position 0 starts the picker; its result carries the chosen
        // paths under select_result.
        grid.performItemClick(null, 0, 0);
        Intent pick = nextStarted(review);
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(writePng("a.png"));
        String kept = writePng("b.png");
        paths.add(kept);
        shadowOf(review).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        // Two photos plus one more cell make 3.
        assertEquals(3, grid.getAdapter().getCount());
        // With photos present, position 0 opens the first photo in PhotoActivity, whose top-right
        // button asks to delete it.
        grid.performItemClick(null, 0, 0);
        PhotoActivity photo = (PhotoActivity) follow(review);
        ((BaseTopBar) photo.findViewById(R.id.btb_top)).getTopRight().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(photo.isFinishing());
        c.pause().resume();
        // After resuming, the grid holds one photo plus the extra cell.
        assertEquals(2, grid.getAdapter().getCount());

        // No answer: the loading dialog closes.
        System.setProperty("runjy.server", "http://127.0.0.1:1");
        // With runjy.server pointed at port 1 on loopback, where nothing listens, this send fails;
        // the property is then set back to server.baseUrl() so the last send reaches the server.
        release.performClick();
        waitFor("failed", () -> "评论失败！网络连接异常,请稍后再试。".equals(toast()));
        // The latest dialog is the loading dialog shown during the send, and it must be closed
        // after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        System.setProperty("runjy.server", server.baseUrl());

        release.performClick();
        waitFor("sent", review::isFinishing);
        // Robolectric only records started services, so the upload service is built and its
        // onStartCommand called by hand with the recorded intent.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Only b.png remains, since the preview deleted a.png.
        assertEquals(Arrays.asList(kept), upload.getStringArrayListExtra("uploadImage"));
        String plid = upload.getStringExtra("plid");
        final UploadImageService service = Robolectric.buildService(UploadImageService.class, upload).create().get();
        service.onStartCommand(upload, 0, 1);
        waitFor("uploaded", () -> shadowOf(service).isStoppedBySelf());
        // The uploaded photo is expected under the review's plid plus one, and fetching it must
        // answer 200.
        URL img = new URL(server.baseUrl() + "/photo/" + (Integer.parseInt(plid) + 1));
        assertEquals(200, ((HttpURLConnection) img.openConnection()).getResponseCode());
    }

    @Test
    public void aReviewOfAnOrderTheServerDoesNotKnowShowsTheErrorView() throws Exception {
        signIn();
        // 9999 is an order id the server does not know, so the form shows its load-failed,
        // tap-to-retry view.
        final UserOrderCommentActivity none = start(UserOrderCommentActivity.class,
                with(UserOrderCommentActivity.class, "ordersId", 9999));
        waitFor("error view", () -> texts(none).contains("加载失败，点击重试"));
    }
}
