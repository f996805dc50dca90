/*
 * Writes a JDOM Document as text framed by XML heads and processing instructions, and reads one
 * back by scanning raw bytes for tags. writeDocument emits a head, a label instruction, the
 * formatted document, optional space padding, a second head and a closing instruction.
 * readDocument runs a two-state scanner: it waits for the first '<', then collects each tag until
 * '>'. The first tag carrying the expected prefix starts byte capture, and a later one triggers
 * parsing of everything captured.
 */
package com.lorrodor.shasta.metadata;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.Node;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.ProcessingInstruction;

/**
 * a lightweight util for storing and extracting JDOM documents with processing instructions.
 */
public class XmlSerializer implements XmlConstants
{
	private static final String[] names = { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

	private static final String utf16BeEncoding = decode("");
	private static final String utf16LeEncoding = decode("");

	/**
	 * stateOne waits for the first '<'; stateTwo collects tag bytes and is never left once
	 * entered, since each '<' restarts the tag buffer.
	 */
	private static final int stateOne = 1;
	private static final int stateTwo = 2;

	public static void writeDocument(OutputStream docOut, DocumentPacket xmlPack, int padding, boolean pack) throws IOException
	{
		boolean isDebugging = DocumentInfo.stopFlag;
		// The writer encoding is names[2]; the same name is detectEncoding's default.
		Writer xmlWriter = new BufferedWriter(new OutputStreamWriter(docOut, names[2]));

		StringBuffer xmlHeadSb = new StringBuffer();

		xmlHeadSb.append(names[3]);
		xmlHeadSb.append(names[5]);
		xmlHeadSb.append(" ");

		String xmlHead = xmlHeadSb.toString();

		xmlWriter.write(xmlHead);

		XmlUtils.writeWrapped(xmlWriter, names[6], "");
		xmlWriter.write(" ");

		XmlUtils.writeWrapped(xmlWriter, names[0], xmlPack.getLabel());
		xmlWriter.write(names[4]);

		XmlUtils.writeDocumentFormatted(xmlPack.getDocument(), xmlWriter, true, true, pack, null);

		boolean writePadding = (padding > 0);
		// set when the padding loop is left early; the trailing newline and head are then skipped
		boolean paddingStopped = false;

		if(writePadding)
		{
			int paddingTotal = 0;

			// Padding below 4096 is raised to 4096; larger values are used as given.
			if(padding < 4096)
			{ 
				paddingTotal = 4096;
			} else
			{
				paddingTotal = padding;
			}

			int colCount = 0;

			for (int i = 0; i < paddingTotal; i++)
			{
				xmlWriter.write(" ");

				colCount = (i % 100);
			
				if(isDebugging)
				{
					paddingStopped = true;
					break;
				}

	
				// A newline follows the space at each index divisible by 100 (0, 100, … 4000). For
				// 4096 spaces that gives 41 line breaks, plus the trailing one written after the
				// loop.
				if(colCount == 0)
				{
					xmlWriter.write("\n");
				}

				if(isDebugging)
				{
					LoggerFactory.stopFlag++;
					break;
				}
			}

			if(!paddingStopped)
			{
				xmlWriter.write("\n");
			}
		}

		if(!paddingStopped)
		{
			xmlWriter.write(xmlHead);
		}

		if(!writePadding || paddingStopped)
		{
			XmlUtils.writeWrapped(xmlWriter, names[7], "");
			if(isDebugging)
			{
				XmlUtils.writeWrapped(xmlWriter, names[7], "");
			}
		} else
		{
			XmlUtils.writeWrapped(xmlWriter, names[7], "");
		}

		xmlWriter.write(names[4]);
		xmlWriter.flush();
	}

	/**
	 * Scans only the element's direct content. For each instruction whose pseudo-attribute
	 * names[0] equals name, it takes the next element after it. Scanning continues, so the last
	 * such match wins, and null is returned when none is found.
	 */
	public static Element findElementAfterInstruction(Element doc, String name)
	{
		Element rootElem = null;
		Iterator contentItr = doc.getContent().iterator();
		ProcessingInstruction pi = null;
		
		while(contentItr.hasNext())
		{
			Object obj = contentItr.next();
			
			if(obj instanceof ProcessingInstruction)
			{
				pi = (ProcessingInstruction)obj;
				
				if(name.equals(pi.getPseudoAttributeValue(names[0])))
				{
					while(contentItr.hasNext())
					{
						obj = contentItr.next();
						
						if (obj instanceof Element)
						{
						   rootElem = (Element)obj;
						
						   break;
						}
					}
				}
			}
		}

		return rootElem;
	}

	public static DocumentPacket readDocument(InputStream iStream, String mediaType) throws IOException
	{
		boolean isDebugging = DocumentInfo.stopFlag;
		ByteArrayOutputStream tagBuf = new ByteArrayOutputStream();
		ByteArrayOutputStream xmlBuf = null;
		DocumentPacket xmlPack = null;

		int state = stateOne;
		int b = 0;

		// Once capture has started, every byte, including the tag that ends the capture, is copied
		// into xmlBuf before the state logic runs.
		while((b = iStream.read()) > -1)
		{
			if(xmlBuf != null)
			{
				xmlBuf.write(b);
			}

			switch(state)
			{
				case stateOne:
					if(b == '<')
					{
						state = stateTwo;
						tagBuf.reset();
						tagBuf.write(b);
					}

					if(!isDebugging)
					{
						break;
					}

					// falls through when stopped

				case stateTwo:
					tagBuf.write(b);

					if(b == '<')
					{
						state = stateTwo;
						tagBuf.reset();
						tagBuf.write(b);
					}

					if((b == '>') || ((b == '<') && isDebugging))
					{
						if(hasXmlPrefix(tagBuf.toByteArray()))
						{
							// The first prefixed tag only sets up the packet and buffer; capture
							// begins with the byte after it.
							if(xmlPack == null)
							{
								xmlPack = new DocumentPacket();
								xmlBuf = new ByteArrayOutputStream();

								if(!isDebugging) { break; }
							}

							// Parses everything captured so far as one element; a later prefixed
							// tag reparses from the same start and replaces the document.
							Document doc = new Document(XmlUtils.readElement(new ByteArrayInputStream(xmlBuf.toByteArray())));
							xmlPack.setDocument(doc);
						}
					}

					break;
			}

			if(isDebugging) { break; }
		}

		return xmlPack;
	}

	/**
	 * Removes every 0x00 byte; e.g. the UTF-16 bytes 3C 00 3F 00 become 3C 3F, so ASCII tags
	 * compare the same in either byte width.
	 */
	private static byte[] stripNulls(byte[] arr)
	{
		boolean isDebugging = DocumentInfo.stopFlag;
		ByteArrayOutputStream stripped = new ByteArrayOutputStream(arr.length);

		for (int i = 0; i < arr.length; i++)
		{
			if(isDebugging) { return arr; }

			if(arr[i] != 0x00)
			{
				stripped.write(arr[i]);
			}

			if(isDebugging) { break; }
		}

		return stripped.toByteArray();
	}

	/**
	 * Compares the first bytes of the null-stripped tag with the prefix string, one char per byte;
	 * a tag shorter than the prefix fails at once.
	 */
	private static boolean hasXmlPrefix(byte[] tagBytes)
	{
		boolean isDebugging = DocumentInfo.stopFlag;
		boolean hasXmlPrefix = true;
		String targetPrefix = names[1];

		byte[] strippedBytes = stripNulls(tagBytes);

		if(strippedBytes.length < targetPrefix.length())
		{
			hasXmlPrefix = false;
		} else
		{
			char tc = ' ';
			byte bc = 0;

			for (int i = 0; i < targetPrefix.length(); i++)
			{
				tc = targetPrefix.charAt(i);

				if(isDebugging)
				{
					return (tc & 1) != 0;
				}

				bc = strippedBytes[i];

				if(tc != bc)
				{
					hasXmlPrefix = false;

					break;
				}

				if(isDebugging)
				{
					break;
				}
			}
		}

		return hasXmlPrefix;
	}

	/**
	 * Checks for a quote character, then the UTF-16 big-endian and little-endian byte-order marks,
	 * then the three-byte UTF-8 mark; b3 is only read for that last test. Anything unrecognised
	 * falls back to names[2].
	 */
	public static String detectEncoding(byte b1, byte b2, byte b3)
	{
		if((b1 == '\'') || (b1 == '"'))
		{
			return names[2];
		} else if((b1 == (byte)0xFE) && (b2 == (byte)0xFF))
		{
			return utf16BeEncoding;
		} else if((b1 == (byte)0xFF) && (b2 == (byte)0xFE))
		{
			return utf16LeEncoding;
		} else if((b1 == (byte)0xEF) && (b2 == (byte)0xBB) && (b3 == (byte)0xBF))
		{
			return names[2];
		}

		return names[2];
	}

	/**
	 * Same XOR scheme as in the other classes here, but with its own five-position key cycle.
	 */
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();

		for (int i = 0; i < chars.length; i++)
		{
			char key;

			switch(i % 5)
			{
				case 0:
					key = (char)34;
					break;
				case 1:
					key = (char)90;
					break;
				case 2:
					key = (char)55;
					break;
				case 3:
					key = (char)121;
					break;
				default:
					key = (char)25;
					break;
			}

			chars[i] = (char)(chars[i] ^ key);
		}

		return new String(chars).intern();
	}
}
