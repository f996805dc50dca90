package com.lorrodor.shasta.metadata;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.util.XmlUtils;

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

public class XmlStreams implements XmlConstants
{
	private static final String utf16beName;
	private static final String utf16leName;
	private static final int STATE_IDLE = 1;
	private static final int STATE_IN_TAG = 2;
	private static final String[] names;
	static {
		names = new String[8];
		names[0] = new String(toXorChars("")).intern();
		names[1] = new String(toXorChars("")).intern();
		names[2] = new String(toXorChars("")).intern();
		names[3] = new String(toXorChars("")).intern();
		names[4] = new String(toXorChars("")).intern();
		names[5] = new String(toXorChars("")).intern();
		names[6] = new String(toXorChars("")).intern();
		names[7] = new String(toXorChars("")).intern();
		utf16beName = new String(toXorChars("")).intern();
		utf16leName = new String(toXorChars("")).intern();
	}
	
	public static void writeDocument(final OutputStream out, final DocumentPacket document, final int minSizeInBytes, final boolean breakOnTagsAtWriting) throws IOException {
		final boolean breakFlag = ItemMetadata.breakFlag;
		final Writer writer = new BufferedWriter(new OutputStreamWriter(out, XmlStreams.names[3]));
		final StringBuffer sb = new StringBuffer();
		sb.append(XmlStreams.names[1]);
		sb.append(XmlStreams.names[6]);
		sb.append(" ");
		final String header = sb.toString();
		writer.write(header);
		XmlUtils.writeWrapped(writer, XmlStreams.names[5], "");
		writer.write(" ");
		XmlUtils.writeWrapped(writer, XmlStreams.names[4], document.getLabel());
		writer.write(XmlStreams.names[0]);
		XmlUtils.writeDocumentFormatted(document.getDocument(), writer, true, true, breakOnTagsAtWriting, null);
		int t;
		padding: {
			// pad with spaces to at least 4096 characters, a line break every 100
			if (minSizeInBytes > 0) {
				int amount = minSizeInBytes;
				if (amount < 4096) {
					amount = 4096;
				}
				int i = 0;
				while (i < amount) {
					writer.write(32);
					t = i % 100;
					if (breakFlag) {
						break padding;
					}
					if (t == 0) {
						writer.write("\n");
					}
					++i;
					if (breakFlag) {
						com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
						break;
					}
				}
				writer.write("\n");
			}
			writer.write(header);
			t = minSizeInBytes;
		}
		if (t <= 0) {
			XmlUtils.writeWrapped(writer, XmlStreams.names[2], "");
			if (breakFlag) {
				XmlUtils.writeWrapped(writer, XmlStreams.names[2], "");
			}
		}
		else {
			XmlUtils.writeWrapped(writer, XmlStreams.names[2], "");
		}
		writer.write(XmlStreams.names[0]);
		writer.flush();
	}
	
	public static Element findAfterProcessingInstruction(final Element rootElement, final String targetValue) {
		Element result = null;
		for (final Iterator iterator = rootElement.getContent().iterator(); iterator.hasNext();) {
			final Object o = iterator.next();
			if (o instanceof ProcessingInstruction) {
				final ProcessingInstruction processingInstruction = (ProcessingInstruction)o;
				final String value = processingInstruction.getPseudoAttributeValue(XmlStreams.names[4]);
				if (!targetValue.equals(value)) {
					continue;
				}
				while (iterator.hasNext()) {
					final Object o2 = iterator.next();
					if (o2 instanceof Element) {
						result = (Element)o2;
						break;
					}
				}
			}
		}
		return result;
	}
	
	public static DocumentPacket readDocument(final InputStream inputStream, final String defaultEncoding) throws IOException {
		final boolean breakFlag = ItemMetadata.breakFlag;
		DocumentPacket document = null;
		int state = 1;
		final ByteArrayOutputStream tagBuffer = new ByteArrayOutputStream();
		ByteArrayOutputStream docBuffer = null;
		int data = inputStream.read();
		while (data > -1) {
			if (docBuffer != null) {
				docBuffer.write(data);
			}
			parse: {
				switch (state) {
					case 1: {
						switch (data) {
							case 60: {
								state = 2;
								tagBuffer.reset();
								tagBuffer.write(data);
								break;
							}
						}
						if (breakFlag) {
							break;
						}
						break parse;
					}
					case 2: {
						break;
					}
					default: {
						break parse;
					}
				}
				tagBuffer.write(data);
				switch (data) {
					case 60: {
						state = 2;
						tagBuffer.reset();
						tagBuffer.write(data);
						if (breakFlag) {
							break;
						}
						break parse;
					}
					case 62: {
						break;
					}
					default: {
						break parse;
					}
				}
				final byte[] tag = tagBuffer.toByteArray();
				final boolean startsWithHeader = startsWithHeader(tag);
				if (startsWithHeader) {
					// the first header tag starts collecting, the next one ends the document
					if (document == null) {
						document = new DocumentPacket();
						docBuffer = new ByteArrayOutputStream();
						if (!breakFlag) {
							break parse;
						}
					}
					final Element docElement = XmlUtils.readElement(new ByteArrayInputStream(docBuffer.toByteArray()));
					final Document jdomDocument = new Document(docElement);
					document.setDocument(jdomDocument);
				}
			}
			if (breakFlag) {
				break;
			}
			data = inputStream.read();
		}
		return document;
	}
	
	private static byte[] stripNullBytes(final byte[] in) {
		final boolean breakFlag = ItemMetadata.breakFlag;
		final ByteArrayOutputStream out = new ByteArrayOutputStream(in.length);
		byte[] result = null;
		int i = 0;
		while (i < in.length) {
			if (breakFlag) {
				result = in;
				return result;
			}
			if (in[i] != 0) {
				out.write(in[i]);
			}
			++i;
			if (breakFlag) {
				break;
			}
		}
		result = out.toByteArray();
		return result;
	}
	
	private static boolean startsWithHeader(final byte[] in) {
		final boolean breakFlag = ItemMetadata.breakFlag;
		final String headerStart = XmlStreams.names[7];
		byte[] bytes = null;
		int idx = 0;
		boolean header = false;
		bytes = stripNullBytes(in);
		idx = 0;
		header = false;
		if (bytes.length < headerStart.length()) {
			return header;
		}
		int i = 0;
		while (i < headerStart.length()) {
			final char chin = headerStart.charAt(i);
			if (breakFlag) {
				return ((chin & '\u0001') != 0x0);
			}
			if (chin != bytes[idx++]) {
				return false;
			}
			++i;
			if (breakFlag) {
				break;
			}
		}
		header = true;
		return header;
	}
	
	public static String detectEncoding(final byte b0, final byte b1, final byte b2) {
		if (b0 == 39 || b0 == 34) {
			return XmlStreams.names[3];
		}
		if (b0 == -2 && b1 == -1) {
			return XmlStreams.utf16beName;
		}
		if (b0 == -1 && b1 == -2) {
			return XmlStreams.utf16leName;
		}
		if (b0 == -17 && b1 == -69 && b2 == -65) {
			return XmlStreams.names[3];
		}
		return XmlStreams.names[3];
	}
	
	private static char[] toXorChars(final String input) {
		final char[] chars = input.toCharArray();
		for (int i = 0, length = chars.length; i < length; ++i) {
			int key = 0;
			switch (i % 5) {
				case 0: {
					key = 69;
					break;
				}
				case 1: {
					key = 99;
					break;
				}
				case 2: {
					key = 120;
					break;
				}
				case 3: {
					key = 91;
					break;
				}
				default: {
					key = 46;
					break;
				}
			}
			chars[i] ^= (char)key;
		}
		return chars;
	}
}
