/*
 * Lists predicted scores on the reused collection layout, with the remove button hidden and both
 * pull gestures off. Predictionlist fills the WaterDropListView with the stored user's colligation
 * scores through PredictionListAdt. When there is nothing to show, LoadingHelper displays an empty
 * message instead. The helper's retry click calls Predictionlist again.
 */
package com.lornedex.eduol.activity.personal;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.adt.PredictionListAdt;
import com.lornedex.eduol.entity.User;
import com.lornedex.eduol.util.ui.LoadingHelper;
import com.lornedex.eduol.util.ui.WaterDropListView;

@EActivity(R.layout.eduol_collection_del)
@NoTitle
public class PredictionActivity extends Activity {

	@ViewById(R.id.coll_back)
	View coll_back;

	@ViewById(R.id.coll_topname)
	TextView coll_topname;

	@ViewById(R.id.coll_remove)
	TextView coll_remove;

	/**
	 * Looked up in init rather than injected, so it is usable only after init.
	 */
	WaterDropListView waterdrop_listview;
	PredictionListAdt myadt;
	LoadingHelper lohelper;

	@AfterViews
	void init() {
		// Wraps load_view; its retry listener reruns the whole list build.
		lohelper = new LoadingHelper(this, findViewById(R.id.load_view));
		lohelper.SetListener(new LoadingHelper.LoadingListener() {
			@Override
			public void OnRetryClick() {
				Predictionlist();
			}
		});
		waterdrop_listview = (WaterDropListView) this.findViewById(R.id.waterdrop_listview);
		// The list is filled from the stored account with no request, and both pull gestures are
		// off.
		waterdrop_listview.setPullLoadEnable(false);
		waterdrop_listview.setPullRefreshEnable(false);
		coll_remove.setVisibility(View.INVISIBLE);
		coll_topname.setText("预测分");
		Predictionlist();
	}

	@Click({ R.id.coll_back })
	void clicked(View v) {
		if (v.getId() == R.id.coll_back) {
			this.finish();
		}
	}

	/**
	 * Three cases share the empty message: no account, no default course, or a null or empty score
	 * list. The course check comes first, so a user with scores but no default course still sees
	 * the message.
	 */
	public void Predictionlist() {
		lohelper.ShowLoading();
		User persuser = DemoApplication.getInstance().getAccount();
		if (persuser != null) {
			if (persuser.getDefaultCourse() == null) {
				lohelper.ShowEmptyData("oh! No,暂无数据");
				return;
			}
			if (persuser.getUserColligationScores() == null || persuser.getUserColligationScores().size() == 0) {
				lohelper.ShowEmptyData("oh! No,暂无数据");
			} else {
				myadt = new PredictionListAdt(PredictionActivity.this, persuser.getUserColligationScores());
				waterdrop_listview.setAdapter(myadt);
				// Hides the loading view only after the adapter is set.
				lohelper.HideLoading(View.GONE);
			}
		} else {
			lohelper.ShowEmptyData("oh! No,暂无数据");
		}
	}
}
