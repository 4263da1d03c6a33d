/*
 * Lists books with a cover, title, read count, page count and a badge for the material type, and
 * decides for each row whether a tap opens the book or goes to EduolGetUtil.GetBug. A row opens
 * through SelectBoogk when its state is 4, or when its material type matches a key in the
 * purchases DemoApplication holds for the course in MultimediaAct.idCourse. SelectBoogk starts
 * EbooksActivity for a result with request code 3, passing the book, its bookmark page and static
 * data from MultimediaAct.
 */
package com.lornedex.eduol.adt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.book.EbooksActivity;
import com.lornedex.eduol.activity.multimedia.MultimediaAct;
import com.lornedex.eduol.entity.Book;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.TouchDark;
import com.lornedex.eduol.util.img.RoundImageLoader;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class MultimediaListAdt extends BaseAdapter {
	private LayoutInflater inflater;
	List<Book> iniImgs;
	private Activity mcontext;

	public MultimediaListAdt(Activity c, List<Book> books) {
		mcontext = c;
		inflater = LayoutInflater.from(c);
		iniImgs = books;
	}

	@Override
	public int getCount() {
		return iniImgs.size();
	}

	@Override
	public Object getItem(int position) {
		return iniImgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String imgurl = "";
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_multimedia, parent,
					false);
			holder.mult_context = (TextView) convertView
					.findViewById(R.id.mult_context);
			holder.mult_postqus = (TextView) convertView
					.findViewById(R.id.mult_postqus);
			holder.mult_pasise = (TextView) convertView
					.findViewById(R.id.mult_pasise);
			holder.mult_img = (ImageView) convertView
					.findViewById(R.id.mult_img);
			holder.mult_onlinebuy = (TextView) convertView
					.findViewById(R.id.mult_onlinebuy);
			WindowManager windowManager = (WindowManager) mcontext
					.getSystemService(Activity.WINDOW_SERVICE);
			// The cover is sized from the screen: a fifth of its height minus 20, by a third of
			// its width, so a 1920 by 1080 screen gives 364 by 360 pixels. This runs only when a
			// row is inflated, so recycled rows keep their size.
			holder.mult_img.getLayoutParams().height = windowManager
					.getDefaultDisplay().getHeight() / 5 - 20;
			holder.mult_img.getLayoutParams().width = windowManager
					.getDefaultDisplay().getWidth() / 3;
			holder.mult_img.requestLayout();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mult_context.setText(Html.fromHtml("<big>"
				+ iniImgs.get(position).getBookName() + "</big><br/>"));
		holder.mult_pasise.setText("阅读(" + iniImgs.get(position).getReadCount()
				+ ")");
		// The shown page count is four less than getPages(), e.g. 120 shows "页数(116)". With 0
		// pages the count is left empty.
		if (iniImgs.get(position).getPages() != 0) {
			holder.mult_postqus.setText("页数("
					+ (iniImgs.get(position).getPages() - 4) + ")");
		} else {
			holder.mult_postqus.setText("");
		}

		// A book without a cover falls back to a fixed relative path; either path is appended to
		// URL_PAth.
		if (iniImgs.get(position).getCoverImg() == null) {
			imgurl = "static/themes/base/images/b_back.jpg";
		} else {
			imgurl = iniImgs.get(position).getCoverImg();
		}
		System.out.println("图书url=====" + iniImgs.get(position).getCoverImg());
		RoundImageLoader.getInstance(3, RoundImageLoader.Type.LIFO).loadImage(
				BcdStatic.URL_PAth + imgurl, holder.mult_img, true);
		convertView.setOnTouchListener(new TouchDark(R.color.zt_select_text));
		// getMateriaProper() must be non-null. Values other than "2" or "3" get the plain buy
		// badge of the layout.
		if (iniImgs.get(position).getMateriaProper().equals("2")) {
			holder.mult_onlinebuy.setBackgroundResource(R.drawable.online_cci);
		} else if (iniImgs.get(position).getMateriaProper().equals("3")) {
			holder.mult_onlinebuy.setBackgroundResource(R.drawable.online_yati);
		} else {
			holder.mult_onlinebuy.setBackgroundResource(R.drawable.online_purchase);
		}
		// State 4 opens the book with no purchase check and hides the badge; getState() must be
		// non-null.
		if (iniImgs.get(position).getState().equals(4)) {
			convertView.setOnClickListener(new SelectBoogk(iniImgs
					.get(position)));
			holder.mult_onlinebuy
					.setBackgroundResource(R.drawable.online_purchase);
			holder.mult_onlinebuy.setVisibility(View.GONE);
		} else {
			// Made visible again explicitly, because a recycled row may have had its badge hidden
			// for an earlier book.
			holder.mult_onlinebuy.setVisibility(View.VISIBLE);
			// MultimediaAct.idCourse is static and must be set before this list binds; a null map
			// means no purchases, and the tap goes to GetBug.
			Map<String, Integer> maplistMap = DemoApplication.getInstance()
					.getMateriaBuy(MultimediaAct.idCourse.getId());
			if (maplistMap != null) {
				// Each non-matching entry sets the GetBug listener, so that listener stays only if
				// no later entry matches; a match replaces it with SelectBoogk and hides the
				// badge.
				for (Entry<String, Integer> mapEntry : maplistMap.entrySet()) {
					// A purchase matches when either string contains the other, e.g. material "23"
					// matches key "2"; the first match opens the book and stops the loop.
					if (iniImgs.get(position).getMateriaProper()
							.indexOf(mapEntry.getKey()) > -1
							|| mapEntry.getKey().indexOf(
									iniImgs.get(position).getMateriaProper()) > -1) {
						holder.mult_onlinebuy.setVisibility(View.GONE);
						System.out.println("购买了=====");
						convertView.setOnClickListener(new SelectBoogk(iniImgs
								.get(position)));
						break;
					} else {
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								EduolGetUtil.GetBug(mcontext);
							}
						});
					}
				}
			} else {
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EduolGetUtil.GetBug(mcontext);
					}
				});

			}

		}
		return convertView;
	}

	/**
	 * Captures the book at bind time, so the click opens the book the row was showing then.
	 */
	public class SelectBoogk implements View.OnClickListener {
		Book book;

		public SelectBoogk(Book book) {
			this.book = book;
		}

		/**
		 * Books with 0 pages do nothing on tap; otherwise the saved bookmark page for the book's
		 * id goes to the reader as "UserBook".
		 */
		@Override
		public void onClick(View v) {
			if (book.getPages() != 0) {
				int bookmarkPage = DemoApplication.getInstance().getBookmarks(
						book.getId());
				mcontext.startActivityForResult(new Intent(mcontext,
						EbooksActivity.class).putExtra("Book", book)
						.putExtra("Relevant", MultimediaAct.Relevant)
						.putExtra("UserBook", bookmarkPage)
						.putExtra("chaCourse", MultimediaAct.idCourse), 3);
			}
		}
	}

	public class ViewHolder {
		TextView mult_context, mult_onlinebuy, mult_pasise, mult_postqus;
		ImageView mult_img;

	}
}
