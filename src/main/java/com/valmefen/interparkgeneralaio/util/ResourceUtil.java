/*
 * Looks up a resource id by name and type in the app's own package; getIdentifier returns 0 when
 * nothing matches.
 */
package com.valmefen.interparkgeneralaio.util;

import android.content.Context;

public class ResourceUtil {
	public static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
