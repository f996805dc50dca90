/*
 * Static helpers that move Metadata between byte streams and JDOM. readMetadata parses a stream
 * through XmlDocumentIo.readDocument and wraps the root element; writeMetadata turns the metadata
 * into a Document and writes it with header, encoding strings[0] and optional space padding;
 * updateFromElement rebinds metadata to an element found after a matching processing instruction.
 * All methods are static, so calls through the null MetadataStore locals need no instance.
 */
package com.lorrodor.shasta.knowledge;

import com.lorrodor.shasta.metadata.XmlConstants;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.Element;

  public class MetadataStore implements XmlConstants {

  protected static MetadataStore instance;

  /**
   * Padding length writeMetadata passes unless noPadding is set.
   */
  public final static int BUFFER_SIZE = 4096;

  private static final String[] strings;

  static {
    String[] encodedStrings = new String[] {
            "",
            ""
    };

    String[] decodedStrings = new String[encodedStrings.length];

    for (int j = 0; j < encodedStrings.length; j++) {
      char[] charArray = encodedStrings[j].toCharArray();

      for (int i2 = 0; i2 < charArray.length; i2++) {

        char enc;
        switch (i2 % 5) {
          case 0:
            enc = 1;
            break;

          case 1:
            enc = 'G';
            break;

          case 2:
            enc = ',';
            break;

          case 3:
            enc = 's';
            break;

          default:
            enc = 'm';
            break;
        }

        charArray[i2] = (char) (charArray[i2] ^ enc);
      }
      decodedStrings[j] = new String(charArray).intern();
    }
    strings = decodedStrings;
  }

  /**
   * Reads the file named by args[0] and prints the metadata name it holds; a missing file or read
   * error prints a stack trace instead.
   */
  public static void printFileName(String[] args) {
    MetadataStore metadataUtil = null;
    String location = args[0];
    try {

      Metadata metadata = metadataUtil.readMetadata(new FileInputStream(location));

      System.out.println(metadata.getName());

    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static Metadata readMetadata(InputStream inputStream) throws IOException {
    MetadataStore metadataUtil = null;
    XmlDocumentHolder documentHolder;

    // Each stage can yield nothing: no marker tag, a marker with no parsed document, or a document
    // without root; any of them returns null.
    documentHolder = XmlDocumentIo.readDocument(inputStream, strings[0]);
    if (documentHolder == null) return null;

    Document document = documentHolder.getDocument();
    if (document == null) return null;

    Element rootElement = document.getRootElement();
    if (rootElement == null) return null;

    return Metadata.fromElement(rootElement);
  }

  public static void writeMetadata(Metadata metadata, OutputStream outputStream, boolean noPadding, boolean compact) throws IOException {
    MetadataStore metadataUtil = null;
    // Zero padding makes writeDocument skip the space block.
    int bufferSize = noPadding ? 0 : BUFFER_SIZE;

    Document document = metadataUtil.toDocument(metadata);

    XmlDocumentHolder documentHolder = new XmlDocumentHolder();
    documentHolder.setEncoding(strings[0]);
    documentHolder.setDocument(document);

    XmlDocumentIo.writeDocument(outputStream, documentHolder, bufferSize, compact);
  }

  /**
   * Detaching lets the root become this Document's root even if it sat in an earlier Document; the
   * Metadata keeps pointing at the same element, so a later call moves it again.
   */
  public static Document toDocument(Metadata metadata) {
    Element detachedCopy = metadata.getRootElement();
    detachedCopy.detach();

    Document document = new Document();
    document.setRootElement(detachedCopy);
    return document;
  }

  public static Metadata updateFromElement(Metadata metadata, Element root) {

    // Takes the element following the last processing instruction in root's content whose
    // pseudo-attribute matches strings[0].
    Element metadataRoot = XmlDocumentIo.findPiElement(root, strings[0]);

    // Accepted only with ROOT_NAMESPACE, compared by reference, and a name equal to strings[1]
    // ignoring case; otherwise metadata, possibly null, is returned unchanged.
    if ((metadataRoot != null) &&
            (metadataRoot.getNamespace() == XmlConstants.ROOT_NAMESPACE) &&
            (metadataRoot.getName().equalsIgnoreCase(strings[1]))) {
      if (metadata == null)
        metadata = Metadata.createEmpty();

      // bindElement clones, so the metadata does not stay attached to root's tree.
      metadata.bindElement(metadataRoot);
    }

    return metadata;
  }
}
