/*
 * Binds a list of Video objects into rows that show the title and introduction, a play count, a
 * heat value, a thumbnail and a purchase badge. The row's click action depends on the video's
 * state and on the purchase map that DemoApplication keeps for the course in
 * VideosListAct.idCourse. A state of 4 or a matching purchase entry hides the badge and makes a
 * tap play the video through SelectBoogk, and any other case makes a tap call EduolGetUtil.GetBug.
 * SelectBoogk first fetches the chapter's video list, parses it with QuestionImpl, and then starts
 * VideosActivity. On Wi-Fi it starts at once, otherwise after the user confirms a dialog.
 */
package com.lornedex.eduol.adt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.multimedia.VideosActivity;
import com.lornedex.eduol.activity.multimedia.VideosListAct;
import com.lornedex.eduol.dao.IQuestion;
import com.lornedex.eduol.dao.impl.QuestionImpl;
import com.lornedex.eduol.entity.Video;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.TouchDark;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.img.RoundImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideosListAdt extends BaseAdapter {
	/**
	 * Used only by SelectBoogk to turn the chapter response into a list of Video objects.
	 */
	IQuestion iqQuestion=new QuestionImpl();
	private Activity mcontext;
	List<Video> iniImgs;
	private LayoutInflater inflater;
	public VideosListAdt(Activity context,List<Video> videos) {
		this.mcontext=context;
		inflater=LayoutInflater.from(context);
		this.iniImgs=videos;
		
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_multimedia,parent,false);
			holder.mult_context=(TextView) convertView.findViewById(R.id.mult_context);
			holder.mult_postqus=(TextView) convertView.findViewById(R.id.mult_postqus);
			holder.mult_pasise=(TextView) convertView.findViewById(R.id.mult_pasise);
			holder.mult_img=(ImageView) convertView.findViewById(R.id.mult_img);
			holder.mult_onlinebuy=(TextView) convertView.findViewById(R.id.mult_onlinebuy);
			
			
			// The thumbnail is one sixth of the screen height by one third of the width, and is
			// sized only at inflate time.
			WindowManager wm = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
			//获取屏幕的宽高
			holder.mult_img.getLayoutParams().height=wm.getDefaultDisplay().getHeight()/6;
			holder.mult_img.getLayoutParams().width=wm.getDefaultDisplay().getWidth()/3;
			holder.mult_img.requestLayout();
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mult_context.setText(Html.fromHtml("<big>"+ iniImgs.get(position).getVideoTitle()+"</big><br/>"+ iniImgs.get(position).getIntroduction()));
		// Play count shown inside the label text, e.g. 12 plays gives "播放(12)".
		holder.mult_pasise.setText("播放("+iniImgs.get(position).getPlayedCount()+")");
		// Heat is the rating minus 4, e.g. a rating of 9 shows "热度(5)".
		holder.mult_postqus.setText("热度("+(iniImgs.get(position).getRating()-4)+")");
			// The placeholder background is set first. The thumbnail URL is requested only when
			// the video URL is non-null, so otherwise the placeholder stays.
			holder.mult_img.setBackgroundResource(R.drawable.app_bg);
		if(iniImgs.get(position).getVideoUrl()!=null){
		//圆形头像
		RoundImageLoader.getInstance(3,RoundImageLoader.Type.LIFO).loadImage(BcdStatic.URL_PAth+iniImgs.get(position).getThumbUrl(), holder.mult_img, true);
		}
		convertView.setOnTouchListener(new TouchDark(R.color.zt_select_text));
		// Material property "2" or "3" chooses the badge. Any other value gets the plain buy
		// badge of the layout.
		if(iniImgs.get(position).getMateriaProper().equals("2")){
			holder.mult_onlinebuy.setBackgroundResource(R.drawable.online_cci);
		}else if(iniImgs.get(position).getMateriaProper().equals("3")){
			holder.mult_onlinebuy.setBackgroundResource(R.drawable.online_yati);
		}else{
			holder.mult_onlinebuy.setBackgroundResource(R.drawable.online_purchase);
		}
		// Videos whose state equals 4 play on tap and have no badge, whatever the purchase map
		// holds.
		if(iniImgs.get(position).getState().equals(4)){
			holder.mult_onlinebuy.setBackgroundResource(R.drawable.online_purchase);
			convertView.setOnClickListener(new SelectBoogk(iniImgs.get(position)));
			holder.mult_onlinebuy.setVisibility(View.GONE);
		}else{
			holder.mult_onlinebuy.setVisibility(View.VISIBLE);
			// The purchase map is looked up by the id of the course held in the static
			// VideosListAct.idCourse.
			Map<String, Integer> maplistMap = DemoApplication.getInstance().getMateriaBuy(VideosListAct.idCourse.getId());
			if(maplistMap!=null){
				for(Map.Entry<String, Integer> mapEntry: maplistMap.entrySet()){
					//处理每个键值对
					if(iniImgs.get(position).getMateriaProper().indexOf(mapEntry.getKey())>-1||mapEntry.getKey().indexOf(iniImgs.get(position).getMateriaProper())>-1){
						holder.mult_onlinebuy.setVisibility(View.GONE);
						convertView.setOnClickListener(new SelectBoogk(iniImgs.get(position)));
						break;
					}else{
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
									EduolGetUtil.GetBug(mcontext);
							}
						});
					}
				}
			}else{
				// With no purchase map, every row that is not in state 4 shows the badge and leads
				// to GetBug on tap.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							System.out.println("购买=====");
						EduolGetUtil.GetBug( mcontext);
					}

			});
		
		}
		}
		return convertView;
	}

	public class ViewHolder{
		TextView mult_context;
		TextView mult_postqus;
		TextView mult_pasise;
		TextView mult_onlinebuy;
		ImageView mult_img;
		
	}
	public class SelectBoogk implements View.OnClickListener{
		Video video;
		/**
		 * Filled in the network callback and read later by the dialog's confirm listener, so it
		 * has to be a field rather than a local.
		 */
		List<Video> chapterVideos;
		public SelectBoogk(Video video) {
			this.video=video;
		}
		
		@Override
		public void onClick(View v) {
			
			// Asks for the videos of the clicked video's chapter by its type and chapter id.
			// Playback starts only from this callback.
			EduolGetUtil.VideosChapter(mcontext, video.getVideoType(), video.getChapterId(), new IHandlerListener() {
				
				@Override
				public void OnRetryMsg(String mssage) {
					System.out.println("获取节  bf界面====="+VideosListAct.idCourse.getId());
					if(mssage!=null&&!mssage.equals("")){
						int s = EduolGetUtil.ReJsonStr(mssage);
						// Only a parsed status of 1 goes on. Any other response does nothing
						// visible.
						if(s==1){
							
							// Parses the part of the response under "V" into the chapter's video
							// list.
							chapterVideos= iqQuestion.GetVideosList(EduolGetUtil.ReJsonVstr(mssage, "V"), false);
							if(chapterVideos!=null){
								// On Wi-Fi the video starts at once, passing the clicked video and
								// the whole chapter list; otherwise a confirmation dialog comes
								// first.
								if(EduolGetUtil.isWifi(mcontext)){
									mcontext.startActivityForResult(new Intent(mcontext, VideosActivity.class).putExtra("Video", video).putParcelableArrayListExtra("VideoChater", (ArrayList<? extends Parcelable>) chapterVideos),3);
								}else{
									String title="(温馨提示):建议在wifi下观看!";
									String confirm="继续播放";
									String cancle="关闭";
									// Cancel only closes the dialog, so nothing plays.
									SweetAlertDialog.OnSweetClickListener canclListener=new SweetAlertDialog.OnSweetClickListener() {
										@Override
										public void onClick(SweetAlertDialog sweetAlertDialog) { 
											sweetAlertDialog.dismiss();
										}
									};
									SweetAlertDialog.OnSweetClickListener confirmListener=new SweetAlertDialog.OnSweetClickListener() {
										
										@Override
										public void onClick(SweetAlertDialog sweetAlertDialog) {
											sweetAlertDialog.dismiss();
											// Confirm closes the dialog, then starts the same
											// activity with the same extras and request code as
											// the Wi-Fi path.
											mcontext.startActivityForResult(new Intent(mcontext, VideosActivity.class).putExtra("Video", video).putParcelableArrayListExtra("VideoChater", (ArrayList<? extends Parcelable>) chapterVideos),3);
										}
									};
									SweetAlertDialog dialog = EduolGetUtil.EduAlertDialog(mcontext, title, cancle, confirm, canclListener, confirmListener);
									dialog.show();
									
								}
							}
							
						}
					}
				}
			});
			
		}
		
	}
	
	
	
	

	
}
