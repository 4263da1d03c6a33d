package com.lornedex.eduol.service;

import android.app.Service;
import android.content.Intent;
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
		stopSelf();
		super.onDestroy();
	}
}
