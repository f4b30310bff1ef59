/*
 * Checks the profile editor end to end. The profile is first set through the server, then loaded
 * into EditActivity and edited on screen. The city is chosen through two chained screens and one
 * child is added. Finally the profile is saved and read back from the server. The city choice
 * passes back up by hand: the region screen's result goes to the city screen, which then finishes,
 * and the city screen's result goes to the editor. The helpers open a view's dialog and answer it,
 * so each one depends on that view opening the latest dialog.
 */
package com.zalnoza.mine;

import static com.zalnoza.AppTesting.call;
import static com.zalnoza.AppTesting.login;
import static com.zalnoza.AppTesting.takePhoto;
import static com.zalnoza.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalnoza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Reads the text of the TextView with this id anywhere under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks the sex through the SexPicker dialog the view opens. */
    private static void pickSex(View opener, int which) {
        // The click must open the sex dialog, because the latest alert dialog is the one answered.
        opener.performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    /** Sets the date in the DatePicker dialog the view opens and confirms it. */
    private static void pickDate(View opener, int year, int month, int day) {
        opener.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0: 1988, 0, 2 is 2 January 1988, shown as "1988-01-02".
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm click posted to the main looper, so the date text is set
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileIsLoadedEditedAndSaved() throws Exception {
        // a 17x number: the save with a new avatar checks the stored mobile
        login(RuntimeEnvironment.getApplication(), "17900000705");
        // Sets known values on the server first, so the loaded screen can be checked field by
        // field.
        call("user/update_info", "nickname=小明妈妈&sex=女&birthday=1990-02-03&city_id=1&district_id=103&realname=张三&children_count=0");

        final EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        final View root = edit.getWindow().getDecorView();
        // The profile arrives asynchronously, so the test waits for the nickname before checking
        // the other fields.
        waitFor(() -> "小明妈妈".equals(text(root, R.id.editNickName)));
        assertEquals("17900000705", text(root, R.id.editPhone));
        assertEquals("张三", text(root, R.id.editRealName));
        // city_id 1 and district_id 103 are shown as "北京 朝阳区".
        assertEquals("北京 朝阳区", text(root, R.id.tvCity));
        assertEquals("1990-02-03", text(root, R.id.tvBirthDay));

        ((EditText) edit.findViewById(R.id.editNickName)).setText("小明爸爸");
        // Item 0 of the sex dialog gives "男".
        pickSex(edit.findViewById(R.id.lvSelectSex), 0);
        assertEquals("男", text(root, R.id.tvSex));
        pickDate(edit.findViewById(R.id.lvSelectDate), 1988, 0, 2);
        assertEquals("1988-01-02", text(root, R.id.tvBirthDay));

        // city: the city grid, then that city's regions; the choice comes back as 138
        edit.findViewById(R.id.lvSelectCity).performClick();
        ShadowActivity.IntentForResult toCity = shadowOf(edit).getNextStartedActivityForResult();
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, toCity.intent).setup().get();
        GridView cities = (GridView) city.findViewById(R.id.gridview);
        assertEquals("上海", cities.getAdapter().getItem(1));
        // Index 1 of the city grid is "上海". Clicking it opens that city's regions for a result.
        cities.performItemClick(cities.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult toRegion = shadowOf(city).getNextStartedActivityForResult();
        RegionActivity region = Robolectric.buildActivity(RegionActivity.class, toRegion.intent).setup().get();
        GridView regions = (GridView) region.findViewById(R.id.gridview);
        assertEquals("徐汇区", regions.getAdapter().getItem(1));
        regions.performItemClick(regions.getChildAt(1), 1, 1);
        // The region's result reaches the city screen, which finishes with the choice as its own
        // result.
        shadowOf(city).receiveResult(toRegion.intent, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        assertTrue(city.isFinishing());
        // The editor then shows the chosen city and region, later saved as city_id 2 and
        // district_id 202.
        shadowOf(edit).receiveResult(toCity.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("上海 徐汇区", text(root, R.id.tvCity));

        // one child, filled in its row
        edit.findViewById(R.id.btnAddChild).performClick();
        final ListView children = (ListView) edit.findViewById(R.id.listview);
        // Adding a child adds one row, whose fields are filled in place.
        waitFor(() -> children.getChildCount() == 1);
        View row = children.getChildAt(0);
        ((EditText) row.findViewById(R.id.editBabyName)).setText("小明");
        pickSex(row.findViewById(R.id.lvSelectSex), 0);
        // Month 5 counts from 0, so this is 1 June 2016, saved as "2016-06-01".
        pickDate(row.findViewById(R.id.lvSelectBirthDay), 2016, 5, 1);
        ((EditText) row.findViewById(R.id.editSchool)).setText("徐汇实验小学");

        // avatar: a photo, cropped
        takePhoto(edit, edit.findViewById(R.id.lvSelectGraphic));

        // A successful save finishes the editor with result code 3. The saved profile is then read
        // back from the server.
        edit.findViewById(R.id.rlSave).performClick();
        waitFor(edit::isFinishing);
        assertEquals(3, shadowOf(edit).getResultCode());
        JSONObject user = JSON.parseObject(call("user/info", null)).getJSONObject("data");
        assertEquals("小明爸爸", user.getString("nickname"));
        assertEquals("男", user.getString("sex"));
        assertEquals("1988-01-02", user.getString("birthday"));
        assertEquals("2", user.getString("city_id"));
        assertEquals("202", user.getString("district_id"));
        // The new avatar is stored on the server, so its URL holds an "/upload/" path.
        assertTrue(user.getString("headimgurl").contains("/upload/"));
        JSONObject child = user.getJSONArray("children").getJSONObject(0);
        assertEquals("小明", child.getString("name"));
        assertEquals("2016-06-01", child.getString("birthday"));
        assertEquals("徐汇实验小学", child.getString("school"));
    }
}
