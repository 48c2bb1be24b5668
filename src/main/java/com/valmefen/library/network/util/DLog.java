package com.valmefen.library.network.util;

import android.text.TextUtils;
import android.util.Log;

/****
  * Log Print 지원 유틸리티
  * 
  * Log.d(String msg) : msg 가 null 이거나 지정된 값이 없다면, 화면에 출력하지 않는다.
  * DLog.showLog()를 통해 화면에 출력여부를 결정할수 있다.
  */
public class DLog {
	/***
	 * Log 를 화면에 출력할지 여부 
	 */
	public static boolean isShowLog;
	
	public static void showLog(boolean showLog) {
		isShowLog = showLog;
	}
	
	public static void e(String msg) {
        if(!TextUtils.isEmpty(msg) && isShowLog) {
        	Log.e(buildLogTag(), msg);
        }
    }
	
	public static void w(String msg) {
        if(!TextUtils.isEmpty(msg) && isShowLog) {
        	Log.w(buildLogTag(), msg);
        }
    }
	
	public static void i(String msg) {
        if(!TextUtils.isEmpty(msg) && isShowLog) {
        	Log.i(buildLogTag(), msg);
        }
    }
	
	public static void d(String msg) {
        if(!TextUtils.isEmpty(msg) && isShowLog) {
        	Log.d(buildLogTag(), msg);
        }
    }

	public static void v(String msg) {
        if(!TextUtils.isEmpty(msg) && isShowLog) {
        	Log.v(buildLogTag(), msg);
        }
    }
	
	/**
     * @return String ( InterparkNetwork [CLASSNAME-METHODNAME] )
     */
    private static String buildLogTag(){  
        StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
        StringBuilder sb = new StringBuilder();
        sb.append("InterparkNetwork [");
        if(!TextUtils.isEmpty(ste.getClassName())) {
        	String cn = ste.getClassName();
            sb.append(cn.substring(cn.lastIndexOf(".") + 1, cn.length()));
            sb.append("-");
        }
        sb.append(ste.getMethodName());
        sb.append("]");
        return sb.toString();
    }

}
