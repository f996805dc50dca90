package com.lorrodor.shasta.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;

/** The markup reader copies or skips an element's content up to its own closing tag, nested tags included. */
public class MarkupReaderTest {

    @Test
    public void copiesContentUpToTheClosingTag() throws Exception {
        StringReader reader = new StringReader("Hello <b>bold</b> world</p>rest<q>");
        StringBuffer content = new StringBuffer();
        MarkupTag end = MarkupReader.readUntilElement("p", content, reader);
        assertEquals("Hello <b>bold</b> world", content.toString());
        assertEquals("p", end.getTagName());
        StringBuffer after = new StringBuffer();
        assertEquals("q", MarkupReader.readTextAndTag(after, reader).getTagName());
        assertEquals("rest", after.toString());
    }

    @Test
    public void skipsNestedElementsOfTheSameName() throws Exception {
        StringReader reader = new StringReader("<x a=\"1\"><x>in<y/></x>out</x><next k=\"v\">");
        MarkupTag open = MarkupReader.readNextTag(reader);
        assertEquals("x", open.getTagName());
        assertEquals("1", open.getAttribute("a"));
        MarkupReader.skipElement("x", reader);
        MarkupTag next = MarkupReader.readNextTag(reader);
        assertEquals("next", next.getTagName());
        assertEquals("v", next.getAttribute("k"));
        assertTrue(MarkupReader.readNextTag(reader) == null);
    }
}
