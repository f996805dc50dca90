/*
 * Reads the binary capture file named by the only command-line argument and prints its layout to
 * standard output. It prints a three-byte signature, one version byte and four ints shown as two
 * pairs, then walks the sections one header at a time: a section id, mapped to a SectionType name
 * or to a placeholder text, and a body length, after which the body is skipped unread. All printed
 * labels come from the strings table built once in the static initializer.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class FileDumper
{
    private static final String[] strings;
    
    private static void printUsage() {
        System.out.println(FileDumper.strings[10]);
    }
    
    public static void dumpFile(final String[] args) {
        final int mode = CaptureFlags.mode;
        // Any argument count other than exactly one prints the usage text and returns without
        // opening a file.
        if (args.length != 1) {
            printUsage();
            return;
        }
        final File file = new File(args[0]);
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            final byte[] signature = new byte[3];
            in.read(signature);
            System.out.println(FileDumper.strings[8] + new String(signature));
            final byte version = in.readByte();
            System.out.println(FileDumper.strings[9] + version);
            final int firstValue = in.readInt();
            final int secondValue = in.readInt();
            System.out.println(FileDumper.strings[0] + firstValue + FileDumper.strings[3] + secondValue);
            final int thirdValue = in.readInt();
            final int fourthValue = in.readInt();
            System.out.println(FileDumper.strings[7] + thirdValue + FileDumper.strings[2] + fourthValue);
            // When CaptureFlags.mode is 0 the loop keeps reading headers until an END section is
            // seen; for any other mode it stops after the first section.
            SectionType sectionType;
            do {
                System.out.println(FileDumper.strings[1]);
                final int sectionId = in.readInt();
                // Ids are indexes into SectionType.values(), so a negative id or one equal to or
                // past the number of constants maps to null instead of throwing.
                if (sectionId >= 0 && sectionId < SectionType.values().length) {
                    sectionType = SectionType.values()[sectionId];
                }
                else {
                    sectionType = null;
                }
                System.out.print(FileDumper.strings[4]);
                if (sectionType == null) {
                    System.out.println(FileDumper.strings[5]);
                    if (mode != 0) {
                        System.out.println(sectionType.toString());
                    }
                }
                else {
                    System.out.println(sectionType.toString());
                }
                final int sectionLength = in.readInt();
                System.out.println(FileDumper.strings[6] + sectionLength);
                // Skipping exactly sectionLength bytes leaves the stream on the next section
                // header, so a wrong length makes every later header misread.
                StreamUtils.skipFully(in, sectionLength);
            } while ((sectionType != SectionType.END || mode != 0) && mode == 0);
        }
        catch (Exception ex) {
            // An EOFException from readInt, raised when the file ends before an END section, lands
            // here too and ends the dump with a stack trace.
            ex.printStackTrace();
        }
        finally {
            // Runs whether the dump finished or failed partway.
            StreamUtils.closeQuietly(in);
        }
    }
    
    // Decodes the message texts, each XORed with a repeating five-value key.
    static {
        // Each entry is decoded on its own, so the key position restarts at 0 for every string,
        // and the array order fixes which index the dump code uses as each label.
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
        final String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            final char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 33;
                        break;
                    case 1:
                        key = 36;
                        break;
                    case 2:
                        key = 16;
                        break;
                    case 3:
                        key = 114;
                        break;
                    default:
                        key = 109;
                        break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
