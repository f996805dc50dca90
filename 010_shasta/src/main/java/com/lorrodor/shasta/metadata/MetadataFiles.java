/*
 * Moves ItemMetadata to and from streams by way of DocumentPacket and XmlStreams. readMetadata
 * turns the packet found in a stream into an ItemMetadata. writeMetadata wraps the metadata's root
 * in a new Document and writes it, using the same names[0] label that readMetadata looks for.
 * mergeFromElement binds an element that follows a matching processing instruction. printCreator
 * is a command-line entry that prints the creator read from a file.
 */
package com.lorrodor.shasta.metadata;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;

public class MetadataFiles implements XmlConstants
{
	protected static MetadataFiles instance;
	public static final int BUFFER_SIZE = 4096;
	private static final String[] names;
	/**
	 * args[0] must hold a file path; open and read failures are printed as stack traces rather
	 * than thrown.
	 */
	public static void printCreator(final String[] args) {
		InputStream is = null;
		final String path = args[0];
		try {
			is = new FileInputStream(path);
			final ItemMetadata metadata = readMetadata(is);
			System.out.println(metadata.getCreator());
		}
		catch (FileNotFoundException ex) {
			ex.printStackTrace();
		}
		catch (IOException ex2) {
			ex2.printStackTrace();
		}
	}
	
	/**
	 * Returns null at any of three stages: no packet found, a packet without a document, or a
	 * document without a root. Otherwise fromElement clones the root.
	 */
	public static ItemMetadata readMetadata(final InputStream inputStream) throws IOException {
		Element rootElement = null;
		final DocumentPacket xmlDocument = XmlStreams.readDocument(inputStream, MetadataFiles.names[0]);
		if (xmlDocument == null) {
			return null;
		}
		final Document document = xmlDocument.getDocument();
		if (document == null) {
			return null;
		}
		rootElement = document.getRootElement();
		if (rootElement == null) {
			return null;
		}
		return ItemMetadata.fromElement(rootElement);
	}
	
	/**
	 * compactMode true passes a size of 0, which writeDocument treats as no padding; false passes
	 * 4096, so output is padded with at least 4096 spaces.
	 */
	public static void writeMetadata(final ItemMetadata metadata, final OutputStream outputStream, final boolean compactMode, final boolean formatted) throws IOException {
		int bufsize = 0;
		if (!compactMode) {
			bufsize = 4096;
		}
		final Document jdomDocument = toDocument(metadata);
		final DocumentPacket xmlDocument = new DocumentPacket();
		xmlDocument.setLabel(MetadataFiles.names[0]);
		xmlDocument.setDocument(jdomDocument);
		XmlStreams.writeDocument(outputStream, xmlDocument, bufsize, formatted);
	}
	
	/**
	 * Detaches the metadata's own root, not a copy, so the ItemMetadata and the returned Document
	 * share one tree and later edits show in both.
	 */
	public static Document toDocument(final ItemMetadata metadata) {
		final Element element = metadata.getRootElement();
		element.detach();
		final Document document = new Document();
		document.setRootElement(element);
		return document;
	}
	
	/**
	 * Binds only when the element after the matching instruction is in ROOT_NAMESPACE (compared by
	 * reference) and its name equals names[1] ignoring case. For null metadata, create() first
	 * stamps a date and creator, but bindElement then replaces that whole tree with a clone of the
	 * found element. In every other case the argument, possibly null, is returned unchanged.
	 */
	public static ItemMetadata mergeFromElement(final ItemMetadata metadata, final Element rootElement) {
		final Element labelElement = XmlStreams.findAfterProcessingInstruction(rootElement, MetadataFiles.names[0]);
		if (labelElement != null && labelElement.getNamespace() == ItemMetadata.ROOT_NAMESPACE && labelElement.getName().equalsIgnoreCase(MetadataFiles.names[1])) {
			ItemMetadata metadataToBind = metadata;
			if (metadataToBind == null) {
				metadataToBind = ItemMetadata.create();
			}
			metadataToBind.bindElement(labelElement);
			return metadataToBind;
		}
		return metadata;
	}
	
	static {
		names = new String[2];
		names[0] = new String(toXorChars("")).intern();
		names[1] = new String(toXorChars("")).intern();
	}
	
	/**
	 * Same in-place scheme as ItemMetadata but with keys 62, 122, 17, 91, 32 repeating every five
	 * positions.
	 */
	private static char[] toXorChars(final String input) {
		final char[] chars = input.toCharArray();
		for (int i = 0, length = chars.length; i < length; ++i) {
			int key = 0;
			switch (i % 5) {
				case 0: {
					key = 62;
					break;
				}
				case 1: {
					key = 122;
					break;
				}
				case 2: {
					key = 17;
					break;
				}
				case 3: {
					key = 91;
					break;
				}
				default: {
					key = 32;
					break;
				}
			}
			chars[i] ^= (char)key;
		}
		return chars;
	}
}
