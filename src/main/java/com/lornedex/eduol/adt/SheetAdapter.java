/*
 * Shows a grid of numbered cells, one per QuestionLib, and highlights the single cell set through
 * setSelectIndex. Each cell is labelled with its zero-based position, and getView restyles cells
 * only after an index has been chosen.
 */
package com.lornedex.eduol.adt;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornedex.eduol.R;
import com.lornedex.eduol.entity.QuestionLib;

import java.util.List;

public class SheetAdapter extends BaseAdapter {

	private Activity mcontext;
	List<QuestionLib> questions;
	/**
	 * -1 means nothing is selected. In that state getView leaves each cell's background and text
	 * colour as they were.
	 */
	int setlectIndex = -1;
	private LayoutInflater inflater;

	public SheetAdapter(Activity context, List<QuestionLib> questions) {
		this.mcontext = context;
		inflater = LayoutInflater.from(context);
		this.questions = questions;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.zuoti_gridview_item,parent, false);
			holder.zt_txt = (TextView) convertView.findViewById(R.id.zt_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The label is the zero-based position padded with one space on each side, e.g. position 0
		// shows " 0 ".
		holder.zt_txt.setText(" "+position+" ");
		
			// Once an index is set, the chosen cell gets the highlighted background with white
			// text, and every other cell is reset to the normal style.
			if (setlectIndex != -1) {
				if (position != setlectIndex) {
					holder.zt_txt.setBackgroundResource(R.drawable.cinema_detail_item_bg);
					holder.zt_txt.setTextColor(mcontext.getResources().getColor(R.color.eduol_forget_txt));
				} else {
					holder.zt_txt.setBackgroundResource(R.drawable.charp_true_item_bg);
					holder.zt_txt.setTextColor(mcontext.getResources().getColor(R.color.white));
				}
			}
		
		holder.zt_txt.setPadding(8, 8, 8, 8);
		return convertView;
	}

	public class ViewHolder {
		TextView zt_txt;
	}

	/**
	 * Only stores the index. Cells change when the grid next calls getView, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectIndex(int i) {
		setlectIndex = i;
	}
}
