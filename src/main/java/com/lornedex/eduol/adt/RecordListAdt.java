/*
 * A list adapter that shows one of two row kinds: done records from reports, or courses from
 * coureslist with their collected or wrong question counts. A non-null reports always takes
 * precedence. Tapping a record's redo label runs RecoListQlib, which fetches that record's
 * questions and opens the test or problem screen. Tapping a course row fetches its collected or
 * wrong questions, sorts them by type and opens the review screen. Both paths share spdialog, show
 * it before the request, and return results to the host activity with request code 1 or 2.
 */
package com.lornedex.eduol.adt;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.book.CollectionOrDelActivity;
import com.lornedex.eduol.activity.book.TestInterfaceActivity_;
import com.lornedex.eduol.activity.problem.ZcollectionOrDelAct;
import com.lornedex.eduol.activity.problem.ZproblemActivity;
import com.lornedex.eduol.dao.IProblem;
import com.lornedex.eduol.dao.impl.ProblemImpl;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.entity.Filter;
import com.lornedex.eduol.entity.Inforproblem;
import com.lornedex.eduol.entity.RecordGet;
import com.lornedex.eduol.entity.Report;
import com.lornedex.eduol.entity.WrongOrColltion;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.TouchDark;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.message.BUG;
import com.lornedex.eduol.util.pross.SpotsDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordListAdt extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity mcontext;
	/**
	 * When non-null, rows are records and coureslist is ignored.
	 */
	List<Report> reports;
	/**
	 * Read only when reports is null.
	 */
	List<Course> coureslist;
	/**
	 * Used by RecoListQlib; the course click path builds its own ProblemImpl instead.
	 */
	IProblem iproblem=new ProblemImpl();
	/**
	 * Progress dialog shared by both click paths. Each click replaces it with a new one, so a
	 * reply dismisses whichever dialog was shown last.
	 */
	SpotsDialog spdialog;
	/**
	 * Holds the record parsed by the most recent redo reply.
	 */
	RecordGet recod;

	public RecordListAdt(Activity context,
			List<Report> reports,List<Course>coureslist) {
		this.mcontext = context;
		this.inflater = LayoutInflater.from(context);// 得到一个inflater
		this.reports = reports;
		this.coureslist=coureslist;
	}

	@Override
	public int getCount() {
		// Counts reports when they are present, otherwise the courses, matching the choice made in
		// getItem and getView.
		return reports==null?coureslist.size(): reports.size();
	}

	@Override
	public Object getItem(int position) {
		return reports==null?coureslist.get(position):reports.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Inflation and view lookup happen only when no recycled row is supplied; the holder rides
		// on the view's tag for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.eduol_record,
					parent, false);
			holder.recod_name=(TextView)convertView.findViewById(R.id.recod_name);
			holder.recod_time=(TextView)convertView.findViewById(R.id.recod_time);
			holder.recod_redo=(TextView)convertView.findViewById(R.id.recod_redo);
			holder.recod_btmview=convertView.findViewById(R.id.recod_btmview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(reports!=null){
		 // The number is position + 1, so the first record reads "1、" followed by its title.
		 holder.recod_name.setText((position+1)+"、"+ reports.get(position).getReportTitle());
		 holder.recod_time.setText("【"+(EduolGetUtil.TimeFormat(reports.get(position).getRecordTime()))+"】");
		 // Listeners are reset on every bind, so a recycled row always acts on the report now
		 // shown in it.
		 holder.recod_redo.setOnTouchListener(new TouchDark(R.color.eduol_bgcolor));
		 holder.recod_redo.setOnClickListener(new Recod_redoClick(reports.get(position)));
		}else{
			if(coureslist!=null){
				holder.recod_name.setText((position+1)+"、"+coureslist.get(position).getName());
				// The collected count wins when present; otherwise the wrong count is shown, for
				// example "【3道】".
				if(coureslist.get(position).getCollectNum()!=null){
				 holder.recod_time.setText("【"+coureslist.get(position).getCollectNum()+"道】");
				}else{
				 holder.recod_time.setText("【"+coureslist.get(position).getWrongNum()+"道】");
				}
				 // Course rows have no redo action, and the count is right-aligned in its place.
				 holder.recod_redo.setVisibility(View.GONE);
				 holder.recod_time.setGravity(Gravity.RIGHT);
				// Tapping the whole row loads this course's question list through Colltionlist.
				convertView.setOnClickListener(new Colltionlist(coureslist.get(position)));
			}
		}
		
		return convertView;
	}

	public class ViewHolder {
		 TextView recod_name;
		 TextView recod_redo;
		 TextView recod_time;
		 View recod_btmview;
	}
	/**
	 * Binds one report to its redo label and passes the report's done-record id to RecoListQlib.
	 */
	class Recod_redoClick implements View.OnClickListener {
		Report report;
		public Recod_redoClick(Report report){
			this.report=report;
		}
		@Override
		public void onClick(View v) {
			RecoListQlib(report.getDidRecordId());
		}
	  }
	/**
	 * The list fetched by the most recent course tap, sorted and handed to the review screen.
	 */
	List<WrongOrColltion> wrquList;
	/**
	 * Fetches a done record by its id and reopens its questions. It opens the test screen when
	 * doTypeId is 3 and the problem screen otherwise. The dialog is dismissed whenever a reply
	 * arrives, even an empty one, and at once when offline, where no request is sent.
	 */
	public void RecoListQlib( int didrecid) {
		// The dialog is shown before the request, so every path below must dismiss it.
		spdialog=new SpotsDialog(mcontext,"正在出题...");
		spdialog.show();
				String actionkey = BcdStatic.EduGetAllBy;
				HandlerBcd bcd = new HandlerBcd(actionkey,
						new IHandlerListener() {

							@Override
							public void OnRetryMsg(String mssage) {
								// A null or empty reply skips the parsing and goes straight to the
								// dismiss.
								if(mssage!=null&&!mssage.equals("")){
									String questionstr="";
								// Only status 1 is handled; any other status just closes the
								// dialog.
								int s = EduolGetUtil.ReJsonStr(mssage);
								System.out.println("重做====》》"+mssage);
							    if (s == 1) {
								 // Parses the reply's payload into a record whose questionIdTypes
								 // array drives the loop below.
								 recod=iproblem.RecordGetpot(EduolGetUtil.ReJsonVtr(mssage));
								 Integer questionIdTypes[][]=recod.getQuestionIdTypes();
								   Map<Integer,Integer> tidanMap=new HashMap<Integer,Integer>();
								   Map<Integer,Integer> tiduoMap=new HashMap<Integer,Integer>();
								   Map<Integer,Integer> tipanMap=new HashMap<Integer,Integer>();
								   Map<Integer,Integer> tibuMap=new HashMap<Integer,Integer>();
								   Map<Integer,Integer> tijianeMap=new HashMap<Integer,Integer>();
								   Filter filter=new Filter();
								   // Each row of questionIdTypes is [question id, type id]. Every id is
								   // appended to questionstr with a trailing comma. Type ids 1 to
								   // 5 put the row into one map keyed by question id, so a
								   // repeated id keeps one entry. Any other type id reaches no map
								   // but stays in questionstr. Example: {7,1},{9,3} gives "7,9,",
								   // tidanMap {7=1} and tipanMap {9=3}.
								   for (int j = 0; j < questionIdTypes.length; j++) {
									 Integer idType[]=questionIdTypes[j];
									 Integer tmid=idType[0];
									 Integer txid=idType[1];
									 questionstr+=questionIdTypes[j][0]+",";
									 if(txid==1){
										 tidanMap.put(tmid, txid);
									 }else if(txid==2){
										 tiduoMap.put(tmid, txid);
									 }else if(txid==3){
										 tipanMap.put(tmid, txid);
									 }else if(txid==4){
										 tibuMap.put(tmid, txid);
									 }else if(txid==5){
										 tijianeMap.put(tmid, txid);
									}
								  }
								   filter.setTidanMap(tidanMap);
								   filter.setTiduoMap(tiduoMap);
								   filter.setTipanMap(tipanMap);
								   filter.setTibuMap(tibuMap);
								   filter.setTijianeMap(tijianeMap);
								   // The chapter is optional, so subid is set only when the record
								   // has one.
								   if(recod.getChapter()!=null){
								    filter.setSubid(recod.getChapter().getId());
								   }
								   filter.setInforprobm(new Inforproblem(recod.getSubcourse().getId()));
								   // Only doTypeId 3 goes to the test screen, with the paper and
								   // filter. Every other value goes to the problem screen, with
								   // the filter under "SelectMap" and the id string.
								   if(recod.getDoTypeId()==3){
								        Intent initIntent = new Intent(mcontext, TestInterfaceActivity_.class);
								        initIntent.putExtra("Paper", recod.getPaper());
								        initIntent.putExtra("Filter", filter);
								        mcontext.startActivityForResult(initIntent, 1);
								   }else{
									   Intent initIntent = new Intent(mcontext, ZproblemActivity.class);
										initIntent.putExtra("SelectMap", filter);
										initIntent.putExtra("Questionstr", questionstr);
										mcontext.startActivityForResult(initIntent, 1);
								   }
							    }
							}
								// Runs for every reply, whether it was handled or not.
								spdialog.dismiss();
							}

						});
				Map<String, Object> pMap = new HashMap<String, Object>();
				// The id is sent as a decimal string.
				pMap.put("didRecordId", didrecid+"");
				if (EduolGetUtil.isNetWorkConnected(mcontext))
					iproblem.ProblemMethods(bcd, pMap, actionkey,
							BcdStatic.EdugGetRedoQuestion);
				else
					spdialog.dismiss();
	      }
	//错题，收藏
		public  class Colltionlist implements View.OnClickListener {
			/**
			 * The course whose collected or wrong questions this row opens.
			 */
			Course course;
			public Colltionlist(Course course){
				this.course=course;
			}
			@Override
			public void onClick(View v) {
				spdialog=new SpotsDialog(mcontext,"正在出题...");
				spdialog.show();
						// This local ProblemImpl shadows the adapter's field inside this click.
						IProblem iproblem=new ProblemImpl();
						String actionkey = BcdStatic.EduGetAllBy;
						HandlerBcd bcd = new HandlerBcd(actionkey,
								new IHandlerListener() {

									@Override
									public void OnRetryMsg(String mssage) {
										String qustr = "";
										if (mssage != null
												&& !mssage.equals("")) {
											int s = EduolGetUtil.ReJsonStr(mssage);
											if (s == 1) {
												// The question list is read from the reply's "V"
												// entry.
												wrquList = iproblem
														.WrongOrColltionlist(EduolGetUtil.ReJsonVstr(
																mssage, "V"), false);
												// Sorts by question type id in ascending order.
												// Collections.sort is stable, so questions of the
												// same type keep the order the server gave.
												Collections.sort(wrquList,
														new Comparator<WrongOrColltion>() {
															@Override
															public int compare(
																	WrongOrColltion lhs,
																	WrongOrColltion rhs) {
																return lhs
																		.getQuestionTypeId()
																		.compareTo(
																				rhs.getQuestionTypeId());
															}
														});
												System.out.println("查询===错题  收藏===="+wrquList.size()+">>>错题>>>"+mssage);
												// Joins the sorted ids with trailing commas, so ids
												// 5 then 8 give "5,8,".
												for (int j = 0; j < wrquList.size(); j++) {
													qustr += wrquList.get(j).getQuestionLibId()
															+ ",";
												}
												Intent initIntent = new Intent(
														mcontext,
														ZcollectionOrDelAct.class);
												initIntent.putExtra("Questionstr", qustr);
												initIntent.putExtra("SubId", course.getPid());
												// PaperId is added only for a course without a
												// level. This differs from the request below, which
												// also sends paperId for any level other than 4.
												if (course.getLevel()==null) {
													initIntent.putExtra("PaperId", course.getId());
												}

												// The cast needs wrquList to be an ArrayList at
												// runtime, or it throws ClassCastException.
												initIntent
														.putParcelableArrayListExtra(
																"WrongOrColltion",
																(ArrayList<? extends Parcelable>) wrquList);
												initIntent.putExtra("Litype",
														CollectionOrDelActivity.litype);

												// Request code 2 tells this result apart from code
												// 1, which the redo path uses.
												mcontext.startActivityForResult(initIntent, 2);

											}
										} else {
											// 提示
											BUG.ShowMessage(mcontext,
													"访问失败！", 0);
										}
										// Dismisses only a dialog that is still showing, for both
										// a handled and a failed reply.
										if(spdialog.isShowing())
										 spdialog.dismiss();
									}

								});
						Map<String, Object> pMap = new HashMap<String, Object>();
						// courseId comes from the account's default course, and subcourseId comes
						// from the course's parent id.
						pMap.put("courseId", DemoApplication.getInstance().getAccount().getDefaultCourse().getId()
								+ "");
						pMap.put("subcourseId", course.getPid()
								+ "");
						// A missing level sends paperId; level 4 sends chapterId; any other level
						// sends paperId. For example, level 4 with id 12 sends chapterId "12".
						if (course.getLevel()==null) {
							 pMap.put("paperId", course.getId()+ "");
						}else{
							if(course.getLevel().equals(4)){
							 pMap.put("chapterId", course.getId()+ "");
							}else{
							 pMap.put("paperId", course.getId()+ "");
							}
						}
						// The static CollectionOrDelActivity.litype chooses the endpoint and is
						// also passed on as Litype. Offline no request is sent, so the dialog
						// is dismissed at once.
						if (EduolGetUtil.isNetWorkConnected(mcontext)) {
							if (CollectionOrDelActivity.litype == 0)
								iproblem.ProblemMethods(bcd, pMap, actionkey,
										BcdStatic.EdugetUserCollections);// 收藏
							else 
		 						iproblem.ProblemMethods(bcd, pMap, actionkey,
										BcdStatic.EduGetWrongReviews);// 错题
						} else
							spdialog.dismiss();
			}
		}
}
