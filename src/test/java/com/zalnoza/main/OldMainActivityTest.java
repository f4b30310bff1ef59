/*
 * Exercises the older MainActivity: an index fragment whose ViewPager holds one tab per category,
 * each with a ListView of projects, plus bottom buttons that switch the activity's own viewPager
 * between index, recommended and mine. The test reaches into the activity's fields fragmentIndex,
 * fragmentMine and viewPager directly. Mine needs a login: after LoginActivity returns code 2 the
 * pager moves to the last page and the profile loads, and logging out clears the cookies and
 * returns to the first page. A final pass recreates the activity and checks that Mine still loads
 * its user with the fragments the fragment manager restored.
 */
package com.zalnoza.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.PersistentCookieStore;
import com.zalnoza.AppTesting;
import com.zalnoza.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The older main screen: category tabs (FragmentIndex), recommended, classroom and mine on a pager that is not swiped. */
@RunWith(RobolectricTestRunner.class)
public class OldMainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears earlier state so Mine starts out signed out.
        AppTesting.reset();
    }

    private static ListView list(ViewPager categories, int page) {
        // Relies on getItem handing back the fragment the pager shows; a fragment whose view is
        // not created yet would make getView() null, so callers wait for the adapter first.
        return (ListView) ((FragmentPagerAdapter) categories.getAdapter()).getItem(page).getView().findViewById(R.id.listview);
    }

    @Test
    public void categoryTabsRecommendAndMine() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager categories = (ViewPager) main.fragmentIndex.getView().findViewById(R.id.viewPagerIndex);
        // Waits for both the category adapter and the two projects of the first category, which
        // arrive from requests.
        AppTesting.waitFor(() -> categories.getAdapter() != null && list(categories, 0).getAdapter().getCount() == 2);
        String[] titles = {"亲子游", "科学实验", "艺术手工", "户外运动"};
        // Four category tabs, each with its own title.
        assertEquals(4, categories.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], categories.getAdapter().getPageTitle(i));
        }
        // a recycled row shows its own project's tags
        ListView first = list(categories, 0);
        ListAdapter rows = first.getAdapter();
        // Passing row 0's view as the recycled view for row 1 checks that the row replaces its
        // name and tags rather than keeping row 0's.
        View row = rows.getView(1, rows.getView(0, null, first), first);
        LinearLayout tags = (LinearLayout) row.findViewById(R.id.lvTags);
        assertEquals("颐和园研学半日游", ((TextView) row.findViewById(R.id.activityName)).getText().toString());
        // Row 1 has two tags; the third tag view is left with empty text, so the joined string
        // ends with a bar.
        assertEquals("亲子|研学|", ((TextView) tags.getChildAt(0)).getText() + "|" + ((TextView) tags.getChildAt(1)).getText()
                + "|" + ((TextView) tags.getChildAt(2)).getText());
        // the list stops on its last row: the loading row shows below it, and tapping that row opens nothing
        shadowOf(first).getOnScrollListener().onScrollStateChanged(first, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Going idle at the last row adds exactly one footer, the loading row.
        assertEquals(1, first.getFooterViewsCount());
        // Position 2 lies past the two data rows, so it is the footer; tapping it starts no
        // screen.
        first.performItemClick(shadowOf(first).getFooterViews().get(0), 2, 2);
        assertNull(shadowOf(main).getNextStartedActivity());
        // another category loads when its tab is chosen
        categories.setCurrentItem(3);
        // Choosing tab 3 loads that category, which has one project.
        AppTesting.waitFor(() -> list(categories, 3).getAdapter().getCount() == 1);

        main.rlRecommand.performClick();
        assertEquals(1, main.viewPager.getCurrentItem());
        // The pager refuses touch events, so the pages only change through the bottom buttons.
        assertFalse("the pages are not swiped", main.viewPager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));

        // Mine asks to sign in first; signed in, it is the last page with the profile
        main.rlMine.performClick();
        // Without a login, Mine starts LoginActivity for a result instead of switching page.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        AppTesting.login(app, "13800000001");
        // Signing in before feeding back code 2 lets the main screen move to page 3 and load the
        // profile.
        shadowOf(main).receiveResult(login, 2, null);
        assertEquals(3, main.viewPager.getCurrentItem());
        final TextView nick = (TextView) main.fragmentMine.getView().findViewById(R.id.tvNickName);
        final TextView favorites = (TextView) main.fragmentMine.getView().findViewById(R.id.tvFavoriteCount);
        // The profile arrives later: the user and a favourite count of 1 are waited for together.
        AppTesting.waitFor(() -> main.fragmentMine.user != null && "1".equals(favorites.getText().toString()));
        assertEquals("小雨妈妈", nick.getText().toString());
        main.rlIndex.performClick();
        // Once signed in, Mine switches straight to page 3 with no login screen.
        main.rlMine.performClick();
        assertEquals(3, main.viewPager.getCurrentItem());

        main.fragmentMine.getView().findViewById(R.id.rlLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button confirms logout; idling the looper runs the work it posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new PersistentCookieStore(app).getCookies().isEmpty());   // no session left in the cookies
        assertEquals(0, main.viewPager.getCurrentItem());

        // rebuilt after a rotation, with the pages the fragment manager restored, mine still loads
        AppTesting.login(app, "13800000001");
        // A new controller with a signed-in user; its index must finish loading before the
        // rotation.
        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup();
        final ViewPager loaded = (ViewPager) rotated.get().fragmentIndex.getView().findViewById(R.id.viewPagerIndex);
        AppTesting.waitFor(() -> loaded.getAdapter() != null && list(loaded, 0).getAdapter().getCount() == 2);
        // recreate() destroys and rebuilds the activity, and the pages come back from the fragment
        // manager rather than from new fragments.
        rotated.recreate();
        final MainActivity again = rotated.get();
        shadowOf(Looper.getMainLooper()).idle();
        again.rlMine.performClick();
        // Mine must still load its user with the restored fragments.
        AppTesting.waitFor(() -> again.fragmentMine.user != null);
    }
}
