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
				LinkedHashMap<String, VideoDown> vdowncahce=DemoApplication.getInstance().getVideodown();
				if (vdowncahce != null) {
					// start the first queued download that has not finished yet
					for (String keyst : vdowncahce.keySet()) {
						VideoDown idDown = vdowncahce.get(keyst);
						if (idDown.getIscachedown()&&!idDown.getCacheState()) {
							String lcoals= Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/VideoCache/"+idDown.getVname();
							DownFileTask down = new DownFileTask (
									getApplicationContext(), idDown.getPath(), lcoals,idDown);
							down.execute(idDown.getPath());
							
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
		return null;
	}
	@Override
	public void onDestroy() {
		unregisterReceiver(finishReceiver);
		stopSelf();
		super.onDestroy();
	}
}
