package com.valmefen.ebook.wvga22.view;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;

/**
 * Retrofit as on a phone: it picks its Android platform there (by java.vm.name "Dalvik"), so a
 * Callback is answered on the main thread, where the login library's callbacks show dialogs.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {
    private static Object android;

    @Implementation
    protected static synchronized Object get() throws Exception {
        if (android == null) {
            Constructor<?> constructor = Class.forName("retrofit2.Platform$Android").getDeclaredConstructor();
            constructor.setAccessible(true);
            android = constructor.newInstance();
        }
        return android;
    }
}
