/*
 * Decides whether the device looks rooted in two stages: first by trying to start su, and only if
 * that fails by checking whether any path from a fixed list exists. Each positive result sends a
 * Flurry event whose detail says what was found.
 */
package com.valmefen.ebook.wvga22.util;

import android.content.Context;

import com.valmefen.ebook.wvga22.util.flurry.FlurryEvent;

import java.io.File;
import java.io.IOException;

public class RootingCheck {
    /*루팅여부 검사*/
    private static String[] RootFilesPath = new String[]{
        "/system/bin/su",
        "/system/xbin/su",
        "/system/sbin/su",
        "/system/su",
        "/sbin/su",
        "/system/bin/.ext",
        "/system/xbin/.ext",
        "/system/bin/.ext/.su",
        "/system/.bash/.ssu",
        "/su/bin/su",
        "/su/xbin/su",
        "/su/bin/s.user/.su",
        "/system/bin/.user/.su",
        "/system/app/SuperUser.apk",
        "/system/app/Superuser.apk",
        "/dev/com.noshufou.android.su",
        "/data/data/com.noshufou.android.su",
        "/data/data/com.tegrak.lagfix",
        "/data/data/eu.chainfire.supersu",
        "/data/data/com.jrummy.root.browserfree",
        "/data/data/com.jrummy.busybox.installer",
        "/data/app/com.jrummy.busybox.installer",
        "/data/data/me.blog.markan.UnRooting",
        "/data/app/me.blog.markan.UnRooting",
        "/data/data/com.formyhm.hideroot",
        "/data/app/com.formyhm.hideroot",
        "/data/app/com.tegrak.lagfix.apk",
        "/data/app/eu.chainfire.supersu.apk",
        "/data/app/com.noshufou.android.su.apk",
        "/data/app/com.jrummy.root.browserfree.apk",
    };

    /**
     * Returns true as soon as su starts; Runtime.exec throws when no su can be run, which leaves
     * the result false and falls through to the path scan.
     */
    public boolean isRooting(Context context) {
        boolean isRooting = false;

        // root 요청
        try {
            Process su = execSu();
            if (su != null) {
                // Only whether su could start matters, so the process is ended right away.
                su.destroy();
            }
            // su 탐지결과 여부 플러리 전송
            FlurryEvent.getInstance(context).sendFlurryEvent("USER_ERROR", "ROOTING", "su executable");
            isRooting = true;
        } catch (Exception e) {
        }

        // root 파일 리스트 로컬 파일탐재 완료 여부 검증
        if (!isRooting) {
            isRooting = checkRootingFiles(context,
                    createFiles(RootFilesPath));
        }

        return isRooting;
    }

    /**
     * Starts su; throws where the device has none.
     */
    protected Process execSu() throws IOException {
        return Runtime.getRuntime().exec("su");
    }

    private File[] createFiles(String[] paths) {
        int length = paths.length;
        File[] files = new File[length];
        for(int i = 0; i < paths.length; i++) {
            files[i] = new File(paths[i]);
        }
        return files;
    }

    private boolean checkRootingFiles(Context context, File... files) {

        boolean isRooting = false;

        // logName gets one character per path in list order, '1' if it exists and '0' if not; e.g.
        // if only the second of the 30 paths exists it is "01" followed by 28 zeros.
        String logName = "";
        int cnt = 0;
        for(File file : files) {
            if (file != null && file.exists()) {
                cnt = 1;
                logName += cnt;
                // Once any path exists the result stays true; later misses do not reset it.
                isRooting = true;
            } else {
                cnt = 0;
                logName += cnt;
                if (isRooting) {
                    isRooting = true;
                } else {
                    isRooting = false;
                }
            }
        }

        // The event is sent only when at least one path exists, with logName as its detail.
        if (isRooting) {
            FlurryEvent.getInstance(context).sendFlurryEvent("USER_ERROR", "ROOTING", logName);
        }
        return isRooting;
    }
}
