package com.lornedex.eduol.activity.social;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.adt.SearchListviewAdt;
import com.lornedex.eduol.adt.TViewPager;
import com.lornedex.eduol.dao.IQuestion;
import com.lornedex.eduol.dao.impl.QuestionImpl;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.entity.Teacher;
import com.lornedex.eduol.entity.Topic;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.img.RoundImageLoader;
import com.lornedex.eduol.util.message.BUG;
import com.lornedex.eduol.util.ui.ExpandableTextView;
import com.lornedex.eduol.util.ui.WaterDropListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one teacher's profile with two swipeable pages of FAQ topics: every question asked of this
 * teacher, and the current user's own questions. The user can also post a new question to the
 * teacher.
 */
@EActivity(R.layout.eduol_search)
@NoTitle
public class SearchActivity extends Activity implements IHandlerListener{
	@ViewById(R.id.search_name)  TextView search_name;
	@ViewById(R.id.ed_searc_back)  View ed_searc_back;
	@Extra("Teacher")  Teacher teacher;
	@ViewById(R.id.expand_img)  ImageView expand_img;
	ExpandableTextView   expand_text_view;
	@ViewById(R.id.ed_searc_allques)  TextView ed_searc_allques;
	@ViewById(R.id.ed_searc_myques)   TextView ed_searc_myques;
	@ViewById(R.id.ed_searc_tiwen)  TextView ed_searc_tiwen;
	@ViewById(R.id.ed_searc_ques)  EditText ed_searc_ques;
	ViewPager ed_searc_viewpager;
	private ArrayList<View> pages;
	private List<View> tabs = null;
	private int oldPosition = 0;
	View view,myview;
	WaterDropListView waterdrop_listview,mywaterdrop_listview;
	@Extra("chaCourse")  Course idCourse;
	SearchListviewAdt viewadt,myadt;               //listview的adt
	IQuestion iqQuestion=new QuestionImpl();
	HandlerBcd bcd;
	Map<String,Object>  pMap=null;
	String actionkey;
	List<Topic> topics,mytopics;
	String titelstr="";int index=1,myindex=1,pageSize=4;
	/** Counts the searches typed; a reply to the all-questions list counts only for the latest. */
	int searchno=0;
	List<Topic> topicsAll=new ArrayList<>();
	List<Topic> mytopicsAll=new ArrayList<>();
	/**
	 * The order matters here. Loadview creates bcd and pMap, which GetSocialLists uses. The text
	 * watcher is attached only after the first request has been sent.
	 */
	@AfterViews
	void init(){
		  WindowManager wm = (WindowManager) this
			        .getSystemService(Context.WINDOW_SERVICE);
		// Sizes the image from the screen. On a 1080x1920 display it becomes 360 wide and 320
		// high.
		expand_img.getLayoutParams().height=wm.getDefaultDisplay().getHeight()/6;
		expand_img.getLayoutParams().width=wm.getDefaultDisplay().getWidth()/3;
		expand_img.requestLayout();
		
		expand_text_view = (ExpandableTextView)this.findViewById(R.id.expand_text_view);
		ed_searc_viewpager = (ViewPager)findViewById(R.id.ed_searc_viewpager);
		ed_searc_ques.setFilters(new InputFilter[] { new InputFilter.LengthFilter (20)});//限制edittext输入在20个
		pages = new ArrayList<View>();
		tabs = new ArrayList<View>();
		oldPosition = 0;
		view=getLayoutInflater().inflate(R.layout.eduol_search_lsitview,null);
		myview=getLayoutInflater().inflate(R.layout.eduol_search_lsitview,null);
		waterdrop_listview=(WaterDropListView) view.findViewById(R.id.waterdrop_listview);
		mywaterdrop_listview=(WaterDropListView) myview.findViewById(R.id.waterdrop_listview);
		// Loading more stays off until a reply brings a full page of more than 3 topics.
		waterdrop_listview.setPullLoadEnable(false);
		waterdrop_listview.setPullRefreshEnable(false);
		mywaterdrop_listview.setPullLoadEnable(false);
		mywaterdrop_listview.setPullRefreshEnable(false);
		waterdrop_listview.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
			
			@Override
			public void onRefresh() {
				
			}
			
			@Override
			public void onLoadMore() {
				// Disabled before the request so the footer cannot fire twice. The reply handler
				// turns it back on when another full page came back.
				waterdrop_listview.setPullLoadEnable(false);				
				index=index+1;
				GetSocialLists();
				// The footer stops as soon as the request is sent. It does not wait for the reply
				// in OnRetryMsg.
				waterdrop_listview.stopLoadMore();
			}
		});
		mywaterdrop_listview.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
			
			@Override
			public void onRefresh() {
				
			}
			@Override
			public void onLoadMore() {
				mywaterdrop_listview.setPullLoadEnable(false);				
				myindex=myindex+1;
				GetMySocialLists();
				mywaterdrop_listview.stopLoadMore();
			}
		});
		pages.add(view);
		pages.add(myview);
		// Tabs line up with pages: index 0 is all questions, index 1 is my questions.
		// onPageSelected looks up tabs by page position, so both lists must keep the same length
		// and order.
		tabs.add(ed_searc_allques);
		tabs.add(ed_searc_myques);
		TViewPager adapter = new TViewPager(pages);
		ed_searc_viewpager.setAdapter(adapter);
		ed_searc_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				tabs.get(oldPosition).setBackgroundResource(R.color.lightskyblue);
				tabs.get(position).setBackgroundResource(R.color.ed_shais);
				oldPosition = position;
				
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		


		// Must run before GetSocialLists. If no teacher extra was passed, pMap stays null.
		Loadview();
		GetSocialLists();
		ed_searc_ques.addTextChangedListener(new textWatcherSear());
	
	}
	public void Loadview(){
		if (teacher!=null) {
			RoundImageLoader.getInstance(3, RoundImageLoader.Type.LIFO).loadImage(BcdStatic.URL_PAth+teacher.getAdImageUrl(), expand_img,true);
			search_name.setText(teacher.getFullName());
			expand_text_view.setText(Html.fromHtml("<big>"+teacher.getSummary()+"</big>"+"<br/>"+teacher.getAdWords()));
			if (teacher!=null) {	
				// Replies for the all-questions page come back to this activity's OnRetryMsg.
				actionkey=BcdStatic.EduGetAllBy;
				bcd=new HandlerBcd(actionkey,this);	
				pMap=new HashMap<String,Object>();
			}
		}
		
	}

	@Click({R.id.ed_searc_back,R.id.ed_searc_allques,R.id.ed_searc_myques,R.id.ed_searc_tiwen})
	void clicked(View v){
		if (v.getId()==R.id.ed_searc_back) {
			finish();
		}else if (v.getId()==R.id.ed_searc_allques) {
			ed_searc_viewpager.setCurrentItem(0);
		}else if (v.getId()==R.id.ed_searc_myques) {
			ed_searc_viewpager.setCurrentItem(1);
			// The my-questions page loads lazily, and only while its list is still empty.
			if (mytopicsAll.size()==0) {
				GetMySocialLists();
			}
		}else if (v.getId()==R.id.ed_searc_tiwen) {
			// Blank or whitespace-only input is rejected. The length check uses the trimmed text
			// that is posted, so spaces do not count toward the minimum of 5. The input filter
			// caps entry at 20.
			if (!ed_searc_ques.getText().toString().trim().equals("")) {
				if (ed_searc_ques.getText().toString().trim().length()<5) {
					BUG.ShowMessage(this, "不少于5个字！", 1);
				}else {
					// Stays disabled until the post reply arrives, so one question cannot be sent
					// twice. Every reply re-enables it, including failures.
					ed_searc_tiwen.setEnabled(false);
					EduolGetUtil.PostReleaseRelpy(this, "faq",
							DemoApplication.getInstance().getAccount().getDefaultCourse().getId(), idCourse.getId(), 
							ed_searc_ques.getText().toString().trim(),
							teacher.getUserId(), 0, new IHandlerListener() {
								
								@Override
								public void OnRetryMsg(String mssage) {
									System.out.println("发布问题===="+mssage);
									if (mssage != null && !mssage.equals("")) {
										int status = EduolGetUtil.ReJsonStr(mssage);
										if (status==1) {
											// GetOnRersh puts the new topic on top of the lists. Clearing
											// the text then fires the text watcher, which resets index to 1,
											// empties topicsAll and reloads the first page with its own
											// adapter.
											topics=iqQuestion.GetTopicList(EduolGetUtil.ReJsonVstr(mssage, "V"));
											GetOnRersh();
											ed_searc_ques.setText("");
										}
										
									}
									ed_searc_tiwen.setEnabled(true);
								}
							});
				}

			}else {
				BUG.ShowMessage(this, "不能为空！", 1);
			}
		}

	}
	/**
	 * Any touch while a view has focus hides the soft keyboard. The touch is still dispatched
	 * normally.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(getCurrentFocus()!=null) { 
			((InputMethodManager)getSystemService( android.content.Context.INPUT_METHOD_SERVICE )).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
		}
		return super.dispatchTouchEvent(ev); 
	} 
	/**
	 * pMap is shared with GetMySocialLists, so the ismy it puts is removed here. When offline,
	 * nothing is sent and the list is left unchanged.
	 */
	public void GetSocialLists(){
		pMap.remove("ismy");
		pMap.put("socialType", "faq");
		pMap.put("courseId",""+ DemoApplication.getInstance()
				.getAccount().getDefaultCourse().getId());
		pMap.put("askUserId",""+ teacher.getUserId());
		// pageIndex starts at 1, and each page holds 4 topics.
		pMap.put("pageIndex", ""+index);
		pMap.put("pageSize", ""+pageSize);	
		// An empty search removes the title key, so the filter from an earlier search does not
		// carry over.
		if (!titelstr.equals("")) {
			pMap.put("title", titelstr);
		} else {
			pMap.remove("title");
		}
		if (EduolGetUtil.isNetWorkConnected(this)) {
			// A reply is taken only while no later edit has started another search, so the late
			// reply of an earlier keystroke is not added to this search's rows.
			final int asked=searchno;
			bcd=new HandlerBcd(actionkey, new IHandlerListener() {
				@Override
				public void OnRetryMsg(String mssage) {
					if (asked==searchno) SearchActivity.this.OnRetryMsg(mssage);
				}
			});
			iqQuestion.QuestionMethods(bcd, pMap, actionkey,
					BcdStatic.EduGetUserSocialList);			
		}
	}
	public void GetMySocialLists(){
		String actikey=BcdStatic.EduGetAllropt;
		pMap.put("socialType", "faq");
		pMap.put("courseId",""+ DemoApplication.getInstance()
				.getAccount().getDefaultCourse().getId());
		pMap.put("askUserId",""+ DemoApplication.getInstance().getAccount().getId());
		pMap.put("pageIndex", ""+myindex);
		pMap.put("pageSize", ""+pageSize);	
		pMap.put("ismy", "true");
		// The all-questions page's search does not filter the user's own questions.
		pMap.remove("title");
		// Uses a separate handler, so these replies never reach the activity's OnRetryMsg.
		HandlerBcd  bcd=new HandlerBcd(actikey, new IHandlerListener() {
			
			@Override
			public void OnRetryMsg(String mssage) {
				System.out.println("==我问答  获取数据==="+mssage);
				if (mssage != null && !mssage.equals("")) {
				String rows=EduolGetUtil.ReJsonVstr(mssage, "rows");		
					// A "[]" rows value means there are no more pages.
					if(!rows.equals("[]")){
						mytopics=iqQuestion.GetTopicList(rows);
						// Only a full page of 4 enables loading the next page. A shorter page is
						// the last one.
						if (mytopics.size()>3) {
							mywaterdrop_listview.setPullLoadEnable(true);	
						}
						// The first page builds the adapter over mytopicsAll. Later pages append
						// to that same list and notify the adapter.
						if (mytopicsAll.size()==0) {
						    mytopicsAll.addAll(mytopics);
						    myadt=new SearchListviewAdt(SearchActivity.this, mytopicsAll);
						    mywaterdrop_listview.setAdapter(myadt);
						}else {
							mytopicsAll.addAll(mytopics);	
							myadt.notifyDataSetChanged();//更新
						}			
						}
				    else {
					   BUG.ShowMessage(SearchActivity.this, "没有更多了！", 1);
					   mywaterdrop_listview.setPullLoadEnable(false);
					}	
				}
			}
		});
		if (EduolGetUtil.isNetWorkConnected(this)) {
			iqQuestion.QuestionMethods(bcd, pMap, actikey,
					BcdStatic.EduGetUserSocialList);
		}
	}
	/**
	 * Puts the newly posted topic at the top of the all-questions list, and of the my-questions
	 * list once that has loaded (before that, its first load brings the topic with the user's
	 * earlier ones). topics must hold at least one element. The new topic moves the server's pages
	 * on by one, so a list whose loaded pages were all full drops its last item, which now heads
	 * the next page, for example 4 shown + 1 new = 5, then remove → 4. Load-more is enabled because
	 * the server now has rows beyond those pages.
	 */
	public void GetOnRersh(){
		topicsAll.add(0,topics.get(0));if (mytopicsAll.size()>0) mytopicsAll.add(0,topics.get(0));
		if (topicsAll.size()==index*pageSize+1) {
			topicsAll.remove(topicsAll.get(index*pageSize));
			waterdrop_listview.setPullLoadEnable(true);
		}if (mytopicsAll.size()==myindex*pageSize+1) {
			mytopicsAll.remove(mytopicsAll.get(myindex*pageSize));
			mywaterdrop_listview.setPullLoadEnable(true);
		}
		// An adapter is created here if no reply has created one yet.
		if (viewadt != null) {
			viewadt.notifyDataSetChanged();
		} else {
			viewadt = new SearchListviewAdt(SearchActivity.this, topicsAll);
			waterdrop_listview.setAdapter(viewadt);
		}if (myadt != null) {
			myadt.notifyDataSetChanged();
		} else {
			myadt = new SearchListviewAdt(SearchActivity.this, mytopicsAll);
			mywaterdrop_listview.setAdapter(myadt);
		}
	}
	/**
	 * Handles replies for all questions asked of this teacher. A null or empty reply is ignored.
	 */
	@Override
	public void OnRetryMsg(String mssage) {
		System.out.println("==老师问答  所有  获取数据==="+mssage);
		if (mssage != null && !mssage.equals("")) {
		String rows=EduolGetUtil.ReJsonVstr(mssage, "rows");		
			if(!rows.equals("[]")){
				topics=iqQuestion.GetTopicList(rows);
				if (topics.size()>3) {
					waterdrop_listview.setPullLoadEnable(true);			
				}
				if (topicsAll.size()==0) {
				    topicsAll.addAll(topics);
				    viewadt=new SearchListviewAdt(SearchActivity.this, topicsAll);
				    waterdrop_listview.setAdapter(viewadt);
				}else {
					topicsAll.addAll(topics);	
					viewadt.notifyDataSetChanged();//更新
				}			
				}
		    else {
			   BUG.ShowMessage(SearchActivity.this, "没有更多了！", 1);
			   waterdrop_listview.setPullLoadEnable(false);
			}
			
		}
		
	}
    /**
     * Every edit restarts the search from page 1, using the trimmed text as the title. topicsAll is
     * emptied in place, so its adapter shows no rows of the earlier search, and the next reply
     * takes the first-page branch and builds a new adapter.
     */
    class  textWatcherSear implements TextWatcher{

		@Override
		public void afterTextChanged(Editable editable) {
			System.out.println("afterTextChanged==="+editable.toString().trim());
			titelstr=editable.toString().trim();
			index=1;topicsAll.clear();searchno++;
			if (viewadt!=null) viewadt.notifyDataSetChanged();
			GetSocialLists();
		}

		@Override
		public void beforeTextChanged(CharSequence text, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before,
				int count) {
			
		}
    	
    }
}
