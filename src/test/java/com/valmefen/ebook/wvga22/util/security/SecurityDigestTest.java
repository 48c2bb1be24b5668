/*
 * Checks round trips through the app's SecurityDigest, the push library's copy and the login
 * library's OpenIdSecurityDigest. It also checks that values written through the prefs managers
 * are stored encrypted yet read back as plain text.
 */
package com.valmefen.ebook.wvga22.util.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;

import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.library.noticenter.util.NotiCenterPrefManager;
import com.valmefen.library.openid.security.OpenIdSecurityDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;

/**
 * The three SEED wrappers (app, push centre, login library) over the one core.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecurityDigestTest {

    private static final String TEXT = "책 읽는 사람 reader@example.com 0123456789"; // several blocks

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void appDigestRoundTrip() {
        String encrypted = SecurityDigest.encrypt(TEXT, SecurityDigest.APP_SEED_KEY);
        assertNotEquals(TEXT, encrypted);
        assertEquals(TEXT, SecurityDigest.decrypt(encrypted, SecurityDigest.APP_SEED_KEY));
        // a wrong key does not give the text back
        assertNotEquals(TEXT, SecurityDigest.decrypt(encrypted, SecurityDigest.SERVER_SEED_KEY));
    }

    @Test
    public void shelfPasswordWrittenWithEncryptIsReadWithDecryptEndian() {
        AppDataPrefManager prefs = AppDataPrefManager.getInstance(context);
        prefs.setShelfPassword("4821");
        // The raw PASS value differs from the password, which shows setShelfPassword stores it
        // encrypted; getShelfPassword reverses that.
        assertNotEquals("4821", prefs.getStringValue(AppDataPrefManager.PASS, ""));
        assertEquals("4821", prefs.getShelfPassword());
    }

    @Test
    public void pushCentreKeepsTheMemberNumberEncrypted() {
        NotiCenterPrefManager prefs = NotiCenterPrefManager.Companion.getInstance(context);
        prefs.setMemNo("100001");
        // The push library's preferences file is read directly to see the stored form of MEM_NO,
        // bypassing the manager's decryption.
        String stored = context.getSharedPreferences("NotiCenter_preferences", Context.MODE_PRIVATE).getString("MEM_NO", "");
        assertNotEquals("100001", stored);
        assertEquals("100001", prefs.getMemNo());
        // The push library's encryptNoWrap output, which has no line breaks, must still decrypt
        // with its own decrypt.
        assertEquals(TEXT, com.valmefen.library.noticenter.util.security.SecurityDigest.decrypt(
                com.valmefen.library.noticenter.util.security.SecurityDigest.encryptNoWrap(TEXT, "APP_SEED_KEY"), "APP_SEED_KEY"));
    }

    @Test
    public void loginLibraryReadsWhatTheAppEncryptsAndRekeysInItsCharset() {
        // LoginActivity encrypts id/pw with the app key; the library strips the newlines and
        // decrypts with its own copy of that key before re-keying (BaseOpenIdManager.getChangeEncrypt).
        String fromApp = SecurityDigest.encrypt("reader1", SecurityDigest.APP_SEED_KEY).replace("\n", "");
        String id = OpenIdSecurityDigest.decrypt(fromApp, "APP_SEED_KEY", Charset.forName("UTF-8"));
        assertEquals("reader1", id);
        // Re-keying uses EUC-KR, so both encrypt and decrypt must be given the same charset for
        // the Hangul in TEXT to survive.
        Charset eucKr = Charset.forName("EUC-KR");
        String rekeyed = OpenIdSecurityDigest.encrypt(TEXT, "AUTH_SEED_KEY", eucKr);
        assertEquals(TEXT, OpenIdSecurityDigest.decrypt(rekeyed, "AUTH_SEED_KEY", eucKr));
    }
}
