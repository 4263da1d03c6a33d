/*
 * Builds a full-screen drop-down of courses in which each course gets its own inflated row in the
 * cat_tomitem container. The constructor reads the default course's order config to collect course
 * ids, and hides the cat_poptxtnum icon on rows whose course id is among them. Tapping a row runs
 * ShaiXuan: it highlights the row, stores the course in ProjectActivity.coursesel, asks the
 * activity to reload, sets ProjectActivity.zuo_toptxt and dismisses. The first row is selected
 * while the menu is still being built.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.ProjectActivity;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.entity.OrderDetial;
import com.lornedex.eduol.util.message.BUG;

import java.util.ArrayList;
import java.util.List;

public class CatPopMenu extends PopupWindow {
	/**
	 * This inner window is the one actually shown and dismissed; the PopupWindow this class
	 * extends is not shown here.
	 */
	private PopupWindow popupWindow;
	private ListView listView;
	LinearLayout cat_tomitem;
	private ProjectActivity context;
	private List<Course> itemList;
public CatPopMenu( ProjectActivity context,	List<Course> itemList) {
		this.context = context;
		this.itemList=itemList; 
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		// A tap on the backdrop, outside the rows, closes the menu; popupWindow is only assigned
		// at the end of the constructor, hence the null check.
		view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
		cat_tomitem= (LinearLayout) view.findViewById(R.id.cat_tomitem);
    	// The config holds entries separated by "|", and each entry starts with a numeric id
    	// before its first comma; for example "12,a|15,b" yields ids 12 and 15. An empty config
    	// adds nothing, and an entry with no comma makes substring throw.
    	OrderDetial ord =DemoApplication.getInstance().getAccount().getDefaultCourse().getOrderDetial();
    	List<Integer> idord=new ArrayList<Integer>();
	    if(ord !=null){
	    	if(!ord.getConfig().equals("")){
	    	  	  String[] sub=ord.getConfig().split("\\|");
	    	  	  for (int i = 0; i < sub.length; i++) {
	    	  		String sblast =sub[i].substring(0,sub[i].indexOf(",")).toString();
	    	  		idord.add(Integer.valueOf(sblast));
				  }
		   	    }
		    }
	    // With no courses, only the placeholder title is set and no rows are added.
	    if(itemList.size()==0)
	    ProjectActivity.zuo_toptxt.setText("暂无科目");
	    for (int i = 0; i < itemList.size(); i++) {
	        View itemLayout=LayoutInflater.from(context).inflate(R.layout.pomenu_item, null);
	         TextView txt= (TextView) itemLayout.findViewById(R.id.cat_poptxt);	
	         ImageView cat_poptxtnum=(ImageView)itemLayout.findViewById(R.id.cat_poptxtnum);
	         txt.setId(i);
	         txt.setText(itemList.get(i).getName());
	         itemLayout.setOnClickListener(new ShaiXuan(itemList.get(i),i));
	         cat_poptxtnum.setClickable(true);
	         cat_poptxtnum.setVisibility(View.VISIBLE);	   
	         // The icon stays visible and clickable unless this course's id matches one of the
	         // parsed ids.
	         for (int jj = 0; jj < idord.size(); jj++) {
	        	 if(idord.get(jj).equals(this.itemList.get(i).getId())){
	        		 cat_poptxtnum.setVisibility(View.GONE);
	        		 cat_poptxtnum.setClickable(false);
	        	 }
			   }
	         // A click on the first row is simulated so that a course is selected and the activity
	         // reloaded as soon as the menu exists; it runs before this row is added to the
	         // container.
	         if(i==0){
	         	 new ShaiXuan(itemList.get(0),0).onClick(itemLayout);
	          }
	         cat_tomitem.addView(itemLayout);
		}
	     
	     // Rows sit at child index i + 1, so index 1 is the first row; it is highlighted here
	     // because the simulated click ran before that row was attached.
	     if(cat_tomitem.getChildAt(1)!=null)
		 cat_tomitem.getChildAt(1).setBackgroundResource(R.color.eduol_select_c);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,	ViewGroup.LayoutParams.MATCH_PARENT);
		 
		popupWindow.setAnimationStyle(R.style.Popdownmuen);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
	}

	/**
	 * The window is shown first; update() then applies the outside-touch, focus and touch flags to
	 * the window already on screen.
	 */
	public void showAsDropDown(View parent) {
		popupWindow.showAsDropDown(parent, 0, 0);	
		popupWindow.setOutsideTouchable(true);// 设置可允许在外点击消失
		popupWindow.setFocusable(true);// 获得焦点
		popupWindow.setTouchable(true);// 设置popupwindow可点击
		popupWindow.update();//刷新状态	
	}   

	@Override
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	private final class PopAdapter extends BaseAdapter {
				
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
			if(convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.pomenu_item, null);
				ViewHolder holder = new ViewHolder();
				convertView.setTag(holder);
				holder.cat_poptxt= (TextView) convertView.findViewById(R.id.cat_poptxt);
				holder.cat_poptxtnum=(TextView)convertView.findViewById(R.id.cat_poptxtnum);
			}else {
				ViewHolder holder = (ViewHolder) convertView.getTag();		
			}
			return convertView;
		}
		private final class ViewHolder {
			TextView cat_poptxt;
			TextView cat_poptxtnum;	}
	} 
	/**
	 * Click handler bound to one course and its row index. Row i is child i + 1 of cat_tomitem, so
	 * selectid 2 highlights child 3 and resets every other child to white.
	 */
	class ShaiXuan implements  View.OnClickListener{
		int selectid = 0;
		int oldselectid = 0;
		Course item;
		public ShaiXuan(Course course,int i){
			 this.item=course;			
			 this.selectid =i;
		}
		@Override
		public void onClick(View v) {
			BUG.LOG("选中id==>>>"+selectid+item.getName()+item.getId()+cat_tomitem.getChildCount(), 4);
			for (int ii = 0; ii < cat_tomitem.getChildCount();ii++) {
				if (selectid + 1 ==ii) {
					cat_tomitem.getChildAt(selectid+1).setBackgroundResource(R.color.eduol_select_c);
				}else {
					cat_tomitem.getChildAt(ii).setBackgroundResource(R.color.white);	
				}		
			}
			oldselectid = selectid; 
			// The course is published through the static field before RecreateVideosandBooks, so
			// the activity reloads for the new choice.
			ProjectActivity.coursesel=item;
			context.RecreateVideosandBooks(); 
			ProjectActivity.zuo_toptxt.setText(itemList.get(selectid).getName());
			dismiss();		
		
		}

		
	}
}
