/*
 * Shows one short-answer exam question with its title, score, analysis, reference answer and
 * answer statistics, takes the user's typed answer, and lists up to three discussion topics tied
 * to the question. onCreate reads the arguments that newInstance packed, onCreateView builds the
 * page, and ReFragmentView then restores any saved answer; RefreshView, called from outside,
 * switches between answering and review and starts LoadPerview while actionkey is still null.
 * LoadPerview fills the shared topics list from a network reply, loadWenview draws that list into
 * zuoti_pernView, and PostReleaseRelpy inserts a newly posted question at its front. Submitting an
 * answer stores a SaveProblem in the application object and advances each of four activities'
 * static pagers that is not null. Rich text uses MyImageGetter to load images under the package's
 * folder on external storage, and MyHtmlTagHandler to let a tapped image open a photo viewer with
 * every path gathered in imgstrlist.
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
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.XMLReader;

public class ZtiAnswerFragment extends Fragment implements OnClickListener {
	/**
	 * True when the fragment sits in an answering pager; it sets zt_choose's starting enabled
	 * state and whether a saved answer also reveals the review sections.
	 */
	boolean ispager=false;			// 做题
	IQuestion iqQuestion = new QuestionImpl();// 后去json接口
	WindowManager windowManager;
	View view;
	QuestionLib questionLib;
	SaveProblem saveplm;
	LinearLayout zuoti_pernView;
	LoadingHelper lohelper;
	List<Book> teList;	// 书籍章节
	Course couresid;
	SpotsDialog spdialog;
	Video videosteList;	// 网课章节
	/**
	 * Request parameters; LoadPerview builds a new map for each request it sends.
	 */
	Map<String, Object> pMap = null;
	/**
	 * Topics shown under the question. LoadPerview appends to it, while PostReleaseRelpy inserts
	 * new entries at the front after dropping the last one when exactly three are present.
	 */
	List<Topic> topics = new ArrayList<Topic>();
	/**
	 * ZuotiReply updates this on each accepted tap; both click handlers ignore a tap within 1000
	 * ms of it.
	 */
	long lastClick=0;//防止暴栗点击
	EditText zuodome_ques;
	HandlerBcd bcd;
	/**
	 * Null until the first discussion request starts; LoadPerview and RefreshView treat null as
	 * "the list still needs fetching".
	 */
	String actionkey;
	/**
	 * 简答题
	 */
	public static ZtiAnswerFragment newInstance(QuestionLib questionLib, SaveProblem saveProblem,boolean ispager) {
		// The values travel in the arguments Bundle so they survive the framework re-creating the
		// fragment; onCreate reads them back under the same three keys.
		ZtiAnswerFragment f = new ZtiAnswerFragment();
		Bundle bdl = new Bundle();
		bdl.putSerializable("QuestionLib", questionLib);
		bdl.putSerializable("SaveProblem", saveProblem);
		bdl.putBoolean("IsPager", ispager);
		f.setArguments(bdl);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Keeps this instance, and so fields such as topics and actionkey, across activity
		// configuration changes; only the view hierarchy is rebuilt.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
		Bundle bdl = getArguments();
		// Keys must match those written in newInstance, or the casts yield null and onCreateView
		// fails on questionLib.
		questionLib = (QuestionLib) bdl.get("QuestionLib");
		saveplm = (SaveProblem) bdl.get("SaveProblem");
		ispager = bdl.getBoolean("IsPager");
		}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// The layout also serves other question types, so the next lines hide the choice controls
		// and reveal the short-answer block.
		view = inflater.inflate(R.layout.eduol_zuodome_item, container, false);
		view.findViewById(R.id.activity_prepare_test_wrongLayout);
		zuoti_pernView = (LinearLayout) view.findViewById(R.id.zuoti_pernView);
		LinearLayout radioBtnLayout = (LinearLayout) view.findViewById(R.id.activity_prepare_test_radioBtnLayout);	
		radioBtnLayout.setVisibility(View.GONE);
		System.out.println("简答题-------");
		view.findViewById(R.id.zuoti_short_answer_questions).setVisibility(View.VISIBLE);
		view.findViewById(R.id.zt_choose).setVisibility(View.GONE);
		EditText zuoti_content = (EditText) view.findViewById(R.id.zuoti_content);
		// Caps the typed answer at 200 characters; onClick also requires at least 5 after
		// trimming.
		zuoti_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });
		TextView zuoti_quessubmit = (TextView) view.findViewById(R.id.zuoti_quessubmit);

		TextView questxt = (TextView) view.findViewById(R.id.prepare_test_question);
			// Title as HTML: type name in blue, the question text, then the score in small grey,
			// e.g. type "简答题", score 5 gives "(简答题)…(5分)". Images in the text go through
			// MyImageGetter and become tappable through MyHtmlTagHandler.
			questxt.setText(Html.fromHtml("<font color=\"#2b89e9\">("+ questionLib.getQuestionType().getName() + ")</font>"+ questionLib.getQuestionTitle()//题目
											+ "<font color=\"#8d8c94\"><small>("+ questionLib.getScore() + "分)</small></font>"// 分数
									, new MyImageGetter(questxt),new MyHtmlTagHandler()));

			// Without LinkMovementMethod the ClickableSpans added by MyHtmlTagHandler would
			// receive no taps.
			questxt.setMovementMethod(LinkMovementMethod.getInstance());

		((TextView) view.findViewById(R.id.zt_resolution)).setText(Html.fromHtml(""+ questionLib.getAnalyzeWord() // 解析
										, new MyImageGetter((TextView) view.findViewById(R.id.zt_resolution)),new MyHtmlTagHandler()));
		((TextView) view.findViewById(R.id.zt_resolution)).setMovementMethod(LinkMovementMethod.getInstance());
		((TextView) view.findViewById(R.id.zt_difficulty)).setText( "试题难度:"+ questionLib.getDifficulty()); // 难度

				TextView zt_peoplehave = (TextView) view.findViewById(R.id.zt_peoplehave);
				TextView zt_correct = (TextView) view.findViewById(R.id.zt_correct);

		((TextView) view.findViewById(R.id.zt_reference)).setEnabled(true);
		((TextView) view.findViewById(R.id.zt_reference)).setClickable(true);
		// concat keeps the answer's spans (its images and formatting), which a String would drop.
		((TextView) view.findViewById(R.id.zt_reference)).setText(TextUtils.concat("参考答案：", Html.fromHtml(questionLib.getSubAnswer(), 
									new MyImageGetter((TextView) view.findViewById(R.id.zt_reference)),new MyHtmlTagHandler())));
		((TextView) view.findViewById(R.id.zt_reference)).setMovementMethod(LinkMovementMethod.getInstance());
		// The shown count is the answered count plus 4800, e.g. 12 answers display as "有4812人做过，".
		int answnums=questionLib.getAnsweredCount() + 4800;
				// SPANNABLE buffers let SetSpann restyle part of the text after it is set.
				zt_peoplehave.setText("有" + answnums + "人做过，", BufferType.SPANNABLE);
				zt_correct.setText("平均正确率为" + questionLib.getCorrectRate() + "%",BufferType.SPANNABLE);
				// The offsets 1 and 6 equal the lengths of the literal prefixes "有" and "平均正确率为",
				// so they line up with where each number begins.
				EduolGetUtil
						.SetSpann(getActivity(), zt_peoplehave, 1, "有"+answnums,
								R.color.ac_pwelfmxz, 20);
				EduolGetUtil.SetSpann(getActivity(), zt_correct, 6, "平均正确率为"
						+ questionLib.getCorrectRate(), R.color.ac_pwelfmxz, 20);
		zuoti_quessubmit.setOnClickListener(this);

		// zt_choose's enabled state doubles as a gate in LoadPerview: while it is disabled a load
		// may start even if one already has.
		if (ispager) {				//	判断是否在做题界面，判断是否可以展开书籍章节、网课章节
			view.findViewById(R.id.zt_choose).setEnabled(true);
		} else {
			view.findViewById(R.id.zt_choose).setEnabled(false);
		}
		// 加载动画加载错误
		View loadview = getActivity().getLayoutInflater().inflate(
				R.layout.eduol_loading_failure, null);
		((TextView)loadview.findViewById(R.id.loading_prompt_text)).setTextSize(14.0F);
		// The loading and failure view lives in zuoti_pernView, the same container loadWenview
		// fills, so redrawing that container also removes it.
		zuoti_pernView.addView(loadview);
		lohelper = new LoadingHelper(getActivity(), loadview.findViewById(R.id.load_view));
		lohelper.SetListener(new LoadingHelper.LoadingListener() {
			@Override
			public void OnRetryClick() {
				// Retry shows only while nothing has loaded, so the first request's key no longer
				// stands in the way.
				actionkey = null;
				LoadPerview(); // 重新加载
			}
		});
		TextView situat = (TextView) view.findViewById(R.id.activity_prepare_test_mroe);
		// The situation link appears only when both the situation data and its content are
		// non-null.
		if (questionLib.getSituationData() != null
				&& questionLib.getSituationData().getContent() != null) {
			situat.setVisibility(View.VISIBLE);
			situat.setOnClickListener(new Situatclick());
		} else {
			situat.setVisibility(View.GONE);
		}

		// No topic is needed here because ZuotiReply sends a tap on zuodome_rp to
		// PostReleaseRelpy.
		view.findViewById(R.id.zuodome_rp).setOnClickListener(
				new ZuotiReply(null));
		// Situatclick serves both the situation link and the error button, choosing by view id.
		view.findViewById(R.id.error).setOnClickListener(new Situatclick());
		// Must run after the views above exist, because it writes the saved answer into them.
		ReFragmentView();
		return view;
	}
	/**
	 * 网络回调 下载列表
	 */
	public void LoadPerview() {
		// Runs only once the view exists, and then either when zt_choose is disabled or when no
		// request has yet started. After a reply enables zt_choose, the key set below blocks later
		// calls.
		if (view != null
				&& (!view.findViewById(R.id.zt_choose).isEnabled() || actionkey == null)) { // 判断是否可以展开书籍章节、网课章节
			// The error view is shown first and replaced by the loading view only if a request is
			// sent, so offline the retry prompt stays.
			lohelper.ShowError("");
			actionkey = BcdStatic.EduGetAllBy;
			pMap = new HashMap<String, Object>();
			bcd = new HandlerBcd(actionkey, new IHandlerListener() {
				@Override
				public void OnRetryMsg(String mssage) {
						System.out.println("==做题 in 讨论  获取数据===" + mssage);
					if (mssage != null && !mssage.equals("")) {
						// An empty "[]" array ends in the empty-data message; any other array is
						// parsed into topics and drawn.
						String rows = EduolGetUtil.ReJsonVstr(mssage, "rows");
						if (!rows.equals("[]")) {
								List<Topic> tolist = iqQuestion.GetTopicList(rows);
							if(tolist!= null){
								topics.addAll(iqQuestion.GetTopicList(rows));
							}
							loadWenview();
							lohelper.HideLoading(View.GONE);
						} else {
							lohelper.ShowEmptyData("没有提问哦！");
						}
						// Enabled after any non-empty reply, which closes the gate in the first
						// condition above.
						view.findViewById(R.id.zt_choose).setEnabled(true);
					} else {
						lohelper.ShowError("");
					}
				}
			});
			// Requests page 1 of "faq" entries for this question, three per page; three is also
			// the count loadWenview and PostReleaseRelpy check for.
			pMap.put("socialType", "faq");
			pMap.put("questionId", "" + questionLib.getId());
			pMap.put("pageIndex", "1");
			pMap.put("pageSize", "3");
			// Offline, nothing is sent and the error view remains; its retry clears actionkey so
			// the next call goes through.
			if (EduolGetUtil.isNetWorkConnected(getActivity())) {
				iqQuestion.QuestionMethods(bcd, pMap, actionkey,
						BcdStatic.EduGetUserSocialList);
				lohelper.ShowLoading();
			}
		}
	}

	/**
	 * 网络请求 发布问题 回复
	 */
	public void PostReleaseRelpy(final View v) {
		zuodome_ques = (EditText) view.findViewById(R.id.zuodome_ques);
		// The trimmed text must not be empty. The length check below uses the trimmed text too.
		if (!zuodome_ques.getText().toString().trim().equals("")) {
			if (zuodome_ques.getText().toString().trim().length() < 5) {
				BUG.ShowMessage(getActivity(), "不少于5个字！", Toast.LENGTH_LONG);
			} else {
				// The button stays disabled and the dialog shown until the callback, which
				// restores both for every reply, failed status included.
				v.setEnabled(false);
					spdialog = new SpotsDialog(getActivity());
				spdialog.show();
				// Posts the trimmed text with the default course id of the account, the question's
				// chapter and id, and the user id.
				EduolGetUtil.PostReleaseRelpy(getActivity(), "faq",
						DemoApplication.getInstance().getAccount()
								.getDefaultCourse().getId(), questionLib
								.getChapterId(), zuodome_ques.getText()
								.toString().trim(), DemoApplication
								.getInstance().getAccount().getId(),
						questionLib.getId(), new IHandlerListener() {
							@Override
							public void OnRetryMsg(String mssage) {
									System.out.println("题目 发布问题====" + mssage);
								if (mssage != null && !mssage.equals("")) {
									// Only status 1 changes the list; any other status just
									// re-enables the button.
									int status = EduolGetUtil.ReJsonStr(mssage);
									if (status == 1) {
										// 成功 加载问题
										zuodome_ques.setText("");
										// With three topics present the last is removed before the
										// new ones go in at index 0, e.g. [A,B,C] plus N becomes
										// [N,A,B].
										if (topics.size() == 3) {
											topics.remove(topics.get(topics
													.size() - 1));
										}
										topics.addAll(0,
												iqQuestion.GetTopicList(EduolGetUtil.ReJsonVstr(mssage, "V")));
										// Cleared first because loadWenview appends a row for
										// every topic; skipping this would repeat the old rows.
										zuoti_pernView.removeAllViews();
										loadWenview();
									}
								} else {
									BUG.ShowMessage(view.getContext(), "提问失败！", Toast.LENGTH_LONG);
								}
								v.setEnabled(true);
								spdialog.dismiss();
							}
						});
			}
		} else {
			BUG.ShowMessage(getActivity(), "不能为空！", Toast.LENGTH_LONG);
		}
	}

	/**
	 * 做题 回复列表
	 */
	public void loadWenview() {
		// One row per topic in list order, appended after whatever the container already holds.
		for (int i = 0; i < topics.size(); i++) {
			// Inflated from the view's own context: a reply that comes after the user left finds
			// no activity on the fragment.
			RelativeLayout perview = (RelativeLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.zuoti_replyl_item,null);
			perview.setPadding(0, 0, 0, 10);
			perview.findViewById(R.id.zuoti_huifu).setVisibility(View.VISIBLE);
			perview.findViewById(R.id.zuoti_pers_line).setVisibility(View.VISIBLE);
			perview.findViewById(R.id.zuoti_pers_bline).setVisibility(View.GONE);
			TextView zuoti_name = (TextView) perview.findViewById(R.id.zuoti_name);
			TextView zuoti_context = (TextView) perview.findViewById(R.id.zuoti_context);
			RoundImageView roimg = (RoundImageView) perview.findViewById(R.id.zuoti_perimg);
			// Avatar is a square one sixth of the display width, e.g. 720 px wide gives 120 by
			// 120.
			roimg.getLayoutParams().height= windowManager.getDefaultDisplay().getWidth() / 6;
			roimg.getLayoutParams().width= windowManager.getDefaultDisplay().getWidth() / 6;
			roimg.requestLayout();
			TextView zuoti_persReply = (TextView) perview.findViewById(R.id.zuoti_persReply);
			TextView zuoti_persTime = (TextView) perview.findViewById(R.id.zuoti_persTime);
			// The image URL is BcdStatic.URL_PAth followed by the user's small-image path.
			RoundImageLoader
			// 异步加载图片
					.getInstance(3, RoundImageLoader.Type.LIFO)
					.loadImage(
						BcdStatic.URL_PAth+ topics.get(i).getUser().getSmalImageUrl(),
							roimg, true);
			zuoti_name.setText(topics.get(i).getUser().getNickName()); // 名字
			zuoti_context.setText(topics.get(i).getTitle()); // 内容
			zuoti_persTime.setText(EduolGetUtil.TimeFormat(topics.get(i)
					.getRecordTime())); // 上传时间
			zuoti_persReply.setOnClickListener(new ZuotiReply(topics.get(i))); // 讨论
			// Id 1 is what ZuotiReply.onClick checks to send a tap on the row to the reply screen.
			perview.setId(1);
			perview.setOnClickListener(new ZuotiReply(topics.get(i)));
			
			zuoti_pernView.addView(perview);
		}
		// "查看更多" is added only at exactly three topics. Its view keeps no matching id, so
		// ZuotiReply falls through to AskQuestionsAct_ with the question.
		if (topics.size() == 3) {
			TextView txtView = new TextView(view.getContext());
			txtView.setGravity(Gravity.CENTER);
			txtView.setText("查看更多");
			txtView.setTextColor(view.getResources().getColor(R.color.pos_txt));
			txtView.setBackgroundResource(R.drawable.jiaxiao__bg_search_area);
			txtView.setOnClickListener(new ZuotiReply(topics.get(0)));
			zuoti_pernView.addView(txtView);
		}
	}

	/**
	 * 讨论回复、发布提问事件监听
	 */
	public class ZuotiReply implements OnClickListener {
		/**
		 * Null for the post button; only the reply branch uses it.
		 */
		Topic topic;

		public ZuotiReply(Topic topic) {
			this.topic = topic;
		}

		@Override
		public void onClick(View v) {
			// A tap within one second of the last accepted one is dropped.
			if (System.currentTimeMillis() - lastClick > 1000) {
				lastClick = System.currentTimeMillis();
				// Reply link or topic row opens replies; zuodome_rp posts a question; any other
				// view opens the question list.
				if (v.getId() == R.id.zuoti_persReply || v.getId() == 1) {
					startActivity(
							new Intent(getActivity(), ReplyActivity_.class)
									.putExtra("Topic", topic).putExtra(
											"SocialType", "faq"));
				} else {
					if (v.getId() == R.id.zuodome_rp) {
						PostReleaseRelpy(v);
					} else {
						startActivity(
								new Intent(getActivity(),
										AskQuestionsAct_.class).putExtra(
										"QuestionId", questionLib));
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Compares against the time ZuotiReply records; this handler itself does not change
		// lastClick.
		if (System.currentTimeMillis() - lastClick <= 1000) {
			System.out.println("点快了。。。。。");
		} else if (v.getId() == R.id.zuoti_quessubmit) {
			String answer = ((EditText) view.findViewById(R.id.zuoti_content))
					.getText().toString().trim();
			// The checks run on trimmed text, e.g. "  abc " trims to "abc", which fails the
			// 5-character minimum.
			if (answer.equals("")) {
				BUG.ShowMessage(getActivity(), "回答不能为空！", Toast.LENGTH_LONG);
			} else {
				if (answer.length() < 5) {
					BUG.ShowMessage(getActivity(), "不少于5个字！", Toast.LENGTH_LONG);
				} else {
					// Hides and disables submit and locks the input, so this answer cannot be sent
					// again; RefreshView(false) also keeps it locked because submit is disabled.
					view.findViewById(R.id.zuoti_quessubmit).setVisibility(
							View.GONE);
					view.findViewById(R.id.zuoti_quessubmit).setEnabled(false);
					view.findViewById(R.id.zuoti_content).setEnabled(false);
					// The record holds chapter id, question id, the answer, 1 and the question's
					// score.
					DemoApplication.getInstance().setProblem(
							new SaveProblem(questionLib.getChapterId(),
									questionLib.getId(), answer, 1, questionLib
											.getScore()));

						// Each activity's pager that is not null moves forward one page.
						if (TheTestActivity.zuo_vPager != null) {
							TheTestActivity.zuo_vPager
									.setCurrentItem(TheTestActivity.zuo_vPager
											.getCurrentItem() + 1);
						}
						if (ZgroupsActivity.zuo_vPager != null) {
							ZgroupsActivity.zuo_vPager
									.setCurrentItem(ZgroupsActivity.zuo_vPager
											.getCurrentItem() + 1);
						}
						if (ZproblemActivity.zuo_vPager != null) {
							ZproblemActivity.zuo_vPager
									.setCurrentItem(ZproblemActivity.zuo_vPager
											.getCurrentItem() + 1);
						}

						if (ZcollectionOrDelAct.zuo_vPager != null) {
							ZcollectionOrDelAct.zuo_vPager
									.setCurrentItem(ZcollectionOrDelAct.zuo_vPager
											.getCurrentItem() + 1);
						}
					}
				}
			}
	}

	/**
	 * 判断是否做题、设置页面
	 */
	public void RefreshView(boolean isAnwer) {
			System.out.println("回调  简答题 加载======");
		// True reveals the review sections and locks input. False restores answering controls only
		// while submit is still enabled, so a submitted or saved answer stays locked.
		if (isAnwer) {
			view.findViewById(R.id.activity_prepare_test_wrongLayout)
					.setVisibility(View.VISIBLE);
			view.findViewById(R.id.zuodome_postsearcview).setVisibility(View.VISIBLE);
			view.findViewById(R.id.error).setVisibility(View.VISIBLE);
			view.findViewById(R.id.zuoti_quessubmit).setVisibility(View.GONE);
			view.findViewById(R.id.zuoti_content).setEnabled(false);
		} else {
			if (view.findViewById(R.id.zuoti_quessubmit).isEnabled()) {
			view.findViewById(R.id.activity_prepare_test_wrongLayout).setVisibility(View.GONE);
			view.findViewById(R.id.zuodome_postsearcview).setVisibility(View.GONE);
			view.findViewById(R.id.error).setVisibility(View.GONE);
			view.findViewById(R.id.zuoti_quessubmit).setVisibility(View.VISIBLE);
			view.findViewById(R.id.zuoti_content).setEnabled(true);
			}
		}
		// The first call of either kind starts the discussion download.
		if (actionkey == null) {
			LoadPerview();
		}
	}

	public void ReFragmentView() {
		// A saved answer is shown and locked; the review sections appear only in pager mode.
		if (saveplm != null) {
			System.out.println("==saveplm 简答题==" + saveplm.getDidAnswer());
			((EditText) view.findViewById(R.id.zuoti_content)).setText(saveplm.getDidAnswer());
			view.findViewById(R.id.zuoti_content).setEnabled(false);
			view.findViewById(R.id.zuoti_quessubmit).setEnabled(false);
			view.findViewById(R.id.zuoti_quessubmit).setVisibility(View.GONE);
			if (ispager) {
				view.findViewById(R.id.activity_prepare_test_wrongLayout).setVisibility(View.VISIBLE);
				view.findViewById(R.id.zuodome_postsearcview).setVisibility(View.VISIBLE);
				view.findViewById(R.id.error).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 情景数据页面与纠错弹窗
	 */
	public class Situatclick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The situation link opens the data view; the error button shows a feedback menu
			// anchored below the fragment's view.
			if (v.getId() == R.id.activity_prepare_test_mroe) {
				startActivity(new Intent(getActivity(), ZuotiDataView_.class).putExtra("QuestionLib", questionLib));
			} else if (v.getId() == R.id.error) {
				FeedbackPopMenu feedb = new FeedbackPopMenu(getActivity(),questionLib, 1);
				feedb.showAsDropDown(view);
			}

		}
	}

	public class SelectBoogk implements OnClickListener { // 章节

		Book book;

		public SelectBoogk(Book teach) {
			book = teach;
		}

		@Override
		public void onClick(View v) {
		   // Books with zero pages do nothing; otherwise the reader opens at the bookmark the
		   // application holds for this book id.
		   if(book.getPages() != 0){
				int ubookid = DemoApplication.getInstance().getBookmarks(
						book.getId());
				getActivity().startActivity(
						new Intent(getActivity(), EbooksActivity.class)
								.putExtra("Book", book)
								.putExtra("Relevant", true)
								.putExtra("UserBook", ubookid)
								.putExtra("chaCourse", ProjectActivity.coursesel));
			}
		}
	}

	public class SelectVideos implements OnClickListener { // 视频监听事件

		@Override
		public void onClick(View v) {
            // Fetches the chapter list by video type and chapter id from videosteList;
            // VideosActivity opens only on status 1 with a parsed list.
            EduolGetUtil.VideosChapter(getActivity(), videosteList.getVideoType(), videosteList.getChapterId(), new IHandlerListener() {
                @Override
                public void OnRetryMsg(String mssage) {
                    if (mssage != null && !mssage.equals("")) {
                        int status = EduolGetUtil.ReJsonStr(mssage);
                        if (status == 1) {
                            List<Video> teList = iqQuestion.GetVideosList(EduolGetUtil.ReJsonVstr(mssage, "V"), false);
                            if (teList != null) {
                                getActivity().startActivity(new Intent(getActivity(), VideosActivity.class)
                                        .putExtra("Video", videosteList)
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
	 * 富文本图片集合
	 */
	List<String> imgstrlist = new ArrayList<String>();

	public class MyImageGetter implements ImageGetter {
		TextView view;

		public MyImageGetter(TextView view) {
			this.view = view;
		}

		/**
		 * The path is external storage, then the package name, then the source as given.
		 */
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			String sdcardPath = Environment.getExternalStorageDirectory()
					.toString();
			String[] ss = source.split("\\.");
			String s = ss[ss.length - 1];
			String basePath = sdcardPath + "/"
					+ getActivity().getPackageName();
			String savePath = basePath + "/" + source;
			File file = new File(savePath);
			// A source resolving outside the base folder, e.g. one with "../", gets the
			// placeholder and is neither loaded nor listed.
			if (!isInside(new File(basePath), file)) {
				return new URLDrawable(getActivity().getResources()
						.getDrawable(R.drawable.app_bg));
			}
			// Every accepted path is added, repeats included, so the list handed to PhotoActivity
			// holds images from all getters in this fragment.
			imgstrlist.add(savePath);
				System.out.println(savePath + "");
			// 本地已缓存则直接使用，否则先显示占位图再异步加载
			if (file.exists()) {
				// A cached file is scaled by MainActivity.displayMetrics, e.g. 100×50 with factor
				// 2 gives bounds 200×100. If decoding returns null, it falls through to the
				// download path.
				drawable = Drawable.createFromPath(savePath);
				if (drawable != null) {
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth()
							* MainActivity.displayMetrics,
							drawable.getIntrinsicHeight()
									* MainActivity.displayMetrics);
					return drawable;
				}
			}
				Resources res = getActivity().getResources();
				URLDrawable urlDrawable = new URLDrawable(res
						.getDrawable(R.drawable.app_bg));
				drawable = urlDrawable;
				// The placeholder is returned now; ImageAsync gets the drawable, the TextView, the
				// save path and the source.
				new ImageAsync(urlDrawable, view).execute(savePath, source);

			return drawable;
		}

		private boolean isInside(File base, File file) {
			try {
				// Adding the separator stops a sibling with the same prefix from matching, e.g.
				// base ".../pkg" does not contain ".../pkg2/a.png".
				String basePath = base.getCanonicalPath() + File.separator;
				return file.getCanonicalPath().startsWith(basePath);
			} catch (IOException e) {
				// A path that cannot be resolved counts as outside.
				return false;
			}
		}
	}

	public class MyHtmlTagHandler implements TagHandler {
		private int startIndex = 0;
		private int stopIndex = 0;

		public void handleTag(boolean opening, String tag, Editable output,
				XMLReader xmlReader) {
			// Only img tags get a span; every other tag is ignored.
			if (tag.toLowerCase().equals("img")) {
				if (opening) {
					startGame(tag, output, xmlReader);
				} else {
					endGame(tag, output, xmlReader);
				}
			}
		}

		@SuppressWarnings("unused")
		public void startGame(String tag, Editable output, XMLReader xmlReader) {
			// The value is overwritten in endGame before any use.
			startIndex = output.length();
		}

		@SuppressWarnings("unused")
		public void endGame(String tag, Editable output, XMLReader xmlReader) {
			stopIndex = output.length();
			// The span covers only the last character present when the closing tag is seen, e.g.
			// length 42 gives 41 to 42.
			startIndex = output.length() - 1;
			output.setSpan(new GameSpan(), startIndex, stopIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		/**
		 * A tap opens PhotoActivity with all gathered paths; updateDrawState drops the underline
		 * ClickableSpan draws by default.
		 */
		private class GameSpan extends ClickableSpan implements OnClickListener{
			@Override
			public void onClick(View widget) {
				startActivity(new Intent(getActivity(), PhotoActivity.class).putStringArrayListExtra("ImgList", (ArrayList<String>)imgstrlist));
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		}
	}

}
