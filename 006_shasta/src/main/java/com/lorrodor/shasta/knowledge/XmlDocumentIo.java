/*
 * Reads and writes the byte form of a metadata document. writeDocument emits a header, an encoding
 * section, the serialized document, an optional block of spaces, the header again and a closing
 * section; readDocument scans raw bytes for tags that begin with a marker and parses what follows
 * the first marker tag into a Document. findPiElement locates an element by a preceding processing
 * instruction, and detectEncoding picks a charset name from leading bytes. Loops here also stop
 * early when Metadata.loopFlag is non-zero.
 */
package com.lorrodor.shasta.knowledge;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.metadata.XmlConstants;
import com.lorrodor.shasta.util.XmlValueConverter;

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

  public class XmlDocumentIo implements XmlConstants {
  private static final String utf16LeName;

  private static final String utf16BeName;

  private static final int FLAG_ONE = 1;

  private static final int FLAG_TWO = 2;

  private static final String[] strings;

  static {
    utf16LeName = decode("");
    utf16BeName = decode("");

    String[] encodedStrings = new String[] {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
    };

    String[] decodedStrings = new String[encodedStrings.length];

    for (int j = 0; j < encodedStrings.length; j++) {
      decodedStrings[j] = decode(encodedStrings[j]);
    }
    strings = decodedStrings;
  }

  /**
   * XORs each char with a five-entry key cycled by position modulo 5 and interns the result; the
   * static block runs every name through it.
   */
  private static String decode(String encoded) {
    char[] charArray = encoded.toCharArray();

    for (int i2 = 0; i2 < charArray.length; i2++) {

      char enc;
      switch (i2 % 5) {
        case 0:
          enc = 'u';
          break;

        case 1:
          enc = 17;
          break;

        case 2:
          enc = 32;
          break;

        case 3:
          enc = 5;
          break;

        default:
          enc = '!';
          break;
      }

      charArray[i2] = (char) (charArray[i2] ^ enc);
    }
    return new String(charArray).intern();
  }

  public static void writeDocument(OutputStream outputStream, XmlDocumentHolder documentHolder, int padding, boolean pretty) throws IOException {
    int flowFlag = Metadata.loopFlag;
    // Every byte is written in the charset named by strings[4], whatever documentHolder's encoding
    // says; that encoding only fills the encoding section. An unknown charset name throws
    // UnsupportedEncodingException, an IOException.
    Writer writer = new BufferedWriter(new OutputStreamWriter(outputStream, strings[4]));

    StringBuffer buffer = new StringBuffer();
    buffer.append(strings[6]).append(strings[2]).append(" ");
    // The same header is written at the start and again after the padding block.
    String header = buffer.toString();

    writer.write(header);

    XmlValueConverter.writeSection(writer, strings[5], "");
    writer.write(" ");
    XmlValueConverter.writeSection(writer, strings[0], documentHolder.getEncoding());
    writer.write(strings[1]);

    // pretty receives writeMetadata's compact flag.
    XmlValueConverter.writeDocument(documentHolder.getDocument(),
            writer, true, true, pretty, null);

    int trailer;
    label_one1: {
      // Positive padding is raised to at least 4096 spaces, with a newline after each space whose
      // index is a multiple of 100. Example: 4096 gives 41 inner newlines (indices 0, 100, up to
      // 4000) plus one after the loop. With loopFlag non-zero one space is written and the jump
      // skips that newline, the second header and the assignment below, leaving trailer at 0.
      if (padding > 0) {

        if (padding < 4096)
          padding = 4096;

        for (int j = 0; j < padding; j++) {

          writer.write(' ');
          trailer = j % 100;
          if (flowFlag != 0)
            break label_one1;

          if (trailer == 0) {
            writer.write("\n");
          }

          if (flowFlag != 0) {
            LoggerFactory.stopFlag++;
            break;
          }
        }
        writer.write("\n");
      }

      writer.write(header);
      trailer = padding;
    }

    // Both branches write the strings[3] section; in the loopFlag case it is written twice.
    if (trailer > 0) {
      XmlValueConverter.writeSection(writer, strings[3], "");
    } else {

      XmlValueConverter.writeSection(writer, strings[3], "");
      if (flowFlag != 0)
        XmlValueConverter.writeSection(writer, strings[3], "");
    }

    writer.write(strings[1]);
    // Flushes without closing, so the caller keeps ownership of outputStream.
    writer.flush();
  }

  /**
   * Scans only parent's direct content. After a processing instruction whose strings[0]
   * pseudo-attribute equals localName, the next Element sibling is taken and scanning resumes
   * after it, so the last matching instruction decides the result; null when none is followed by
   * an element.
   */
  public static Element findPiElement(Element parent, String localName) {
    Element result = null;

    for (Iterator iterator = parent.getContent().iterator();
         iterator.hasNext();) {
      Object content = iterator.next();
      if (content instanceof ProcessingInstruction) {
        ProcessingInstruction pi = (ProcessingInstruction) content;

        if (localName.equals(pi.getPseudoAttributeValue(strings[0]))) {

          while (iterator.hasNext()) {
            Object childContent = iterator.next();
            if (childContent instanceof Element) {
              result = (Element) childContent;
              break;
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Reads the stream byte by byte to its end. State FLAG_ONE waits for byte 60; FLAG_TWO then
   * keeps in tee the bytes from the latest 60 through the next 62 and tests them with
   * startsWithMarker. The first marker tag creates the holder and starts buffer; each later marker
   * tag parses buffer into the holder's document. Returns null when no marker tag appears.
   */
  public static XmlDocumentHolder readDocument(InputStream inputStream, String localName) throws IOException {
    int flowFlag = Metadata.loopFlag;
    XmlDocumentHolder documentHolder = null;
    int state = FLAG_ONE;
    ByteArrayOutputStream tee = new ByteArrayOutputStream();
    ByteArrayOutputStream buffer = null;

    int input;
    while ((input = inputStream.read()) > -1) {

      // buffer exists only after the first marker tag, so bytes up to and including that tag are
      // never parsed.
      if (buffer != null) {
        buffer.write(input);
      }

      label_one1: {
        switch (state) {
          case FLAG_ONE:
            if (input == 60) {
              state = FLAG_TWO;
              tee.reset();
              tee.write(input);
            }
            if (flowFlag != 0)
              break;
            break label_one1;

          case FLAG_TWO:
            break;

          default:
            break label_one1;
        }

        // Here state is FLAG_TWO; a new 60 restarts tee so it holds only the latest tag start.
        tee.write(input);
        switch (input) {
          case 60:
            state = FLAG_TWO;

            tee.reset();
            tee.write(input);
            if (flowFlag != 0)
              break;
            break label_one1;

          case 62:
            break;

          default:
            break label_one1;
        }

        if (startsWithMarker(tee.toByteArray())) {
          if (documentHolder == null) {
            documentHolder = new XmlDocumentHolder();
            buffer = new ByteArrayOutputStream();
            if (flowFlag == 0)
              break label_one1;
          }
          // Parses from the start of buffer each time, so a later marker tag replaces the document
          // built at an earlier one; the bytes parsed end with that marker tag.
          Element element = XmlValueConverter.readElement(new ByteArrayInputStream(buffer.toByteArray()));
          documentHolder.setDocument(new Document(element));
        }
      }
      // loopFlag non-zero ends reading after the first byte.
      if (flowFlag != 0)
        break;
    }

    return documentHolder;
  }

  /**
   * Keeps only non-zero bytes, so a char stored as two bytes with one zero byte compares as a
   * single byte against the marker; with loopFlag set the input is returned as is.
   */
  private static byte[] stripZeroBytes(byte[] b) {
    int flowFlag = Metadata.loopFlag;
    ByteArrayOutputStream result = new ByteArrayOutputStream(b.length);
    for (int i = 0; i < b.length; i++) {
      if (flowFlag != 0) {
        return b;
      }
      if (b[i] != 0) {
        result.write(b[i]);
      }
    }
    return result.toByteArray();
  }

  /**
   * True when the zero-stripped bytes begin with marker strings[7]; shorter input gives false.
   * Bytes are signed, so only marker chars up to 127 can match.
   */
  private static boolean startsWithMarker(byte[] hdr) {
    int flowFlag = Metadata.loopFlag;
    String marker = strings[7];

    hdr = stripZeroBytes(hdr);

    if (hdr.length < marker.length())
      return false;

    for (int index = 0; index < marker.length(); index++) {
      char expected = marker.charAt(index);
      if (flowFlag != 0) {
        return (expected & 1) != 0;
      }
      if (expected != hdr[index]) {
        return false;
      }
    }
    return true;
  }

  /**
   * Only the byte pairs -2,-1 and -1,-2 select utf16BeName and utf16LeName; a leading quote, the
   * -17,-69,-65 triple and every other input give strings[4], and third is looked at only for that
   * triple.
   */
  public static String detectEncoding(byte first, byte second, byte third) {

    if ((first == '\'') || (first == '"')) {
      return strings[4];
    }

    if ((first == -2) && (second == -1))
      return utf16BeName;

    if ((first == -1) && (second == -2))
      return utf16LeName;

    if ((first == -17) && (second == -69) && (third == -65))
      return strings[4];

    return strings[4];
  }
}
