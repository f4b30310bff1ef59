/*
 * Runs the "mine" page lists against the server for the seeded user, who is logged in before every
 * test. Screen counts are checked against totals read straight from the server, or against fixed
 * seeded titles. When a click moves to another screen, the next screen is built from the intent
 * the first one started, so it gets the same extras. The last test mounts each paged fragment in
 * its own empty FragmentActivity and triggers its load. Then it binds one play record through both
 * record adapters.
 */
package com.zalnoza.mine;

import static com.zalnoza.AppTesting.call;
import static com.zalnoza.AppTesting.login;
import static com.zalnoza.AppTesting.rowWith;
import static com.zalnoza.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quatavo.CollectAudioFragment;
import com.quatavo.CollectVideoFragment;
import com.quatavo.CommentFragment;
import com.quatavo.LivingFragment;
import com.quatavo.LivingPreFragment;
import com.quatavo.MyNoteFragment;
import com.quatavo.NoteFragment;
import com.quatavo.OrderFragment;
import com.quatavo.adapter.RecordAudioAdapter;
import com.quatavo.adapter.RecordVideoAdapter;
import com.quatavo.bean.RecordData;
import com.zalnoza.R;
import com.zalnoza.main.ProjectDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The lists of the "mine" page for the seeded user: vouchers, invitations, favourites. */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {

    /**
     * Runs before each test, so every screen and every direct call is made with the session of
     * this seeded mobile number.
     */
    @Before
    public void setUp() throws Exception {
        login(RuntimeEnvironment.getApplication(), "13800000001");
    }

    /**
     * Appends the query to "user/coupon" and reads data.total from the JSON reply. fastjson's
     * getIntValue gives 0 when the key is absent. For example, "?status=1" counts usable vouchers
     * and "" counts all of them.
     */
    private static int total(String query) throws Exception {
        return JSON.parseObject(call("user/coupon" + query, null)).getJSONObject("data").getIntValue("total");
    }

    @Test
    public void usableThenExpiredAndUsedVouchers() throws Exception {
        // Usable vouchers are those with status 1. All other vouchers are derived by subtraction:
        // a total of 5 with 3 usable leaves 2 for the expired-and-used screen.
        final int usable = total("?status=1");
        final int others = total("") - usable;
        final MyCashVoucherActivity mine = Robolectric.buildActivity(MyCashVoucherActivity.class).setup().get();
        // The condition compares the activity's loaded list with the server's count, not with a
        // fixed number.
        waitFor(() -> mine.list.size() == usable);
        // Asserted after the wait because with 0 vouchers the equality above would already hold
        // before any load.
        assertTrue(usable > 0);

        // The click only records the intent. Robolectric starts nothing, so the next screen is
        // built by hand from that intent.
        mine.findViewById(R.id.lvJumpToCashvoucher).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        final ExpiredAndUsedCashVoucherActivity old = Robolectric.buildActivity(ExpiredAndUsedCashVoucherActivity.class, next).setup().get();
        waitFor(() -> old.list.size() == others);
        assertTrue(others > 0);
    }

    /** A session the server no longer knows: both voucher screens say that the load failed. */
    @Test
    public void vouchersOfAStaleSessionSayLoadFailed() throws Exception {
        // Replaces the stored token in the "config" preferences with a value the server does not
        // know. commit() writes synchronously, so the activity built next reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("token", "stale").commit();
        Robolectric.buildActivity(MyCashVoucherActivity.class).setup();
        waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the latest toast so the second wait cannot be met by the toast of the first
        // screen.
        ShadowToast.reset();
        Robolectric.buildActivity(ExpiredAndUsedCashVoucherActivity.class).setup();
        waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void inviteSummaryQrCodeShareAndHistory() throws Exception {
        // The summary text is set only after the invitation data arrives, so the test waits for
        // its prefix.
        final InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        final TextView summary = (TextView) invite.findViewById(R.id.tvJumpToCashvoucher);
        waitFor(() -> summary.getText().toString().startsWith("已成功邀请"));

        // The QR code dialog must already hold a drawable in ivUrcode when the click returns.
        invite.findViewById(R.id.rlShareToURcode).performClick();
        assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.ivUrcode)).getDrawable());

        // The share result is reported only as a toast, so the test waits for its text.
        invite.findViewById(R.id.rlShareToWechat).performClick();
        waitFor(() -> "WEIXIN 分享成功".equals(ShadowToast.getTextOfLatestToast()));

        invite.findViewById(R.id.lvJumpToCashvoucher).performClick();
        Intent next = shadowOf(invite).getNextStartedActivity();
        // The history screen shows the seeded user's two invitations.
        final InviteHistoryActivity history = Robolectric.buildActivity(InviteHistoryActivity.class, next).setup().get();
        waitFor(() -> history.list.size() == 2);
    }

    @Test
    public void favouriteOpensTheProjectPage() throws Exception {
        // The list's own scroll listener is fetched from its shadow and called below, as a scroll
        // coming to rest would call it.
        final FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        final ListView lv = (ListView) favorites.findViewById(R.id.listview);
        // the still empty list comes to rest while page 1 loads: page 1 is asked for once
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Rows are shown and the loading footer is gone once page 1 has been added to the list.
        waitFor(() -> favorites.list.size() > 0 && lv.getChildCount() > 0 && lv.getFooterViewsCount() == 0);
        // The sleep and the idle let any work posted to the main looper run. A second page request
        // would then show in the page counter.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The counter stands at 2 after exactly one page load. A repeated request for page 1 would
        // move it further.
        assertEquals(2, favorites.page);
        assertEquals("奥森公园亲子自然课", ((TextView) lv.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        // Clicking the first favourite must start ProjectDetailActivity, whose WebView then loads
        // that project's page with id=1.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent next = shadowOf(favorites).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), next.getComponent().getClassName());
        ProjectDetailActivity page = Robolectric.buildActivity(ProjectDetailActivity.class, next).setup().get();
        assertEquals("https://api.app.example/h5/activity.html?id=1",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** The paged lists: video and audio favourites, notes, bought lives, an item's comments and notes, lives. */
    @Test
    public void pagedListsShowTheirRows() throws Exception {
        // Each pair is a fragment and the text of one row it must show after its first load.
        Object[][] lists = {{new CollectVideoFragment(0), "彩虹是怎么来的"}, {new CollectAudioFragment(0), "小熊的生日"},
                {new MyNoteFragment(0), "长颈鹿的脖子有七节颈椎。"}, {new OrderFragment(0), "绘本共读"},
                {new CommentFragment(1), "孩子看得很认真,还想再看一遍。"}, {new NoteFragment(1), "长颈鹿的脖子有七节颈椎。"},
                {new LivingPreFragment(0), "儿童画入门"}, {new LivingFragment(0), "科学小实验直播"}};
        // Declared outside the loop, so afterwards it holds the last host, the one carrying
        // LivingFragment.
        ActivityController<FragmentActivity> host = null;
        for (Object[] l : lists) {
            // A fresh host for every fragment, so no list shares an activity with another.
            host = Robolectric.buildActivity(FragmentActivity.class).setup();
            // commitNow attaches the fragment at once, so its view exists before the load is
            // triggered.
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, (Fragment) l[0]).commitNow();
            // The load is started by calling requestData by name through reflection.
            ReflectionHelpers.callInstanceMethod(l[0], "requestData");
            View list = ((Fragment) l[0]).getView();
            waitFor(() -> rowWith(list, (String) l[1]) != null);
        }
        host.recreate();   // the live list comes back after a rotation

        // the play-record adapters make their rows too
        RecordData record = new RecordData();
        // Only the title is set. The title is the one value the row check below looks for.
        ReflectionHelpers.setField(record, "title", "看到一半");
        for (RecyclerView.Adapter<?> adapter : new RecyclerView.Adapter<?>[]{
                new RecordAudioAdapter(host.get(), Arrays.asList(record), null, null),
                new RecordVideoAdapter(host.get(), Arrays.asList(record), null, null)}) {
            RecyclerView rv = new RecyclerView(host.get());
            rv.setLayoutManager(new LinearLayoutManager(host.get()));
            rv.setAdapter(adapter);
            // Each adapter's RecyclerView replaces the host's content, so rowWith searches only
            // that adapter's rows.
            host.get().setContentView(rv);
            waitFor(() -> rowWith(rv, "看到一半") != null);
        }
    }
}
