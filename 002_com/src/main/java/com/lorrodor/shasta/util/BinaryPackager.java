package com.lorrodor.shasta.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Writes a Macintosh file (name, data fork, resource fork, file type, creator
 * and Finder flags) as one BinHex 4.0 text file, the form in which a Mac
 * projector is handed out from another system.
 * Used by flash.ResourceCopier (and its copies 007 ResourceBundler, 008
 * ResourcePacker, 010 ResourceFileWriter).
 */
public class BinaryPackager {

    private static final String HEADER_LINE = "(This file must be converted with BinHex 4.0)";
    private static final String ALPHABET =
            "!\"#$%&'()*+,-012345689@ABCDEFGHIJKLMNPQRSTUVXYZ[`abcdefhijklmpqr";
    private static final int RUN_MARK = 0x90;
    private static final int LINE_LENGTH = 64;

    private final String name;
    private final File out;

    /**
     * @param name the Mac file name stored in the header
     * @param out  the text file to write
     */
    public BinaryPackager(String name, File out) {
        this.name = name;
        this.out = out;
    }

    /**
     * Writes the file.
     *
     * @param data    data fork
     * @param rsrc    resource fork
     * @param type    Mac file type (four characters as an int)
     * @param creator Mac creator code (four characters as an int)
     * @param flags   Finder flags
     */
    public void write(byte[] data, byte[] rsrc, int type, int creator, short flags) throws IOException {
        if (data == null) {
            data = new byte[0];
        }
        if (rsrc == null) {
            rsrc = new byte[0];
        }
        ByteArrayOutputStream plain = new ByteArrayOutputStream(data.length + rsrc.length + 128);

        ByteArrayOutputStream header = new ByteArrayOutputStream();
        byte[] nameBytes = (name == null ? "" : name).getBytes(StandardCharsets.ISO_8859_1);
        int nameLength = Math.min(Math.max(nameBytes.length, 1), 63);
        header.write(nameLength);
        if (nameBytes.length == 0) {
            header.write('_');
        } else {
            header.write(nameBytes, 0, nameLength);
        }
        header.write(0); // version
        writeInt(header, type);
        writeInt(header, creator);
        header.write((flags >> 8) & 0xff);
        header.write(flags & 0xff);
        writeInt(header, data.length);
        writeInt(header, rsrc.length);
        byte[] head = header.toByteArray();

        plain.write(head);
        writeCrc(plain, head);
        plain.write(data);
        writeCrc(plain, data);
        plain.write(rsrc);
        writeCrc(plain, rsrc);

        byte[] packed = compress(plain.toByteArray());

        OutputStream fos = new FileOutputStream(out);
        try {
            Writer w = new OutputStreamWriter(fos, StandardCharsets.US_ASCII);
            w.write(HEADER_LINE);
            w.write("\r\n");
            w.write(encode(packed));
            w.write("\r\n");
            w.flush();
        } finally {
            fos.close();
        }
    }

    private static void writeInt(OutputStream os, int v) throws IOException {
        os.write((v >>> 24) & 0xff);
        os.write((v >>> 16) & 0xff);
        os.write((v >>> 8) & 0xff);
        os.write(v & 0xff);
    }

    /** CRC-16 (CCITT polynomial 0x1021, start 0) of the bytes, high byte first. */
    private static void writeCrc(OutputStream os, byte[] bytes) throws IOException {
        int crc = 0;
        for (int i = 0; i < bytes.length; i++) {
            crc ^= (bytes[i] & 0xff) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xffff;
        }
        os.write((crc >> 8) & 0xff);
        os.write(crc & 0xff);
    }

    /** Run-length compression: byte, 0x90, count for runs; a literal 0x90 is 0x90 0x00. */
    private static byte[] compress(byte[] in) {
        ByteArrayOutputStream os = new ByteArrayOutputStream(in.length + 16);
        int i = 0;
        while (i < in.length) {
            int b = in[i] & 0xff;
            int run = 1;
            while (i + run < in.length && run < 255 && (in[i + run] & 0xff) == b) {
                run++;
            }
            os.write(b);
            if (b == RUN_MARK) {
                os.write(0);
            }
            if (run >= 3) {
                os.write(RUN_MARK);
                os.write(run);
                i += run;
            } else {
                i++;
            }
        }
        return os.toByteArray();
    }

    /** Six-bit encoding between colons, lines of 64 characters. */
    private static String encode(byte[] in) {
        StringBuilder sb = new StringBuilder(in.length * 4 / 3 + in.length / 48 + 8);
        int column = 1;
        sb.append(':');
        int bits = 0;
        int buffer = 0;
        for (int i = 0; i < in.length; i++) {
            buffer = (buffer << 8) | (in[i] & 0xff);
            bits += 8;
            while (bits >= 6) {
                bits -= 6;
                column = append(sb, ALPHABET.charAt((buffer >> bits) & 0x3f), column);
            }
            buffer &= (1 << bits) - 1;
        }
        if (bits > 0) {
            column = append(sb, ALPHABET.charAt((buffer << (6 - bits)) & 0x3f), column);
        }
        sb.append(':');
        return sb.toString();
    }

    private static int append(StringBuilder sb, char c, int column) {
        if (column == LINE_LENGTH) {
            sb.append("\r\n");
            column = 0;
        }
        sb.append(c);
        return column + 1;
    }
}
