/*
 * Adapter that turns a list of Topic items into question rows showing the poster's avatar,
 * nickname, title and time. Each row is inflated once and then reused through a ViewHolder;
 * per-row data and click handlers are rebound on every getView call. Tapping the row or its reply
 * label opens the reply screen for that topic as a faq item.
 */
package com.lornedex.eduol.adt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.social.ReplyActivity_;
import com.lornedex.eduol.entity.Topic;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.img.RoundImageLoader;
import com.lornedex.eduol.util.img.RoundImageView;

import java.util.List;

public class AskMoreListAdt extends BaseAdapter {
	List<Topic> topics;
	private LayoutInflater inflater;
	private Activity mcontext;

	/**
	 * The list is kept by reference, so changes the caller makes to it appear after
	 * notifyDataSetChanged.
	 */
	public AskMoreListAdt(Activity context, List<Topic> topicsAll) {
		this.mcontext = context;
		this.inflater = LayoutInflater.from(mcontext);
		this.topics = topicsAll;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// This branch runs only when a row is first inflated. The fixed visibilities, background
		// colour and avatar size are the same for every topic, so recycled rows keep them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.zuoti_replyl_item, parent, false);

			holder.zuoti_name = (TextView) convertView
					.findViewById(R.id.zuoti_name);
			holder.zuoti_context = (TextView) convertView
					.findViewById(R.id.zuoti_context);

			holder.zuoti_perimg = (RoundImageView) convertView
					.findViewById(R.id.zuoti_perimg);

			holder.zuoti_persReply = (TextView) convertView
					.findViewById(R.id.zuoti_persReply);
			holder.zuoti_persTime = (TextView) convertView
					.findViewById(R.id.zuoti_persTime);

			convertView.findViewById(R.id.zuoti_huifu).setVisibility(
					View.VISIBLE);
			convertView.findViewById(R.id.zuoti_pers_line).setVisibility(
					View.VISIBLE);
			convertView.findViewById(R.id.zuoti_pers_bline).setVisibility(
					View.GONE);
			// The avatar is a square one sixth of the display width; for example, a display 1080
			// px wide gives 180 by 180. requestLayout applies the changed layout params.
			WindowManager windowManager = (WindowManager) mcontext
					.getSystemService(Context.WINDOW_SERVICE);
			holder.zuoti_perimg.getLayoutParams().height = windowManager
					.getDefaultDisplay().getWidth() / 6;
			holder.zuoti_perimg.getLayoutParams().width = windowManager
					.getDefaultDisplay().getWidth() / 6;
			holder.zuoti_perimg.requestLayout();
			convertView
					.setBackgroundColor(mcontext.getResources().getColor(
							R.color.whitesmoke));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Data and listeners are set on every call, not only at inflate, because a recycled row
		// still holds the previous position's topic.
		RoundImageLoader.getInstance(3, RoundImageLoader.Type.LIFO).loadImage(
				BcdStatic.URL_PAth + topics.get(position).getUser()
						.getSmalImageUrl(), holder.zuoti_perimg, true);

		holder.zuoti_name.setText(topics.get(position).getUser().getNickName());
		holder.zuoti_context.setText(topics.get(position).getTitle());
		holder.zuoti_persTime.setText(EduolGetUtil.TimeFormat(topics.get(
				position).getRecordTime()));
		holder.zuoti_persReply.setOnClickListener(new PasiseClick(topics
				.get(position)));
		convertView.setOnClickListener(new PasiseClick(topics.get(position)));
		return convertView;
	}

	/**
	 * Holds the topic it was created with. A new instance is set on each bind, so a recycled row
	 * opens its current topic.
	 */
	public class PasiseClick implements View.OnClickListener {
		Topic topic;

		public PasiseClick(Topic topic) {
			this.topic = topic;
		}

		@Override
		public void onClick(View v) {
			mcontext.startActivity(new Intent(mcontext, ReplyActivity_.class)
					.putExtra("Topic", topic).putExtra("SocialType", "faq"));
		}
	}

	public class ViewHolder {

		TextView zuoti_persReply;

		TextView zuoti_persTime;

		RoundImageView zuoti_perimg;

		TextView zuoti_context;

		TextView zuoti_name;
	}
}
