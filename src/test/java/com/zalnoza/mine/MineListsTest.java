package com.zalnoza.mine;

import static com.zalnoza.AppTesting.call;
import static com.zalnoza.AppTesting.login;
import static com.zalnoza.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalnoza.R;
import com.zalnoza.main.ProjectDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The lists of the "mine" page for the seeded user: vouchers, invitations, favourites. */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {

    @Before
    public void setUp() throws Exception {
        login(RuntimeEnvironment.getApplication(), "13800000001");
    }

    private static int total(String query) throws Exception {
        return JSON.parseObject(call("user/coupon" + query, null)).getJSONObject("data").getIntValue("total");
    }

    @Test
    public void usableThenExpiredAndUsedVouchers() throws Exception {
        final int usable = total("?status=1");
        final int others = total("") - usable;
        final MyCashVoucherActivity mine = Robolectric.buildActivity(MyCashVoucherActivity.class).setup().get();
        waitFor(() -> mine.list.size() == usable);
        assertTrue(usable > 0);

        mine.findViewById(R.id.lvJumpToCashvoucher).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        final ExpiredAndUsedCashVoucherActivity old = Robolectric.buildActivity(ExpiredAndUsedCashVoucherActivity.class, next).setup().get();
        waitFor(() -> old.list.size() == others);
        assertTrue(others > 0);
    }

    /** A session the server no longer knows: both voucher screens say that the load failed. */
    @Test
    public void vouchersOfAStaleSessionSayLoadFailed() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("token", "stale").commit();
        Robolectric.buildActivity(MyCashVoucherActivity.class).setup();
        waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        Robolectric.buildActivity(ExpiredAndUsedCashVoucherActivity.class).setup();
        waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void inviteSummaryQrCodeShareAndHistory() throws Exception {
        final InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        final TextView summary = (TextView) invite.findViewById(R.id.tvJumpToCashvoucher);
        waitFor(() -> summary.getText().toString().startsWith("已成功邀请"));

        invite.findViewById(R.id.rlShareToURcode).performClick();
        assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.ivUrcode)).getDrawable());

        invite.findViewById(R.id.rlShareToWechat).performClick();
        waitFor(() -> "WEIXIN 分享成功".equals(ShadowToast.getTextOfLatestToast()));

        invite.findViewById(R.id.lvJumpToCashvoucher).performClick();
        Intent next = shadowOf(invite).getNextStartedActivity();
        final InviteHistoryActivity history = Robolectric.buildActivity(InviteHistoryActivity.class, next).setup().get();
        waitFor(() -> history.list.size() == 2);
    }

    @Test
    public void favouriteOpensTheProjectPage() throws Exception {
        final FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        final ListView lv = (ListView) favorites.findViewById(R.id.listview);
        // the still empty list comes to rest while page 1 loads: page 1 is asked for once
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> favorites.list.size() > 0 && lv.getChildCount() > 0 && lv.getFooterViewsCount() == 0);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, favorites.page);
        assertEquals("奥森公园亲子自然课", ((TextView) lv.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent next = shadowOf(favorites).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), next.getComponent().getClassName());
        ProjectDetailActivity page = Robolectric.buildActivity(ProjectDetailActivity.class, next).setup().get();
        assertEquals("https://api.app.example/h5/activity.html?id=1",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
