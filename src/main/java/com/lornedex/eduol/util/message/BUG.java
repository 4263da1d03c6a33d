/*
 * Wraps Android user messages: ShowMessage shows a long Toast, and LOG writes msg under the tag
 * "eduol" at the level that type selects.
 */
package com.lornedex.eduol.util.message;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 提示操作类
 */
public class BUG {
	/**
	 * 显示提示信息（Toast）
	 */
	public static void ShowMessage(Context context,String msg,int tostid) { 
		 Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
	}
	/*
	 *日志输出(type 0=i 1=wtf 2=d 3=e 4=v 5=w ) 
	 */
	public static void LOG(String msg,int type) {
		switch (type) { 
		case 0:
			Log.i("eduol", msg); 
			break;  
		case 1:
			Log.wtf("eduol", msg); 
			break;  
		case 2:
			Log.d("eduol", msg); 
			break;  
		case 3:
			Log.e("eduol", msg); 
			break;  
		case 4:
			Log.v("eduol", msg); 
			break;  
		case 5:
			Log.w("eduol", msg); 
			break; 
		// Any type outside 0 to 5 logs nothing.
		default:
			 
			break;
		}
	}
	
	  
}
