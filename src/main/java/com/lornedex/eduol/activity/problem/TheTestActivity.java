/*
 * Runs a timed exam over the questions passed in the launching intent. The questions are sorted by
 * type, each becomes one pager page, and their type labels feed the answer-card popup. A countdown
 * sized from the paper's answer time updates the clock every second. When it finishes it opens the
 * same submit prompt that the back key, the back button and the submit button open. The prompt
 * compares the question count with the answers held by the application object, and submitting
 * posts those answers with the time used, then opens the result screen.
 */
package com.lornedex.eduol.activity.problem;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.book.IntelligenteActivity_;
import com.lornedex.eduol.activity.fragment.ZtiAnswerFragment;
import com.lornedex.eduol.activity.fragment.ZtiJudgeFragment;
import com.lornedex.eduol.activity.fragment.ZtiMultipleFragment;
import com.lornedex.eduol.activity.fragment.ZtiSingleFragment;
import com.lornedex.eduol.adt.FragmentPagerAdt;
import com.lornedex.eduol.dao.IProblem;
import com.lornedex.eduol.dao.OnRefreshView;
import com.lornedex.eduol.dao.impl.ProblemImpl;
import com.lornedex.eduol.entity.Paper;
import com.lornedex.eduol.entity.QuestionLib;
import com.lornedex.eduol.entity.SaveProblem;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.message.BUG;
import com.lornedex.eduol.util.pross.SpotsDialog;
import com.lornedex.eduol.util.ui.ContactPopMenu;
import com.lornedex.eduol.util.ui.ViewPagerScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TheTestActivity extends FragmentActivity implements View.OnClickListener {
	View zuoti_test, zuoti_bomtt, zuoti_back;
	public static ViewPager zuo_vPager;
	ArrayList<View> iniImgs = new ArrayList<View>();
	int pagerid;
	HandlerBcd bcd;
	Map<String, Object> pMap = null;
	IProblem iproblem = new ProblemImpl();

	TextView their_papers, papers_time, papers_btnpagenum;

	SpotsDialog spdialog;
	List<QuestionLib> iproblemList;
	List<SaveProblem> spromlistAs;
	String questionstr = "";
	List<SaveProblem> savplm;
	private ArrayList<Fragment> mViewPagerFragments;

	FragmentPagerAdt fAdapter;
	public static ContactPopMenu coMenu;

	Paper paper;
	String actionkey;
	/**
	 * Seconds left as of the latest tick; it stays 0 until the timer first ticks, and it drives
	 * both the time-up prompt and the time-used value sent on submit.
	 */
	int timedate;
	long startTime;
	CountDownTimer timer;
	/**
	 * These listeners are fields reused across prompts, so a branch of PostPapers that sets only
	 * one of them leaves the other holding the value from an earlier prompt.
	 */
	SweetAlertDialog.OnSweetClickListener canclListener = null, confirmListener = null;

	protected void onCreate(Bundle savedInstanceState) {
		startTime = System.currentTimeMillis();
		Bundle extras = getIntent().getExtras();
		savplm = (List<SaveProblem>) extras.getSerializable("SaveProblemList");
		iproblemList = (List<QuestionLib>) extras.getSerializable("QuestionLibList");
		paper = (Paper) extras.getSerializable("Paper");
		questionstr = (String) extras.getSerializable("Questionstr");
		mViewPagerFragments = (ArrayList<Fragment>) extras.getSerializable("ViewPagerFragments");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.eduol_zuodome_groups);
		super.onCreate(extras);
		spdialog = new SpotsDialog(TheTestActivity.this, "正在出题...");
		zuoti_bomtt = findViewById(R.id.zuoti_bomtt);
		zuoti_bomtt.setVisibility(View.GONE);
		zuoti_test = findViewById(R.id.zuoti_test);
		zuoti_test.setVisibility(View.VISIBLE);
		their_papers = (TextView) findViewById(R.id.their_papers);
		papers_time = (TextView) findViewById(R.id.papers_time);
		papers_btnpagenum = (TextView) findViewById(R.id.papers_btnpagenum);
		zuoti_back = findViewById(R.id.zuoti_back);
		zuo_vPager = (ViewPager) findViewById(R.id.zuo_groupsViewPager);

		zuoti_back.setOnClickListener(this);
		their_papers.setOnClickListener(this);
		papers_time.setOnClickListener(this);
		papers_btnpagenum.setOnClickListener(this);
		spdialog.show();
		// Shows the full duration before the first tick: for example, an answer time of 90 minutes
		// gives 5400 seconds.
		papers_time.setText(EduolGetUtil.secToTime(paper.getAnswerTime() * 60));
		ReloadTime();
		createViewPagerFragments();
	}

	// 通过反射替换ViewPager的滚动器
	private void initViewPagerScroll() {
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(zuo_vPager.getContext());
			mScroller.set(zuo_vPager, scroller);
		} catch (Exception e) {
		}
	}

	public void ReloadTime() {
		// Runs for answer time × 60 × 1000 ms with a 1000 ms tick, for example 5,400,000 ms for 90
		// minutes; each call makes a new timer, so a restart must cancel the old one first.
		timer = new CountDownTimer(paper.getAnswerTime() * 60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Drops partial seconds, so 59,980 ms left becomes 59.
				timedate = ((int) millisUntilFinished) / 1000;
				papers_time.setText(EduolGetUtil.secToTime(timedate));
			}

			@Override
			public void onFinish() {
				PostPapers();
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// 离开考试后倒计时不再交卷，其它界面也不再翻这一页，也不再留着这一页的列表
		timer.cancel();
		// The pager and popup are static; they are cleared only when the static pager is still
		// this activity's own view, so a newer exam instance that replaced them keeps its
		// references.
		if (zuo_vPager == findViewById(R.id.zuo_groupsViewPager)) {
			zuo_vPager = null;
			coMenu = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Records the page shown when the click arrived.
		pagerid = zuo_vPager.getCurrentItem();
		switch (v.getId()) {
		// The back button and the submit text both open the submit prompt rather than leaving
		// directly.
		case R.id.zuoti_back:
			PostPapers();
			break;
		case R.id.their_papers:
			PostPapers();
			break;
		case R.id.papers_btnpagenum:
			if (coMenu != null) {
				coMenu.showAsDropDown(v);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		System.out.println("onTouchEvent==" + (coMenu != null && coMenu.isShowing()));
		// A touch that reaches the activity closes an open answer-card popup, and the event is
		// always consumed.
		if (coMenu != null && coMenu.isShowing()) {
			coMenu.setFocusable(false);
			coMenu.dismiss();
		}

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		// A back-key press opens the submit prompt and reports the key as handled, so the activity
		// is not closed by the default back handling.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			PostPapers();
			bRet = true;
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	// 初始化fragment
	StringBuffer questionType = new StringBuffer();

	/**
	 * Builds one page per question after sorting them by type id. Each question also appends a
	 * comma-terminated type label to questionType, which then goes to the answer-card popup. Type
	 * ids 1 to 5 each map to a fragment; any other id gets neither a page nor a label.
	 */
	private void createViewPagerFragments() {
		// Saved answers in the application object are cleared both before and after the pages are
		// built, so the exam starts with an answered count of 0.
		DemoApplication.getInstance().Clearn("SaveProblem");
		this.mViewPagerFragments = new ArrayList<Fragment>();
		// 按题型排序，页序与答题卡的编号一致
		Collections.sort(iproblemList, new Comparator<QuestionLib>() {
			@Override
			public int compare(QuestionLib lhs, QuestionLib rhs) {
				return lhs.getQuestionType().getId().compareTo(rhs.getQuestionType().getId());
			}
		});
		for (int i = 0; i < this.iproblemList.size(); i++) {
			// Id 1 gives a single-choice page, 3 a true/false page and 5 a written-answer page,
			// while both 2 and 4 use the multiple-choice fragment.
			if (iproblemList.get(i).getQuestionType().getId().equals(1)) {
				mViewPagerFragments
						.add(ZtiSingleFragment.newInstance(iproblemList.get(i), getProblem(i), true));
				questionType.append("单选,");
			} else if (iproblemList.get(i).getQuestionType().getId().equals(2)) {
				questionType.append("多选,");
				mViewPagerFragments.add(
						ZtiMultipleFragment.newInstance(iproblemList.get(i), getProblem(i), true));
			} else if (iproblemList.get(i).getQuestionType().getId().equals(3)) {
				mViewPagerFragments
						.add(ZtiJudgeFragment.newInstance(iproblemList.get(i), getProblem(i), true));
				questionType.append("判断,");
			} else if (iproblemList.get(i).getQuestionType().getId().equals(4)) {
				mViewPagerFragments.add(
						ZtiMultipleFragment.newInstance(iproblemList.get(i), getProblem(i), true));
				questionType.append("不定项,");
			} else if (iproblemList.get(i).getQuestionType().getId().equals(5)) {
				questionType.append("简答,");
				mViewPagerFragments
						.add(ZtiAnswerFragment.newInstance(iproblemList.get(i), getProblem(i), true));
			}
		}
		this.fAdapter = new FragmentPagerAdt(getSupportFragmentManager(), zuo_vPager, mViewPagerFragments);
		zuo_vPager.setOnPageChangeListener(onPageChangeListener);
		spdialog.dismiss();
		// Page numbers are 1-based: the first page reads "1/N", where N is the question count.
		papers_btnpagenum.setText("1/" + iproblemList.size());
		// 清空所有做过的题目记录
		DemoApplication.getInstance().Clearn("SaveProblem");
		// The popup gets the sorted list and the label string, for example "单选,单选,判断," for two
		// single-choice questions and one true/false question.
		coMenu = new ContactPopMenu(TheTestActivity.this, iproblemList, questionType.toString());
	}

	/**
	 * Always returns null, so every page starts with no saved answer.
	 */
	public SaveProblem getProblem(int i) {
		return null;
	}

	public ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Position 4 in a 20-question exam shows "5/20"; reaching position 19 also shows a
			// last-question toast.
			papers_btnpagenum.setText((position + 1) + "/" + iproblemList.size());
			if ((position + 1) == iproblemList.size()) {
				BUG.ShowMessage(TheTestActivity.this, "亲>_<,最后一题了！", Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * Chooses the prompt text, button labels and actions from the time state and from how many
	 * answers the application object holds compared with the question count.
	 */
	public void PostPapers() {
		int ZuotiNUM = iproblemList.size();
		int yizuonum = 0;
		spromlistAs = DemoApplication.getInstance().getsetProblem();
		if (spromlistAs != null) {
			yizuonum = spromlistAs.size();
		}
		System.out.println("===总题数===" + ZuotiNUM + "==已做==" + yizuonum);
		String title = "", btnstrl = "", btnstrr = "";
		// The time-up wording is used only when the last tick left timedate at exactly 1.
		if (timedate == 1) {
			title = "考试时间已到" + "已做" + yizuonum + "题," + (ZuotiNUM - yizuonum) + "题没做(总" + ZuotiNUM + "题),请交卷!";
			btnstrr = "交卷";
			// When time is up and nothing is answered, the right button restarts the countdown
			// from full time and the left one leaves the exam.
			if (yizuonum == 0) {
				btnstrr = "重新考试";
				btnstrl = "放弃考试";
				confirmListener = new OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						timer.cancel();
						ReloadTime();
						sDialog.dismiss();
					}
				};
				canclListener = new OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						finish();
						sDialog.dismiss();
					}
				};
			} else {
				confirmListener = new OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						PsotSHow();
						sDialog.dismiss();
					}

				};
			}

		} else {
			// When nothing is answered, the right button just closes the prompt so answering
			// continues, and the left one leaves the exam.
			if (yizuonum == 0) {
				title = "您一道题都没有做哦！相信自己！";
				btnstrl = "下次再说";
				btnstrr = "继续做题";
				confirmListener = new OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
					}
				};
				canclListener = new OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						finish();
						sDialog.dismiss();
					}
				};
			} else {
				// For a partly answered exam, for example 15 of 20, the prompt says 5 are left.
				// The left button, labelled 交卷, is wired to canclListener and submits. The right
				// button keeps answering.
				if ((ZuotiNUM - yizuonum) > 0) {
					btnstrl = "交卷";
					btnstrr = "继续做题";
					title = "您还有<font color=\"#f2a501\">" + (ZuotiNUM - yizuonum) + "</font>题没做，是否交卷?";

					canclListener = new OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							PsotSHow();
							sDialog.dismiss();
						}
					};
					confirmListener = new OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.dismiss();
						}
					};

				} else {
					// All questions answered: the right button submits and the left one only
					// closes the prompt.
					if ((ZuotiNUM - yizuonum) == 0) {
						title = "您做完所有试题，点击交卷?";
						btnstrr = "交卷";
						canclListener = new OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismiss();
							}
						};
						confirmListener = new OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								PsotSHow();
								sDialog.dismiss();
							}
						};
					}
				}
			}
		}
		// Labels left as empty strings are passed through unchanged to the dialog helper.
		Dialog alterDialog = EduolGetUtil.EduAlertDialog(TheTestActivity.this, title, btnstrl, btnstrr,
				canclListener, confirmListener);
		alterDialog.show();
	}

	/**
	 * Submits only when a network connection is present; otherwise it returns without any message
	 * or dialog.
	 */
	public void PsotSHow() {
		if (EduolGetUtil.isNetWorkConnected(this)) {
			// A fresh progress dialog replaces the field so the response handler dismisses this
			// one. The time used sent is the total seconds minus timedate: for example 5400 − 600
			// = "4800".
			spdialog = new SpotsDialog(TheTestActivity.this, "交卷中...");
			spdialog.show();

			// 提交答案到服务器
			EduolGetUtil.SavaUserPapger(TheTestActivity.this, 3,
					paper.getSubCourseId(),// 科目id
					0,
					paper.getId(),// 试卷id
					questionstr,
					"" + ((paper.getAnswerTime() * 60) - timedate), // 已用答题时间
					true,
					spromlistAs, new IHandlerListener() {
						@Override
						public void OnRetryMsg(String message) {
							BUG.LOG("提交试卷 paper===" + message, 3);
							if (message != null && !message.equals("")) {
								// Status 1 means the submission was accepted: saved answers are
								// cleared, the result screen opens with the raw response, subject
								// id and paper id, and this activity finishes.
								int status = EduolGetUtil.ReJsonStr(message);
								if (status == 1) {
									System.out.println("提交试卷成功!");
									DemoApplication.getInstance().Clearn("SaveProblem");
									startActivity(new Intent(TheTestActivity.this,
											IntelligenteActivity_.class)
													.putExtra("Message", message)
													.putExtra("SubId", paper.getSubCourseId())
													.putExtra("PaperId", paper.getId()));
									finish();
								} else if (status == 1001) {
									// Status 1001 runs the login helper and calls PsotSHow again
									// once it refreshes, which sends the same answers a second
									// time.
									EduolGetUtil.Loaginload(TheTestActivity.this, new OnRefreshView() {
										@Override
										public void RefreshView() {
											PsotSHow();
										}
									});
								}
							}
							// The progress dialog is dismissed after every response, including an
							// empty one or an unrecognized status.
							spdialog.dismiss();
						}
					});
		}
	}
}
