/*
 * Drives SearchActivity and ActivityListActivity under Robolectric against the StubServer that
 * AppTesting.reset starts. The tests check what the screens show and which screen a row click
 * starts. Each test begins signed out, with the singleton HTTP client and search history cleared.
 * The search test opens SearchActivity twice over the same SharedPreferences file, which is how it
 * sees the history kept between openings. The list tests read the activity's own list and offset
 * fields while AppTesting.waitFor runs the main Looper.
 */
package com.quatavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quatavo.bean.ActivityData;
import com.quatavo.history.HistoryManager;
import com.zalnoza.AppTesting;
import com.zalnoza.R;
import com.zalnoza.entity.Project;
import com.zalnoza.main.LoginActivity;
import com.zalnoza.main.ProjectDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** SearchActivity (hot words, history, search per tab) and ActivityListActivity (paging, detail). */
@RunWith(RobolectricTestRunner.class)
public class SearchAndListTest {

    Context app;

    @Before
    public void setUp() throws Exception {
        AppTesting.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private SearchActivity openSearch() throws Exception {
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // waitFor runs the main Looper in 20 ms steps until the grid adapter exists, failing after
        // 30 s; callers read its item count right after.
        AppTesting.waitFor(() -> search.adapter != null);
        return search;
    }

    private static void search(SearchActivity search, String word) {
        // Sets the keyword and clicks the search button; a tab click also searches, but the
        // history assertion below shows that only these clicks record the keyword.
        search.et.setText(word);
        search.tvSearch.performClick();
    }

    /**
     * Reduces results to titles so a whole page compares as one string; for example, one hit gives
     * "[小小科学家:水火箭]".
     */
    private static List<String> titles(List<com.quatavo.bean.ActivityData> list) {
        List<String> out = new ArrayList<>();
        for (com.quatavo.bean.ActivityData a : list) {
            out.add(a.getTitle());
        }
        return out;
    }

    @Test
    public void keywordsAreSearchedPerTabAndKeptInHistory() throws Exception {
        SearchActivity search = openSearch();
        // five hot words and the clear row; no history yet
        assertEquals(6, search.adapter.getItemCount());

        final ActivitySearchFragment activities = (ActivitySearchFragment) search.fragments.get(0);
        search(search, "科学");
        assertEquals(View.VISIBLE, search.viewPager.getVisibility());
        AppTesting.waitFor(() -> activities.list.size() == 1);
        assertEquals("[小小科学家:水火箭]", titles(activities.list).toString());
        final RecyclerView found = activities.refreshRecyclerView.getRecyclerView();
        // Row views exist only after layout runs on the main Looper, so the view holder is awaited
        // before the click.
        AppTesting.waitFor(() -> found.findViewHolderForAdapterPosition(0) != null);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The started intent carries the clicked hit as a serializable Project, and id "2" is the
        // single hit for the first keyword.
        assertEquals("2", ((Project) shadowOf(search).getNextStartedActivity().getSerializableExtra("project")).getId());
        // a new keyword replaces the results
        search(search, "亲子");
        // Waiting on a title the first search lacked makes sure the new reply arrived; the list
        // then holds only the three new hits.
        AppTesting.waitFor(() -> titles(activities.list).contains("亲子定向越野"));
        assertEquals("[奥森公园亲子自然课, 亲子定向越野, 滨江骑行亲子营]", titles(activities.list).toString());

        // another tab searches the keyword there; an audio row shows its length as the time
        search.et.setText("睡前");
        // Indicator child 2 matches fragments.get(2), the audio tab; switching to it searches the
        // typed text there without a search click.
        search.indicator.getChildAt(2).performClick();
        final AudioSearchFragment audio = (AudioSearchFragment) search.fragments.get(2);
        final RecyclerView rows = audio.refreshRecyclerView.getRecyclerView();
        AppTesting.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("睡前故事:三只小猪", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("07:15", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());

        // Newest keyword first, comma-joined; the audio tab's search is not in it.
        assertEquals("亲子,科学", app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("history_list", ""));
        // next time the history is offered, and clearing it redraws the grid without it
        search = openSearch();
        // The two history rows join the six rows: 6 + 2 = 8, and position 7, the last row, clears
        // the history when clicked.
        assertEquals(8, search.adapter.getItemCount());
        RecyclerView grid = search.recyclerView;
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(7).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(0, HistoryManager.getInstance(app).getList().size());
        // The default "x" would make this fail if the key were removed; clearing stores an empty
        // string instead.
        assertEquals("", app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("history_list", "x"));
    }

    @Test
    public void activityListPagesAndOpensDetailWhenSignedIn() throws Exception {
        Intent intent = new Intent(app, ActivityListActivity.class).putExtra("title", "更多活动").putExtra("sort_id", "")
                .putExtra("city_id", "1").putExtra("area_id", "0");
        final ActivityListActivity list = Robolectric.buildActivity(ActivityListActivity.class, intent).setup().get();
        assertEquals("更多活动", list.tvTitle.getText().toString());
        // six activities in the city: a page of five, then (scrolled to the end) the last one and the end mark
        AppTesting.waitFor(() -> list.list != null && list.list.size() == 5);
        final RecyclerView rv = list.refreshRecyclerView.getRecyclerView();
        rv.scrollToPosition(5);
        // list keeps only the latest page, so its size drops to 1 while the adapter holds every
        // row: 5 + 1 + the end mark = 7.
        AppTesting.waitFor(() -> list.offset == 5 && list.list.size() == 1);
        assertEquals(7, rv.getAdapter().getItemCount());
        rv.scrollToPosition(6);
        AppTesting.waitFor(() -> rv.findViewHolderForAdapterPosition(6) != null);
        assertEquals("没有更多了", ((TextView) rv.findViewHolderForAdapterPosition(6).itemView).getText().toString());

        rv.scrollToPosition(0);
        AppTesting.waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A row click while signed out starts LoginActivity instead of the detail screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        AppTesting.login(app, "13800000002");
        // After signing in, the same row opens ProjectDetailActivity with the Project whose id is
        // "1".
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", ((Project) detail.getSerializableExtra("project")).getId());
    }

    @Test
    public void activityListPulledBeforeItsFirstReplyLoads() throws Exception {
        Intent intent = new Intent(app, ActivityListActivity.class).putExtra("sort_id", "").putExtra("city_id", "1").putExtra("area_id", "0");
        ActivityController<ActivityListActivity> c = Robolectric.buildActivity(ActivityListActivity.class, intent).create();
        // Only create has run; the pull calls the SwipeRefreshLayout listener before start, and
        // the first page of five must still load afterwards.
        AppTesting.pull(c.get().refreshRecyclerView);
        final ActivityListActivity list = c.start().resume().visible().get();
        AppTesting.waitFor(() -> list.list != null && list.list.size() == 5);
    }
}
