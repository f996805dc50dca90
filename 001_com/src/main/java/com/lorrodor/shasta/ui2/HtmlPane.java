/*
 * Shows caller text as formatted content by wrapping it in a frame built from a ten-entry string
 * table plus the component's current font family, bold state and point size. Every setText call is
 * routed through renderHtml, which sets the content type first and then hands the assembled string
 * to JEditorPane. One hyperlink listener is registered at construction, and a shared one from
 * ResourceActions is used when none is given. The table is filled once, when the class loads, by a
 * static initializer that XORs ten literals with a repeating five-value key.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.ResourceActions;

import java.awt.Font;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkListener;

public class HtmlPane extends JEditorPane
{
    /**
     * Creates a new HtmlPane with the default hyperlink listener.
     */
    public HtmlPane()
    {
        // Passing null selects the ResourceActions listener in the constructor below.
        this(null);
    }

    /**
     * Creates a new HtmlPane with the specified hyperlink listener.
     *
     * @param handler Hyperlink listener to invoke when an href is activated,
     * or null to use the default one.
     */
    public HtmlPane(HyperlinkListener handler)
    {
        // Exactly one listener is added per instance, so a caller-supplied listener replaces the
        // default rather than joining it.
        if (handler == null) handler = ResourceActions.getHyperlinkListener();
        addHyperlinkListener(handler);
    }

    /**
     * Replaces the text of this text component.
     *
     * @param text New content.
     */
    public void setText(String text)
    {
        // Routing through renderHtml means any text set on this pane, including text set by Swing
        // itself through setText, gets the same font frame.
        renderHtml(text, null);
    }

    /**
     * Reformats and replaces the text of this text component.
     *
     * @param text New content.
     * @param style Optional extra text to include, or null.
     */
    public void renderHtml(String text, String style)
    {
        // The content type is set before the text so that JEditorPane picks its editor kit first
        // and parses the assembled string with that kit.
        setContentType(strings[5]);
        // The font is read on every call, so a later setFont only affects content rendered after
        // it, not text already shown.
        Font font = getFont();
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[2]);
        // A caller style is placed between entries 9 and 4; with no style, entry 6 is placed
        // between that same pair instead.
        if (style != null)
        {
            buffer.append(strings[9]);
            buffer.append(style);
            buffer.append(strings[4]);
            if (LayoutFlags.bailFlag)
            {
                buffer.append(strings[9]);
                buffer.append(strings[6]);
                buffer.append(strings[4]);
            }
        }
        else
        {
            buffer.append(strings[9]);
            buffer.append(strings[6]);
            buffer.append(strings[4]);
        }
        // The frame is assembled in a fixed order. For a bold 12-point Dialog font it is: entry 1,
        // "Dialog", entry 8, entry 0, "12", entry 3, the text, then entry 7.
        buffer.append(strings[1]);
        buffer.append(font.getFamily());
        if (font.isBold())
            buffer.append(strings[8]);
        buffer.append(strings[0]);
        buffer.append(font.getSize());
        buffer.append(strings[3]);
        // The caller's text is appended verbatim, with no escaping, so any markup it contains is
        // passed through.
        buffer.append(text);
        buffer.append(strings[7]);
        // This calls the JEditorPane version directly, which avoids re-entering the overridden
        // setText and recursing.
        super.setText(buffer.toString());
    }

/**
 * Ten-entry table filled by the static initializer below and only read by renderHtml.
 */
private static final String[] strings;

// Decodes the string table.
static
{
    String[] table = new String[10];
    // toCharArray returns a new array, so the XOR loop below rewrites that copy in place and
    // leaves the literal untouched.
    char[] date = "".toCharArray();
    int delta = date.length;
    char[] day = date;
    int count = delta;
    int i;
    // Each char is XORed with a key chosen by its position modulo 5. For example, position 7 gives
    // 7 % 5 = 2, so it is XORed with 67.
    for (i=0; count>i; ++i)
    {
        char[] month = day;
        int year = i;
        char digit = month[year];
        int part;
        switch (i%5)
        {
        case 0: part = 120; break;
        case 1: part = 44; break;
        case 2: part = 67; break;
        case 3: part = 69; break;
        default: part = 69; break;
        }
        month[year] = (char)(digit ^ part);
    }
    // Interning makes each entry the shared canonical instance of that string.
    String keyword = new String(day).intern();
    count = delta;
    table[0] = keyword;
    // Entries 1 through 9 repeat the same steps with their own literal, and the key cycle restarts
    // at position 0 for each entry.
    date = "".toCharArray();
    delta = date.length;
    day = date;
    count = delta;
    for (i=0; count>i; ++i)
    {
        char[] month = day;
        int year = i;
        char digit = month[year];
        int part;
        switch (i%5)
        {
        case 0: part = 120; break;
        case 1: part = 44; break;
        case 2: part = 67; break;
        case 3: part = 69; break;
        default: part = 69; break;
        }
        month[year] = (char)(digit ^ part);
    }
    keyword = new String(day).intern();
    count = delta;
    table[1] = keyword;
    date = "".toCharArray();
    delta = date.length;
    day = date;
    count = delta;
    for (i=0; count>i; ++i)
    {
        char[] month = day;
        int year = i;
        char digit = month[year];
        int part;
        switch (i%5)
        {
        case 0: part = 120; break;
        case 1: part = 44; break;
        case 2: part = 67; break;
        case 3: part = 69; break;
        default: part = 69; break;
        }
        month[year] = (char)(digit ^ part);
    }
    keyword = new String(day).intern();
    count = delta;
    table[2] = keyword;
    date = "".toCharArray();
    delta = date.length;
    day = date;
    count = delta;
    for (i=0; count>i; ++i)
    {
        char[] month = day;
        int year = i;
        char digit = month[year];
        int part;
        switch (i%5)
        {
        case 0: part = 120; break;
        case 1: part = 44; break;
        case 2: part = 67; break;
        case 3: part = 69; break;
        default: part = 69; break;
        }
        month[year] = (char)(digit ^ part);
    }
    keyword = new String(day).intern();
    count = delta;
    table[3] = keyword;
    date = "".toCharArray();
    delta = date.length;
    day = date;
    count = delta;
    for (i=0; count>i; ++i)
    {
        char[] month = day;
        int year = i;
        char digit = month[year];
        int part;
        switch (i%5)
        {
        case 0: part = 120; break;
        case 1: part = 44; break;
        case 2: part = 67; break;
        case 3: part = 69; break;
        default: part = 69; break;
        }
        month[year] = (char)(digit ^ part);
    }
    keyword = new String(day).intern();
    count = delta;
    table[4] = keyword;
    date = "".toCharArray();
    delta = date.length;
    day = date;
    count = delta;
    for (i=0; count>i; ++i)
    {
        char[] month = day;
        int year = i;
        char digit = month[year];
        int part;
        switch (i%5)
        {
        case 0: part = 120; break;
        case 1: part = 44; break;
        case 2: part = 67; break;
        case 3: part = 69; break;
        default: part = 69; break;
        }
        month[year] = (char)(digit ^ part);
    }
    keyword = new String(day).intern();
    count = delta;
    table[5] = keyword;
    date = "".toCharArray();
    delta = date.length;
    day = date;
    count = delta;
    for (i=0; count>i; ++i)
    {
        char[] month = day;
        int year = i;
        char digit = month[year];
        int part;
        switch (i%5)
        {
        case 0: part = 120; break;
        case 1: part = 44; break;
        case 2: part = 67; break;
        case 3: part = 69; break;
        default: part = 69; break;
        }
        month[year] = (char)(digit ^ part);
    }
    keyword = new String(day).intern();
    count = delta;
    table[6] = keyword;
    date = "".toCharArray();
    delta = date.length;
    day = date;
    count = delta;
    for (i=0; count>i; ++i)
    {
        char[] month = day;
        int year = i;
        char digit = month[year];
        int part;
        switch (i%5)
        {
        case 0: part = 120; break;
        case 1: part = 44; break;
        case 2: part = 67; break;
        case 3: part = 69; break;
        default: part = 69; break;
        }
        month[year] = (char)(digit ^ part);
    }
    keyword = new String(day).intern();
    count = delta;
    table[7] = keyword;
    date = "".toCharArray();
    delta = date.length;
    day = date;
    count = delta;
    for (i=0; count>i; ++i)
    {
        char[] month = day;
        int year = i;
        char digit = month[year];
        int part;
        switch (i%5)
        {
        case 0: part = 120; break;
        case 1: part = 44; break;
        case 2: part = 67; break;
        case 3: part = 69; break;
        default: part = 69; break;
        }
        month[year] = (char)(digit ^ part);
    }
    keyword = new String(day).intern();
    count = delta;
    table[8] = keyword;
    date = "".toCharArray();
    delta = date.length;
    day = date;
    count = delta;
    for (i=0; count>i; ++i)
    {
        char[] month = day;
        int year = i;
        char digit = month[year];
        int part;
        switch (i%5)
        {
        case 0: part = 120; break;
        case 1: part = 44; break;
        case 2: part = 67; break;
        case 3: part = 69; break;
        default: part = 69; break;
        }
        month[year] = (char)(digit ^ part);
    }
    keyword = new String(day).intern();
    count = delta;
    table[9] = keyword;
    // The field is assigned only after all ten slots are filled, so renderHtml never sees a partly
    // built table.
    strings = table;
}
}
