/*
 * Shows one multiple-choice question and lets the user answer it. It renders the title, the
 * analysis and up to five options A–E from HTML, then loads up to three discussion topics for the
 * question underneath. newInstance packs the question, an optional saved answer and the pager flag
 * into arguments, which onCreate reads back. onCreateView builds the UI, wires one of two answer
 * listeners depending on the pager flag, and finally calls ReFragmentView to restore a saved
 * answer. Answer clicks record a SaveProblem on the application instance and advance static
 * ViewPagers held by host activities. lastClick and selcheck are shared by the click listeners for
 * a one-second debounce, actionkey marks whether the discussion request has started, and
 * imgstrlist gathers local image paths for the photo viewer.
 */
package com.lornedex.eduol.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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

public class ZtiSingleFragment extends Fragment {

	/**
	 * Milliseconds of the last accepted answer click. Because it starts at 0, the first answer
	 * click is always accepted. ZuotiReply reads it but never updates it, so reply actions are
	 * ignored for one second after an answer.
	 */
	long lastClick = 0; // 防止重复点击
	EditText zuodome_ques;

	LoadingHelper lohelper;

	/**
	 * Read from the arguments in onCreate. onCreateView dereferences it throughout, so the
	 * arguments must carry a QuestionLib.
	 */
	QuestionLib questionLib;

	/**
	 * Non-null when the question was already answered. ReFragmentView then restores the chosen
	 * option and locks the options.
	 */
	SaveProblem saveplm;

	LinearLayout zuoti_pernView; // 问题容器

	Video videosteList;

	List<Book> teList; // 教材

	IQuestion iqQuestion = new QuestionImpl();

	/**
	 * Holds only the letters whose option text is non-null, so every loop over it skips hidden
	 * options. It is rebuilt on each onCreateView.
	 */
	Map<String, CheckBox> coptions;

	/**
	 * The option of the last accepted click. Debounced clicks re-check it so that the accepted
	 * choice stays visible.
	 */
	View selcheck;

	boolean ispager = false;

	HandlerBcd bcd;

	/**
	 * Stays null until LoadPerview starts a request. RefreshView and ZuotiOnClicked trigger
	 * loading only while it is null.
	 */
	String actionkey;

	View view;

	Map<String, Object> pMap = null;
	WindowManager windowManager;
	// 返回所有问题列表
	List<Topic> topics = new ArrayList<Topic>();

	Course couresid;

	SpotsDialog spdialog;

	/**
	 * Keeps the arguments in a Bundle so they survive fragment re-creation. saveplm is passed as
	 * null for an unanswered question.
	 */
	public static ZtiSingleFragment newInstance(QuestionLib questionLib, SaveProblem saveplm,boolean ispager) {
		ZtiSingleFragment fragment = new ZtiSingleFragment();
		Bundle bdl = new Bundle();
		bdl.putSerializable("QuestionLib", questionLib);
		bdl.putSerializable("SaveProblem", saveplm);
		bdl.putBoolean("IsPager", ispager);
		fragment.setArguments(bdl);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps this instance across configuration changes, so the fields persist. onCreateView
		// still rebuilds the view each time.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
		Bundle bdl = getArguments();
		questionLib = (QuestionLib) bdl.get("QuestionLib");
		saveplm = (SaveProblem) bdl.get("SaveProblem");
		ispager = bdl.getBoolean("IsPager");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Used only by loadWenview to size avatars from the screen width.
		windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		view = inflater.inflate(R.layout.eduol_zuodome_item, container, false);
		zuoti_pernView = (LinearLayout) view.findViewById(R.id.zuoti_pernView);// 问答容器

		LinearLayout activity_prepare_test_radioBtnLayout = (LinearLayout) view.findViewById(R.id.activity_prepare_test_radioBtnLayout);// 选项容器

		view.findViewById(R.id.activity_prepare_test_wrongLayout);// 错误容器
		// 选项内容
		View cheperview = inflater.inflate(R.layout.check_item, null);

		((TextView) view.findViewById(R.id.prepare_test_question))
				.setText(Html
						.fromHtml(
								"<font color=\"#2b89e9\">("
										+ questionLib.getQuestionType()
												.getName()
										+ ")</font>"
										+ questionLib.getQuestionTitle()
										+ "<font color=\"#8d8c94\"><small>("
										+ questionLib.getScore() + "分)</small></font>",
								new MyImageGetter(
										(TextView) view
												.findViewById(R.id.prepare_test_question)),
								new MyHtmlTagHandler()));
		((TextView) view.findViewById(R.id.prepare_test_question)).setMovementMethod(LinkMovementMethod.getInstance()); 
		((TextView) view.findViewById(R.id.zt_resolution)).setText(Html
				.fromHtml("" + questionLib.getAnalyzeWord(),
						new MyImageGetter((TextView) view
								.findViewById(R.id.zt_resolution)), new MyHtmlTagHandler()));
		((TextView) view.findViewById(R.id.zt_resolution)).setMovementMethod(LinkMovementMethod.getInstance()); 
		((TextView) view.findViewById(R.id.zt_difficulty))
				.setText("试题难度:" + questionLib.getDifficulty());

		final TextView zt_peoplehave = (TextView) view
				.findViewById(R.id.zt_peoplehave);
		final TextView zt_correct = (TextView) view
				.findViewById(R.id.zt_correct);
		final   TextView zt_reference = (TextView) view
				.findViewById(R.id.zt_reference);
		zt_reference.setText("参考答案："+questionLib.getObAnswer());
		// The shown count is the stored answered count plus 4800; for example, 120 is shown as
		// "有4920人做过，".
		int answnums = (questionLib.getAnsweredCount() + 4800);
		zt_peoplehave.setText("有" + answnums + "人做过，", TextView.BufferType.SPANNABLE);
		zt_correct
				.setText("平均正确率为" + questionLib.getCorrectRate() + "%",
						TextView.BufferType.SPANNABLE);
		// The offset passed here equals the length of the fixed prefix: 有 is one character and
		// 平均正确率为 is six. The offset therefore lines up with where the number starts in each
		// string.
		EduolGetUtil.SetSpann(getActivity(), zt_peoplehave, 1, "有" + answnums,
				R.color.ac_pwelfmxz, 20);
		EduolGetUtil.SetSpann(getActivity(), zt_correct, 6, "平均正确率为"
				+ questionLib.getCorrectRate(), R.color.ac_pwelfmxz, 20);
		 

		// Only options with non-null text are mapped and given text. A null option keeps the
		// layout's defaults and receives no further handling from the option loops.
		coptions = new HashMap<String, CheckBox>();
		CheckBox check_a = (CheckBox) cheperview.findViewById(R.id.check_a);
		CheckBox check_b = (CheckBox) cheperview.findViewById(R.id.check_b);
		CheckBox check_c = (CheckBox) cheperview.findViewById(R.id.check_c);
		CheckBox check_d = (CheckBox) cheperview.findViewById(R.id.check_d);
		CheckBox check_e = (CheckBox) cheperview.findViewById(R.id.check_e);
		if (questionLib.getA() != null) {
			coptions.put("A", check_a);
			check_a.setText(Html.fromHtml(questionLib.getA(),new MyImageGetter(check_a),new MyHtmlTagHandler()));
		}
		if (questionLib.getB() != null) {
			coptions.put("B", check_b);
			check_b.setVisibility(View.VISIBLE);
			check_b.setText(Html.fromHtml(questionLib.getB(),new MyImageGetter(check_b),new MyHtmlTagHandler()));
		}
		if (questionLib.getC() != null) {
			check_c.setVisibility(View.VISIBLE);
			coptions.put("C", check_c);
			check_c.setText(Html.fromHtml(questionLib.getC(),new MyImageGetter(check_c),new MyHtmlTagHandler()));
		}
		if (questionLib.getD() != null) {
			check_d.setVisibility(View.VISIBLE);
			coptions.put("D", check_d);
			check_d.setText(Html.fromHtml(questionLib.getD(),new MyImageGetter(check_d),new MyHtmlTagHandler()));
		}
		if (questionLib.getE() != null) {
			check_e.setVisibility(View.VISIBLE);
			coptions.put("E", check_e);
			check_e.setText(Html.fromHtml(questionLib.getE(),new MyImageGetter(check_e),new MyHtmlTagHandler()));
		}

		// ispager picks the listener. PagerOnClicked only records and turns the page, while
		// ZuotiOnClicked also reveals right or wrong.
		if (ispager) {
			view.findViewById(R.id.zt_choose).setEnabled(true);
			check_a.setOnClickListener(new PagerOnClicked(view, questionLib));
			check_b.setOnClickListener(new PagerOnClicked(view, questionLib));
			check_c.setOnClickListener(new PagerOnClicked(view, questionLib));
			check_d.setOnClickListener(new PagerOnClicked(view, questionLib));
			check_e.setOnClickListener(new PagerOnClicked(view, questionLib));
		} else {
			view.findViewById(R.id.zt_choose).setEnabled(false);
			check_a.setOnClickListener(new ZuotiOnClicked(view, questionLib));
			check_b.setOnClickListener(new ZuotiOnClicked(view, questionLib));
			check_c.setOnClickListener(new ZuotiOnClicked(view, questionLib));
			check_d.setOnClickListener(new ZuotiOnClicked(view, questionLib));
			check_e.setOnClickListener(new ZuotiOnClicked(view, questionLib));
		}

		// 添加选项
		activity_prepare_test_radioBtnLayout.addView(cheperview);

		// The loading/failure view sits inside zuoti_pernView, and LoadingHelper drives its
		// load_view. Any later removeAllViews on that container also removes this view.
		View loadview = getActivity().getLayoutInflater().inflate(
				R.layout.eduol_loading_failure, null);
		TextView promptText = (TextView) loadview.findViewById(R.id.loading_prompt_text);
		promptText.setTextSize(14);
		zuoti_pernView.addView(loadview);
		lohelper = new LoadingHelper(getActivity(), loadview
				.findViewById(R.id.load_view));
		lohelper.SetListener(new LoadingHelper.LoadingListener() {

			@Override
			public void OnRetryClick() {
				// Retry shows only while nothing has loaded, so the first request's key no longer
				// stands in the way.
				actionkey = null;
				LoadPerview();
			}
		});

		TextView situat = (TextView) view
				.findViewById(R.id.activity_prepare_test_mroe);
		// The situation button appears only when situation data exists and has content.
		if (questionLib.getSituationData() != null
				&& questionLib.getSituationData().getContent() != null) {
			situat.setVisibility(View.VISIBLE);
			situat.setOnClickListener(new Situatclick());
		} else {
			situat.setVisibility(View.GONE);
		}

		// 提交提问
		view.findViewById(R.id.zuodome_rp).setOnClickListener(
				new ZuotiReply(null));

		// 反馈
		view.findViewById(R.id.error)
				.setOnClickListener(new Situatclick());

		// Must run after coptions is filled and the listeners are set, because it walks coptions
		// and overrides the options' state.
		ReFragmentView();
		return view;
	}

	/** 加载问答 **/
	public void LoadPerview() {
		// zt_choose's enabled state doubles as a "discussion loaded" flag. The request runs while
		// it is disabled (practice mode before a reply arrives) or while no request has been made
		// yet (actionkey null). In pager mode it is enabled from the start, so only the first call
		// loads, and a retry, which clears actionkey.
		if (view != null && (!view.findViewById(R.id.zt_choose).isEnabled() || actionkey == null)) {
			// The error state is shown first and is replaced by loading only when a request is
			// actually sent. When offline, the user is left on the error view with its retry.
			lohelper.ShowError("");
			// Set before the request so that the repeated triggers from RefreshView and
			// ZuotiOnClicked, which check for null, do not start another load.
			actionkey = BcdStatic.EduGetAllBy;
			pMap = new HashMap<String, Object>();
			bcd = new HandlerBcd(actionkey, new IHandlerListener() {// 问答
						@Override
						public void OnRetryMsg(String mssage) {
							System.out.println("==做题 in 讨论  获取数据===" + mssage);
							// A null or empty reply keeps zt_choose unchanged and shows the error
							// state. A later call can therefore load again.
							if (mssage != null && !mssage.equals("")) {
								String rows = EduolGetUtil.ReJsonVstr(mssage,
										"rows");
								// The literal "[]" means the server returned no rows, so the
								// empty-data message is shown instead of topics.
								if (!rows.equals("[]")) {
									if (iqQuestion.GetTopicList(rows) != null) {
										topics.addAll(iqQuestion
												.GetTopicList(rows));
									}

									loadWenview();
									lohelper.HideLoading(View.GONE);
								} else {
									lohelper.ShowEmptyData("没有提问哦！");
								}
								// Any non-empty reply, with or without rows, marks the discussion
								// as loaded.
								view.findViewById(R.id.zt_choose).setEnabled(true);
							} else {
								lohelper.ShowError("");
							}
						}
					});
			// Asks for the first page of at most three "faq" entries tied to this question id.
			pMap.put("socialType", "faq");
			pMap.put("questionId", questionLib.getId()+"");
			pMap.put("pageIndex", "1");
			pMap.put("pageSize", "3");
			if (EduolGetUtil.isNetWorkConnected(getActivity())) {
				iqQuestion.QuestionMethods(bcd, pMap, actionkey,
						BcdStatic.EduGetUserSocialList);
				lohelper.ShowLoading();
			}
		}
	}

	/** 问题 提交 发布 **/
	public void PostReleaseRelpy(final View v) {
		zuodome_ques = (EditText) view.findViewById(R.id.zuodome_ques);
		// The text is trimmed before both checks. Blank input gets "不能为空", and, for example,
		// "abcd" (4 characters) gets "不少于5个字".
		if (!zuodome_ques.getText().toString().trim().equals("")) {
			if (zuodome_ques.getText().toString().trim().length() < 5) {

				BUG.ShowMessage(getActivity(), "不少于5个字！", 1);
			} else {
				// The button stays disabled and the dialog stays open until the reply arrives.
				// Both are restored at the end of the callback whatever the outcome.
				v.setEnabled(false);
				spdialog = new SpotsDialog(getActivity());
				spdialog.show();
			 

				EduolGetUtil.PostReleaseRelpy(getActivity(), "faq",
						DemoApplication.getInstance().getAccount()
								.getDefaultCourse().getId(),
								questionLib.getChapterId(), zuodome_ques.getText().toString()
								.trim(), DemoApplication.getInstance()
								.getAccount().getId(), questionLib.getId(), new IHandlerListener() {

							@Override
							public void OnRetryMsg(String mssage) {

								System.out.println("题目 发布问题====" + mssage);

								if (mssage != null && !mssage.equals("")) {
									int status = EduolGetUtil.ReJsonStr(mssage);
									// Only status 1 changes the list. Any other status just
									// re-enables the button and closes the dialog, without a
									// message.
									if (status == 1) {
										zuodome_ques.setText("");
										// Keeps the list at three: [t1,t2,t3] becomes [t1,t2]
										// here, and then [new,t1,t2] after the insert at index 0.
										if (topics.size() == 3) {
											topics.remove(topics
													.get(topics.size() - 1));
										}

										topics.addAll(0, iqQuestion
												.GetTopicList(EduolGetUtil
														.ReJsonVstr(mssage,
																"V")));
										// Cleared before rendering because loadWenview only
										// appends. This also drops the loading view.
										zuoti_pernView.removeAllViews();

										loadWenview();
									}
								} else {
									BUG.ShowMessage(view.getContext(), "提问失败！", 1);
								}
								v.setEnabled(true);
								spdialog.dismiss();
							}
						});
			}
		} else {
			BUG.ShowMessage(getActivity(), "不能为空！", 1);
		}
	}
	
	


	/*** 遍历出所有问答 **/
	public void loadWenview() {
		// Appends one row per topic and never clears the container, so callers must clear it first
		// or call this on a fresh container.
		for (int i = 0; i < topics.size(); i++) {
			// 添加回复内容
			// Inflated from the view's own context: a reply that comes after the user left finds
			// no activity on the fragment.
			RelativeLayout perview = (RelativeLayout) LayoutInflater.from(
					view.getContext()).inflate(R.layout.zuoti_replyl_item,
							null);

			perview.setPadding(0, 0, 0, 10);

			perview.findViewById(R.id.zuoti_huifu).setVisibility(View.VISIBLE);// 回复
			perview.findViewById(R.id.zuoti_pers_line).setVisibility(
					View.VISIBLE);// 显示分割线
			perview.findViewById(R.id.zuoti_pers_bline).setVisibility(
					View.GONE);// 隐藏最后的分割线

			TextView zuoti_name = (TextView) perview
					.findViewById(R.id.zuoti_name);// 名称

			TextView zuoti_context = (TextView) perview
					.findViewById(R.id.zuoti_context);// 内容

			RoundImageView roimg = (RoundImageView) perview
					.findViewById(R.id.zuoti_perimg);// 头像
			// The avatar is a square one sixth of the screen width wide; for example, 1080 px
			// gives 180 px.
			roimg.getLayoutParams().height = windowManager
					.getDefaultDisplay().getWidth() / 6;
			roimg.getLayoutParams().width = windowManager
					.getDefaultDisplay().getWidth() / 6;
			roimg.requestLayout();
			TextView zuoti_persReply = (TextView) perview
					.findViewById(R.id.zuoti_persReply);// 回复
			TextView zuoti_persTime = (TextView) perview
					.findViewById(R.id.zuoti_persTime);// 时间

			// Both the avatar and the nickname are skipped for topics without a user.
			if (topics.get(i).getUser() != null) {
				RoundImageLoader.getInstance(3, RoundImageLoader.Type.LIFO).loadImage(
						BcdStatic.URL_PAth
								+ topics.get(i).getUser()
										.getSmalImageUrl(), roimg, true);
			}

			if (topics.get(i).getUser() != null) {
				zuoti_name.setText(topics.get(i).getUser().getNickName());// 昵称
			}
			zuoti_context.setText(topics.get(i).getTitle());// 标题
			zuoti_persTime.setText(EduolGetUtil.TimeFormat(topics.get(i)
					.getRecordTime())); // 发布时间
			zuoti_persReply.setOnClickListener(new ZuotiReply(topics.get(i)));// 点击事件

			// The id 1 lets ZuotiReply treat a tap on the row the same as a tap on its reply
			// button.
			perview.setId(1);
			perview.setOnClickListener(new ZuotiReply(topics.get(i)));

			zuoti_pernView.addView(perview);
		}
		// Shown only for a full page of three topics. The new TextView has no id, so its
		// ZuotiReply takes the final branch and opens AskQuestionsAct_.
		if (topics.size() == 3) {
			// 查看更多
			TextView txtView = new TextView(view.getContext());
			txtView.setGravity(Gravity.CENTER);
			txtView.setText("查看更多");
			txtView.setTextColor(view.getResources().getColor(R.color.pos_txt));
			txtView.setBackgroundResource(R.drawable.jiaxiao__bg_search_area);
			txtView.setOnClickListener(new ZuotiReply(topics.get(0)));
			zuoti_pernView.addView(txtView);
		}

	}

	// 刷新选项状态
	public void RefreshView(boolean isAnwer) {
		System.out.println("回调  fragment 加载======" + !isAnwer);

		// The options container is disabled once the question is answered, by ReFragmentView or
		// the answer listeners. While it is still enabled, the question counts as unanswered.
		boolean unanswered = view.findViewById(R.id.activity_prepare_test_radioBtnLayout).isEnabled();

		if (unanswered) {
			for (Map.Entry<String, CheckBox> chpBox : coptions.entrySet()) {
				// Showing the answer locks every option and checks the correct one. Hiding it
				// unlocks them and unchecks the correct one. Answered questions are left as they
				// are.
				chpBox.getValue().setClickable(!isAnwer);
				chpBox.getValue().setEnabled(!isAnwer);
				// A one-letter key contains the answer only when they are equal; for example, an
				// answer of "C" matches only the C box.
				if (chpBox.getKey().contains(questionLib.getObAnswer())) {
					chpBox.getValue().setChecked(isAnwer);
				}
			}
		}
		// Showing the answer always reveals the panels. Hiding them happens only for unanswered
		// questions, so answered questions keep their analysis visible.
		if (isAnwer) {
			view.findViewById(R.id.activity_prepare_test_wrongLayout).setVisibility(View.VISIBLE);
			view.findViewById(R.id.zuodome_postsearcview).setVisibility(View.VISIBLE);
			view.findViewById(R.id.error).setVisibility(View.VISIBLE);
			view.findViewById(R.id.zuoti_dxsubmit).setVisibility(View.GONE);
		} else if (unanswered) {
			view.findViewById(R.id.activity_prepare_test_wrongLayout).setVisibility(View.GONE);
			view.findViewById(R.id.zuodome_postsearcview).setVisibility(View.GONE);
			view.findViewById(R.id.error).setVisibility(View.GONE);
		}

		if(actionkey==null)
			LoadPerview();
	}

	public void ReFragmentView() {

		// Runs only for a restored answer. Without one, the options keep the state set in
		// onCreateView.
		if (saveplm != null) {
			for (Map.Entry<String, CheckBox> chpBox : coptions.entrySet()) {
				chpBox.getValue().setClickable(false);
				// The correct option is always checked. The next test then decides whether the
				// saved choice needs a cross.
				if (chpBox.getKey().contains(questionLib.getObAnswer())) {
					chpBox.getValue().setChecked(true);
				}
				// For example, with correct answer "B" and saved answer "D": B stays checked,
				// while D gets the cancel icon, the price colour and the revealed panels. With
				// saved answer "B", nothing further happens.
				if (chpBox.getKey().contains(questionLib.getObAnswer())&& questionLib.getObAnswer().contains(saveplm.getDidAnswer())) {
					chpBox.getValue().setChecked(true);
				} else if (chpBox.getKey().contains(saveplm.getDidAnswer())) {
					chpBox.getValue().setButtonDrawable(R.drawable.img_cancel);
					chpBox.getValue().setTextColor(
							getResources().getColor(R.color.price_txtc));
					view.findViewById(R.id.activity_prepare_test_wrongLayout).setVisibility(View.VISIBLE);
					view.findViewById(R.id.zuodome_postsearcview)
							.setVisibility(View.VISIBLE);
					view.findViewById(R.id.error).setVisibility(
							View.VISIBLE);
				}
			}
			((TextView) view.findViewById(R.id.zt_choose)).setText("选择答案： "
					+ saveplm.getDidAnswer());
			// In pager mode the panels are revealed even when the saved answer was correct.
			if (ispager) {
				view.findViewById(R.id.activity_prepare_test_wrongLayout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.zuodome_postsearcview).setVisibility(View.VISIBLE);
				view.findViewById(R.id.error).setVisibility(View.VISIBLE);
			}
			// Marks the question as answered for RefreshView.
			view.findViewById(R.id.activity_prepare_test_radioBtnLayout).setEnabled(false);
		}
	}

	// 情景资料 / 反馈
	public class Situatclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// One listener serves both the situation button and the error button, and it
			// dispatches on the view id.
			if (v.getId() == R.id.activity_prepare_test_mroe) {
				startActivity(new Intent(getActivity(), ZuotiDataView_.class).putExtra("QuestionLib", questionLib));
			} else if (v.getId() == R.id.error) {
				FeedbackPopMenu feedb = new FeedbackPopMenu(getActivity(),
						questionLib,1);
				feedb.showAsDropDown(view);
			}
		}
	}

	// 选中 开始答题
	public class ZuotiOnClicked implements View.OnClickListener {

		QuestionLib questionLib;
		String selectidStr = "";// 选中选项
		View itemView; // 选中选项Id

		public ZuotiOnClicked(View itemView, QuestionLib questionLib) {
			this.itemView = itemView;
			this.questionLib = questionLib;
		}

		@Override
		public void onClick(View v) {
			// Locks all options and reveals the correct one before the debounce check, so even a
			// rejected click leaves the options locked.
			for (Map.Entry<String, CheckBox> chpBox : coptions.entrySet()) {
				chpBox.getValue().setClickable(false);
				chpBox.getValue().setEnabled(false);
				if (chpBox.getKey().contains(questionLib.getObAnswer())) {
					chpBox.getValue().setChecked(true);
				}
			}

			// A click within 1000 ms of the last accepted one is rejected. The earlier choice is
			// re-checked, and the new box is unchecked when it differs.
			if (System.currentTimeMillis() - lastClick <= 1000) {
				System.out.println("点快了。。。。。");
				((CheckBox) selcheck).setChecked(true);
				if (selcheck.getId() != v.getId()) {
					((CheckBox) v).setChecked(false);
				}
			} else {
				selcheck = v;
				lastClick = System.currentTimeMillis();
				// Maps the clicked box's id to its letter. The letter then becomes the answer sent
				// to SaveProblem.
				if (v.getId() == R.id.check_a) {
					selectidStr = "A";
				} else if (v.getId() == R.id.check_b) {
					selectidStr = "B";
				} else if (v.getId() == R.id.check_c) {
					selectidStr = "C";
				} else if (v.getId() == R.id.check_d) {
					selectidStr = "D";
				} else if (v.getId() == R.id.check_e) {
					selectidStr = "E";
				}
				// The result code sent to SaveProblem is 2 when the chosen letter contains the
				// correct answer and 4 otherwise.
				int answerCorrect = 4;// 2=正确 4=错误
				if (selectidStr.contains(questionLib.getObAnswer())) {

					answerCorrect = 2;
					((CheckBox) v).setChecked(true);
					((TextView) itemView.findViewById(R.id.zt_choose))
							.setText("选择答案： " + selectidStr);
					// The runnable runs later on the UI thread's looper. It sleeps half a second
					// there, then advances each static pager that is non-null; if both are set,
					// both advance.
					new Handler().post(new Runnable() {
						public void run() {
							try {
								Thread.sleep(500);// 休息半秒
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// 自动转到下一题
							if (ZgroupsActivity.zuo_vPager != null) {
								ZgroupsActivity.zuo_vPager
										.setCurrentItem(ZgroupsActivity.zuo_vPager
												.getCurrentItem() + 1);
							}
							if (ZcollectionOrDelAct.zuo_vPager != null) { // 收藏 或 删除
								ZcollectionOrDelAct.zuo_vPager
										.setCurrentItem(ZcollectionOrDelAct.zuo_vPager
												.getCurrentItem() + 1);
							}
						}
					});

				} else {
					((TextView) itemView.findViewById(R.id.zt_choose))
							.setText("选择答案： " + selectidStr);
					((CheckBox) v).setButtonDrawable(R.drawable.img_cancel);
					((CheckBox) v).setTextColor(getResources().getColor(
							R.color.price_txtc));
					// Only a wrong choice reveals the analysis, the question box and the feedback
					// button here. A correct choice moves on to the next page instead.
					itemView.findViewById(
							R.id.activity_prepare_test_wrongLayout)
							.setVisibility(View.VISIBLE);
					itemView.findViewById(R.id.zuodome_postsearcview)
							.setVisibility(View.VISIBLE);
					itemView.findViewById(R.id.error).setVisibility(
							View.VISIBLE);
				}


				System.out.println("=答案==" + questionLib.getObAnswer()
						+ "=选择=" + selectidStr);
				// Marks the question as answered for RefreshView before the result is recorded.
				itemView.findViewById(R.id.activity_prepare_test_radioBtnLayout)
						.setEnabled(false);
				// Records the chapter, question, chosen letter, result code and score on the
				// application instance.
				DemoApplication.getInstance().setProblem(new SaveProblem( questionLib.getChapterId(),questionLib.getId(), selectidStr, answerCorrect,questionLib.getScore()));
				if(actionkey==null)
					LoadPerview();
			}
		}
	}

	public class PagerOnClicked implements View.OnClickListener {

		QuestionLib questionLib;
		String selectidStr = "";// 选中选项
		View itemView; // 选中选项Id

		public PagerOnClicked(View itemView, QuestionLib questionLib) {
			this.itemView = itemView;
			this.questionLib = questionLib;
		}

		@Override
		public void onClick(View v) {
			// Unlike ZuotiOnClicked, this listener locks the options without checking the correct
			// one, so nothing is revealed on the page.
			v.setEnabled(false);
			for (Map.Entry<String, CheckBox> chpBox : coptions.entrySet()) {
				chpBox.getValue().setClickable(false);
				chpBox.getValue().setEnabled(false);
			}

			// The same 1000 ms debounce as in ZuotiOnClicked, sharing lastClick and selcheck.
			if (System.currentTimeMillis() - lastClick <= 1000) {
				System.out.println("点快了。。" + questionLib.getQuestionTitle() + "="
						+ ".." + selcheck.getId() + "...."
						+ v.getId());
				((CheckBox) selcheck).setChecked(true);
				if (selcheck.getId() != v.getId()) {
					((CheckBox) v).setChecked(false);
				}
			} else {
				selcheck = v;
				lastClick = System.currentTimeMillis();
				if (v.getId() == R.id.check_a) {
					selectidStr = "A";
				} else if (v.getId() == R.id.check_b) {
					selectidStr = "B";
				} else if (v.getId() == R.id.check_c) {
					selectidStr = "C";
				} else if (v.getId() == R.id.check_d) {
					selectidStr = "D";
				} else if (v.getId() == R.id.check_e) {
					selectidStr = "E";
				}
				int answerCorrect = 4;// 2=正确 4=错误
				// Grading uses the same containment test, giving 2 or 4, but nothing on screen
				// shows the result.
				if (selectidStr.contains(questionLib.getObAnswer())) {
					answerCorrect = 2;
				}

				// Each static pager that is non-null advances by one page immediately, with no
				// delay.
				if (TheTestActivity.zuo_vPager != null) {
					// 练习自动翻页
					TheTestActivity.zuo_vPager.setCurrentItem(TheTestActivity.zuo_vPager
							.getCurrentItem() + 1);
				}

				if (ZproblemActivity.zuo_vPager != null) {// 答题卡翻页
					ZproblemActivity.zuo_vPager.setCurrentItem(ZproblemActivity.zuo_vPager
							.getCurrentItem() + 1);
				}

				System.out.println("=答案==" + questionLib.getObAnswer()
						+ "=选择=" + selectidStr);
				itemView.findViewById(R.id.activity_prepare_test_radioBtnLayout).setEnabled(false);
				// Records the answer just as ZuotiOnClicked does; the result is held on the
				// application instance.
				DemoApplication.getInstance().setProblem(new SaveProblem( questionLib.getChapterId(),questionLib.getId(), selectidStr, answerCorrect,questionLib.getScore()));
			}
		}
	}

	public class ZuotiReply implements View.OnClickListener {
		Topic topic;

		public ZuotiReply(Topic topic) {
			this.topic = topic;
		}

		@Override
		public void onClick(View v) {
			// Ignores clicks within one second of the last accepted answer click; this listener
			// does not update lastClick itself.
			if ((System.currentTimeMillis() - lastClick) > 1000) {
				// 回复触发
				if (v.getId() == R.id.zuoti_persReply || v.getId() == 1) {
					startActivity(new Intent(getActivity(), ReplyActivity_.class).putExtra("Topic", topic).putExtra("SocialType", "faq"));
				} else if (v.getId() == R.id.zuodome_rp) {// 发布提问
					PostReleaseRelpy(v);
				} else {// 去回答去。
					startActivity( new Intent(getActivity(),
									AskQuestionsAct_.class).putExtra( "QuestionId", questionLib));
				}
			}
		}

	}

	/**
	 * Resolves an HTML image source to a file under external storage in a folder named after the
	 * package. The file is drawn at once if present; otherwise a placeholder is returned and
	 * handed to ImageAsync.
	 */
	public class MyImageGetter implements Html.ImageGetter {
		TextView view;

		public MyImageGetter(TextView view) {
			this.view = view;
		}

		@Override
		public Drawable getDrawable(final String source) {


			String sdcardPath = Environment.getExternalStorageDirectory()
					.toString();
			String[] ss = source.split("\\.");
			String s = ss[ss.length - 1];


			// The source string is appended to this base, so a source such as "img/a.png" maps to
			// <sdcard>/<package>/img/a.png.
			String baseDir = sdcardPath + "/" + getActivity().getPackageName();
			String savePath = baseDir + "/" + source;
			File file = new File(savePath);
			// Returns null, so no image is drawn, when the canonical path is not strictly below
			// baseDir; for example, a source of "../x.png".
			if (!isInsideDir(new File(baseDir), file)) {
				return null;
			}
			System.out.println("" + savePath);
			// Every accepted path is appended, including repeats when the same HTML is rendered
			// again. The gallery list can therefore hold duplicates.
			imgstrlist.add(savePath);
			if (file.exists()) {
				// Scales the bounds by MainActivity.displayMetrics; for example, a 100×50 image
				// with a factor of 2 gets bounds of 200×100.
				Drawable drawable = Drawable.createFromPath(savePath);
				if (drawable != null) {
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth()
							* MainActivity.displayMetrics, drawable.getIntrinsicHeight()
							* MainActivity.displayMetrics);
				}
				return drawable;
			} else {
				// The returned URLDrawable wraps app_bg. ImageAsync receives that placeholder, the
				// TextView, the local path and the original source.
				Resources res = getActivity().getResources();
				URLDrawable mDefaultDrawable = new URLDrawable(
						res.getDrawable(R.drawable.app_bg));
				new ImageAsync(mDefaultDrawable, view).execute(savePath, source);
				return mDefaultDrawable;
			}
		}

		private boolean isInsideDir(File base, File file) {
			try {
				String basePath = base.getCanonicalPath();
				String filePath = file.getCanonicalPath();
				// Appending the separator stops a sibling folder from matching by prefix; for
				// example, base /sd/app does not match /sd/app2/x. Base itself does not match
				// either.
				return filePath.startsWith(basePath + File.separator);
			} catch (IOException e) {
				return false;
			}
		}

	}

	/**
	 * Shared by every MyImageGetter in this fragment and passed in full to PhotoActivity by
	 * GameSpan.
	 */
	List<String> imgstrlist = new ArrayList<String>();

	public class MyHtmlTagHandler implements Html.TagHandler {

		private int startIndex = 0;
		private int stopIndex = 0;

		@Override
		public void handleTag(boolean opening, String tag, Editable output,
				XMLReader xmlReader) {
			// Only img tags are handled, compared case-insensitively. All other unknown tags are
			// ignored.
			if (tag.toLowerCase().equals("img")) {
				if (opening) {
					startGame(tag, output, xmlReader);
				} else {
					endGame(tag, output, xmlReader);
				}
			}
		}

		public void startGame(String tag, Editable output, XMLReader xmlReader) {
		}

		/**
		 * Puts a one-character clickable span on the last character of output at the time the
		 * closing tag is reported.
		 */
		public void endGame(String tag, Editable output, XMLReader xmlReader) {
			stopIndex = output.length();
			startIndex = output.length() - 1;// 图片所在的最后一个字符
			output.setSpan(new GameSpan(), startIndex, stopIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		private class GameSpan extends ClickableSpan implements View.OnClickListener {

			@Override
			public void onClick(View widget) {
				// Opens the viewer with every collected path, not just the one tapped.
				startActivity(new Intent(getActivity(), PhotoActivity.class)
						.putStringArrayListExtra("ImgList",
								(ArrayList<String>) imgstrlist));
			}

			// 去掉默认添加下划线样式
			@Override
			public void updateDrawState(TextPaint ds) {
				// Keeps the default link styling, then turns off its underline.
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		}
	}

	// 教材点击
	public class SelectBoogk implements View.OnClickListener {
		Book book;

		public SelectBoogk(Book teach) {
			this.book = teach;
		}

		@Override
		public void onClick(View v) {
			// Books with zero pages are ignored. Otherwise the user's bookmark for the book goes
			// along to EbooksActivity.
			if (book.getPages() != 0) {
				int ubookid = DemoApplication.getInstance().getBookmarks(
						book.getId());
				getActivity().startActivity(
						new Intent(getActivity(), EbooksActivity.class)
								.putExtra("Book", book).putExtra("Relevant",
										true).putExtra("UserBook", ubookid)
								.putExtra("chaCourse", ProjectActivity.coursesel));

			}
		}
	}

	// 视频
	public class SelectVideos implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Fetches the chapter's videos first. VideosActivity starts only on status 1 with a
			// non-null list.
			EduolGetUtil.VideosChapter(getActivity(), videosteList
					.getVideoType(), videosteList.getChapterId(),
					new IHandlerListener() {
						@Override
						public void OnRetryMsg(String mssage) {
							if (mssage != null && !mssage.equals("")) {

								int status = EduolGetUtil.ReJsonStr(mssage);
								if (status == 1) {
									List<Video> teList = iqQuestion
											.GetVideosList(EduolGetUtil
													.ReJsonVstr(mssage, "V"),
													false);
									if (teList != null) {

										getActivity()
												.startActivity(
														new Intent(
																getActivity(),
																VideosActivity.class)
																.putExtra(
																		"Video",
																		videosteList)
																.putExtra(
																		"Relevant",
																		true)
																.putParcelableArrayListExtra(
																		"VideoChater",
																		(ArrayList<Video>) teList));
									}
								}
							}
						}
					});
		}
	}

}
