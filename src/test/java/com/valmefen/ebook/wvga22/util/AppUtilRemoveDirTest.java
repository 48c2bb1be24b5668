/*
 * Builds a book folder with nested sub-folders and files under the app's storage path and checks
 * that AppUtil.removeDir deletes the whole tree.
 */
package com.valmefen.ebook.wvga22.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** A book's folder is removed with what it holds, sub-folders included (a deleted book's files). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUtilRemoveDirTest {
    @Test
    public void removeDirDeletesNestedFolders() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File book = new File(FileUtil.getStoragePath(context, "1234567"));
        File page = new File(book, "ebook/OEBPS/page1.xhtml");
        // mkdirs returns false when the folder already exists, so this assertion also requires a
        // fresh book folder at the start.
        assertTrue(page.getParentFile().mkdirs());
        assertTrue(page.createNewFile());
        assertTrue(new File(book, "ebook.drm").createNewFile());

        // removeDir takes the folder name, not a path, and resolves it the same way as
        // getStoragePath(context, "1234567") above.
        assertTrue(AppUtil.removeDir(context, "1234567"));
        assertFalse(book.exists());
    }
}
