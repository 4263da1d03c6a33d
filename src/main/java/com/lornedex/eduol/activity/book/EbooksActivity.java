/*
 * Displays an electronic book one page per fragment in a ViewPager, with overlays for screen
 * brightness and page jumping. onCreate reads the Book, a relevance flag, the chapter Course and a
 * start index from the intent extras. It wires the buttons and seek bars, then createHtmlFragments
 * builds the pages and selects the start index. The shared onPageChangeListener keeps the page
 * label, the jump seek bar and the panels in step with the pager, and the jump bar drives the
 * pager back. Closing the activity stores the current pager index as the book's bookmark in
 * DemoApplication.
 */
package com.lornedex.eduol.activity.book;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.ProjectActivity;
import com.lornedex.eduol.activity.fragment.BooksFragment;
import com.lornedex.eduol.activity.multimedia.VideosListAct_;
import com.lornedex.eduol.adt.FragmentPagerAdt;
import com.lornedex.eduol.adt.TViewPager;
import com.lornedex.eduol.entity.Book;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.util.message.BUG;
import com.lornedex.eduol.util.ui.MyWebview;

import java.util.ArrayList;

/**
 * 电子书资源展示
 */
public class EbooksActivity extends FragmentActivity implements View.OnClickListener {
	TextView zuoti_back,zuo_bookmarkslist,zuoti_aphlp,zuo_intelligentp,zuo_bookmarks,zuo_bookmarks_brightness,zuo_bookmarks_jump,eb_tzAll,eb_tzindex,zuo_videos;
	View eb_popwd,book_pop,eb_top,eb_tiaozhuan;
	MyWebview iv;
	SeekBar eb_seekBar,eb_tzseekBar;
	Window window;
	ArrayList<Fragment> mViewPagerFragments;
    ViewPager zuo_vPager;
	FragmentPagerAdt fAdapter;
	TViewPager adapter;
	Course course;
	Book book;
	/**
	 * Pager index to open at, taken from the UserBook extra; Bundle.getInt yields 0 when the extra
	 * is absent.
	 */
	Integer startPage=0;
	/**
	 * When true, the videos and chapters buttons are hidden.
	 */
	boolean Relevant=false;
	/**
	 * Page count of the book, 0 until createHtmlFragments reads it. Labels derive the total as
	 * pagesize-4.
	 */
	int pagesize=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.eduol_ebooks);
		super.onCreate(savedInstanceState);
		Bundle bundle=getIntent().getExtras();
		book=(Book)bundle.getSerializable("Book");
		Relevant=bundle.getBoolean("Relevant");
		course=(Course)bundle.getSerializable("chaCourse");
		startPage=bundle.getInt("UserBook");
		window = getWindow();
		zuo_intelligentp=(TextView)findViewById(R.id.zuo_intelligentp);
		zuo_videos=(TextView)findViewById(R.id.zuo_videos);
		if(Relevant){
		   zuo_intelligentp.setVisibility(View.GONE);
		   zuo_videos.setVisibility(View.GONE);
		}
		zuo_vPager=(ViewPager)findViewById(R.id.zuo_vPager); 
		zuoti_back=(TextView)findViewById(R.id.zuoti_back);
		zuo_bookmarks=(TextView)findViewById(R.id.zuo_bookmarks);
		eb_tzindex=(TextView)findViewById(R.id.eb_tzindex);  //页数
		eb_tzAll=(TextView)findViewById(R.id.eb_tzAll); //总页数
		eb_tzseekBar=(SeekBar)findViewById(R.id.eb_tzseekBar);
		eb_seekBar=(SeekBar)findViewById(R.id.eb_seekBar); 
		zuoti_aphlp=(TextView)findViewById(R.id.zuoti_aphlp);
		eb_popwd=findViewById(R.id.eb_popwd);
		zuo_bookmarks_brightness=(TextView)findViewById(R.id.zuo_bookmarks_brightness);
		zuo_bookmarks_jump=(TextView)findViewById(R.id.zuo_bookmarks_jump);
		book_pop=findViewById(R.id.book_pop);
		eb_top=findViewById(R.id.eb_top);
		eb_tiaozhuan=findViewById(R.id.eb_tiaozhuan);
		
		zuoti_back.setOnClickListener(this);
		zuo_intelligentp.setOnClickListener(this);
		zuo_bookmarks.setOnClickListener(this);
		zuo_videos.setOnClickListener(this);
		zuo_bookmarks_brightness.setOnClickListener(this);
		zuo_bookmarks_jump.setOnClickListener(this);
		eb_seekBar.setOnSeekBarChangeListener(new onSeekBarChangeListener());
		eb_tzseekBar.setOnSeekBarChangeListener(new onSeekBarTiaozhuan());
		// The range 0..255 matches the system brightness setting. The bar starts at the current
		// value, or at 255 when none is stored.
		eb_seekBar.setMax(255); 
		int normal = Settings.System.getInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS,255);
		eb_seekBar.setProgress(normal);
		createHtmlFragments();
	 
		}
	@Override
	public void onClick(View v) {
	  if(v.getId()==R.id.zuoti_back){
		  finish();
	  }else if(v.getId()==R.id.zuo_videos){//相关视频
		  // Videos open only with a course. The chapters button below starts even when course is
		  // null.
		  if(course!=null){
			  // Passes ProjectActivity's static courseList along with the course.
			  startActivity(new Intent(this, VideosListAct_.class)
			  .putExtra("chaCourse", course).putExtra("CourseList", ProjectActivity.courseList));
		  }
	  }else if(v.getId()==R.id.zuo_intelligentp){
	   startActivity(new Intent(this, ChaptersActivity_.class)
	  .putExtra("chaCourse", course)
	  .putExtra("isCoursetrue", true)
	     );
	  }else if(v.getId()==R.id.zuo_bookmarks){//书签
	}
	else if(v.getId()==R.id.zuo_bookmarks_brightness){//屏幕亮度调节
		 // The brightness and jump panels are kept exclusive: opening either one hides the other.
		 if (eb_popwd.getVisibility()==View.GONE) {
			 eb_popwd.setVisibility(View.VISIBLE);
		 }else{
			 eb_popwd.setVisibility(View.GONE);
		 } 
		 eb_tiaozhuan.setVisibility(View.GONE);
	}else if(v.getId()==R.id.zuo_bookmarks_jump){ //跳转页面
		eb_popwd.setVisibility(View.GONE);
		if (eb_tiaozhuan.getVisibility()==View.GONE) {
			eb_tiaozhuan.setVisibility(View.VISIBLE);
		 }else{
			 eb_tiaozhuan.setVisibility(View.GONE);
		 } 
	}
	}
	
	/**
	 * Closes both panels and toggles the top and bottom bars together, using book_pop's visibility
	 * as the state for both.
	 */
	public void topAndbtmVisibility() {
		eb_popwd.setVisibility(View.GONE);
		eb_tiaozhuan.setVisibility(View.GONE);
		if (book_pop.getVisibility()==View.GONE) {
			 book_pop.setVisibility(View.VISIBLE);
			 eb_top.setVisibility(View.VISIBLE);
		 }else{
			 eb_top.setVisibility(View.GONE);
			 book_pop.setVisibility(View.GONE);
		 }
	}
	/**
	 * Pages 3 through pagesize-2 become fragments, which is pagesize-4 pages. For pagesize 10 that
	 * is pages 3..8: six fragments, labelled 1..6, seek max 5. A null book finishes. Zero pages
	 * leaves the pager without fragments. course must be non-null here.
	 */
	private void createHtmlFragments() {
		if (book==null) {
	      finish();
	    }else{
		   pagesize=book.getPages();
		  if (pagesize==0) {
		  }else{
		   // Fragment index k shows book page k+3, so the pager index and the bookmark are offsets
		   // into this list, not raw page numbers.
		   mViewPagerFragments=new ArrayList<Fragment>();
		   for (int i = 3; i <= (pagesize-2); i++) {
			   mViewPagerFragments.add(BooksFragment.newInstance(book,course.getId(),i,this)); 
		   }
			fAdapter = new FragmentPagerAdt(getSupportFragmentManager(),
					zuo_vPager, mViewPagerFragments);
			zuo_vPager.setOnPageChangeListener(onPageChangeListener);
			// Called directly so the bars hide and the labels, seek bar and toasts reflect
			// startPage before the pager moves.
			onPageChangeListener.onPageSelected(startPage);
			zuo_vPager.setCurrentItem(startPage);
		    // A seek maximum of pagesize-5 is the last pager index, so the bar spans every
		    // fragment.
		    eb_tzseekBar.setMax(pagesize-5);
		    eb_tzseekBar.setProgress(startPage);
		    eb_tzindex.setText("当前页\n"+ (startPage + 1)); 
		    eb_tzAll.setText("总页数\n"+ (pagesize-4)); 
			zuoti_aphlp.setText((startPage + 1)+"/"+(pagesize-4)+"页");
		  } 
	  }
	}
	 
	public ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() { 
		// Hides every overlay on each page change. With pagesize 5 there is a single page, and
		// position 0 meets the last-page test first, so only the last-page toast shows.
		@Override
		public void onPageSelected(int position) {
			  eb_top.setVisibility(View.GONE);
			  book_pop.setVisibility(View.GONE);
			  eb_popwd.setVisibility(View.GONE);
			  eb_tiaozhuan.setVisibility(View.GONE);
			  System.out.println("页数=="+pagesize+"====="+position);
			 // The last index is pagesize-5, so position+1 equals the displayed total.
			 if ((position+1)==(pagesize-4)) {//最后一页
				BUG.ShowMessage(EbooksActivity.this, "亲>_<,已经最后一页了！", Toast.LENGTH_SHORT);
			}else if(position==0){
				BUG.ShowMessage(EbooksActivity.this, "第一页！", Toast.LENGTH_SHORT);
			}
			  zuoti_aphlp.setText((position + 1)+"/"+(pagesize-4)+"页");
			  eb_tzindex.setText("当前页\n"+ (position + 1));
			  eb_tzseekBar.setProgress(position);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	 
	};

	// 亮度调节拖动条
	public class onSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) { 
			  // Values under 50 are raised to 30 (for example, 40 becomes 30), and then the stored
			  // setting is read back. A value of 30 gives 30/255, about 0.12, which is applied to
			  // this window only when the ratio lies in (0, 1]. A read-back default of -1 leaves
			  // the window attribute unchanged.
			  int tmpInt = seekBar.getProgress();
			  if (tmpInt < 50) { tmpInt = 30;  }
		      Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, tmpInt);
		      tmpInt = Settings.System.getInt(getContentResolver(),
		    	Settings.System.SCREEN_BRIGHTNESS, -1);
			  WindowManager.LayoutParams wl = getWindow().getAttributes();
			  float tmpFloat = (float) tmpInt / 255;
			  if (tmpFloat > 0 && tmpFloat <= 1) {
				  wl.screenBrightness = tmpFloat;
			  }
			  getWindow().setAttributes(wl);
		}
	 }
	//跳转页面
	public class onSeekBarTiaozhuan implements SeekBar.OnSeekBarChangeListener { 

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Progress is used directly as the pager index: progress 4 moves to index 4, shown as
			// page 5.
			int tmpInt = seekBar.getProgress();
			zuo_vPager.setCurrentItem(tmpInt);
			System.out.println("getProgress==="+tmpInt);
			 zuoti_aphlp.setText((tmpInt + 1)+"/"+(pagesize-4)+"页");
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) { 
			// Only the current-page label follows the drag; the pager moves when the touch stops.
			eb_tzindex.setText("当前页\n"+ (progress + 1)); 
		}

	 }
	/**
	 * Saves the pager index as the bookmark before closing. This also runs when
	 * createHtmlFragments finishes for a null book, and in that case nothing is saved.
	 */
	@Override
	public void finish() { 
		System.out.println("==电子书=="+zuo_vPager.getCurrentItem());
		if (book != null) {
			DemoApplication.getInstance().setBookmarks(book.getId(), zuo_vPager.getCurrentItem());
		}
		super.finish();
	}
	 
	 
}
