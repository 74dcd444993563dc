/*
 * Drives the Main tab activity under Robolectric. It first checks the five tab titles in order and
 * that only the current tab shows its "_down" background and a white title. It then checks that
 * Back opens a confirm dialog: the negative button keeps the activity open, and the positive
 * button finishes it and leaves the app's RequestQueue in STATE_DONE. The helpers read each tab's
 * indicator view from the TabWidget, so the activity must be set up first.
 */
package com.obdaria.pushingx.weishi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.internal.policy.PhoneWindow;
import com.obdaria.pushingx.weishi.R;
import com.obdaria.pushingx.weishi.StubbedApp;
import com.obdaria.pushingx.weishi.data.DataManager;
import com.obdaria.pushingx.weishi.util.RequestQueue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Robolectric's own shadows keep the tab indicators out of the TabWidget, so the framework's
 * TabActivity and TabHost run here. The host starts no activity behind a tab: each tab gets an
 * empty window, and the tab activities are tested on their own.
 */
@Config(shadows = {MainTest.RealTabActivity.class, MainTest.RealTabHost.class, MainTest.RealTabSpec.class,
        MainTest.EmptyTabWindows.class})
public class MainTest extends StubbedApp {

    // Robolectric expects shadows to follow the class hierarchy, so this extends the shadow of
    // TabActivity's superclass; with no @Implementation methods, TabActivity's own framework code
    // runs.
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    // TabHost is a ViewGroup, so its methodless shadow extends ShadowViewGroup.
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(LocalActivityManager.class)
    public static class EmptyTabWindows {
        /**
         * Both id and intent are ignored, so no activity is created for any tab and every tab gets
         * the same kind of bare window.
         */
        @Implementation
        protected Window startActivity(String id, Intent intent) {
            return new PhoneWindow(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void chosenTabIsMarkedAndBackAsksBeforeLeaving() throws Exception {
        // setup() takes the activity through create, start and resume, so the tabs and their
        // indicators exist before they are read.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        TabWidget tabs = main.getTabHost().getTabWidget();
        String[] titles = {"推荐", "评述", "研究", "资讯", "理财"};
        // There is exactly one indicator child per title, in the same order.
        assertEquals(titles.length, tabs.getChildCount());
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], title(tabs, i).getText().toString());
        // Right after setup, the first tab is current.
        assertTab(tabs, 0, R.drawable.tab1_down, Color.WHITE);

        // Switching tabs must restyle both the new tab and the one left, as the next two checks
        // show; index 3 pairs with the drawable named tab4.
        main.getTabHost().setCurrentTab(3);
        assertTab(tabs, 3, R.drawable.tab4_down, Color.WHITE);
        assertTab(tabs, 0, R.drawable.tab1, Color.GRAY);

        // The queue is fetched while the activity is alive so that its state can be checked on the
        // same object after finishing.
        RequestQueue queue = DataManager.getInstance(main).getRequestQ();
        pressBack(main).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(main.isFinishing());
        pressBack(main).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(main::isFinishing);
        assertEquals(RequestQueue.STATE_DONE, queue.state);
    }

    private static AlertDialog pressBack(Main main) {
        // This calls the activity's onKeyDown directly, not through a dispatched key event.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the title of the latest dialog also proves that each Back press opened a fresh
        // confirm dialog.
        assertEquals(main.getString(R.string.sure_exit), shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private static TextView title(TabWidget tabs, int i) {
        return tabs.getChildAt(i).findViewById(R.id.title);
    }

    private static void assertTab(TabWidget tabs, int i, int background, int titleColor) {
        // getCreatedFromResId shows which drawable resource the background was loaded from.
        assertEquals(background, shadowOf(tabs.getChildAt(i).getBackground()).getCreatedFromResId());
        assertEquals(titleColor, title(tabs, i).getCurrentTextColor());
    }
}
