/*
 * Prints a readable dump of a capture file given as the single command-line argument. It reads a
 * fixed header (a three-byte tag, a version byte, then two int pairs for image and animation
 * size), followed by a series of records, each an int type ordinal, an int payload length and a
 * payload that is skipped. Output labels come from the messages array, whose entries are decoded
 * once when the class loads. Any read error ends the dump with a stack trace, and the stream is
 * closed in every case.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class CaptureFileDumper {
    /**
     * Output labels, indexed by where main prints them: 3 tag, 8 version, 6 and 0 image size, 5
     * and 4 animation size, 7 record separator, 1 type prefix, 2 unknown type, 9 payload length,
     * 10 usage.
     */
    private static final String[] messages = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    public static void main(String[] args) {
        // Debug mode is on whenever LoggerFactory.stopFlag is nonzero, and it changes how many
        // records the loop below reads.
        boolean debugMode = (LoggerFactory.stopFlag != 0);
        if (args.length != 1) {
            printUsage();
            return;
        }

        File file = new File(args[0]);
        DataInputStream inStream = null;

        try {
            inStream = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));

            // The tag bytes are turned into text with the platform default charset.
            byte[] magicNumber = new byte[3];
            inStream.read(magicNumber);
            System.out.println(messages[3] + new String(magicNumber));

            byte version = inStream.readByte();
            System.out.println(messages[8] + version);
            // DataInputStream reads each int as four big-endian bytes.
            int imageWidth = inStream.readInt();
            int imageHeight = inStream.readInt();

            System.out.println(messages[6] + imageWidth + messages[0] + imageHeight);

            int animationWidth = inStream.readInt();
            int animationHeight = inStream.readInt();

            System.out.println(messages[5] + animationWidth + messages[4] + animationHeight);

            boolean endProcessed = false;

            do {
                System.out.println(messages[7]);
                int ordinal = inStream.readInt();
                RecordType chunkType = null;
                // An ordinal that is negative or not below the number of RecordType constants
                // leaves chunkType null, so a corrupt type value prints the unknown-type label
                // instead of throwing an index error.
                if (ordinal >= 0 && ordinal < RecordType.values().length)
                    chunkType = RecordType.values()[ordinal];

                System.out.print(messages[1]);
                if (chunkType == null) {
                    System.out.println(messages[2]);
                    if (debugMode)
                        System.out.println(chunkType.toString());
                } else
                    System.out.println(chunkType.toString());

                int dataLength = inStream.readInt();
                System.out.println(messages[9] + dataLength);
                IoUtils.skipFully(inStream, dataLength);

                // The loop condition reduces to !endProcessed && !debugMode, so in debug mode only
                // one record is dumped, and otherwise records are read until an END record.
                endProcessed = (chunkType == RecordType.END);
            } while ((!endProcessed || debugMode) && !debugMode);
            
        } catch (Exception e) {
            // Reaching the end of the file before an END record makes readInt throw EOFException,
            // which lands here.
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inStream);
        }
    }

    private static void printUsage() {
        System.out.println(messages[10]);
    }

    /** Decodes a string stored with a repeating XOR mask. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Each char is XORed with a mask picked by index % 5, cycling 8, 34, 79, 104, 42; for
        // example, index 7 gives 7 % 5 = 2 and mask 79. Applying the same masks again restores the
        // input, and the result is interned.
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 104;
                    break;
                default:
                    mask = 42;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
