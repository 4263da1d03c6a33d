/*
 * Drives the app's ebook shelf, video list, player, download service, offline cache and personal
 * screens under Robolectric, then checks what each screen shows or stores. setUp resets Host and
 * points external storage at the parent of the video folder. It then empties that folder, logs an
 * account in and waits for its default course, so every test starts with an empty cache and a
 * loaded account. The helpers chain together: books or videos builds a list screen, row waits for
 * one of its rows, playFirstVideo taps the row and confirms the dialog, and queueFirstVideo taps
 * the download button in the opened player. Queued downloads only run when deliverStarts hands the
 * app's started-service intents to a DownloadService the test built itself.
 */
package com.lornedex.eduol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.lornedex.eduol.activity.PersonalAct_;
import com.lornedex.eduol.activity.book.EbooksActivity;
import com.lornedex.eduol.activity.multimedia.CahceVideosAct_;
import com.lornedex.eduol.activity.multimedia.MultimediaAct_;
import com.lornedex.eduol.activity.multimedia.VideosActivity;
import com.lornedex.eduol.activity.multimedia.VideosListAct_;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.entity.User;
import com.lornedex.eduol.service.DownloadService;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Jobs 20-22: read an ebook with its bookmark, watch videos, download videos and the offline cache. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * Every screen built in a test reads its account and download state from this one application
     * object.
     */
    final DemoApplication app = (DemoApplication) RuntimeEnvironment.getApplication();
    final Gson gson = new Gson();
    /**
     * Subject 378 is passed as "chaCourse" to both the shelf and the video list; Gson's lenient
     * reading accepts the unquoted keys and single quotes.
     */
    final Course subject = gson.fromJson("{id:378,name:'会计基础'}", Course.class);
    /** Where the app keeps video 301 once downloaded: the folder, then id and title. */
    File cache;

    @Before
    public void setUp() {
        Host.fresh();
        // The name joins the folder, the id 301 and the video's title, and the download tests
        // assert on this exact file.
        cache = new File(BcdStatic.savePathString + "301第一章 总论（上）.mp4");
        // BcdStatic fixes the video folder once per JVM; the downloader and the clear ask the storage: one place.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(BcdStatic.savePathString).getParent());
        // The folder is created first so that listFiles returns an array rather than null on a
        // fresh run.
        cache.getParentFile().mkdirs();
        // Leftovers must go, because the offline screen is expected to list exactly one video and
        // the resume test writes a known partial file.
        for (File old : cache.getParentFile().listFiles()) {
            old.delete();
        }
        // The credentials are set before Loaginload runs so that it has an account to send.
        app.setAccount(gson.fromJson("{account:'13800000000',password:'123456'}", User.class));
        // A bare Activity only supplies a context, and the callback is empty because completion is
        // detected by the wait below.
        EduolGetUtil.Loaginload(Robolectric.buildActivity(Activity.class).get(), () -> { });
        // No test starts until login has filled in the account's default course.
        Host.await(() -> app.getAccount().getDefaultCourse() != null);
    }

    /** The row at the position in the screen's list, once the list has it. */
    static View row(Activity screen, int id, int position) {
        ListView list = (ListView) screen.findViewById(id);
        // The adapter fills in asynchronously, so the wait needs more than position items;
        // position 1 needs at least two.
        Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        // Header views take adapter positions in a ListView, so the index is shifted past them.
        // getView builds a fresh row with no recycled view, whose click listeners are those the
        // adapter sets.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    static List<String> dialogTexts() {
        // Collects every text in the latest dialog's window, so callers can look for a message or
        // button without knowing its layout.
        return Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * materiaProper selects the shelf: the tests use 1 for the regular shelf and 2 for the sprint
     * shelf.
     */
    Activity books(int materiaProper) {
        return Robolectric.buildActivity(MultimediaAct_.class, new Intent()
                .putExtra("chaCourse", subject).putExtra("materiaProper", materiaProper)).setup().get();
    }

    Activity videos() {
        // Course 377 is given with both of its subcourses, and 378 is the chosen one.
        return videos(subject, "{id:377,subcourse:[{id:378,name:'会计基础'},{id:379,name:'财经法规'}]}");
    }

    Activity videos(Course chosen, String course) {
        return Robolectric.buildActivity(VideosListAct_.class, new Intent()
                .putExtra("chaCourse", chosen).putExtra("CourseList", gson.fromJson(course, Course.class))).setup().get();
    }

    VideosActivity playFirstVideo() {
        return playFirstVideo(videos()).get();
    }

    /** Taps the first video of the list and confirms the not-on-Wi-Fi warning; the player it opens. */
    ActivityController<VideosActivity> playFirstVideo(Activity list) {
        row(list, R.id.question_waterdroplist, 0).performClick();
        // A warning dialog comes before playback, so the wait polls until a showing dialog offers
        // "继续播放".
        Host.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogTexts().contains("继续播放"));
        Host.press("继续播放");
        // Robolectric does not start activities by itself, so the intent the list asked for is
        // taken from its shadow and built through setup.
        return Robolectric.buildActivity(VideosActivity.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    /** Queues the download of the list's first video in its player, then leaves the player. */
    void queueFirstVideo(Activity list) {
        ActivityController<VideosActivity> player = playFirstVideo(list);
        // Row 0 of the player's list is the video being played, and its item_videosplay view
        // queues its download.
        row(player.get(), R.id.videos_list, 0).findViewById(R.id.item_videosplay).performClick();
        // Taking the player through pause, stop and destroy makes the download finish with the
        // player closed.
        player.pause().stop().destroy();
    }

    /** Hands each start that the app has asked for to the running service, as the system does. */
    void deliverStarts(DownloadService service) {
        // Each call pops one pending start intent, so the loop ends once the queue is empty; every
        // start is delivered with start id 1.
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            service.onStartCommand(start, 0, 1);
        }
    }

    /**
     * The first free book is opened and turned to index 2, then backed out of. Reopening it must
     * land on that same index with the counter at "3/6页", and one of the pager's WebViews must
     * have loaded 5.html of book 201 under course 377, subject 378.
     */
    @Test
    public void freeBookTurnsPagesAndReopensAtItsBookmark() {
        Activity shelf = books(1);
        row(shelf, R.id.multimedia_waterdroplist, 0).performClick();
        EbooksActivity book = Host.next(shelf);
        ViewPager pages = (ViewPager) book.findViewById(R.id.zuo_vPager);
        assertEquals(6, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        // Pager index 2 is shown as the third of six pages.
        assertEquals("3/6页", ((TextView) book.findViewById(R.id.zuoti_aphlp)).getText().toString());
        book.findViewById(R.id.zuoti_back).performClick();

        row(shelf, R.id.multimedia_waterdroplist, 0).performClick();
        EbooksActivity again = Host.next(shelf);
        pages = (ViewPager) again.findViewById(R.id.zuo_vPager);
        assertEquals(2, pages.getCurrentItem());
        assertEquals("3/6页", ((TextView) again.findViewById(R.id.zuoti_aphlp)).getText().toString());
        List<String> loaded = new ArrayList<String>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            loaded.add(shadowOf((WebView) ((ViewGroup) pages.getChildAt(i)).getChildAt(0)).getLastLoadedUrl());
        }
        assertTrue(loaded.contains(Host.SERVER + "static/books/377/378/201/5.html"));
    }

    /**
     * The regular shelf is loaded first; the sprint shelf opened after it must still title its row
     * with the subject and "冲刺宝典".
     */
    @Test
    public void sprintShelfListsItsOwnBooksAfterTheRegularShelf() {
        row(books(1), R.id.multimedia_waterdroplist, 0);
        View sprint = row(books(2), R.id.multimedia_waterdroplist, 0);
        assertEquals("会计基础 冲刺宝典", ((TextView) sprint.findViewById(R.id.mult_context)).getText().toString().trim());
    }

    @Test
    public void freeVideoOfTheSubjectPlays() {
        VideosActivity player = playFirstVideo();
        VideoView view = (VideoView) player.findViewById(R.id.surfaceView);
        // The player streams the free video 301 from the server, and its list holds two videos.
        assertEquals(Host.SERVER + "static/videos/301.mp4", shadowOf(view).getVideoURIString());
        assertEquals(2, ((ListView) player.findViewById(R.id.videos_list)).getCount());
        // a course whose subjects are not loaded: the list is fetched for the chosen subject all the same
        row(videos(subject, "{id:377}"), R.id.question_waterdroplist, 0);
    }

    /**
     * The first download runs to 64 KiB with the player already closed. The offline screen then
     * lists one row, whose player opens the local file. A video of another course, 306, must
     * download after that, and the personal screen's clear button deletes the cached file and
     * empties the app's download list.
     */
    @Test
    public void downloadsEndingWithThePlayerClosedAreCachedPlayOfflineAndAreCleared() {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        queueFirstVideo(videos());
        deliverStarts(service);
        Host.await(() -> app.getVideodown(301).getCacheState());
        assertEquals(64 * 1024, cache.length());
        // Any start requested while the first download ran is handed over before the offline
        // screen opens.
        deliverStarts(service);

        Activity offline = Robolectric.buildActivity(CahceVideosAct_.class).setup().get();
        LinearLayout rows = (LinearLayout) offline.findViewById(R.id.vcahce_videosview);
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).performClick();
        VideosActivity played = Host.next(offline);
        assertEquals(cache.getPath(), shadowOf((VideoView) played.findViewById(R.id.surfaceView)).getVideoPath());

        // A download queued afterwards starts and ends too.
        queueFirstVideo(videos(gson.fromJson("{id:31,name:'综合素质'}", Course.class), "{id:30,subcourse:[{id:31,name:'综合素质'}]}"));
        deliverStarts(service);
        Host.await(() -> app.getVideodown(306).getCacheState());
        assertEquals(64 * 1024, new File(BcdStatic.savePathString + "306职业理念 导学.mp4").length());

        Activity personal = Robolectric.buildActivity(PersonalAct_.class).setup().get();
        personal.findViewById(R.id.btn_personl_clear).performClick();
        assertFalse(cache.exists());
        assertNull(app.getVideodown());
    }

    /**
     * Tapping row 1, a paid item, on both the shelf and the video list only shows the "暂未购买"
     * dialog and starts nothing.
     */
    @Test
    public void paidBookAndVideoStayLockedWithoutAnOrder() {
        Activity shelf = books(1);
        row(shelf, R.id.multimedia_waterdroplist, 1).performClick();
        assertTrue(dialogTexts().contains("暂未购买！请立即购买"));
        assertNull(shadowOf(shelf).getNextStartedActivity());

        Activity list = videos();
        row(list, R.id.question_waterdroplist, 1).performClick();
        assertTrue(dialogTexts().contains("暂未购买！请立即购买"));
        assertNull(shadowOf(list).getNextStartedActivity());
        // In the player, a paid video of the chapter can't be downloaded.
        assertFalse(row(playFirstVideo(), R.id.videos_list, 1).findViewById(R.id.item_videosplay).hasOnClickListeners());
    }

    /**
     * The whole video is read from the server first, then its download is queued. Only the first
     * 10000 bytes are written to the cache file before the service runs, and the finished file
     * must equal the server's copy byte for byte.
     */
    @Test
    public void interruptedDownloadResumesFromTheBytesItHas() throws Exception {
        byte[] whole;
        try (InputStream in = new URL(Host.SERVER + "static/videos/301.mp4").openStream()) {
            whole = in.readAllBytes();
        }
        VideosActivity player = playFirstVideo();
        row(player, R.id.videos_list, 0).findViewById(R.id.item_videosplay).performClick();
        // The download was cut off after its first 10000 bytes; the service's next start goes on from there.
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(whole, 0, 10000);
        }
        // A fresh service is built from the one queued intent and started once, rather than
        // through deliverStarts.
        Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Host.await(() -> app.getVideodown(301).getCacheState());
        assertArrayEquals(whole, Files.readAllBytes(cache.toPath()));
    }
}
