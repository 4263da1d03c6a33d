/*
 * Lists a course's books of one material type in a pull-to-load list. BookList sends a request
 * through IMultimedia, keyed by the static course's id and the materiaProper extra, with this
 * activity as listener; with no course it shows the empty state instead. OnRetryMsg parses the
 * book list from the reply, caches it in the application and binds it to the list adapter. Status
 * 2000 shows the empty state, and 1001 hands over to EduolGetUtil.Loaginload with a callback that
 * reruns BookList. The retry button and a result with request code 9 also rerun BookList.
 */
package com.lornedex.eduol.activity.multimedia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.adt.MultimediaListAdt;
import com.lornedex.eduol.dao.IMultimedia;
import com.lornedex.eduol.dao.OnRefreshView;
import com.lornedex.eduol.dao.impl.MultimediaImpl;
import com.lornedex.eduol.entity.AppGuidMenu;
import com.lornedex.eduol.entity.Book;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.ui.LoadingHelper;
import com.lornedex.eduol.util.ui.WaterDropListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@EActivity(R.layout.eduol_multimedia)
@NoTitle
public class MultimediaAct extends Activity implements IHandlerListener {
	@ViewById(R.id.multimedia_back)
	View multimedia_back;
	@Extra("AppGuidMenu")
	AppGuidMenu appgchd;
	/**
	 * Relevant and idCourse are static, so every instance shares one value, which is replaced each
	 * time an instance's extras are injected.
	 */
	@Extra("Relevant")
	public static boolean Relevant;
	/**
	 * Defaults to 1 when no extra is given; it is sent as the materiaProper parameter and compared
	 * as a string against each book's type.
	 */
	@Extra("materiaProper")
	int materiaProper=1;
	@Extra("chaCourse")
	public static Course idCourse;
	WaterDropListView multimedia_waterdroplist;
	IMultimedia iMult = new MultimediaImpl();
	Map<String, Object> pMap = null;
	LoadingHelper lohelper;
	MultimediaListAdt myadt;
	List<Book> teList;
	HandlerBcd bcd;
	String actionkey;

	@AfterViews
	void init() {
		lohelper = new LoadingHelper(this, findViewById(R.id.load_view));
		lohelper.SetListener(new LoadingHelper.LoadingListener() {

			@Override
			public void OnRetryClick() {
				 BookList();
			}
		});
		// Looked up by hand after the views are bound; pull-to-refresh is off, and both listener
		// callbacks do nothing.
		multimedia_waterdroplist = (WaterDropListView) this.findViewById(R.id.multimedia_waterdroplist);
		multimedia_waterdroplist.setPullLoadEnable(true);
		multimedia_waterdroplist.setPullRefreshEnable(false);
		multimedia_waterdroplist.setPullLoadEnable(false);
		multimedia_waterdroplist.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {

			@Override
			public void onRefresh() {}
			
			@Override
			public void onLoadMore() {}
			
		});
		BookList();
	}
	
	@Click({ R.id.multimedia_back})
	void clicked(View v) {
		switch (v.getId()) {
		case R.id.multimedia_back:
			finish();
			break;
		default:
			break;
		}
	}

	public void BookList() {
		// A subject's books are always fetched. Without a subject no book is the subject's: the
		// list stays empty, shows the empty state, and the method returns without a request.
		teList = idCourse == null ? new ArrayList<Book>() : DemoApplication.getInstance().getBookList();
		// With no course the list is empty, so the loop adds nothing, bookst stays empty and the
		// empty state shows; with a course this branch is skipped.
		if(idCourse == null && teList != null){
			List<Book> bookst=new ArrayList<Book> ();
			for (Book bkm : teList) {
				if(bkm.getMateriaProper().equals(String.valueOf(materiaProper)) && idCourse.getId().equals(bkm.getSubcourseId())){
					bookst.add(bkm);
					myadt = new MultimediaListAdt(this, bookst);
					multimedia_waterdroplist.setAdapter(myadt);
					if (teList.size() > 10) {
						multimedia_waterdroplist.setPullLoadEnable(true);
					}
					lohelper.HideLoading(View.GONE);
				}
			}
			System.out.println("bookst.size()=="+bookst.size());
			if(bookst.size() == 0){
				lohelper.HideLoading(View.INVISIBLE);
				lohelper.ShowEmptyData("即将发布",appgchd);
			}
			return;
		}else {
			// The error view shows until a request is sent; without network it remains, and its
			// retry reruns BookList.
			lohelper.ShowError("");
		}
		actionkey = BcdStatic.EduGetAllBy;
		bcd = new HandlerBcd(actionkey, this);
		pMap = new HashMap<String, Object>();
		// Parameters are sent as strings; course id 12 and material type 1 send "12" and "1".
		pMap.put("subcourseId", "" + idCourse.getId());
		pMap.put("materiaProper", "" + materiaProper);
		if (EduolGetUtil.isNetWorkConnected(this)) {
			iMult.MultimediaMethods(bcd, pMap, actionkey,BcdStatic.EdugetBooks);
			lohelper.ShowLoading();
		}
	}

	@Override
	public void OnRetryMsg(String mssage) {
		System.out.println("==获取电子书列表===" + mssage);
		if (mssage != null && !mssage.equals("")) {
			int s = EduolGetUtil.ReJsonStr(mssage);
			if (s == 1) {
				// The book list is read from the reply's V field; a null result leaves the adapter
				// unchanged but still hides the loader.
				teList = iMult.ListBookDate(EduolGetUtil.ReJsonVstr(mssage,"V"), false);
				if(teList != null){
					// Cached in the application, which is where BookList's course branch reads its
					// list from.
					DemoApplication.getInstance().setBookList(teList);
					myadt = new MultimediaListAdt(this, teList);
					multimedia_waterdroplist.setAdapter(myadt);
					// More than 10 books enables pull-to-load; with 10 or fewer, the setting stays
					// as init left it.
					if (teList.size() > 10) {
						multimedia_waterdroplist.setPullLoadEnable(true);
					}
				}
				lohelper.HideLoading(View.GONE);
			}else if(s == 2000){
				// Statuses other than 1, 2000 and 1001 leave the view as it is.
				lohelper.ShowEmptyData("即将发布",appgchd);
			}else if (s == 1001) {
				EduolGetUtil.Loaginload(this,new OnRefreshView() {
					@Override
					public void RefreshView() {
						BookList();
					}
				});
			}
		}else{
			lohelper.ShowError("");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("电子书刷新========" + resultCode + "====" + requestCode);
		// Request code 9 reloads the list; super is still called for every result.
		if (requestCode == 9) {
			BookList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
