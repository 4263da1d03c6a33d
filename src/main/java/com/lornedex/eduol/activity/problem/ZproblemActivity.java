/*
 * Runs a timed practice test. It builds or receives a comma-separated list of question ids,
 * fetches those questions from the server, shows one fragment per question in a ViewPager, and
 * submits the stored answers with the elapsed seconds. onCreate reads the extras and starts the
 * clock, then calls LoadingView to choose the ids and send the request. OnRetryMsg takes the reply
 * and calls createViewPagerFragments. The back button, the back key and their_test all lead to
 * PostPapers, which counts the answers the application has stored and may call PsotSHow to upload
 * them.
 */
package com.lornedex.eduol.activity.problem;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
import com.lornedex.eduol.entity.Filter;
import com.lornedex.eduol.entity.QuestionLib;
import com.lornedex.eduol.entity.SaveProblem;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.message.BUG;
import com.lornedex.eduol.util.pross.SpotsDialog;
import com.lornedex.eduol.util.ui.ContactPopMenu;
import com.lornedex.eduol.util.ui.MapValueSorting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Acts as the click listener for the header controls and as the handler for the question-load
 * reply; submission uses its own anonymous listener.
 */
public class ZproblemActivity extends FragmentActivity implements
		View.OnClickListener, IHandlerListener {
	View zuoti_back;
	/**
	 * Static, so it holds the pager of the most recently created instance of this screen;
	 * onDestroy relies on that to decide whether to clear coMenu.
	 */
	public static ViewPager zuo_vPager;
	SpotsDialog spdialog;
	ArrayList<View> iniImgs = new ArrayList<View>();
	/**
	 * True while the clock is stopped by test_post; onPageSelected reads it to resume the clock.
	 */
	boolean paused = false;
	TextView their_test, test_timeimg, test_btnpagenum;
	Chronometer test_time;
	View test_post;
	FragmentPagerAdt fAdapter;
	/**
	 * zuotinum is how many questions to take; txnum picks which filter map supplies the candidate
	 * ids (1 to 5, any other value the fallback map).
	 */
	int zuotinum, txnum;
	Map<String, Object> pMap = null;
	List<QuestionLib> iproblemList;
	Filter filter;
	IProblem iproblem = new ProblemImpl();
	/**
	 * Question ids joined with a trailing comma, such as "12,15,"; the same string loads the
	 * questions and is sent with the submission.
	 */
	String questionstr = "";
	HandlerBcd bcd;
	String actionkey;
	/**
	 * Answers passed in through the extras; getProblem uses them to prefill each page.
	 */
	List<SaveProblem> savplm;
	/**
	 * Filled by PostPapers from the application store and uploaded as-is by PsotSHow.
	 */
	List<SaveProblem> spromlistAs;
	int PaperStart;
	public static ContactPopMenu coMenu;
	View zuoti_bomtt, zuoti_ceshi;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key, so an absent PaperStart never takes the
		// random-draw branch, which needs -1.
		zuotinum = bundle.getInt("Zuotinum");
		txnum = bundle.getInt("Txnum");
		filter = (Filter) bundle.getSerializable("SelectMap");
		savplm = (List<SaveProblem>) bundle.getSerializable("SaveProblemList");
		PaperStart = bundle.getInt("PaperStart");
		questionstr =bundle.getString("Questionstr");
		// Android requires window features to be requested before content is set, so this must
		// precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.eduol_zuodome_groups);
		super.onCreate(bundle);
		spdialog = new SpotsDialog(this, "正在出题...");
		zuoti_bomtt = findViewById(R.id.zuoti_bomtt);
		zuoti_bomtt.setVisibility(View.GONE);
		zuoti_ceshi = findViewById(R.id.zuoti_ceshi);
		zuoti_ceshi.setVisibility(View.VISIBLE);
		their_test = (TextView) findViewById(R.id.their_test);
		test_timeimg = (TextView) findViewById(R.id.test_timeimg);
		test_btnpagenum = (TextView) findViewById(R.id.test_btnpagenum);
		zuoti_back = findViewById(R.id.zuoti_back);
		zuo_vPager = (ViewPager) findViewById(R.id.zuo_groupsViewPager);
		test_time = (Chronometer) findViewById(R.id.test_time);
		test_post = findViewById(R.id.test_post);
		zuoti_back.setOnClickListener(this);
		their_test.setOnClickListener(this);
		test_btnpagenum.setOnClickListener(this);
		test_post.setOnClickListener(this);
		// 时间记录
		test_time.setBase(SystemClock.elapsedRealtime());
		test_time.setFormat("%S");
		test_time.start();
		// 统计做题时间
		test_time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			// 监听计时事件
			@Override
			public void onChronometerTick(Chronometer test_time) {
				// Counts ticks, about one a second while the clock runs; this count, not the
				// chronometer base, is submitted as the time taken.
				longtime++;

			}
		});
		LoadingView();
	}

	int longtime = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zuoti_back:// 返回按钮做题界面退出
			PostPapers();
			break;
		case R.id.their_test:
			PostPapers();
			break;
		case R.id.test_post:
			System.out.println("Tag====="
					+ test_timeimg.getTag() + "..."
					+ test_time.getBase());
			// paused set to true means the clock is paused. Pressing the button again resumes it.
			if (!paused) {
				paused = true;
				test_time.stop();
				test_timeimg.setBackgroundResource(R.drawable.icon_btn_stop);
			} else {
				paused = false;
				test_time.start();
				// Rebuild the base from the tick count so the paused gap is not counted: with
				// longtime at 30 the base becomes now minus 31000 ms and the display shows 31
				// seconds.
				test_time
						.setBase(SystemClock.elapsedRealtime() - ((longtime * 1000) + 1000));
				test_timeimg.setBackgroundResource(R.drawable.icon_clock);
				test_timeimg.setClickable(true);
			}
			break;
		case R.id.test_btnpagenum:
			// Stays null until the questions have loaded and the menu has been built.
			if (coMenu != null) {
				// 显示题目选择菜单
				coMenu.showAsDropDown(v);
			}
			break;
		default:
			break;
		}
	}

	public void LoadingView() {
		// 读取题库ID
		System.out.println("<<<questionstr>>>>" + questionstr);
		// Ids are only computed when none came in the extras; a caller that passes Questionstr
		// skips filtering and drawing.
		if (questionstr == null || questionstr.equals("")) {
			Map<Integer, Integer> selectMap = null;
			if (txnum == 1) {
				selectMap = filter.getTidanMap();
			} else if (txnum == 2) {
				selectMap = filter.getTiduoMap();
			} else if (txnum == 3) {
				selectMap = filter.getTipanMap();
			} else if (txnum == 4) {
				selectMap = filter.getTibuMap();
			} else if (txnum == 5) {
				selectMap = filter.getTijianeMap();
			} else {
				selectMap = filter.getSecrenmap();
			}
			// When earlier answered ids are known and this is not a random draw, drop them so only
			// unanswered questions remain.
			if (filter.getInforprobm().getDidQuestionIds() != null
					&& PaperStart != -1) {
				for (int i = 0; i < filter.getInforprobm()
						.getDidQuestionIds().length; i++) {
					selectMap.remove(filter.getInforprobm()
							.getDidQuestionIds()[i]);
				}
			} else if (PaperStart == -1) {// 随机抽题数
				List<Integer> mapKeyList = new ArrayList<Integer>(
						selectMap.keySet());// selectMap.keySet()获取所有Map的Key值
				// Cap the draw at the number of candidates so the loop below never draws from an
				// empty list.
				if (mapKeyList.size() < zuotinum) {
					zuotinum = mapKeyList.size();
				}
				Map<Integer, Integer> selectMapSle = new LinkedHashMap<Integer, Integer>();
				for (int i = 0; i < zuotinum; i++) {
					// Removing the chosen key means no id is drawn twice; keys [5, 8, 9] with
					// zuotinum 2 give two distinct keys in draw order.
					int stid = mapKeyList.remove(new Random().nextInt(mapKeyList
							.size()));
					selectMapSle.put(stid, selectMap.get(stid));
				}
				selectMap = selectMapSle;
				System.out.println("==随机questionstr===" + questionstr
						+ "...zuotinum==" + zuotinum);
			}

			// 试题submap 排序
			Map<Integer, Integer> questionstrMap = new TreeMap<Integer, Integer>(
					new MapValueSorting(selectMap));
			// Entries are ordered by the MapValueSorting comparator built on selectMap before any
			// ids are taken.
			questionstrMap.putAll(selectMap);
			System.out.println("=题库Mapda==" + questionstrMap.entrySet().size()
					+ "///" + questionstrMap.size());
			for (Map.Entry<Integer, Integer> kemap : questionstrMap.entrySet()) {
				questionstr += kemap.getKey() + ",";
				// split drops the trailing empty piece, so "12,15," counts 2; when zuotinum is 0
				// the count never matches and every id is taken.
				if (questionstr.split(",").length == zuotinum) {
					break;
				}
			}
		}
		actionkey = BcdStatic.EduGetAllBy;
		bcd = new HandlerBcd(actionkey, this);
		pMap = new HashMap<String, Object>();
		pMap.put("questionIds", questionstr);
		// With no network nothing is requested and no dialog shows, so the pager stays empty.
		if (EduolGetUtil.isNetWorkConnected(this)) {
			iproblem.ProblemMethods(bcd, pMap, actionkey,
					BcdStatic.EduGetQuestionMeth);
			spdialog.show();
		}
	}

	@Override
	public void OnRetryMsg(String mssage) {
		// An empty reply closes the screen. Only a status of 1 builds the pages; any reply ends
		// the progress dialog.
		if (mssage != null && !mssage.equals("")) {
			int status = EduolGetUtil.ReJsonStr(mssage);
			if (status == 1) {
				iproblemList = iproblem.ListQuestionLibDate(mssage, true);
				createViewPagerFragments();
			}
		} else {
			BUG.ShowMessage(this, "亲>_<,加载失败！", Toast.LENGTH_SHORT);
			this.finish();
		}
		spdialog.dismiss();
	}

	private ArrayList<Fragment> mViewPagerFragments;

	private void createViewPagerFragments() {
		// The application's "SaveProblem" entry is cleared before new pages are built; a
		// successful submission removes the same key.
		DemoApplication.getInstance().Clearn("SaveProblem");
		mViewPagerFragments = new ArrayList<>();
		for (int i = 0; i < iproblemList.size(); i++) {
			// Types 2 and 4 share the multiple-choice fragment; a type id outside 1 to 5 gets no
			// page and no label. questionType collects one label per page, in page order, for the
			// pop-up menu.
			if (iproblemList.get(i).getQuestionType().getId().equals(1)) {
				mViewPagerFragments.add(ZtiSingleFragment.newInstance(
						iproblemList.get(i), getProblem(i), true));
				questionType.append("单选,");
			} else if (iproblemList.get(i).getQuestionType().getId().equals(2)) {
				questionType.append("多选,");
				mViewPagerFragments.add(ZtiMultipleFragment.newInstance(
						iproblemList.get(i), getProblem(i), true));
			} else if (iproblemList.get(i).getQuestionType().getId().equals(3)) {
				mViewPagerFragments.add(ZtiJudgeFragment.newInstance(
						iproblemList.get(i), getProblem(i), true));
				questionType.append("判断,");
			} else if (iproblemList.get(i).getQuestionType().getId().equals(4)) {
				mViewPagerFragments.add(ZtiMultipleFragment.newInstance(
						iproblemList.get(i), getProblem(i), true));
				questionType.append("不定项,");
			} else if (iproblemList.get(i).getQuestionType().getId().equals(5)) {
				questionType.append("简答,");
				mViewPagerFragments.add(ZtiAnswerFragment.newInstance(
						iproblemList.get(i), getProblem(i), true));
			}
		}
		fAdapter = new FragmentPagerAdt(this.getSupportFragmentManager(),
				zuo_vPager, mViewPagerFragments);
		zuo_vPager.setOnPageChangeListener(onPageChangeListener);
		spdialog.dismiss();
		// Runs the page-0 handling directly so the first page gets the same counter and last-page
		// notice as the others; with one question the notice shows at once.
		onPageChangeListener.onPageSelected(0);
		test_btnpagenum.setText("1/" + iproblemList.size());
		coMenu = new ContactPopMenu(this, iproblemList, questionType
				.toString());
	}

	public ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			test_btnpagenum.setText((position + 1) + "/" + iproblemList.size());
			// Going on to another question resumes a paused clock, as its button does.
			if (paused) {
				onClick(test_post);
			}
			// Warn when the page reached is the last question.
			if (position + 1 == iproblemList.size()) {
				BUG.ShowMessage(ZproblemActivity.this, "亲>_<,最后一题了！", Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};// ViewPager监听事件

	// 交卷前提示
	public void PostPapers() {
		int ZuotiNUM = 0;
		if (iproblemList != null) {
			ZuotiNUM = iproblemList.size();
		}
		int yizuonum = 0;
		spromlistAs = DemoApplication.getInstance().getsetProblem();
		// Answers stored before a load that built no questions are not this test's.
		if (spromlistAs != null && iproblemList != null) {
			yizuonum = spromlistAs.size();
		}
		System.out.println("===总题数===" + ZuotiNUM + "==已做==" + yizuonum);
		String title = "";
		String cancle = "", confirm = "";
		SweetAlertDialog.OnSweetClickListener canclListener = null;
		SweetAlertDialog.OnSweetClickListener confirmListener = null;
		// None answered lets the user leave without submitting (RESULT_OK and finish); some left
		// puts submit on the cancel button; all answered puts it on the confirm button. With 10
		// questions and 7 answers the title reports 3 unanswered.
		if (yizuonum == 0) {
			title = "您一道题都没有做哦！相信自己！";
			cancle = "下次再说";
			confirm = "继续做题";
			confirmListener = new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
				}
			};
			canclListener = new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
					setResult(RESULT_OK);
					finish();
				}
			};
		} else if (ZuotiNUM - yizuonum > 0) {
			cancle = "交卷";
			confirm = "继续做题";
			// The title carries HTML so the unanswered count is shown in colour.
			title = "您还有<font color=\"#f2a501\">" + (ZuotiNUM - yizuonum)
					+ "</font>题没做，是否交卷?";
			canclListener = new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
					PsotSHow();
				}
			};
			confirmListener = new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
				}
			};
		} else if (ZuotiNUM - yizuonum == 0) {
			title = "您做完所有试题，点击交卷?";
			confirm = "交卷";
			canclListener = new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
				}
			};
			confirmListener = new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
					PsotSHow();
				}
			};
		}
		EduolGetUtil.EduAlertDialog(this, title, cancle, confirm,
				canclListener, confirmListener).show();
	}

	/**
	 * 提交试卷
	 * */
	public void PsotSHow() {
		// Without a network the submission does nothing and shows no message.
		if (EduolGetUtil.isNetWorkConnected(ZproblemActivity.this)) {
			spdialog = new SpotsDialog(ZproblemActivity.this, "交卷中...");
			spdialog.show();
			// Stopping the clock freezes longtime, which is sent as the elapsed seconds.
			test_time.stop();
			EduolGetUtil.SavaUserPapger(ZproblemActivity.this, 2, filter
					.getInforprobm().getSubcourseId(), filter.getSubid(), 0,
					questionstr, longtime + "", true, spromlistAs,
					new IHandlerListener() {
						@Override
						public void OnRetryMsg(String mssage) {
							BUG.LOG("提交测试 paper===" + mssage, 3);
							if (mssage != null && !mssage.equals("")) {
								int status = EduolGetUtil.ReJsonStr(mssage);
								if (status == 1) {
									System.out.println("提交测试成功!");
									// After success the stored answers are removed and the result
									// screen receives the subcourse id, the raw reply and the
									// chapter id from the filter.
									DemoApplication.getInstance().pService
											.remove("SaveProblem");
									startActivity(new Intent(
											ZproblemActivity.this,
											IntelligenteActivity_.class)
											.putExtra("SubId",
													filter.getInforprobm()
															.getSubcourseId())
											.putExtra("Message", mssage)
											.putExtra("Charperid",
													filter.getSubid()));
									finish();
								} else if (status == 1001) {
									EduolGetUtil.Loaginload(
											ZproblemActivity.this,
											new OnRefreshView() {

												@Override
												public void RefreshView() {
													PsotSHow();
												}
											});

								}
							}
							// The dialog closes whatever the reply, including an empty one or an
							// unknown status.
							spdialog.dismiss();
						}
					});
		}
	}

	StringBuffer questionType = new StringBuffer();

	/**
	 * Finds the saved answer, if any, for the question at index i among the answers passed in;
	 * each fragment gets it at creation.
	 */
	public SaveProblem getProblem(int i) {
		return LookAnswerActivity.getProblem(savplm, iproblemList.get(i));
	}

	@Override
	protected void onDestroy() {
		// 下一次打开的界面不再弹出这一页的列表
		if (zuo_vPager == findViewById(R.id.zuo_groupsViewPager))
			coMenu = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's down event is consumed; it opens the submit prompt instead of
		// closing the screen, and any other key goes to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {// 如果按下的是返回键,不退出程序
			PostPapers();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
