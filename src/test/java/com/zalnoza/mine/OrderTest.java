/*
 * Drives the order screens against the server: the four order lists, the review path from list to
 * detail to review, and cancel and pay on the unpaid list. A result is passed back by hand. The
 * started intent is captured, the child screen is built from it, and its result code and intent
 * are then handed to the parent with receiveResult. This is done in the same order as the screens
 * were opened. The second test creates its own orders under a fresh number, so its list starts
 * with exactly the two it made.
 */
package com.zalnoza.mine;

import static com.zalnoza.AppTesting.call;
import static com.zalnoza.AppTesting.login;
import static com.zalnoza.AppTesting.takePhoto;
import static com.zalnoza.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalnoza.R;
import com.zalnoza.entity.Order;
import com.zalnoza.entity.Project;
import com.zalnoza.main.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /** The order list of this type (0 to pay, 1 to go, 2 to review, 3 done) once its first page is in. */
    private static OrderListActivity openList(int type, final int rows) throws Exception {
        // The "type" extra chooses which of the four lists the activity loads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("type", type);
        final OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class, intent).setup().get();
        // Waits for both the data and the rendered rows, so getChildAt on the ListView is not null
        // for the first rows rows.
        waitFor(() -> a.list.size() == rows && ((ListView) a.findViewById(R.id.listview)).getChildCount() >= rows);
        return a;
    }

    /**
     * Reads the text of the TextView with this id under the given view.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void orderTypesAndReviewThroughTheDetail() throws Exception {
        // Logs in as the seeded user, who has one order in each state, so every list should open
        // with one row.
        login(RuntimeEnvironment.getApplication(), "13800000001");   // seeded: one order in each state
        String[] titles = {"待付款订单", "未出行订单", "待评价订单", "已完成订单"};
        String[] goods = {"亲子定向越野", "奥森公园亲子自然课", "小小科学家:水火箭", "颐和园研学半日游"};
        OrderListActivity list = null;
        for (int type = 0; type < 4; type++) {
            OrderListActivity shown = openList(type, 1);
            View row = ((ListView) shown.findViewById(R.id.listview)).getChildAt(0);
            assertEquals(titles[type], text(shown.getWindow().getDecorView(), R.id.title));
            assertEquals(goods[type], text(row, R.id.tvText));
            // The lv02 row part is shown only on the list of orders to pay. Every other list hides
            // it with GONE.
            assertEquals(type == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.lv02).getVisibility());
            // Keeps the list of orders to review (type 2) for the review path below. The other
            // lists are only checked.
            list = type == 2 ? shown : list;
        }

        // to review: the row opens the detail, whose review button opens the review screen
        ListView lv = (ListView) list.findViewById(R.id.listview);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // Captured for its request intent, which the list's result is later matched against.
        ShadowActivity.IntentForResult toDetail = shadowOf(list).getNextStartedActivityForResult();
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, toDetail.intent).setup().get();
        assertEquals("待评价", text(detail.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lvComment).getVisibility());
        // Clears the earlier started activities, so the next one read is the one the lvToActivity
        // click starts.
        shadowOf(detail).clearNextStartedActivities();
        detail.findViewById(R.id.lvToActivity).performClick();
        // The click may start the activity only later, so the test waits until one is recorded.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Project project = (Project) shadowOf(detail).getNextStartedActivity().getSerializableExtra("project");
        // The order's project carries the page URL of activity id 2.
        assertEquals("https://api.app.example/h5/activity.html?id=2", project.getUrlInfo());
        detail.findViewById(R.id.lvComment).performClick();
        ShadowActivity.IntentForResult toComment = shadowOf(detail).getNextStartedActivityForResult();
        final CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, toComment.intent).setup().get();

        // Submitting before a photo is chosen must be refused with a toast and must not finish the
        // screen.
        comment.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请选择一张图片", ShadowToast.getTextOfLatestToast());
        takePhoto(comment, comment.findViewById(R.id.rlGraph));
        assertEquals(View.VISIBLE, comment.findViewById(R.id.ivPhoto).getVisibility());
        ((EditText) comment.findViewById(R.id.editText)).setText("孩子玩得很开心");
        comment.findViewById(R.id.btnSubmit).performClick();
        // Submitting with a photo and text goes to the server. The screen finishes only after
        // that, with result code 138.
        waitFor(comment::isFinishing);
        assertEquals(138, shadowOf(comment).getResultCode());

        // The review's result reaches the detail, which sets the same code 138 as its own result.
        shadowOf(detail).receiveResult(toComment.intent, 138, shadowOf(comment).getResultIntent());
        assertEquals(138, shadowOf(detail).getResultCode());
        // When 138 comes back from the detail, the list is emptied and finishes. It is also the
        // first recorded broadcast, "comment_finish".
        shadowOf(list).receiveResult(toDetail.intent, 138, shadowOf(detail).getResultIntent());
        assertEquals(0, list.list.size());
        assertTrue(list.isFinishing());
        assertEquals("comment_finish", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        // The server now lists the reviewed order among complete orders.
        assertTrue(call("order/lists?is_complete=1", null).contains("小小科学家:水火箭"));
    }

    @Test
    public void cancelAndPayFromTheListOfOrdersToPay() throws Exception {
        // A number of its own, so the list of orders to pay holds only the orders made below.
        login(RuntimeEnvironment.getApplication(), "13900000704");
        for (int i = 0; i < 2; i++) {
            // Creates two identical unpaid orders, giving the list exactly two rows.
            call("order/create", "activity_id=4&time_id=5&adult_num=1&contact=赵六&mobile=13900000704");
        }
        OrderListActivity list = openList(0, 2);
        ListView lv = (ListView) list.findViewById(R.id.listview);

        // Paying from the second row must hand PayActivity that row's order, matched by order
        // number.
        lv.getChildAt(1).findViewById(R.id.lvPay).performClick();
        Intent pay = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(list.list.get(1).getOrderSn(), ((Order) pay.getSerializableExtra("order")).getOrderSn());

        lv.getChildAt(0).findViewById(R.id.lvCancel).performClick();
        // Cancelling asks for confirmation first. Only the positive button sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final OrderListActivity a = list;
        waitFor(() -> a.list.size() == 1);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());

        // cancelled meanwhile elsewhere: the server's reason is shown and the row stays
        String sn = list.list.get(0).getOrderSn();
        // Cancels the order directly on the server, and reply code 0 confirms it. The screen still
        // shows the row.
        assertEquals(0, JSON.parseObject(call("order/cancel", "sn=" + sn)).getIntValue("code"));
        lv.getChildAt(0).findViewById(R.id.lvCancel).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server refuses the second cancel, and its message is shown as a toast.
        waitFor(() -> "订单不可取消".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused cancel the row is kept, so the list still holds one order.
        assertEquals(1, list.list.size());
    }
}
