/*
 * Shows the packages on sale for the user's default course, grouped by BanXing, and pays for the
 * chosen one through the Alipay SDK. init calls loadItemLsit, which sends the course id through
 * IPay with this activity as listener; OnRetryMsg parses the reply into groups and fills the
 * expandable list. A child click stores selItem and rewrites the adapter's shared static check
 * map. The pay button sends selItem to the server through a second HandlerBcd. That reply becomes
 * the order string for PayTask on a worker thread, and the result comes back to mHandler on the
 * main thread.
 */
package com.lornedex.eduol.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.res.StringRes;
import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.web.AgreementWebView_;
import com.lornedex.eduol.dao.IPay;
import com.lornedex.eduol.dao.OnRefreshView;
import com.lornedex.eduol.dao.impl.PayImpl;
import com.lornedex.eduol.entity.BanXing;
import com.lornedex.eduol.entity.Item;
import com.lornedex.eduol.entity.User;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.message.BUG;
import com.lornedex.eduol.util.ui.LoadingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
@EActivity(R.layout.activity_popgglist)
@NoTitle
public class TaoCanActivity extends Activity implements IHandlerListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
		PinnedHeaderExpandableListView.OnHeaderUpdateListener {

	@ViewById(R.id.pay_bubtn)
	TextView pay_bubtn;
	@ViewById(R.id.pay_price)
	TextView pay_price;
	@ViewById(R.id.pay_close)
	TextView pay_close;
	@ViewById(R.id.pay_customer)
	TextView pay_customer;
	LoadingHelper lohelper;
	ExpandableListView listView;
	@StringRes(R.string.all_loading)
	String all_loading;
	HandlerBcd bcd;
	/**
	 * Request parameters, replaced with a new map by both loadItemLsit and pay, so only the latest
	 * request's values are kept here.
	 */
	Map<String, Object> pMap = null;
	String actionkey;
	// 启动支付宝支付
	private static final int SDK_PAY_FLAG = 1;
	IPay ipay = new PayImpl();
	MyexpandableListAdapter adapter;
	List<BanXing> groups;
	List<Item> items;
	/**
	 * Null until a child row is clicked; pay refuses to order while it is null.
	 */
	Item selItem;

	@AfterViews
	void init() {
		listView = (ExpandableListView) findViewById(R.id.list);
		lohelper = new LoadingHelper(this, findViewById(R.id.load_view));
		lohelper.SetListener(new LoadingHelper.LoadingListener() {
			@Override
			public void OnRetryClick() {
				loadItemLsit();
			}
		});
		// The list request needs the default course id, so loading starts only when both the
		// account and its default course exist.
		if (DemoApplication.getInstance().getAccount() != null) {
			if (DemoApplication.getInstance().getAccount().getDefaultCourse() != null) {
				loadItemLsit();
			}
		}
		registerForContextMenu(listView);
	}

	public void loadItemLsit() {
		actionkey = BcdStatic.EduBugtype;
		bcd = new HandlerBcd(actionkey, this);
		// The error view is shown before the network check, so with no connection it stays up with
		// its retry button; with a connection ShowLoading replaces it.
		lohelper.ShowError("");
		pMap = new HashMap<String, Object>();
		pMap.put("courseId", ""
				+ DemoApplication.getInstance().getAccount()
						.getDefaultCourse().getId());
		if (EduolGetUtil.isNetWorkConnected(this)) {
			ipay.BanXingMethods(bcd, pMap, actionkey, BcdStatic.Edbanxing);
			lohelper.ShowLoading();
		}
	}

	@Override
	public void OnRetryMsg(String mssage) {
		// A null or empty reply counts as a failure and brings back the retryable error view.
		if (mssage != null && !mssage.equals("")) {
			// ReJsonStr gives a status code: 1 builds the list, 2000 shows the empty-data message,
			// and any other value leaves the loading view as it is.
			int s = EduolGetUtil.ReJsonStr(mssage);
			if (s == 1) {
				items = new ArrayList<Item>();
				// Each BanXing carries its own item list, which onChildClick indexes by group and
				// child position.
				groups = ipay.listBanXing(mssage, true);
				adapter = new MyexpandableListAdapter(this, groups);
				listView.setAdapter(adapter);
				listView.setDividerHeight(0);
				listView.setOnChildClickListener(this);
				listView.setOnGroupClickListener(this);
				listView
				.setAdapter(adapter);
				// A new adapter starts with every group collapsed, so the row count equals the
				// group count. With three groups, count is 3 and the loop expands groups 0, 1 and
				// 2.
				int count = listView.getCount();
	            for (int i = 0; i < count; i++) {
	            	listView.expandGroup(i);
	            }
				lohelper.HideLoading(View.GONE);

			} else if (s == 2000) {
				lohelper.ShowEmptyData("暂无购买信息！");
			}
		} else {
			lohelper.ShowError("");
		}
	}

	@Click({ R.id.pay_close, R.id.pay_bubtn, R.id.pay_customer })
	void Clicked(View v) {
		// Close finishes the activity, the buy button starts pay, and the customer button opens
		// the message URL in the web view activity.
		if (v.getId() == R.id.pay_close) {
			finish();
		} else if (v.getId() == R.id.pay_bubtn) {
			pay(v);
		}else if (v.getId() == R.id.pay_customer) {
			startActivity(new Intent(TaoCanActivity.this,
					AgreementWebView_.class).putExtra("Url", BcdStatic.URL_Mess));
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false leaves the group's default expand and collapse behaviour in place.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		parent.getChildAt(childPosition);
		// The selection comes from the same groups list the adapter shows, so positions map
		// directly onto items.
		selItem = groups.get(groupPosition).getItems().get(childPosition);
		pay_price.setText("优惠价：￥" + selItem.getDisPrice());
		 // only the clicked child keeps its toggled state, all others are unchecked
		 for (int i = 0; i <  adapter.getGroupCount(); i++) {
		     int childSum = adapter.getChildrenCount(i);
		     for (int k = 0; k < childSum; k++) {
		    	 // Only the last child of each group is flagged as last, matching the flag the
		    	 // adapter receives when the list draws it.
		    	 boolean isLastChild = false;
	        	 if (k == childSum - 1) {
	        		 isLastChild = true;
	        	 }
			     View childview = adapter.getChildView(i, k, isLastChild, null, null);
			     CheckBox check = (CheckBox) childview.findViewById(R.id.row_name);
		         check.toggle(); 
		         boolean itemIsCheck = check.isChecked();
		         
		         if (i == groupPosition && k == childPosition) {
		        	 // Keys are item ids as strings. Only the clicked item takes the toggled
		        	 // value; every other id is set to false.
		        	 MyexpandableListAdapter.statusHashMap.put(""+groups.get(i).getItems().get(k).getId(), itemIsCheck);
		         } else {
		        	 MyexpandableListAdapter.statusHashMap.put(""+groups.get(i).getItems().get(k).getId(), false);
		         }
		    	 
			     adapter.notifyDataSetChanged();
		     }
		 }
		// Returning true marks the click as handled by this listener.
		return true;
	}

	@Override
	public View getPinnedHeader() {
		// The pinned header uses the group row layout, so updatePinnedHeader can fill the same
		// contitle view.
		View headerView = getLayoutInflater().inflate(R.layout.group, null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		// -1 means no group is visible, and the header keeps its previous title.
		if (firstVisibleGroupPos != -1) {
			BanXing firstVisibleGroup = (BanXing) adapter.getGroup(firstVisibleGroupPos);
			TextView textView = (TextView) headerView.findViewById(R.id.contitle);
			textView.setText(firstVisibleGroup.getTitle());
		}
	}

	public void pay(View v) {
		String akey = BcdStatic.EduAddUserSocial;
		// This listener receives the server's order reply, which is passed unchanged to the Alipay
		// SDK as its order string.
		HandlerBcd ccbcd = new HandlerBcd(akey, new IHandlerListener() {

			@Override
			public void OnRetryMsg(String mssage) {
				// PayTask.pay waits for the Alipay flow to finish, so it runs on its own thread
				// and posts the result to mHandler instead of updating views itself.
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						Log.i("eduol", mssage);
						PayTask alipay = new PayTask(TaoCanActivity.this);
						String result = alipay.pay(mssage, true);
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}
		});
		pMap = new HashMap<String, Object>();
		User user = DemoApplication.getInstance().getAccount();
		// The order needs the account, the course and the chosen item; if any is missing the user
		// is asked to choose a course.
		if (user != null && user.getDefaultCourse() != null && selItem != null) {
			pMap.put("account", user.getAccount());
			pMap.put("itemsId", "" + selItem.getId());
			pMap.put("courseId", "" + user.getDefaultCourse().getId());
			pMap.put("kcname", selItem.getKcname());
			pMap.put("config", selItem.getConfig());
			pMap.put("price", "" + selItem.getDisPrice());
			// With no network nothing is sent and no message is shown.
			if (EduolGetUtil.isNetWorkConnected(this)) {
				ipay.BanXingMethods(ccbcd, pMap, akey, BcdStatic.EdPaymorney);
			}
		} else {
			BUG.ShowMessage(this, "请选择课程！", 1);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult splits the raw SDK result string into its status and result fields.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(TaoCanActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					// After success the login data is reloaded, and the activity closes only once
					// that reload calls back.
					EduolGetUtil.Loaginload(TaoCanActivity.this, new OnRefreshView() {
						@Override
						public void RefreshView() {
							finish();
						}
					});
				} else {
					// Status 8000 gets the "being confirmed" toast; every other status gets the
					// failure toast.
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(TaoCanActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(TaoCanActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			
			default:
				break;
			}
		}
	};

}
