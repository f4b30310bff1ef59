/*
 * Drives the live screens under Robolectric against the seeded server data. It covers the three
 * live lists, the room for paid, preview and free lives, the reminder and purchase dialogs, the
 * countdown threads of notice rows, and the question list inside a room. Helpers open a room by id
 * with an optional no extra, tap a list's first row and return the started intent, pull a list to
 * refresh, and collect countdown threads by their holder class name. Most tests log in first, and
 * the signed-out checks come after AppTesting.reset.
 */
package com.quatavo;

import static com.zalnoza.AppTesting.MOBILE;
import static com.zalnoza.AppTesting.call;
import static com.zalnoza.AppTesting.texts;
import static com.zalnoza.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.quatavo.http.HttpClientUtil;
import com.zalnoza.AppTesting;
import com.zalnoza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

import cn.lemon.view.RefreshRecyclerView;

/** The live lists and the room. Seed user 1 bought live 2; lives 1 (free) and 2 are on, 3 (19.90) and 4 (free) are previews. */
@RunWith(RobolectricTestRunner.class)
public class LivingScreensTest {

    @Test
    public void eachListLoadsAndOpensTheRoom() throws Exception {
        AppTesting.login(RuntimeEnvironment.getApplication(), MOBILE);
        FragmentActivity now = Robolectric.buildActivity(LivingNowActivity.class).setup().get();
        assertEquals("正在直播", ((TextView) now.findViewById(R.id.tv_title)).getText().toString());
        // A row on the now-live list carries a channel_id and no 'no' extra, while the notice list
        // below is the one that sets 'no'.
        Intent room = tapFirstRow(now);
        assertEquals(LivingInfoActivity.class.getName(), room.getComponent().getClassName());
        assertNotNull(room.getStringExtra("channel_id"));
        assertNull(room.getStringExtra("no"));

        room = tapFirstRow(Robolectric.buildActivity(LivingNoticeActivity.class).setup().get());
        assertEquals(LivingInfoActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("1111", room.getStringExtra("no"));

        // The paid list's first row is live 2, the one the seed user bought, so the room is opened
        // by its id.
        room = tapFirstRow(Robolectric.buildActivity(LivingPayedActivity.class).setup().get());
        assertEquals(LivingInfoActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("2", room.getStringExtra("id"));
    }

    @Test
    public void questionAskedInTheRoomShowsInItsList() throws Exception {
        AppTesting.login(RuntimeEnvironment.getApplication(), MOBILE);
        FragmentActivity room = openRoom("2", null);
        assertEquals("绘本共读", ((TextView) room.findViewById(R.id.tv_title)).getText().toString());
        // The logged-in user has paid for live 2, so the room shows neither the buy button nor the
        // remind button.
        assertEquals(View.GONE, room.findViewById(R.id.tv_buy).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.tv_remind).getVisibility());
        // nanoTime makes the text unique, so the wait below can match only this submission and not
        // a question left on the server by an earlier run.
        String question = "能推荐几本绘本吗 " + System.nanoTime();
        ((EditText) room.findViewById(R.id.et)).setText(question);
        room.findViewById(R.id.tv_submit).performClick();
        // texts gathers the strings under the question container, so the wait ends once the posted
        // question appears there.
        waitFor(() -> texts(room.findViewById(R.id.fl_qa)).contains(question));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewRoomPostsTheReminderAndStaysUnpaid() throws Exception {
        AppTesting.login(RuntimeEnvironment.getApplication(), MOBILE);
        FragmentActivity room = openRoom("3", "1111");
        TextView buy = (TextView) room.findViewById(R.id.tv_buy);
        assertEquals(View.VISIBLE, buy.getVisibility());
        assertEquals("购买 ¥19.90", buy.getText().toString());
        // An unpaid preview room attaches no fragment to fl_qa, so the question list is absent
        // until the live is bought.
        assertNull(room.getSupportFragmentManager().findFragmentById(R.id.fl_qa));

        room.findViewById(R.id.tv_remind).performClick();
        Dialog remind = ShadowDialog.getLatestDialog();
        // The reminder dialog comes prefilled with the logged-in user's mobile number.
        assertEquals(MOBILE, ((EditText) remind.findViewById(R.id.et)).getText().toString());
        remind.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> !remind.isShowing());
        assertEquals("设置提醒成功", ShadowToast.getTextOfLatestToast());
        // The server is queried directly for live 3, reading data.is_remind from the zb/info
        // reply, to confirm that the reminder was stored and not only announced by the toast.
        assertEquals("1", JSON.parseObject(call("zb/info?id=3", null)).getJSONObject("data").getString("is_remind"));

        // Buying through WeChat: the stand-in pays nothing, the server still counts the live unpaid.
        buy.performClick();
        // ll_1 picks the first payment option in the dialog that the buy tap opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_1).performClick();
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof PaySuccessDialog);
        assertEquals(View.VISIBLE, buy.getVisibility());
    }

    @Test
    public void tappingALiveNeedsLoginAndARoomWithoutQuestionsShowsTheAddFooter() throws Exception {
        AppTesting.reset();
        Intent next = tapFirstRow(Robolectric.buildActivity(LivingNowActivity.class).setup().get());
        // After reset nobody is signed in, so tapping a live row starts the login screen instead
        // of the room.
        assertEquals("com.zalnoza.main.LoginActivity", next.getComponent().getClassName());

        AppTesting.login(RuntimeEnvironment.getApplication(), MOBILE);
        FragmentActivity room = openRoom("4", "1111");
        RecyclerView list = ((RefreshRecyclerView) room.findViewById(R.id.refresh_recycler_view)).getRecyclerView();
        // Live 4 has no questions, so the first child is the footer image, which is identified by
        // the drawable resource it was created from.
        waitFor(() -> list.getChildCount() > 0);
        ImageView footer = (ImageView) list.getChildAt(0);
        assertEquals(R.drawable.add_new, shadowOf(footer.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void listsPulledBeforeTheirFirstReplyLoad() throws Exception {
        AppTesting.login(RuntimeEnvironment.getApplication(), MOBILE);
        // Each screen is created but not started, pulled to refresh before its first load can
        // return, and only then started; tapFirstRow then proves that rows still arrive.
        for (Class<? extends Activity> screen : new Class[]{LivingNowActivity.class, LivingNoticeActivity.class, LivingPayedActivity.class}) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).create();
            pull(c.get());
            tapFirstRow(c.start().resume().visible().get());
        }
    }

    @Test
    public void noticeCountdownsRunOneARowAndEndWithTheScreen() throws Exception {
        AppTesting.reset();
        // Countdown threads already alive are recorded first, so that later counts include only
        // the threads of this screen's rows.
        Set<Thread> earlier = countdowns(new HashSet<Thread>());
        ActivityController<LivingNoticeActivity> c = Robolectric.buildActivity(LivingNoticeActivity.class).setup();
        RecyclerView list = ((RefreshRecyclerView) c.get().findViewById(R.id.refresh_recycler_view)).getRecyclerView();
        waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_title) != null);
        // list is the activity's own field read from the test, so its size is the number of notice
        // rows loaded.
        int rows = c.get().list.size();
        // the refreshed rows are bound again, each still with one countdown
        pull(c.get());
        // The wait needs the same row count, no pending adapter updates and exactly one countdown
        // thread per row, so a row bound twice with two threads would keep it waiting.
        waitFor(() -> c.get().list.size() == rows && !list.hasPendingAdapterUpdates() && countdowns(earlier).size() == rows);
        c.pause().stop().destroy();
        // After destroy, every countdown started by this screen must end.
        waitFor(() -> countdowns(earlier).isEmpty());
    }

    /** The live threads counting down a notice row, but those given. */
    private static Set<Thread> countdowns(Set<Thread> except) {
        // threadsIn is given the nested holder's binary name with its $ separator, and removeAll
        // then drops the threads passed in.
        Set<Thread> out = AppTesting.threadsIn(LivingNoticeActivity.class.getName() + "$YGHolder");
        out.removeAll(except);
        return out;
    }

    /** Pulls the screen's list to refresh. */
    private static void pull(Activity activity) {
        AppTesting.pull((RefreshRecyclerView) activity.findViewById(R.id.refresh_recycler_view));
    }

    @Test
    public void roomQuestionsPulledEarlyLoadAndAQuestionThatFailsToSendStays() throws Exception {
        AppTesting.login(RuntimeEnvironment.getApplication(), MOBILE);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // refresh is called right after commitNow, before the first reply can arrive, which is the
        // early pull the test name refers to.
        QALivingFragment qa = new QALivingFragment(1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, qa).commitNow();
        qa.refresh();
        AppTesting.waitForText(qa.getView(), "小苏打可以换成别的吗?");

        // the network drops (the proxy's name resolves nowhere) while a question is sent
        ReflectionHelpers.<AsyncHttpClient>getStaticField(HttpClientUtil.class, "client").setProxy("offline.invalid", 80);
        // The finally block sets the static instance back to null even when an assertion fails.
        try {
            EditText et = (EditText) qa.getView().findViewById(R.id.et);
            et.setText("绘本适合几岁?");
            qa.getView().findViewById(R.id.tv_submit).performClick();
            // A failed send shows 提交失败 and must leave the typed question in the field so it can be
            // sent again.
            waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("绘本适合几岁?", et.getText().toString());
        } finally {
            ReflectionHelpers.setStaticField(HttpClientUtil.class, "instance", null);
        }
    }

    /** Opens the room of live id (as user 1) and waits until it shows the item. */
    private FragmentActivity openRoom(String id, String no) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivingInfoActivity.class).putExtra("id", id);
        // The no extra is added only when given, so openRoom("2", null) opens the paid live
        // without it.
        if (no != null) {
            intent.putExtra("no", no);
        }
        // setup runs create, start and resume before the wait, so the room has issued its first
        // request.
        FragmentActivity room = Robolectric.buildActivity(LivingInfoActivity.class, intent).setup().get();
        TextView buy = (TextView) room.findViewById(R.id.tv_buy);
        // shown: the buy button of an unpaid live, or the questions of a paid one
        waitFor(() -> buy.getText().length() > 0 && (buy.getVisibility() == View.VISIBLE || room.findViewById(R.id.et) != null));
        return room;
    }

    /** Waits for the list's first row, taps it and returns the screen it starts. */
    private Intent tapFirstRow(Activity activity) throws Exception {
        RecyclerView list = ((RefreshRecyclerView) activity.findViewById(R.id.refresh_recycler_view)).getRecyclerView();
        // The tv_title check waits until the first child is a bound item row and not some other
        // view type without a title.
        waitFor(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_title) != null);
        list.getChildAt(0).performClick();
        // The shadow records intents started from this activity, and the call returns the next
        // one, or null if nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }
}
