/*
 * Runs MainActivity2 under Robolectric from a reset, signed-out state, and most tests wait for the
 * home tab to load with the city 北京 before checking anything. Small helpers click a tab and idle
 * the main looper, pop the next intent the application started, map home items to titles, and
 * count preview countdown threads. The tests cover the tab labels and what each tab's rows open,
 * choosing an area or getting a location fix in another city, the audio shortcut after recreation,
 * countdown threads ending, the mine tab's entries and logout, and removing the mine fragment
 * before its reply arrives.
 */
package com.quatavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.PersistentCookieStore;
import com.quatavo.bean.HomeBean;
import com.quatavo.http.MineFragment2;
import com.zalnoza.AppTesting;
import com.zalnoza.R;
import com.zalnoza.entity.Project;
import com.zalnoza.index.SelectCityActivity;
import com.zalnoza.main.LoginActivity;
import com.zalnoza.main.ProjectDetailActivity;
import com.zalnoza.main.WebActivity;
import com.zalnoza.mine.EditActivity;
import com.zalnoza.mine.FavoriteActivity;
import com.zalnoza.mine.InviteActivity;
import com.zalnoza.mine.MyCashVoucherActivity;
import com.zalnoza.mine.OrderListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import standins.StandInSettings;

/** MainActivity2's four tabs: home for the city, recommended activities, classroom, mine. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    /**
     * The activity under test, set by start() or directly by tests that build it themselves, and
     * shared by the helpers and the assertions.
     */
    MainActivity2 main;

    @Before
    public void setUp() throws Exception {
        // Every test starts from the reset state, so the mine tab is signed out unless a test logs
        // in.
        AppTesting.reset();
    }

    private void start() throws Exception {
        // setup runs create, start, resume and visible in one call.
        main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // home loaded, and again after the location fix
        AppTesting.waitFor(() -> main.fragmentIndex.adapter != null && "北京".equals(main.fragmentIndex.tvCity.getText().toString()));
    }

    private void tab(int index) {
        RadioGroup rg = (RadioGroup) main.findViewById(R.id.rg);
        rg.getChildAt(index).performClick();
        // Idling runs the posted main-thread work, so the pager has switched before its current
        // item is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(index, main.viewPager.getCurrentItem());
    }

    private Intent next() {
        // Each call pops the oldest unread started intent, so repeated calls step through the taps
        // in order, and null means nothing new was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent;
    }

    private static List<String> titles(List<HomeBean.ListBean> list) {
        // Titles keep the list order, so whole lists compare as their toString form, for example
        // "[外滩陶艺体验]".
        List<String> out = new ArrayList<>();
        for (HomeBean.ListBean b : list) {
            out.add(b.getTitle());
        }
        return out;
    }

    @Test
    public void tabsShowHomeRecommendClassroomAndMine() throws Exception {
        start();
        RadioGroup rg = (RadioGroup) main.findViewById(R.id.rg);
        String[] names = {"首页", "推荐", "课堂", "我的"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], ((RadioButton) rg.getChildAt(i)).getText().toString());
        }
        HomeFragment home = main.fragmentIndex;
        HomeBean bean = home.adapter.bean;
        assertEquals(4, bean.getCate().size());
        assertEquals(3, bean.getBanner().size());
        assertEquals("[奥森公园亲子自然课, 小小科学家:水火箭, 亲子定向越野]", titles(bean.getList()).toString());

        // a category opens its activity list for the city
        RecyclerView rv = home.refreshRecyclerView.getRecyclerView();
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // relies on position 1 being on screen after the home load.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent list = next();
        assertEquals(ActivityListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("亲子游", list.getStringExtra("title"));
        assertEquals("1", list.getStringExtra("sort_id"));
        assertEquals("1", list.getStringExtra("city_id"));

        tab(1);
        final ListView recommended = (ListView) main.fragmentRecommand.getView().findViewById(R.id.listview);
        // The recommended list fills after the tab is shown, so its count is waited for rather
        // than asserted at once.
        AppTesting.waitFor(() -> recommended.getAdapter().getCount() == 3);
        assertEquals("小小科学家:水火箭", ((Project) recommended.getAdapter().getItem(1)).getTitle());
        // Position 1 matches the item checked above, so the detail intent must carry the project
        // whose id is 2.
        recommended.performItemClick(null, 1, 1);
        Intent detail = next();
        assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", ((Project) detail.getSerializableExtra("project")).getId());

        // The classroom tab is only passed through on the way to the mine tab.
        tab(2);
        tab(3);
        TextView nick = (TextView) main.fragmentMine.getView().findViewById(R.id.tv_nickname);
        AppTesting.waitFor(() -> "昵称".equals(nick.getText().toString()));
        // signed out, every entry asks to sign in first
        main.fragmentMine.getView().findViewById(R.id.ll_coupon).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void chosenAreaIsShownAndItsHomeLoaded() throws Exception {
        start();
        HomeFragment home = main.fragmentIndex;
        home.rlSelectCity.performClick();
        // The city picker is started for a result, and the reply is fed back with result code 1
        // and both cityName and regionName.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SelectCityActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(main).receiveResult(pick, 1, new Intent().putExtra("cityName", "上海").putExtra("regionName", "黄浦区"));
        AppTesting.waitFor(() -> titles(home.adapter.bean.getList()).contains("外滩陶艺体验"));
        // The label shows the region name 黄浦区 rather than the city name, while the list is
        // Shanghai's.
        assertEquals("黄浦区", home.tvCity.getText().toString());
        assertEquals("[外滩陶艺体验]", titles(home.adapter.bean.getList()).toString());
    }

    @Test
    public void audioShortcutOpensTheClassroomAudioAfterTheScreenIsRecreated() throws Exception {
        ActivityController<MainActivity2> c = Robolectric.buildActivity(MainActivity2.class).setup();
        // recreate rebuilds the activity as after a configuration change, so setCurrentPage is
        // checked against the new instance's fragments.
        main = c.recreate().get();
        main.setCurrentPage(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, main.viewPager.getCurrentItem());
        // Page 2 of the main pager is the classroom, and the shortcut must also move its inner
        // pager to index 1, the audio list.
        assertEquals(1, ((ViewPager) main.mediaFragment.getView().findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void gpsFixInAnotherCityLoadsThatCitysHome() throws Exception {
        start();
        HomeFragment home = main.fragmentIndex;
        Properties fix = new Properties();
        // The settings file is loaded first, so only the two location keys written below differ
        // from its values.
        try (Reader in = new InputStreamReader(new FileInputStream("stubs/standins.properties"), "UTF-8")) {
            fix.load(in);
        }
        fix.setProperty("location.type", "61");
        fix.setProperty("location.city", "上海市");
        // Replacing the static properties makes the location client report 上海市, and the finally
        // block sets the field back to null so this fix does not reach other tests.
        ReflectionHelpers.setStaticField(StandInSettings.class, "properties", fix);
        try {
            home.mLocationClient.start();
            AppTesting.waitFor(() -> titles(home.adapter.bean.getList()).contains("外滩陶艺体验"));
        } finally {
            ReflectionHelpers.setStaticField(StandInSettings.class, "properties", null);
        }
        // The label drops the 市 suffix: the fix's 上海市 is shown as 上海.
        assertEquals("上海", home.tvCity.getText().toString());
    }

    /** The live threads counting down a preview row. */
    private static int countdowns() {
        // Counts live threads whose name ties them to the home preview holder class.
        return AppTesting.threadsIn(HomeFragment.class.getName() + "$YGHolder").size();
    }

    @Test
    public void previewCountdownsEndWithTheirRowsAndTheScreen() throws Exception {
        // Threads left over from earlier tests are counted first, so the expected totals are
        // measured relative to them.
        int before = countdowns();
        ActivityController<MainActivity2> screen = Robolectric.buildActivity(MainActivity2.class).setup();
        HomeFragment home = screen.get().fragmentIndex;
        AppTesting.waitFor(() -> home.adapter != null);
        RecyclerView rv = home.refreshRecyclerView.getRecyclerView();
        for (int i = 0; i < home.adapter.getItemCount(); i++) {
            if (home.adapter.getItemViewType(i) == home.adapter.TYPE_PRE_ZB) {
                // Scrolling to each preview row makes the list bind it, which is what starts that
                // row's countdown.
                rv.scrollToPosition(i);
            }
        }
        AppTesting.waitFor(() -> countdowns() > before);
        // each pull reloads the feed and binds new rows; the old rows' countdowns end
        for (int i = 0; i < 3; i++) {
            // The old adapter is kept so that the wait ends only once a reload has installed a new
            // one.
            HomeFragment.HomeAdapter old = home.adapter;
            AppTesting.pull(home.refreshRecyclerView);
            AppTesting.waitFor(() -> home.adapter != old);
        }
        // The pause gives the countdowns of replaced rows about a second to stop before the
        // threads are counted.
        Thread.sleep(1200);
        int shown = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            shown += rv.getChildViewHolder(rv.getChildAt(i)) instanceof HomeFragment.YGHolder ? 1 : 0;
        }
        // With, say, 2 earlier threads and 1 preview holder on screen, 3 live threads are
        // expected.
        assertEquals(before + shown, countdowns());
        screen.pause().stop().destroy();
        Thread.sleep(1200);
        // Once the screen is destroyed, only the threads counted before it may remain.
        assertEquals(before, countdowns());
    }

    @Test
    public void mineShowsProfileOpensEntriesAndLogsOut() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Logging in with this number makes the mine tab load a signed-in profile, with the
        // nickname 小雨妈妈.
        AppTesting.login(app, "13800000001");
        start();
        tab(3);
        final View mine = main.fragmentMine.getView();
        final TextView nick = (TextView) mine.findViewById(R.id.tv_nickname);
        AppTesting.waitFor(() -> "小雨妈妈".equals(nick.getText().toString()));

        // Each row holds the view to tap, the expected screen and, for the order lists, the type
        // extra from 0 to 3; null skips the extra check.
        Object[][] entries = {
                {R.id.ll_order_unpayed, OrderListActivity.class, 0}, {R.id.ll_order_unused, OrderListActivity.class, 1},
                {R.id.ll_order_uncommont, OrderListActivity.class, 2}, {R.id.ll_order_complete, OrderListActivity.class, 3},
                {R.id.ll_activity_collect, FavoriteActivity.class, null}, {R.id.ll_coupon, MyCashVoucherActivity.class, null},
                {R.id.ll_living_payed, LivingPayedActivity.class, null}, {R.id.ll_living_note, MyNoteListActivity.class, null},
                {R.id.ll_living_collect, AVCollectActivity.class, null}, {R.id.ll_living_record, AVRecordActivity.class, null},
                {R.id.ll_share, InviteActivity.class, null}, {R.id.ll_name, EditActivity.class, null}};
        for (Object[] e : entries) {
            mine.findViewById((Integer) e[0]).performClick();
            Intent intent = next();
            assertEquals(((Class<?>) e[1]).getName(), intent.getComponent().getClassName());
            if (e[2] != null) {
                // The default of -1 makes a missing type extra fail instead of matching.
                assertEquals(e[2], intent.getIntExtra("type", -1));
            }
        }
        String[][] pages = {{"ll_apply_join", "cooperation"}, {"ll_contact_us", "contact_us"}, {"ll_about_us", "about"}};
        for (String[] p : pages) {
            // These ids are resolved by name at run time with getIdentifier.
            mine.findViewById(app.getResources().getIdentifier(p[0], "id", app.getPackageName())).performClick();
            Intent[] web = new Intent[1];
            // The web intent is waited for rather than read once, and the one-element array lets
            // the lambda hand out the popped intent, since a lambda cannot assign a local
            // variable.
            AppTesting.waitFor(() -> (web[0] = next()) != null);
            assertEquals(WebActivity.class.getName(), web[0].getComponent().getClassName());
            assertEquals("https://api.app.example/h5/" + p[1] + ".html", web[0].getStringExtra("url"));
        }

        // coming back from the profile editor (result 3) reloads the profile
        mine.findViewById(R.id.iv_avatar).performClick();
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        // Clearing the nickname first makes the wait below prove that a fresh profile load filled
        // it again.
        nick.setText("");
        shadowOf(main).receiveResult(edit, 3, null);
        AppTesting.waitFor(() -> "小雨妈妈".equals(nick.getText().toString()));

        // logout returns to home
        mine.findViewById(R.id.iv_exit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog and then idling the looper lets the logout work run before the
        // preferences and cookies are checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default of true makes the check fail when isLogin is missing, not only when it is
        // still true.
        assertTrue(!app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isLogin", true));
        assertTrue(new PersistentCookieStore(app).getCookies().isEmpty());   // no session left in the cookies
        // The token must be stored as an empty string; with the default of null a missing key
        // would fail the equals.
        assertEquals("", app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", null));
        assertEquals(0, main.viewPager.getCurrentItem());
        // The first radio button must also be checked, not only the first page shown.
        assertEquals(((RadioGroup) main.findViewById(R.id.rg)).getChildAt(0).getId(), ((RadioGroup) main.findViewById(R.id.rg)).getCheckedRadioButtonId());
    }

    @Test
    public void mineClosedBeforeItsProfileArrives() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment2 mine = new MineFragment2();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        // The fragment is removed right after it is added, while its profile request is still
        // outstanding.
        host.getSupportFragmentManager().beginTransaction().remove(mine).commitNow();
        final long end = System.currentTimeMillis() + 2000;
        // There is no assertion: the test fails only if an exception surfaces while the reply
        // arrives for the removed fragment during these two seconds.
        AppTesting.waitFor(() -> System.currentTimeMillis() > end);   // the user/info reply comes meanwhile
    }
}
