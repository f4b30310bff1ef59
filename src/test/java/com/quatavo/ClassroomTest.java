/*
 * Hosts the classroom media fragment in a bare activity, waits for each of its two pager pages to
 * fill, taps one row on each page, and checks which player screen the tap starts and which id
 * extra it carries.
 */
package com.quatavo;

import static com.zalnoza.AppTesting.rowWith;
import static com.zalnoza.AppTesting.waitForText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalnoza.AppTesting;
import com.zalnoza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 课堂 page: video and audio lists from va/lists, each row opening its player. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomTest {

    @Test
    public void listsLoadAndOpenThePlayers() throws Exception {
        AppTesting.reset();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MediaFragment media = new MediaFragment();
        // commitNow attaches the fragment at once, so getView on the next line returns the
        // laid-out page and not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, media).commitNow();
        View page = media.getView();
        assertEquals("课堂", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        // video page first: the type 1 items, newest first
        waitForText(page, "垃圾分类小课堂");
        rowWith(page, "学画一只猫").performClick();
        // getNextStartedActivity removes the intent it returns, so the audio check below sees only
        // the intent from the second tap.
        Intent video = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("3", video.getStringExtra("id"));

        ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Switching the pager to index 1 shows the audio page, and its rows are waited for before
        // tapping because the list arrives asynchronously.
        waitForText(page, "古诗里的春天");
        rowWith(page, "英语儿歌 ABC").performClick();
        Intent audio = shadowOf(host).getNextStartedActivity();
        assertEquals(AudioPlayActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals("7", audio.getStringExtra("id"));
    }
}
