/*
 * Shows one multiple-choice question passed in the fragment arguments: the HTML title, options A
 * to E as checkboxes, the analysis and answer statistics, and a discussion list below. A submit
 * listener joins the checked letters into a string such as "A,C,", compares it with the reference
 * answer plus a comma, stores the result as a SaveProblem through the application, and moves a
 * static pager on. In normal mode the pager moves only for a right answer and wrong options are
 * marked; in pager mode it always moves and nothing is marked or revealed. ReFragmentView restores
 * a saved answer when the view is built, and RefreshView lets the host show or hide the answer.
 * The discussion loads up to three topics once, gated by actionkey and the enabled flag of
 * zt_choose, and new posts are prepended to it.
 */
package com.lornedex.eduol.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.Html.TagHandler;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.MainActivity;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.ProjectActivity;
import com.lornedex.eduol.activity.book.EbooksActivity;
import com.lornedex.eduol.activity.book.ZuotiDataView_;
import com.lornedex.eduol.activity.multimedia.VideosActivity;
import com.lornedex.eduol.activity.pic.PhotoActivity;
import com.lornedex.eduol.activity.problem.TheTestActivity;
import com.lornedex.eduol.activity.problem.ZcollectionOrDelAct;
import com.lornedex.eduol.activity.problem.ZgroupsActivity;
import com.lornedex.eduol.activity.problem.ZproblemActivity;
import com.lornedex.eduol.activity.social.AskQuestionsAct_;
import com.lornedex.eduol.activity.social.ReplyActivity_;
import com.lornedex.eduol.dao.IQuestion;
import com.lornedex.eduol.dao.impl.QuestionImpl;
import com.lornedex.eduol.entity.Book;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.entity.QuestionLib;
import com.lornedex.eduol.entity.SaveProblem;
import com.lornedex.eduol.entity.Topic;
import com.lornedex.eduol.entity.Video;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.gtter.ImageAsync;
import com.lornedex.eduol.util.gtter.URLDrawable;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.img.RoundImageLoader;
import com.lornedex.eduol.util.img.RoundImageView;
import com.lornedex.eduol.util.message.BUG;
import com.lornedex.eduol.util.pross.SpotsDialog;
import com.lornedex.eduol.util.ui.FeedbackPopMenu;
import com.lornedex.eduol.util.ui.LoadingHelper;
import com.lornedex.eduol.util.ui.LoadingHelper.LoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.XMLReader;

/**多选题碎片界面*/
public class ZtiMultipleFragment extends Fragment {
	QuestionLib questionLib;
	SaveProblem saveplm;
	/**
	 * Maps each option letter to its checkbox, filled in onCreateView only for options whose text
	 * is not null; every answer-building, locking and marking loop walks this map, so an option
	 * with null text never takes part.
	 */
	Map<String, CheckBox> coptions;
	EditText zuodome_ques;
	LinearLayout zuoti_pernView;
	List<Book> teList;
	Video videosteList;
	/**
	 * True when submitting should record without revealing; selects PagerSubmitOnClicked and also
	 * makes ReFragmentView show the analysis panels for a saved answer.
	 */
	boolean ispager=false;
	/**
	 * Reference answer, read again from questionLib before each compare; its letters are separated
	 * by commas, e.g. "A,C".
	 */
	String obanwerstr;
	IQuestion iqQuestion=new QuestionImpl();
	WindowManager windowManager;
	View view;
	LoadingHelper lohelper;
	HandlerBcd bcd;
	Map<String, Object> pMap=null;
	/**
	 * Discussion topics shown below the question, appended from a first page of three;
	 * PostReleaseRelpy drops the last one when it already holds three before prepending a new
	 * post.
	 */
	List<Topic> topics=new ArrayList<Topic>();
	SpotsDialog spdialog;
	/**
	 * Time of the last accepted ZuotiReply click; both submit listeners test it too, so a submit
	 * within a second of such a click is ignored.
	 */
	long lastClick=0;
	Course couresid;
	 /**
	  * Request key of the discussion load; null means no load has started, and RefreshView and
	  * SubmitOnClicked start one only then.
	  */
	 String actionkey;
	/**
	 * Packs the question, the saved answer (null means nothing is restored) and the pager flag
	 * into the arguments that onCreate reads back under the same keys.
	 */
	public static ZtiMultipleFragment newInstance(QuestionLib questionLib,SaveProblem saveProblem,boolean ispager){
		ZtiMultipleFragment f = new ZtiMultipleFragment();
		Bundle bdl = new Bundle();
		bdl.putSerializable("QuestionLib", questionLib);
		bdl.putSerializable("SaveProblem", saveProblem);
		bdl.putBoolean("IsPager", ispager);
        f.setArguments(bdl);
        return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRetainInstance( true);// 当系统配置发生改变时保持Fragment不被重新创建
		super.onCreate(savedInstanceState);
		Bundle bdl=getArguments();
		questionLib = (QuestionLib)bdl.get("QuestionLib");
		saveplm = (SaveProblem) bdl.get("SaveProblem");
		ispager = bdl.getBoolean("IsPager");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.eduol_zuodome_item, container, false);
		// Kept for loadWenview, which sizes avatars from the display width.
		windowManager=(WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
		view.findViewById(R.id.activity_prepare_test_wrongLayout);
		zuoti_pernView=(LinearLayout) view.findViewById(R.id.zuoti_pernView);
		LinearLayout activity_prepare_test_radioBtnLayout=(LinearLayout) view.findViewById(R.id.activity_prepare_test_radioBtnLayout);
		// This visibility and listener apply to the same view that the situation-data check
		// further down sets again, so that later check decides what finally shows.
		if(questionLib.getIsSituation().contains("1")){
		view.findViewById(R.id.activity_prepare_test_mroe).setVisibility(View.VISIBLE);
		view.findViewById(R.id.activity_prepare_test_mroe).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ZuotiDataView_.class).putExtra("QuestionLib", questionLib));
			}
		});
		}
		System.out.println("多选题---------"+questionLib.getA());
		// Holds the five option checkboxes; inflated without a parent and added to the option
		// layout only after the submit listener is set.
		View cheperview=inflater.inflate(R.layout.check_item,null);
		//多类型的问题
		((TextView) view.findViewById(R.id.prepare_test_question)).setText(Html.fromHtml("<font color=\"#2b89e9\">(" + questionLib.getQuestionType().getName() + ")</font>" + questionLib.getQuestionTitle()
				+ "<font color=\"#8d8c94\"><small>(" + questionLib.getScore() + "分)</small></font>", new MyImageGetter((TextView) view.findViewById(R.id.prepare_test_question)),
				new MyHtmlTagHandler()));
		((TextView) view.findViewById(R.id.prepare_test_question)).setMovementMethod(LinkMovementMethod.getInstance());
		//解析------------
		((TextView)view.findViewById(R.id.zt_resolution)).setText(Html.fromHtml("" + questionLib.getAnalyzeWord(), new MyImageGetter((TextView)view.findViewById(R.id.zt_resolution)), new MyHtmlTagHandler() ));
		((TextView)view.findViewById(R.id.zt_resolution)).setMovementMethod(LinkMovementMethod.getInstance());
		((TextView)view.findViewById(R.id.zt_difficulty)).setText("试题难度:"+questionLib.getDifficulty());
		
		TextView zt_peoplehave=(TextView)view.findViewById(R.id.zt_peoplehave);
		TextView zt_correct=(TextView)view.findViewById(R.id.zt_correct);
		TextView zt_reference=(TextView)view.findViewById(R.id.zt_reference);//参考答案
		zt_reference.setText("参考答案："+questionLib.getObAnswer());
		 // The count shown is the stored count plus 4800; e.g. 200 stored gives "有5000人做过，".
		 int answnums=questionLib.getAnsweredCount()+4800;
		 zt_peoplehave.setText("有"+answnums+"人做过，",BufferType.SPANNABLE);
		 zt_correct.setText("平均正确率为"+questionLib.getCorrectRate()+"%",BufferType.SPANNABLE);
		 
		 // The offsets 1 and 6 equal the lengths of the prefixes "有" and "平均正确率为" at the start of
		 // each spanned string.
		 EduolGetUtil.SetSpann(getActivity(), zt_peoplehave, 1, "有"+answnums, R.color.ac_pwelfmxz, 20);
		 EduolGetUtil.SetSpann(getActivity(), zt_correct, 6, "平均正确率为"+questionLib.getCorrectRate(), R.color.ac_pwelfmxz, 20);
		 // Keys are sorted A to E, so the answer strings built from this map always list letters
		 // in that order, such as "A,C,". The answer check in the submit listeners compares
		 // them with the reference answer plus a comma, so it relies on this order.
		 coptions= new TreeMap<String,CheckBox>(new Comparator<String>() {
			 public int compare(String first, String second) {
				 return first.compareTo(second);
			 }
		 });
		 CheckBox check_a=(CheckBox)cheperview.findViewById(R.id.check_a);
		 CheckBox check_b=(CheckBox)cheperview.findViewById(R.id.check_b);
		 CheckBox check_c=(CheckBox)cheperview.findViewById(R.id.check_c);
		 CheckBox check_d=(CheckBox)cheperview.findViewById(R.id.check_d);
		 CheckBox check_e=(CheckBox)cheperview.findViewById(R.id.check_e);
		 // Option text is HTML, so images and tags in an option go through the same image getter
		 // and tag handler as the title.
		 if(questionLib.getA()!=null){
			 check_a.setText(Html.fromHtml(questionLib.getA(),new MyImageGetter(check_a), new MyHtmlTagHandler()));
			 coptions.put("A", check_a);
		 }
		 if(questionLib.getB()!=null){
			 check_b.setText(Html.fromHtml(questionLib.getB(),new MyImageGetter(check_b), new MyHtmlTagHandler()));
			coptions.put("B", check_b);
			check_b.setVisibility(View.VISIBLE);
		 }
		 if(questionLib.getC()!=null){
			 check_c.setText(Html.fromHtml(questionLib.getC(),new MyImageGetter(check_c), new MyHtmlTagHandler()));
			 check_c.setVisibility(View.VISIBLE);
		 coptions.put("C", check_c);
		 } 
		 if(questionLib.getD()!=null){
			 check_d.setText(Html.fromHtml(questionLib.getD(),new MyImageGetter(check_d), new MyHtmlTagHandler()));
			 check_d.setVisibility(View.VISIBLE);
			 coptions.put("D", check_d);
		 }if(questionLib.getE()!=null){
			 check_e.setText(Html.fromHtml(questionLib.getE(),new MyImageGetter(check_e), new MyHtmlTagHandler()));
			 check_e.setVisibility(View.VISIBLE);
			 coptions.put("E", check_e);
		 }
		 
		 view.findViewById(R.id.zuoti_dxsubmit).setVisibility(View.VISIBLE);
		 // The enabled flag of zt_choose doubles as a state mark read by LoadPerview: disabled
		 // means the discussion has not yet loaded. Pager mode starts it enabled, so there only a
		 // null actionkey lets the load run.
		 if(ispager){
			 view.findViewById(R.id.zt_choose).setEnabled(true) ;
			 view.findViewById(R.id.zuoti_dxsubmit).setOnClickListener(new PagerSubmitOnClicked( view,cheperview,questionLib));
		 }else{
			 view.findViewById(R.id.zt_choose).setEnabled(false) ;
			 view.findViewById(R.id.zuoti_dxsubmit).setOnClickListener(new SubmitOnClicked( view,cheperview,questionLib));
		 }

		 activity_prepare_test_radioBtnLayout.addView(cheperview);
		 
		 //做题下面需要显示的数据
		  View  loadview=getActivity().getLayoutInflater().inflate(R.layout.eduol_loading_failure, null);
		  // This loading/failure view is the first child of zuoti_pernView; a successful post
		  // clears that container, removing it along with the old rows.
		  TextView promptText=(TextView)loadview.findViewById(R.id.loading_prompt_text);
		  promptText.setTextSize(14);
		  zuoti_pernView.addView(loadview);
		  
		  //加载
		lohelper= new LoadingHelper(getActivity(),loadview.findViewById(R.id.load_view));
		lohelper.SetListener(new LoadingListener() {
			@Override
			public void OnRetryClick() {
				// Retry shows only while nothing has loaded, so the first request's key no longer
				// stands in the way.
				actionkey=null;
				LoadPerview();
			}
		});	
		 
		 //情景内容
		 TextView situat=(TextView)view.findViewById(R.id.activity_prepare_test_mroe);
		 
		// The situation link shows only when situation data with content exists; otherwise the
		// view is hidden whatever isSituation held.
		if(questionLib.getSituationData()!=null&&questionLib.getSituationData ().getContent()!=null){
		  situat.setVisibility(View.VISIBLE);
		  situat.setOnClickListener(new Situatclick());
		 }else{
			 situat.setVisibility(View.GONE);
		 }
		// A ZuotiReply with no topic; its click on zuodome_rp routes to PostReleaseRelpy.
		view.findViewById(R.id.zuodome_rp).setOnClickListener(new ZuotiReply(null));
		view.findViewById(R.id.error).setOnClickListener(new Situatclick());
		 
		// Must run after coptions is filled, since restoring a saved answer looks options up by
		// letter.
		ReFragmentView();
		return view;
	}
	//加载评论数据
		public void LoadPerview(){
			// It runs while zt_choose is disabled or before the first load. A successful reply
			// enables zt_choose, and actionkey is set before the request, so in pager mode it
			// loads only once, or again on a retry, which clears actionkey.
			if(view!=null&&(!view.findViewById(R.id.zt_choose).isEnabled()||actionkey==null)){
				// When the network check below fails no request is sent, and this error state with
				// its retry stays on screen.
				lohelper.ShowError("");
				 actionkey=BcdStatic.EduGetAllBy;
				 pMap=new HashMap<String, Object>();
				 // Reply handling: empty text shows the error again; rows equal to "[]" show the
				 // empty prompt; other rows are parsed, appended to topics and rendered. Both
				 // non-empty branches enable zt_choose, which stops further loads.
				 bcd=new HandlerBcd(actionkey, new IHandlerListener() {
					@Override
					public void OnRetryMsg(String mssage) {
						System.out.println("==做题 in 讨论  获取数据==="+mssage);
						if(mssage!=null&&!mssage.equals("")){
							String rows=EduolGetUtil.ReJsonVstr(mssage,"rows");
							if(!rows.equals("[]")){
							if(iqQuestion.GetTopicList(rows)!=null){
								topics.addAll(iqQuestion.GetTopicList(rows));
							}
							loadWenview();
							lohelper.HideLoading(View.GONE);
						}else{
							lohelper.ShowEmptyData("没有提问哦！");
						}	
							view.findViewById(R.id.zt_choose).setEnabled(true);
						}else{
							lohelper.ShowError("");
						}
						
						
					}
				});
				 // First page of three faq topics for this question; three is also the count at
				 // which loadWenview adds its "more" link.
				 pMap.put("socialType", "faq");
				 pMap.put("questionId", ""+questionLib.getId());
				 pMap.put("pageIndex", "1");
				 pMap.put("pageSize", "3");
					if(EduolGetUtil.isNetWorkConnected(getActivity())){
						iqQuestion.QuestionMethods(bcd, pMap, actionkey, BcdStatic.EduGetUserSocialList);
							lohelper.ShowLoading();
					}
				} 
			}
		
		//发布相关问题
		public void PostReleaseRelpy(final View v){
			zuodome_ques=(EditText) view.findViewById(R.id.zuodome_ques);
			// Empty means blank after trimming, and the five-character minimum is counted on the
			// trimmed text that is posted.
			if(!zuodome_ques.getText().toString().trim().equals("")){
				// E.g. "  abc  " trims to three characters and is rejected.
				if(zuodome_ques.getText().toString().trim().length()<5){
					BUG.ShowMessage(getActivity(), "不少于5个字！", 1);
				}else{
					v.setEnabled(false);
					spdialog=new SpotsDialog(getActivity());
					spdialog.show();
				EduolGetUtil.PostReleaseRelpy(getActivity(), "faq", DemoApplication.getInstance().getAccount().getDefaultCourse().getId(), questionLib.getChapterId(), zuodome_ques.getText().toString().trim(), DemoApplication.getInstance().getAccount().getId(),questionLib.getId(), new IHandlerListener() {
					@Override
					public void OnRetryMsg(String mssage) {
						System.out.println("题目 发布问题===="+mssage);
						
						if(mssage!=null&&!mssage.equals("")){
							int status=EduolGetUtil.ReJsonStr(mssage);
							if(status==1){
								// On status 1 the new topic goes to the front; e.g. with three
								// shown, the last is dropped, the new one inserted, and three show
								// again, so the "more" link stays. Any other status changes
								// nothing and shows no message.
								zuodome_ques.setText("");
								if(topics.size()==3){
									topics.remove(topics.get(topics.size()-1));
								}
								topics.addAll(0, iqQuestion.GetTopicList(EduolGetUtil.ReJsonVstr(mssage, "V")));
								 // Clearing is needed because loadWenview only appends rows.
								 zuoti_pernView.removeAllViews();
								loadWenview();
							}
						}else{
							BUG.ShowMessage(view.getContext(), "提问失败！", 1);
						}
						// Reached for every reply, so the button and dialog are restored whether
						// the post succeeded or not.
						v.setEnabled(true);
						spdialog.dismiss();
					}
				});
			}}else{
				BUG.ShowMessage(getActivity(), "不能为空！", 1);
			}
		}
	//全部回复
	public void  loadWenview(){
		// Builds one row per topic into zuoti_pernView without clearing it first, so callers must
		// start from an empty or loading-only container.
		for (int i = 0; i < topics.size(); i++) {
			// Inflated from the view's own context: a reply that comes after the user left finds
			// no activity on the fragment.
			RelativeLayout perview=(RelativeLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.zuoti_replyl_item,null);
			perview.setPadding(0, 0, 0, 10);
	  		 perview.findViewById(R.id.zuoti_huifu).setVisibility(View.VISIBLE);
	  		perview.findViewById(R.id.zuoti_pers_line).setVisibility(View.VISIBLE);
	  		perview.findViewById(R.id.zuoti_pers_bline).setVisibility(View.GONE);
	  		TextView zuoti_name=(TextView) perview.findViewById(R.id.zuoti_name);
	  		TextView zuoti_context=(TextView) perview.findViewById(R.id.zuoti_context);
			RoundImageView roimg=(RoundImageView) perview.findViewById(R.id.zuoti_perimg); 
			// Avatars are square at one sixth of the screen width, e.g. 180 px on a 1080 px wide
			// display.
			roimg.getLayoutParams().height=windowManager.getDefaultDisplay().getWidth()/6;
			roimg.getLayoutParams().width=windowManager.getDefaultDisplay().getWidth()/6;
			roimg.requestLayout();
			TextView zuoti_persReply=(TextView) perview.findViewById(R.id.zuoti_persReply);
			TextView zuoti_persTime=(TextView) perview.findViewById(R.id.zuoti_persTime);
			RoundImageLoader.getInstance(3,RoundImageLoader.Type.LIFO).loadImage(BcdStatic.URL_PAth+ topics.get(i).getUser().getSmalImageUrl(), roimg,true);
	  		zuoti_name.setText(topics.get(i).getUser().getNickName());
	  		zuoti_context.setText(topics.get(i).getTitle());
	  		zuoti_persTime.setText(EduolGetUtil.TimeFormat(topics.get(i).getRecordTime()));
	  		zuoti_persReply.setOnClickListener(new ZuotiReply(topics.get(i)));
	  		// Id 1 is how ZuotiReply tells a row click apart and opens the reply screen for that
	  		// row's topic.
	  		perview.setId(1);
	  		perview.setOnClickListener(new ZuotiReply(topics.get(i)));
	  		zuoti_pernView.addView(perview);
		}if(topics.size()==3){
			TextView txtView=new TextView(view.getContext());
			txtView.setGravity(Gravity.CENTER);
			txtView.setText("查看更多");
			txtView.setTextColor(view.getResources().getColor(R.color.pos_txt));
			txtView.setBackgroundResource(R.drawable.jiaxiao__bg_search_area);
			txtView.setOnClickListener(new ZuotiReply(topics.get(0)));
			zuoti_pernView.addView(txtView);
		}
	}
		/**
		 * Shows (true) or hides (false) the answer. Only while the option layout is still enabled,
		 * meaning nothing was submitted or restored, are options locked or unlocked and the
		 * reference letters checked or unchecked; e.g. reference "B,D" with true checks B and D
		 * and disables every option.
		 */
		public void RefreshView(boolean isAnwer){
			System.out.println("回调  多选题fragment 加载======");
			boolean unanswered=view.findViewById(R.id.activity_prepare_test_radioBtnLayout).isEnabled();
	    	if(unanswered){
	    		obanwerstr=questionLib.getObAnswer();
				for(Map.Entry<String, CheckBox> chpBox :coptions.entrySet()){
					chpBox.getValue().setClickable(!isAnwer);
					chpBox.getValue().setEnabled(!isAnwer);
							for(int i=0;i<obanwerstr.split(",").length;i++){
							  // contains on a one-letter key works as an equality test against
							  // each reference letter.
							  if(chpBox.getKey().contains(obanwerstr.split(",")[i])){
								chpBox.getValue().setChecked(isAnwer); 
							  }
							}
					}
	    	}
	    	// Showing always reveals the analysis, post box and error link and hides submit;
	    	// hiding resets them only for an unanswered question, so a submitted one keeps its
	    	// panels.
	    	if(isAnwer){
				view.findViewById(R.id.activity_prepare_test_wrongLayout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.zuodome_postsearcview).setVisibility(View.VISIBLE);
				view.findViewById(R.id.error).setVisibility(View.VISIBLE);
				view.findViewById(R.id.zuoti_dxsubmit).setVisibility(View.GONE);
			}else if(unanswered){
		    	view.findViewById(R.id.activity_prepare_test_wrongLayout).setVisibility(View.GONE);
		    	view.findViewById(R.id.zuodome_postsearcview).setVisibility(View.GONE);
		    	view.findViewById(R.id.error).setVisibility(View.GONE);
				view.findViewById(R.id.zuoti_dxsubmit).setVisibility(View.VISIBLE);
				}
				// Both showing and hiding start the discussion load if none has begun.
				if(actionkey==null){
					LoadPerview();
				}
			
		}
	/**
	 * Restores a saved answer: shows the stored choice, checks its letters and, when it differs
	 * from the reference, marks right and wrong options. The submit button is hidden whenever a
	 * saved answer exists.
	 */
	public void ReFragmentView(){
			if(saveplm!=null){
				obanwerstr=questionLib.getObAnswer();
				((TextView)view.findViewById(R.id.zt_choose)).setText("选择答案： "+saveplm.getDidAnswer());
				// The saved string ends with a comma, e.g. "A,B,"; cutting at the last comma
				// leaves "A,B" to split. A string with no comma checks nothing and leaves the
				// option layout enabled.
				int end=saveplm.getDidAnswer().lastIndexOf(",");
				if(end>-1){
					String[] didanswer=saveplm.getDidAnswer().substring(0, end).split(",");
					for(int i=0;i<didanswer.length;i++){
						coptions.get(didanswer[i]).setChecked(true);//先选中已经选择的
					}
					for(Map.Entry<String, CheckBox> chpBox :coptions.entrySet()){
							chpBox.getValue().setClickable(false);
							// The saved answer counts as right only when it is exactly the
							// reference answer, e.g. "A,C," for "A,C".
							if(!saveplm.getDidAnswer().equals(obanwerstr+",")){//选中答案不对时
							// Trace, reference "A,C", saved "A,B,": A matches the first letter and
							// gets the yes icon; B is checked but matches neither letter, so gets
							// the cancel icon; C is unchecked at the first letter, then matches
							// the second and is checked with the yes icon; D stays untouched.
							for(int i=0;i<obanwerstr.split(",").length;i++){
							 if(chpBox.getKey().equals(obanwerstr.split(",")[i])){
								 chpBox.getValue().setChecked(true);
								 if(chpBox.getValue().isChecked()){
									 	chpBox.getValue().setButtonDrawable(R.drawable.icon_yes);
						    		 	chpBox.getValue().setTextColor(getResources().getColor(R.color.practice_test_no_text));
							   }
							  break;
							 }else{
								 if(chpBox.getValue().isChecked()){
									 	chpBox.getValue().setButtonDrawable(R.drawable.img_cancel);
						    		 	chpBox.getValue().setTextColor(getResources().getColor(R.color.price_txtc));
								 }
							 }
							}
							}
						// Disabling this layout marks the question as answered for RefreshView.
						view.findViewById(R.id.activity_prepare_test_radioBtnLayout).setEnabled(false);
						view.findViewById(R.id.activity_prepare_test_wrongLayout).setVisibility(View.VISIBLE);
						view.findViewById(R.id.zuodome_postsearcview).setVisibility(View.VISIBLE);
						view.findViewById(R.id.error).setVisibility(View.VISIBLE);
				}
					// In pager mode the panels are revealed even for a correct saved answer.
					if(ispager){
						view.findViewById(R.id.activity_prepare_test_wrongLayout).setVisibility(View.VISIBLE);
						view.findViewById(R.id.zuodome_postsearcview).setVisibility(View.VISIBLE);
						view.findViewById(R.id.error).setVisibility(View.VISIBLE);
					}
					view.findViewById(R.id.zuoti_dxsubmit).setVisibility(View.GONE);
				}
			}
		}
	/**
	 * Fetches the videos of the stored video's chapter; only on status 1 with a parsed list does
	 * it open the video screen with that video and the chapter list, other replies do nothing.
	 */
	public class SelectVideos implements OnClickListener{
		public SelectVideos(){}
		@Override
		public void onClick(View v) {
			EduolGetUtil.VideosChapter(getActivity(), videosteList.getVideoType(), videosteList.getChapterId(), new IHandlerListener() {
				@Override
				public void OnRetryMsg(String mssage) {
					if(mssage!=null&&!mssage.equals("")){
						int status=EduolGetUtil.ReJsonStr(mssage);
						if(status==1){
							List<Video> teList=iqQuestion.GetVideosList(EduolGetUtil.ReJsonVstr(mssage, "V"), false);
							if(teList!=null){
								getActivity().startActivity(new Intent(getActivity(), VideosActivity.class).putExtra("Video", videosteList)
										.putExtra("Relevant", true)
										.putParcelableArrayListExtra("VideoChater", (ArrayList<? extends Parcelable>) teList));
							}
						}
					}
				}
			});
		}
	}
	
/**
 * Shared by the situation link and the error link, told apart by view id: the first opens the
 * situation detail screen, the second a feedback menu anchored on the fragment's root view.
 */
public class Situatclick implements OnClickListener{
		public Situatclick(){}
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.activity_prepare_test_mroe){
				startActivity(new Intent(getActivity(), ZuotiDataView_.class).putExtra("QuestionLib", questionLib));
			}else if(v.getId()==R.id.error){
				FeedbackPopMenu feedb=new FeedbackPopMenu(getActivity(),questionLib,1);
				feedb.showAsDropDown(view);	
			}
			}
		}
	/**
	 * Handles rows, reply text, the post button and the "more" link; accepts one click per second
	 * across all of them through lastClick and routes by view id, using the topic only for the
	 * reply screen.
	 */
	public class ZuotiReply implements OnClickListener{
		Topic topic;
		public ZuotiReply(Topic topic){
			this.topic=topic;
		}
		@Override
		public void onClick(View v) {
			if(System.currentTimeMillis()-lastClick>1000){
				lastClick=System.currentTimeMillis();
				if(v.getId()==R.id.zuoti_persReply||v.getId()==1){
					startActivity(new Intent(getActivity(),ReplyActivity_.class).putExtra("Topic", topic).putExtra("SocialType","faq"));
				}else if(v.getId()==R.id.zuodome_rp){
					PostReleaseRelpy(v);
				}
				else{
					startActivity(new Intent(getActivity(),AskQuestionsAct_.class).putExtra("QuestionId", questionLib));
                }
			}
		}
	}
	
	/**
	 * Opens the e-book screen with the book's stored bookmark and the selected course, only when
	 * the book's page count is not zero.
	 */
	public class SelectBoogk implements OnClickListener{
		Book book;
		public SelectBoogk(Book teach){
			
			this.book=teach;
		}
		
		@Override
		public void onClick(View v) {
			if(book.getPages()!=0){
				int ubookid=DemoApplication.getInstance().getBookmarks(book.getId());
				getActivity().startActivity(new Intent(getActivity(), EbooksActivity.class).putExtra("Book", book).putExtra("Relevant", true)
							.putExtra("UserBook",ubookid).putExtra("chaCourse", ProjectActivity.coursesel));	
			}
		}
	}
	//提交答案按钮
	public class SubmitOnClicked implements OnClickListener{
		View itemView,checkView;
		QuestionLib questionLib;
		
		public SubmitOnClicked(View itemView,View checkView,QuestionLib questionLib){
			this.itemView=itemView;
			this.checkView=checkView;
			this.questionLib=questionLib;
		}
		@Override
		public void onClick(View v) {
			if(System.currentTimeMillis()-lastClick>1000){
				String chboxstr="";
				 obanwerstr=questionLib.getObAnswer();
				// Keys come in A-to-E order, so checking A and C gives "A,C,".
				for(Map.Entry<String, CheckBox> chpBox :coptions.entrySet()){
					if(chpBox.getValue().isChecked()){
						chboxstr+=chpBox.getKey()+",";
					}
				}
				// Minimum picks: question type id 4 accepts one, every other type needs two; split
				// drops the trailing empty piece, so "A,C," counts as two. Too few picks show a
				// toast and change nothing.
				int length;
				if(questionLib.getQuestionType().getId()==4){
					length=1;
				}else{
					 length=2;
				}
				if(!chboxstr.equals("")&&chboxstr.split(",").length>=length){
					((TextView)itemView.findViewById(R.id.zt_choose)).setText("选择答案： "+chboxstr);
					// From here the question is locked: options can no longer change and the
					// submit button is hidden below.
					for(Map.Entry<String, CheckBox> chpBox :coptions.entrySet()){
						chpBox.getValue().setClickable(false);
						chpBox.getValue().setEnabled(false);
				 }int answerCorrect ; 
				 // A wrong pick records 4, marks options as ReFragmentView does and reveals the
				 // analysis; a right pick records 2 and moves whichever of the two static pagers
				 // exists one page on, without revealing the panels.
				 if(!chboxstr.equals(obanwerstr+",")){//选中答案不对时
					 answerCorrect=4;
						 for(Map.Entry<String, CheckBox> chpBox :coptions.entrySet()){
							 for(int i=0;i<obanwerstr.split(",").length;i++){
							 System.out.println("obanwerstr==="+chboxstr+chpBox.getKey()+"=="+obanwerstr.split(",")[i]);
							 if(chpBox.getKey().equals(obanwerstr.split(",")[i])){
								 chpBox.getValue().setChecked(true);
								 if(chpBox.getValue().isChecked()){
									 	chpBox.getValue().setButtonDrawable(R.drawable.icon_yes);
						    		 	chpBox.getValue().setTextColor(getResources().getColor(R.color.practice_test_no_text));
							   }
							  break;
							 }else{
								 if(chpBox.getValue().isChecked()){
									 	chpBox.getValue().setButtonDrawable(R.drawable.img_cancel);
						    		 	chpBox.getValue().setTextColor(getResources().getColor(R.color.price_txtc));
								 }
							 }
							}
					 }
						itemView.findViewById(R.id.activity_prepare_test_wrongLayout).setVisibility(View.VISIBLE);
						itemView.findViewById(R.id.zuodome_postsearcview).setVisibility(View.VISIBLE);
						itemView.findViewById(R.id.error).setVisibility(View.VISIBLE);
				}else{
					answerCorrect=2;
					if(ZgroupsActivity.zuo_vPager!=null){
					ZgroupsActivity.zuo_vPager.setCurrentItem(ZgroupsActivity.zuo_vPager.getCurrentItem()+1);
					}
					if(ZcollectionOrDelAct.zuo_vPager!=null){
						ZcollectionOrDelAct.zuo_vPager.setCurrentItem(ZcollectionOrDelAct.zuo_vPager.getCurrentItem()+1);
					}
				}
				itemView.findViewById(R.id.activity_prepare_test_radioBtnLayout).setEnabled(false);
				// The result is stored through the application as a SaveProblem with chapter,
				// question id, picked string, code and score, the same type ReFragmentView
				// restores from.
				DemoApplication.getInstance().setProblem(new SaveProblem(questionLib.getChapterId(), questionLib.getId(),chboxstr,answerCorrect,questionLib.getScore()));
				v.setVisibility(View.GONE);
				// Starts the discussion load after submitting if nothing has requested it yet.
				if(actionkey==null){
				LoadPerview();
				}
			}else{
				Toast.makeText(view.getContext(), "这个多选题,有多个答案", Toast.LENGTH_LONG).show();
			}}else{
				System.out.println("点快了。。。。。");
			}
	}
	}
	
	/**
	 * Submit used in pager mode: same selection rules, but records the result without marking
	 * options, revealing the analysis or loading the discussion, and advances the TheTestActivity
	 * or ZproblemActivity pager whether the answer is right or wrong.
	 */
	public class PagerSubmitOnClicked implements OnClickListener{
		View itemView,checkView;
		QuestionLib questionLib;
		
		public PagerSubmitOnClicked(View itemView,View checkView,QuestionLib questionLib){
			this.itemView=itemView;
			this.checkView=checkView;
			this.questionLib=questionLib;
		}
		@Override
		public void onClick(View v) {
			if(System.currentTimeMillis()-lastClick>1000){
				String chboxstr="";
				 obanwerstr=questionLib.getObAnswer();
				for(Map.Entry<String, CheckBox> chpBox :coptions.entrySet()){
					if(chpBox.getValue().isChecked()){
						chboxstr+=chpBox.getKey()+",";
					}
				}
				int length;
				if(questionLib.getQuestionType().getId()==4){
					length=1;
				}else{
					 length=2;
				}
				if(chboxstr.equals("")||chboxstr.split(",").length<length){
					Toast.makeText(view.getContext(), "这个多选题,有多个答案", Toast.LENGTH_LONG).show();
					return;
				}
				for(Map.Entry<String, CheckBox> chpBox :coptions.entrySet()){
					chpBox.getValue().setClickable(false);
					chpBox.getValue().setEnabled(false);
				 }
				int answerCorrect ; 
				 if(!chboxstr.equals(obanwerstr+",")){
					 answerCorrect=4;
				}else{
					answerCorrect=2;
				}
				// The disabled layout stops RefreshView from later unlocking or rechecking the
				// options.
				itemView.findViewById(R.id.activity_prepare_test_radioBtnLayout).setEnabled(false);
				if(TheTestActivity.zuo_vPager!=null){
					TheTestActivity.zuo_vPager.setCurrentItem(TheTestActivity.zuo_vPager.getCurrentItem()+1);
				}
				if(ZproblemActivity.zuo_vPager!=null){
					ZproblemActivity.zuo_vPager.setCurrentItem(ZproblemActivity.zuo_vPager.getCurrentItem()+1);
				}
				DemoApplication.getInstance().setProblem(new SaveProblem(questionLib.getChapterId(), questionLib.getId(),chboxstr,answerCorrect,questionLib.getScore()));
				v.setVisibility(View.GONE);
			}else{
				System.out.println("点快了。。。。。");
			}
	}
	} 
	/**
	 * Local image paths gathered by every MyImageGetter in this fragment; each getDrawable call
	 * appends, so the photo screen receives them in render order, repeats included.
	 */
	List<String> imgstrlist=new ArrayList<String>();
	/**
	 * Maps an HTML image source to a file under the app's folder on external storage: loads it
	 * when present, otherwise returns a placeholder and, for paths inside that folder, starts
	 * ImageAsync with the placeholder, the TextView, the local path and the source.
	 */
	public class MyImageGetter implements ImageGetter {
		TextView view;

		public MyImageGetter(TextView view) {
			this.view = view;
		}

		@Override
		public Drawable getDrawable(String source) {
			String sdcardPath = Environment.getExternalStorageDirectory().toString();
			String[] ss = source.split("\\.");
			String s = ss[ss.length - 1];
			String savePath = sdcardPath + "/" + getActivity().getPackageName() + "/" + source;
			File file = new File(savePath);
			// Sources that resolve outside the folder, e.g. "../x.png", are neither recorded nor
			// fetched and only get the placeholder.
			boolean inBase = isInside(new File(sdcardPath + "/" + getActivity().getPackageName()), file);
			if (inBase) {
				imgstrlist.add(savePath);
			}
			Drawable drawable;
			if (inBase && file.exists()) {
				drawable = Drawable.createFromPath(savePath);
				if (drawable != null) {
					// Bounds scale the intrinsic size by MainActivity.displayMetrics, e.g. 40x20
					// with a factor of 2 gives 80x40; createFromPath can return null for an
					// unreadable file, and that null is returned as is.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * MainActivity.displayMetrics, drawable.getIntrinsicHeight() * MainActivity.displayMetrics);
				}
			} else {
				Resources res = getActivity().getResources();
				URLDrawable placeholder = new URLDrawable(res.getDrawable(R.drawable.app_bg));
				drawable = placeholder;
				if (inBase) {
					new ImageAsync(placeholder, view).execute(savePath, source);
				}
			}

			return drawable;
		}

		/**
		 * The separator is appended so a sibling folder whose name starts with the base name, such
		 * as base "pkg" and a file under "pkg2", does not count as inside; a path that cannot be
		 * resolved counts as outside.
		 */
		private boolean isInside(File base, File file) {
			try {
				String basePath = base.getCanonicalPath() + File.separator;
				return file.getCanonicalPath().startsWith(basePath);
			} catch (IOException e) {
				return false;
			}
		}
	}

	/**
	 * Turns the closing of an img tag into a clickable span that opens all collected images.
	 */
	public class MyHtmlTagHandler implements TagHandler {
		private int startIndex = 0;
		private int stopIndex = 0;

		@Override
		public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
			if (tag.toLowerCase().equals("img")) {
				if (opening) {
					startGame(tag, output, xmlReader);
				} else {
					endGame(tag, output, xmlReader);
				}
			}
		}

		public void startGame(String tag, Editable output, XMLReader xmlReader) {
			startIndex = output.length();
		}

		/**
		 * The span covers only the last character of the output at the closing tag, e.g. output
		 * length 10 gives 9 to 10; the start saved at the opening tag is overwritten.
		 */
		public void endGame(String tag, Editable output, XMLReader xmlReader) {
			stopIndex = output.length();
			startIndex = output.length() - 1;

			output.setSpan(new GameSpan(), startIndex, stopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		private class GameSpan extends ClickableSpan implements OnClickListener {
			@Override
			public void onClick(View v) {
				// Passes the whole collected list, not just the clicked image.
				startActivity(new Intent(getActivity(), PhotoActivity.class).putStringArrayListExtra("ImgList", (ArrayList<String>) imgstrlist));
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false); // 去掉下划线
			}
		}
	}
	}
