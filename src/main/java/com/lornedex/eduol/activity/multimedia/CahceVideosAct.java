/*
 * Lists the .mp4 files found in the directory named by BcdStatic.savePathString as rows showing
 * each file's name and formatted size. A row opens the video player when a download record with
 * the same name exists. VideosList rebuilds the whole list from disk; it runs on start, on the
 * loading helper's retry, and when a result with request code 9 returns. OnRetryMsg turns a
 * reply's status code into the loading helper's hidden, empty or error state. On status 1001 it
 * hands over to EduolGetUtil.Loaginload with a callback that rebuilds the list.
 */
package com.lornedex.eduol.activity.multimedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.dao.OnRefreshView;
import com.lornedex.eduol.entity.Video;
import com.lornedex.eduol.entity.VideoDown;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.ui.LoadingHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@EActivity(R.layout.eduol_cahcevideo)
@NoTitle
public class CahceVideosAct extends Activity implements IHandlerListener {
	@ViewById(R.id.vcahce_back)
	View vcahce_back;
	@ViewById(R.id.vcahce_delall)
	TextView vcahce_delall;
	@ViewById(R.id.vcahce_videosview)
	LinearLayout vcahce_videosview;
	List<Video> teList;
	LoadingHelper lohelper;
	/**
	 * Used to size each row's thumbnail from the screen width.
	 */
	WindowManager windowManager;

	@AfterViews
	void init() {
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		lohelper = new LoadingHelper(this, findViewById(R.id.load_view));
		lohelper.SetListener(new LoadingHelper.LoadingListener() {
			@Override
			public void OnRetryClick() {
				VideosList();

			}
		});

		VideosList();

	}

	@Click({R.id.vcahce_back,R.id.vcahce_delall})
	void clicked(View v) {
		switch (v.getId()) {
		case R.id.vcahce_back:
			finish();
			break;
		case R.id.vcahce_delall:
			break;
		default:
			break;
		}
	}

	public void VideosList() {
		// Clears the old rows first so that repeated calls don't duplicate entries.
		vcahce_videosview.removeAllViews();
		File dir=new File(BcdStatic.savePathString);
		File[]  files = dir.listFiles();
		// listFiles() returns null when the cache directory does not exist yet
		if (files == null) {
			return;
		}
		// May be null; the loop below then iterates an empty list and no row becomes clickable.
		LinkedHashMap<String, VideoDown> downs = DemoApplication.getInstance().getVideodown();
		for(int i = 0; i<files.length;  i++){
		   if (files[i].toString().endsWith(".mp4") || files[i].toString().endsWith(".mp4")) {
				System.out.println(files[i].getName());
				RelativeLayout perview = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.item_cahcevideos,null);
				perview.setPadding(0, 0, 0, 10);
				ImageView cahcev_img=(ImageView) perview.findViewById(R.id.cahcev_img);
				TextView cahcev_context=(TextView) perview.findViewById(R.id.cahcev_context);
				TextView cahcev_pasise=(TextView) perview.findViewById(R.id.cahcev_pasise);
				TextView cahcev_postqus=(TextView) perview.findViewById(R.id.cahcev_postqus);
				// The thumbnail is a fifth of the screen width tall and 20 px wider than it is
				// tall; on a 1080 px screen that is 216 by 236.
				cahcev_img.getLayoutParams().height = windowManager.getDefaultDisplay().getWidth() / 5;
				cahcev_img.getLayoutParams().width = windowManager.getDefaultDisplay().getWidth()/5+20;
				cahcev_img.requestLayout();
				cahcev_context.setText(""+files[i].getName());
				cahcev_pasise.setText("大小 " + Formatter.formatFileSize(this, files[i].length()));
				// The row plays its file in the player, through the download record of that name.
				for (final VideoDown down : downs == null ? new ArrayList<VideoDown>() : downs.values()) {
					// Matching is by exact file name. A row with no matching record gets no click
					// listener, and when several records match, the last one's listener is kept.
					if (files[i].getName().equals(down.getVname())) {
						perview.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The new Video carries only the record's id and local path, and
								// an empty chapter list is passed alongside it.
								Video video = new Video();
								video.setId(down.getVid());
								video.setVideoUrl(down.getPath());
								startActivity(new Intent(CahceVideosAct.this, VideosActivity.class).putExtra("Video", video)
										.putParcelableArrayListExtra("VideoChater", new ArrayList<Video>()));
							}
						});
					}
				}
				vcahce_videosview.addView(perview);
			}
	}

}

	@Override
	public void OnRetryMsg(String mssage) {
		System.out.println("==获取cahece视频===" + mssage);
		// Status 1 hides the loader, 2000 shows the no-cache message and 1001 goes to the login
		// helper; other statuses leave the view as it is, and an empty reply shows the error view.
		if (mssage != null && !mssage.equals("")) {
			int s = EduolGetUtil.ReJsonStr(mssage);
			if (s == 1) {
				lohelper.HideLoading(View.GONE);
			}else if(s == 2000){
				lohelper.ShowEmptyData("没有缓存");
			}else if (s == 1001) {
				EduolGetUtil.Loaginload(this,new OnRefreshView() {
					@Override
					public void RefreshView() {
						VideosList();
					}
				});
			}
		}else{
			lohelper.ShowError("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("视频刷新========" + resultCode + "====" + requestCode);
		// Request code 9 triggers a rebuild; other results are ignored.
		if (requestCode == 9) {
			VideosList();
		}
	}

}
