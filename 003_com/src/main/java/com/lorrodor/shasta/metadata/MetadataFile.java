/*
 * Reads and writes Metadata as a standalone labelled document through DocumentIo, and pulls
 * metadata embedded in a larger tree. read returns null as soon as the packet, its document or its
 * root is missing, and otherwise clones the root into a new Metadata. write turns the metadata
 * into a Document, labels it NAMES[0] and picks the padding from the compact flag. loadInto finds
 * the element that follows a processing instruction labelled NAMES[0] and accepts it only if both
 * its namespace and its name match.
 */
package com.lorrodor.shasta.metadata;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;

public class MetadataFile implements XmlConstants {
	protected static MetadataFile instance;
	/**
	 * This is the padding requested for non-compact writes.
	 */
	public static final int BUFFER_SIZE = 4096;

	/**
	 * Print the author of the metadata in the given file.
	 */
	public static void main(String[] args) {
		// The file path is taken from the first argument.
		String f = args[0];
		Metadata metadata = null;
		try {
			metadata = MetadataFile.read(new FileInputStream(f));
			System.out.println(metadata.getAuthor());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// CONSTANTS
	private static final String[] NAMES;
	static {
		NAMES = new String[2];
		NAMES[0] = xorString(xorChars(""));
		NAMES[1] = xorString(xorChars("yo,Bouc"));
	}

	/**
	 * Return metadata.
	 */
	public static Metadata read(InputStream in) throws IOException {
		DocumentPacket mddoc = DocumentIo.readDocument(in, NAMES[0]);
		if (mddoc == null) { // Could not read metadata;
			return null;
		}
		Document mainDoc = mddoc.getDocument();

		// Extract metadata
		if (mainDoc == null) {
			return null;
		}
		Element mainRoot = mainDoc.getRootElement();
		if (mainRoot == null) {
			return null;
		}
		return Metadata.create(mainRoot);
	}

	/**
	 * Write the metadata.
	 */
	public static void write(Metadata metadata, OutputStream out,
			boolean isCompact, boolean isPretty) throws IOException {
		// A compact write asks for no padding, and otherwise 4096. DocumentIo would raise any
		// smaller positive value to 4096 anyway.
		int paddingMinimum = 0;
		if (!isCompact) {
			paddingMinimum = BUFFER_SIZE;
		}
		Document doc = toDocument(metadata);

		// Convert to mddoc
		DocumentPacket mddoc = new DocumentPacket();
		mddoc.setLabel(NAMES[0]);
		mddoc.setDocument(doc);

		// Write to output stream
		DocumentIo.writeDocument(out, mddoc, paddingMinimum, isPretty);
	}

	/**
	 * Return the metadata in document format.
	 */
	public static Document toDocument(Metadata metadata) {
		Element root = metadata.getRoot();
		// detach frees the element from any parent, since JDOM refuses to set an element that
		// already has one as a root. The Metadata root now belongs to the returned Document.
		root.detach();

		Document doc = new Document();
		doc.setRootElement(root);
		return doc;
	}

	/**
	 * Read & overwrite metadata.
	 */
	public static Metadata loadInto(Metadata metadata, Element element) {
		Element metadataElement = DocumentIo.findElementAfterInstruction(
				element, NAMES[0]);
		// check namespace and document
		if (metadataElement != null && metadataElement.getNamespace() == ROOT_NAMESPACE) {
			if (metadataElement.getName().equalsIgnoreCase(NAMES[1])) {
				// found a metadata element
				if (metadata == null) {
					metadata = Metadata.create();
				}
				metadata.setElement(metadataElement);
			}
		}
		return metadata;
	}

	// Decodes the obfuscated string constants
	private static char[] xorChars(String text) {
		return text.toCharArray();
	}

	/**
	 * Each char is XORed in place with a key that cycles by index mod 5, and the result is
	 * interned.
	 */
	private static String xorString(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 1;
				break;
			case 1:
				key = 2;
				break;
			case 2:
				key = 92;
				break;
			case 3:
				key = 47;
				break;
			default:
				key = 10;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
