/*
 * Lists teachers in rows that show a name, a summary in large text followed by ad words, a like
 * count and an image. Rows are inflated once and then recycled through a ViewHolder kept in the
 * tag. Tapping the whole row or its post-question button opens SearchActivity_ for a result,
 * passing the teacher and the course held in TeacherQuestionsAct.idCourse.
 */
package com.lornedex.eduol.adt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.social.SearchActivity_;
import com.lornedex.eduol.activity.social.TeacherQuestionsAct;
import com.lornedex.eduol.entity.Teacher;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.img.RoundImageLoader;

import java.util.List;

public class TeacherMoreListAdt extends BaseAdapter {
	
	
	private Activity mcontext;
	List<Teacher> teachers;
	private LayoutInflater inflater;
	public TeacherMoreListAdt(Activity context,List<Teacher> teList) {
		this.mcontext=context;
		inflater=LayoutInflater.from(context);
		this.teachers=teList;
		
	}

	@Override
	public int getCount() {
		return teachers.size();
	}
	@Override
	public Object getItem(int position) {
		return teachers.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.zuoti_teach_item,parent,false);
			holder.teach_imgname=(TextView) convertView.findViewById(R.id.teach_imgname);
			holder.teach_context=(TextView) convertView.findViewById(R.id.teach_context);
			holder.teach_postqus=(TextView) convertView.findViewById(R.id.teach_postqus);
			holder.teach_pasise=(TextView) convertView.findViewById(R.id.teach_pasise);
			holder.teach_img=(ImageView) convertView.findViewById(R.id.teach_img);
			WindowManager wm = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
			//获取屏幕的宽高
			holder.teach_img.getLayoutParams().height=wm.getDefaultDisplay().getHeight()/6;
			holder.teach_img.getLayoutParams().width=wm.getDefaultDisplay().getWidth()/3;
			holder.teach_img.requestLayout();

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.teach_imgname.setText(teachers.get(position).getFullName());
		// Summary and ad words are parsed as HTML, with the summary wrapped in big and a line
		// break before the ad words. A null value is concatenated as the text "null".
		holder.teach_context.setText(Html.fromHtml("<big>"+ teachers.get(position).getSummary()+"</big><br/>"+ teachers.get(position).getAdWords()));
		holder.teach_pasise.setText(teachers.get(position).getDiggUpNum()+"");
		//圆形头像
		RoundImageLoader.getInstance(3,RoundImageLoader.Type.LIFO).loadImage(BcdStatic.URL_PAth+teachers.get(position).getAdImageUrl(), holder.teach_img, true);
		// A fresh listener per bind keeps a recycled row tied to its current teacher.
		convertView.setOnClickListener(new TeacherQus(teachers.get(position)));
		holder.teach_postqus.setOnClickListener(new TeacherQus(teachers.get(position)));
		return convertView;
	}

	public class ViewHolder{
		TextView teach_imgname;
		TextView teach_context;
		TextView teach_postqus;
		TextView teach_pasise;
		ImageView teach_img;
		
	}
	public class TeacherQus implements View.OnClickListener{
		Teacher teach;
		public TeacherQus(Teacher teach) {
			this.teach=teach;
		}
		@Override
		public void onClick(View v) {
			// The course is read from the static TeacherQuestionsAct.idCourse when the click
			// happens, not when the row is bound.
			mcontext.startActivityForResult(new Intent(mcontext, SearchActivity_.class).putExtra("Teacher", teach).putExtra("chaCourse", TeacherQuestionsAct.idCourse), 3);
		}
		
	}
	

	
}
