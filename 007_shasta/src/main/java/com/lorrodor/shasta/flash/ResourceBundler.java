package com.lorrodor.shasta.flash;

import com.lorrodor.shasta.util.LoggerFactory;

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
 * A class to bundle resources.
 */
public final class ResourceBundler {
    /** The name of the resource that starts the stream. */
    private static final String prefixResource = xorToString("".toCharArray());
    /** The name of the resource that ends the stream. */
    private static final String trailerResource = xorToString("".toCharArray());
    /** The name of the header resource. */
    private static final String headerResource = xorToString("".toCharArray());
    /** The extension used for the first alternative scheme. */
    public static final String suffix = xorToString("".toCharArray());
    /** The extension used for the second alternative scheme. */
    public static final String altSuffix = xorToString("".toCharArray());
    /** The name of the alternative resource. */
    private static final String altResource = xorToString("".toCharArray());
    /** The extension for archived files. */
    public static final String extension = xorToString("".toCharArray());
    /** The magic number written after the source data. */
    private static int magicNumber = 0xfa123456;

    /**
     * Converts an array of chars to a string after an xor operation.
     * @param chars the base char array
     * @return the modified string
     */
    private static String xorToString(char[] chars) {
        int base = 33;
        int mask = 121;
        int prime = 5;
        int position;

        for(int i=0; i<chars.length; i++) {
            position = (i % prime);

            switch(position) {
                case 0:
                    mask = 121;
                    break;

                case 1:
                    mask = 33;
                    break;

                case 2:
                    mask = 33;
                    break;

                case 3:
                    mask = 23;
                    break;

                default:
                    mask = base;
                    break;
            }

            chars[i] ^= mask;
        }

        return new String(chars).intern();
    }
    
    /**
     * Creates a file with magic trailer.
     * @param in the input file
     * @param outdir the output file
     * @param filename the filename to use
     */
    public static void packWithMagic(File in, File outdir, String filename)
    throws IOException {
        int invokeTimes = LoggerFactory.stopFlag;
        String message = filename + "" + suffix;
        File outfile = new File(outdir, message);
        FileOutputStream fout = null;
        InputStream prefix = null;
        InputStream source = null;

        try {
            fout = new FileOutputStream(outfile);
            prefix = QResourceManager.getInstance().getResourceAsStream(headerResource);
            source = new FileInputStream(in);

            // Write prefix
            StreamUtils.copyStream(prefix, fout);

            // Write source
            StreamUtils.copyStream(source, fout);

            // Write magic number and source length
            ByteBuffer buf = ByteBuffer.allocateDirect(16);
            buf.order(ByteOrder.LITTLE_ENDIAN);
            buf.putInt(magicNumber);

            int fileSize = (int)in.length();
            buf.putInt(fileSize);
            buf.flip();

            for(int i=0; i<buf.limit(); i++) {
                fout.write(buf.get());

                if(invokeTimes != 0) {
                    break;
                }
            }
        }
        finally {
            StreamUtils.closeQuietly(prefix);
            StreamUtils.closeQuietly(source);
            StreamUtils.flushAndCloseQuietly(fout);
        }
    }

    /**
     * Creates a file with alternate trailer.
     * @param in the input file
     * @param outdir the output file
     * @param filename the filename to use
     */
    public static void concatFiles(File in, File outdir, String filename)
    throws IOException {
        String message = filename + "" + altSuffix;
        File outfile = new File(outdir, message);
        FileOutputStream fout = null;
        InputStream prefix = null;
        InputStream source = null;

        try {
            fout = new FileOutputStream(outfile);
            prefix = QResourceManager.getInstance().getResourceAsStream(altResource);
            source = new FileInputStream(in);

            // Write prefix
            StreamUtils.copyStream(prefix, fout);

            // Write source
            StreamUtils.copyStream(source, fout);
        }
        finally {
            StreamUtils.closeQuietly(prefix);
            StreamUtils.closeQuietly(source);
            StreamUtils.flushAndCloseQuietly(fout);
        }
    }

    /**
     * Creates a file with special archive trailer imbrication.
     * @param in the input file
     * @param outdir the output file
     * @param filename the filename to use
     */
    public static void packWithTrailer(File in, File outdir, String filename)
    throws IOException {
        int invokeTimes = LoggerFactory.stopFlag;
        StringBuffer message = new StringBuffer(outdir.getAbsolutePath());
        message.append(File.separator);
        message.append(filename);
        message.append("");
        message.append(extension);

        File outfile = new File(message.toString());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream resStream = null;
        InputStream resStream2 = null;
        FileInputStream fin = null;
        DataOutputStream dout = null;

        try {
            resStream = QResourceManager.getInstance().getResourceAsStream(prefixResource);
            fin = new FileInputStream(in);

            // Copy file resource part 1
            StreamUtils.copyStream(resStream, out);

            // Copy file resource part 2
            StreamUtils.copyStream(fin, out);

            // Write source length and magic number
            dout = new DataOutputStream(out);
            dout.writeInt((int)in.length());
            dout.writeInt(magicNumber);
            dout.flush();

            // Copy file resource part 3
            resStream2 = QResourceManager.getInstance().getResourceAsStream(trailerResource);
            ByteArrayOutputStream trailerFragment = new ByteArrayOutputStream();
            StreamUtils.copyStream(resStream2, trailerFragment);
            trailerFragment.flush();

            // Write the archive
            byte[] mainFile = out.toByteArray();
            byte[] trailerFile = trailerFragment.toByteArray();
            BinaryPackager archiver = new BinaryPackager(filename, outfile);
            archiver.write(mainFile, trailerFile, 1095782476, 1179662648, (short)0);
        }
        finally {
            StreamUtils.closeQuietly(resStream);
            StreamUtils.closeQuietly(resStream2);
            StreamUtils.closeQuietly(fin);
            StreamUtils.flushAndCloseQuietly(dout);
        }

        if(LoggerFactory.stopFlag != 0) {
            ++invokeTimes;
            LoggerFactory.stopFlag = invokeTimes;
        }
    }

}
