/*
 * Shows ScreeningState names as padded text cells in a grid. setSelectIndex stores which cell to
 * highlight, and getView only applies selected or unselected styling once an index other than -1
 * is set. The adapter does not refresh itself, so the caller must refresh it after changing the
 * selection.
 */
package com.lornedex.eduol.adt;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornedex.eduol.R;
import com.lornedex.eduol.entity.ScreeningState;

import java.util.List;

public class ZtiGridBigAdapter extends BaseAdapter {
	/**
	 * -1 means no selection: getView then leaves each cell's background and text color as they
	 * were.
	 */
	int setlectIndex = -1;
	private LayoutInflater inflater;
	// 上下文对象
	private Activity mcontext;
	// 需要显示的数据集合
	List<ScreeningState> states;

	public ZtiGridBigAdapter(Activity context, List<ScreeningState> states) {
		this.mcontext = context;
		inflater = LayoutInflater.from(this.mcontext);
		this.states = states;

	}

	@Override
	public int getCount() {
		return states.size();
	}

	@Override
	public Object getItem(int position) {
		return states.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.zuoti_gridview_item, parent,
					false);
			holder.zt_txt = (TextView) convertView.findViewById(R.id.zt_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The leading and trailing spaces widen the text inside its background.
		holder.zt_txt.setText(" " + states.get(position).getTname() + " ");
		if (setlectIndex != -1) {
			if (position != setlectIndex) {
				holder.zt_txt.setBackgroundResource(R.drawable.cinema_detail_item_bg);
				holder.zt_txt.setTextColor(mcontext.getResources().getColor(
						R.color.eduol_forget_txt));
			} else {
				holder.zt_txt.setBackgroundResource(R.drawable.charp_true_item_bg);
				holder.zt_txt.setTextColor(mcontext.getResources().getColor(
						R.color.white));
			}
		}
		// Padding is set after the background because setting a background drawable can replace
		// the view's padding.
		holder.zt_txt.setPadding(8, 8, 8, 8);
		return convertView;
	}

	public class ViewHolder {
		TextView zt_txt;
	}

	public void setSelectIndex(int i) {
		setlectIndex = i;
	}

}
