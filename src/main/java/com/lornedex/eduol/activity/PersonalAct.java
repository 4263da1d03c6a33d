/*
 * Profile screen that shows the user's avatar, nickname, wallet balance, predicted score and
 * membership days left. It also routes its buttons to other screens. onResume calls ResherPers
 * every time the screen shows, so changes made on screens opened with request code 10 appear on
 * return without any result handling. Avatar changes go through Popwind, which starts a camera
 * shot, a gallery pick or a system avatar screen. onActivityResult sends request 0 (with photoUri)
 * and request 1 (with the returned Uri) to startPhotoZoom. Request 2 carries a bitmap that
 * getImageToView displays and saves.
 */
package com.lornedex.eduol.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.MainActivity;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.multimedia.CahceVideosAct_;
import com.lornedex.eduol.activity.personal.ChangepwdAct_;
import com.lornedex.eduol.activity.personal.InformationAct_;
import com.lornedex.eduol.activity.personal.PredictionActivity_;
import com.lornedex.eduol.activity.web.PersonalImgAct_;
import com.lornedex.eduol.dao.ICourse;
import com.lornedex.eduol.dao.impl.CourseImpl;
import com.lornedex.eduol.entity.User;
import com.lornedex.eduol.entity.UserColligationScore;
import com.lornedex.eduol.pay.TaoCanActivity_;
import com.lornedex.eduol.util.BcdStatic;
import com.lornedex.eduol.util.EduolGetUtil;
import com.lornedex.eduol.util.TouchDark;
import com.lornedex.eduol.util.img.RoundImageLoader;
import com.lornedex.eduol.util.img.RoundImageView;
import com.lornedex.eduol.util.message.BUG;
import com.lornedex.eduol.util.ui.FeedbackPopMenu;
import com.lornedex.eduol.util.ui.PhotoPopWindows;
import com.lornedex.eduol.util.ui.PopGg;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;

@EActivity(R.layout.eduol_personall)
@NoTitle
public class PersonalAct extends Activity {

	@ViewById(R.id.btn_personl_p)
	TextView btn_personl_p;
	@ViewById(R.id.btn_personl_pwd)
	TextView btn_personl_pwd;
	@ViewById(R.id.btn_personl_img)
	TextView btn_personl_img;
	@ViewById(R.id.btn_personl_exit)
	TextView btn_personl_exit;

	@ViewById(R.id.personall_name)
	TextView personall_name;
	@ViewById(R.id.personall_intions)
	TextView personall_intions;
	@ViewById(R.id.btn_personl_feed)
	TextView btn_personl_feed;

	@ViewById(R.id.personall_addwx)
	TextView personall_addwx;

	@ViewById(R.id.btn_personl_fen)
	TextView btn_personl_fen;

	User user;
	RoundImageView personall_perimg;
	@ViewById(R.id.personall_vipimg)
	TextView personall_vipimg;

	@ViewById(R.id.btn_personl_vip)
	TextView btn_personl_vip;

	@ViewById(R.id.btn_personl_clear)
	TextView btn_personl_clear;

	@ViewById(R.id.btn_personl_videos)
	TextView btn_personl_videos;
	Handler handler = new Handler();
	Handler mHandler = new Handler();
	File flFile;

	WindowManager windowManager;
	/**
	 * File name used both for the camera output requested in take_photo and for the saved cropped
	 * copy.
	 */
	String imgname = "Imagetext.jpeg";
	/**
	 * Set to true only after the cropped image has been written and found on external storage.
	 */
	boolean isuploadimg = false;
	Map<String, String> map = null;
	int errorCodes = 0;
	/**
	 * Set by take_photo and read back when request 0 returns, since that result is handled without
	 * reading the returned Intent's data.
	 */
	Uri photoUri;
	File uploadFile;

	/**
	 * The avatar is forced into a square a quarter of the screen width per side; for example, 1080
	 * px gives 270 by 270 px. Each button gets a TouchDark listener with its colour.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@AfterViews
	void init() {

		windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
		personall_perimg = (RoundImageView) findViewById(R.id.personall_perimg);
		personall_perimg.getLayoutParams().height = windowManager.getDefaultDisplay().getWidth() / 4;
		personall_perimg.getLayoutParams().width = windowManager.getDefaultDisplay().getWidth() / 4;
		personall_perimg.requestLayout();

		btn_personl_p.setOnTouchListener(new TouchDark(R.color.zt_select_text));
		btn_personl_img.setOnTouchListener(new TouchDark(R.color.zt_select_text));
		btn_personl_pwd.setOnTouchListener(new TouchDark(R.color.zt_select_text));
		btn_personl_exit.setOnTouchListener(new TouchDark(R.color.eduol_bgcolor));
		btn_personl_feed.setOnTouchListener(new TouchDark(R.color.eduol_bgcolor));
		btn_personl_fen.setOnTouchListener(new TouchDark(R.color.zt_select_text));
		btn_personl_vip.setOnTouchListener(new TouchDark(R.color.zt_select_text));
		btn_personl_clear.setOnTouchListener(new TouchDark(R.color.zt_select_text));
		btn_personl_videos.setOnTouchListener(new TouchDark(R.color.zt_select_text));
	}

	/**
	 * With no account, it changes nothing, so the views keep their layout or previous values.
	 */
	public void ResherPers() {
		user = DemoApplication.getInstance().getAccount();
		if (user != null) {
			RoundImageLoader.getInstance(3, RoundImageLoader.Type.LIFO).loadImage(
					BcdStatic.URL_PAth + user.getSmalImageUrl(), personall_perimg, true);
			personall_name.setText(user.getNickName());

			// The score stays 0 when no course is selected in ProjectActivity or the user has no
			// score entry for that course id.
			double num = 0;
			if (ProjectActivity.coursesel != null) {
				ICourse iCourse = new CourseImpl();
				UserColligationScore userScore = iCourse.getUserScores(user.getUserColligationScores(),
						ProjectActivity.coursesel.getId());
				if (userScore != null) {
					num = userScore.getFinalColligationScore();
				}
			}
			personall_intions.setText(Html.fromHtml("我的钱包 (<font color=\"#EEE685\" >" + user.getBagMoney()
					+ "</font>)" + "预测得分 (<font color=\"#EEE685\" >" + num + "</font>)"));

			// The non-member state is set first on every refresh, so a membership label shown on
			// an earlier resume is cleared unless the checks below pass again.
			btn_personl_vip.setText("开通会员 ");
			personall_vipimg.setVisibility(View.GONE);

			// Member days are shown only when the default course's order has a non-null, non-empty
			// end time. Days are counted from today's formatted date to that end time; if parsing
			// fails, timnum stays 0 and the label reads 0 days.
			if (user.getDefaultCourse() != null && user.getDefaultCourse().getOrderDetial() != null
					&& user.getDefaultCourse().getOrderDetial().getEtime() != null) {
				if (!user.getDefaultCourse().getOrderDetial().getEtime().equals("")) {
					String datestr = EduolGetUtil.DTTIMESTR(new Date());
					int timnum = 0;
					try {
						timnum = EduolGetUtil.daysBetween(datestr, user.getDefaultCourse().getOrderDetial().getEtime());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					personall_vipimg.setVisibility(View.VISIBLE);
					btn_personl_vip.setText("会员         还剩（" + timnum + "）天");
				}
			}
		}
	}

	@Click({ R.id.btn_personl_fen, R.id.btn_personl_p, R.id.btn_personl_videos, R.id.btn_personl_img,
			R.id.btn_personl_pwd, R.id.btn_personl_exit, R.id.personall_addwx, R.id.btn_personl_feed,
			R.id.btn_personl_vip, R.id.btn_personl_clear })
	void Clicked(View v) {
		// Request code 10 has no case in onActivityResult; these screens rely on onResume
		// refreshing the view.
		if (v.getId() == R.id.btn_personl_fen) {
			startActivityForResult(new Intent(this, PredictionActivity_.class), 10);
		} else if (v.getId() == R.id.personall_addwx) {
			PopGg popGg = new PopGg(PersonalAct.this);
			popGg.showAsDropDown(personall_addwx);
		} else if (v.getId() == R.id.btn_personl_p) {
			startActivityForResult(new Intent(PersonalAct.this, InformationAct_.class), 10);
		} else if (v.getId() == R.id.btn_personl_img) {
			Popwind();
		} else if (v.getId() == R.id.btn_personl_pwd) {
			startActivityForResult(new Intent(PersonalAct.this, ChangepwdAct_.class), 10);
		} else if (v.getId() == R.id.btn_personl_exit) {
			Exit();
		} else if (v.getId() == R.id.btn_personl_feed) {
			FeedbackPopMenu feedbackMenu = new FeedbackPopMenu(PersonalAct.this, null, 2);
			feedbackMenu.showAsDropDown(findViewById(R.id.re_bgLout));
		} else if (v.getId() == R.id.btn_personl_videos) {
			startActivity(new Intent(PersonalAct.this, CahceVideosAct_.class));
		} else if (v.getId() == R.id.btn_personl_vip) {
			startActivity(new Intent(PersonalAct.this, TaoCanActivity_.class));
		} else if (v.getId() == R.id.btn_personl_clear) {
			// Only files directly inside VideoCache whose path ends in .mp4 are deleted;
			// subdirectories are not walked. The stored "VideoDown" entry is then cleared, and the
			// toast shows even if nothing was deleted.
			File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/VideoCache/");
			File[] cachedFiles = cacheDir.listFiles();
			// listFiles() returns null when the cache directory does not exist
			if (cachedFiles != null && cachedFiles.length > 0) {
				for (int i = 0; i < cachedFiles.length; i++) {
					if (cachedFiles[i].toString().endsWith(".mp4") || cachedFiles[i].toString().endsWith(".mp4")) {
						cachedFiles[i].delete();
					}
				}
			}
			DemoApplication.getInstance().Clearn("VideoDown");
			BUG.ShowMessage(PersonalAct.this, "清除成功！", Toast.LENGTH_SHORT);
		}
	}

	public void Popwind() {
		// The popup is anchored to re_bgLout; close needs no action.
		new PhotoPopWindows(PersonalAct.this, findViewById(R.id.re_bgLout), new PhotoPopWindows.Photo() {
			@Override
			public void take_photo() {
				photoUri = new EduolGetUtil().photo(PersonalAct.this, imgname);
			}

			@Override
			public void select_photo() {
				new EduolGetUtil().select_photo(PersonalAct.this);
			}

			@Override
			public void close() {

			}

            @Override
            public void select_System() {
                // Request 5 is only logged in onActivityResult, so choosing from this screen
                // triggers no refresh beyond onResume.
                startActivityForResult(new Intent(PersonalAct.this, PersonalImgAct_.class), 5);
            }
        });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("eduol", "返回requestid》》》===" + requestCode + "-date--" + data);
		// A cancelled result returns before the switch for every request code, so no case sees
		// RESULT_CANCELED.
		if (resultCode == RESULT_CANCELED)
		    return;
		switch (requestCode) {
			case 0:
				if (resultCode == RESULT_OK) {
					new EduolGetUtil().startPhotoZoom(PersonalAct.this, photoUri);
				}
				break;
			case 1:
				if (resultCode == Activity.RESULT_OK && data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						new EduolGetUtil().startPhotoZoom(PersonalAct.this, uri);
					}
				}
				break;
			case 2:
				if (resultCode == RESULT_OK && data != null) {
					getImageToView(data);
				}
				break;
            case 5:
                Log.i("eduol","关闭了系统的  选择头像");
                break;

			default:
				break;
		}
	}

	/**
	 * 保存裁剪之后的图片数据
	 */
	private void getImageToView(Intent data) {
		// The crop result is expected as a Bitmap parcelable under "data". Without extras nothing
		// happens. A missing bitmap fails inside the try, where the exception is printed and
		// isuploadimg stays false.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			personall_perimg.setImageBitmap(photo);

			try {
				FileOutputStream out = new FileOutputStream(EduolGetUtil.SDCARD_URL + imgname);
				// PNG is lossless, so the quality argument 90 has no effect.
				photo.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.close();
				if (EduolGetUtil.SDCARD_STATE.equals(Environment.MEDIA_MOUNTED)
						|| EduolGetUtil.SDCARD_STATE.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
					// The saved copy is looked for in the root of external storage under imgname,
					// and only an existing file sets isuploadimg.
					uploadFile = new File(Environment.getExternalStorageDirectory(), imgname);
					if (uploadFile.exists()) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								System.out.println("===================3\"file://" + EduolGetUtil.SDCARD_URL + imgname + "\"");
							}
						});
						isuploadimg = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void upUserInfo() {
		EduolGetUtil.isLoing(PersonalAct.this);
	}

	public void Exit() {
		// The stored "Emaccount" entry is cleared first; MainActivity.cheackIndex is posted so it
		// runs after the current click handling returns.
		DemoApplication.getInstance().Clearn("Emaccount");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				MainActivity.cheackIndex();
			}
		});
	}

	@Override
	protected void onResume() {
		// Refreshing here rather than in init means values edited on other screens show as soon as
		// this screen returns to the front.
		ResherPers();
		super.onResume();
	}

}
