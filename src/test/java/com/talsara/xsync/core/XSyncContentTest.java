/*
 * Tests the xsync content classes on files that XSyncFixture writes for one device key. The
 * licence tests open content built with different permission elements and compare the
 * XSyncException error code that each open path reports. The cipher tests check one known RC4
 * output, then read a block-enciphered zip back through XSyncInputStream wrapped in a
 * ZipInputStream.
 */
package com.talsara.xsync.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.talsara.xsync.Util;
import com.talsara.xsync.XSyncException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XSyncContentTest {
    private static final String DEVICE_KEY = "12345PUID-1";
    private static final String EXPIRED =
            "<PERMISSION NAME=\"SUBSCRIPTION\" BEGINDATE=\"2020-01-01-00-00-00\" ENDDATE=\"2020-12-31-23-59-59\"/>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs the call and returns the error code of the XSyncException it throws. Any other
     * exception becomes an AssertionError carrying it as cause, and a call that returns normally
     * fails the test, so the final return is never reached.
     */
    private static long code(ThrowingCall call) {
        try {
            call.run();
        } catch (XSyncException e) {
            return e.getErrorCode();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("no XSyncException");
        return 0;
    }

    private interface ThrowingCall {
        void run() throws Exception;
    }

    @Test
    public void expiredLicenceIsRefusedOnEveryOpen() throws Exception {
        File file = XSyncFixture.write(tmp.newFile(), DEVICE_KEY, EXPIRED, XSyncFixture.zip("p1.jpg", "one"));
        XSyncContent content = new XSyncContent(file, DEVICE_KEY);
        XSyncZipFile zip = new XSyncZipFile(content, context);

        // The stream, entry-list and random-access paths all report the same code for the expired
        // subscription, while the zip's entry stream returns null instead of throwing.
        assertEquals(2147796482L, code(() -> content.getInputStream(context)));
        assertEquals(2147796482L, code(() -> zip.getEntries()));
        assertEquals(2147796482L, code(() -> content.getRandomAccess(context)));
        assertNull(zip.getInputStream(null, context));
    }

    @Test
    public void licenceRulesRefuseOtherPermissions() throws Exception {
        byte[] zip = XSyncFixture.zip("a.txt", "a");
        XSyncContent notYet = new XSyncContent(XSyncFixture.write(tmp.newFile(), DEVICE_KEY,
                "<PERMISSION NAME=\"SUBSCRIPTION\" BEGINDATE=\"2999-01-01-00-00-00\" ENDDATE=\"2999-12-31-00-00-00\"/>", zip), DEVICE_KEY);
        XSyncContent counted = new XSyncContent(XSyncFixture.write(tmp.newFile(), DEVICE_KEY,
                "<PERMISSION NAME=\"COUNT\" VALUE=\"5\"/>", zip), DEVICE_KEY);

        // A subscription window in the future gives a different code from an expired one, and a
        // COUNT permission is refused with the same code as the expired subscription.
        assertEquals(2147796738L, code(() -> notYet.getInputStream(context)));
        assertEquals(2147796482L, code(() -> counted.getInputStream(context)));
    }

    @Test
    public void otherDeviceKeyIsRefused() throws Exception {
        File file = XSyncFixture.write(tmp.newFile(), DEVICE_KEY, EXPIRED, XSyncFixture.zip("a.txt", "a"));

        // The constructor itself rejects the file when given a device key other than the one the
        // fixture enciphered with, before any read.
        assertEquals(2147796737L, code(() -> new XSyncContent(file, "other-device")));
    }

    @Test
    public void cipherIsRc4() throws Exception {
        byte[] data = "pedia".getBytes("US-ASCII");
        XSyncCipher.cipher(new XSyncCipherState("Wiki".getBytes("US-ASCII")).getState(), data.length, 0, data, XSyncCipher.RUNNING_NATIVE);

        // The expected bytes are the standard RC4 output for this key and plaintext, so the
        // in-place cipher at offset 0 must be plain RC4.
        assertEquals("1021BF0420", Util.dumpHex(data));
    }

    @Test
    public void enciphered64ByteBlocksReadBackThroughTheDecryptingStream() throws Exception {
        StringBuilder big = new StringBuilder();
        // Four hundred lines make the second entry span many 512-byte blocks, so several
        // enciphered regions fall inside it.
        for (int i = 0; i < 400; i++) {
            big.append("line ").append(i).append('\n');
        }
        byte[] plain = XSyncFixture.zip("OEBPS/a.html", "<p>first</p>", "OEBPS/b.html", big.toString());
        byte[] cek = Util.parseHexaString(XSyncFixture.CEK_HEX);
        // 600 places the first enciphered region in block 1 (600 / 512 = 1) at offset 88 (600 %
        // 512), 64 bytes long: bytes 600..663, then 1112..1175, and so on.
        int skipOffset = 600;
        byte[] enciphered = XSyncFixture.encipherBlocks(plain, cek, skipOffset, 64);
        // The first 600 bytes (block 0 and the first 88 bytes of block 1) stay plain; the next
        // check proves something after them changed.
        assertArrayEquals(Arrays.copyOf(plain, 512 + 88), Arrays.copyOf(enciphered, 512 + 88));
        assertFalse(Arrays.equals(plain, enciphered));
        File file = tmp.newFile();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(enciphered);
        }

        // Reading every entry back intact shows the stream deciphers exactly the regions the
        // fixture enciphered with the same key and skip offset.
        ZipInputStream zin = new ZipInputStream(new XSyncInputStream(file, cek, 0, skipOffset, (byte) 0, XSyncCipher.RUNNING_JAVA));
        assertEquals("OEBPS/a.html", zin.getNextEntry().getName());
        assertEquals("<p>first</p>", read(zin));
        assertEquals("OEBPS/b.html", zin.getNextEntry().getName());
        assertEquals(big.toString(), read(zin));
        assertNull(zin.getNextEntry());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[100];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
