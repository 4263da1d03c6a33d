/*
 * Fills a ListView with question topics, each row showing the author, avatar, time and place,
 * title and like count, plus a block for the first reply when one exists. getView inflates a row
 * only when none is recycled, caches its child views in a ViewHolder through setTag, and then
 * rebinds every field and listener from the topic at that position. PasiseClick sends clicks
 * either to EduolGetUtil.Thumbup or to ReplyActivity_, choosing by the id of the clicked view. For
 * topics whose author id equals the current account's id, the reply button becomes a delete button
 * driven by DelTopicClick. When the server reports success, DelTopicClick removes the topic from
 * the same list the adapter reads and asks for a redraw.
 */
package com.lornedex.eduol.adt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.social.ReplyActivity_;
import com.lornedex.eduol.entity.Topic;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.img.RoundImageLoader;
import com.lornedex.eduol.util.img.RoundImageView;

import java.util.List;

public class SearchListviewAdt extends BaseAdapter {
	
	
	private Activity mcontext;
	/**
	 * The very list object passed in by the caller, so a removal made by DelTopicClick also
	 * changes the caller's list.
	 */
	List<Topic> topics;
	private LayoutInflater inflater;
	public SearchListviewAdt(Activity context,List<Topic> topicsAll) {
		this.mcontext=context;
		inflater=LayoutInflater.from(context);
		this.topics=topicsAll;
		
	}

	@Override
	public int getCount() {
		// Size is read on each call, so a removed topic disappears once notifyDataSetChanged
		// triggers a new layout.
		return topics.size();
	}
	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is the position, so ids of later rows shift down by one after a topic is removed.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only for a freshly inflated row; recycled rows reuse the holder
		// stored in the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.zuotiall_persnal_item,parent,false);
			holder.zuotiall_all=convertView.findViewById(R.id.zuotiall_all);
			holder.zuotiall_name=(TextView) convertView.findViewById(R.id.zuotiall_name);
			holder.zuotiall_context=(TextView) convertView.findViewById(R.id.zuotiall_context);
			holder.zuotiall_perimg=(RoundImageView) convertView.findViewById(R.id.zuotiall_perimg);
			holder.zuotiall_time=(TextView) convertView.findViewById(R.id.zuotiall_time);
			holder.zuotiall_parise=(TextView) convertView.findViewById(R.id.zuotiall_parise);
			holder.zuotiall_reply=(TextView) convertView.findViewById(R.id.zuotiall_reply);

			holder.zuotiall_teach= convertView.findViewById(R.id.zuotiall_teach);
			holder.zuotiall_teach_reply=(TextView) convertView.findViewById(R.id.zuotiall_teach_reply);
			holder.zuotiall_teach_parise=(TextView) convertView.findViewById(R.id.zuotiall_teach_parise);
			holder.zuotiall_teach_name=(TextView) convertView.findViewById(R.id.zuotiall_teach_name);
			holder.zuotiall_teach_context=(TextView) convertView.findViewById(R.id.zuotiall_teach_context);
			holder.zuotiall_teach_time=(TextView) convertView.findViewById(R.id.zuotiall_teach_time);
			// The avatar is made a square one sixth of the screen width, e.g. 1080 px gives 180 by
			// 180. It is set only at inflate time because recycled rows keep their layout params.
			WindowManager wm = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
			holder.zuotiall_perimg.getLayoutParams().height=wm.getDefaultDisplay().getWidth()/6;
			holder.zuotiall_perimg.getLayoutParams().width=wm.getDefaultDisplay().getWidth()/6;
			holder.zuotiall_perimg.requestLayout();

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The reply block needs a non-null, non-empty reply list and shows only element 0. The
		// GONE branch is needed so a recycled row does not keep the previous topic's reply.
		if(topics.get(position).getAskUserReplyList()!=null&&topics.get(position).getAskUserReplyList().size()!=0){
			holder.zuotiall_teach.setVisibility(View.VISIBLE);
			holder. zuotiall_teach_name.setText(topics.get(position).getAskUserReplyList().get(0).getUser().getNickName()+"@回复:");
			holder. zuotiall_teach_time.setText(EduolGetUtil.TimeFormat(topics.get(position).getAskUserReplyList().get(0).getRecordTime()));
			holder.zuotiall_teach_context.setText(topics.get(position).getAskUserReplyList().get(0).getContent());
			holder.zuotiall_teach_parise.setText(topics.get(position).getAskUserReplyList().get(0).getDiggUp()+"");
		}else{
			holder.zuotiall_teach.setVisibility(View.GONE);
		}
		holder.zuotiall_name.setText(topics.get(position).getUser().getNickName());
		//圆形头像
		RoundImageLoader.getInstance(3,RoundImageLoader.Type.LIFO).loadImage(BcdStatic.URL_PAth+topics.get(position).getUser().getSmalImageUrl(), holder.zuotiall_perimg, true);
		// Shows the formatted record time, three spaces, then the user's address.
		holder.zuotiall_time.setText(EduolGetUtil.TimeFormat(topics.get(position).getRecordTime())+"   "+topics.get(position).getUserAddr());
		holder.zuotiall_context.setText(topics.get(position).getTitle());
		holder.zuotiall_parise.setText(""+topics.get(position).getDiggUp());
		// New listeners are made on every bind so that a recycled row acts on its current topic,
		// not the one it first showed.
		holder.zuotiall_parise.setOnClickListener(new PasiseClick(topics.get(position)));
		holder.zuotiall_teach_parise.setOnClickListener(new PasiseClick(topics.get(position)));
		// Compares the account id with the author's id using equals. On a match the reply button
		// turns into a delete button with an icon.
		if(DemoApplication.getInstance().getAccount().getId().equals(topics.get(position).getUser().getId())){
			holder.zuotiall_reply.setText("删除");
			Drawable delIcon = mcontext.getResources().getDrawable(R.drawable.icon_del);
			// Bounds must be set by hand because setCompoundDrawables draws nothing for a drawable
			// without bounds.
			delIcon.setBounds(0, 0, delIcon.getMinimumWidth(), delIcon.getMinimumHeight());
			holder.zuotiall_reply.setCompoundDrawables(delIcon, null, null, null);
			holder.zuotiall_reply.setOnClickListener(new DelTopicClick(topics.get(position)));
		}else{
			// A recycled row may come from the account's own topic, so its "删除" is undone here.
			holder.zuotiall_reply.setText("回复");
			holder.zuotiall_reply.setCompoundDrawables(null, null, null, null);
			holder.zuotiall_reply.setOnClickListener(new PasiseClick(topics.get(position)));
		}
		// The whole row and the reply block also use PasiseClick, which tells them apart by view
		// id.
		holder.zuotiall_all.setOnClickListener(new PasiseClick(topics.get(position)));
		holder.zuotiall_teach.setOnClickListener(new PasiseClick(topics.get(position)));
		holder.zuotiall_teach_reply.setOnClickListener(new PasiseClick(topics.get(position)));
		return convertView;
	}

	public class ViewHolder{
		TextView zuotiall_name;
		View zuotiall_all;
		TextView zuotiall_context;
		TextView zuotiall_time;
		TextView zuotiall_reply;
		RoundImageView zuotiall_perimg;
		TextView zuotiall_parise;
		View zuotiall_teach;
		
		TextView zuotiall_teach_name;
		TextView zuotiall_teach_time;
		TextView zuotiall_teach_context;
		TextView zuotiall_teach_reply;
		TextView zuotiall_teach_parise;
	}
	
	/*
	 * 问问详情
	 */
	public class PasiseClick implements View.OnClickListener{
		Topic topic;
		public PasiseClick(Topic topic) {
			this.topic=topic;
		}
		
		@Override
		public void onClick(View v) {
			// One listener class serves every clickable child. The id decides whether the click
			// likes the topic, likes its first reply, or opens the reply screen.
			if(v.getId()==R.id.zuotiall_parise){
				EduolGetUtil.Thumbup(mcontext, "faq", topic.getId(), "true", "false", v);
			}else if(v.getId()==R.id.zuotiall_teach_parise){
				// Uses the id of reply 0. This view is visible only when the reply list is
				// non-empty.
				EduolGetUtil.Thumbup(mcontext, "faq", topic.getAskUserReplyList().get(0).getId(), "true", "true",  v);
			}else if(v.getId()==R.id.zuotiall_reply||v.getId()==R.id.zuotiall_all){
				mcontext.startActivity(new Intent(mcontext,ReplyActivity_.class).putExtra("Topic", topic).putExtra("SocialType", "faq"));
			}else if(v.getId()==R.id.zuotiall_teach_reply||v.getId()==R.id.zuotiall_teach){
				// Same screen as the topic branch, with the extra TeacherType set to true for
				// clicks on the reply block.
				mcontext.startActivity(new Intent(mcontext,ReplyActivity_.class).putExtra("Topic", topic).putExtra("SocialType", "faq").putExtra("TeacherType", true));
			}
		}
	}
	/*
	 * 删除问答
	 */
	public class  DelTopicClick implements View.OnClickListener{
		Topic topic;
		public DelTopicClick(Topic topic) {
			this.topic=topic;
		}
		@Override
		public void onClick(final View v) {
			// The button stays disabled until the callback runs, which stops repeat delete
			// requests. It is enabled again whatever the outcome.
			v.setEnabled(false);
			EduolGetUtil.DelRelpy(mcontext, "faq", topic.getId(),"false",new IHandlerListener() {
				
				@Override
				public void OnRetryMsg(String mssage) {
					// A null or empty response skips removal but still re-enables the button.
					if(mssage!=null&&!mssage.equals("")){
						System.out.println("del删除==》"+mssage);
					 // Only a parsed result of 1 removes the topic. The same Topic object bound to
					 // this listener is removed from the shared list, and the list is then
					 // redrawn.
					 int s= EduolGetUtil.ReJsonStr(mssage);
					 if(s==1){
						 topics.remove(topic);
						 notifyDataSetChanged();
					 }
					}
					v.setEnabled(true);
				}
			});
		}
		
	}
	
	
}
