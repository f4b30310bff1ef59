/*
 * Tests sign-in under Robolectric against StubServer, which setUp starts before each test and
 * which remembers the last pin it sent to each number. Phone login asks for a pin, types what
 * StubServer.lastPin returns and expects LoginActivity to finish with result code 2 after writing
 * the login into the config preferences; a wrong pin leaves the screen open and nothing saved.
 * WeChat login for an unknown user opens RegisterActivity, whose phone sign-in binds the account
 * so that the next WeChat login finishes at once.
 */
package com.zalnoza.main;

import static com.zalnoza.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnoza.R;
import com.zalnoza.entity.WeixinUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // Started before each test so every screen built below has a server to call.
        StubServer.start();
    }

    /** Asks for the pin (countdown starts) and types the one the stand-in SMS gateway sent. */
    private static void typePhoneAndPin(final android.app.Activity a, String mobile) throws Exception {
        ((EditText) a.findViewById(R.id.edit_phone)).setText(mobile);
        // The label shows only digits while the countdown runs; waiting for that gives the pin
        // request time to complete before lastPin is read for this number.
        final TextView tvGetPin = (TextView) a.findViewById(R.id.tvGetPin);
        tvGetPin.performClick();
        waitFor(() -> tvGetPin.getText().toString().matches("\\d+"));
        ((EditText) a.findViewById(R.id.edit_pin)).setText(StubServer.lastPin(mobile));
    }

    @Test
    public void phoneLoginSavesTheLoginAndReturns2() throws Exception {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity a = c.get();
        typePhoneAndPin(a, "13800000002");
        a.findViewById(R.id.btnLogin).performClick();
        // Login completes after a request, so the test polls isFinishing rather than checking
        // right after the click.
        waitFor(a::isFinishing);

        // Result code 2 is the value a caller receives after a successful login, as the main
        // screen test also feeds back.
        assertEquals(2, shadowOf(a).getResultCode());
        // The login is kept in the private config preferences: a flag, the user id, the phone
        // number and a non-empty token.
        SharedPreferences prefs = a.getSharedPreferences("config", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("isLogin", false));
        assertEquals("2", prefs.getString("user_id", null));
        assertEquals("13800000002", prefs.getString("phone", null));
        assertFalse(prefs.getString("token", "").isEmpty());

        // the notice link opens the notice page
        TextView notice = (TextView) a.findViewById(R.id.tvHaveToKnow);
        Spanned text = (Spanned) notice.getText();
        // Invokes the first clickable span of the notice text directly, as a tap on the link
        // would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(notice);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        // The web page must load exactly the url extra it was started with.
        assertEquals(web.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        c.destroy();
    }

    @Test
    public void wrongPinIsRefused() throws Exception {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity a = c.get();
        ((EditText) a.findViewById(R.id.edit_phone)).setText("13800000003");
        ((EditText) a.findViewById(R.id.edit_pin)).setText("0000");
        a.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> "短信验证失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertFalse(a.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isLogin", false));
    }

    @Test
    public void unknownWechatUserRegistersWithPhoneAndReturns2() throws Exception {
        final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An unknown WeChat user is not signed in but sent to RegisterActivity for a result,
        // carrying a WeixinUser.
        a.findViewById(R.id.rlWeichatLogin).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent register = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        WeixinUser weixinUser = (WeixinUser) register.getSerializableExtra("weixinUser");
        // The unionid and sex come from the profile the WeChat step returned.
        assertEquals("stub-unionid-0001", weixinUser.getUnionid());
        assertEquals("男", weixinUser.getSex());

        ActivityController<RegisterActivity> rc = Robolectric.buildActivity(RegisterActivity.class, register).setup();
        final RegisterActivity r = rc.get();
        typePhoneAndPin(r, "13900000701");
        r.findViewById(R.id.btnLogin).performClick();
        waitFor(r::isFinishing);
        assertEquals(2, shadowOf(r).getResultCode());
        assertTrue(r.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("isLogin", false));

        // Feeding result 2 back makes LoginActivity finish with the same code, passing the login
        // on to its own caller.
        shadowOf(a).receiveResult(register, 2, null);
        assertTrue(a.isFinishing());
        assertEquals(2, shadowOf(a).getResultCode());
        rc.destroy();

        // that login bound the WeChat account: the next WeChat login succeeds at once
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.rlWeichatLogin).performClick();
        waitFor(again::isFinishing);
        assertEquals(2, shadowOf(again).getResultCode());
    }
}
