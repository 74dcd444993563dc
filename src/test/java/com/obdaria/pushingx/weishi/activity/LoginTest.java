/*
 * Checks the login screen against the stub. A good login stores the token, the user list and the
 * login answer, then opens Main; empty fields and a wrong password keep Login open with a toast.
 * LoginSubmit.validate checks the Sign of the answer, remembered credentials fill the next start,
 * and the banner is cached. A broken download is not kept, and back asks before leaving.
 */
package com.obdaria.pushingx.weishi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.obdaria.pushingx.weishi.R;
import com.obdaria.pushingx.weishi.StubbedApp;
import com.obdaria.pushingx.weishi.data.BaseSubmit;
import com.obdaria.pushingx.weishi.data.DataManager;
import com.obdaria.pushingx.weishi.data.LoginSubmit;
import com.obdaria.pushingx.weishi.data.ReturnMsg;
import com.obdaria.pushingx.weishi.data.UserNames;
import com.obdaria.pushingx.weishi.util.FileOper;
import com.obdaria.pushingx.weishi.util.Md5;
import com.obdaria.pushingx.weishi.util.SharedPreBase64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends StubbedApp {

    @Test
    public void signInSavesTokenAndUserAndOpensMain() throws Exception {
        ActivityController<Login> controller = submitLogin("demo", "123456", false);
        Login login = controller.get();
        Intent next = nextStarted(login);
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        // Login finishes itself once Main is asked for.
        assertTrue(login.isFinishing());

        SharedPreferences prefs = login.getSharedPreferences("file_needmsg", Context.MODE_PRIVATE);
        // Only the length of the stub's token is checked, not its value.
        assertEquals(32, prefs.getString("token", "").length());
        assertEquals("demo", prefs.getString("oneuser", ""));
        UserNames names = (UserNames) new SharedPreBase64(login, "file_needmsg").getObject("UserNames");
        assertEquals("[demo]", names.users.toString());
        // The login answer page is kept under Login in file_pagecontent.
        assertNotNull(new SharedPreBase64(login, "file_pagecontent").getObject("Login"));
    }

    @Test
    public void emptyFieldsAndWrongPasswordKeepLogin() throws Exception {
        // The empty-field checks toast at once, before any request, so no wait is needed.
        submitLogin("", "123456", false);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        submitLogin("demo", "", false);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        Login login = submitLogin("demo", "wrong", false).get();
        // A wrong password needs the server's answer, so the toast is awaited.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void answerWithAWrongSignIsRefused() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        LoginSubmit submit = new LoginSubmit(login, "demo", "123456");
        ReturnMsg answer = new ReturnMsg();
        answer.setResult("000");
        answer.setToken("t");
        answer.setDid(BaseSubmit.Did);
        answer.setLoginName("demo");
        answer.setTimeSpan("1");
        // The Sign is built over timespan=2 while the answer's TimeSpan is 1, so validate must
        // refuse it and show the error toast; the signed text is result, token, did, loginname and
        // timespan joined by '&', with KEY last.
        answer.setSign(Md5.getMD5Str("result=000&token=t&did=1&loginname=demo&timespan=2&" + BaseSubmit.KEY));
        // Sets rmsg directly, as requestReturn would after parsing.
        DataManager.getInstance(login).rmsg = answer;
        assertFalse(submit.validate());
        waitFor(() -> "很抱歉，目前系统正忙,请稍后重试.".equals(ShadowToast.getTextOfLatestToast()));

        // The same fields with timespan=1 match, so validate accepts.
        answer.setSign(Md5.getMD5Str("result=000&token=t&did=1&loginname=demo&timespan=1&" + BaseSubmit.KEY));
        assertTrue(submit.validate());
    }

    @Test
    public void rememberedUserAndPasswordFillTheNextStart() throws Exception {
        signIn("demo", "123456", true);
        ActivityController<Login> shown = Robolectric.buildActivity(Login.class).setup();
        Login next = shown.get();
        AutoCompleteTextView user = next.findViewById(R.id.user);
        assertEquals("demo", user.getText().toString());
        assertEquals("123456", ((EditText) next.findViewById(R.id.pass)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.save_pass)).isChecked());
        // The saved user is also the first suggestion of the user field.
        assertEquals("demo", user.getAdapter().getItem(0));
        shown.pause();

        // Signing in without save keeps the user name but clears the stored password.
        signIn("demo", "123456", false);
        next = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("demo", ((EditText) next.findViewById(R.id.user)).getText().toString());
        assertEquals("", ((EditText) next.findViewById(R.id.pass)).getText().toString());
    }

    @Test
    public void bannerIsFetchedIntoTheImageCache() throws Exception {
        ActivityController<Login> controller = Robolectric.buildActivity(Login.class).setup();
        Login login = controller.get();
        ImageView banner = login.findViewById(R.id.ImageView01);
        // Before the cache holds the file, the banner shows the gg resource.
        assertEquals(R.drawable.gg, shadowOf(banner.getDrawable()).getCreatedFromResId());

        // The file name is the last part of the banner url, under images/ in the files dir.
        File cached = new File(login.getFilesDir(), "images/login_1.jpg");
        waitFor(cached::isFile);
        controller.pause().resume();
        // After a pause and resume, the banner is the 64-pixel-wide cached picture.
        assertEquals(64, banner.getDrawable().getIntrinsicWidth());

        // a picture whose download breaks off is not kept
        InputStream cut = new SequenceInputStream(new ByteArrayInputStream(new byte[100]), new InputStream() {
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        });
        // saveTofile returns -1 and leaves no partial file.
        assertEquals(-1, FileOper.saveTofile(cached.getParent() + "/", "cut.jpg", cut, true));
        assertFalse(new File(cached.getParent(), "cut.jpg").exists());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back shows a confirm dialog instead of leaving at once.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.sure_exit), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button makes Login finish.
        waitFor(login::isFinishing);
    }
}
