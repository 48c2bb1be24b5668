/*
 * Builds xsync test files and the pieces they contain. write lays out a magic string, a version
 * string and a nine-byte block whose first byte is 1. Next come the metadata XML and the licence
 * XML, each enciphered as one run with a key derived from the device key and preceded by its
 * little-endian length. Last comes the content, enciphered block by block with the fixed content
 * key that the licence's PACKKEY carries. Tests also call zip and encipherBlocks directly.
 */
package com.talsara.xsync.core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Builds xsync 2.0 files the way XSyncHeader/XSyncLicense/XSyncInputStream read them. */
final class XSyncFixture {
    static final String CEK_HEX = "00112233445566778899AABBCCDDEEFF";

    private XSyncFixture() {
    }

    /**
     * Takes alternating entry names and UTF-8 texts, so it expects an even number of arguments.
     */
    static byte[] zip(String... namesAndTexts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zout = new ZipOutputStream(out)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zout.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zout.write(namesAndTexts[i + 1].getBytes("UTF-8"));
                zout.closeEntry();
            }
        }
        // Read after the try, so that closing the ZipOutputStream has already written the central
        // directory.
        return out.toByteArray();
    }

    /** Enciphers each 512-byte block from skipOffset on, as XSyncInputStream deciphers them. */
    static byte[] encipherBlocks(byte[] plain, byte[] cek, int skipOffset, int cipherSize) throws Exception {
        byte[] out = plain.clone();
        for (int b = skipOffset / 512; b * 512 < out.length; b++) {
            // A full 512-byte buffer is used even for a short last block; only len bytes are
            // copied back, so the zero padding never reaches the output.
            byte[] block = new byte[512];
            int len = Math.min(512, out.length - b * 512);
            System.arraycopy(out, b * 512, block, 0, len);
            // A new cipher state for each block restarts the keystream at every block, enciphering
            // cipherSize bytes from offset skipOffset % 512 inside it.
            XSyncCipher.cipher(new XSyncCipherState(cek).getState(), cipherSize, skipOffset % 512, block, XSyncCipher.RUNNING_JAVA);
            System.arraycopy(block, 0, out, b * 512, len);
        }
        return out;
    }

    private static byte[] encipherWhole(byte[] plain, String deviceKey) throws Exception {
        byte[] out = plain.clone();
        byte[] key = new KeyGenerator().generateKey(deviceKey.getBytes());
        XSyncCipher.cipher(new XSyncCipherState(key).getState(), out.length, 0, out, XSyncCipher.RUNNING_JAVA);
        return out;
    }

    /**
     * Little-endian byte order: 300 (0x12C) becomes 2C 01 00 00.
     */
    private static byte[] le32(int v) {
        return new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    /** An xsync 2.0 file (cipher mode RC4_512, no skip) whose licence XML holds the given permission. */
    static File write(File file, String deviceKey, String permission, byte[] content) throws Exception {
        byte[] meta = encipherWhole("<MADRMCONTENT><META>test</META><SKIPOFFSET>0</SKIPOFFSET></MADRMCONTENT>"
                .getBytes("euc-kr"), deviceKey);
        byte[] licence = encipherWhole(("<LICENSE TYPE=NORMAL><LID>1</LID><WHEN>2020-01-01</WHEN><CID>c</CID>"
                + "<PACKKEY>" + CEK_HEX + "</PACKKEY>" + permission + "</LICENSE>").getBytes("euc-kr"), deviceKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("XsYnCdRm".getBytes());
        out.write("02.00.01.00".getBytes());
        byte[] ext = new byte[9];
        ext[0] = 1;
        out.write(ext);
        out.write(le32(meta.length));
        out.write(meta);
        out.write(le32(licence.length));
        out.write(licence);
        // Offset 0 and size 512 encipher each whole block, which matches the SKIPOFFSET of 0
        // written in the metadata.
        out.write(encipherBlocks(content, com.talsara.xsync.Util.parseHexaString(CEK_HEX), 0, 512));
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(out.toByteArray());
        }
        return file;
    }
}
