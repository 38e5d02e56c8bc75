package com.dradatro.runjy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.*;

import com.dradatro.runjy.activity.order.drawback.*;
import com.dradatro.runjy.view.BaseTopBar;

import org.junit.Test;
import java.util.*;

/** J24 refund request rules, J25 the refund timeline, J26 the codes list and sending codes. */
public class RefundsTest extends AppTestCase {

    /** A paid order: two codes of 35 yuan. */
    private static int paidOrder() throws Exception {
        signIn();
        int id = order(4, 2);
        server.markPaid(id);
        return id;
    }

    /** The order's codes as the stand-in's order detail lists them. */
    private static com.google.gson.JsonArray codes(int orderId) throws Exception {
        return ws("orderDetail", "{\"orders_id\":" + orderId + "}").getAsJsonObject("recdata").getAsJsonArray("orderCoupons");
    }

    private static int refund(int orderId) throws Exception {
        String codes = "";
        for (com.google.gson.JsonElement c : codes(orderId)) {
            codes += (codes.isEmpty() ? "" : ",") + c.getAsJsonObject().get("id").getAsInt();
        }
        return ws("addTuiCoupon", "{\"orders_id\":" + orderId + ",\"orderCoupons_id\":\"" + codes
                + "\",\"tuiyy\":\"1\",\"qtyy\":\"\"}").getAsJsonObject("recdata").get("tuiid").getAsInt();
    }

    @Test
    public void aRequestNeedsCodesAReasonAndAFittingNote() throws Exception {
        int id = paidOrder();
        final DrawbackApplicationActivity apply = start(DrawbackApplicationActivity.class,
                with(DrawbackApplicationActivity.class, "orderId", id));
        final ListView codes = (ListView) apply.findViewById(R.id.lv_order_coupon_code);
        waitFor("codes", () -> codes.getAdapter().getCount() == 2);
        assertTrue(texts(apply).containsAll(Arrays.asList("70.00元", "原路退回    支付宝账户", "(3-7个工作日内退回)")));
        View submit = apply.findViewById(R.id.bt_drawback_application);
        EditText note = (EditText) apply.findViewById(R.id.et_edition);

        submit.performClick();
        assertTrue(dialogText().contains("请选择退款原因"));
        ((ListView) apply.findViewById(R.id.lv_drawback_reason)).performItemClick(null, 4, 4);
        note.setText("不想要了");
        submit.performClick();
        assertTrue(dialogText().contains("退款说明至少15个字"));
        note.setText(new String(new char[101]).replace('\0', '退'));
        submit.performClick();
        assertEquals("你的吐槽不得多于100字哦", toast());
        for (int i = 0; i < 2; i++) {
            codes.getAdapter().getView(i, null, codes).findViewById(R.id.cb_checked_choose).performClick();
        }
        assertEquals("0元", ((TextView) apply.findViewById(R.id.tv_drawback_total_price)).getText().toString());
        note.setText("");
        submit.performClick();
        assertTrue(dialogText().contains("请选择要退款的券码"));
        assertEquals(null, shadowOf(apply).getNextStartedActivity());
    }

    @Test
    public void aTappedCodeRowStaysUntickedWhenTheListBindsAgain() throws Exception {
        int id = paidOrder();
        DrawbackApplicationActivity apply = start(DrawbackApplicationActivity.class,
                with(DrawbackApplicationActivity.class, "orderId", id));
        final ListView codes = (ListView) apply.findViewById(R.id.lv_order_coupon_code);
        final TextView total = (TextView) apply.findViewById(R.id.tv_drawback_total_price);
        waitFor("codes preselected", () -> "70.00元".equals(total.getText().toString()));
        row(codes, 0).findViewById(R.id.rl_drawback_root_view).performClick();
        assertEquals("35.00元", total.getText().toString());
        ((BaseAdapter) codes.getAdapter()).notifyDataSetChanged(); // binds the rows it made again
        assertFalse(((CheckBox) row(codes, 0).findViewById(R.id.cb_checked_choose)).isChecked());
        assertTrue(((CheckBox) row(codes, 1).findViewById(R.id.cb_checked_choose)).isChecked());

        ((ListView) apply.findViewById(R.id.lv_drawback_reason)).performItemClick(null, 1, 1);
        apply.findViewById(R.id.bt_drawback_application).performClick();
        waitFor("sent", apply::isFinishing);
        String left = "";
        for (com.google.gson.JsonElement c : codes(id)) {
            left += c.getAsJsonObject().get("coupons_status").getAsInt();
        }
        assertEquals("23", left); // the first code still unused, the second refunding
    }

    private static List<String> timeline(int tuiId) throws Exception {
        final DrawbackDetailsActivity d = start(DrawbackDetailsActivity.class,
                with(DrawbackDetailsActivity.class, "tuiId", tuiId));
        waitFor("loaded", () -> texts(d).contains("70元"));
        return texts(d);
    }

    @Test
    public void theTimelineFollowsTheRefundToItsEndOrRefusal() throws Exception {
        int tui = refund(paidOrder());
        List<String> t = timeline(tui);
        assertTrue(t.contains("审核中") && !t.contains("退款处理中") && !t.contains("退款成功"));
        server.advanceRefund(tui);
        t = timeline(tui);
        assertTrue(t.contains("退款处理中") && !t.contains("退款成功") && !t.contains("退款中"));
        server.advanceRefund(tui);
        t = timeline(tui);
        assertTrue(t.contains("退款中") && t.contains("退款处理中"));
        server.advanceRefund(tui);
        t = timeline(tui);
        assertTrue(t.contains("退款成功") && !t.contains("退款中"));

        int refused = refund(paidOrder());
        server.rejectRefund(refused, "券码已核销");
        t = timeline(refused);
        assertTrue(t.contains("审核未通过     券码已核销") && !t.contains("退款处理中"));

        DrawbackDetailsActivity d = start(DrawbackDetailsActivity.class,
                with(DrawbackDetailsActivity.class, "tuiId", refused));
        d.findViewById(R.id.rl_drawback_help).performClick();
        assertEquals(6, shadowOf(d).getNextStartedActivity().getIntExtra("typeid", -1)); // WebActivity
    }

    @Test
    public void theCodesListAndSendingCodesShowTheirOrder() throws Exception {
        final CouponListActivity list = start(CouponListActivity.class);
        final ListView codes = (ListView) list.findViewById(R.id.listview_coupon);
        waitFor("codes", () -> codes.getAdapter() != null && codes.getAdapter().getCount() == 3);
        assertTrue(texts(codes.getAdapter().getView(0, null, codes)).containsAll(Arrays.asList("老济源烩面馆", "单人烩面")));
        ((BaseTopBar) list.findViewById(R.id.btb_top)).getTopRight().performClick();
        assertEquals(ShareFriendActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        final ShareFriendActivity share = start(ShareFriendActivity.class);
        final ListView toSend = (ListView) share.findViewById(R.id.lv_coupon_codes);
        waitFor("codes", () -> toSend.getAdapter() != null && toSend.getAdapter().getCount() == 3);
        assertTrue(texts(share).containsAll(Arrays.asList("店名:\t老济源烩面馆", "电话:\t03916600001")));
        share.findViewById(R.id.btn_send2friend).performClick();
        assertEquals("请选择要发送的优惠码", toast());
        toSend.getAdapter().getView(1, null, toSend).findViewById(R.id.ll_rootview).performClick();
        share.findViewById(R.id.btn_send2friend).performClick();
        assertTrue(toast().startsWith("优惠码:1008611"));
        assertEquals(View.VISIBLE, share.findViewById(R.id.ll_share_mask).getVisibility());
    }
}
