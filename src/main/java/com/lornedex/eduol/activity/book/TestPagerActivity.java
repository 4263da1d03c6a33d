/*
 * Lists the papers of one course, lets the user filter them by paper type, and decides for each
 * paper whether tapping it opens the test or calls EduolGetUtil.GetBug. init sets up the views and
 * calls testpagerLoading, which requests the papers for the course and materiaProper; OnRetryMsg
 * parses the reply and passes it to loadView. loadView inflates one row per paper into tp_listview
 * after its first child, and builds a question-ID Filter for each paper. It also sets the type
 * flags that fill the type grid and uses the purchase data held by DemoApplication to decide what
 * each row does on click. Grid clicks call onReshloadView to show only the rows of one type.
 */
package com.lornedex.eduol.activity.book;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.res.ColorRes;
import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.adt.ZtiGridBigAdapter;
import com.lornedex.eduol.dao.IProblem;
import com.lornedex.eduol.dao.OnRefreshView;
import com.lornedex.eduol.dao.impl.ProblemImpl;
import com.lornedex.eduol.entity.AppGuidMenu;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.entity.Filter;
import com.lornedex.eduol.entity.Paper;
import com.lornedex.eduol.entity.ScreeningState;
import com.lornedex.eduol.entity.User;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.TouchDark;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.message.BUG;
import com.lornedex.eduol.util.ui.CustomGridView;
import com.lornedex.eduol.util.ui.LoadingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@EActivity(R.layout.eduol_testpager)
@NoTitle
public class TestPagerActivity extends Activity implements IHandlerListener {
	/**
	 * Entries of the type grid; position 0 holds the "全部" entry with tid 0, followed by one entry
	 * for each paper type found.
	 */
	List<ScreeningState> iniImgs;
	@ViewById(R.id.paperseltype_view)
	View paperseltype_view;
	CustomGridView paper_gridimg;
	LinearLayout tp_listview;
	@ViewById(R.id.tp_back)
	View tp_back;
	@ViewById(R.id.tp_toptxt)
	TextView tp_toptxt;
	@ColorRes(R.color.eduol_forget_txt)
	public int edutxtcl;
	@ColorRes(R.color.white)
	public int whitetxtcl;
	/**
	 * Set in loadView when a paper of type 1, 2 or 3 appears; together with isln (type 4) they
	 * decide which grid entries are added.
	 */
	boolean ismn, isqz, isyt;// 是否存在模拟、全真、押题
	ZtiGridBigAdapter zig;
	@Extra("AppGuidMenu")
    AppGuidMenu appgchd;
	@Extra("materiaProper")
	int materiaProper=1;
	@Extra("chaCourse")
	Course idCourse; // 当前科目
	Map<String, Object> pMap = null;
	IProblem iproblem = new ProblemImpl();
	List<Paper> pagerlist;
	LoadingHelper lohelper;
	List<Filter> sFilters;
	User user;
	HandlerBcd bcd;
	boolean isln = false; // 是否有历年真题
	/**
	 * Reset for every paper in loadView. When true, the row opens TestInterfaceActivity_; when
	 * false, it calls EduolGetUtil.GetBug.
	 */
	boolean isbuy = false; // 是否可以继续布置下去
	String actionkey;
	@AfterViews
	 void init(){
		iniImgs = new ArrayList<ScreeningState>();
		tp_listview = (LinearLayout) findViewById(R.id.tp_listview);
		paper_gridimg = (CustomGridView) findViewById(R.id.paper_gridimg);
		lohelper = new LoadingHelper(this, findViewById(R.id.load_view));
		lohelper.SetListener(new LoadingHelper.LoadingListener() {
			@Override
			public void OnRetryClick() {
				testpagerLoading();
			}
		});
		// Any materiaProper other than 0 hides paperseltype_view, and the value 7 also changes the
		// title.
		if (materiaProper!=0) {
			paperseltype_view.setVisibility(View.GONE);
		}
		if (materiaProper==7) {
			tp_toptxt.setText("会计电算化");
		}
		testpagerLoading();
	}
	@Click({R.id.tp_back})
	 void clicked(View v) {
		switch (v.getId()) {
		case R.id.tp_back:
			finish();
			
			break;

		default:
			break;
		}
	}
	/**
	 * paperid 0 is the "全部" entry and shows every row but those loadView hid (tagged GONE).
	 * Paper i is expected at child i+1, so tp_listview must hold exactly one view before the
	 * first paper row.
	 */
	public void onReshloadView(List<Paper> pagerlist,int paperid) {
		if (pagerlist!=null) {
			for (int i = 0; i < pagerlist.size(); i++) {
				if (tp_listview.getChildAt(i+1).getTag() != null) {
					continue;
				}
				if (pagerlist.get(i).getPaper().getPaperTypeId() != paperid) {
					tp_listview.getChildAt(i+1).setVisibility(
							View.GONE);
				} else {
					tp_listview.getChildAt(i+1).setVisibility(
							View.VISIBLE);
				}
				// This check comes after the type test, so for tid 0 it overrides the GONE set for
				// a non-matching type.
				if (paperid == 0) {
					tp_listview.getChildAt(i+1).setVisibility(
							View.VISIBLE);
				}
				
			}
		}

	}
	/**
	 * 添加界面数据
	 */
	public void loadView(final List<Paper> pagerlist) {
		// Added first, which gives grid position 0 tid 0; onReshloadView treats tid 0 as show-all.
		iniImgs.add(new ScreeningState(0, " 全部 "));
		sFilters = new ArrayList<Filter>();
		user = DemoApplication.getInstance().getAccount();
		if (pagerlist!=null) {
			// Starts at 0 on each call and grows across papers. For example, a purchase value of 2
			// grants the first two matching type-3 papers and refuses the third.
			int tMaterianum = 0;  // 历年试题购买数量累加
			for (int i = 0; i < pagerlist.size(); i++) {
				RelativeLayout perview= (RelativeLayout) getLayoutInflater().	 
						inflate(R.layout.zuoti_persnal_item, null);
				perview.setBackgroundResource(R.drawable.text_pager);
				perview.setOnTouchListener(new TouchDark(R.color.zt_select_text));
				perview.findViewById(R.id.zuoti_perimg).setVisibility(View.GONE);
				TextView  zuoti_name=(TextView) perview.findViewById(R.id.zuoti_name);
				TextView  zuoti_context=(TextView) perview.findViewById(R.id.zuoti_context);
				TextView  zuoti_onlinebuy=(TextView) perview.findViewById(R.id.zuoti_onlinebuy);
				// 判断是在线购买还是在线测试
				if (materiaProper==1) {
					zuoti_onlinebuy.setBackgroundResource(R.drawable.online_purchase); 
				}else if (materiaProper==2) {
					zuoti_onlinebuy.setBackgroundResource(R.drawable.online_cci);
				}else if (materiaProper==3) {
					zuoti_onlinebuy.setBackgroundResource(R.drawable.online_yati);
				}
				perview.findViewById(R.id.zuoti_pers_bline).setVisibility(View.GONE);

				// Each row is [questionId, typeId]. The LinkedHashMap keeps the paper's order, and
				// a repeated question ID keeps its last type, while quesIdTypessize still counts
				// every row.
				Integer[][] questionIdTyps = pagerlist.get(i)
						.getQuestionIdTypes();
				
				perview.setPadding(0, 0, 0, 20);
				zuoti_context.setText(pagerlist.get(i).getPaper().getIntroduction());
				zuoti_name.setText(pagerlist.get(i).getPaper().getPaperName());
				Map<Integer, Integer> sleectmap = new LinkedHashMap<Integer, Integer>();
				Filter filter = new Filter();
				for (int j2 = 0; j2 < questionIdTyps.length; j2++) {
					Integer[] arr2 = questionIdTyps[j2];
					int tmid = arr2[0];
					int txid = arr2[1];
					sleectmap.put(tmid, txid);
				}
				filter.setSecrenmap(sleectmap);
				// subid comes from the list item's id, not from the inner Paper.
				filter.setSubid(pagerlist.get(i).getId());
				filter.setQuesIdTypessize(questionIdTyps.length);
				sFilters.add(filter);

				if (pagerlist.get(i).getPaper().getPaperTypeId()==1) {
					ismn = true;
				} else if (pagerlist.get(i).getPaper().getPaperTypeId()==2) {
					isqz = true;
				} else if (pagerlist.get(i).getPaper().getPaperTypeId()==3) {
					isyt = true;
				} else if (pagerlist.get(i).getPaper().getPaperTypeId()==4) {
					isln = true;
				}			
				isbuy = false; // 每张试卷单独判断是否已购
				// State 4 or paper type 4 grants the paper outright, with no purchase lookup.
				if (pagerlist.get(i).getPaper().getState().equals(4) || pagerlist.get(i).getPaper().getPaperTypeId().equals(4)) {
					isbuy = true;
				} else {
					zuoti_onlinebuy.setVisibility(View.VISIBLE);
					// Purchase data is looked up per course, and a null result leaves the paper
					// refused. Types other than 1 to 4 are never set to true inside the loop, so
					// they stay refused too.
					Map<String, Integer> maplistMap = DemoApplication.getInstance().getMateriaBuy(idCourse.getId());		
				 
				   if (maplistMap!=null) {
						for (Map.Entry<String, Integer> mapEntry : maplistMap.entrySet()) {
						 // For types 1 and 2, every entry overwrites isbuy, so the outcome is that
						 // of the last entry visited. A match means either string contains the
						 // other; for example, "1,2" and "2" match in either order.
						 if (pagerlist.get(i).getPaper().getPaperTypeId().equals(1)
								 || pagerlist.get(i).getPaper().getPaperTypeId().equals(2)) {
								if (pagerlist.get(i).getPaper().getMateriaProper().
										indexOf(mapEntry.getKey()) > -1  // 包含
										|| mapEntry.getKey().indexOf(
												pagerlist.get(i).getPaper()
														.getMateriaProper()) > -1) { // 被包含
									isbuy = true;
								} else {
								isbuy= false;
								}
							}else if (pagerlist.get(i).getPaper().getPaperTypeId()
									.equals(3)) {
								// For type 3, only entries that match by the same two-way
								// containment change isbuy; entries that don't match leave it as
								// it was.
								if (pagerlist.get(i).getPaper().getMateriaProper()
										.indexOf(mapEntry.getKey()) > -1
										|| mapEntry.getKey().indexOf(
												pagerlist.get(i).getPaper()
														.getMateriaProper()) > -1) {
								Integer cid=user.getDefaultCourse().getId();
								 // For these course IDs, a paper must also be in state 2 and
								 // within the purchased count. Refused rows are hidden and tagged,
								 // so the type filter keeps them hidden.
								 if (cid.equals(377)||cid.equals(22)||cid.equals(24)||cid.equals(519)) {
									// 指定课程：仅布置已购数量内且状态为2的试卷，其余隐藏
									if (mapEntry.getValue() > tMaterianum&& pagerlist.get(i).getPaper().getState().equals(2)){
										++tMaterianum;
										isbuy = true;
									}else {
										isbuy = false;
										perview.setVisibility(View.GONE);                                                      
										perview.setTag(View.GONE); // kept hidden by the type filter too
									}
								 }else{
									 // 其他课程：按已购数量布置
									if (mapEntry.getValue() > tMaterianum) {
										++tMaterianum;
										isbuy = true;	
									}else {
										isbuy = false;
									}
								 }
								}
							}
						}
					}else {
						isbuy = false;
					}
				}
				if (isbuy) {
					// Carries this row's Paper and Filter into TestInterfaceActivity_ when tapped.
					perview.setOnClickListener(new OnClikedChatper(pagerlist.get(i).getPaper(),filter));
					zuoti_onlinebuy.setVisibility(View.GONE);

				}else {
					zuoti_onlinebuy.setVisibility(View.VISIBLE);						
					perview.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							EduolGetUtil.GetBug(TestPagerActivity.this);
						}
					});
				}
				// Rows go after the child the layout already holds, which is why onReshloadView
				// maps paper i to child i+1.
				tp_listview.addView(perview);
			}
			// Grid entries follow a fixed order and appear only for the types present, so a grid
			// position is not a tid; the click handler reads the tid from the item itself.
			if (ismn) {
				iniImgs.add(new ScreeningState(1," 模拟 "));
			}
			if (isqz) {
				iniImgs.add(new ScreeningState(2, " 全真 "));
			}if (isyt) {
				iniImgs.add(new ScreeningState(3, " 押题 "));
			}
			if (isln) {
				iniImgs.add(new ScreeningState(4, " 历年 "));
			}

			zig = new ZtiGridBigAdapter(this, iniImgs);
			paper_gridimg.setAdapter(zig);
			paper_gridimg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ScreeningState state = (ScreeningState) zig.getItem(position);
					onReshloadView(pagerlist, state.getTid());
					zig.setSelectIndex(position);
					zig.notifyDataSetChanged();
				}
			});
			// Marks 全部 as selected at first; every row that is not tagged starts visible.
			zig.setSelectIndex(0);
		}
	}
	public void testpagerLoading(){
		lohelper.ShowError("");
		// Needs both a network connection and the chaCourse extra; otherwise the error view with
		// its retry button remains.
		if (EduolGetUtil.isNetWorkConnected(this)&&idCourse!=null) {
			actionkey = BcdStatic.EduGetPaperBy;
			bcd=new HandlerBcd(actionkey,this);
			pMap=new HashMap<String, Object>();
			pMap.put("subcourseId", "" + idCourse.getId());
			// Sent exactly as received, and also used by loadView to choose the badge.
			pMap.put("materiaProper", "" + materiaProper);
			iproblem.ProblemMethods(bcd, pMap, actionkey,
					BcdStatic.EduGetPaperByMeth);
			lohelper.ShowLoading();
		}
	}
	@Override
	public void OnRetryMsg(String mssage) {
		BUG.LOG("==获取试卷==="+mssage,3);
		if (mssage!=null&&!mssage.equals("")) {
			int s =  EduolGetUtil.ReJsonStr(mssage);
			// Status 1001 hands off to EduolGetUtil.Loaginload, with a callback that runs
			// testpagerLoading again.
			if(s==1001){
				EduolGetUtil.Loaginload(TestPagerActivity.this, new OnRefreshView() {
					
					@Override
					public void RefreshView() {
						testpagerLoading();
					}
				});
				
			}else if (s==1) {
				// Papers are read from the "papers" field. A missing or empty field, or an empty
				// list, shows the empty notice with the AppGuidMenu extra.
				String str = EduolGetUtil.ReJsonListstr(mssage, "papers");
				if (str!=null&&!"".equals(str)) {
					pagerlist=iproblem.ListProblemDate(str, false);
					if (pagerlist!=null&&pagerlist.size()!=0) {
						loadView(pagerlist);
						lohelper.HideLoading(View.GONE);
					}else {
						lohelper.ShowEmptyData("即将发布",appgchd);
					}
					
				}else {
					lohelper.ShowEmptyData("即将发布",appgchd);
				}
				
			}else {
				lohelper.ShowError("");
			}
		}else {
			lohelper.ShowError("");
		}	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 购买返回后重新布置试卷，标题之外的行先移除
		if (requestCode == 9) {
			// Keeps child 0, which the paper-row indexing depends on, and clears the grid entries
			// because loadView adds 全部 again.
			tp_listview.removeViews(1, tp_listview.getChildCount() - 1);
			iniImgs.clear();
			testpagerLoading();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	// 试卷列表Item点击事件
		public class OnClikedChatper implements android.view.View.OnClickListener {
			/**
			 * Captured per row when the listener is created in loadView.
			 */
			Paper paper;
			Filter filter;
			public OnClikedChatper(Paper paper,Filter filter) {
				this.paper=paper;
				this.filter=filter;
			}
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TestPagerActivity.this,TestInterfaceActivity_.class).
						  putExtra("Paper", paper).
						  putExtra("Filter", filter));
			}
	};
	
}
