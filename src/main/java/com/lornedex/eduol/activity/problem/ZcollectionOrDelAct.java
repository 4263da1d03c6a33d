/*
 * Shows questions fetched from the server by id as swipeable pages. It is used either to remove
 * questions from the user's collection or, when the mode extra is 2, to review wrong questions
 * with their last time and wrong count. onCreate reads the extras and calls LoadingView, whose
 * request returns through OnRetryMsg; that method parses the list and builds one page fragment per
 * question. iproblemList and mViewPagerFragments are kept index-aligned, and pagerid holds the
 * page the last tap or removal acted on. Leaving by the back button or back key goes through
 * PostWrongs, which in mode 2 reports the answers before the screen closes.
 */
package com.lornedex.eduol.activity.problem;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.fragment.ZtiAnswerFragment;
import com.lornedex.eduol.activity.fragment.ZtiJudgeFragment;
import com.lornedex.eduol.activity.fragment.ZtiMultipleFragment;
import com.lornedex.eduol.activity.fragment.ZtiSingleFragment;
import com.lornedex.eduol.adt.FragmentPagerAdt;
import com.lornedex.eduol.dao.IProblem;
import com.lornedex.eduol.dao.impl.ProblemImpl;
import com.lornedex.eduol.entity.QuestionLib;
import com.lornedex.eduol.entity.SaveProblem;
import com.lornedex.eduol.entity.WrongOrColltion;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.message.BUG;
import com.lornedex.eduol.util.pross.SpotsDialog;
import com.lornedex.eduol.util.ui.ContactPopMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ZcollectionOrDelAct extends FragmentActivity implements
		View.OnClickListener,IHandlerListener {

	TextView zuo_btnpagenum,zuo_parsing,zuo_collection,zuo_colltxt,test_wrongnum;
	ArrayList<View> iniImgs = new ArrayList<View>();
	/**
	 * Static and shared by every instance; onDestroy clears it only while it still refers to this
	 * instance's pager.
	 */
	public static ViewPager zuo_vPager;
	HandlerBcd bcd;
	String actionkey;
	SpotsDialog spdialog;
	/**
	 * Built in createViewPagerFragments, so it stays null until the question list has loaded; the
	 * page-number tap checks for that.
	 */
	public static ContactPopMenu coMenu;//弹窗
	Map<String,Object> pMap=null;
	IProblem iproblem= new ProblemImpl();
	/**
	 * Parsed question list; entry i belongs to fragment i of mViewPagerFragments and is paired by
	 * index with wrquList.
	 */
	List<QuestionLib> iproblemList;
	int subcourseId=0,PaperId=0;
	View zuoti_back,zuo_collectionView,test_Wrong;
	FragmentPagerAdt fAdapter;
	List<SaveProblem> savplm;
	/**
	 * Mode from the Litype extra: 0 marks every loaded question as collected, 2 switches to
	 * wrong-question review, and any value other than 0 copies wrong counts and times from
	 * wrquList.
	 */
	int  litype;
	String questionstr="";
	List<WrongOrColltion> wrquList;
	private List<Fragment> mViewPagerFragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		startTime=System.currentTimeMillis();
		Bundle bundle = this.getIntent().getExtras();
		questionstr=bundle.getString("Questionstr");
		litype=bundle.getInt("Litype");
		wrquList=(List<WrongOrColltion>)bundle.getSerializable("WrongOrColltion");
		subcourseId=bundle.getInt("SubId");
		PaperId=bundle.getInt("PaperId");
		// Set up the user interface.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.eduol_zuodome_groups);
		super.onCreate(bundle);

		zuo_btnpagenum = (TextView) findViewById(R.id.zuo_btnpagenum);// 题号
		zuo_parsing = (TextView) findViewById(R.id.zuo_parsing);// 查看解析
		zuoti_back = findViewById(R.id.zuoti_back);// 后退
		test_Wrong = findViewById(R.id.test_Wrong);
		test_wrongnum = (TextView) findViewById(R.id.test_wrongnum);
		zuo_vPager = (ViewPager) findViewById(R.id.zuo_groupsViewPager);
		
		zuo_collectionView = findViewById(R.id.zuo_collectionView);// 收藏或去除
		zuo_collection = (TextView) findViewById(R.id.zuo_collection);
		zuo_colltxt = (TextView) findViewById(R.id.zuo_colltxt);
		
		zuo_colltxt.setText("移除");
		zuo_collection.setBackgroundResource(R.drawable.icon_zt_delete);

		zuo_btnpagenum.setOnClickListener(this);
		zuo_parsing.setOnClickListener(this);
		zuo_collectionView.setOnClickListener(this);
		zuoti_back.setOnClickListener(this);
		// In mode 2 the wrong-count bar replaces the remove button, and the removal branch of
		// onClick also checks litype.
		if(litype==2){
			test_Wrong.setVisibility(View.VISIBLE);
			zuo_collectionView.setVisibility(View.GONE);// 收藏或去除
		}
		
		// Loading starts only after every view is bound, because the reply handler writes into the
		// pager and labels.
		LoadingView();
	}

	@Override
	public void onClick(View v) {
		// Read before the switch so every branch acts on the page visible at the tap.
		pagerid=zuo_vPager.getCurrentItem();//题号
		switch (v.getId()) {
		case R.id.zuoti_back://返回
			PostWrongs();
			break;
		case R.id.zuo_parsing:// 解析
			if(mViewPagerFragments==null||mViewPagerFragments.size()==0){
				break;// 离线或加载失败时没有题目页
			}
			// The first tap turns analysis on and the next turns it off; the label is only reset
			// when turning off.
			if(isSelect==false){
				isSelect = true;
			}else{
				zuo_parsing.setText("查看分析");
				isSelect = false;
			}
			// The fragment type is chosen by simple class name and given the new flag, so only the
			// current page changes; a fragment of any other class is left as it is.
			if(mViewPagerFragments.get(pagerid).getClass().getSimpleName().equals("ZtiSingleFragment")){
				ZtiSingleFragment zsFragment=(ZtiSingleFragment) mViewPagerFragments.get(pagerid);
				zsFragment.RefreshView(isSelect);
				
			}else if(mViewPagerFragments.get(pagerid).getClass().getSimpleName().equals("ZtiMultipleFragment")){
				ZtiMultipleFragment zsFragment=(ZtiMultipleFragment) mViewPagerFragments.get(pagerid);
				zsFragment.RefreshView(isSelect);
				
			}else if(mViewPagerFragments.get(pagerid).getClass().getSimpleName().equals("ZtiAnswerFragment")){
				ZtiAnswerFragment zsFragment=(ZtiAnswerFragment) mViewPagerFragments.get(pagerid);
				zsFragment.RefreshView(isSelect);
				
			}else if(mViewPagerFragments.get(pagerid).getClass().getSimpleName().equals("ZtiJudgeFragment")){
				ZtiJudgeFragment zsFragment=(ZtiJudgeFragment) mViewPagerFragments.get(pagerid);
				zsFragment.RefreshView(isSelect);
			}
			break;
		case R.id.zuo_collectionView:// 移除
			// Disabled until the server answers so repeated taps cannot send duplicate requests;
			// re-enabled first thing in the callback. The callback works on the page of this tap.
			if(litype!=2){
				if(iproblemList!=null&&iproblemList.size()!=0){
					zuo_collectionView.setEnabled(false);
					final int removed=pagerid;
					EduolGetUtil.Collection(ZcollectionOrDelAct.this, iproblemList.get(pagerid), subcourseId, PaperId, new IHandlerListener() {
						@Override
						public void OnRetryMsg(String mssage) {
							System.out.println("==点移除==="+mssage);
							zuo_collectionView.setEnabled(true);
							// A null or empty reply, a status other than 1, a parse error and a
							// state other than 0 all end in the same failure toast.
							if(mssage!=null&&!mssage.equals("")){
								int status=EduolGetUtil.ReJsonStr(mssage);
								if(status==1){
									try {
										JSONObject jsonobject=new JSONObject(EduolGetUtil.ReJsonVtr(mssage));
										// A state of 0 is taken as removed from the collection, so
										// the page is dropped.
										int state=jsonobject.getInt("state");
										pagerid=removed;
										
										iproblemList.get(pagerid).setCollectionState(state);
										if(state==0){
											VipRemove();
											BUG.ShowMessage(ZcollectionOrDelAct.this,"亲>_<,移除成功！", Toast.LENGTH_SHORT);
										}else{
											BUG.ShowMessage(ZcollectionOrDelAct.this,"亲>_<,移除失败！", Toast.LENGTH_SHORT);
										}
									} catch (Exception e) {
										e.printStackTrace();
										BUG.ShowMessage(ZcollectionOrDelAct.this,"亲>_<,移除失败！", Toast.LENGTH_SHORT);
									}
								}else{
									BUG.ShowMessage(ZcollectionOrDelAct.this,"亲>_<,移除失败！", Toast.LENGTH_SHORT);
								}
							}else{
								BUG.ShowMessage(ZcollectionOrDelAct.this,"亲>_<,移除失败！", Toast.LENGTH_SHORT);
							}
						}
					});		
				}
			}
			break;
		case R.id.zuo_btnpagenum:
			if(coMenu!=null){
				coMenu.showAsDropDown(v);
			}
			break;
		default:
			break;
		}
	}

	
	public void VipRemove(){
		// With more than one page the current question is dropped in place; removing the only
		// remaining one closes the screen instead of leaving an empty pager.
		if(mViewPagerFragments.size()!=1){
			zuo_vPager .removeView(mViewPagerFragments.get(pagerid).getView());
			// Fragment and question are removed at the same index to keep both lists aligned.
			mViewPagerFragments.remove(pagerid);
			iproblemList.remove(pagerid);
			fAdapter .notifyDataSetChanged();
			// If the removed page was the last, step back one: with 3 pages and pagerid 2 the list
			// drops to 2 and pagerid becomes 1; otherwise the next question moves into the same
			// index.
			if(pagerid+1>iproblemList.size()){
				pagerid--;	
			}
			zuo_vPager.setCurrentItem(pagerid);
			// Called directly because the pager does not report a selection when the index stays
			// the same, and the counter must still show the new total.
			onPageChangeListener.onPageSelected(pagerid);
		}else{
			finish();
		}
	}
	/**
	 * 初始试题
	 */
	public void LoadingView() {
		spdialog = new SpotsDialog(ZcollectionOrDelAct.this, "正在出题...");
		System.out.println("<<<questionstr>>>>"+questionstr);
		actionkey = BcdStatic.EduGetAllBy;
		// This activity is the listener, so the reply arrives in OnRetryMsg.
		bcd = new HandlerBcd(actionkey, ZcollectionOrDelAct.this);
		pMap = new HashMap<String, Object>();
		pMap.put("questionIds", questionstr);
		// Without a network nothing is requested and no pages are built, which is why the analysis
		// tap checks for fragments.
		if (EduolGetUtil.isNetWorkConnected(ZcollectionOrDelAct.this)) {
			iproblem.ProblemMethods(bcd, pMap, actionkey,BcdStatic.EduGetQuestionMeth);
			spdialog.show();
		}
	}

	@Override
	public void OnRetryMsg(String mssage) {
		System.out.println("==收藏   获取题目==="+litype+"==错题  =="+mssage);
		// Only a null or empty reply closes the screen; a status other than 1 or an unparsable
		// list leaves it open with no pages.
		if(mssage!=null&&!mssage.equals("")){
			int status=EduolGetUtil.ReJsonStr(mssage);
			if(status==1){
				iproblemList=iproblem.ListQuestionLibDate(mssage, true);
				if(iproblemList!=null){
					createViewPagerFragments();
				}
			}
		}else{
			BUG.ShowMessage(this, "亲>_<,加载失败！", Toast.LENGTH_SHORT);
			finish();
		}
		spdialog.cancel();
	}

	/**
	 * Analysis flag shared by all pages; toggled in onClick and passed only to the current
	 * fragment.
	 */
	boolean isSelect=false;

	/**
	 * One comma-terminated label per built page, in page order, for the page-number menu.
	 */
	StringBuffer questionType=new StringBuffer();

	/**
	 * 试题填充
	 */
	private void createViewPagerFragments() {
		DemoApplication.getInstance().pService.remove("SaveProblem");//移除保存的Problem
		mViewPagerFragments = new ArrayList<Fragment>();
		
		for (int i = 0; i < iproblemList.size(); i++) {
			if(litype==0){
				iproblemList.get(i).setCollectionState(1);//收藏状态
			}else{
				// Questions are paired with wrquList by position, not looked up; counts and time
				// are copied only when the ids at the same index match.
				if(iproblemList.get(i)!=null&&wrquList.get(i)!=null){
					// A question without an id stops the loop, so neither it nor any later
					// question gets a page.
					if(iproblemList.get(i).getId()==null)break;
					if(iproblemList.get(i).getId().equals(wrquList.get(i).getQuestionLibId())){
						iproblemList.get(i).setDidWrongCount(wrquList.get(i).getDidWrongCount());
						iproblemList.get(i).setWrongTime(wrquList.get(i).getWrongTime());//时间
					}
				}
			}
			// Type ids 1 to 5 give single, multiple, judge, indefinite (shown with the multiple
			// fragment) and short-answer pages; any other id adds no page.
			if(iproblemList.get(i).getQuestionType().getId().equals(1)){// 单选题
				mViewPagerFragments.add(ZtiSingleFragment.newInstance(	iproblemList.get(i), getProblem(i), false));
				questionType.append("单选,");
			}else if(iproblemList.get(i).getQuestionType().getId().equals(2)){ //多选题
				questionType.append("多选,");
				mViewPagerFragments.add(ZtiMultipleFragment.newInstance(	iproblemList.get(i), getProblem(i), false));
			}else if(iproblemList.get(i).getQuestionType().getId().equals(3)){//判断题
				mViewPagerFragments.add(ZtiJudgeFragment.newInstance(iproblemList.get(i),getProblem(i), false));
				questionType.append("判断,");
			}else if(iproblemList.get(i).getQuestionType().getId().equals(4)){//不定项
				mViewPagerFragments.add(ZtiMultipleFragment.newInstance(	iproblemList.get(i), getProblem(i), false));
				questionType.append("不定项,");
				
			}else if(iproblemList.get(i).getQuestionType().getId().equals(5)){//简答题
				questionType.append("简答,");
				mViewPagerFragments.add(ZtiAnswerFragment.newInstance(	iproblemList.get(i), getProblem(i), false));
			}
		}

		fAdapter=new FragmentPagerAdt(getSupportFragmentManager(),zuo_vPager,mViewPagerFragments);
		zuo_vPager.setOnPageChangeListener(onPageChangeListener);
		// Keeps two pages on either side of the current one alive.
		zuo_vPager.setOffscreenPageLimit(2);
		
		zuo_vPager.setCurrentItem(0);
		zuo_btnpagenum.setText("1/" + iproblemList.size());
		// setCurrentItem(0) on a new pager reports no selection, so in mode 2 the first page's
		// wrong info is filled by calling the listener directly.
		if(litype==2){
			onPageChangeListener.onPageSelected(pagerid);
		}
		coMenu=new ContactPopMenu(ZcollectionOrDelAct.this,iproblemList,questionType.toString());
	}

	public void PostWrongs(){
		// Only mode 2 reports anything; other modes close at once.
		if(litype==2){
			List<SaveProblem> sizesetProblem = DemoApplication.getInstance()
					.getsetProblem();// 获取答过得对象
			if(sizesetProblem!=null){
				String didstr="";
				String answerCorrectSet="";
				// Builds two parallel strings: ids 11 and 12 answered 1 and 0 give "11,12" and
				// "1|0" once the trailing separator is cut.
				for (SaveProblem savep:sizesetProblem) {
					didstr+=savep.getDidQuestionId()+",";
					answerCorrectSet+=savep.getAnswerCorrect()+"|";
				}
				didstr=didstr.substring(0, didstr.lastIndexOf(","));
				answerCorrectSet=answerCorrectSet.substring(0,answerCorrectSet.lastIndexOf("|"));
				// The screen closes only when the server replies with status 1, and the saved
				// answers are cleared then; any other reply leaves it open.
				EduolGetUtil.RemoveGroup(this, didstr, answerCorrectSet, new IHandlerListener() {
					@Override
					public void OnRetryMsg(String mssage) {
						if(mssage!=null&&!mssage.equals("")){
							int status=EduolGetUtil.ReJsonStr(mssage);
							if(status==1){
								System.out.println("移除错题》》》》"+mssage);
								finish();
								DemoApplication.getInstance().Clearn("SaveProblem");
							}
						}
					}
				});	
			}else{
				finish();
			}
		}else{
			finish();
		}
	}

	/**
	 * 事件绑定
	 */
	int pagerid=0;
	/**
	 * The counter uses the fragment count, so position 0 of 5 reads 1/5; in mode 2 the bar shows
	 * that question's last wrong time and wrong count, the count in large red text.
	 */
	public ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			zuo_btnpagenum.setText((position+1) + "/" + mViewPagerFragments.size());
			if(iproblemList!=null&&iproblemList.size()!=0&&litype==2){
				test_wrongnum.setText(Html
						.fromHtml("上次做题时间:  "+EduolGetUtil.TimeFormat(iproblemList.get(position).getWrongTime()
								)+"  , 做错<big><big><font color=\"#CD5C5C\" >"
								+ iproblemList.get(position).getDidWrongCount() + "</font></big></big>次(答对自动移除)"));
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	};

	/**
	 * All three hooks are empty, so an instance does nothing unless a subclass overrides them.
	 */
	public static class OnExtraPageChangeListener {
		public void onExtraPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onExtraPageSelected(int position) {
		}

		public void onExtraPageScrollStateChanged(int state) {
		}
	}

	long startTime=0;

	@Override
	protected void onDestroy() {
		// 关闭后其它界面不再翻这一页，下一次打开的界面也不再弹出这一页的列表
		if (zuo_vPager == findViewById(R.id.zuo_groupsViewPager)) {
			zuo_vPager = null;
			coMenu = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 点击返回键
		// Returning true consumes the back key; whether the screen closes is left to PostWrongs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			PostWrongs();   //提交错题得数据
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 找出答案
	 */
	public SaveProblem getProblem(int i) {
		// Returns the saved answer whose question id matches question i, after registering a new
		// SaveProblem with the application that carries that question's chapter id and score;
		// returns null when savplm is null or nothing matches.
		SaveProblem Problem = null;
		if (savplm!= null) {
			for (SaveProblem saplm : savplm) {
				if(saplm.getDidQuestionId().equals(iproblemList.get(i).getId())){
					Problem=saplm;
					DemoApplication.getInstance().setProblem(new SaveProblem(iproblemList.get(i).getChapterId(), Problem.getDidQuestionId(), 
							Problem.getDidAnswer(), 		
							Problem.getAnswerCorrect(), 
							iproblemList.get(i).getScore()));
					return Problem;
				}
			}
		}
		return Problem;
	}
	
	
}
