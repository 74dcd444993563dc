/*
 * Checks the channel tab against the stub's channel 2 data. The list shows a row with title and
 * time plus a more footer, and a row click opens the video detail with the row's id and detail
 * file. The column buttons swap the shown column and their backgrounds, and the more footer
 * appends rows to the stored page, so both columns grow.
 */
package com.obdaria.pushingx.weishi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdaria.pushingx.weishi.R;
import com.obdaria.pushingx.weishi.StubbedApp;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChannelTest extends StubbedApp {

    private Channel channel;
    private ListView list;

    /** Opens tab 1, the channel 2 with its columns 视频评述 and 专家评述. */
    private void openChannel() throws Exception {
        signIn();
        channel = Robolectric.buildActivity(Channel.class, new Intent().putExtra("tab", 1)).setup().get();
        list = channel.findViewById(R.id.list);
        // Waits until the queue's answer has set an adapter on the list.
        waitFor(() -> list.getAdapter() != null);
    }

    private String title(int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void channelListShowsRowsAndOpensThem() throws Exception {
        openChannel();
        // One data row plus the footer makes two.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("视频评述：年末行情怎么看", title(0));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2026-12-15 10:00", ((TextView) row.findViewById(R.id.time)).getText().toString());
        assertEquals("查看更多 ", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.textview)).getText().toString());

        list.performItemClick(null, 0, 0);
        Intent video = nextStarted(channel);
        assertEquals(DetailVideo.class.getName(), video.getComponent().getClassName());
        assertEquals("201", video.getStringExtra("infoid"));
        assertEquals("file_detail2", video.getStringExtra("filename"));
    }

    @Test
    public void columnButtonsSwitchColumnsAndMoreFillsBoth() throws Exception {
        openChannel();
        Button bt1 = channel.findViewById(R.id.bt1), bt2 = channel.findViewById(R.id.bt2);
        assertEquals(View.VISIBLE, bt2.getVisibility());
        assertEquals("视频评述", bt1.getText().toString());
        assertEquals("专家评述", bt2.getText().toString());

        bt2.performClick();
        assertEquals("专家评述：消费复苏仍需时间", title(0));
        // The pressed button takes bt_check and the other goes back to bt.
        assertEquals(R.drawable.bt_check, shadowOf(bt2.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bt, shadowOf(bt1.getBackground()).getCreatedFromResId());

        // More sets a new adapter, so the wait is on a different adapter object.
        ListAdapter before = list.getAdapter();
        list.performItemClick(null, 1, 1);
        waitFor(() -> list.getAdapter() != before);
        // Two rows now means the old row and the appended one, with no footer left.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("专家评述：外贸数据超预期", title(1));
        // Switching back shows that column one got its appended row too, since appendPage adds to
        // every matched column.
        bt1.performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("视频评述：债市回暖的信号", title(1));
    }
}
