/*
 * Exercises the Search activity in the stubbed app. A news search lists two matches, and tapping a
 * row opens DetailNews with that row's infoid. A newly built Search then shows the kept results
 * and the chosen type again. An empty keyword and a search with no match each raise their own
 * toast.
 */
package com.obdaria.pushingx.weishi.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdaria.pushingx.weishi.R;
import com.obdaria.pushingx.weishi.StubbedApp;
import com.obdaria.pushingx.weishi.data.DataManager;
import com.obdaria.pushingx.weishi.data.PageContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends StubbedApp {

    private static Search search(String keyword, boolean news) {
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        if (news) {
            // Tapping curtype opens the type choice that the types group and ok_bt belong to.
            search.findViewById(R.id.curtype).performClick();
            ((RadioGroup) search.findViewById(R.id.types)).check(1);
            // Confirming the choice sets curtype's text, as the check after the search shows.
            search.findViewById(R.id.ok_bt).performClick();
        }
        ((EditText) search.findViewById(R.id.edit1)).setText(keyword);
        search.findViewById(R.id.bt_search).performClick();
        return search;
    }

    @Test
    public void searchListsMatchesOfTheTypeAndKeepsThem() throws Exception {
        signIn();
        Search search = search("专家", true);
        assertEquals("新闻", ((Button) search.findViewById(R.id.curtype)).getText().toString());
        ListView list = search.findViewById(R.id.search_result);
        // Results arrive asynchronously, so the test waits for the adapter to hold both matches
        // before reading a row.
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("专家评述：消费复苏仍需时间", ((TextView) row.findViewById(R.id.title)).getText().toString());

        // A null view is passed; only position 0 decides which row is opened.
        list.performItemClick(null, 0, 0);
        Intent next = nextStarted(search);
        assertEquals(DetailNews.class.getName(), next.getComponent().getClassName());
        assertEquals("211", next.getStringExtra("infoid"));

        // This instance runs no search, so its two rows and its type label must come from what the
        // first search kept.
        Search again = Robolectric.buildActivity(Search.class).setup().get();
        assertEquals(2, ((ListView) again.findViewById(R.id.search_result)).getAdapter().getCount());
        assertEquals("新闻", ((Button) again.findViewById(R.id.curtype)).getText().toString());
    }

    @Test
    public void emptyKeywordAndNoMatchAreTold() throws Exception {
        signIn();
        search("", false);
        waitFor(() -> "请输入关键字".equals(ShadowToast.getTextOfLatestToast()));
        // The same keyword that matched in the news type finds nothing in the default type.
        Search last = search("专家", false);
        waitFor(() -> "没有符合条件的结果".equals(ShadowToast.getTextOfLatestToast()));

        // a kept result without columns opens as an empty list
        DataManager.getInstance(last).getSharedpre("file_pagecontent").saveObject("search", new PageContent());
        Search again = Robolectric.buildActivity(Search.class).setup().get();
        assertEquals(0, ((ListView) again.findViewById(R.id.search_result)).getAdapter().getCount());
    }
}
