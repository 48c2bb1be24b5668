/*
 * Stateless Android helpers for connectivity, file output, screen density, a busy dialog and
 * launching a browser. The only pairing is that showProgressDialog returns the AlertDialog that
 * dismissProgressDialog later closes, so the caller must keep it.
 */
package com.valmefen.epubreaderlibrary.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmefen.epubreaderlibrary.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class AppUtil
{

	public static boolean isConnectedInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		
		// Only Wi-Fi and mobile connections count; an active network of any other type, or no
		// active network at all, yields false.
		return (info != null && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE));
	}
	
	/**
	 * Returns the input unchanged when it parses as a float, e.g. "2.3", and the fallback "1.0"
	 * for text such as "v2"; the parsed value itself is discarded.
	 */
	public static String checkFileVer(String downloadVer)
	{
		try
		{
			Float.parseFloat(downloadVer);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
			
			return "1.0";
		}
		
		return downloadVer;
		
	}
	
	
	public static boolean writeFile(File file, byte[] writeByte)
	{
		boolean isSuccess = false;
		
		// Writes only to a file that already exists; FileOutputStream truncates it, so the old
		// contents are replaced rather than appended to.
		if (file != null && file.exists() && writeByte != null)
		{
			isSuccess = true;
			//파일에다가 쓰기
			try
			{
				FileOutputStream fos = new FileOutputStream(file);
				try
				{
					fos.write(writeByte);
					fos.flush();
				}
				catch (IOException e)
				{
					isSuccess = false;
					e.printStackTrace();
				}
				finally
				{
					// A failure while closing also reports false, even after the write itself
					// succeeded.
					try
					{
						fos.close();
					}
					catch (IOException e)
					{
						isSuccess = false;
						e.printStackTrace();
					}
				}
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			
		}
		return isSuccess;
	}
	
	public static float convertDpToPixel(float dp, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // 160 dpi is the baseline density, so 30 dp on a 480 dpi screen gives 30 * 3 = 90 px.
	    return dp * (metrics.densityDpi / 160f);
	}
	
	public static AlertDialog showProgressDialog(Context context, String message)
	{
		// The same 30 dp padding surrounds the layout and separates the spinner from the message
		// text.
		int padding = (int) convertDpToPixel(30, context);

		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setPadding(padding, padding, padding, padding);
		ll.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llParam.gravity = Gravity.CENTER;
		ll.setLayoutParams(llParam);

		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		progressBar.setPadding(0, 0, padding, 0);
		progressBar.setLayoutParams(llParam);

		LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvParam.gravity = Gravity.CENTER;
		TextView tvText = new TextView(context);
		tvText.setText(message);
		tvText.setTextColor(Color.parseColor("#000000"));
		// getDimension already returns pixels for the current density, so the size is applied in
		// PX units to avoid scaling it twice.
		tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.medium_textsize));
		tvText.setLayoutParams(tvParam);

		ll.addView(progressBar);
		ll.addView(tvText);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Cancelable, so the user can close the dialog with Back before dismissProgressDialog is
		// called.
		builder.setCancelable(true);
		builder.setView(ll);

		AlertDialog dialog = builder.create();
		dialog.show();
		// The window size is reset to wrap content after show(), so the dialog shrinks to the
		// spinner and message instead of the default dialog width.
		if (dialog.getWindow() != null) {
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
			layoutParams.copyFrom(dialog.getWindow().getAttributes());
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setAttributes(layoutParams);
		} return dialog;
	}

	
	public static void dismissProgressDialog(AlertDialog dialog)
	{
		// Needs the dialog returned by showProgressDialog; a null argument throws
		// NullPointerException.
		dialog.dismiss();
	}

	public static void callChromeBrowser(Context context, String uri)
	{
		String pakageName = "com.android.chrome";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets this be started from a non-Activity context such as an application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setPackage(pakageName);
		intent.setData(Uri.parse(uri));
		PackageManager packageManager = context.getPackageManager();
		// Because the intent is bound to the Chrome package, an empty list means no Chrome
		// activity can open the URI.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, -1);
		int count = list.size();
		if (count > 0) {
			context.startActivity(intent);
		} else {
			// Chrome is not installed: open its store page instead
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setData(Uri.parse("market://details?id=" + pakageName));
			marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(marketIntent);
		}

	}

}
