/*
 * Runs queued video downloads one at a time from the map held by DemoApplication. An ACTION_START
 * intent starts a DownFileTask for the first entry that is marked for caching and not yet cached.
 * When ACTION_FINISH arrives, the receiver marks that entry done, broadcasts ACTION_UPDATE with
 * its id and sends ACTION_START again. The receiver is registered in onCreate and removed in
 * onDestroy, so it lives only as long as the service.
 */
package com.lornedex.eduol.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.IBinder;

import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.activity.multimedia.downm.DownFileTask;
import com.lornedex.eduol.entity.Video;
import com.lornedex.eduol.entity.VideoDown;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadService extends Service {
	private Map mTasks = new LinkedHashMap();
	Video  selectvideo;

	// Records a finished download wherever the app is, tells an open player, and starts the next queued one.
	BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			VideoDown down = (VideoDown) intent.getSerializableExtra("VideoDown");
			down.setCacheState(true);
			down.setCacheSize(100);
			DemoApplication.getInstance().setVideodown(down.getVid(), down);
			sendBroadcast(new Intent("ACTION_UPDATE").putExtra("id", down.getVid()));
			// Restarting the scan skips the entry just marked as cached. With entries A and B
			// queued, A's finish starts B, and B's finish finds nothing left to start.
			startService(new Intent(DownloadService.this, DownloadService.class).setAction("ACTION_START"));
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(finishReceiver, new IntentFilter("ACTION_FINISH"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if ("ACTION_START".equals(intent.getAction())) {
				LinkedHashMap<String, VideoDown> downloads=DemoApplication.getInstance().getVideodown();
				if (downloads != null) {
					// start the first queued download that has not finished yet
					for (String key : downloads.keySet()) {
						VideoDown videoDown = downloads.get(key);
						// Entries marked for caching whose cache state is already true are
						// skipped.
						if (videoDown.getIscachedown()&&!videoDown.getCacheState()) {
							String savePath= Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/VideoCache/"+videoDown.getVname();
							DownFileTask task = new DownFileTask (
									getApplicationContext(), videoDown.getPath(), savePath,videoDown);
							// The break keeps a single task running; the next one starts only
							// after a finish broadcast.
							task.execute(videoDown.getPath());
							
							break;
						}
					}
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is driven only through start intents.
		return null;
	}
	@Override
	public void onDestroy() {
		unregisterReceiver(finishReceiver);
		stopSelf();
		super.onDestroy();
	}
}
