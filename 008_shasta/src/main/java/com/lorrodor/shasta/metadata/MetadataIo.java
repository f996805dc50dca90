/*
 * Moves DocumentInfo objects to and from byte streams through XmlSerializer, tagging each packet
 * with the label in names[0]. read parses a stream into a DocumentPacket and wraps its root
 * element. write detaches the info root into a new Document and serializes it with or without
 * padding. readInto instead searches an already parsed element for the info root that follows a
 * matching instruction.
 */
package com.lorrodor.shasta.metadata;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;

/**
 * the document info object model provides a document title, created and modified date, etc. and includes i18n strings.
 */
public class MetadataIo implements XmlConstants
{
	/**
	 * Padding requested when not packed; writeDocument writes at least 4096 spaces for any
	 * positive value.
	 */
	public static final int BUFFER_SIZE = 4096;

	/**
	 * Index 0 is the packet label used on both read and write; index 1 is the root element name
	 * readInto expects.
	 */
	private static final String[] names = { decode(""), decode("") };

	protected static MetadataIo instance;
	
	/**
	 * The file path must be in args[0].
	 */
	public static void printAuthor(String[] args)
	{
		InputStream docStream = null;
		String fileName = args[0];

		try
		{
			docStream = new FileInputStream(fileName);

			DocumentInfo docInfo = read(docStream);
			String author = docInfo.getAuthor();

			System.out.println(author);
		} catch (FileNotFoundException fileNotFoundException)
		{
			fileNotFoundException.printStackTrace();
		} catch (IOException iOException)
		{
			iOException.printStackTrace();
		}
	}

	/**
	 * Returns null when no packet is found, when it holds no document, or when that document has
	 * no root element.
	 */
	public static DocumentInfo read(InputStream docStream) throws IOException
	{
		DocumentInfo docInfo = null;
		DocumentPacket xmlPack = XmlSerializer.readDocument(docStream, names[0]);

		if(xmlPack == null)
		{
			docInfo = null;
		} else
		{
			Document doc = xmlPack.getDocument();
			if(doc == null) { docInfo = null; }
			else {
				Element docElem = doc.getRootElement();

				if(docElem == null)
				{
					docInfo = null;
				} else
				{
					// fromElement clones the root, so the returned info does not share nodes with
					// the parsed document.
					docInfo = DocumentInfo.fromElement(docElem);
				}
			}
		}

		return docInfo;
	}

	public static void write(DocumentInfo info, OutputStream outStream, boolean packed, boolean pure) throws IOException
	{
		// Zero padding when packed makes writeDocument skip the padding block entirely.
		int paddingSize = 0;

		if(!packed)
		{
			paddingSize = BUFFER_SIZE;
		}

		Document doc = toDocument(info);
		DocumentPacket xmlPack = new DocumentPacket();
		xmlPack.setLabel(names[0]);
		xmlPack.setDocument(doc);

		// The pure flag is forwarded as writeDocument's pack argument, which controls formatting.
		XmlSerializer.writeDocument(outStream, xmlPack, paddingSize, pure);
	}

	public static Document toDocument(DocumentInfo info)
	{
		Element rootElem = info.getRoot();
		// A JDOM element can have only one parent, and setRootElement rejects an attached one. The
		// info object's root is therefore moved, not copied, into the new document.
		rootElem.detach(); // *** required for reuse
		Document doc = new Document();
		doc.setRootElement(rootElem);

		return doc;
	}

	/**
	 * Returns info unchanged, possibly null, unless a matching instruction precedes an element
	 * with the expected namespace and a name equal ignoring case. Only then is a null info
	 * replaced by an empty one.
	 */
	public static DocumentInfo readInto(DocumentInfo info, Element docElem)
	{
		DocumentInfo resultInfo = info;
		Element rootAccess = XmlSerializer.findElementAfterInstruction(docElem, names[0]);

		if(rootAccess != null)
		{
			if((rootAccess.getNamespace() == XmlConstants.ROOT_NAMESPACE) && (rootAccess.getName().equalsIgnoreCase(names[1])))
			{
				if(resultInfo == null)
				{
					resultInfo = DocumentInfo.createEmpty();
				}

				// load clones the found element and discards all previous content of resultInfo.
				resultInfo.load(rootAccess);
			}
		}

		return resultInfo;
	}

	private static String decode(String s)
	{
		char[] chars = s.toCharArray();

		for (int i = 0; i < chars.length; i++)
		{
			char key;

			switch(i % 5)
			{
				case 0:
					key = (char)21;
					break;
				case 1:
					key = (char)82;
					break;
				case 2:
					key = (char)120;
					break;
				case 3:
					key = (char)33;
					break;
				default:
					key = (char)58;
					break;
			}

			chars[i] = (char)(chars[i] ^ key);
		}

		return new String(chars).intern();
	}
}
