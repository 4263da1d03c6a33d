/*
 * Static helpers for an Android study app: field validators that show a message and return a
 * boolean, time and date formatting, JSON readers for server replies that carry a status under "S"
 * and a payload under "V", list and text view helpers, camera, gallery and crop intents, and
 * network request helpers. Each request helper builds a map of string parameters and wraps a
 * listener in a HandlerBcd tied to an action key. It passes both to an ICourse or ILogin
 * implementation held in shared static fields, and only when isNetWorkConnected reports a network.
 * Reply listeners read the status with ReJsonStr; some re-run Loaginload and then retry
 * themselves. The photo methods are instance methods that share the photoUri field.
 */
package com.lornedex.eduol.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lornedex.eduol.DemoApplication;
import com.lornedex.eduol.MainActivity;
import com.lornedex.eduol.R;
import com.lornedex.eduol.activity.login.LoginAct_;
import com.lornedex.eduol.dao.ICourse;
import com.lornedex.eduol.dao.ILogin;
import com.lornedex.eduol.dao.OnRefreshView;
import com.lornedex.eduol.dao.impl.CourseImpl;
import com.lornedex.eduol.dao.impl.LoginImpl;
import com.lornedex.eduol.entity.Course;
import com.lornedex.eduol.entity.QuestionLib;
import com.lornedex.eduol.entity.SaveProblem;
import com.lornedex.eduol.entity.User;
import com.lornedex.eduol.pay.TaoCanActivity_;
import com.lornedex.eduol.util.http.HandlerBcd;
import com.lornedex.eduol.util.http.IHandlerListener;
import com.lornedex.eduol.util.message.BUG;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mixes static helpers with instance methods; photo, startPhotoZoom, select_photo and
 * UserSetCourse need an instance, and photo keeps its last result in that instance's photoUri.
 */
public class EduolGetUtil {
	
	/**
	 * Request codes passed to startActivityForResult; their values are distinct, so
	 * onActivityResult can tell camera, gallery, crop and search results apart.
	 */
	public final static int TAKE_PICTURE = 0x000000;
    public final static int RESULT_LOAD_IMAGE = 0x000001;
    public static final int CUT_PHOTO_REQUEST_CODE = 0x000002;
    public static final int SELECTIMG_SEARCH = 0x000003;
    /**
     * Compared with the string from Environment.getExternalStorageState(), whose mounted and
     * read-only states use these exact values.
     */
    public final static String SDCARD_MEDIA_MOUNTED = "mounted";  
    public final static String SDCARD_READ_ONLY = "mounted_ro";  
    public final static String SDCARD_URL = Environment.getExternalStorageDirectory() + "/";  
    /**
     * Read once when the class initialises, so photo sees the storage state from that moment, not
     * the state at the time of the call.
     */
    public final static String SDCARD_STATE = Environment.getExternalStorageState();
    /**
     * Set by photo and returned from it; it keeps its previous value, null on a new instance, when
     * no file could be prepared.
     */
    private Uri photoUri;
    /**
     * 获取软件版本号
     * 
     * @param context
     * @return
     */

    public static String getVersion(Context context) {
    	  PackageManager pm = context.getPackageManager();
        String versionName;
        try {
    		PackageInfo packinfo = pm.getPackageInfo(context.getPackageName(),
    		0);
    		versionName = packinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package is reported as fixed text instead of an exception, so callers
            // still get a string to display.
            versionName = "版本号错误";
        }
        return versionName;
    }
    /**
     * 判断网络类型是不是wifi
     * @param actv 
     * @return
     */
    public static boolean isWifi(Activity actv) {
        ConnectivityManager connectivityManager = (ConnectivityManager)  actv.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives a null NetworkInfo, which returns false, as does any active type
        // other than Wi-Fi.
        if (activeNetInfo != null&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 判断密码是否有效
     *
     * @return
     */
    public static boolean checkPwd(Activity actv, String pwd) {
        boolean valid = false;
        if (pwd == null || pwd.equals("")) {
        	BUG.ShowMessage(actv,"密码不能为空！", 0);
        } else {
            // Only ASCII letters and digits, 6 to 20 of them; a space or symbol anywhere fails
            // because matches() must consume the whole string.
            Pattern p = Pattern.compile("^[A-Za-z0-9]{6,20}$");
            Matcher m = p.matcher(pwd);
            if (!m.matches()) {
            	BUG.ShowMessage(actv,"密码必须范围为字母、数字,必须是6-20位！", 0);
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * 判断手机号本测是否有效
     *
     * @return
     */
    public static boolean checkIphone(Activity actv, String phone) {
        boolean valid = false;
        if (phone == null || phone.equals("")) {
        	BUG.ShowMessage(actv,"手机号不能为空！", 0);
        } else {
        	// 判断手机号码是否为11位数     
        	String regexstr="^[1][34587]\\d{9}$";
            // Eleven digits: a leading 1, then one of 3, 4, 5, 7 or 8, then nine more; for example
            // "13800000000" passes and "12800000000" fails on the second digit.
            Pattern p = Pattern.compile(regexstr);
            Matcher m = p.matcher(phone);
            if (!m.matches()) {
            	BUG.ShowMessage(actv,"手机号错误,必须是有效号码11位！", 0);
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * 判断是不是QQ
     *
     * @return
     */
    public static boolean checkQQ(Activity actv, String qq) {
        boolean valid = false;
        if (qq == null || qq.equals("")) {
        	BUG.ShowMessage(actv,"QQ号不能为空！", 0);
        } else {
            // 5 to 12 digits and nothing else; a leading zero is accepted.
            Pattern p = Pattern.compile("^[0-9]{5,12}$");
            Matcher m = p.matcher(qq);
            if (!m.matches()) {
            	BUG.ShowMessage(actv,"QQ必须为数字5-12位！", 0);
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * 判断是否合法用户名
     *
     * @return
     */
    public static boolean checkUsername(Activity actv, String username) {
        boolean valid = false;
        if (username == null || username.equals("")) {
        	BUG.ShowMessage(actv,"昵称不能为空！", 1);
        } else {
            // Java's \w is ASCII letters, digits and underscore, plus the CJK range given here;
            // the lookbehind rejects a name that ends in an underscore, so "ab_" fails while "a_b"
            // passes, each being 2 to 10 characters.
            Pattern p = Pattern.compile("[\\w\u4E00-\u9FA5]{2,10}(?<!_)");
            Matcher m = p.matcher(username);
            if (!m.matches()) {
            	BUG.ShowMessage(actv,"昵称必须为字母、数字、汉字,必须是2-10位！", 1);
            } else {
                valid = true;
            }
        }
        return valid;
    }
    
    /**
     * 判断是否合法姓名
     *
     * @return
     */
    public static boolean checkFullname(Activity actv, String username) {
        boolean valid = false;
        if (username == null || username.equals("")) {
        	BUG.ShowMessage(actv,"输入真实姓名！", 1);
        } else {
            // Same pattern and length rule as checkUsername; only the messages differ.
            Pattern p = Pattern.compile("[\\w\u4E00-\u9FA5]{2,10}(?<!_)");
            Matcher m = p.matcher(username);
            if (!m.matches()) {
            	BUG.ShowMessage(actv,"姓名必须为字母、数字、汉字,必须是2-10位！", 1);
            } else {
                valid = true;
            }
        }
        return valid;
    }
    
    /**
     * 判断是否合法邮箱
     *
     * @return
     */
    public static boolean isEmail(Activity actv, String email) {
        boolean valid = false;
        if (email == null || email.equals("")) {
        	BUG.ShowMessage(actv,"邮箱账号不能为空！", 1);
        } else {
			// The local part allows letters, digits, underscore, hyphen and dot. The domain is
			// either a bracketed three-number prefix or dotted labels, and the last part must be 2
			// to 4 letters or 1 to 3 digits, so a final label of five letters fails.
			String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
			Pattern p = Pattern.compile(str);
			Matcher m = p.matcher(email);
			if (!m.matches()) {
            	BUG.ShowMessage(actv,"请输入正确的邮箱账号！", 1);
			} else {
                valid = true;
            }
        }
        return valid;
    }
    /**
     * 判断是否合法身份证号
     *
     * @return
     */
    public static boolean isidCard(Activity actv, String idCard) {
        boolean valid = false;
        if (idCard == null || "".equals(idCard)) {
        	BUG.ShowMessage(actv,"身份证不能为空！", 1);
        } else {
        	// xy18 matches 18 characters, the last a digit or X, and xy15 matches 15 digits; the
        	// input passes if either matches.
        	Pattern xy18 = Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[\\dXx]$");  
        	Pattern xy15 = Pattern.compile("^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$"); 
        	
			// Both matchers run on the same input; each pattern checks only the digit layout and
			// the rough month and day ranges.
			Matcher mxy18 = xy18.matcher(idCard);
			Matcher mxy15 = xy15.matcher(idCard);
			if (!mxy18.matches() && !mxy15.matches()) {
            	BUG.ShowMessage(actv,"请输入正确的身份证号！", 1);
			} else {
                valid = true;
            }
        }
        return valid;
    }
    
    
    
    /**
	 * 重新计算ListView的高度，解决ScrollView和ListView两个View都有滚动的效果，在嵌套使用时起冲突的问题
	 * @param listView
	 */
	public static void setListViewHeight(ListView listView) {  
	      // 获取ListView对应的Adapter  
	      ListAdapter listAdapter = listView.getAdapter();   
	      // Without an adapter there is nothing to measure and the height is left unchanged.
	      if (listAdapter == null) {  
	         return;  
	      }  
	  
	      int totalHeight = 0;  
	      // Each row is created fresh through getView with no recycled view. Call this after the
	      // adapter's data changes, or the stored height goes stale.
	      for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
	         View listItem = listAdapter.getView(i, null, listView);  
	         // Zero for both specs means MeasureSpec.UNSPECIFIED, so each row reports its natural
	         // height, not one limited by the list.
	         listItem.measure(0, 0); // 计算子项View 的宽高
	         totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	      }  
	  
	      ViewGroup.LayoutParams params = listView.getLayoutParams();  
	      // Dividers appear only between rows; for example, three rows of 50 px with a 2 px
	      // divider give 150 + 2 × 2 = 154 px. The list must already have LayoutParams, since they
	      // are changed in place.
	      params.height = totalHeight  
	            + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
	      // listView.getDividerHeight()获取子项间分隔符占用的高度，params.height最后得到整个ListView完整显示需要的高度  
	      listView.setLayoutParams(params);  
	}
	
	/*///[index,str.length())  从第几个开始变色 换到第几个结束
	 * start 开始位置 应该是0
	 * str 变色字符
	 * colorid 变色值ID R.color.conlos
	 * AbsoluteSize 文本大小值
	*/
	public static void SetSpann(Activity conActivity,TextView v,int start,String str,int colorid,int AbsoluteSize){
		// The TextView must hold Spannable text, for example text set with BufferType.SPANNABLE,
		// or this cast throws ClassCastException. The end index is str.length() itself, not start
		// plus length, so start 2 with a 5-character str styles indices 2 to 5.
		Spannable sp=(Spannable)v.getText();  
		  //设置字体前景色  
		  sp.setSpan(new ForegroundColorSpan(conActivity.getResources().getColor(colorid)),start,str.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);  
		  //设置字体大小（绝对值,单位：dip）   
		  sp.setSpan(new AbsoluteSizeSpan(AbsoluteSize,true),start,str.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);  
		  //设置字体样式（常规）  
		  sp.setSpan(new StyleSpan(Typeface.NORMAL),start,str.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);  
		 
	}
	/**
	 * 判断网络连接是否可用
	 */
	public static boolean isNetWorkConnected(Context context) {
		// A null context returns false without a message.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			// With an active network the result comes from isAvailable(); the "please connect"
			// message is shown only when there is no active network at all.
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}else{
				BUG.ShowMessage(context,"亲>_<,请链接网络！", 0);				
			}
		}
		return false;
	}
	
	
	
	public static SweetAlertDialog EduAlertDialog(Context conActivity,String titlestr,String cancelText,String confirmstr,SweetAlertDialog.OnSweetClickListener cancelListener,SweetAlertDialog.OnSweetClickListener confirmListener){
		// Callers must pass non-null strings and call show() on the returned dialog themselves.
		SweetAlertDialog swdialog=new SweetAlertDialog(conActivity);
		
		 // The title goes through Html.fromHtml, so callers can put simple HTML markup in
		 // titlestr.
		 swdialog
	     .setTitleText(Html.fromHtml(titlestr));
		 // An empty cancelText leaves the cancel button hidden and cancelListener unused.
		 if(!cancelText.equals("")){
			 swdialog.setCancelText(cancelText);
			 swdialog.showCancelButton(true);
			 swdialog.setCancelClickListener(cancelListener);
		 }
		 // An empty confirmstr keeps the dialog's own confirm text and click behaviour.
		 if(!confirmstr.equals("")){
			 swdialog.setConfirmText(confirmstr);
			 swdialog.setConfirmClickListener(confirmListener);
		 }
	     
		return swdialog;
	}
	/**
	 * 将秒转化成时分秒
	 * 提供（秒=>时:分:秒）的转换方法
	 * @param time
	 * @return
	 */
	public static String secToTime(int time) {
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (time <= 0)
			return "00:00";
		else {
			// Zero or negative input already returned "00:00"; under one hour the result is
			// "MM:SS", for example 125 gives "02:05".
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute) + ":" + unitFormat(second);
			} else {
				hour = minute / 60;
				// Anything of 100 hours or more is shown as the fixed "99:59:59".
				if (hour > 99)
					return "99:59:59";
				minute = minute % 60;
				// Whole hours and minutes are taken out to leave seconds; for example 3725 gives
				// hour 1 and minute 2, so second is 3725 − 3600 − 120 = 5, giving "01:02:05".
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
						+ unitFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * 不足两位的数字前补0
	 * @param i
	 * @return
	 */
	public static String unitFormat(int i) {
		String retStr = null;
		// Only 0 to 9 get a leading zero; negatives and values of 10 or more are printed as they
		// are.
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}
	//获取时间差 formatDuring(endtime-starttime)，单位毫秒
	public static String formatDuring(long mss) {  
		 // Each unit is the remainder after the larger units are removed; for example 90061000 ms
		 // gives 1 day, 1 hour, 1 minute and 1 second, and leftover milliseconds are dropped.
		 long days = mss / (1000 * 60 * 60 * 24); 
		 long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60); 
		 long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60); 
		 long seconds = (mss % (1000 * 60)) / 1000;   
		 return days + " 天 " + hours + " 时 " +  minutes + " 分 " + seconds + " 秒 ";   
	 } 
	/**
	 * 用JSONObject解析JSON
	 * @param jsontxt JSON字符串
	 * @param key 字符串的指定key名称
	 * @return key 字符串里获取的值
	 * **/
	public static String GetJsonStr(String jsontxt,String key){
		String s = null;
	    try {
	        JSONObject jsonObject = new JSONObject(jsontxt);
	        // getString converts a number or boolean value to text; a missing key or bad JSON is
	        // caught and gives null.
	        s = jsonObject.getString(key);
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
	    return s;
	}
	
	/**
	 * 用JSONObject解析JSON 返回判断执行成功与否
	 * @param jsontxt JSON字符串，其中S为执行结果
	 * **/
	public static int ReJsonStr(String jsontxt){
		 int s = 0;
		    try {
		        JSONObject jsonObject = new JSONObject(jsontxt);
		        // Returns 0 when the text is not a JSON object or has no integer "S", so callers
		        // that test for 1, 1000 or 1001 treat that case as none of them.
		        s = jsonObject.getInt("S");
		    } catch (JSONException e) {
		        e.printStackTrace();
		    }
		    return s;
	}
	public static String ReJsonVtr(String vjsontxt){
		String V = "";
		 try {
			 // The "V" value may be an object, array or scalar; toString gives its JSON text, and
			 // any failure leaves the result as "".
			 V = new JSONObject(vjsontxt).get("V").toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return V;
	}
	
	/**
	 * 取V中指定key的数组字符串
	 * 解析失败返回空字符串
	 **************************************************************/
	public static String ReJsonListstr(String mssage,String key){
		String str="";
		// The array is looked up inside the "V" payload, not at the top level; an empty payload
		// from ReJsonVtr makes the parse below fail, and "" is returned.
		String vText =ReJsonVtr(mssage);
		try { 
		        JSONObject jObject = new JSONObject(vText);
                JSONArray jsArray=jObject.getJSONArray(key);  
                str=jsArray.toString();
		    } catch (JSONException e) {   
		    	 e.printStackTrace();
		    }
		
		return str ;
	}
	
	/**
	 * 
	 * @param mssage json字符串
	 * @param key 数组的key
	 * 返回指定key的数组字符串，解析失败返回空字符串
	 *****************************/
	public static String ReJsonVstr(String mssage,String key){
		
		 String str = null;
		    try {
		        JSONObject jObject = new JSONObject(mssage);
		        // Unlike ReJsonListstr, the key is read from the top level of the message, not
		        // from inside "V".
		        JSONArray jsArray=jObject.getJSONArray(key);  
                str=jsArray.toString();
		    } catch (JSONException e) {
		    	str="";
		        e.printStackTrace();
		    }
		    return str;
		    
	}
	
	/**
	 * 返回{**********************}
	 * ****************************/
	public static String ReJsonObjectstr(String mssage,String key){
		String str = "";
		String vText =ReJsonVtr(mssage);
		try { 
		        JSONObject jObject = new JSONObject(vText);
             
                // Returns the named object from inside "V" as JSON text, or "" when "V" or the key
                // is missing or is not an object.
                str=jObject.getJSONObject(key).toString();
		    } catch (JSONException e) {   
		    	 e.printStackTrace();
		    }
		
		return str ;
	}
	
	/**
	 * 用JSONObject解析JSON走标签解析（this.get）
	 * @param jsontxt JSON字符串
	 * @param key 字符串的指定key名称
	 * @return key 字符串里获取的值
	 * **/
	public static Object ReObjJsonStr(String jsontxt,String key){
		Object s = null;
	    try {
	        JSONObject jsonObject = new JSONObject(jsontxt);
	        // get returns the raw value, which may be a JSONObject, JSONArray, String, Number,
	        // Boolean or JSONObject.NULL; callers must cast for themselves, and a failure gives
	        // null.
	        s = jsonObject.get(key);
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
	    return s;
	}
	
	
	
	/**
     * 计算两个日期之间相差的天数
     * @param smdate 较小的时间 
     * @param bdate  较大的时间 
     * @return 相差天数
     * @throws ParseException  
     */
    public static int daysBetween(Date smdate,Date bdate) throws ParseException    
    {      
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");  
        // Formatting to "yyyy-MM-dd" and parsing back drops the time of day, so both values sit at
        // local midnight and the difference counts calendar days.
        smdate=sdf.parse(sdf.format(smdate));  
        bdate=sdf.parse(sdf.format(bdate));  
        Calendar cal = Calendar.getInstance();    
        cal.setTime(smdate);    
        long time1 = cal.getTimeInMillis();                 
        cal.setTime(bdate);    
        long time2 = cal.getTimeInMillis();         
        // Integer division truncates, and the result is negative when smdate is the later date.
        long between_days=(time2-time1)/(1000*3600*24);  
            
       return Integer.parseInt(String.valueOf(between_days));           
    } 
    /**
     * 计算两个日期之间相差的天数
     * @param smdate 较小的时间 
     * @param bdate  较大的时间 
     * @return 相差天数
     * @throws ParseException  
     */
    public static int daysBetween(String smdate,String bdate) throws ParseException    
    {      
    	int num = 0;
    	// When either string is null the result is 0; an unparsable string throws ParseException
    	// to the caller.
    	if(smdate != null && bdate != null) {
    		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");  
    		Calendar cal = Calendar.getInstance();    
    		// DateFormat.parse reads from the start and ignores trailing text, so a value with a
    		// time after the date still parses as that date.
    		cal.setTime(sdf.parse(smdate));    
    		long time1 = cal.getTimeInMillis();                 
    		cal.setTime(sdf.parse(bdate));    
    		long time2 = cal.getTimeInMillis();         
    		long between_days=(time2-time1)/(1000*3600*24);  
    		num = Integer.parseInt(String.valueOf(between_days));    
    	}
       return num;           
    } 

    

	 /*
     * 将时间字符串转换为相对时间描述
     */

    public static String TimeFormat(String strTime){

		Date now=new Date();

		// strTime must begin with "yyyy-MM-dd"; the same string is parsed with seconds below, so
		// same-day values need the full "yyyy-MM-dd HH:mm:ss" form.
		String time=EduolGetUtil.DTTIMESTR(EduolGetUtil.DTTIMEDATE(strTime));

		// Only a same-day time gets a minute or hour count. For example, at 14:30 a time of 12:10
		// differs by 140 minutes, which is not under 60, so it becomes "2小时前".
		if(time.equals(EduolGetUtil.DTTIMESTR(now))){

			long timeDiff = now.getTime() - EduolGetUtil.DTTIMEHMSDATE(strTime).getTime();

			// A difference under one minute, or a negative one for a later time today, falls
			// through to "刚刚".
			if(timeDiff/(60*1000)<60&&timeDiff/(60*1000)>=1){
				time=String.valueOf(timeDiff/(60*1000))+"分钟前";

			}else if(timeDiff/(60*60*1000)<24&&timeDiff/(60*60*1000)>=1){//小时...

				time=String.valueOf((timeDiff/(60*60*1000)))+"小时前";
			}else{//刚刚
				time= "刚刚";
			}
		}else if(time.equals(addDay(now, -1))){

			// Yesterday and the day before are matched by comparing formatted date strings from
			// addDay; any older day is returned as its plain "yyyy-MM-dd" text.
			time="昨天";

		}else if(time.equals(addDay(now, -2))){

			time="前天";

		}

	return time;



	}
    
    /**
     * 类型 0  转化成什么格式
     * @param date
     * @return yyyy-MM-dd
     */
    public static String DTTIMESTR(Date date)  {
    	// A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe,
    	// between callers.
    	SimpleDateFormat spFormat = new SimpleDateFormat("yyyy-MM-dd");
    	String datstring = spFormat.format(date);
    	return datstring; 	
    	
    }
    
    public static Date DTTIMEHMSDATE(String datestr){
    	
    	// A parse failure is only printed, and null is returned.
    	SimpleDateFormat spFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	Date date = null;
    	try {
    		date = spFormat.parse(datestr);
		} catch (ParseException e) {
			e.printStackTrace();
		}	 
    	return date;
    }
    
    
//    时间格式转化成Date
    public static Date DTTIMEDATE(String datestr){
    	
    	// Reads only the date part; trailing text such as a time is ignored, and a failure gives
    	// null.
    	SimpleDateFormat spFormat = new SimpleDateFormat("yyyy-MM-dd");
    	Date date = null;
		try {
			date = spFormat.parse(datestr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return date;
    }
    
    public static String  addDay(Date date,int n) {  
        Calendar cal = Calendar.getInstance();  
        cal.setTime(date);  
        // DAY_OF_YEAR arithmetic in Calendar rolls across month and year ends, so −1 on the first
        // of a month gives the last day of the month before.
        cal.add(Calendar.DAY_OF_YEAR,n);  
        String datadd=DTTIMESTR(cal.getTime());
        return datadd;  
    }
    
    public static int compare_date(Date tdate,String start ,String end) {
    	
    	SimpleDateFormat spFormat = new SimpleDateFormat("yyyy-MM-dd");
    	// tdate is cut to its date, so its time of day doesn't affect the comparison.
    	String dayText = spFormat.format(tdate);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");    
        try {    
            Date dt1 = df.parse(start);    
            Date dt2 = df.parse(end); 
            Date dt = df.parse(dayText);    
            // Returns 1 inside the inclusive range from start to end, 2 before start, 3 after end,
            // and 0 when parsing fails.
            if (dt.getTime() >= dt1.getTime() && dt.getTime() <= dt2.getTime()) {    
            	return 1;   
            }else if (dt1.getTime()>dt.getTime()) {    
            	return 2;    
            } else if(dt.getTime()>dt2.getTime()){    
            	return 3;   
            }    
        } catch (Exception exception) {    
            exception.printStackTrace();    
        } 
		return 0;   
    }  
    
    public Uri photo(Activity activity,String imgname){
    	  
          try {  
              Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
              // The camera writes straight to the file named by EXTRA_OUTPUT, so the result intent
              // may hold no image; read it from the returned Uri.
              File file = null;  
             
              // 判断是否挂载了SD卡，没有挂载SD卡则无法保存文件  
              if (SDCARD_MEDIA_MOUNTED.equals(SDCARD_STATE)) {  
                  // Storage is checked against the state read when the class loaded; if it was not
                  // mounted, no intent is sent and photoUri keeps its earlier value.
                  File fileDir = new File(SDCARD_URL);  
                  if (!fileDir.exists()) {  
                      fileDir.mkdirs();  
                  }  
                  file = new File(SDCARD_URL + imgname);  
              }  
             
              if (file != null) {  
                  photoUri = Uri.fromFile(file);  
                  openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);  
                  activity.startActivityForResult(openCameraIntent, TAKE_PICTURE);  
              }  
              
          } catch (Exception e) {  
              e.printStackTrace();
          }  
          // Any exception is printed and the current photoUri is still returned.
          return photoUri;
    }  
    	
    	//************************************************************
    	
        public void startPhotoZoom(Activity activity, Uri uri) {  
            // The crop request is a convention that gallery or camera apps may or may not handle;
            // the result arrives under CUT_PHOTO_REQUEST_CODE.
            Intent intent = new Intent("com.android.camera.action.CROP");  
            intent.setDataAndType(uri, "image/*");  
            intent.putExtra("crop", "true");  
            // aspectX aspectY 是宽高的比例  
            intent.putExtra("aspectX", 1);  
            intent.putExtra("aspectY", 1);  
            // outputX,outputY 是剪切图片的宽高  
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
            intent.putExtra("outputX", 100);  
            intent.putExtra("outputY", 100);  
            // Asks the crop screen to send the cropped bitmap back in the result intent rather
            // than only saving it.
            intent.putExtra("return-data", true);  
            intent.putExtra("scale", true);  
            activity.startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);  
        } 
        
      //******************************************************  
        /** 
         * 选择照片 
         */
        public void select_photo(Activity activity) {  
             // ACTION_PICK over the external image table lets the user choose an existing picture;
             // the chosen item's Uri comes back under RESULT_LOAD_IMAGE.
             Intent intentFromGallery = new Intent(Intent.ACTION_PICK);  
             intentFromGallery.setDataAndType(  
                     MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); // 设置文件类型  
             activity.startActivityForResult(intentFromGallery, RESULT_LOAD_IMAGE);  
        } 
    /**
     * 删除过期缓存
     * @param dir
     * @param cutoffTime
     * @return
     */
    private int clearCacheFolder(File dir, long cutoffTime) {
        int deletedFiles = 0;
        if (dir!= null && dir.isDirectory()) {
            try {
              // Subdirectories are emptied first, so the directory itself can then be removed:
              // File.delete removes a directory only when it is empty.
              for (File child:dir.listFiles()) {
                if (child.isDirectory()) {
                  deletedFiles += clearCacheFolder(child, cutoffTime);
                }
                // cutoffTime is compared directly with last-modified epoch milliseconds, so it acts
                // as an absolute cutoff time rather than a number of days.
                if (child.lastModified() < cutoffTime) {
                  if (child.delete()) {
                    // The count includes both files and directories that were removed; a failure
                    // such as a null listFiles result is caught, and the count so far is returned.
                    deletedFiles++;
                  }
                }
              }
            } catch(Exception e) {
              e.printStackTrace();
            }
        }
        return deletedFiles;
      }
    /*
     * 编辑试题收藏
     * Context context  Activity 
     * QuestionLib quesetion 题
     * subid 科目
     * paperId 试卷
     */
    public static void Collection(final Activity context,QuestionLib quesetion,Integer subid,Integer paperId,final IHandlerListener ihListener){
		// Each request helper puts a new implementation into the shared static field before
		// sending.
		icCourse=new CourseImpl();
		final String actionkey=BcdStatic.EduDelQli;
		Map<String, Object> pMap=new HashMap<String, Object>();
			pMap.put("subcourseId",""+subid);
		// A null or zero paperId sends the question's chapterId instead, so the server gets
		// exactly one of the two.
		if(paperId!=null&&!paperId.equals(0))
			pMap.put("paperId",""+paperId);	
		else
		   pMap.put("chapterId",""+quesetion.getChapterId());
			
			pMap.put("questionLibId",""+quesetion.getId());			
			HandlerBcd bcd=new HandlerBcd(actionkey, ihListener);
			// Without a network the request is skipped. Here, in PostReleaseRelpy and in DelRelpy,
			// whose callers hold a button or dialog until the reply, ihListener then gets a null
			// reply at once; the other request helpers here never call theirs.
			if(isNetWorkConnected(context))
			   icCourse.CourseMethods(bcd, pMap, actionkey, BcdStatic.EdueditUserCollection);
			else
			   ihListener.OnRetryMsg(null);
	}
	
    /**
     * Shared by every request helper and read by reply listeners when the reply arrives, not when
     * the request is made.
     */
    static ICourse icCourse;
    static ILogin ilogin;
    
    /**
     * Logs in again with the stored account and password. Other helpers use it, with an
     * OnRefreshView that repeats their own request, when a reply has status 1001.
     */
    public static void Loaginload(final Activity contxt,final OnRefreshView onRefreshView){
    	
    	ilogin = new LoginImpl();
		Map<String, Object> pMap=new HashMap<String, Object>();
		final String actionkey=BcdStatic.EduLogin;
		User user=DemoApplication.getInstance().getAccount();
		HandlerBcd bcd=new HandlerBcd(actionkey, new IHandlerListener() {
			@Override
			public void OnRetryMsg(String mssage) {
				BUG.LOG("login ===="+mssage,3);
				if(mssage!=null&&!mssage.equals("")){
					// Only status 1000 saves the account and refreshes; any other response leaves
					// onRefreshView uncalled.
					if(EduolGetUtil.ReJsonStr(mssage)==1000){
						User user_Info = EduolGetUtil.ilogin.LoginDate(mssage);
						DemoApplication.getInstance().setAccount(user_Info);//登入成功保存用户信息
						onRefreshView.RefreshView();
					}
					
				}	
			}
		});	
		// With no stored account the request is still sent, but with an empty map.
		if(user!=null){
			pMap.put("account",user.getAccount());
			pMap.put("password",user.getPassword());
		}
		// Without a network nothing is sent and onRefreshView is never called.
		if(isNetWorkConnected(contxt))
		ilogin.loginMethods(bcd, pMap, actionkey, BcdStatic.EduLoginMeth);
	}
	
	
	/**
	 * Sets the user's default course on the server, then updates the stored account and the main
	 * screen from the reply.
	 */
	public void UserSetCourse(final Activity contxt,final Course coures){
			ilogin = new LoginImpl();
			icCourse = new CourseImpl();
			final String actionkey=BcdStatic.EduSetCoruse;
			Map<String, Object> pMap=new HashMap<String, Object>();
			pMap.put("courseId",coures.getId()+"");
			BUG.ShowMessage(contxt, "正在设置默认课程....", 0);
			HandlerBcd bcd=new HandlerBcd(actionkey, new IHandlerListener() {
				@Override
				public void OnRetryMsg(String mssage) {
					 BUG.LOG("set coures==="+mssage,3);								
					 if(mssage!=null&&!mssage.equals("")){
						 // The reply is parsed both for its status and as a user; both must
						 // succeed, with status 1, for the account to be replaced.
						 int s = EduolGetUtil.ReJsonStr(mssage);
						 User user_Info = EduolGetUtil.ilogin.LoginDate(mssage);
						 if(user_Info != null && s==1){
							 Integer cid = coures.getId();
								// Only for these course ids is the free-period check below
								// applied.
								if(cid.equals(377) || cid.equals(22) || cid.equals(24) || cid.equals(519)) {
									int timnum = 0;
									try {
										// A parse failure leaves timnum at 0, which passes any
										// free-days count of zero or more.
										timnum = EduolGetUtil.daysBetween(user_Info.getRegistTime(),user_Info.getLastLoginTime());
									} catch (ParseException e) {	
										e.printStackTrace();
									}

									System.out.println("免费==="+coures.getFreeDays()+"==="+timnum+"==="+user_Info.getDefaultCourse().getOrderDetial());
									// For example, with 7 free days and 3 days between
									// registration and last login, 7 >= 3 holds, so an order
									// detail with an empty config gets the fixed config string; a
									// config that is already set is left alone.
									if(coures.getFreeDays() >= timnum && user_Info.getDefaultCourse().getOrderDetial() != null && user_Info.getDefaultCourse().getOrderDetial().getConfig().equals("")) {
										user_Info.getDefaultCourse().getOrderDetial().setConfig("521,1,20|520,1,20|380,1,20|378,1,20|379,1,20|381,1,20|402,1,20|337,1,20|336,1,20|666,1,20|668,1,20");
									}
									DemoApplication.getInstance().setAccount(user_Info);	
									System.out.println("购买=config="+user_Info.getDefaultCourse().getOrderDetial().getConfig());
								}else {
									DemoApplication.getInstance().setAccount(user_Info);	
								}						
							 // Runs only after the account is saved, so the main screen reads the
							 // updated course.
							 MainActivity.cheack(true);
						 }else if(s==1001){
							 // After a successful re-login the same course request is sent again
							 // with the same arguments.
							 EduolGetUtil.Loaginload(contxt, new OnRefreshView() {
								
								@Override
								public void RefreshView() {
									
									UserSetCourse(contxt,coures);
								}
							});
						 }					 
						
					 }
				}
			});
			if(isNetWorkConnected(contxt))
			icCourse.CourseMethods(bcd, pMap, actionkey, BcdStatic.EduSetCoruseMeth);	
	}
	
	
	
	public static void SeteditInfoxl(final Activity contxt,final String education){
		ilogin = new LoginImpl();
		icCourse = new CourseImpl();
		final String actionkey=BcdStatic.EduGetAllBy;
		User user=DemoApplication.getInstance().getAccount();
		Map<String, Object> pMap=new HashMap<String, Object>();
		// Nothing is sent when no account is stored.
		if(user!=null){
			pMap.put("account",user.getAccount());
			pMap.put("education", ""+education);
			HandlerBcd bcd=new HandlerBcd(actionkey, new IHandlerListener() {
				@Override
				public void OnRetryMsg(String mssage) {
					
					 if(mssage!=null&&!mssage.equals("")){	
						 int s = EduolGetUtil.ReJsonStr(mssage);
						 if(s==1){
							 BUG.ShowMessage(contxt, "设置成功!", 0);
						 }else if(s==1001){
							 // Status 1001 re-logs in and then repeats this call with the same
							 // education value.
							 EduolGetUtil.Loaginload(contxt, new OnRefreshView() {
									
									@Override
									public void RefreshView() {
										//设置学历
										 EduolGetUtil.SeteditInfoxl(contxt,education);
									}
								});
						 }
					 }
				}
			});
			if(isNetWorkConnected(contxt))
			icCourse.CourseMethods(bcd, pMap, actionkey, BcdStatic.EdeditInfox);
		}
	}
	
	
	/**
	 * Sends an empty request to ask for the login state.
	 */
	public static void isLoing(final Activity contxt){
		ilogin = new LoginImpl();
		icCourse = new CourseImpl();
		final String actionkey=BcdStatic.Eduislogin;
		Map<String, Object> pMap=new HashMap<String, Object>();
		HandlerBcd bcd=new HandlerBcd(actionkey, new IHandlerListener() {
			@Override
			public void OnRetryMsg(String mssage) {
				BUG.LOG("isLoing==="+mssage,3);
				 if(mssage!=null&&!mssage.equals("")){	
					 int s = EduolGetUtil.ReJsonStr(mssage);
					 // Only status 1001 is acted on: a user that can be parsed replaces the stored
					 // account, with the stored "Emaccount" entry cleared first, and otherwise the
					 // login screen opens.
					 if(s==1001){
						 User user_Info = EduolGetUtil.ilogin.LoginDate(mssage);
						 if(user_Info !=null){
							 DemoApplication.getInstance().Clearn("Emaccount");
							 DemoApplication.getInstance().setAccount(user_Info);
						 }else{
							 contxt.startActivity(new Intent(contxt, LoginAct_.class));
						 }
					 }					
				 }
			}
		});
		if(isNetWorkConnected(contxt))
		icCourse.CourseMethods(bcd, pMap, actionkey, BcdStatic.EduisLoginMeth);
	}
	
	/**
	 * Uploads the user's progress on a paper or chapter: the answered questions, answers,
	 * correctness flags and score come from savplm.
	 */
	public static void SavaUserPapger(final Activity contxt,int doTypeId,int subcourseId,int chaperId,int paperId,String selectedIds,String usedTime,boolean isComplete,List<SaveProblem> savplm,IHandlerListener isListener){
		
		icCourse = new CourseImpl();
		final String actionkey=BcdStatic.EduGetAllBy;
		Map<String, Object> pMap=new HashMap<String, Object>();
		pMap.put("doTypeId", ""+doTypeId);
		pMap.put("subcourseId", ""+subcourseId);
		// A chapterId of 0 sends paperId instead, so exactly one of the two goes to the server.
		if(chaperId != 0)
		   pMap.put("chapterId", ""+chaperId);
		else
		   pMap.put("paperId", ""+paperId);
		
		String didstr="";
		String didAnswerSet = "";
		String answerCorrectSet = "";
		double  score = 0;
		if(savplm != null){
			// The three sets are built in list order, so position N in each refers to the same
			// question.
			for (SaveProblem savep : savplm) {
				didstr=didstr+savep.getDidQuestionId()+",";
				didAnswerSet = didAnswerSet+savep.getDidAnswer()+"|";
				answerCorrectSet = answerCorrectSet+savep.getAnswerCorrect()+"|";
				// 答对（2、3）才计分
				if(savep.getAnswerCorrect().equals(2) || savep.getAnswerCorrect().equals(3)) {
					// For example, two problems with ids 11 and 12, correctness 2 and 1, and
					// scores of 1.5 each give didstr "11,12", answerCorrectSet "2|1" and a score
					// of 1.5.
					score += savep.getScore();
				}
			}	
			System.out.println("didstr=="+didstr);
			System.out.println("didAnswerSet=="+didAnswerSet);
			System.out.println("answerCorrectSet=="+answerCorrectSet);
			// Each built string ends with a separator, which is cut off here. When savplm is null
			// the three sets are sent as empty strings with a score of 0.
			didstr=didstr.substring(0,didstr.lastIndexOf(","));		
			didAnswerSet=didAnswerSet.substring(0,didAnswerSet.lastIndexOf("|"));
			answerCorrectSet=answerCorrectSet.substring(0,answerCorrectSet.lastIndexOf("|"));
		}
		
		
		
		// A non-empty selectedIds is expected to end with a comma, which is cut off before sending.
		if(!selectedIds.equals(""))
			pMap.put("selectedQuestionIdSet", ""+(selectedIds.substring(0, selectedIds.lastIndexOf(","))));
		
		pMap.put("didQuestionIdSet", ""+didstr);	
		pMap.put("didAnswerSet", ""+didAnswerSet);	
		pMap.put("answerCorrectSet", ""+answerCorrectSet);	
		pMap.put("examScore", ""+score);	
		// Always sent as "1"; isComplete is sent as "true" or "false".
		pMap.put("isAutoNext", "1");
		pMap.put("usedTime", usedTime);
		pMap.put("isComplete", ""+isComplete);
		
		HandlerBcd bcd=new HandlerBcd(actionkey, isListener);
		if(isNetWorkConnected(contxt))
		icCourse.CourseMethods(bcd, pMap, actionkey, BcdStatic.EduSaveUserCurrentMeth);

	}
	
	//获取保存的试卷
	public static void GetSavaUserPapger(final Activity contxt,int doTypeId,int subcourseId,IHandlerListener ihListener){
		
		// Fetches saved progress for one exercise type and subject; the reply goes straight to
		// ihListener.
		icCourse = new CourseImpl();
		final String actionkey=BcdStatic.EduGetAllBy;
		Map<String, Object> pMap=new HashMap<String, Object>();
		pMap.put("doTypeId", ""+doTypeId);
		pMap.put("subcourseId", ""+subcourseId);
		
		HandlerBcd bcd=new HandlerBcd(actionkey, ihListener);
		if(isNetWorkConnected(contxt))
		icCourse.CourseMethods(bcd, pMap, actionkey, BcdStatic.EduUserCurrentMeth);

	}	
	
	/**
	 * The two sets are sent exactly as the caller built them, with no joining or trimming here.
	 */
	public static void RemoveGroup(final Activity contxt,String didQuestionIdSet,String answerCorrectSet,IHandlerListener iHandlerListener){	
		icCourse = new CourseImpl();
		final String actionkey=BcdStatic.EduGetAllBy;
		Map<String, Object> pMap=new HashMap<String, Object>();
		pMap.put("didQuestionIdSet",didQuestionIdSet );
		pMap.put("answerCorrectSet",answerCorrectSet );	
		HandlerBcd bcd=new HandlerBcd(actionkey, iHandlerListener);
		if(isNetWorkConnected(contxt))
			   icCourse.CourseMethods(bcd, pMap, actionkey, BcdStatic.EdueditWrongReviews);
	}
	
	
	/**
	 * 获取收藏列表
	 * @param contxt 
	 * @param couseid 课程id
	 * @param chapterId 章节Id
	 * @param subcourseId 科目id
	 * @param paperId
	 * @param iHandlerListener
	 */
	public static void GetCollectionList(final Activity contxt,Integer couseid,Integer subcourseId,Integer chapterId,Integer paperId,IHandlerListener iHandlerListener){
		
		// chapterId and paperId must not be null, since they are unboxed for the comparison and
		// formatted into the map.
		icCourse = new CourseImpl();
		final String actionkey=BcdStatic.EduGetAllBy;
		Map<String, Object> pMap=new HashMap<String, Object>();
		pMap.put("courseId", couseid+"");
		pMap.put("subcourseId",""+subcourseId);
		// As in the other helpers, a chapterId of 0 means the paperId is sent instead.
		if(chapterId!=0)
			pMap.put("chapterId",""+chapterId);
		else
			pMap.put("paperId",""+paperId);
		
		HandlerBcd bcd=new HandlerBcd(actionkey, iHandlerListener);
		if(isNetWorkConnected(contxt))
		icCourse.CourseMethods(bcd, pMap, actionkey, BcdStatic.EdugetUserCollections);

		
	}
	/**
	 * 点赞
	 * @param contxt
	 * @param socialType
	 * @param id
	 * @param isReply
	 * @param v
	 */
	public static void Thumbup(final Activity contxt,String socialType,Integer id,String isGood,String isReply,final View v){

		icCourse = new CourseImpl();
		final String actionkey=BcdStatic.EduGetAllBy;
		Map<String, Object> pMap=new HashMap<String, Object>();
		pMap.put("socialType", socialType);
		pMap.put("id",""+id);
		pMap.put("isGood",isGood);
		pMap.put("isReply",isReply);
		// v is disabled before the request so repeated taps don't send more likes while this one
		// is pending.
		v.setEnabled(false);
		HandlerBcd bcd=new HandlerBcd(actionkey, new IHandlerListener() {
			
			@Override
			public void OnRetryMsg(String mssage) {
				if(mssage!=null&&!mssage.equals("")){
					System.out.println("点赞》》》。"+mssage);
					if(EduolGetUtil.ReJsonStr(mssage)==1){
						BUG.ShowMessage(contxt, "亲>_<,点赞成功！", 0);
						// On status 1, v must be a TextView whose text is a whole number; it gets
						// the liked icon and its count goes up by one, for example "12" becomes
						// "13".
						Drawable likedIcon =  contxt.getResources().getDrawable(
								R.drawable.cmt_zan_true_night);
					       // 这一步必须要做,否则不会显示.  
						likedIcon.setBounds(0, 0, likedIcon.getMinimumWidth(), likedIcon.getMinimumHeight());  
						((TextView)v).setCompoundDrawables(likedIcon, null, null, null);  
						((TextView)v).setText(""+(Integer.valueOf(((TextView)v).getText().toString())+1));
					}
				}	
			}
		});
		
		if(isNetWorkConnected(contxt))
		icCourse.CourseMethods(bcd, pMap, actionkey, BcdStatic.EduSaveDigg);

	}
	
	/**
	 * id is sent as topicId; the reply goes straight to iHandlerListener, and without a network
	 * nothing is sent.
	 */
	public static void PostRelpy(final Activity contxt,String socialType,Integer id,String content,Integer toUserId,IHandlerListener iHandlerListener){
		
		icCourse = new CourseImpl();
		final String actionkey=BcdStatic.EduGetAllBy;
		Map<String, Object> pMap=new HashMap<String, Object>();
		pMap.put("socialType", socialType);
		pMap.put("topicId",""+ id);
		pMap.put("content",content);
		pMap.put("toUserId",""+toUserId);
		
		HandlerBcd bcd=new HandlerBcd(actionkey, iHandlerListener);
		if(isNetWorkConnected(contxt))
			icCourse.CourseMethods(bcd, pMap, actionkey, BcdStatic.EduReplyUserSocial);

			
		
	}
	/**
	 * 
	 * @param contxt
	 * @param socialType 类型
	 * @param cid 课程id
	 * @param subid 科目id
	 * @param content 提问问题
	 * @param iHandlerListener
	 * @param askUserId 提问人id
	 * @param questionId 题id
	 */
	public static void PostReleaseRelpy(final Activity contxt,String socialType,Integer cid,Integer subid,String content,Integer askUserId,Integer questionId,IHandlerListener iHandlerListener){
		// content is sent as the post's "title"; questionId must not be null, and 0 leaves it out.
		icCourse = new CourseImpl();
		final String actionkey=BcdStatic.EduGetAllropt;
		Map<String, Object> pMap=new HashMap<String, Object>();
		pMap.put("socialType", socialType);
		pMap.put("courseId",""+ cid);
		pMap.put("subcourseId",""+subid);
		pMap.put("title",content);
		pMap.put("askUserId",""+askUserId);
		if(questionId != 0){
			pMap.put("questionId", questionId+"");
		}
		HandlerBcd bcd=new HandlerBcd(actionkey, iHandlerListener);
		if(isNetWorkConnected(contxt)) {
			icCourse.CourseMethods(bcd, pMap, actionkey, BcdStatic.EduAddUserSocial);

		} else {
			iHandlerListener.OnRetryMsg(null);
		}
	
		
	}
	/**
	 * 删除回复
	 * @param contxt 
	 * @param socialType 
	 * @param isReply 回复类型（删除什么）
	 * @param id 删除Id
	 * @param iHandlerListener 
	 */
	public static void DelRelpy(final Activity contxt,String socialType,Integer id,String isReply,IHandlerListener iHandlerListener){
		
		// socialType and isReply tell the server what kind of item the id refers to.
		icCourse = new CourseImpl();
		final String actionkey=BcdStatic.EduGetAllropt;
		Map<String, Object> pMap=new HashMap<String, Object>();
		pMap.put("socialType", socialType);
		pMap.put("id",""+ id);
		pMap.put("isReply",isReply);
		HandlerBcd bcd=new HandlerBcd(actionkey, iHandlerListener);
		if(isNetWorkConnected(contxt))
		icCourse.CourseMethods(bcd, pMap, actionkey, BcdStatic.EduDelUserSocial);		
		else
		iHandlerListener.OnRetryMsg(null);
			
		
	}
	//获取视频
	public static void VideosChapter(final Activity contxt,Integer videoType,Integer chapterid,IHandlerListener iHandlerListener){
		// Without a network nothing is sent and iHandlerListener is not called.
		icCourse = new CourseImpl();
		final String actionkey=BcdStatic.EduGetAllropt;
		Map<String, Object> pMap=new HashMap<String, Object>();
		pMap.put("chapterId",""+chapterid);
		pMap.put("videoType",""+videoType);	
		
		HandlerBcd bcd=new HandlerBcd(actionkey, iHandlerListener);
		if(isNetWorkConnected(contxt)) {
			icCourse.CourseMethods(bcd, pMap, actionkey, BcdStatic.EdugetVideosList);

		}
		
	}
	/**
	 * 获取广告
	 * @param contxt
	 * @param iHandlerListener
	 * @param isgg 是否广告
	 */
	public static void GetImg(final Activity contxt,IHandlerListener iHandlerListener,boolean isgg){
		icCourse = new CourseImpl();
		final String actionkey=BcdStatic.EduGetAllropt;
		Map<String, Object> pMap=new HashMap<String, Object>();
		// When isgg is false, no state parameter is sent.
		if(isgg){
			pMap.put("state", "2");
		}			
		HandlerBcd bcd=new HandlerBcd(actionkey, iHandlerListener);
		if(isNetWorkConnected(contxt))
		icCourse.CourseMethods(bcd, pMap, actionkey, BcdStatic.EdugetImg);
	}
	//刷新试题
	public static void RefreshQues(final Activity contxt,Integer id,IHandlerListener iHandlerListener){
		
		// Reloads one question by its id; the reply goes straight to iHandlerListener.
		icCourse = new CourseImpl();
		final String actionkey=BcdStatic.EduGetAllBy;
		Map<String, Object> pMap=new HashMap<String, Object>();
		pMap.put("id",""+id);	
		
		HandlerBcd bcd=new HandlerBcd(actionkey, iHandlerListener);
		if(isNetWorkConnected(contxt)) {
			icCourse.CourseMethods(bcd, pMap, actionkey, BcdStatic.EduRefresh);

		}
		
	}
	
	/**
	 * Shows a purchase prompt; confirm opens the package screen and cancel only closes the dialog.
	 */
	public static void GetBug(final Activity context){
		String title="暂未购买！请立即购买";
			   String confirm="立即购买";
			   String cancle="取消";
			   SweetAlertDialog.OnSweetClickListener confirmListener=new SweetAlertDialog.OnSweetClickListener() {
					
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						// Request code 9 lets the calling activity react in onActivityResult when
						// the package screen returns.
						context.startActivityForResult(new Intent(context, TaoCanActivity_.class), 9);
						sweetAlertDialog.dismiss();
					}
				};
				SweetAlertDialog.OnSweetClickListener canclListener=new  SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				};
				// Both button texts are non-empty, so both buttons and both listeners are set up.
				EduAlertDialog(context, title, cancle, confirm, canclListener, confirmListener).show();
			
				
		
	}
	/**
	 * Seconds since the epoch; the timestamp helpers below take this unit and multiply by 1000.
	 */
	public static long getUnixStamp(){
		return System.currentTimeMillis()/1000;
	}
	
	public static  String getYestoryDate(){
		Calendar calendar=Calendar.getInstance();
		// Calendar rolls across month and year ends, so the result is always the previous calendar
		// day in the device's time zone.
		calendar.add(Calendar.DATE, -1);
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String yestoday=sdf.format(calendar.getTime());
		return yestoday;
	}
	
	public static  String getTodayDate(){
		// Uses the device's default time zone, as every formatter here does.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String date=sdf.format(new Date());
		return date;
	}
	public static String timeStampToStr(long timeStamp) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// timeStamp is in seconds; the multiply gives the milliseconds that format expects.
		String date=sdf.format(timeStamp*1000);
		return date;

	}
	public static String formatDate(long timeStamp) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String date=sdf.format(timeStamp*1000);
		return date;
	}
	
	//时间戳转时分秒
	public static String getTime(long timeStamp){
		String time = null;
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date=sdf.format(timeStamp*1000);
		// The formatted text always has one space between date and time, so the second part is
		// "HH:mm:ss".
		String[] split = date.split("\\s");
		if(split.length>1)
		time=split[1];
		return time;
		
	}
	
	public static String convertTimeToFormat(long timeStamp){
		// Elapsed seconds from timeStamp to now; a negative value, a time in the future, falls to
		// the final "刚刚".
		long curTime=System.currentTimeMillis() / 1000;
		long time=(curTime-timeStamp) ;
		if(time<60 && time>=0){
			return "刚刚";
		}else if(time>=60 && time <3600){
			return time/60+"分钟前";
		}else if(time>=3600 && time <3600*24){
			return time/3600+"小时前";
		}else if(time>=3600*24 && time <3600*24*30){
			// For example, 7200 seconds gives "2小时前" and 3 × 86400 gives "3天前"; months count as 30
			// days and years as 360.
			return time/3600/24+"天前";	
		}else if(time>=3600*24*30 && time <3600*24*30*12){
			return time/3600/24/30+"个月前";
		}else if(time>=3600*24*30*12){
			return time/3600/24/30/12+"年前";
		}else{
			return "刚刚";
		}	
	}
	
	public static String timeStampToFormat(long timeStamp){
		long curTime=System.currentTimeMillis() / 1000;
		long time=(curTime-timeStamp) ;
		// Whole minutes since timeStamp; for example, 150 seconds ago gives "2".
		return (time/60)+"";
		
	}
	
	public static Integer randomChars(int randomLength) {
		char[] randoms={'0','1','2','3','4','5','6','7','8','9'};
		Random random=new Random();
		StringBuffer ret=new StringBuffer();
		for (int i = 0; i < randomLength; i++) {
			ret.append(randoms[ random.nextInt(randoms.length) ]);
		}
		// Leading zeros vanish in the conversion, so "0427" gives 427. Nine digits always fit in
		// an int, ten may overflow and throw NumberFormatException, and a length of 0 throws as
		// well.
		return Integer.valueOf(ret.toString());
	}
}
