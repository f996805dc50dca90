/*
 * Reads a capture file whose path is the single argument and prints its structure to standard
 * output. It prints the header (a 3-byte magic, a version byte, width and height, a start value
 * and a frame count) and then walks the chunk records. Each chunk record is an int type index into
 * ChunkType and an int size, and the chunk's payload is skipped without being read. Labels come
 * from the strings table built when the class loads. Any exception is printed, and the stream is
 * closed in the finally block.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class CaptureFileDumper {

	/**
	 * Label table filled in the static block below, indexed by position.
	 */
	private static final String[] strings;

	static {
		strings = new String[] {
			xorToString("".toCharArray()),
			xorToString("".toCharArray()),
			xorToString("".toCharArray()),
			xorToString("".toCharArray()),
			xorToString("".toCharArray()),
			xorToString("".toCharArray()),
			xorToString("".toCharArray()),
			xorToString("".toCharArray()),
			xorToString("".toCharArray()),
			xorToString("".toCharArray()),
			xorToString("".toCharArray())
		};
	}

	public static void dumpFile(String[] args) {
		boolean oc = SettingsPanel.enabled;
		
		// Any argument count other than exactly one prints the usage text and reads nothing.
		if (args.length != 1) {
			printUsage();
			return;
		}
		
		File inputFile = new File(args[0]);
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(new BufferedInputStream(new FileInputStream(inputFile)));
			
			// read magic
			byte[] magic = new byte[3];
			dis.read(magic);
			System.out.println(strings[2] + new String(magic));

			// read version
			byte version = dis.readByte();
			System.out.println(strings[3] + version);

			// read image size
			int width = dis.readInt();
			int height = dis.readInt();
			System.out.println(strings[9] + width + strings[7] + height);

			// read time stamp
			int startValue = dis.readInt();
			int numFrames = dis.readInt();
			System.out.println(strings[0] + startValue + strings[4] + numFrames);

			// read blocks
			ChunkType lastType;
			// When oc is false, the loop repeats until an END chunk has been read. A file that
			// ends before an END chunk makes readInt throw EOFException, which the catch below
			// prints.
			do {
				System.out.println(strings[5]);
				int typeIndex = dis.readInt();
				ChunkType type = null;
				// An index outside ChunkType's range leaves type null, so the "unknown" label
				// strings[1] is printed instead of a name.
				if (typeIndex >= 0 && typeIndex < ChunkType.values().length) {
					type = ChunkType.values()[typeIndex];
				}
				lastType = type;
				System.out.print(strings[6]);
				if (type == null) {
					System.out.println(strings[1]);
					if (oc) {
						System.out.println(type.toString());
					}
				}
				else {
					System.out.println(type.toString());
				}
				int blockSize = dis.readInt();
				System.out.println(strings[8] + blockSize);
				
				// skip over data part
				StreamUtils.skipFully(dis, blockSize);
			} while ((lastType != ChunkType.END || oc) && !oc);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			StreamUtils.closeQuietly(dis);
		}
	}

	private static void printUsage() {
		System.out.println(strings[10]);
	}

	// decodes a string stored in scrambled form
	private static String xorToString(char[] chars) {
		// Each char is XORed with a key picked by its position modulo 5, so the key repeats every
		// five chars. The result is interned so that equal labels share one instance.
		for (int i = 0, len = chars.length; i < len; i++) {
			char xorKey = 0;
			switch (i % 5) {
				case 0: xorKey = 62; break;
				case 1: xorKey = 28; break;
				case 2: xorKey = 5; break;
				case 3: xorKey = 12; break;
				case 4: xorKey = 109; break;
			}
			chars[i] = (char)(chars[i] ^ xorKey);
		}

		return (new String(chars)).intern();
	}
}
