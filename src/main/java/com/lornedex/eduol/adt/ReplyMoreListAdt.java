/*
 * A list adapter that shows each topic reply as one line of HTML text: the author's nickname in
 * blue, the reply content, then the formatted time in small grey type. Each row is a plain
 * TextView built in code with fixed size, padding and colour, and no layout is inflated.
 */
package com.lornedex.eduol.adt;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornedex.eduol.R;
import com.lornedex.eduol.entity.Topic;
import com.lornedex.eduol.util.EduolGetUtil;

import java.util.List;

public class ReplyMoreListAdt extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity mcontext;
	List<Topic> topics;

	public ReplyMoreListAdt(Activity context, List<Topic> topicList) {
		this.mcontext = context;
		this.inflater = LayoutInflater.from(context);
		this.topics = topicList;
	}

	@Override
	public int getCount() {
		// Assumes topics is non-null; every entry becomes one row.
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// The row is the TextView itself, so binding casts convertView directly, and the holder on
		// the tag carries no views.
		if (convertView == null) {

			holder = new ViewHolder();
			// Text size 14, 2 px top padding and the alltop_ctxt colour are set once, when the
			// view is created.
			TextView txtView=new TextView(mcontext);
			txtView.setTextSize(14);
			txtView.setPadding(0, 2, 0, 0);
			txtView.setTextColor(mcontext.getResources().getColor(R.color.alltop_ctxt));
			convertView=txtView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		((TextView) convertView).setText(Html.fromHtml("<font color=\"#2b89e9\">"
				+ topics.get(position).getUser().getNickName()+"</font>:"+ topics.get(position).getContent()+"  <small color=\"#8d8c94\"><small>"+
						(EduolGetUtil.TimeFormat(topics.get(position).getRecordTime()))+"</small></small>"));
		return convertView;
	}

	public class ViewHolder {
		TextView text1;
	}
}
