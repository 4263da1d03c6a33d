/*
 * onCreate binds the views, hands the chapter list to the adapter and ends by calling play, so
 * video is set before any lifecycle callback reads it. Every switch of video goes through play,
 * which first stores the outgoing position through savePlaytime and then loads, seeks and starts
 * the new source. The position reaches the screen only through ticker, and drags reach the player
 * only through onProgressChanged. Both work in milliseconds because the seek bar's maximum is the
 * duration. onResume and onPause start and stop the ticker and the receiver as a pair, and pausing
 * leaves playback stopped until the user taps the button.
 */
package com.lornedex.eduol.activity.multimedia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.adt.VideosSectionsAdt;
import com.lornedex.eduol.entity.Video;
import com.lornedex.eduol.entity.VideoDown;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;

import java.util.List;
import java.util.Map;

/**
 * Plays the "Video" extra (the downloaded file when its download has finished, otherwise its URL)
 * and lists the chapter's videos ("VideoChater") below it; tapping a row plays that video. The
 * play position is saved in the video's VideoDown record when another video starts and when the
 * screen is left. While shown it receives the downloads' progress broadcasts.
 */
public class VideosActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {
    VideoView surfaceView;
    ImageView playbutton;
    SeekBar music_progress;
    TextView music_time;
    ListView videos_list;
    /**
     * The video now loaded. savePlaytime and onResume read its id, which is why onCreate must call
     * play before the first resume.
     */
    Video video;
    /**
     * Row order of the list; onItemClick uses the clicked row position directly as an index into
     * it.
     */
    List<Video> chapterList;
    VideosSectionsAdt adapter;
    /**
     * Built on the main thread together with the activity, so ticker runs there and may touch the
     * views.
     */
    Handler handler = new Handler();

    // Moves the seek bar and the time text once a second while the screen is shown.
    Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // The seek bar counts milliseconds, matching the maximum set in onPrepared.
            music_progress.setProgress(surfaceView.getCurrentPosition());
            music_time.setText(GetTimtStr(surfaceView.getCurrentPosition()) + "/"
                    + GetTimtStr(surfaceView.getDuration()));
            // Reschedules itself, so the loop goes on until onPause removes it; without that
            // removal it would keep running after the screen is hidden.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Registered in onResume and unregistered in onPause, so rows refresh only while the screen is
     * in front.
     */
    BroadcastReceiver downReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The new percent, or the finish, is already stored.
            adapter.notifyDataSetChanged();
        }
    };

    /** Milliseconds as mm:ss, or HH:mm:ss from an hour up. */
    public static String GetTimtStr(int time) {
        // Integer division drops the fraction: 125999 ms and 125000 ms both become 125 seconds.
        return EduolGetUtil.secToTime(time / 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eduol_play);
        surfaceView = (VideoView) findViewById(R.id.surfaceView);
        playbutton = (ImageView) findViewById(R.id.playbutton);
        music_progress = (SeekBar) findViewById(R.id.music_progress);
        music_time = (TextView) findViewById(R.id.music_time);
        videos_list = (ListView) findViewById(R.id.videos_list);
        chapterList = getIntent().getParcelableArrayListExtra("VideoChater");
        adapter = new VideosSectionsAdt(this, chapterList);
        videos_list.setAdapter(adapter);
        videos_list.setOnItemClickListener(this);
        playbutton.setOnClickListener(this);
        findViewById(R.id.vidos_close).setOnClickListener(this);
        music_progress.setOnSeekBarChangeListener(this);
        surfaceView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seek bar units become milliseconds: a 90-second video gives a maximum of 90000,
                // so progress and seekTo need no conversion.
                music_progress.setMax(surfaceView.getDuration());
            }
        });
        surfaceView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only the icon is reset at the end; the stored position is not touched here.
                playbutton.setImageResource(android.R.drawable.ic_media_play);
            }
        });
        // Runs last, after the listeners are set, so onPrepared can size the seek bar for the
        // first video too.
        play((Video) getIntent().getParcelableExtra("Video"));
    }

    void play(Video v) {
        // Skipped on the first call from onCreate, when there is no previous video to save.
        if (video != null) {
            // Must come before the new source is set, because the player's current position still
            // belongs to the outgoing video.
            savePlaytime();
        }
        video = v;
        VideoDown down = DemoApplication.getInstance().getVideodown(v.getId());
        // A record alone is not enough: the local file is used only when getCacheState is true, so
        // a record made by savePlaytime (state false) still streams from the URL.
        if (down != null && down.getCacheState()) {
            surfaceView.setVideoPath(BcdStatic.savePathString + down.getVname());
        } else {
            surfaceView.setVideoURI(Uri.parse(v.getVideoUrl()));
        }
        if (down != null) {
            // VideoView keeps a seek asked for before the source is prepared and applies it once
            // ready, so playback resumes at the stored millisecond.
            surfaceView.seekTo(down.getPlaytime());
        }
        surfaceView.start();
        playbutton.setImageResource(android.R.drawable.ic_media_pause);
        // Highlights the playing video's row, or none when it is not in the chapter list.
        adapter.Selecttion(-1);
        // No break: if the id appears twice in the list, the later row ends up highlighted.
        for (int i = 0; i < chapterList.size(); i++) {
            if (chapterList.get(i).getId().equals(v.getId())) {
                adapter.Selecttion(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    // Stores the position in the video's record. A video without a download gets a record whose
    // negative size keeps the row's play icon.
    void savePlaytime() {
        int position = surfaceView.getCurrentPosition();
        // A zero position, as before the source is prepared, stores nothing, so the earlier saved
        // position survives a quick switch away.
        if (position > 0) {
            VideoDown down = DemoApplication.getInstance().getVideodown(video.getId());
            // For an existing record only the play time changes; its download fields are left as
            // they are.
            if (down == null) {
                down = new VideoDown();
                down.setVid(video.getId());
                down.setCacheState(false);
                down.setIscachedown(false);
                down.setCacheSize(-1);
            }
            down.setPlaytime(position);
            // Written back under the same id that getVideodown reads, so play and onResume find it
            // later.
            DemoApplication.getInstance().setVideodown(video.getId(), down);
        }
    }

    // The same check as the row's download button: free (state 4), or its material is bought.
    boolean isOpen(Video v) {
        // The free state alone opens the video, whatever its subcourse.
        if (v.getState().equals(4)) {
            return true;
        }
        // A subcourse of null or 0 means nothing bought can apply, so the video stays closed.
        if (v.getSubcourseId() != null && v.getSubcourseId().intValue() != 0) {
            Map<String, Integer> buy = DemoApplication.getInstance().getMateriaBuy(v.getSubcourseId());
            if (buy != null) {
                for (String key : buy.keySet()) {
                    // Matches as substrings in either direction: a key "AB" opens a video whose
                    // property is "A", and a key "A" opens one whose property is "AB".
                    if (v.getMateriaProper().indexOf(key) > -1 || key.indexOf(v.getMateriaProper()) > -1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A locked row leaves the current video playing and goes to EduolGetUtil.GetBug instead.
        if (isOpen(chapterList.get(position))) {
            play(chapterList.get(position));
        } else {
            EduolGetUtil.GetBug(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close view and playbutton are registered, so any other click is the play/pause
        // toggle.
        if (v.getId() == R.id.vidos_close) {
            finish();
        } else if (surfaceView.isPlaying()) {
            surfaceView.pause();
            playbutton.setImageResource(android.R.drawable.ic_media_play);
        } else {
            surfaceView.start();
            playbutton.setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ticker calls setProgress every second, which also lands here with fromUser false;
        // seeking on those calls would jump the player back to where it already is on each tick.
        if (fromUser) {
            surfaceView.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must pair with the unregister in onPause; unregistering a receiver that was never
        // registered throws.
        registerReceiver(downReceiver, new IntentFilter("ACTION_UPDATE"));
        handler.post(ticker);
        // The player may have been released while hidden; it goes on from the saved position.
        VideoDown down = DemoApplication.getInstance().getVideodown(video.getId());
        if (down != null) {
            // Also runs right after onCreate, where it repeats the seek play already made.
            surfaceView.seekTo(down.getPlaytime());
        }
    }

    @Override
    protected void onPause() {
        // First, while the player still reports the position to keep.
        savePlaytime();
        // onResume does not restart playback; the user taps play to go on.
        surfaceView.pause();
        playbutton.setImageResource(android.R.drawable.ic_media_play);
        unregisterReceiver(downReceiver);
        // Stops the ticker loop that onResume started.
        handler.removeCallbacks(ticker);
        super.onPause();
    }
}
