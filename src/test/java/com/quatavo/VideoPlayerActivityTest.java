/*
 * Exercises VideoPlayerActivity and SubmitActivity under Robolectric against the StubServer, plus
 * the classroom list fragments on a bare host. Screens open with an id extra and are read through
 * AppTesting's text helpers, which run the main Looper until the expected text appears. Submitting
 * always takes one path: the add button opens a popup, a choice closes it and starts
 * SubmitActivity with va_id, and the submit click posts the text. Submitted questions, comments
 * and notes are then looked for on a newly opened player and in MyNoteListActivity.
 */
package com.quatavo;

import static com.zalnoza.AppTesting.rowWith;
import static com.zalnoza.AppTesting.texts;
import static com.zalnoza.AppTesting.waitFor;
import static com.zalnoza.AppTesting.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quatavo.http.HttpClientUtil;
import com.quatavo.http.CommentListFragment;
import com.zalnoza.AppTesting;
import com.zalnoza.R;
import com.zalnoza.main.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.lemon.view.RefreshRecyclerView;

/** The video player: va/info, the intro/comment/note/question pages, and AddWindow with SubmitActivity. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    private static VideoPlayerActivity open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("id", id);
        VideoPlayerActivity a = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // Any id other than "1" is expected to show the second item's title, and waiting for it
        // means the item's info reply has arrived.
        waitForText(a.findViewById(R.id.tv_title), id.equals("1") ? "神奇的动物世界" : "彩虹是怎么来的");
        return a;
    }

    @Test
    public void showsTheItemAndItsPages() throws Exception {
        AppTesting.reset();
        VideoPlayerActivity a = open("1");
        assertEquals("李老师", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        View pages = a.findViewById(R.id.view_pager);
        waitForText(pages, "孩子看得很认真,还想再看一遍。");
        waitForText(pages, "长颈鹿的脖子有七节颈椎。");
        waitForText(pages, "视频里的斑马是哪一种?");
        waitForText(pages, "是平原斑马,也叫普通斑马。");
        // getIntro keeps the HTML escaped as received, while the WebView gets it unescaped; for
        // example, &lt;p&gt; becomes <p>.
        assertEquals("&lt;p&gt;认识草原上的大型动物&lt;/p&gt;", a.getIntro());
        WebView intro = (WebView) pages.findViewById(R.id.webview);
        assertEquals("<p>认识草原上的大型动物</p>", shadowOf(intro).getLastLoadData().data);
    }

    /** Picks a choice in the add window and writes it in SubmitActivity; the submit screen. */
    private Activity submit(VideoPlayerActivity a, int choice, String title, String content) throws Exception {
        a.findViewById(R.id.iv_add).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        window.getContentView().findViewById(choice).performClick();
        // A choice both dismisses the popup and starts SubmitActivity; va_id "2" holds because
        // every caller opens item "2".
        assertFalse(window.isShowing());
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("va_id"));
        // The recorded intent is replayed into a new SubmitActivity, whose title follows the
        // chosen row.
        Activity s = Robolectric.buildActivity(SubmitActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) s.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) s.findViewById(R.id.et)).setText(content);
        s.findViewById(R.id.tv_submit).performClick();
        return s;
    }

    @Test
    public void questionCommentAndNoteAreSubmittedAndShown() throws Exception {
        AppTesting.login(RuntimeEnvironment.getApplication(), AppTesting.MOBILE);
        VideoPlayerActivity a = open("2");
        // Each row pairs a popup choice id with the title SubmitActivity shows and the text to
        // submit.
        for (Object[] c : new Object[][]{{R.id.ll_1, "提问", "彩虹有几种颜色?"}, {R.id.ll_2, "评论", "实验很好玩"},
                {R.id.ll_3, "笔记", "光穿过水滴会折射"}}) {
            Activity s = submit(a, (Integer) c[0], (String) c[1], (String) c[2]);
            // A successful submit finishes the screen, so each post is accepted before the next
            // one starts.
            waitFor(s::isFinishing);
        }
        // A second player for the same item loads its pages again, so the texts shown come back
        // from the server.
        View pages = open("2").findViewById(R.id.view_pager);
        waitForText(pages, "彩虹有几种颜色?");
        waitForText(pages, "实验很好玩");
        waitForText(pages, "光穿过水滴会折射");
        // the note is also among my notes (MineFragment2's 我的笔记), under the item's title, pulled before the first reply
        ActivityController<MyNoteListActivity> c = Robolectric.buildActivity(MyNoteListActivity.class).create();
        View notes = c.get().findViewById(R.id.refresh_recycler_view);
        // The note list is pulled after create and before start, and it must still load with that
        // refresh already requested.
        AppTesting.pull((RefreshRecyclerView) notes);
        c.start().resume().visible();
        waitForText(notes, "光穿过水滴会折射");
        // The row holding the note also shows the item's title.
        assertTrue(texts(rowWith(notes, "光穿过水滴会折射")).contains("彩虹是怎么来的"));
    }

    @Test
    public void submittingNeedsLogin() throws Exception {
        AppTesting.reset();
        // After reset the user is signed out, so submitting starts LoginActivity, while the screen
        // stays open with the typed text.
        Activity s = submit(open("2"), R.id.ll_2, "评论", "还没登录");
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(s.isFinishing());
        assertEquals("还没登录", ((EditText) s.findViewById(R.id.et)).getText().toString());
        // signed in, but the session has run out: the server turns it down and the text stays to send again
        s.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true).commit();
        HttpClientUtil.getInstance(s).addHeaders("expired", "1", AppTesting.MOBILE);
        s.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "登录已失效,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(s.isFinishing());
        assertEquals("还没登录", ((EditText) s.findViewById(R.id.et)).getText().toString());
    }

    /** The question page, and the classroom's other lists, pulled before their first page came. */
    @Test
    public void listsPulledBeforeTheirFirstPageStillLoad() throws Exception {
        AppTesting.reset();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // All nine are ListFragments, so one loop can add and refresh each.
        ListFragment[] lists = {new QAFragment(1), new VideoRecordFragment(0), new RecordVideoFragment(0), new AudioFragment(0),
                new AudioRecordFragment(0), new VideoCollectFragment(0), new AudioCollectFragment(0), new NoteListFragment(1), new RecordAudioFragment(0)};
        for (ListFragment list : lists) {
            // commitNow attaches the view at once, so refresh() runs before any first page has
            // arrived.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
            list.refresh();
        }
        // Only the question list and the first record list are checked for rows; the rest just
        // have to refresh without throwing.
        waitForText(lists[0].getView(), "视频里的斑马是哪一种?");
        waitForText(lists[1].getView(), "垃圾分类小课堂");
    }

    @Test
    public void commentsPulledBeforeTheFirstReplyStillLoad() throws Exception {
        AppTesting.reset();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentListFragment comments = new CommentListFragment(1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, comments).commitNow();
        // The fragment's own root is pulled, so its first child must be the SwipeRefreshLayout
        // whose listener AppTesting.pull calls.
        AppTesting.pull((ViewGroup) comments.getView());
        waitForText(comments.getView(), "孩子看得很认真,还想再看一遍。");
    }
}
