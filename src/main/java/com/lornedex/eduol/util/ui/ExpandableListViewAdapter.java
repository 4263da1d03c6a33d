/*
 * Backs the answer card's expandable list. Each group is a question-type name with exactly one
 * child row: a CustomGridView of that group's questions, driven by SavaPolmGridBigAdapter with the
 * saved answers and a start number from firstNumber. Child views are cached per group in lmap and
 * reused whatever convertView is. Tapping a grid cell turns its number into a zero-based page
 * index, moves every static question pager that is non-null, then finishes the hosting activity.
 */
package com.lornedex.eduol.util.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.problem.LookAnswerActivity;
import com.lornedex.eduol.activity.problem.TheTestActivity;
import com.lornedex.eduol.activity.problem.ZcollectionOrDelAct;
import com.lornedex.eduol.activity.problem.ZgroupsActivity;
import com.lornedex.eduol.activity.problem.ZproblemActivity;
import com.lornedex.eduol.adt.SavaPolmGridBigAdapter;
import com.lornedex.eduol.entity.QuestionLib;
import com.lornedex.eduol.entity.SaveProblem;

import java.util.HashMap;
import java.util.List;

/*
 *ExpandableListView组Adpter
 *  
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter {
    
       public List<String> group; 		 //ExpandableListView组名称链表     
       List<List<QuestionLib>> childArray; 	 //ExpandableListView组名称链表对应显示的每一条信息列表     
       Activity context;                   //调取数据所在activity     
       private LayoutInflater mInflater=null;
       /**
        * Saved answers, passed unchanged to each group's grid adapter.
        */
       List<SaveProblem> savplm;
       /**
        * Both holder fields are overwritten on every bind and are only meaningful inside the
        * current call.
        */
       ViewChild mView;
       ViewChild mViewChild;
       /**
        * Group position to its built child view; shown code never removes entries, so a group's
        * grid and adapter are built once and later binds return that same view.
        */
       HashMap<Integer, View> lmap = new HashMap<Integer, View>();      
       public ExpandableListViewAdapter(Activity context, List<String> list, List<List<QuestionLib>> childArray,List<SaveProblem> savplm){     
              mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
               this.context = context;     
               this.group = list;     
               this.childArray = childArray;
               this.savplm= savplm; 
             
       }      
       /**
        * Returns a placeholder; the child row's data is read straight from childArray in
        * getChildView.
        */
       public Object getChild(int groupPosition, int childPosition) {      
              return 0;    
       } 
       public long getChildId(int groupPosition, int childPosition) {      
              return childPosition;     
       }   
       /**
        * Every group has exactly one child, the grid holding all of that group's questions.
        */
       public int getChildrenCount(int groupPosition) {      
              return 1;    
       } 
       public Object getGroup(int groupPosition) {      
              return group.get(groupPosition);     
       } 
       public int getGroupCount() {      
              return group.size();     
       } 
       public long getGroupId(int groupPosition) {      
              return groupPosition;     
       }  
 
       public boolean hasStableIds() {      
              return true;     
       } 
       /**
        * Children are not selectable because taps are handled by the grid's own item listener.
        */
       public boolean isChildSelectable(int groupPosition, int childPosition) {      
              return false;     
       } 
       public View getGroupView(int groupPosition, boolean isExpanded,      
                     View convertView, ViewGroup parent) {
    	   // Standard holder recycling: inflate and tag on first use, and read the tag when the
    	   // view is reused.
    	   if(convertView == null){
    		   mView=new ViewChild();
    		   convertView = mInflater.inflate(R.layout.channel_expandablelistview,  
                       parent, false);
    		   mView.textView=(TextView)convertView.findViewById(R.id.channel_group_name);
    		   mView.imageView=(ImageView)convertView.findViewById(R.id.channel_imageview_orientation);
    		   convertView.setTag(mView);
    	   }else{
    		   mView=(ViewChild)convertView.getTag();
    	   }
           mView.textView.setText(getGroup(groupPosition).toString());     
           return convertView;     
       }  
  public View getChildView(final int groupPosition, final int childPosition,      
                     boolean isLastChild, View convertView, ViewGroup parent) {      
	  // The cache is keyed by group, so the passed convertView is ignored and the grid keeps its
	  // adapter and scroll state across binds.
	  if(lmap.get(groupPosition)==null){
		  mViewChild=new ViewChild();
		  convertView = mInflater.inflate(R.layout.channel_expandablelistview_item,  
                  parent, false);
		  mViewChild.gridView=(CustomGridView) convertView.findViewById(R.id.channel_item_child_gridView);
		  SavaPolmGridBigAdapter adapter=new SavaPolmGridBigAdapter(context, childArray.get(groupPosition),savplm,
				  SavaPolmGridBigAdapter.firstNumber(childArray, groupPosition));
		  mViewChild.gridView.setAdapter(adapter);	    
	      convertView.setTag(mViewChild);   
	      lmap.put(groupPosition, convertView);
	  }else{
		  convertView=lmap.get(groupPosition);
		  mViewChild=(ViewChild)convertView.getTag();    
	  }
	
	  
   
             // The listener is set again on every bind, replacing the one on the cached grid.
             mViewChild.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					 if (view instanceof TextView) {
						 TextView tv =((TextView)view);
						 // Cell text is the 1-based question number, so "5" selects page 4; text
						 // that is not a number makes valueOf throw.
						 Integer currentid = Integer.valueOf(tv.getText().toString().trim())-1;
						  //跳转到当前题	
		                 if(ZgroupsActivity.zuo_vPager!=null)
		                	 ZgroupsActivity.zuo_vPager.setCurrentItem(currentid);
		                 if(TheTestActivity.zuo_vPager!=null)
		                	 TheTestActivity.zuo_vPager.setCurrentItem(currentid);
		                 if(LookAnswerActivity.zuo_vPager!=null) 
		                	 LookAnswerActivity.zuo_vPager.setCurrentItem(currentid);
		                 if(ZcollectionOrDelAct.zuo_vPager!=null)
		                	 ZcollectionOrDelAct.zuo_vPager.setCurrentItem(currentid);
		                 if(ZproblemActivity.zuo_vPager!=null)
		                	 ZproblemActivity.zuo_vPager.setCurrentItem(currentid);
		                 // The hosting activity closes after the jump, returning to the question
		                 // pager underneath.
		                 context.finish();
		            } 
				}
			});
             // A transparent selector hides the grid's default press highlight.
             mViewChild.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
             return convertView;     
       } 
       /**
        * One holder type serves both rows: group rows fill textView and imageView, child rows fill
        * gridView.
        */
       static class ViewChild{
    	   TextView textView;
    	   ImageView imageView;
    	   CustomGridView gridView;
       }
}
