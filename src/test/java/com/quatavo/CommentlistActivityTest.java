package com.quatavo;

import static com.zalnoza.AppTesting.texts;
import static com.zalnoza.AppTesting.waitFor;
import static com.zalnoza.AppTesting.waitForText;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.quatavo.http.HttpClientUtil;
import com.zalnoza.AppTesting;
import com.zalnoza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.lemon.view.RefreshRecyclerView;

/** An audio item's comments (comment/lists, comment/add): added comments show, the list pages, refresh reloads. */
@RunWith(RobolectricTestRunner.class)
public class CommentlistActivityTest {

    /** Item rows (not the status row) the list holds. */
    private static int rows(RecyclerView list) {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            n += list.getAdapter().getItemViewType(i) == 0 ? 1 : 0;
        }
        return n;
    }

    /** Waits until the list holds n rows and shows its end (paging done). */
    private static void waitForAll(RecyclerView list, int n) throws Exception {
        waitFor(() -> {
            // bring the end of the list into view, where the next page is asked for
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return rows(list) == n && texts(list).contains("没有更多了");
        });
    }

    @Test
    public void addedCommentsShowAndTheListPagesAndRefreshes() throws Exception {
        AppTesting.login(RuntimeEnvironment.getApplication(), AppTesting.MOBILE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentlistActivity.class).putExtra("id", "8");
        ActivityController<CommentlistActivity> c = Robolectric.buildActivity(CommentlistActivity.class, intent).create();
        Activity a = c.get();
        RefreshRecyclerView view = (RefreshRecyclerView) a.findViewById(R.id.refresh_recycler_view);
        RecyclerView list = view.getRecyclerView();
        // pulled before the first reply
        AppTesting.pull(view);
        c.start().resume().visible();
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, rows(list));
        for (int i = 1; i <= 6; i++) {
            ((EditText) a.findViewById(R.id.et)).setText("第" + i + "条评论");
            a.findViewById(R.id.tv_submit).performClick();
            // each add reloads the list; 5 a page, so the sixth comes with a second page
            waitForAll(list, i);
        }
        AppTesting.pull(view);
        // the reload starts from an empty list, so the pages are not appended to the old rows
        assertEquals(0, rows(list));
        waitForAll(list, 6);
        list.scrollToPosition(0);
        waitForText(list, "第6条评论");
        waitForText(list, "第5条评论");

        // a comment the server turns down (the session has run out) stays in the field to send again
        HttpClientUtil.getInstance(a).addHeaders("expired", "1", AppTesting.MOBILE);
        ((EditText) a.findViewById(R.id.et)).setText("第7条评论");
        a.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "登录已失效,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("第7条评论", ((EditText) a.findViewById(R.id.et)).getText().toString());
    }
}
