/*
 * Tests the rules of the data that DemoApplication stores. An account stays readable by a newly
 * created application and can be cleared. Bookmarks and video downloads keep the order of their
 * last update. The purchase config of the default course is read by subject, and repeated practice
 * records are kept once. Host.settle runs before each test.
 */
package com.lornedex.eduol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.lornedex.eduol.entity.Bookmarks;
import com.lornedex.eduol.entity.SaveProblem;
import com.lornedex.eduol.entity.User;
import com.lornedex.eduol.entity.VideoDown;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The rules of the stored data that later jobs rest on, through DemoApplication as the app sets it up. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    final DemoApplication app = (DemoApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.settle();
    }

    static User user(String json) {
        return new Gson().fromJson(json, User.class);
    }

    @Test
    public void accountIsReadBackByANewApplicationAndCanBeCleared() {
        app.setAccount(user("{account:'13800000000',password:'123456'}"));
        // An anonymous subclass attached to the test application's context, so its onCreate reads
        // the same storage that a restarted app would.
        DemoApplication fresh = new DemoApplication() {
            {
                attachBaseContext(app);
            }
        };
        fresh.onCreate();
        assertEquals("123456", fresh.getAccount().getPassword());
        fresh.Clearn("Emaccount");
        // Clearing through the new object also empties the account that app sees, since both use
        // the same storage.
        assertNull(app.getAccount());
    }

    @Test
    public void bookmarksAndDownloadsKeepTheLatestUpdateLast() {
        app.setBookmarks(1, 5);
        app.setBookmarks(2, 7);
        app.setBookmarks(1, 9);
        Bookmarks marks = (Bookmarks) app.pService.getAsObject("Bookmarks");
        // Bookmark 1 was set again after 2, so it moves to the end: the keys are 2 then 1, and it
        // holds its newest page, 9. An unknown key gives 0.
        assertEquals(Arrays.asList(2, 1), new ArrayList<Integer>(marks.getBooMap().keySet()));
        assertEquals(9, app.getBookmarks(1));
        assertEquals(0, app.getBookmarks(3));

        VideoDown first = new VideoDown();
        first.setPlaytime(10);
        VideoDown again = new VideoDown();
        again.setPlaytime(20);
        app.setVideodown(1, first);
        app.setVideodown(2, new VideoDown());
        app.setVideodown(1, again);
        // Downloads follow the same rule with string keys, but an unknown id gives null.
        assertEquals(Arrays.asList("2", "1"), new ArrayList<String>(app.getVideodown().keySet()));
        assertEquals(20, app.getVideodown(1).getPlaytime());
        assertNull(app.getVideodown(3));
    }

    @Test
    public void materiaBuyReadsTheOrderConfigOfTheDefaultCourse() {
        app.setAccount(user("{defaultCourse:{id:377,orderDetial:{config:'12,A,3|15,B,1'}}}"));
        // In '12,A,3|15,B,1' the entry for subject 15 gives B mapped to 1. A subject that is not
        // listed gives null, and so does an empty config.
        assertEquals(Collections.singletonMap("B", 1), app.getMateriaBuy(15));
        assertNull(app.getMateriaBuy(99));
        app.setAccount(user("{defaultCourse:{id:377,orderDetial:{config:''}}}"));
        assertNull(app.getMateriaBuy(12));
    }

    @Test
    public void practiceRecordsAreDeDuplicated() {
        app.setProblem(new SaveProblem(1, 11, "A", 1, 1.0));
        app.setProblem(new SaveProblem(1, 11, "A", 1, 1.0));
        app.setProblem(new SaveProblem(1, 12, "B", 0, 0.0));
        // The identical second record is stored once, so equality of SaveProblem decides what
        // counts as a repeat.
        assertEquals(Arrays.asList(new SaveProblem(1, 11, "A", 1, 1.0), new SaveProblem(1, 12, "B", 0, 0.0)),
                app.getsetProblem());
    }
}
