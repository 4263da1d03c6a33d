/*
 * A grid adapter that draws one numbered cell for each question of a single group and colours each
 * cell by its saved answer. firstNumber computes where the group's numbering starts, and that
 * value is passed to the constructor, so numbers continue across groups. Matching cells in
 * saveProblems get white text and a background chosen by answerCorrect.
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
import com.lornedex.eduol.entity.SaveProblem;

import java.util.List;

public class SavaPolmGridBigAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity mcontext;
	/**
	 * When null, cells keep the default look and no answer colouring happens.
	 */
	List<SaveProblem> saveProblems;
	List<QuestionLib> list;
	/** The number of the first cell: the questions of the groups before this one come first. */
	int first;

	public SavaPolmGridBigAdapter(Activity context,List<QuestionLib> list,List<SaveProblem> saveProblems,int first) {
		this.mcontext = context;
		this.inflater = LayoutInflater.from(context);
		this.saveProblems = saveProblems;
		this.list=list;
		this.first=first;
	}

	/** The number of the first cell of groups.get(group): one more than all the questions before it. */
	public static int firstNumber(List<List<QuestionLib>> groups,int group) {
		// Sums the sizes of the earlier groups. With groups of 5 and 3 questions, group 2 starts
		// at 1 + 5 + 3 = 9, and group 0 starts at 1.
		int first = 1;
		for (int i = 0; i < group; i++)
			first += groups.get(i).size();
		return first;
	}

	@Override
	public int getCount() {
		// One cell per question in this group.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			// Inflation and lookup happen only for new cells; recycled cells reuse the holder from
			// their tag.
			convertView = inflater.inflate(R.layout.channel_gridview_item,
					parent, false);
			holder.zt_txt = (TextView) convertView
			.findViewById(R.id.channel_gridview_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every cell, a recycled one too, gets its question's number and the layout's colours
		// before its saved answer colours it.
		holder.zt_txt.setText(""+(first+position));
		holder.zt_txt.setTextColor(mcontext.getResources().getColor(R.color.eduol_forget_txt));
		holder.zt_txt.setBackgroundResource(R.drawable.cinema_detail_item_bg);
		// Every saved answer is compared, so when several match, the last one decides the
		// colouring.
		if (saveProblems != null) {
			for (int i = 0; i < saveProblems.size(); i++) {
				
				// A cell matches when its question id equals the saved answer's done-question id.
				if (list.get(position).getId().equals(saveProblems.get(i).getDidQuestionId())) {
					holder.zt_txt.setTextColor(mcontext.getResources().getColor(R.color.white));
					// Values 2, 4 and 1 each pick a background, and 1 also changes the text
					// colour. Any other value leaves white text on the default background.
					if (saveProblems.get(i).getAnswerCorrect().equals(2)) {
   						    holder.zt_txt.setBackgroundResource(R.drawable.charp_true_item_bg);
					} else if (saveProblems.get(i).getAnswerCorrect().equals(4)) {
	    						holder.zt_txt.setBackgroundResource(R.drawable.charp_false_item_bg);
					}else if (saveProblems.get(i).getAnswerCorrect().equals(1)) {
						holder.zt_txt.setBackgroundResource(R.drawable.chapter_press_item_bg);
						holder.zt_txt.setTextColor(mcontext.getResources().getColor(R.color.eduol_login_txt));
					}
  				}
			}
		}
		return convertView;
	}

	public class ViewHolder {
		TextView zt_txt;
	}
}
