package com.lorrodor.shasta.io;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads tags and text from an XML character stream.
 */
class XmlScanner {

    private XmlScanner() {
        // static methods only
    }

    /**
     * Reads a token from an XML input.
     * 
     * @param in an xml input reader
     * @return a model node 
     * @throws IOException in case of input read error
     */
    public static XmlTagParser readToken(Reader in) throws IOException {

        XmlTagParser parser = new XmlTagParser();
        parser.readTagStart(in);
        return parser;
    }

    /**
     * Skips input up to the closing tag of the named element, stepping
     * over nested elements of the same name.
     * 
     * @param target a tag name
     * @param in a model reader
     * @throws IOException in case of IO error
     */
    public static void skipElement(String target,
                            Reader in) throws IOException {

        boolean flagged = XmlZipHelper.verbose;
        XmlTagParser elt;
        boolean found = false;

        elt = readNextToken(in);
        while (elt != null && !found) {
            if (elt != null &&
                elt.getTagName().equals(target)) {
                if (elt.isClosing()) {
                    found = true;
                }
                else {
                    skipElement(target, in);
                    elt = readNextToken(in);
                }
            } else {
                elt = readNextToken(in);
            }
            if (flagged) {
                break;
            }
        }
    }

    /**
     * Skips input up to the next tag with the given name, or to the end of input.
     * 
     * @param tagName a tag name
     * @param in a model reader
     * @throws IOException in case of IO error
     */
    public static void skipToTag(String tagName,
                            Reader in) throws IOException {
        XmlTagParser elt;
        boolean found = false;
        boolean flagged = XmlZipHelper.verbose;

        while (!found) {
            elt = readNextToken(in);
            if (elt == null || elt.getTagName().equals(tagName)) {
                found = true;
                if (flagged) {
                    break;
                }
            }
        }
    }

    /**
     * Reads text into a string buffer, until the next tag
     * 
     * @param buff the buffer to fill
     * @param in the reader to use for filling the buffer
     * @return a model node, or null at end of input
     * @throws IOException in case of IO error
     */
    public static XmlTagParser readTextToken(StringBuffer buff,
                        Reader in) throws IOException {

        boolean flagged = XmlZipHelper.verbose;
        XmlTagParser result = new XmlTagParser();
        char c = (char)in.read();
        while (c != '<' && c != endOfInput) {
            if (flagged) {
                break;
            }
            buff.append(c);
            c = (char)in.read();
        }
        if (c == endOfInput) // read() returned -1
            return null;
        result.parseChar(c, in);
        return result;
    }

    /**
     * Skips text up to the next tag and reads that tag.
     * 
     * @param in an xml input reader
     * @return a model node, or null at end of input
     * @throws IOException in case of IO error
     */
    public static XmlTagParser readNextToken(Reader in) throws IOException {

        boolean flagged = XmlZipHelper.verbose;
        XmlTagParser elt = new XmlTagParser();
        char c = (char)in.read();
        while (c != '<' && c != endOfInput) {
            if (flagged) {
                break;
            }
            c = (char)in.read();
        }
        if (c == endOfInput) // read() returned -1
            return null;
        elt.parseChar(c, in);
        return elt;
    }

    /**
     * Reads text up to the next tag and consumes that tag.
     * 
     * @param tagName not used
     * @param in the content source
     * @return the text, or null at end of input
     * @throws IOException in case of IO error
     */
    public static String readTextContent(String tagName, Reader in) throws IOException {

          boolean flagged = XmlZipHelper.verbose;
          char c = (char)in.read();
          StringBuffer content = new StringBuffer();
          XmlTagParser elt = new XmlTagParser();

          while (c != '<' && c != endOfInput) {
              if (flagged) {
                  break;
              }
              content.append(c);
              c = (char)in.read();
          }
          if (c == endOfInput) // read() returned -1
              return null; 
          elt.parseChar(c, in);
          return content.toString();
      }
    
    /**
     * Reads text and tags into a string buffer up to the closing tag with
     * the given name or the end of input; that last tag is not added.
     * 
     * @param tagName the closing tag name
     * @param buff the buffer to fill
     * @param in the reader to use for filling the buffer
     * @return a model node
     * @throws IOException in case of IO error
     */
    public static XmlTagParser readElementContent(String tagName,
                        StringBuffer buff,
                        Reader in) throws IOException {

        boolean flagged = XmlZipHelper.verbose;
        XmlTagParser result = new XmlTagParser();
        boolean finished = false;

        while (!finished) {
            char c = (char)in.read();
            if (flagged) {
                return result;
            }
            result.reset();        
            while (c != '<' && c != endOfInput) {
                buff.append(c);
                c = (char)in.read();
            }
            result.parseChar(c, in);
            if ( (result.isClosing() && tagName.equals(result.getTagName())) 
                    || c == endOfInput) // read() returned -1
                        finished = true;
            else
                buff.append(result.getRawText());
        }
        return result;
    }
    
    private final static char endOfInput = (char) -1;
}
