package com.lorrodor.shasta.loader;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.BinaryPackager;
import com.lorrodor.shasta.view.Node;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ResourcePacker {

    private static final String stubResourceName;

    public static final String stubSuffix;

    private static final String secondaryResourceName;

    public static final String secondarySuffix;

    private static final String primaryResourceName;

    private static final String trailerResourceName;

    public static final String packedSuffix;

    private static int magicNumber;

    static {
        String s = decode("");
        packedSuffix = s;
        s = decode("");
        secondaryResourceName = s;
        s = decode("");
        primaryResourceName = s;
        s = decode("");
        stubSuffix = s;
        s = decode("");
        stubResourceName = s;
        s = decode("");
        secondarySuffix = s;
        s = decode("");
        trailerResourceName = s;
        magicNumber = -99470250;
    }


    public static void packWithHeader(File data, File outputDir, String altName) throws IOException {
        InputStream stubStream = null;
        InputStream dataStream = null;
        FileOutputStream fos = null;
        try {
            File outputdira = new File(outputDir, altName + "" + stubSuffix);
            fos = new FileOutputStream(outputdira);
            QResourceManager qresourcemanager = QResourceManager.getInstance();
            stubStream = qresourcemanager.getResourceAsStream(stubResourceName);
            dataStream = new FileInputStream(data);
            IoUtils.copy(stubStream, fos);
            IoUtils.copy(dataStream, fos);
            ByteBuffer buff = ByteBuffer.allocateDirect(16);
            buff.order(ByteOrder.LITTLE_ENDIAN);
            buff.putInt(magicNumber);
            buff.putInt((int) data.length());
            buff.flip();
            for (int i = 0; i < buff.limit(); i++) {
                fos.write(buff.get());
                if (LoggerFactory.stopFlag != 0) {
                    return;
                }
            }
        }
        finally {
            IoUtils.closeQuietly(stubStream);
            IoUtils.closeQuietly(dataStream);
            IoUtils.closeQuietly(fos);
        }
    }


    public static void packConcatenated(File data, File outputDir, String altName) throws IOException {
        InputStream resourceStream = null;
        InputStream dataStream = null;
        FileOutputStream fos = null;
        try {
            File outputdira = new File(outputDir, altName + "" + secondarySuffix);
            fos = new FileOutputStream(outputdira);
            QResourceManager qresourcemanager = QResourceManager.getInstance();
            resourceStream = qresourcemanager.getResourceAsStream(secondaryResourceName);
            dataStream = new FileInputStream(data);
            IoUtils.copy(resourceStream, fos);
            IoUtils.copy(dataStream, fos);
        }
        finally {
            IoUtils.closeQuietly(resourceStream);
            IoUtils.closeQuietly(dataStream);
            IoUtils.closeQuietly(fos);
        }
    }


    public static void packCompressed(File data, File outputDir, String altName) throws IOException {
        int flag = LoggerFactory.stopFlag;
        InputStream dataStream = null;
        InputStream stream = null;
        InputStream swiStream = null;
        DataOutputStream buffOutStream = null;
        try {
            StringBuffer sb = new StringBuffer(outputDir.getAbsolutePath());
            sb.append(File.separator);
            sb.append(altName);
            sb.append("");
            sb.append(packedSuffix);
            File outputFile = new File(sb.toString());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            QResourceManager qresourcemanager = QResourceManager.getInstance();
            dataStream = qresourcemanager.getResourceAsStream(primaryResourceName);
            swiStream = new FileInputStream(data);
            IoUtils.copy(dataStream, baos);
            IoUtils.copy(swiStream, baos);
            buffOutStream = new DataOutputStream(baos);
            buffOutStream.writeInt((int) data.length());
            buffOutStream.writeInt(magicNumber);
            buffOutStream.flush();
            stream = QResourceManager.getInstance().getResourceAsStream(trailerResourceName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            IoUtils.copy(stream, bos);
            bos.flush();
            byte data1[] = baos.toByteArray();
            byte trailer[] = bos.toByteArray();
            BinaryPackager encoder = new BinaryPackager(altName, outputFile);
            encoder.write(data1, trailer, 1095782476, 1179662648, (short) 0);
        }
        finally {
            IoUtils.closeQuietly(dataStream);
            IoUtils.closeQuietly(stream);
            IoUtils.closeQuietly(swiStream);
            IoUtils.closeQuietly(buffOutStream);
        }
        if (Node.globalCounter != 0) {
            flag++;
            LoggerFactory.stopFlag = flag;
        }
    }


	/**
	 * Simple XOR decode routine.
	 */
	private static String decode(String code) {
		char[] ca = stringToChars(code);
		char[] keys = new char[] { 76,39,125,7,52 }; // random-ish key pattern
		char[] buffer = ca;
		StringBuffer out = new StringBuffer(buffer.length);

		for (int i = 0, e = buffer.length; i < e; i++) {
			out.append(((char)(buffer[i] ^ keys[i % keys.length])));
		}

		return out.toString().intern();
	}

	private static char[] stringToChars(String source) {

		char[] out = source.toCharArray();

		return out;

	} 
}
