/*
 * Drives AudioPlayActivity and the records, favourites, text, comment and share screens under
 * Robolectric. It checks both the views and the server state read back through AppTesting.call.
 * Replies arrive asynchronously, so each check waits with waitFor or waitForText. The shadow
 * MediaPlayer and the main Looper are advanced by hand, which lets the tests control playback
 * time.
 */
package com.quatavo;

import static com.zalnoza.AppTesting.call;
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
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalnoza.AppTesting;
import com.zalnoza.R;
import com.zalnoza.main.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The audio player (va/info, MediaPlayer, play history, progress, favourite, prev/next, text, comments, share). */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void media() {
        // the device's part: the stand-in server's audio files are 100 s long
        for (int i = 5; i <= 8; i++) {
            // ShadowMediaPlayer can only prepare data sources it holds MediaInfo for. Each of the
            // four audio URLs (ids 5 to 8) gets a 100000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://api.app.example/static/va" + i + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(100000, 0));
        }
    }

    /**
     * Builds the screen with one string extra and runs it through setup(). Screens that need no
     * extra get an unused one.
     */
    private static ActivityController<? extends Activity> open(Class<? extends Activity> screen, String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, value);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void playsPostsHistoryAndKeepsProgressForTheRecords() throws Exception {
        AppTesting.login(app, AppTesting.MOBILE);
        ActivityController<? extends Activity> c = open(AudioPlayActivity.class, "id", "6");
        final Activity a = c.get();
        waitForText(a.findViewById(R.id.tv_audio_title), "睡前故事:三只小猪");
        assertEquals("月亮姐姐", text(a, R.id.tv_audio_name));
        // 07:15 differs from the 100 s the player reports, so this label comes from the loaded
        // info, not from the MediaPlayer.
        assertEquals("07:15", text(a, R.id.tv_length));
        // once prepared it plays and posts the play to the server's history
        waitFor(() -> "6".equals(JSON.parseObject(call("va/play_history?type=2&offset=0&limit=5", null))
                .getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("id")));
        // Reads the activity's private field named player by reflection; renaming that field
        // breaks this test.
        MediaPlayer player = ReflectionHelpers.getField(a, "player");
        assertTrue(player.isPlaying());
        a.findViewById(R.id.iv_play_pause).performClick();
        assertFalse(player.isPlaying());
        a.findViewById(R.id.iv_play_pause).performClick();
        assertTrue(player.isPlaying());
        // 25 s on, the progress loop saves the percent played
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        waitFor(() -> (Float) SPUtils.get(app, "va_progress6", 0f) >= 25f);
        c.pause().stop().destroy();
        // Read after destroy so the last save is in. The casts truncate, so 25.6f becomes 25, the
        // same way the record row is expected to show it.
        int percent = (int) (float) (Float) SPUtils.get(app, "va_progress6", 0f);

        // the play records show it; a video whose id holds an audio's Float progress reads it too
        SPUtils.put(app, "va_progress4", 40.5f);
        Activity records = open(AVRecordActivity.class, "none", "").get();
        assertEquals("播放记录", text(records, R.id.tv_title));
        View pager = records.findViewById(R.id.view_pager);
        waitForText(pager, "垃圾分类小课堂");
        // The 40.5f saved under va_progress4 must show as "40%", with the fraction dropped.
        assertTrue(texts(rowWith(pager, "垃圾分类小课堂")).contains("40%"));
        ((ViewPager) pager).setCurrentItem(1);
        // Page 1 of the pager holds the audio records; page 0 showed the video row.
        waitForText(pager, "睡前故事:三只小猪");
        assertTrue(texts(rowWith(pager, "睡前故事:三只小猪")).contains(percent + "%"));
    }

    @Test
    public void favouriteAsksForLoginThenTogglesIntoTheCollection() throws Exception {
        AppTesting.reset();
        final Activity a = open(AudioPlayActivity.class, "id", "7").get();
        waitForText(a.findViewById(R.id.tv_audio_title), "英语儿歌 ABC");
        // After reset, the favourite button opens LoginActivity instead of changing the favourite.
        a.findViewById(R.id.ll_3).performClick();
        waitFor(() -> {
            Intent next = shadowOf(a).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });

        AppTesting.login(app, AppTesting.MOBILE);
        a.findViewById(R.id.ll_3).performClick();
        // The favourite is checked on the server's type=3 list, not in the player's view.
        waitFor(() -> call("va/favorites?type=3&offset=0&limit=5", null).contains("英语儿歌 ABC"));
        Activity collect = open(AVCollectActivity.class, "none", "").get();
        assertEquals("我的收藏", text(collect, R.id.tv_title));
        View pager = collect.findViewById(R.id.view_pager);
        ((ViewPager) pager).setCurrentItem(1);
        waitForText(pager, "英语儿歌 ABC");
        // A collection row opens the player, passing the item's id as the "id" extra.
        rowWith(pager, "英语儿歌 ABC").performClick();
        assertEquals("7", shadowOf(collect).getNextStartedActivity().getStringExtra("id"));

        a.findViewById(R.id.ll_3).performClick();
        // A third click removes the favourite again, so the button toggles.
        waitFor(() -> !call("va/favorites?type=3&offset=0&limit=5", null).contains("英语儿歌 ABC"));
    }

    @Test
    public void prevAndNextStopAtTheEnds() throws Exception {
        AppTesting.reset();
        Activity first = open(AudioPlayActivity.class, "id", "8").get();
        View title = first.findViewById(R.id.tv_audio_title);
        waitForText(title, "古诗里的春天");
        // Id 8 has no previous item and its next is 7; further down, id 5 has no next item and its
        // previous is 6.
        first.findViewById(R.id.iv_pre).performClick();
        assertEquals("没有上一首了", ShadowToast.getTextOfLatestToast());
        first.findViewById(R.id.iv_next).performClick();
        // while the next item loads there is no player: play/pause and seeking wait for it
        first.findViewById(R.id.iv_play_pause).performClick();
        SeekBar seekBar = (SeekBar) first.findViewById(R.id.seekbar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        waitForText(title, "英语儿歌 ABC");

        Activity last = open(AudioPlayActivity.class, "id", "5").get();
        waitForText(last.findViewById(R.id.tv_audio_title), "小熊的生日");
        last.findViewById(R.id.iv_next).performClick();
        assertEquals("没有下一首了", ShadowToast.getTextOfLatestToast());
        last.findViewById(R.id.iv_pre).performClick();
        waitForText(last.findViewById(R.id.tv_audio_title), "睡前故事:三只小猪");
    }

    @Test
    public void closedBeforeTheReplyItLoadsNothing() throws Exception {
        AppTesting.reset();
        Intent intent = new Intent(app, AudioPlayActivity.class).putExtra("id", "6");
        // The activity is destroyed straight after create, before any reply can be handled.
        Activity a = Robolectric.buildActivity(AudioPlayActivity.class, intent).create().destroy().get();
        String title = text(a, R.id.tv_audio_title);
        // Waits 1.5 s of wall-clock time. The title must still be the one read right after
        // destroy.
        long replied = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > replied);
        assertEquals(title, text(a, R.id.tv_audio_title));
    }

    @Test
    public void textCommentsAndShareOpenFromThePlayer() throws Exception {
        AppTesting.reset();
        Activity a = open(AudioPlayActivity.class, "id", "7").get();
        waitForText(a.findViewById(R.id.tv_audio_title), "英语儿歌 ABC");

        a.findViewById(R.id.ll_1).performClick();
        // ll_1 starts an intent, which is reused to build YwActivity; its WebView receives the
        // content HTML unchanged.
        Intent text = shadowOf(a).getNextStartedActivity();
        Activity yw = Robolectric.buildActivity(YwActivity.class, text).setup().get();
        assertEquals("<p>跟唱字母歌</p>", shadowOf((WebView) yw.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
        Activity html = open(AudioCommentListActivity.class, "content", "<p>跟唱字母歌</p>").get();
        // The same HTML shown as text loses its tags, and trim drops the line breaks the paragraph
        // adds.
        assertEquals("跟唱字母歌", text(html, R.id.tv_content).trim());

        a.findViewById(R.id.ll_4).performClick();
        Intent comments = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentlistActivity.class.getName(), comments.getComponent().getClassName());
        // The comment screen receives the audio id as its "id" extra.
        assertEquals("7", comments.getStringExtra("id"));

        a.findViewById(R.id.ll_2).performClick();
        // Sharing ends in a success toast, which the test waits for because it is not shown at
        // once.
        waitFor(() -> "WEIXIN 分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
