/*
 * Checks that a token the server does not know sends Commend, DetailNews and Search back to Login,
 * with the login-state toast. Each activity is asserted right after the step that makes its first
 * request.
 */
package com.obdaria.pushingx.weishi.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.obdaria.pushingx.weishi.R;
import com.obdaria.pushingx.weishi.StubbedApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SessionTest extends StubbedApp {

    private static void assertBackToLogin(Activity a) throws Exception {
        assertEquals(Login.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals("用户登录状态错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredSessionSendsListDetailAndSearchBackToLogin() throws Exception {
        // commit() writes synchronously, so the expired token is in place before any activity is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("file_needmsg", Context.MODE_PRIVATE)
                .edit().putString("token", "expired").commit();
        assertBackToLogin(Robolectric.buildActivity(Commend.class, new Intent().putExtra("tab", 0)).setup().get());
        Intent detail = new Intent().putExtra("filename", "file_detail1").putExtra("infoid", "102")
                .putExtra("Infotype", "30");
        assertBackToLogin(Robolectric.buildActivity(DetailNews.class, detail).setup().get());

        // Search sends no request on setup; only the search click below does, so the check follows
        // the click.
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        ((EditText) search.findViewById(R.id.edit1)).setText("视频");
        search.findViewById(R.id.bt_search).performClick();
        assertBackToLogin(search);
    }
}
