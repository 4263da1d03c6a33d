/*
 * Shows courses as tiles with an icon and a name, and lets a tap pick that course. With a
 * signed-in account, a tap hands the course to EduolGetUtil.UserSetCourse; without one, it opens
 * the login screen for a result with request code 10. Taps closer than one second apart are
 * dropped.
 */
package com.lornedex.eduol.adt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.login.LoginAct_;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.img.RoundImageLoader;

import java.util.List;

public class GridBigAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	List<Course> prList;
	private Activity mcontext;
	/**
	 * One timestamp for the whole adapter, so the one-second gap applies across tiles: tapping a
	 * second tile 500 ms after the first does nothing.
	 */
	long lastClick = 0;

	public GridBigAdapter(Activity c, List<Course> courses) {
		mcontext = c;
		inflater = LayoutInflater.from(c);
		prList = courses;
	}

	@Override
	public int getCount() {
		return prList.size();
	}

	@Override
	public Object getItem(int position) {
		return prList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gridview, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.link);
			holder.link_txt = (TextView) convertView.findViewById(R.id.link_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon address is URL_Img plus the course's short name and ".png"; for example, short
		// name "abc" gives URL_Img + "abc.png".
		RoundImageLoader.getInstance(3, RoundImageLoader.Type.LIFO).loadImage(
				BcdStatic.URL_Img + prList.get(position).getShortName()
						+ ".png", holder.image, true);
		holder.link_txt.setText(prList.get(position).getName());
		// A fresh listener is set on each bind so that a recycled tile acts on its new position,
		// not the one it was built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ignore repeated taps within one second
				if (System.currentTimeMillis() - lastClick > 1000) {
					lastClick = System.currentTimeMillis();
					if (DemoApplication.getInstance().getAccount() != null) {
						new EduolGetUtil().UserSetCourse(mcontext,
								prList.get(position));
					} else {
						mcontext.startActivityForResult(new Intent(mcontext,
								LoginAct_.class), 10);
					}
				}
			}
		});
		return convertView;
	}

	public class ViewHolder {
		ImageView image;
		TextView link_txt;

	}
}
