/*
 * Prints the header and record list of the capture file named by the single argument. The header
 * is read as three magic bytes, a version byte, two version ints, and width and height ints. Each
 * record after it is an int type index and an int length, and its payload is skipped unread. With
 * the stop flag at zero the loop ends at an END record. Any read failure, including running off
 * the end of the file, is printed as a stack trace, and the stream is closed in finally.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtil;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class CaptureDumper
{
	/**
	 * Label prefixes printed before each value; sdecrypt builds every entry when the class loads,
	 * and the code below picks them by index.
	 */
	private static final String[] strings = { sdecrypt(""), sdecrypt(""), sdecrypt(""), sdecrypt(""), sdecrypt(""), sdecrypt(""), sdecrypt(""), sdecrypt(""), sdecrypt(""), sdecrypt(""), sdecrypt("") };
	
	public static void dump(final String[] arguments)
	{
		final int debug = LoggerFactory.stopFlag;
		
		if (arguments.length != 1)
		{
			printUsage();
			return;
		}
		
		final File file = new File(arguments[0]);
		DataInputStream input = null;
		try
		{
			input = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			
			final byte[] magic = new byte[3];
			input.read(magic);
			System.out.println(CaptureDumper.strings[6] + new String(magic));
			
			final byte version = input.readByte();
			System.out.println(CaptureDumper.strings[3] + version);
			
			final int majorVersion = input.readInt();
			final int minorVersion = input.readInt();
			System.out.println(CaptureDumper.strings[7] + majorVersion + CaptureDumper.strings[2] + minorVersion);
			
			final int width = input.readInt();
			final int height = input.readInt();
			System.out.println(CaptureDumper.strings[9] + width + CaptureDumper.strings[8] + height);
			
			do
			{
				System.out.println(CaptureDumper.strings[1]);
				
				final int value = input.readInt();
				RecordType type = null;
				// An index outside the enum's ordinals, such as -1 or values().length, leaves type
				// null, so the unknown label is printed instead of an exception being thrown.
				if (value >= 0 && value < RecordType.values().length)
				{
					type = RecordType.values()[value];
				}
				System.out.print(CaptureDumper.strings[4]);
				if (type == null)
				{
					System.out.println(CaptureDumper.strings[5]);
					if (debug != 0)
					{
						System.out.println(type.toString());
					}
				}
				else
				{
					System.out.println(type.toString());
				}
				
				final int length = input.readInt();
				System.out.println(CaptureDumper.strings[10] + length);
				
				// Skipping the payload by its stated length lines the stream up on the next
				// record's type int.
				StreamUtil.skipFully(input, length);
				
				// Returning here still runs the finally block, so the stream is closed.
				if (type == RecordType.END && debug == 0)
				{
					return;
				}
			}
			while (debug == 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			StreamUtil.closeQuietly(input);
		}
	}
	
	private static void printUsage()
	{
		System.out.println(CaptureDumper.strings[0]);
	}
	
	/**
	 * XORs character i with the key chosen by i % 5 from 77, 74, 1, 92 and 100; for example, index
	 * 6 uses 74. Applying it twice gives back the input.
	 */
	private static String sdecrypt(final String message)
	{
		final char[] ca = message.toCharArray();
		for (int i = 0; i < ca.length; ++i)
		{
			final char character = ca[i];
			int result;
			switch (i % 5)
			{
				case 0:
				{
					result = 77;
					break;
				}
				case 1:
				{
					result = 74;
					break;
				}
				case 2:
				{
					result = 1;
					break;
				}
				case 3:
				{
					result = 92;
					break;
				}
				default:
				{
					result = 100;
					break;
				}
			}
			final int scrambledValue = character ^ result;
			ca[i] = (char)scrambledValue;
		}
		return new String(ca).intern();
	}
}
