/*
 * Shows question groups as rows, each a title over a grid of question numbers, and turns a tap on
 * a number into a page jump in whichever question screen is open. Each row's view is built once,
 * with its own grid adapter over that group's questions and the saved answers. It is then kept in
 * lmap by position and handed back on later calls instead of any recycled view. A grid tap reads
 * the tapped cell's number, turns it into a zero-based page index, moves every open screen's
 * static pager there and closes that screen's menu.
 */
package com.lornedex.eduol.adt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.problem.LookAnswerActivity;
import com.lornedex.eduol.activity.problem.TheTestActivity;
import com.lornedex.eduol.activity.problem.ZcollectionOrDelAct;
import com.lornedex.eduol.activity.problem.ZgroupsActivity;
import com.lornedex.eduol.activity.problem.ZproblemActivity;
import com.lornedex.eduol.entity.QuestionLib;
import com.lornedex.eduol.entity.Report;
import com.lornedex.eduol.entity.SaveProblem;
import com.lornedex.eduol.util.ui.CustomGridView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ConwdateListAdt extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Holds one built row per position for the adapter's whole life, so the title and grid adapter
	 * of a position are fixed when it is first built; a change to group or childArray at a
	 * position already shown takes effect only if this map is cleared.
	 */
	HashMap<Integer, View> lmap = new LinkedHashMap<Integer, View>();
	LayoutInflater mInflater;
	Activity context;
	public List<String> group;
	List<List<QuestionLib>> childArray;
	List<SaveProblem> savplm;

	/**
	 * The three lists are kept by reference; group decides the row count, and childArray must hold
	 * an entry at every index that group has.
	 */
	public ConwdateListAdt(Activity context, List<String> groups,
						   List<List<QuestionLib>> arrays,
						   List<SaveProblem> savplm) {
		super();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.group = groups;
		this.childArray = arrays;
		this.savplm = savplm;
	}

	@Override
	public int getCount() {
		return group.size();
	}

	@Override
	public Object getItem(int position) {
		return group.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (lmap.get(position) == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.channel_expandablelistview,
					parent, false);
			holder.textView = (TextView) convertView
					.findViewById(R.id.channel_group_name);
			holder.gridView = (CustomGridView) convertView
					.findViewById(R.id.channel_item_child_gridView);
			SavaPolmGridBigAdapter gridAdapter = new SavaPolmGridBigAdapter(
					context, childArray.get(position), savplm,
					SavaPolmGridBigAdapter.firstNumber(childArray, position));
			holder.gridView.setAdapter(gridAdapter);
			holder.textView.setText(getItem(position).toString());
			convertView.setTag(holder);
			lmap.put(position, convertView);// 将当前item的流水号与View存入Map中,以后列表翻回到该位置时,就不会重画了
		} else {
			convertView = lmap.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every call, replacing the listener on a reused row; the inner position parameter
		// is the grid cell's index and hides the row position.
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (view instanceof TextView) {
					TextView tv = (TextView) view;
					// The cell text must be a plain integer, with optional spaces around it, or
					// valueOf throws; a cell showing "12" moves the pager to index 11.
					Integer currentid = Integer
							.valueOf(tv.getText().toString().trim()) - 1;
					// Each check is independent, so every screen whose static pager is non-null is
					// moved and has its menu dismissed, not only the first one found.
					if (ZgroupsActivity.zuo_vPager != null) {
						ZgroupsActivity.zuo_vPager.setCurrentItem(currentid);
						ZgroupsActivity.coMenu.dismiss();
					}
					if (TheTestActivity.zuo_vPager != null) {
						TheTestActivity.zuo_vPager.setCurrentItem(currentid);
						TheTestActivity.coMenu.dismiss();
					}
					if (LookAnswerActivity.zuo_vPager != null) {
						LookAnswerActivity.zuo_vPager.setCurrentItem(currentid);
						LookAnswerActivity.coMenu.dismiss();
					}
					if (ZcollectionOrDelAct.zuo_vPager != null) {
						ZcollectionOrDelAct.zuo_vPager
								.setCurrentItem(currentid);
						ZcollectionOrDelAct.coMenu.dismiss();
					}
					if (ZproblemActivity.zuo_vPager != null) {
						ZproblemActivity.zuo_vPager.setCurrentItem(currentid);
						ZproblemActivity.coMenu.dismiss();
					}
				}
			}
		});
		holder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return convertView;
	}

	class Recod_redoClick implements View.OnClickListener {
		Report report;

		public Recod_redoClick(Report report) {
			super();
			this.report = report;
		}

		@Override
		public void onClick(View v) {
		};
	}

	public class ViewHolder {
		TextView textView;
		CustomGridView gridView;
		TextView recod_redo;
		View recod_btmview;
		ImageView imageView;
	}
}
