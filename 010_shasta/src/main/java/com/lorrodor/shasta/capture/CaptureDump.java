/*
 * Reads a capture file named by the only command-line argument and prints its structure to
 * standard output without loading it. The header is read in a fixed order: three magic bytes, a
 * version byte, width and height, then two more ints. A sequence of blocks follows, each an int
 * record-type ordinal, an int length and that many content bytes, which are skipped rather than
 * parsed. All printed labels come from decodedStrings, which the static initializer fills before
 * dumpCapture can run, and any other argument count prints only the usage line.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class CaptureDump
{
    /**
     * Any exception, including reaching end of stream before a loop exit, is caught and its stack
     * trace printed; the stream is closed in the finally block whether or not reading failed.
     */
    public static void dumpCapture(String[] args)
    {
        // A nonzero stop flag switches to debug mode, which changes when the block loop stops (see
        // the two checks at the end of the loop).
        boolean debug = (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0);
        if(args.length == 1)
        {
            File captureFile = new File(args[0]);
            DataInputStream dis = null;
            try
            {
                // DataInputStream reads each int as four big-endian bytes, so the file's
                // multi-byte fields must be stored in that order; the buffer keeps the many small
                // field reads from going to the file one by one.
                dis = new DataInputStream(new BufferedInputStream(new FileInputStream(captureFile)));
                //file magic
                byte[] magic = new byte[3];
                dis.read(magic);
                System.out.println(decodedStrings[6] + new String(magic));
                //file version
                byte ver = dis.readByte();
                System.out.println(decodedStrings[2] + ver);
                // Each readInt consumes four bytes, so with 3 magic bytes, 1 version byte and four
                // ints the block list starts at byte offset 3 + 1 + 4 * 4 = 20.
                int width = dis.readInt();
                int height = dis.readInt();
                System.out.println(decodedStrings[7] + width + decodedStrings[0] + height);
                int xs = dis.readInt();
                int ys = dis.readInt();
                System.out.println(decodedStrings[5] + xs + decodedStrings[3] + ys);
                //begin blocks
                while(true)
                {
                    System.out.println(decodedStrings[8]);
                    // Blocks identify their type by RecordType ordinal, so the order of the
                    // RecordType constants decides how stored blocks are named.
                    int bkOrd = dis.readInt();
                    RecordType bk = null;
                    // An ordinal outside 0 to values().length - 1, such as -1, leaves bk null and
                    // is reported as unknown instead of throwing an index exception.
                    if(bkOrd >= 0 && bkOrd < RecordType.values().length)
                    {
                        bk = RecordType.values()[bkOrd];
                    }
                    System.out.print(decodedStrings[1]);
                    if(bk == null)
                    {
                        //Unknown block
                        System.out.println(decodedStrings[4]);
                        if(debug)
                        {
                            System.out.println(bk.toString());
                        }
                    }
                    else
                    {
                        //Known block
                        System.out.println(bk.toString());
                    }
                    //read block length
                    int blockLen = dis.readInt();
                    // The length counts only the content bytes after this field; skipFully
                    // advances past exactly that many so the next readInt lands on the following
                    // block's ordinal.
                    System.out.println(decodedStrings[9] + blockLen);
                    //read and discard block content
                    StreamUtils.skipFully(dis, blockLen);
                    // Outside debug mode the loop ends only at an END block; every other block,
                    // known or unknown, is followed by another read.
                    if(bk == RecordType.END && !debug)
                    {
                        break;
                    }
                    // In debug mode the loop stops after the first block, whatever its type.
                    if(debug)
                    {
                        break;
                    }
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                // Reached on every path, including when opening the file failed and dis is still
                // null.
                StreamUtils.closeQuietly(dis);
            }
        }
        else
        {
            //Usage
            printUsage();
        }
    }
    /**
     * Prints usage.
     */
    private static void printUsage()
    {
        // The usage text is the last decoded entry, index 10.
        System.out.println(decodedStrings[10]);
    }
    
    /**
     * Converts a string to a character array.
     */
    private static char[] stringToChars(String input)
    {
        return input.toCharArray();
    }
    
    /**
     * Decodes a string.
     */
    private static String decodeString(char[] input)
    {
        // Each character is XORed with one of five keys chosen by its position modulo 5, so the
        // keys repeat every five characters; for example position 7 uses 7 % 5 = 2, key 107. The
        // array is changed in place.
        for(int i = 0; i < input.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 54;
                break;
            case 1:
                key = 125;
                break;
            case 2:
                key = 107;
                break;
            case 3:
                key = 76;
                break;
            default:
                key = 71;
                break;
            }
            input[i] = (char)(input[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(input).intern();
    }
    
    /**
     * Decoded message strings.
     */
    private static final String[] decodedStrings;
    static {
        // Eleven slots match the indices 0 to 10 read by dumpCapture and printUsage.
        String[] retVal = new String[11];
        int index = 0;
        //pattern index
        int pindex = -1;
        // temp holds the text for the slot currently named by index and is reset after each slot
        // is decoded.
        String temp = "";
        while(true)
        {
            // pindex counts steps: starting at -1 the default branch fills slot 0 and moves index
            // to 1, then cases 0 through 8 each fill the current slot and move index one on, so
            // case k fills slot k + 1.
            switch(pindex)
            {
                case 0:
                    retVal[index] = decodeString(stringToChars(temp));
                    //pattern
                    pindex++;
                    //index
                    index = 2;
                    temp = "";
                    // continue restarts the while loop with the advanced pindex, skipping the
                    // break after the switch.
                    continue;
                case 1:
                    retVal[index] = decodeString(stringToChars(temp));
                    //pattern
                    pindex++;
                    //index
                    index = 3;
                    temp = "";
                    continue;
                case 2:
                    retVal[index] = decodeString(stringToChars(temp));
                    //pattern
                    pindex++;
                    //index
                    index = 4;
                    temp = "";
                    continue;
                case 3:
                    retVal[index] = decodeString(stringToChars(temp));
                    //pattern
                    pindex++;
                    //index
                    index = 5;
                    temp = "";
                    continue;
                case 4:
                    retVal[index] = decodeString(stringToChars(temp));
                    //pattern
                    pindex++;
                    //index
                    index = 6;
                    temp = "";
                    continue;
                case 5:
                    retVal[index] = decodeString(stringToChars(temp));
                    //pattern
                    pindex++;
                    //index
                    index = 7;
                    temp = "";
                    continue;
                case 6:
                    retVal[index] = decodeString(stringToChars(temp));
                    //pattern
                    pindex++;
                    //index
                    index = 8;
                    temp = "";
                    continue;
                case 7:
                    retVal[index] = decodeString(stringToChars(temp));
                    //pattern
                    pindex++;
                    //index
                    index = 9;
                    temp = "";
                    continue;
                case 8:
                    retVal[index] = decodeString(stringToChars(temp));
                    //pattern
                    pindex++;
                    //index
                    index = 10;
                    temp = "";
                    continue;
                case 9:
                    retVal[index] = decodeString(stringToChars(temp));
                    //end pattern
                    break;
                default:
                    retVal[index] = decodeString(stringToChars(temp));
                    //pattern
                    pindex++;
                    //index
                    index = 1;
                    temp = "";
                    continue;
            }
            break;
        }
        // Assigned once after every slot is filled, so the final field is never seen partly built.
        decodedStrings = retVal;
    }
}
