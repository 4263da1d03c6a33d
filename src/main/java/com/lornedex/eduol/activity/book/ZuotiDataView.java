/*
 * Shows the situation text of a question passed in as an extra, rendered from HTML in a scrolling
 * TextView. MyImageGetter turns each image source into a file path under the package-named folder
 * on external storage, and records every accepted path in imgstrlist. It loads the file if it
 * exists; otherwise it returns a placeholder that ImageAsync is given to fill. MyHtmlTagHandler
 * puts a clickable span over each image, and a tap opens PhotoActivity with the whole list of
 * paths.
 */
package com.lornedex.eduol.activity.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.NoTitle;
import com.googlecode.androidannotations.annotations.ViewById;
import com.lornedex.eduol.MainActivity;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.pic.PhotoActivity;
import com.lornedex.eduol.entity.QuestionLib;
import com.lornedex.eduol.util.gtter.ImageAsync;
import com.lornedex.eduol.util.gtter.URLDrawable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;

@EActivity(R.layout.eduol_zidata_item)
@NoTitle
public class ZuotiDataView extends Activity {
	@ViewById(R.id.data_close)
	TextView data_close;
	@ViewById(R.id.data_txt)
	TextView data_txt;
	@Extra("QuestionLib")
	QuestionLib question;
	WindowManager windowManager;
	Context context;
	/**
	 * Filled in the order Html.fromHtml asks for images, and never cleared. GameSpan hands it to
	 * PhotoActivity, so the list holds every accepted image path, not just the tapped one.
	 */
	List<String> imgstrlist=new ArrayList<String>();
	@AfterViews
	void init(){
		windowManager=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
		context=this;
		// With no question or no situation data, the text view keeps its layout content and no
		// images are requested.
		if (question!=null&&question.getSituationData()!=null) {
			data_txt.setText(Html.fromHtml(
					question.getSituationData().getContent()
					+ "", new MyImageGetter(),
					new MyHtmlTagHandler()));
			data_txt.setMovementMethod(ScrollingMovementMethod.getInstance());
			/*
			 * 设置图片点击事件，逻辑处理在MyHtmlTagHandler类中
			 */
			data_txt.setClickable(true);
			// This replaces the ScrollingMovementMethod set just above. LinkMovementMethod still
			// scrolls, and it also sends taps to ClickableSpans such as GameSpan.
			data_txt.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	@Click(R.id.data_close)
	void Clicked(View v){
		switch (v.getId()) {
		case R.id.data_close:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * startIndex and stopIndex are shared by the open and close callbacks, so one handler instance
	 * tracks one tag at a time.
	 */
	public class MyHtmlTagHandler implements Html.TagHandler {
		private int startIndex = 0;
		private int stopIndex = 0;

		@Override
		public void handleTag(boolean opening, String tag, Editable output,
				XMLReader xmlReader) {
			// Every tag other than img is ignored and left to Html's default handling.
			if (tag.toLowerCase().equals("img")) {
				if (opening) {
					startGame(tag, output, xmlReader);
				} else {
					endGame(tag, output, xmlReader);
				}
			}
		}

		public void startGame(String tag, Editable output, XMLReader xmlReader) {

			startIndex = output.length();
		}

		public void endGame(String tag, Editable output, XMLReader xmlReader) {
			stopIndex = output.length();
			// The span covers only the last character written before the closing tag. For example,
			// with an output length of 10 it spans [9,10).
			startIndex = output.length() - 1;
			output.setSpan(new GameSpan(), startIndex, stopIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		/*
		 * 为图片添加点击的Span
		 */
		private class GameSpan extends ClickableSpan implements View.OnClickListener {
			@Override
			public void onClick(View widget) {
				// The same full list is sent whichever image was tapped.
				startActivity(new Intent(ZuotiDataView.this,
						PhotoActivity.class).putStringArrayListExtra("ImgList",
						(ArrayList<String>) imgstrlist));
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				// Keeps the link colour from the parent but drops the underline that ClickableSpan
				// draws by default.
				ds.setUnderlineText(false);
			}
		}
	}
	public class MyImageGetter implements Html.ImageGetter {
    	
		@Override
		public Drawable getDrawable(String source) {
	    	String imageName = source;
	    	String sdcardPath = Environment.getExternalStorageDirectory()
					.toString();
	    	String f[]=source.split("\\.");
	    	String suffix=f[f.length-1];
			// The source is used as a relative path. For example, "img/1.png" becomes "<external
			// storage>/<package name>/img/1.png".
			String savePath = sdcardPath + "/" + context.getPackageName() + "/" + imageName;
			File file = new File(savePath);
			// Sources that resolve outside the package folder, such as "../x.png", are rejected
			// before they reach the list or the disk.
			if (!isInsideFolder(new File(sdcardPath, context.getPackageName()), file)) {
				return null;
			}
			// The path is recorded before the existence check, so images that are still being
			// fetched are in the list too.
			imgstrlist.add(savePath);
			Drawable drawable = null;
			System.out.println(""+savePath);
			if (file.exists()) {
				drawable = Drawable.createFromPath(savePath);
				if (drawable != null) {
					// Intrinsic size is multiplied by the factor MainActivity.displayMetrics, so a
					// 100x50 image with a factor of 2 is drawn at 200x100.
					drawable.setBounds(
							0,
							0,
							drawable.getIntrinsicWidth()
									* MainActivity.displayMetrics,
							drawable.getIntrinsicHeight()
									* MainActivity.displayMetrics);
				}
				
			} else { 
				Resources res=context.getResources();
				Drawable tmp=res.getDrawable(R.drawable.app_bg);
				// The app_bg placeholder is returned at once, wrapped in a URLDrawable. ImageAsync
				// gets that drawable, data_txt, the save path and the original source.
				URLDrawable urlDrawable = new URLDrawable(tmp);
				drawable=urlDrawable;
				ImageAsync asyncTask = new ImageAsync(
						urlDrawable, data_txt);
				asyncTask.execute(savePath,source);
			}

			return drawable;   
	    }

		private boolean isInsideFolder(File base, File file) {
			try {
				String basePath = base.getCanonicalPath();
				String filePath = file.getCanonicalPath();
				// The separator is appended so that a sibling folder whose name merely starts with
				// the package name does not match. The base folder itself also fails this test.
				return filePath.startsWith(basePath + File.separator);
			} catch (IOException e) {
				// If a canonical path cannot be resolved, the file is treated as outside the
				// folder and the image is skipped.
				return false;
			}
		}
	}
	
}
