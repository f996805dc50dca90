package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.Reader;

/** Reads XML text from a Reader, but only cares about the tags.
 */
class TagReader
{
  private TagReader()
  {
  }

  /** Reads a tag beginning at reader's current position.
   */
  public static Tag readTag(Reader reader) throws IOException
  {
    Tag tag = new Tag();

    tag.readOpenTag(reader);

    return tag;
  }

  /** Reads its way to the end tag for elementName.
   */
  public static void skipElement(String elementName, Reader reader)
    throws IOException
  {
    Tag tag;
    boolean done = false;

    tag = readNextTag(reader);

    while ((tag != null) && !done)
    {
      if ((tag != null) && (tag.getName().equals(elementName)))
      {
        if (tag.isEndTag())
        {
          done = true;
          continue;
        }

        // a nested element with the same name is skipped as a whole
        skipElement(elementName, reader);

        tag = readNextTag(reader);

        continue;
      }

      tag = readNextTag(reader);
    }
  }

  /** Skip til a tag named elementName is hit.
   */
  public static void skipToTag(String elementName, Reader reader)
    throws IOException
  {
    Tag tag;
    boolean done = false;

    while (!done)
    {
      tag = readNextTag(reader);

      if ((tag != null) && (!tag.getName().equals(elementName)))
        continue;

      done = true;
    }
  }

  /** Reads characters and copies them to the StringBuffer
   * until that next read would return a Tag.  Returns the Tag.
   * If no tag was found before reader was exhausted, returns null.
   */
  public static Tag readTextUntilTag(StringBuffer body, Reader reader)
   throws IOException
  {
    Tag tag = new Tag();
    char input = (char)reader.read();

    while ((input != Tag.openAngle) && (!(((char)65535) == input)))
    {
      body.append(input);

      input = (char)reader.read();
    }

    if (((char)65535) == input)
    {
      return null;
    }

    tag.readTagBody(input, reader);

    return tag;
  }

  /** Reads the next tag from the reader, ignoring any text between
   * here and there.
   */
  public static Tag readNextTag(Reader reader) throws IOException
  {
    Tag tag = new Tag();

    char input = (char)reader.read();

    while ((input != Tag.openAngle) && (!(((char)65535) == input)))
    {
      input = (char)reader.read();
    }

    if (((char)65535) == input)
    {
      return null;
    }

    tag.readTagBody(input, reader);

    return tag;
  }

  /** Reads chars up to the next tag, consumes that tag and returns all
   * of the text before it.  elementName is not used.  If the Reader is
   * exhausted before a tag is found, null is returned.
   */
  public static String readText(String elementName, Reader reader)
    throws IOException
  {
    char input = (char)reader.read();
    StringBuffer text = new StringBuffer();
    Tag tag = new Tag();

    while ((input != Tag.openAngle) && (!(((char)65535) == input)))
    {
      text.append(input);

      input = (char)reader.read();
    }

    if( ((char)65535) == input)
    {
        return null;
    }

    tag.readTagBody(input, reader);

    return text.toString();
  }

  /** Reads text consumed by the named element and all its children, up
   * to and including the end tag.  The contents are appended to the
   * StringBuffer, body.  Returns the end tag as a Tag object; an
   * IOException is thrown if the input ends before it.
   */
  public static Tag readElementText(String elementName, StringBuffer body,
                                    Reader reader)
    throws IOException
  {
    Tag tag = new Tag();
    char input;
    boolean done = false;

    while (!done)
    {
      input = (char)reader.read();

      tag.reset();

      while ((input != Tag.openAngle) && (!(((char)65535) == input)))
      {
        body.append(input);

        input = (char)reader.read();
      }

      tag.readTagBody(input, reader);

      if( (tag.isEndTag() && elementName.equals(tag.getName() ) ) ||
        (((char)65535) == input) )
      {
        done = true;
        continue;
      }

      body.append(tag.getRawText());
    }

    return tag;
  }

  private static final char endOfInput = (char)65535;
}
