/*
 * Renders one true/false question inside a fragment: the question, its analysis and statistics,
 * two answer check boxes, and a short list of user "faq" topics fetched for that question.
 * newInstance passes the question, an optional saved answer and a pager flag through the Bundle.
 * onCreateView builds the views, attaches one of two answer handlers chosen by that flag, and ends
 * with ReFragmentView, which replays a saved answer. Answering locks the boxes, records a
 * SaveProblem with DemoApplication and can trigger LoadPerview, which requests topics and hands
 * them to loadWenview. View states double as flags: the radio layout's enabled state means
 * "unanswered", and zt_choose's enabled state together with actionkey gates the topic request.
 */
package com.lornedex.eduol.activity.fragment;

import android.annotation.SuppressLint;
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
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.XMLReader;

/**
 * 判断题
 *
 */
public class ZtiJudgeFragment extends Fragment{

	//刷新布局
	View view,selcheck;
	/**
	 * Used only to size topic avatars from the screen width in loadWenview.
	 */
	WindowManager windowManager; 
	/**
	 * Progress dialog shown while a question post is in flight; the post callback dismisses it.
	 */
	SpotsDialog spdialog;
	/**
	 * Holds the loading/failure view first and then one row per topic.
	 */
	LinearLayout zuoti_pernView;
	EditText zuodome_ques;
	/**
	 * True selects PagerOnClicked, enables zt_choose from the start, and always reveals the
	 * analysis for a saved answer.
	 */
	boolean ispager=false;
	IQuestion iqQuestion=new QuestionImpl();
	/**
	 * Request parameters for the topic list, rebuilt on each LoadPerview call that passes its
	 * guard.
	 */
	Map<String,Object> pMap=null;
	/**
	 * Topics shown under the question; LoadPerview appends to it and PostReleaseRelpy trims it to
	 * three before inserting new ones at the front.
	 */
	List<Topic> topics=new ArrayList<Topic>();
	/**
	 * Millisecond timestamp shared by ZuotiReply, ZuotiOnClicked and PagerOnClicked, so a tap
	 * within 1000 ms of any of them counts as too fast.
	 */
	long lastClick=0;
	List<Book> teList;
	/**
	 * Video whose chapter SelectVideos requests; it is also passed on to VideosActivity.
	 */
	Video videosteList;
	Course couresid;
	//已的问题
	SaveProblem saveplm;
	//网络原因
	LoadingHelper lohelper;
	//试题实体
	QuestionLib questionLib;
	//化学式图片
	List<String> imgstrlist=new ArrayList<String>();
	//用于单次请求
	String actionkey;
	/**
	 * Keyed by actionkey; its listener receives the topic-list reply.
	 */
	HandlerBcd bcd;
	//所有的多选框
	Map<String,CheckBox> coptions;



	/**
	 * Stores the three values under the keys onCreate reads back, so the fragment must be built
	 * here for getArguments() to be non-null.
	 */
	public static ZtiJudgeFragment newInstance(QuestionLib questionLib,SaveProblem saveplm,boolean ispage) {
		ZtiJudgeFragment fragment = new ZtiJudgeFragment();
		Bundle bdl=new Bundle();
		bdl.putSerializable("QuestionLib", questionLib);
		bdl.putSerializable("SaveProblem", saveplm);
		bdl.putBoolean("IsPager", ispage);
		fragment.setArguments(bdl);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A retained instance keeps its fields, including topics and actionkey, across activity
		// recreation; onCreate is not repeated, but onCreateView runs again and rebuilds every
		// view.
		this.setRetainInstance(true);
		super.onCreate(savedInstanceState);
		Bundle bdl=getArguments();
		questionLib=(QuestionLib) bdl.get("QuestionLib");
		saveplm=(SaveProblem)bdl.get("SaveProblem");
		ispager=bdl.getBoolean("IsPager");

	}
	/**
	 * coptions must be filled before ReFragmentView runs at the end, because it reads the map to
	 * replay a saved answer.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE); 
		view = inflater.inflate(R.layout.eduol_zuodome_item, container, false);
		zuoti_pernView=(LinearLayout) view.findViewById(R.id.zuoti_pernView);	
		LinearLayout activity_prepare_test_radioBtnLayout=(LinearLayout) view.findViewById(R.id.activity_prepare_test_radioBtnLayout);
		view.findViewById(R.id.activity_prepare_test_wrongLayout);
		System.out.println("判断---------"+questionLib.getChapterId());
		// The two check boxes live in this separate layout, which is added to the radio-button
		// layout once their listeners are set.
		final View cheperview=inflater.inflate(R.layout.check_item, null);
		((TextView)view.findViewById(R.id.prepare_test_question)).setText(Html.fromHtml("<font color=\"#2b89e9\">("+questionLib.getQuestionType().getName()+")</font>"+questionLib.getQuestionTitle()+"<font color=\"#8d8c94\"><small>("+questionLib.getScore()+"分)</small></font>", new MyImageGetter((TextView)view.findViewById(R.id.prepare_test_question)),
				new MyHtmlTagHandler()));
		((TextView)view.findViewById(R.id.prepare_test_question)).setMovementMethod(LinkMovementMethod.getInstance());
		//解析
		((TextView)view.findViewById(R.id.zt_resolution)).setText(Html.fromHtml(""+questionLib.getAnalyzeWord(), new MyImageGetter((TextView) view.findViewById(R.id.zt_resolution)),
				new MyHtmlTagHandler()));
		((TextView)view.findViewById(R.id.zt_resolution)).setMovementMethod(LinkMovementMethod.getInstance());
		//试题难度
		((TextView)view.findViewById(R.id.zt_difficulty)).setText("试题难度:"+questionLib.getDifficulty());
		
		final TextView zt_peoplehave=(TextView) view.findViewById(R.id.zt_peoplehave);
		final TextView zt_correct=(TextView) view.findViewById(R.id.zt_correct);
		TextView zt_reference=(TextView) view.findViewById(R.id.zt_reference);
		zt_reference.setText("参考答案："+questionLib.getObAnswer());
		// The shown count is the server's answered count plus 4800; for example, 200 becomes
		// "有5000人做过，".
		int answnums=questionLib.getAnsweredCount()+4800;
		
		// Both texts use BufferType.SPANNABLE so that SetSpann below can style part of them in
		// place.
		zt_peoplehave.setText("有"+answnums+"人做过，",BufferType.SPANNABLE);
		zt_correct.setText("平均正确率为"+questionLib.getCorrectRate()+"%",BufferType.SPANNABLE);
		
		// Offsets 1 and 6 are the lengths of the prefixes "有" and "平均正确率为", so the styled range
		// begins at the number.
		EduolGetUtil.SetSpann(getActivity(), zt_peoplehave, 1, "有"+answnums, R.color.ac_pwelfmxz,20);
		EduolGetUtil.SetSpann(getActivity(), zt_correct, 6, "平均正确率为"+questionLib.getCorrectRate(), R.color.ac_pwelfmxz,20);


		// Maps answer text to its box: "对" to check_a and "错" to check_b. Each lookup tests
		// key.contains(obAnswer), so with reference "对" only check_a matches.
		coptions=new HashMap<String,CheckBox>();
		CheckBox check_a=(CheckBox) cheperview.findViewById(R.id.check_a);
		CheckBox check_b=(CheckBox) cheperview.findViewById(R.id.check_b);
		//选项数据集
		if(questionLib.getA()!=null)
		{
			// An option with null text stays out of coptions, so the lock, reveal and replay loops
			// never touch it; check_b becomes visible only when B exists.
			check_a.setText(Html.fromHtml(questionLib.getA(), new MyImageGetter(check_a),
					new MyHtmlTagHandler()));
			coptions.put("对", check_a);
		}
		if(questionLib.getB()!=null)
		{
			check_b.setText(Html.fromHtml(questionLib.getB(), new MyImageGetter(check_b),
					new MyHtmlTagHandler()));
			coptions.put("错", check_b);
			check_b.setVisibility(View.VISIBLE);
		}

		// In pager mode zt_choose starts enabled, so LoadPerview sends only while actionkey is
		// null. Otherwise it starts disabled and every call passes until a reply enables it.
		if(ispager)
		{
			view.findViewById(R.id.zt_choose).setEnabled(true);
			check_a.setOnClickListener(new PagerOnClicked(view,questionLib));
			check_b.setOnClickListener(new PagerOnClicked(view,questionLib));
		}else{	
			//点选目录下的试题
			view.findViewById(R.id.zt_choose).setEnabled(false);
			check_a.setOnClickListener(new ZuotiOnClicked(view,questionLib));
			check_b.setOnClickListener(new ZuotiOnClicked(view,questionLib));
		}
		//交到布局
		activity_prepare_test_radioBtnLayout.addView(cheperview);
		//评论
		View loadview=getActivity().getLayoutInflater().inflate(R.layout.eduol_loading_failure, null);
		// Added first so LoadingHelper can show progress, errors or the empty message in the topic
		// area before any row exists.
		TextView promptText=(TextView) loadview.findViewById(R.id.loading_prompt_text);
		promptText.setTextSize(14);
		zuoti_pernView.addView(loadview);
		// Retry shows only while nothing has loaded: it clears actionkey and reruns LoadPerview, so
		// its guard lets the request go again.
		lohelper=new LoadingHelper(getActivity(), loadview.findViewById(R.id.load_view));
		lohelper.SetListener(new LoadingHelper.LoadingListener() {
			@Override
			public void OnRetryClick() {
				actionkey=null;
				LoadPerview();
			}
		});

		//试题资料
		TextView	situat=(TextView) view.findViewById(R.id.activity_prepare_test_mroe);
		// The materials link appears only when situation data with content exists; Situatclick
		// separates it from the error button by view id.
		if(questionLib.getSituationData()==null||questionLib.getSituationData().getContent()==null)
			situat.setVisibility(View.GONE);
		else
		{
			situat.setVisibility(View.VISIBLE);
			situat.setOnClickListener(new Situatclick());
		}

		//回复
		view.findViewById(R.id.zuodome_rp).setOnClickListener(new ZuotiReply(null));
		//纠错
		view.findViewById(R.id.error).setOnClickListener(new Situatclick());
		ReFragmentView();
		return view;
	}


	//加载问题数据、
	public void LoadPerview()
	{
		// Example: in pager mode the first call, with actionkey null, passes and sets the key;
		// later calls return at once until Retry clears it.
		if(view!=null&&(!view.findViewById(R.id.zt_choose).isEnabled()||actionkey==null))
		{
			// The failure view is shown before sending; offline, no request follows, so this view
			// and its retry stay up.
			lohelper.ShowError("");
			// The key is set before sending so that callers which check for a null actionkey do
			// not start a second request.
			actionkey=BcdStatic.EduGetAllBy;
			pMap=new HashMap<String,Object>();
			bcd=new HandlerBcd(actionkey, new IHandlerListener() {
				public void OnRetryMsg(String mssage) {
					
					System.out.println("==做题 in 讨论  获取数据==="+mssage);
					// A null or empty reply counts as a failure and brings back the error view.
					if(mssage!=null&&!mssage.equals(""))
					{
					String rows=EduolGetUtil.ReJsonVstr(mssage,"rows");
					// "[]" is an empty JSON array: the question has no topics yet, so the
					// empty-data message replaces rows.
					if(!rows.equals("[]"))
					{
						if(iqQuestion.GetTopicList(rows)!=null)
							topics.addAll(iqQuestion.GetTopicList(rows));
						loadWenview();
						lohelper.HideLoading(View.GONE);
					}else
					{
						lohelper.ShowEmptyData("没有提问哦！");
					}
					// Enabled after rows or the empty message alike, so in non-pager mode the
					// guard stops passing once a non-empty reply has arrived.
					view.findViewById(R.id.zt_choose).setEnabled(true);
					}else
					{
						lohelper.ShowError("");
					}
				}
			});
			// Asks for the first page of three "faq" topics; that size is what loadWenview and
			// PostReleaseRelpy compare against.
			pMap.put("socialType", "faq");
			pMap.put("questionId", ""+questionLib.getId());
			pMap.put("pageIndex", "1");
			pMap.put("pageSize", "3");
			if(EduolGetUtil.isNetWorkConnected(getActivity()))
			{
				iqQuestion.QuestionMethods(bcd, pMap, actionkey, BcdStatic.EduGetUserSocialList);
				lohelper.ShowLoading();
			}
		}
	}


	//发布回复
	public void PostReleaseRelpy(final View v)
	{
		// Checks the trimmed input: empty gives "不能为空！" and fewer than five characters gives
		// "不少于5个字！". For example, "  abc  " trims to length 3 and is rejected.
		zuodome_ques=(EditText) view.findViewById(R.id.zuodome_ques);
		if(!zuodome_ques.getText().toString().trim().equals(""))
		{
			if(zuodome_ques.getText().toString().trim().length()<5)
			{
				BUG.ShowMessage(getActivity(), "不少于5个字！", 1);
			}else
			{
				// Disabling the tapped button blocks a second post until the callback re-enables
				// it.
				v.setEnabled(false);
				spdialog=new SpotsDialog(getActivity());
				spdialog.show();
				// Posts as "faq" with the account's default course id, this question's chapter and
				// id, the trimmed text and the account id.
				EduolGetUtil.PostReleaseRelpy(getActivity(), 
						 				"faq",
										DemoApplication.getInstance().getAccount().getDefaultCourse().getId(), 
										questionLib.getChapterId(), 
										zuodome_ques.getText().toString().trim(), 
										DemoApplication.getInstance().getAccount().getId(), 
										questionLib.getId(), new IHandlerListener() {
					
							@SuppressWarnings("unchecked")
							public void OnRetryMsg(String mssage) {
								System.out.println("题目 发布问题===="+mssage);
								if(mssage!=null&&!mssage.equals(""))
								{
								// Only status 1 changes the list; other statuses just re-enable
								// the button and close the dialog.
								int status=EduolGetUtil.ReJsonStr(mssage);
								if(status==1)
								{
									zuodome_ques.setText("");
									// With three topics shown, the last is dropped and the new
									// ones go to index 0. One new post therefore gives three
									// again, and "查看更多" stays.
									if(topics.size()==3)
									{
										topics.remove(topics.get(topics.size()-1));
									}

									topics.addAll(0, iqQuestion.GetTopicList(EduolGetUtil.ReJsonVstr(mssage,"V")));
									// Clears the container, loading view included, because
									// loadWenview appends rather than replaces.
									zuoti_pernView.removeAllViews();
									loadWenview();
								}
								}else
								{
									BUG.ShowMessage(view.getContext(), "提问失败！", 1);
								}
								// Runs for every reply, so the button and dialog are released
								// after any response.
								v.setEnabled(true);
								spdialog.dismiss();
						}
				});
			}
		}else
		{
			BUG.ShowMessage(getActivity(), "不能为空！", 1);
		}
	}

	/**
	 * Appends one row per topic without clearing the container; callers that redraw must remove
	 * old rows first.
	 */
	@SuppressLint("InflateParams")
	public void loadWenview()
	{
		for(int i=0;i<topics.size();i++)
		{
			// Inflated from the view's own context: a reply that comes after the user left finds
			// no activity on the fragment.
			RelativeLayout perview = (RelativeLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.zuoti_replyl_item, null);
			perview.setPadding(0, 0, 0, 10);
			//回复
			perview.findViewById(R.id.zuoti_huifu).setVisibility(View.VISIBLE);
			perview.findViewById(R.id.zuoti_pers_line).setVisibility(View.VISIBLE);
			perview.findViewById(R.id.zuoti_pers_bline).setVisibility(View.GONE);
			TextView zuoti_name=(TextView)perview.findViewById(R.id.zuoti_name);
			TextView zuoti_context=(TextView)perview.findViewById(R.id.zuoti_context);
			//等比例
			RoundImageView roimg=(RoundImageView) perview.findViewById(R.id.zuoti_perimg);
			// The avatar is a square one sixth of the screen width; on a 1080-pixel-wide display
			// that is 180 by 180.
			roimg.getLayoutParams().height = windowManager.getDefaultDisplay().getWidth() / 6;
			roimg.getLayoutParams().width = windowManager.getDefaultDisplay().getWidth()  /6;
			roimg.requestLayout();

			TextView zuoti_persReply=(TextView) perview.findViewById(R.id.zuoti_persReply);
			TextView zuoti_persTime=(TextView) perview.findViewById(R.id.zuoti_persTime);
			RoundImageLoader.getInstance(3, RoundImageLoader.Type.LIFO).loadImage(BcdStatic.URL_PAth+topics.get(i).getUser().getSmalImageUrl(), roimg, true);
			zuoti_name.setText(topics.get(i).getUser().getNickName());
			zuoti_context.setText(topics.get(i).getTitle());
			zuoti_persTime.setText(EduolGetUtil.TimeFormat(topics.get(i).getRecordTime()));
			// The reply text and the whole row both open the topic; the row gets id 1 below
			// because ZuotiReply treats id 1 like the reply text.
			zuoti_persReply.setOnClickListener(new ZuotiReply(topics.get(i)));
			perview.setId(1);
			perview.setOnClickListener(new ZuotiReply(topics.get(i)));
			zuoti_pernView.addView(perview);
		}
		// The "查看更多" view has no id, so ZuotiReply reaches its last branch and opens
		// AskQuestionsAct_ for this question, not the topic passed in.
		if(topics.size()==3)
		{
			TextView txtView =new TextView(view.getContext());
			txtView.setGravity(Gravity.CENTER);
			txtView.setText("查看更多");
			txtView.setTextColor(view.getResources().getColor(R.color.pos_txt));
			txtView.setBackgroundResource(R.drawable.jiaxiao__bg_search_area);
			txtView.setOnClickListener(new ZuotiReply(topics.get(0)));
			zuoti_pernView.addView(txtView);
		}
	}


	//刷新视图   选择按钮    isAnwer 为正确时 是  
	public void RefreshView(boolean isAnwer)
	{
		System.out.println("回调  fragment 加载======"+!isAnwer);
		// The radio layout stays enabled until an answer is made or replayed, so it serves as the
		// unanswered flag; answered questions keep their boxes unchanged.
		boolean unanswered=view.findViewById(R.id.activity_prepare_test_radioBtnLayout).isEnabled();
		if(unanswered)
		{
			// For true, the boxes are locked and the reference option is checked; for false, they
			// are unlocked and that option is unchecked.
			for(Map.Entry<String, CheckBox> chpBox:coptions.entrySet())
			{
				//设置可点击
				chpBox.getValue().setClickable(!isAnwer);
				chpBox.getValue().setEnabled(!isAnwer);
				if(chpBox.getKey().contains(questionLib.getObAnswer()))
				{
					chpBox.getValue().setChecked(isAnwer);
				}
			}
		}
		// False hides the analysis views only while unanswered, so a wrong answer's analysis stays
		// visible.
		if(isAnwer)
		{
			view.findViewById(R.id.activity_prepare_test_wrongLayout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.zuodome_postsearcview).setVisibility(View.VISIBLE);
			view.findViewById(R.id.error).setVisibility(View.VISIBLE);
			view.findViewById(R.id.zuoti_dxsubmit).setVisibility(View.GONE);
		}else if(unanswered)
		{
			view.findViewById(R.id.activity_prepare_test_wrongLayout).setVisibility(View.GONE);
			view.findViewById(R.id.zuodome_postsearcview).setVisibility(View.GONE);
			view.findViewById(R.id.error).setVisibility(View.GONE);
		}
		// Requests topics the first time this runs with no key, whichever value was passed.
		if(actionkey==null)
		{
			LoadPerview();
		}
	}

	//如果已经答过的问题处理
	public void ReFragmentView()
	{
		// Replays an earlier answer: the boxes become unclickable, the reference option is
		// checked, and a differing choice is styled as wrong.
		if(saveplm!=null)
		{
			System.out.println("判断---------"+saveplm.getDidAnswer()+saveplm.getDidQuestionId()+saveplm.getAnswerCorrect());
			for(Map.Entry<String, CheckBox> chpBox:coptions.entrySet())
			{
				chpBox.getValue().setClickable(false);
				//这里的判断条件只有 参考答案和    选中答案和正确答案时是同一个答案
				if(chpBox.getKey().contains(questionLib.getObAnswer()))
				{
					chpBox.getValue().setChecked(true);
				}
				// Example: reference "对", saved "错". For check_a, "对" does not contain "错", so
				// nothing more happens. For check_b, the key contains "错", so it gets the cancel
				// icon, red text and the analysis views.
				if(chpBox.getKey().contains(questionLib.getObAnswer())&&questionLib.getObAnswer().contains(saveplm.getDidAnswer()))
				{
					chpBox.getValue().setChecked(true);
				}else if(chpBox.getKey().contains(saveplm.getDidAnswer()))
				{
					chpBox.getValue().setButtonDrawable(R.drawable.img_cancel);
					chpBox.getValue().setTextColor(getResources().getColor(R.color.price_txtc));
					view.findViewById(R.id.activity_prepare_test_wrongLayout).setVisibility(View.VISIBLE);
					view.findViewById(R.id.zuodome_postsearcview).setVisibility(View.VISIBLE);
					view.findViewById(R.id.error).setVisibility(View.VISIBLE);
				}
			}
			((TextView) view.findViewById(R.id.zt_choose)).setText("选择答案： "+saveplm.getDidAnswer());
			// In pager mode the analysis shows for any saved answer; otherwise only a wrong one
			// reveals it.
			if(ispager)
			{
				view.findViewById(R.id.activity_prepare_test_wrongLayout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.zuodome_postsearcview).setVisibility(View.VISIBLE);
				view.findViewById(R.id.error).setVisibility(View.VISIBLE);
			}
			// Marks the question answered, so RefreshView leaves these boxes alone.
			view.findViewById(R.id.activity_prepare_test_radioBtnLayout).setEnabled(false);
		}
	}



	//试题资料 响应
	public class Situatclick implements android.view.View.OnClickListener
	{
		public void onClick(View v) {
			if(v.getId()==R.id.activity_prepare_test_mroe)
			{
				startActivity(new Intent(getActivity(), ZuotiDataView_.class).putExtra("QuestionLib", questionLib));
			}else if(v.getId()==R.id.error)	
			{
				
				// Opens the feedback menu for this question below the fragment's root view, with 1
				// as the third argument.
				FeedbackPopMenu  feedb=new FeedbackPopMenu(getActivity(), questionLib,1);
				feedb.showAsDropDown(view);
			}
		}
	}

	//做题回复反应
	public class ZuotiReply implements android.view.View.OnClickListener
	{
		/**
		 * Null for the submit button, which never reads it; set for topic rows and the "查看更多"
		 * entry.
		 */
		Topic topic;
		public ZuotiReply(Topic topic)
		{
			this.topic=topic;
		}
		public void onClick(View v) {
			// Example: taps at 5000 and 5800 ms; the second is dropped and lastClick stays 5000.
			if(System.currentTimeMillis()-lastClick<=1000)
			{
				//快了
			}else
			{
				lastClick=System.currentTimeMillis();
				// The reply text or a row (id 1) opens ReplyActivity_, the submit button posts the
				// typed question, and any other view opens AskQuestionsAct_.
				if(v.getId()==R.id.zuoti_persReply||v.getId()==1)
					startActivity(new Intent(getActivity(),  ReplyActivity_.class).putExtra("Topic", topic)
							.putExtra("SocialType", "faq"));
				else if(v.getId()==R.id.zuodome_rp)
				{
					PostReleaseRelpy(v);
				}else
					startActivity(new Intent(getActivity(), AskQuestionsAct_     .class)
							.putExtra("QuestionId", questionLib));
			}
		}
	}


	//判断选项
	public class ZuotiOnClicked implements View.OnClickListener{
		/**
		 * Non-pager handler: the result is shown in place, and the pagers advance only on a
		 * correct choice.
		 */
		View itemView;
		QuestionLib questionLib;
		String selectidStr="";
		public ZuotiOnClicked(View itemView,QuestionLib questionLib) {
			this.itemView=itemView;
			this.questionLib=questionLib;
		}

		/**
		 * Every option is locked and the reference box checked before the timing test, so even a
		 * too-fast tap freezes the question.
		 */
		public void onClick(final View v) {
			v.setEnabled(false);
			for(Map.Entry<String, CheckBox> chpBox:coptions.entrySet())
			{
				//设置不可点击
				chpBox.getValue().setClickable(false);
				chpBox.getValue().setEnabled(false);
				if(chpBox.getKey().contains(questionLib.getObAnswer()))
				{
					chpBox.getValue().setChecked(true);
				}
			}
			// A too-fast tap restores the previously tapped box, unchecks this one if it differs,
			// and records nothing.
			if(System.currentTimeMillis()-lastClick<=1000)
			{
				System.out.println("点快了。。。。。");
				((CheckBox)selcheck).setChecked(true);
				if(selcheck.getId()!=v.getId())
					((CheckBox)v).setChecked(false);
			}else
			{
				lastClick=System.currentTimeMillis();
				selcheck=v;
				// The box id gives the answer text, "对" or "错", which is also its coptions key.
				if(v.getId()==R.id.check_a)
				{
					selectidStr="对";
				}else if(v.getId()==R.id.check_b)
				{
					selectidStr="错";
				}

				// The code stored with the answer is 2 when the choice contains the reference
				// answer and 4 otherwise.
				int answerCorrect=0;
				if(selectidStr.contains(questionLib.getObAnswer()))
				{
					((CheckBox)v).setChecked(true);
					answerCorrect=2;
					// The pagers are static fields of the host activities; any that is non-null
					// moves to the next question.
					if(ZgroupsActivity.zuo_vPager!=null)
					{
						ZgroupsActivity.zuo_vPager.setCurrentItem(ZgroupsActivity.zuo_vPager.getCurrentItem()+1);
					}
					if(ZcollectionOrDelAct.zuo_vPager!=null)
					{
						ZcollectionOrDelAct.zuo_vPager.setCurrentItem(ZcollectionOrDelAct.zuo_vPager.getCurrentItem()+1);
					}
					((TextView) itemView.findViewById(R.id.zt_choose)).setText("选择答案： "+selectidStr);
				}else
				{
					// A wrong choice stays on this page with the cancel icon and red text, and
					// reveals the analysis, question box and error button.
					answerCorrect=4;
					((TextView) itemView.findViewById(R.id.zt_choose)).setText("选择答案： "+selectidStr);
					((CheckBox)v).setButtonDrawable(R.drawable.img_cancel);
					((CheckBox)v).setTextColor(getResources().getColor(R.color.price_txtc));
					itemView.findViewById(R.id.activity_prepare_test_wrongLayout).setVisibility(View.VISIBLE);
					itemView.findViewById(R.id.zuodome_postsearcview).setVisibility(View.VISIBLE);
					itemView.findViewById(R.id.error).setVisibility(View.VISIBLE);
				}

				System.out.println("=d选择答案=="+questionLib.getObAnswer()+selectidStr);
				// Disabling the radio layout marks the question answered for RefreshView.
				itemView.findViewById(R.id.activity_prepare_test_radioBtnLayout).setEnabled(false);
				//标记已做试题
				DemoApplication.getInstance().setProblem(new SaveProblem(questionLib.getChapterId(),
						questionLib.getId(), selectidStr, answerCorrect, 
						questionLib.getScore()));
				//做题后立即加载问题
				if(actionkey==null)
				{
					LoadPerview();
				}
			}
		}
	}

	//判断选项   章节联系使用
	public class PagerOnClicked implements View.OnClickListener{
		/**
		 * Pager-mode handler: it stores the answer and moves on without styling the choice.
		 */
		View itemView;
		QuestionLib questionLib;
		String selectidStr="";

		public PagerOnClicked(View itemView,QuestionLib questionLib) {
			this.itemView=itemView;
			this.questionLib=questionLib;
		}

		/**
		 * Unlike ZuotiOnClicked, this handler never checks the reference box, so the user gets no
		 * feedback before the page turns.
		 */
		public void onClick(final View v) {
			for(Map.Entry<String, CheckBox> chpBox:coptions.entrySet())
			{
				//设置不可点击
				chpBox.getValue().setClickable(false);
				chpBox.getValue().setEnabled(false);
			}
			v.setEnabled(false);
			if(System.currentTimeMillis()-lastClick<=1000)
			{
				System.out.println("点快了。。。。。");
				((CheckBox)selcheck).setChecked(true);
				if(selcheck.getId()!=v.getId())
					((CheckBox)v).setChecked(false);
			}else
			{
				selcheck=v;
				lastClick=System.currentTimeMillis();
				if(v.getId()==R.id.check_a)
				{
					selectidStr="对";
				}else if(v.getId()==R.id.check_b)
				{
					selectidStr="错";
				}

				int answerCorrect=0;
				if(selectidStr.contains(questionLib.getObAnswer()))
				{
					((CheckBox)v).setChecked(true);
					answerCorrect=2;
				}else
				{
					answerCorrect=4;
				}

				// Both host pagers advance after every recorded answer, right or wrong; only the
				// too-fast branch skips this.
				if(TheTestActivity.zuo_vPager!=null)
					TheTestActivity.zuo_vPager.setCurrentItem(TheTestActivity.zuo_vPager.getCurrentItem()+1);
				if(ZproblemActivity.zuo_vPager!=null)
					ZproblemActivity.zuo_vPager.setCurrentItem(ZproblemActivity.zuo_vPager.getCurrentItem()+1);
				System.out.println("=d选择答案=="+questionLib.getObAnswer()+selectidStr);
				// No topic request starts here; in pager mode it comes from RefreshView or Retry.
				itemView.findViewById(R.id.activity_prepare_test_radioBtnLayout).setEnabled(false);
				//标记已做试题
				DemoApplication.getInstance().setProblem(new SaveProblem(questionLib.getChapterId(),
						questionLib.getId(), selectidStr, answerCorrect, 
						questionLib.getScore()));
			}
		}
	}

	//章节  书态
	public class SelectBoogk implements View.OnClickListener
	{
		Book book;
		public SelectBoogk(Book teach)
		{
			this.book=teach;
		}
		public void onClick(View v) {
			// A book with zero pages is ignored; otherwise the stored bookmark and
			// ProjectActivity's selected course go along.
			if(book.getPages()!=0)
			{
				int ubookid=DemoApplication.getInstance().getBookmarks(book.getId());
				getActivity().startActivity(new Intent(getActivity(), EbooksActivity.class)
				.putExtra("Book", book)
				.putExtra("Relevant", true)
				.putExtra("UserBook", ubookid)
				.putExtra("chaCourse",ProjectActivity.coursesel));
			}
		}
	}

	//跳转到视频
	public class SelectVideos implements View.OnClickListener
	{
		public void onClick(View v) {
			// Requests videos by the current video's type and chapter id; MIHandlerListener
			// handles the reply.
			EduolGetUtil.VideosChapter(getActivity(), videosteList.getVideoType(), videosteList.getChapterId(), new MIHandlerListener());
		}

		class MIHandlerListener implements IHandlerListener
		{
			@SuppressWarnings("unchecked")
			@Override
			public void OnRetryMsg(String mssage) {
				if(mssage!=null&&!mssage.equals(""))
				{
					// VideosActivity opens only for status 1 with a parsed list, receiving the
					// current video and the chapter list.
					int status=EduolGetUtil.ReJsonStr(mssage);
					if(status==1) 
					{
						List<Video> teList=iqQuestion.GetVideosList(EduolGetUtil.ReJsonVstr(mssage,"V"),false);
					if(teList!=null)
					{
						
					getActivity().startActivity(new Intent(getActivity(), VideosActivity.class)
					.putExtra("Video", videosteList)
					.putExtra("Relevant", true)
					.putParcelableArrayListExtra("VideoChater", (ArrayList<? extends Parcelable>) teList));
					}
					}
				}
			}
		}
	}



	/**
	 * Resolves each HTML image source to a file under external storage, in a folder named after
	 * the package. It reads the file when present, and otherwise returns a placeholder that
	 * ImageAsync fills.
	 */
	public class MyImageGetter implements Html.ImageGetter {
		TextView view;
		public MyImageGetter(TextView view)
		{
			this.view=view;
		}
		public Drawable getDrawable(String source) {
			String sdcardPath = Environment.getExternalStorageDirectory()
					.toString();
			String[] ss=source.split("\\."); 
			final String s=ss[ss.length-1];
			// Example: source "img/a.png" gives "<storage>/<package>/img/a.png".
			final String savePath = sdcardPath + "/"+getActivity().getPackageName() + "/" + source;
			File file = new File(savePath);
			// A source resolving outside that folder, such as "../x.png", gets only the
			// placeholder and is neither read nor fetched.
			if (!isInsideFolder(new File(sdcardPath + "/"+getActivity().getPackageName()), file)) {
				return new URLDrawable(getActivity().getResources().getDrawable(R.drawable.app_bg));
			}
			// Every accepted path is collected, so GameSpan's viewer lists all images this
			// fragment has rendered so far.
			imgstrlist.add(savePath);
			Drawable drawable = null;
			if (file.exists()) {
				drawable = Drawable.createFromPath(savePath);
				// Bounds multiply the intrinsic size by MainActivity.displayMetrics; an
				// undecodable file returns null.
				if (drawable != null)
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth()
							* MainActivity.displayMetrics, drawable.getIntrinsicHeight()
							* MainActivity.displayMetrics); 
			} else {
				Resources res = getActivity().getResources();
				drawable = new URLDrawable(res.getDrawable(R.drawable.app_bg));
				// The placeholder is returned at once; ImageAsync receives it, the TextView, the
				// save path and the source.
				ImageAsync imageAsync = new ImageAsync((URLDrawable) drawable,view);
				imageAsync.execute(savePath,source);
			}
			return drawable;
		}	

		private boolean isInsideFolder(File baseDir, File file) {
			try {
				// The trailing separator stops a sibling folder whose name merely starts with the
				// package name from passing; an IOException counts as outside.
				String basePath = baseDir.getCanonicalPath() + File.separator;
				return file.getCanonicalPath().startsWith(basePath);
			} catch (IOException e) {
				return false;
			}
		}
	}
	public class MyHtmlTagHandler implements Html.TagHandler {
		private int startIndex = 0;
		private int stopIndex = 0;
		/**
		 * Reacts only to img tags, in any letter case; other tags are ignored here.
		 */
		public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
			if (tag.toLowerCase().equals("img")) {
				if(opening) {
					startGame(tag, output, xmlReader);
				} else {
					endGame(tag, output, xmlReader);
				}
			}
		}
		public void startGame(String tag, Editable output, XMLReader xmlReader) {
			startIndex = output.length();
		}
		public void endGame(String tag, Editable output, XMLReader xmlReader) {
			stopIndex = output.length();
			// The start recorded on opening is overwritten, so the span covers only the last
			// character; for example, an output length of 12 gives the range 11 to 12.
			startIndex=output.length()-1;
			output.setSpan(new GameSpan(), startIndex, stopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		private class GameSpan extends ClickableSpan implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				// Passes the shared imgstrlist, so the viewer gets every image path this fragment
				// has resolved.
				startActivity(new Intent(getActivity(), PhotoActivity.class).putStringArrayListExtra("ImgList", (ArrayList<String>) imgstrlist));
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		}
	}

}
