package com.lornedex.eduol.util.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.adt.ConwdateListAdt;
import com.lornedex.eduol.entity.QuestionLib;
import com.lornedex.eduol.entity.SaveProblem;

import java.util.ArrayList;
import java.util.List;

/*
 *答题卡弹出框类  
 */
public class ContactPopMenu extends PopupWindow {
	Activity context;
	String questionType;
	PopupWindow popupWindow;
	ListView listView;
	TextView cnt_anwer;
	TextView cnt_wrong;
	TextView cnt_notanwer;
	List<QuestionLib> iproblemList;
	/**
	 * Shows an answer card with counts of answered, wrong and unanswered questions, and a list of
	 * the questions grouped by type name. LoadDate builds the groups and counts, and hands them to
	 * ConwdateListAdt with the saved answers held by the application. showAsDropDown runs LoadDate
	 * again before showing, so the card reflects answers saved after construction. The popup spans
	 * the full display width.
	 */
	public ContactPopMenu( Activity context,List<QuestionLib> iproblemList,	String questionType) {
		this.context = context;
		this.questionType=questionType;
		this.iproblemList=iproblemList; 
		View view = LayoutInflater.from(context).inflate(R.layout.eduol_catcontact, null);
		ImageView zuotik_close=(ImageView) view.findViewById(R.id.zuotik_close);
		cnt_anwer=(TextView)view.findViewById(R.id.cnt_anwer);
		cnt_wrong=(TextView)view.findViewById(R.id.cnt_wrong);
		cnt_notanwer=(TextView)view.findViewById(R.id.cnt_notanwer);
	    listView=(ListView) view.findViewById(R.id.expandableListView);
	    zuotik_close.setOnClickListener(new ShaiXuan());
	    // LoadDate runs before popupWindow is created because it only needs the views found above.
	    LoadDate(); 
		// The popup spans the full display width.
		WindowManager wmg = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		popupWindow = new PopupWindow(view, wmg.getDefaultDisplay().getWidth(),	ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出方式
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.eduol_select_teach)));	 
	}
	public void LoadDate(){
		int correct=0;
		int error=0;
		List<List<QuestionLib>> questionchild=new ArrayList<List<QuestionLib>>(0);
		String typeNames="";
        for (int i = 0; i < iproblemList.size(); i++) {
            typeNames+=iproblemList.get(i).getQuestionType().getName()+",";
		}
        // The passed questionType is replaced by the joined type names. For example, types A, B, A
        // give "A,B,A,", and split drops the trailing empty part.
        questionType=typeNames;
		List<String> list=new ArrayList<String>(0);
		//获取题目分类，装入list集合
		for (int i = 0; i < questionType.split(",").length; i++) {
			if (!list.contains(questionType.split(",")[i])) {
				list.add(questionType.split(",")[i]);
			}
		}
		//按题目分类插入list集合
		for (int i = 0; i < list.size(); i++) {
			 List<QuestionLib> childList =new ArrayList<QuestionLib>(0);
			 for (int j = 0; j < iproblemList.size(); j++) {
				 if(list.get(i).equals(iproblemList.get(j).getQuestionType().getName())){
					 childList.add(iproblemList.get(j));
				 }		
			}
			 questionchild.add(childList);
		}
		// A saved answerCorrect of 1 or 2 counts as correct and 4 counts as wrong; other values
		// count as neither. A null list leaves both counts at zero.
		List<SaveProblem> sList =DemoApplication.getInstance().getsetProblem();
		if(sList!=null){
			for (SaveProblem savep:sList) {
				if(savep.getAnswerCorrect().equals(2)
						||savep.getAnswerCorrect().equals(1)){
					correct++;
				}else
				if(savep.getAnswerCorrect().equals(4)){
					error++;
				}
			}
		}
		// For example, 10 questions with 6 correct and 2 wrong leave 2 unanswered; the result goes
		// negative if there are more saved records than questions.
		int notmake=iproblemList.size()-correct-error;
		cnt_anwer.setText(""+correct);
		cnt_wrong.setText(""+error);
		cnt_notanwer.setText(""+notmake);
		ConwdateListAdt adapter=new ConwdateListAdt(context, list, questionchild,sList);
	    listView.setAdapter(adapter);
	}
	 

	@Override
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) { 
			popupWindow.dismiss(); 
		}
	}

	/**
	 * Counts are reloaded first, and the flags are set before showAtLocation centers the window
	 * over parent's window.
	 */
	public void showAsDropDown(View parent) {
		LoadDate();
		popupWindow.setOutsideTouchable(true);// 设置可允许在外点击消失
		popupWindow.setFocusable(true);// 获得焦点
		popupWindow.setTouchable(true);// 设置popupwindow可点击
		popupWindow.showAtLocation(parent,Gravity.CENTER, 0, 0);
		popupWindow.update();//刷新状态	
		super.showAsDropDown(parent);
	} 
	/**
	 * Only the close button is registered with this listener.
	 */
	class ShaiXuan implements  View.OnClickListener{
		@Override
		public void onClick(View v) {		
			// Only the close button has an action.
			switch (v.getId()) {
			case R.id.zuotik_close:
				dismiss();
				break;
			default:
				break;
			} 
		}
	}
}
