package com.valmefen.ebook.wvga22.shell;

import com.valmefen.ebook.wvga22.util.RootingCheck;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * Runs RootingCheck as on a phone: with {@link #rooted} false there is no su to start (this
 * machine has one), with it true su starts. The check's file list still runs.
 */
@Implements(RootingCheck.class)
public class ShadowRootingCheck {
    public static boolean rooted;

    @Implementation
    protected Process execSu() throws IOException {
        if (!rooted) {
            throw new IOException("su: not found");
        }
        return null;
    }
}
