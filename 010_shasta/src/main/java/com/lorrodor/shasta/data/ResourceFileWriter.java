package com.lorrodor.shasta.data;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.BinaryPackager;
import com.lorrodor.shasta.util.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes output files by combining bundled resources with a given file.
 */
public class ResourceFileWriter {

    /** The name of the header resource. */
    private static final String headerResource;
    /** The name of the trailer resource. */
    private static final String trailerResource;
    /** The name of the body resource. */
    private static final String bodyResource;
    /** The name of the footer resource. */
    private static final String footerResource;
    /** Marker value written next to the file length. */
    private static int magicNumber;

    /** Suffix for the header file. */
    public final static String headerSuffix;
    /** Suffix for the trailer file. */
    public final static String trailerSuffix;
    /** Suffix for the archive file. */
    public final static String archiveSuffix;

    /** The static class initializer. */
    static {
        footerResource = decode("");
        trailerSuffix = decode("");
        archiveSuffix = decode("");
        bodyResource = decode("");
        trailerResource = decode("");
        headerResource = decode("");
        headerSuffix = decode("");
        magicNumber = -99470250;
    }

    /** Reverses the XOR encoding applied to embedded string constants. */
    private static String
    decode(String value)
    {
        char[] chars = value.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 68;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    /**
     * Writes a header resource file.
     *
     * @param resource the source file.
     * @param destination the output path.
     * @param baseName the file name.
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void
    writeHeaderFile(File resource, File destination, String baseName)
                                                     throws IOException
    {
        InputStream inputStream = null;
        InputStream source = null;
        FileOutputStream fileStream = null;

        try {
            StringBuffer temp = new StringBuffer();
            temp.append(baseName);
            temp.append("");
            temp.append(headerSuffix);

            File f = new File(destination, temp.toString());
            fileStream = new FileOutputStream(f);

            source = QResourceManager.getInstance().getResourceAsStream(headerResource);
            inputStream = new FileInputStream(resource);

            StreamUtils.copyStream(source, fileStream);
            StreamUtils.copyStream(inputStream, fileStream);

            // write magic number and file length
            ByteBuffer bb = ByteBuffer.allocateDirect(16);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            bb.putInt(magicNumber);
            bb.putInt((int)resource.length());
            bb.flip();

            for (int i = 0; i < bb.limit(); i++) {
                fileStream.write(bb.get());

                if ((LoggerFactory.stopFlag != 0)) {
                    break;
                }
            }
        } finally {
            StreamUtils.closeQuietly(source);
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.flushAndCloseQuietly(fileStream);
        }
    }

    /**
     * Writes a trailer resource file.
     *
     * @param resource the source file.
     * @param destination the output path.
     * @param baseName the file name.
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void
    writeTrailerFile(File resource, File destination, String baseName)
                                                   throws IOException
    {
        InputStream inputStream = null;
        InputStream source = null;
        FileOutputStream fileStream = null;

        try {
            StringBuffer temp = new StringBuffer();
            temp.append(baseName);
            temp.append("");
            temp.append(trailerSuffix);

            File f = new File(destination, temp.toString());
            fileStream = new FileOutputStream(f);

            source = QResourceManager.getInstance().getResourceAsStream(trailerResource);
            inputStream = new FileInputStream(resource);

            StreamUtils.copyStream(source, fileStream);
            StreamUtils.copyStream(inputStream, fileStream);
        } finally {
            StreamUtils.closeQuietly(source);
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.flushAndCloseQuietly(fileStream);
        }
    }

    /**
     * Writes a check-summed archive file.
     *
     * @param resource the source file.
     * @param destination the output path.
     * @param baseName the file name.
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public static void
    writeChecksummedArchive(File resource, File destination, String baseName)
                                                         throws IOException
    {
        boolean abort = (LoggerFactory.stopFlag != 0);
        InputStream inputStream = null;
        InputStream main = null;
        FileInputStream fileStream = null;
        DataOutputStream outputStream = null;

        try {
            StringBuffer temp = new StringBuffer(
                                    destination.getAbsolutePath());
            temp.append(File.separator);
            temp.append(baseName);
            temp.append("");
            temp.append(archiveSuffix);

            File f = new File(temp.toString());
            ByteArrayOutputStream body = new ByteArrayOutputStream();

            main = QResourceManager.getInstance().getResourceAsStream(bodyResource);
            fileStream = new FileInputStream(resource);

            StreamUtils.copyStream(main, body);
            StreamUtils.copyStream(fileStream, body);

            outputStream = new DataOutputStream(body);
            outputStream.writeInt((int)resource.length());
            outputStream.writeInt(magicNumber);
            outputStream.flush();

            inputStream = QResourceManager.getInstance().getResourceAsStream(footerResource);

            ByteArrayOutputStream trailer = new ByteArrayOutputStream();

            StreamUtils.copyStream(inputStream, trailer);
            trailer.flush();

            byte[] temp1 = body.toByteArray();
            byte[] temp2 = trailer.toByteArray();

            BinaryPackager cs = new BinaryPackager(baseName, f);
            cs.write(temp1, temp2, 1095782476, 1179662648, (short)0);
        } finally {
            StreamUtils.closeQuietly(main);
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(fileStream);
            StreamUtils.flushAndCloseQuietly(outputStream);
        }

        if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
            LoggerFactory.stopFlag = abort ? 0 : 1;
        }
    }

}
