/*
 * Shows a full-screen drop-down listing courses, marks those not in the default course's order,
 * and lets the user pick one. The constructor builds one row per course. Each row gets a ShaiXuan
 * listener that highlights the row, stores the course in VideosListAct's static idCourse, asks the
 * activity to reload its videos and closes the menu. Drawing goes through an inner PopupWindow, so
 * showAsDropDown and dismiss act on that window.
 */
package com.lornedex.eduol.util.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.multimedia.VideosListAct;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.entity.OrderDetial;
import com.lornedex.eduol.util.message.BUG;

import java.util.ArrayList;
import java.util.List;

public class VideosPopMenu extends PopupWindow {
	/**
	 * Owning activity; ShaiXuan calls its VideosList() after each pick.
	 */
	private VideosListAct context;
	private List<Course> itemList ;
	/**
	 * Inner window that holds the content view; it is null until the end of the constructor.
	 */
	private PopupWindow popupWindow;
	LinearLayout cat_tomitem;
	Course idCourse;
	public VideosPopMenu(final VideosListAct context,List<Course> list,Course course){
		this.context = context;
		itemList = list;
		idCourse=course;

		View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		// A tap on the root view that no row handles closes the inner window.
		view.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}				
			}
		});		
		cat_tomitem=(LinearLayout)view.findViewById(R.id.cat_tomitem);
		
		OrderDetial ord=DemoApplication.getInstance().getAccount().getDefaultCourse().getOrderDetial();//获取判断默认课程;
		List<Integer> idord=new ArrayList<>();
		// Config holds '|'-separated entries, each starting with a course id before its first
		// comma; for example "12,x|34,y" yields ids 12 and 34. With no order detail or an empty
		// config the id list stays empty, so every row keeps its icon.
		if(ord!=null&&!ord.getConfig().equals("")){
			String[] sub=ord.getConfig().split("\\|");
			for(int i=0;i<sub.length;i++){
				String sblast=sub[i].substring(0, sub[i].indexOf(",")).toString(); //课程id
				idord.add(Integer.valueOf(sblast));
			}
		}
		if(itemList.size()==0){
			VideosListAct.question_topname.setText("暂无科目");
		}
	
		for(int i=0;i<itemList.size();i++){	
			LinearLayout itemLayout=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.pomenu_item, null);
			TextView txt=(TextView) itemLayout.findViewById(R.id.cat_poptxt);
			ImageView cat_poptxtnum=(ImageView)itemLayout.findViewById(R.id.cat_poptxtnum);
			txt.setId(i);
			txt.setText(list.get(i).getName());
			itemLayout.setOnClickListener(new ShaiXuan(list.get(i),i));
			
			cat_poptxtnum.setClickable(true);
			cat_poptxtnum.setVisibility(View.VISIBLE);
			// The icon stays visible and clickable unless this course's id is among the order ids,
			// in which case it is hidden and made unclickable.
			for(int j=0;j<idord.size();j++){//更加课程id判断是否是购买课程

				if(idord.get(j).equals(itemList.get(i).getId())){
					
					cat_poptxtnum.setVisibility(View.GONE);
					cat_poptxtnum.setClickable(false);
				}
			}
			//如果 传入的科目 和list id 对比  then
			if(idCourse!=null){
				if(list.get(i).getId().equals(idCourse.getId())){
					new ShaiXuan(idCourse, i).onClick(itemLayout);
				}
			}else{
				//穿进的科目空 默认传入第一个
				new ShaiXuan(list.get(0), 0).onClick(itemLayout);
			}			
			cat_tomitem.addView(itemLayout);
		}	
		// Highlights the second child, which matches ShaiXuan's highlight of child selectid+1 when
		// selectid is 0.
		if(cat_tomitem.getChildAt(1)!=null){  ///数据异常处理。
		cat_tomitem.getChildAt(1).setBackgroundResource(R.color.eduol_select_c);
		}

		popupWindow=new PopupWindow(view,ViewGroup.LayoutParams.FILL_PARENT,   //全屏
								ViewGroup.LayoutParams.FILL_PARENT);
        popupWindow.setAnimationStyle(R.style.Popdownmuen);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//实例背景
	}
	
	//自定义个点击监听器 用于提交事件
	
	 class ShaiXuan implements View.OnClickListener{
		 Course item;
		 int selectid=0;
		 int oldselectid=0;	
		 public ShaiXuan(Course course,int selectid){
			 this.item=course;
			 this.selectid=selectid;
		 }
		@Override
		public void onClick(View v) {
			BUG.LOG("选中id==>>>"+selectid+item.getName()+item.getId()+cat_tomitem.getChildCount(), 4);
			for(int i=0;i<cat_tomitem.getChildCount();i++){
				// The highlight is offset by one: selectid 2 paints child 3 and every other child
				// white.
				if(selectid+1==i){		
					cat_tomitem.getChildAt(selectid+1).setBackgroundResource(R.color.eduol_select_c);//避免数据异常设置id1为第一个科目
				}else{
					cat_tomitem.getChildAt(i).setBackgroundResource(R.color.white);
				}
			}		
			oldselectid=selectid;		
			// Published through a static field so VideosListAct reads the chosen course when
			// VideosList() runs.
			VideosListAct.idCourse=item;
			context.VideosList();		 			
			// The title is looked up in itemList by index, not taken from item.
			VideosListAct.question_topname.setText(itemList.get(selectid).getName());
			dismiss();
		}		 
	 }
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		
	}

	/**
	 * Adapter over itemList; getView inflates pomenu_item only for a new view and caches its two
	 * child views in a ViewHolder tag.
	 */
	private final class PopAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.pomenu_item, null);
				holder=new ViewHolder();
				 convertView.setTag(holder);
				 holder.cat_poptxt=((TextView) convertView.findViewById(R.id.cat_poptxt));
				 holder.cat_poptxtnum=((TextView) convertView.findViewById(R.id.cat_poptxtnum));
			}else{
				holder=(ViewHolder) convertView.getTag();	
			}
			return convertView;
		}
		
		private final class ViewHolder{
			TextView cat_poptxt;
			TextView cat_poptxtnum;
		}	
	}
	@Override
	public void showAsDropDown(View parent) {  //弹出
		popupWindow.showAsDropDown(parent,0,0);
		// These flags are set after the window is shown, so update() is needed to apply them to
		// the visible window.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.update();
	}
	@Override
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

}
