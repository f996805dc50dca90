package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;

/**
 * Models an XML-style tag, provides methods for reading Tags from streams
 * in various garden variety cases.
 *
 * See the static methods in the TagReader class for everyday ways to read
 * Tags.
 */
class Tag
{
  /** Initializes the Tag.
   */
  public Tag()
  {
    reset();
  }

  /** Returns the name of the tag.
   */
  public String getName() { return name.toString(); }

  /** Returns the class assigned to the tag, or null if it can't be determined.
   */
  public Class getTagClass()
  {
    String className = (String)attributes.get(classAttribute);
    Class classFound = null;

    try
    {
      if (className != null)
        classFound = Class.forName(className);
    }
    catch (ClassNotFoundException cnfe) {}

    return classFound;
  }

  /** Returns the named attribute or null if none found.
   */
  public String getAttribute(String name)
  {
    return (String)attributes.get(name);
  }

  /** Returns the value of attribute byName in namespace nsPrefix,
   * if it exists; null otherwise.
   */
  public String getNamespacedAttribute(String byName, String nsPrefix)
  {
    return (String)attributes.get(nsPrefix + colon + byName);
  }

  /** Returns true if this tag terminates an element.
   */
  public boolean isEndTag() { return !startTag; }

  /** Returns the raw text that was read to construct this Tag.
   */
  public String getRawText() { return rawText.toString(); }

  /** Resets the tag for use.  This is automatically called by the
   * Tag constructor.
   */
  public void reset()
  {
    attributes = new HashMap();
    name = new StringBuffer();
    finished = false;
    startTag = true;
    rawText = new StringBuffer();
  }

  /** Reads in the tag, given its first character already taken from the
   * input stream.  If that character is whitespace, the tag is read
   * from the following left angle bracket.
   */
  public void readTagBody(char left, Reader reader) throws IOException
  {
    char current;

    current = left;
    rawText.append(current);
    if (Character.isWhitespace(current))
    {
      readOpenTag(reader);
      return;
    }

    if (current != openAngle)
      throw new IOException(messages[4]);
    readTagName(reader);
  }

  /** Reads the tag from the input stream, assuming that the first
   * character of the stream after any whitespace is a left angle bracket.
   */
  public void readOpenTag(Reader reader) throws IOException
  {
    char input = skipWhitespace(reader);

    if (input != openAngle)
      throw new IOException(messages[5] + input);

    input = readTagName(reader);
  }

  /** Reads the rest of the tag name from the stream, including any
   * attributes and if '/' is encountered, set startTag to false.
   */
  protected char readTagName(Reader reader)
    throws IOException
  {
    char input = readChar(reader);

    if (input == '/')
    {
      startTag = false;
    }
    else
    {
      startTag = true;

      if (isNameChar(input))
      {
        name.append(input);
      }
      else
      {
        throw new IOException(messages[3] + input);
      }
    }

    input = readToken(name, reader);

    if (input != closeAngle)
    {
      input = readAttributes(attributes, reader);
    }

    return input;
  }

  /** Skips whitespace on the stream until something other than whitespace
   * is hit.
   */
  protected char skipWhitespace(Reader reader)
    throws IOException
  {
    char input;

    input = readChar(reader);

    while (Character.isWhitespace(input))
    {
      input = readChar(reader);
    }

    return input;
  }

  /** Reads a name, which is a string of name characters and colons
   * terminated by anything else.  Returns one character past the name.
   */
  protected char readName(StringBuffer nameSpace,
                          Reader reader)
    throws IOException
  {
    char current = readChar(reader);

    for (;;)
    {
      if (isNameChar(current))
      {
        nameSpace.append(current);

        current = readChar(reader);
      }
      else if (current == colon)
      {
        nameSpace.append(current);

        current = readChar(reader);
      }
      else
        break;
    }

    return current;
  }

  /** Reads a token, which is a string of name characters terminated by
   * anything else.  Returns one character past the token.
   */
  protected char readToken(StringBuffer nameSpace,
                           Reader reader)
    throws IOException
  {
    char current = readChar(reader);

    while (isNameChar(current))
    {
      nameSpace.append(current);

      current = readChar(reader);
    }

    return current;
  }

  /** Reads attributes, and puts them into the HashMap referenced
   * by attribute.  This method returns when the input stream hits
   * a closing (>) on the tag.
   */
  protected char readAttributes(HashMap attributes, Reader reader)
    throws IOException
  {
    char input;

    do
    {
      input = readAttribute(attributes, reader);
    } while (input != closeAngle);

    return input;
  }

  /** Reads a single attribute from the input, i.e., a name, an equals
   * sign and a value in double quotes.  Returns the closing quote, or
   * the closing angle bracket if the tag ends instead.
   */
  protected char readAttribute(HashMap attributes, Reader reader)
    throws IOException
  {
    StringBuffer name = new StringBuffer();
    StringBuffer value = new StringBuffer();
    char input = skipWhitespace(reader);

    if (input == closeAngle)
    {      
      return input;
    }

    if (isNameChar(input))
    {
      name.append(input);
    }
    else
    {
      throw new IOException(messages[2] + input);
    }

    input = readName(name, reader);

    if (input != '=')
    {
      throw new IOException(messages[0] + input);
    }

    input = readChar(reader);

    if (input != '"')
    {
      throw new IOException(messages[1] + input);
    }

    input = readQuoted(value, reader);

    attributes.put(name.toString(), value.toString());

    return input;
  }

  /** Reads the text up to the next double quote.  Returns the last
   * character read, which is the close quote unless the input ended.
   */
  protected char readQuoted(StringBuffer quoted, Reader reader)
    throws IOException
  {
    char input = readChar(reader);

    while ((input != '"') && (input != (char)65535))
    {
      quoted.append(input);

      input = readChar(reader);
    }

    return input;
  }

  /** Reads one character and records it in the raw text.
   */
  protected char readChar(Reader reader) throws IOException
  {
    char input = (char)reader.read();
    rawText.append(input);

    return input;
  }

  private boolean isNameChar(char c)
  {
    return  Character.isLetter(c) ||
            (c == '-') ||
            (c == '_') ||
            (c == '.');
  }

  /** Undoes the string scrambling with a repeating five-value key.
   */
  private static String unscramble(String scrambled)
  {
    char[] chars = scrambled.toCharArray();

    for (int i = 0; i < chars.length; i++)
    {
      int key;

      switch (i % 5)
      {
        case 0:
          key = 20;
          break;
        case 1:
          key = 79;
          break;
        case 2:
          key = 22;
          break;
        case 3:
          key = 88;
          break;
        default:
          key = 31;
          break;
      }

      chars[i] = (char)(chars[i] ^ key);
    }

    return new String(chars).intern();
  }

  public static final char   openAngle  = (char)0x3c;
  public static final char   closeAngle = (char)0x3e;

  /** Name of the attribute holding the class name of the tag. */
  public static final String classAttribute = unscramble("");

  public static final char colon = ':';

  private StringBuffer rawText;
  private StringBuffer name;
  private HashMap       attributes;
  private boolean       startTag;
  private boolean       finished;
  private static String[] messages = 
  {
    unscramble(""),
    unscramble(""),
    unscramble(""),
    unscramble(""),
    unscramble(""),
    unscramble(""),
  };
}
