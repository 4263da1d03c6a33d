/*
 * Fills a list with one row per video, showing its title, a play or lock icon, a circular download
 * progress bar, a cached marker and the last watched time. getView reads each video's download
 * record and purchased-material map from the DemoApplication singleton to choose how the row
 * looks. Itemclick writes a fresh download record into that same singleton, refreshes the list and
 * starts DownloadService, so the next getView pass shows the progress bar.
 */
package com.lornedex.eduol.adt;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.multimedia.VideosActivity;
import com.lornedex.eduol.entity.Video;
import com.lornedex.eduol.entity.VideoDown;
import com.lornedex.eduol.service.DownloadService;
import com.lornedex.eduol.util.ui.CircleProgressBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideosSectionsAdt extends BaseAdapter {

	private LayoutInflater inflater;
	// 上下文对象
	private Activity mcontext;
	// 需要显示的数据集合
	List<Video> iniImgs;

	/**
	 * Index of the highlighted row, 0 by default so the first row starts highlighted; Selecttion
	 * only stores it, so the caller must refresh the adapter for the change to show.
	 */
	int selectedPosition = 0;

	public void Selecttion(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	HashMap<Integer, View> lmap = new HashMap<>();

	public VideosSectionsAdt(Activity context, List<Video> videos) {
		this.mcontext = context;
		inflater = LayoutInflater.from(this.mcontext);
		this.iniImgs = videos;
	}

	@Override
	public int getCount() {
		return iniImgs.size();
	}

	@Override
	public Object getItem(int position) {
		return iniImgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 ViewHolder holder = null;

		// The passed-in convertView is not reused: a row comes from lmap when it holds one for
		// this position, otherwise a new row is inflated and its holder stored in the tag.
		if (lmap.get(position) == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_videoschpt, parent,
					false);
			holder.item_videostxt = (TextView) convertView
					.findViewById(R.id.item_videostxt);
			holder.item_videosplay = (ImageView) convertView
					.findViewById(R.id.item_videosplay);
			holder.item_videos_circleProgressbar = (CircleProgressBar) convertView
					.findViewById(R.id.item_videos_circleProgressbar);
			holder.video_cahec = convertView.findViewById(R.id.video_cahec);
			holder.video_palytime = (TextView) convertView
					.findViewById(R.id.video_palytime);
			convertView.setTag(holder);
		} else {
			convertView = lmap.get(position);
			holder = (ViewHolder) convertView.getTag();
		}

		// Download record for this video's id, or null when none has been started.
		VideoDown videoDown = DemoApplication.getInstance().getVideodown(iniImgs.get(position).getId().intValue());

		Map<String, Integer> maplistMap=null;
		// The purchased-material map is only fetched when the video has a non-zero subcourse id;
		// otherwise it stays null and the row gets the lock icon.
		if(iniImgs.get(position).getSubcourseId() != 	null&&iniImgs.get(position).getSubcourseId().intValue() !=0){
			maplistMap = DemoApplication.getInstance().getMateriaBuy(iniImgs.get(position).getSubcourseId());
		}
		
		
		// State 4 makes the video playable without any purchase check.
		if (iniImgs.get(position).getState().equals(4)) {
			holder.item_videosplay
					.setOnClickListener(new Itemclick(position, holder,iniImgs.get(position)));
		} else {
			if (maplistMap != null)
				for (Map.Entry<String, Integer> mapEntry : maplistMap
						.entrySet()) {
					// A purchase matches when either string contains the other, so key "AB"
					// matches materiaProper "ABC" and the reverse. Each entry is tested in turn,
					// and a mismatch sets the lock icon without removing a listener set for an
					// earlier entry.
					if (iniImgs.get(position).getMateriaProper()
							.indexOf(mapEntry.getKey())>-1||mapEntry.getKey()
									.indexOf(iniImgs.get(position).getMateriaProper())>-1) {
						holder.item_videosplay
								.setOnClickListener(new Itemclick(position, holder,iniImgs.get(position)));
					} else {
						holder.item_videosplay.setImageResource(R.drawable.icon_itemvideos_lock);
					}
				}
			else {
				holder.item_videosplay.setImageResource(R.drawable.icon_itemvideos_lock);
			}
		}
		
		
		// A matching download record swaps the play icon for the progress bar and shows the cached
		// marker and resume time.
		if (videoDown != null
				&& iniImgs.get(position).getId().intValue() == videoDown.getVid()) {
			holder.video_cahec.setVisibility(View.VISIBLE);
			holder.video_palytime.setText("上次观看至 "
					+ VideosActivity.GetTimtStr(videoDown.getPlaytime()));

			holder.item_videosplay.setVisibility(View.GONE);
			holder.item_videos_circleProgressbar.setVisibility(View.VISIBLE);
			// Cached and flagged as downloaded: the bar is pinned at 100.
			if (videoDown.getCacheState() && videoDown.getIscachedown()) {
				holder.item_videos_circleProgressbar.setProgressNotInUiThread(100);
				holder.item_videosplay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						System.out.println("已完成=========");
					}
				});
			} else {
				// A negative cache size on a record not flagged as downloading restores the play
				// icon.
				if (videoDown.getCacheSize() < 0 && !videoDown.getIscachedown()) {
					holder.item_videosplay.setVisibility(View.VISIBLE);
					holder.item_videos_circleProgressbar.setVisibility(View.GONE);
				} else {
					if (videoDown.getIscachedown()) {
						holder.item_videos_circleProgressbar
								.setProgressNotInUiThread(videoDown.getCacheSize());
					}
				}
			}
		} else {

			// INVISIBLE, not GONE, so the row keeps the marker's space.
			holder.video_cahec.setVisibility(View.INVISIBLE);
			holder.item_videos_circleProgressbar.setVisibility(View.GONE);
			holder.item_videosplay.setVisibility(View.VISIBLE);
		}

		holder.item_videostxt.setText(iniImgs.get(position).getVideoTitle());
		if (selectedPosition == position) {
			convertView.setBackgroundResource(R.color.eduol_select_c);
			holder.item_videostxt.setTextColor(mcontext.getResources().getColor(
					R.color.eduol_inde_txt));

		} else {
			convertView.setBackgroundResource(R.color.white);
			holder.item_videostxt.setTextColor(mcontext.getResources().getColor(
					R.color.edu_prj_txt));
		}

		return convertView;
	}

	public class Itemclick implements View.OnClickListener {
		int position = -1;
		ViewHolder holder = null;
		Video selectvideo;


		public Itemclick(int position, ViewHolder holder,Video selectvideo) {
			this.position = position;
			this.holder = holder;
			this.selectvideo=selectvideo;
		}

		@Override
		public void onClick(View v) {
			// A fresh record has cacheSize 0, cacheState false and iscachedown true, so on the
			// refresh below getView skips both earlier branches and sets the bar to 0.
			VideoDown videoDown = new VideoDown();
			videoDown.setVid(iniImgs.get(position).getId());
			videoDown.setCacheState(false);
			videoDown.setCacheSize(0);
			videoDown.setPlaytime(0);
			videoDown.setIscachedown(true);
			videoDown.setPath(iniImgs.get(position).getVideoUrl().replace("tk","s1.v"));
			// The file name is the id followed by the title, e.g. id 12 and title "Intro" give
			// "12Intro.mp4".
			videoDown.setVname(iniImgs.get(position).getId()
					+ iniImgs.get(position).getVideoTitle() + ".mp4");
			DemoApplication.getInstance()
					.setVideodown(iniImgs.get(position).getId(), videoDown);

			// 更新适配器
			VideosSectionsAdt.this.notifyDataSetChanged();
			// The service gets the whole Video under "Selectvideo" with action "ACTION_START".
			Intent intent = new Intent(mcontext, DownloadService.class);
			intent.putExtra("Selectvideo",iniImgs.get(position));
			intent.setAction("ACTION_START");
			mcontext.startService(intent);
		}

	}

	public class ViewHolder {
		TextView item_videostxt;
		ImageView item_videosplay;
		CircleProgressBar item_videos_circleProgressbar;
		// 标识是否有缓存文件
		View video_cahec;
		// 上次看的时间
		TextView video_palytime;

	}


}
