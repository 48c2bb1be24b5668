/*
 * Puts the given text on the system clipboard as a plain-text clip, replacing the current primary
 * clip, then shows a long toast confirming the copy.
 */
package com.valmefen.epubreaderlibrary.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class ServiceUtil
{
	
	
	public static void clipboard(Context context, String message)
	{
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData
				.newPlainText("label", message);
		clipboard.setPrimaryClip(clip);
		
		Toast.makeText(context, "클립보드에 복사되었습니다.", Toast.LENGTH_LONG).show();
		
	}
}
