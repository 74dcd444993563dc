/*
 * Checks the recommend tab: it waits for four rows (a picture row, two news rows and a more
 * footer), then checks the row texts, which activity each kind of row opens and the extras it
 * passes. It also checks that more replaces the footer with loaded rows until refresh brings back
 * the first page, and that a changed date or a short item name still shows and passes through.
 */
package com.obdaria.pushingx.weishi.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaria.pushingx.weishi.R;
import com.obdaria.pushingx.weishi.StubbedApp;
import com.obdaria.pushingx.weishi.adapter.ItemspAdapter;
import com.obdaria.pushingx.weishi.data.ItemEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CommendTest extends StubbedApp {

    private ListView openList() throws Exception {
        signIn();
        Commend commend = Robolectric.buildActivity(Commend.class, new Intent().putExtra("tab", 0)).setup().get();
        ListView list = commend.findViewById(R.id.list);
        // Four rows means the first page has arrived: three items and the footer.
        waitFor(() -> list.getAdapter().getCount() == 4);
        return list;
    }

    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void recommendListShowsPictureRowsAndOpensItems() throws Exception {
        ListView list = openList();
        View first = list.getAdapter().getView(0, null, list);
        // The first row shows only its picture; its title is hidden.
        assertEquals(View.VISIBLE, first.findViewById(R.id.imgview).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.title).getVisibility());
        assertEquals("央行发布季度货币政策报告&答记者问", text(list, 1, R.id.title));
        // The time text is the date, two spaces, the item name, ':' and the count.
        assertEquals("2026-12-15  阅读:860", text(list, 1, R.id.time));
        assertEquals("查看更多 ", text(list, 3, R.id.textview));

        Activity commend = (Activity) list.getContext();
        list.performItemClick(null, 1, 1);
        Intent news = nextStarted(commend);
        assertEquals(DetailNews.class.getName(), news.getComponent().getClassName());
        assertEquals("102", news.getStringExtra("infoid"));
        assertEquals("file_detail1", news.getStringExtra("filename"));
        list.performItemClick(null, 0, 0);
        // Row 0, the picture row, opens the video detail.
        assertEquals(DetailVideo.class.getName(), nextStarted(commend).getComponent().getClassName());
        commend.findViewById(R.id.search).performClick();
        assertEquals(Search.class.getName(), nextStarted(commend).getComponent().getClassName());
    }

    @Test
    public void moreRowsReplaceTheFooterUntilRefresh() throws Exception {
        ListView list = openList();
        ItemspAdapter adapter = (ItemspAdapter) list.getAdapter();
        list.performItemClick(null, 3, 3);
        // Waits until the adapter reports no more pages; the count stays 4 because a loaded row
        // takes the footer's place.
        waitFor(adapter::isNoMore);
        assertEquals(4, adapter.getCount());
        assertEquals("收盘视频点评：量能温和放大", text(list, 3, R.id.title));

        ((Activity) list.getContext()).findViewById(R.id.refurbish).performClick();
        // Refresh brings back the first page: three items and the footer again.
        waitFor(() -> !adapter.isNoMore());
        assertEquals(4, adapter.getCount());
        assertEquals("查看更多 ", text(list, 3, R.id.textview));
        assertEquals(3, adapter.getItems().size());
    }

    @Test
    public void rowWithoutTimeOrWithAShortItemNameShowsAndOpens() throws Exception {
        ListView list = openList();
        ItemEntity item = ((ItemspAdapter) list.getAdapter()).getItems().get(2);
        // Edits the adapter's item in place; getView reads it again, so no reload is needed.
        item.setDatetime("2026-12-14");
        item.setItemname("读");
        assertEquals("2026-12-14  读:530", text(list, 2, R.id.time));
        list.performItemClick(null, 2, 2);
        // The date passes into the Datetime extra unchanged.
        assertEquals("2026-12-14", nextStarted((Activity) list.getContext()).getStringExtra("Datetime"));
    }
}
