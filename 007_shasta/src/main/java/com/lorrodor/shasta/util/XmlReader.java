/*
 * Static helpers that scan XML from a Reader one character at a time and hand each tag to XmlTag
 * once its opening character is found. The read methods skip or collect the text before the next
 * tag and return that tag or the text, with null marking end of input. skipElement and
 * skipUntilTag build on readNextTag to discard input up to a matching tag.
 */
package com.lorrodor.shasta.util;

import java.io.IOException;
import java.io.Reader;

class XmlReader
{
    /**
     * read returns -1 at end of stream and the char cast turns it into 65535, so this value marks
     * end of input; a real U+FFFF in the data is taken as the end too.
     */
    private static final char END_OF_INPUT = (char)65535;

    private XmlReader()
    {
    }

    public static XmlTag readTag (Reader input) throws IOException
    {
        XmlTag                          result;


        // Leaves all parsing to a fresh XmlTag.
        result = new XmlTag();
        result.parse(input);

        return(result);
    }

    public static void skipElement (String name, Reader input) throws IOException
    {
        boolean                   skipping;
        XmlTag                          current;


        skipping = false;
        // Reads tags until an end tag with the given name; a start tag of that name recurses, so
        // nested elements of the same name are consumed whole before the outer end tag can match.
        // Returns quietly at end of input.
        current = readNextTag(input);

        while ( (current != null) && !skipping )
        {
            if ( (current != null) && current.getName().equals(name) )
            {
                if ( current.isEndTag() )
                {
                    skipping = true;
                    continue;
                }

                skipElement(name, input);
                current = readNextTag(input);
                continue;
            }

            current = readNextTag(input);
        }
    }

    public static void skipUntilTag (String name, Reader input) throws IOException
    {
        boolean                   done;
        XmlTag                          tag;


        done = false;

        // Stops after the first tag with the given name, start or end, or at end of input; that
        // tag is consumed and not returned.
        while ( !done )
        {
            tag = readNextTag(input);

            if ( (tag == null) || tag.getName().equals(name) )
            {
                done = true;
            }
        }
    }

    public static XmlTag readTagAppendingText (StringBuffer result, Reader input) throws IOException
    {
        char                     current;
        XmlTag                          tag;


        tag = new XmlTag();

        // Text before the tag goes into result even when end of input follows, so after a null
        // return result still holds the trailing text.
        current = (char)input.read();

        while ( (current != XmlTag.TAG_OPEN) && (current != END_OF_INPUT) )
        {
            result.append(current);

            current = (char)input.read();
        }

        if ( current == END_OF_INPUT ) return(null);
        tag.parseStart(current, input);
        return(tag);
    }

    public static XmlTag readNextTag (Reader input) throws IOException
    {
        char                     current;
        XmlTag                          tag;


        tag = new XmlTag();

        // Text before the tag is discarded.
        current = (char)input.read();

        while ( (current != XmlTag.TAG_OPEN) && (current != END_OF_INPUT) )
        {
            current = (char)input.read();
        }

        if ( current == END_OF_INPUT ) return(null);
        tag.parseStart(current, input);

        return(tag);
    }

    public static String readText (String endTagName, Reader input) throws IOException
    {
        char                     current;
        StringBuffer                    buffer;
        XmlTag                          tag;


        current = (char)input.read();
        buffer = new StringBuffer();
        tag = new XmlTag();

        while ( (current != XmlTag.TAG_OPEN) && (current != END_OF_INPUT) )
        {
            buffer.append(current);

            current = (char)input.read();
        }

        // Text is returned only when a tag follows it; at end of input it is dropped. The tag
        // after the text is parsed and dropped too, leaving the reader just past it.
        if ( current == END_OF_INPUT ) return(null);

        tag.parseStart(current, input);

        return(buffer.toString());
    }

    public static XmlTag readContentUntilEnd (String name, StringBuffer result, Reader input) throws IOException
    {
        XmlTag                          tag;
        char                     c;
        boolean                   done;


        // One XmlTag serves every tag; reset before each parse keeps getRawText to the latest tag
        // only.
        tag = new XmlTag();
        done = false;

        while ( !done )
        {
            c = (char)input.read();

            tag.reset();

            while ( (c != XmlTag.TAG_OPEN) && (c != END_OF_INPUT) )
            {
                result.append(c);

                c = (char)input.read();
            }

            tag.parseStart(c, input);

            // Any other tag is written back into result as its raw text, so nested markup stays
            // with the content; the tag returned is the named end tag, or the last one read at end
            // of input.
            if ( (tag.isEndTag() && name.equals(tag.getName())) || (c == END_OF_INPUT) )
            {
                done = true;
            }
            else result.append(tag.getRawText());
        }

        return(tag);
    }
}
