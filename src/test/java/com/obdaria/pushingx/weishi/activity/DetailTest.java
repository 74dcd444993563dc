/*
 * Checks the news and video detail screens. They fetch the item named by filename, infoid and
 * Infotype, fill their labels, load the picture through the image cache and keep each answer in
 * the given detail file. They also clamp the text size, start a viewer for the video link and show
 * the empty text when a stored answer has no columns. The detail object name is detail plus
 * Infotype plus infoid, as the update keys show.
 */
package com.obdaria.pushingx.weishi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdaria.pushingx.weishi.R;
import com.obdaria.pushingx.weishi.StubbedApp;
import com.obdaria.pushingx.weishi.data.DataManager;
import com.obdaria.pushingx.weishi.data.PageContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DetailTest extends StubbedApp {

    private static Intent item(String filename, String infoid, String type) {
        return new Intent().putExtra("filename", filename).putExtra("infoid", infoid).putExtra("Infotype", type);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void newsDetailShowsTheItemAndItsPicture() throws Exception {
        signIn();
        DetailNews news = Robolectric.buildActivity(DetailNews.class, item("file_detail1", "102", "30")).setup().get();
        // The title changes only after the answer arrives, so the wait is on its text.
        waitFor(() -> text(news, R.id.title1).equals("央行发布季度货币政策报告&答记者问"));
        assertEquals("时间：2026-12-15 08:10:42", text(news, R.id.title2));
        assertEquals("来源：新华社", text(news, R.id.title3));
        assertEquals("报告指出，将继续实施稳健的货币政策。", text(news, R.id.detail));
        ImageView picture = news.findViewById(R.id.content_image);
        // Waits until the drawable is the 64-pixel-wide picture from the image cache.
        waitFor(() -> picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() == 64);

        news.findViewById(R.id.back).performClick();
        assertTrue(news.isFinishing());
    }

    @Test
    public void detailIsKeptPerChannelFile() throws Exception {
        signIn();
        DetailNews first = Robolectric.buildActivity(DetailNews.class, item("file_detail1", "103", "30")).setup().get();
        waitFor(() -> text(first, R.id.title1).equals("新能源板块午后走强"));

        // Built with create only: file_detail1 already holds the answer, while file_detail3 holds
        // none, which leaves the bare label.
        DetailNews again = Robolectric.buildActivity(DetailNews.class, item("file_detail1", "103", "30")).create().get();
        assertEquals("新能源板块午后走强", text(again, R.id.title1));
        DetailNews other = Robolectric.buildActivity(DetailNews.class, item("file_detail3", "103", "30")).create().get();
        assertEquals("标题：", text(other, R.id.title1));
    }

    @Test
    public void textSizeStaysWithinItsClamp() {
        // No signIn here, since only the font buttons are used.
        DetailNews news = Robolectric.buildActivity(DetailNews.class, item("file_detail1", "102", "30")).setup().get();
        TextView detail = news.findViewById(R.id.detail);
        float base = detail.getTextSize();
        for (int i = 0; i < 20; i++)
            news.findViewById(R.id.font_add).performClick();
        // Twenty presses stop 26 pixels above the start and thirty presses stop 6 below it, so the
        // size stays within that range.
        assertEquals(base + 26, detail.getTextSize(), 0.01);
        for (int i = 0; i < 30; i++)
            news.findViewById(R.id.font_jian).performClick();
        assertEquals(base - 6, detail.getTextSize(), 0.01);
    }

    @Test
    public void videoDetailShowsDurationAndPlaysTheLink() throws Exception {
        signIn();
        Intent start = item("file_detail1", "101", "10").putExtra("Topic", "早盘视频解读：大盘震荡回升")
                .putExtra("Datetime", "2026-12-15").putExtra("Timevalue", "03:20");
        ActivityController<DetailVideo> controller = Robolectric.buildActivity(DetailVideo.class, start).create();
        DetailVideo video = controller.get();
        // Topic, Datetime and Timevalue from the intent fill the labels at create, before any
        // answer.
        assertEquals("时长：03:20", text(video, R.id.title3));
        controller.start().postCreate(null).resume().visible();
        waitFor(() -> text(video, R.id.detail).equals("今日早盘两市小幅低开，随后震荡回升。"));
        assertEquals("早盘视频解读：大盘震荡回升", text(video, R.id.title1));
        assertEquals("时间：2026-12-15", text(video, R.id.title2));
        // The answer leaves the duration from the intent in place.
        assertEquals("时长：03:20", text(video, R.id.title3));

        video.findViewById(R.id.flag_img).performClick();
        Intent play = nextStarted(video);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.parse("http://client.example/video/101.mp4"), play.getData());
        // The play button starts a view intent with the item's mp4 link and type.
        assertEquals("video/mp4", play.getType());
    }

    @Test
    public void answerWithoutRowsShowsEmptyAndIsNotAskedForAgain() throws Exception {
        signIn();
        DetailNews news = Robolectric.buildActivity(DetailNews.class, item("file_detail1", "102", "30")).setup().get();
        DetailVideo video = Robolectric.buildActivity(DetailVideo.class, item("file_detail1", "101", "10")).setup().get();
        // Both screens first show their real answers.
        waitFor(() -> text(news, R.id.title3).equals("来源：新华社") && text(video, R.id.title3).equals("时长：03:20"));
        DataManager data = DataManager.getInstance(video);
        // Stores empty pages under the objects detail30102 and detail10101, which are detail plus
        // Infotype plus infoid.
        data.getSharedpre("file_detail1").saveObject("detail30102", new PageContent());
        data.getSharedpre("file_detail1").saveObject("detail10101", new PageContent());
        // Calls update directly with the fileName plus objectName keys that savePage would send.
        news.update(data, "file_detail1detail30102");
        video.update(data, "file_detail1detail10101");
        // Idles the looper for a second: if an empty page made a screen fetch again, the answer
        // would replace the empty text.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有内容！", text(news, R.id.detail));
        assertEquals("没有内容！", text(video, R.id.detail));
    }
}
