/*
 * Drives the booking flow under Robolectric: the activity page offers its time slots in a dialog,
 * the chosen slot starts BillActivity, the bill screen turns child and adult counts into a total,
 * takes a voucher from SelectCashvoucherActivity and, once the terms box is ticked, hands an Order
 * to PayActivity. Each screen is built from the intent the screen before it recorded as started,
 * and results are fed back by hand with receiveResult, so the steps only work in this order. Loads
 * that finish later are awaited with waitFor rather than assumed. Two more tests cover the
 * favourite button and the map button on the same page.
 */
package com.zalnoza.main;

import static com.zalnoza.AppTesting.call;
import static com.zalnoza.AppTesting.login;
import static com.zalnoza.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalnoza.AppTesting;
import com.zalnoza.R;
import com.zalnoza.entity.BillTime;
import com.zalnoza.entity.Cashvoucher;
import com.zalnoza.entity.Order;
import com.zalnoza.entity.Project;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The activity page (favourite, map, booking) and the bill screen it books on. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {

    /** The activity page as Home opens it: a Project with only its id and info URL. */
    private static ProjectDetailActivity openPage() {
        // Only the id and info URL are set here, so the slot list, the place and the favourite
        // state that the tests check have to come from the page's own request for activity 1.
        Project project = new Project();
        project.setId("1");
        project.setUrlInfo("https://api.app.example/h5/activity.html?id=1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class).putExtra("project", project);
        // setup() takes the activity through create, start and resume, but data the page requests
        // still arrives later, which is why the callers wait before clicking.
        return Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
    }

    /** The bill screen as the host opens it: seeded activity 1, time slot 1 (or the prices given). */
    private static BillActivity openBill(String childPrice, String adultPrice) {
        // Skips the activity page: the bill screen gets the project and one time slot directly, so
        // the test controls the child and adult prices it adds up.
        Project project = new Project();
        project.setId("1");
        BillTime date = new BillTime();
        date.setId("1");
        date.setTitle("周六上午场");
        date.setDays("1");
        date.setDate("2030-07-13");
        date.setStartTime("09:00");
        date.setEndTime("11:30");
        date.setChildPrice(childPrice);
        date.setAdultPrice(adultPrice);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BillActivity.class);
        intent.putExtra("project", project);
        intent.putExtra("date", date);
        return Robolectric.buildActivity(BillActivity.class, intent).setup().get();
    }

    /**
     * Throws if the id is missing from the layout or the view is not a TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the voucher list the bill screen asked for and waits for its rows. */
    private static SelectCashvoucherActivity openVouchers(Intent intent, final int rows) throws Exception {
        // Checks that the bill screen's intent really targets the voucher list before building
        // that screen from it.
        assertEquals(SelectCashvoucherActivity.class.getName(), intent.getComponent().getClassName());
        final SelectCashvoucherActivity s = Robolectric.buildActivity(SelectCashvoucherActivity.class, intent).setup().get();
        // The voucher rows load after setup, so this polls until the adapter holds the expected
        // number of rows.
        waitFor(() -> ((ListView) s.findViewById(R.id.listview)).getAdapter().getCount() == rows);
        return s;
    }

    @Test
    public void billWithVoucherIsCreatedAndGoesToPayment() throws Exception {
        // Each test signs in under its own number.
        login(RuntimeEnvironment.getApplication(), "13900000702");   // new user: one 10 yuan welcome voucher
        final ProjectDetailActivity page = openPage();
        // waitFor repeats the click until performClick reports that a click listener handled it.
        waitFor(() -> page.findViewById(R.id.btnBill).performClick());   // answers once activity/info is in
        AlertDialog slots = ShadowAlertDialog.getLatestAlertDialog();
        // Row 1 is the second slot; the click on row 0 picks the first slot, whose date and times
        // the bill screen shows below.
        assertEquals("周日全天 2030-07-14", slots.getListView().getAdapter().getItem(1));
        shadowOf(slots).clickOnItem(0);
        // The bill screen is built from the intent the page started for a result after the slot
        // was chosen.
        final BillActivity bill = Robolectric.buildActivity(BillActivity.class, shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("2030-07-13 09:00-11:30", text(bill, R.id.tvDate));
        bill.findViewById(R.id.btnAddAdult).performClick();
        bill.findViewById(R.id.btnAddChild).performClick();
        // Counts start at zero and each add button raises one count by one, so this is one adult
        // plus one child at the first slot's prices.
        assertEquals("156.0", text(bill, R.id.tvMoney));

        // Tapping the voucher row starts the voucher list for a result; the test builds that list
        // from the recorded intent.
        bill.findViewById(R.id.lvSelectCashvoucher).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(bill).getNextStartedActivityForResult();
        SelectCashvoucherActivity s = openVouchers(pick.intent, 1);
        ListView list = (ListView) s.findViewById(R.id.listview);
        // Selects the single voucher row; nothing is returned until Confirm is pressed.
        list.performItemClick(list.getChildAt(0), 0, 0);
        s.findViewById(R.id.btnConfirm).performClick();
        // Confirm finishes the list with result code 5, and that code and the result intent are
        // handed back to the bill screen.
        assertEquals(5, shadowOf(s).getResultCode());
        shadowOf(bill).receiveResult(pick.intent, 5, shadowOf(s).getResultIntent());
        assertEquals("10元优惠券", text(bill, R.id.tvCashvoucher));
        // 156.0 minus the 10 yuan voucher gives 146.0.
        assertEquals("146.0", text(bill, R.id.tvMoney));

        ((EditText) bill.findViewById(R.id.editContacterName)).setText("张三");
        // The terms box starts unticked, so this first press only shows the toast.
        bill.findViewById(R.id.btnPay).performClick();
        assertEquals("支付前请同意条款", ShadowToast.getTextOfLatestToast());
        ((CheckBox) bill.findViewById(R.id.ck)).setChecked(true);
        bill.findViewById(R.id.btnPay).performClick();
        // The order is created by a request, so the test waits until the bill screen has started
        // the pay screen.
        waitFor(() -> shadowOf(bill).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(bill).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The order travels as a Serializable extra; its discount is written with two decimals
        // (10.00) while the total on screen reads 146.0.
        Order order = (Order) pay.getSerializableExtra("order");
        assertFalse(order.getOrderSn().isEmpty());
        assertEquals("1", order.getAdultCount());
        assertEquals("10.00", order.getDiscount());
        assertTrue(order.getOrderAmount() != null);

        // the stand-in WeChat takes no payment: the pay screen stays, with no result
        PayActivity p = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        // The title is not in the Project built by openPage, so it reached the pay screen through
        // the order or the server, not through this test.
        assertEquals("奥森公园亲子自然课", text(p, R.id.tvText));
        p.findViewById(R.id.btnPay).performClick();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // After the failed payment both the pay screen and the bill screen stay open.
        assertFalse(p.isFinishing());
        assertFalse(bill.isFinishing());
    }

    @Test
    public void voucherChoiceAndTotal() throws Exception {
        login(RuntimeEnvironment.getApplication(), "13900000703");
        // With these prices the total needs two decimals: one child gives 1.05, adding one adult
        // gives 1.05 + 2.10 = 3.15, and the screen must show exactly that text.
        BillActivity bill = openBill("1.05", "2.10");
        bill.findViewById(R.id.btnAddChild).performClick();
        assertEquals("1.05", text(bill, R.id.tvMoney));
        bill.findViewById(R.id.btnAddAdult).performClick();
        assertEquals("3.15", text(bill, R.id.tvMoney));

        // a voucher larger than the total leaves the least payable amount
        bill.findViewById(R.id.lvSelectCashvoucher).performClick();
        // The same intent is passed back in receiveResult, so it is kept in pick.
        Intent pick = shadowOf(bill).getNextStartedActivityForResult().intent;
        SelectCashvoucherActivity first = openVouchers(pick, 1);
        ListView rows = (ListView) first.findViewById(R.id.listview);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        first.findViewById(R.id.btnConfirm).performClick();
        shadowOf(bill).receiveResult(pick, 5, shadowOf(first).getResultIntent());
        assertEquals("已选择", text(bill, R.id.tvSelectVoucher));
        // The 10 yuan voucher exceeds 3.15, so the total is held at 0.01 instead of going to zero
        // or below.
        assertEquals("0.01", text(bill, R.id.tvMoney));

        // the chosen voucher comes checked; tapping it again and confirming returns none
        bill.findViewById(R.id.lvSelectCashvoucher).performClick();
        pick = shadowOf(bill).getNextStartedActivityForResult().intent;
        // The bill screen passes the chosen voucher's id as selectedId, which must match row 0 of
        // the first list.
        assertEquals(((Cashvoucher) rows.getAdapter().getItem(0)).getId(), pick.getStringExtra("selectedId"));
        SelectCashvoucherActivity s = openVouchers(pick, 1);
        ListView list = (ListView) s.findViewById(R.id.listview);
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.ck)).isChecked());
        list.performItemClick(list.getChildAt(0), 0, 0);
        s.findViewById(R.id.btnConfirm).performClick();
        // Unticking the only voucher and confirming leaves no result intent, so the bill screen
        // receives null data below, clears the voucher and returns to 3.15.
        assertNull(shadowOf(s).getResultIntent());
        shadowOf(bill).receiveResult(pick, 5, null);
        assertEquals("选择优惠券", text(bill, R.id.tvSelectVoucher));
        assertEquals("3.15", text(bill, R.id.tvMoney));
    }

    @Test
    public void favoriteAsksToSignInThenTogglesOnTheServer() throws Exception {
        // With the login cleared, the first favourite tap opens LoginActivity instead of calling
        // the server.
        AppTesting.reset();
        final ProjectDetailActivity page = openPage();
        waitFor(() -> page.findViewById(R.id.btnFavorite).performClick());
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The page is not rebuilt after signing in, so the button must read the login state when
        // tapped.
        login(RuntimeEnvironment.getApplication(), "13900000704");
        final Button favorite = (Button) page.findViewById(R.id.btnFavorite);
        favorite.performClick();
        waitFor(() -> "已收藏".equals(favorite.getText().toString()));
        // Checks the server's own record of the favourite, not only the button text.
        assertEquals("1", JSON.parseObject(call("activity/info?id=1", null)).getJSONObject("data").getString("is_favorite"));
        // A successful favourite also sends an inFavoriteOK broadcast, which the test finds among
        // those sent in the application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "inFavoriteOK".equals(i.getAction())));
        // A second tap removes the favourite, and the server reports 0 again.
        favorite.performClick();
        waitFor(() -> "收藏".equals(favorite.getText().toString()));
        assertEquals("0", JSON.parseObject(call("activity/info?id=1", null)).getJSONObject("data").getString("is_favorite"));
    }

    @Test
    public void mapShowsTheActivitysPlace() throws Exception {
        AppTesting.reset();
        final ProjectDetailActivity page = openPage();
        waitFor(() -> page.findViewById(R.id.btnMap).performClick());
        Intent intent = shadowOf(page).getNextStartedActivity();
        // The coordinates travel as strings under the keys latitude and longtitude, and the
        // MapActivity below is built from this same intent.
        assertEquals("40.0097", intent.getStringExtra("latitude"));
        assertEquals("116.3922", intent.getStringExtra("longtitude"));
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // Running the main looper's pending work lets the map view receive its single child before
        // the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) map.findViewById(R.id.mapView)).getChildCount());
    }
}
