/*
 * Lists score predictions, one row per subcourse, each showing a fixed icon and the subcourse name
 * followed by its final composite score in large colored text and the unit 分. The redo and time
 * views of the record layout are hidden when a row is inflated. Nothing in this adapter shows them
 * again, so recycled rows keep them hidden.
 */
package com.lornedex.eduol.adt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornedex.eduol.R;
import com.lornedex.eduol.entity.UserColligationScore;

import java.util.List;

public class PredictionListAdt extends BaseAdapter {
	private LayoutInflater inflater;
	List<UserColligationScore> scores;
	private Activity mcontext;

	public PredictionListAdt(Activity c, List<UserColligationScore> scores) {
		mcontext = c;
		inflater = LayoutInflater.from(c);
		this.scores = scores;
	}

	@Override
	public int getCount() {
		return scores.size();
	}

	@Override
	public Object getItem(int position) {
		return scores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.eduol_record, parent, false);
			holder.recod_name = (TextView) convertView.findViewById(R.id.recod_name);
			holder.recod_time = (TextView) convertView.findViewById(R.id.recod_time);
			holder.recod_redo = (TextView) convertView.findViewById(R.id.recod_redo);
			holder.recod_btmview = convertView.findViewById(R.id.recod_btmview);
			holder.recod_left_img = (ImageView) convertView.findViewById(R.id.recod_left_img);
			holder.recod_redo.setVisibility(View.GONE);
			holder.recod_time.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind to the same drawable, so every row shows the same icon whatever its
		// data.
		holder.recod_left_img.setBackgroundResource(R.drawable.bofang_ic_yugao);
		// The name and score are joined as HTML; for example, name "Math" and score 82 render as
		// "Math", an em space, a large colored "82", then 分.
		holder.recod_name.setText(Html.fromHtml(scores.get(position).getSubcourseName() + "<big><font color=\"#f2a501\" style=\"letter-spacing:30px\">&emsp;"
				+ scores.get(position).getFinalColligationScore() + "</font></big>分"));
		holder.recod_redo.setOnClickListener(new Recod_redoClick(scores.get(position)));
		return convertView;
	}

	class Recod_redoClick implements View.OnClickListener {
		UserColligationScore userColligationScore;

		public Recod_redoClick(UserColligationScore userColligationScore) {
			super();
			this.userColligationScore = userColligationScore;
		}

		@Override
		public void onClick(View v) {
		};
	}

	public class ViewHolder {
		TextView recod_name, recod_time, recod_redo;
		View recod_btmview;
		ImageView recod_left_img;

	}
}
