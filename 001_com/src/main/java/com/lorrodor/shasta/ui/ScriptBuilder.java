/*
 * Builds a block of script text for one document session and wraps it in fixed start and end
 * markers when rendered. Class loading fills a table of literal strings, joins six static part
 * builders into a shared preamble, and fills the list of blocked names. The constructor fills that
 * preamble as a template for the given session. After that, registerElement gives each distinct
 * trimmed text item an id, adding one script line per new id, and records per-window settings
 * text. The elements must be registered before render() is called, or their lines are missing from
 * the output.
 */
package com.lorrodor.shasta.ui;


import com.lorrodor.shasta.action.WindowMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public final class ScriptBuilder
        implements Renderable
{
    /**
     * Built once when the class loads and shared by every instance. Each constructor passes it
     * through the template filler, so the per-session text is kept in script and never here.
     */
    private static final String preamble;
    /**
     * Maps each registered element to its handler text or window settings text. It is filled by
     * registerElement and handed out directly by getElementIds.
     */
    private HashMap<ElementType, String> elementIds = new HashMap<ElementType, String>();
    /**
     * Next number used for a new id. It is post-incremented, so the first new text gets 0, the
     * second 1, and so on.
     */
    private int idCounter;
    /**
     * Maps trimmed item text to its id, so texts that differ only in surrounding whitespace share
     * one id and one script line.
     */
    private HashMap<String, String> nameIds;
    /**
     * Starts as the filled preamble and grows by one line, ended with the platform line separator,
     * for each new id.
     */
    private String script;
    private com.lorrodor.shasta.view.Document2 session;
    /**
     * Public and mutable, so names added or removed at run time change the matching and
     * replacement done for every instance.
     */
    public static ArrayList<String> blockedNames;
    /**
     * Literal table indexed by position in the builders below. It must be assigned before the part
     * builders run, since they read from it.
     */
    private static final String[] literals;

    static
    {
        literals = new String[] {

                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))
        };

        // Runs after literals is set, because every part builder indexes into it. The append order
        // fixes the order of the parts in the preamble.
        StringBuffer code = new StringBuffer();
        code.append(buildHeaderPart());
        code.append(buildPrefixPart());
        code.append(buildSuffixPartA());
        code.append(buildSuffixPartB());
        code.append(buildFooterPart());
        code.append(buildBodyPart());

        preamble = code.toString();
        // Matching and replacement walk this list in insertion order, so the order of these adds
        // decides which name is replaced first.
        blockedNames = new ArrayList<String>();

        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
        blockedNames.add(decodeString(decodeChars("")));
    }

    public ScriptBuilder(com.lorrodor.shasta.view.Document2 lorrodorSession)
    {
        this.session = lorrodorSession;
        this.idCounter = 0;
        this.nameIds = new HashMap<String, String>();
        // The template filler receives the session and the shared preamble. Its result is the
        // starting script to which assignId appends lines.
        this.script = com.lorrodor.shasta.export.TemplateFiller.getInstance().fillTemplate(this.session, preamble);
    }

    public String render()
    {
        // Uses the untagged form, so with no tag the output is literals 67, 66, the script, 63,
        // then 68.
        return renderScript(false);
    }

    public String renderScript(boolean tagAttr)
    {
        // When the flag is 0 and tagAttr is true, the inner markers 66 and 63 are dropped, giving
        // 67, 65, script, 64, 68. Any other flag value keeps them.
        int mode = ElementType.flag;

        com.lorrodor.shasta.util.TextBuilder out = new com.lorrodor.shasta.util.TextBuilder(new StringBuffer());

        out.append(literals[67]);

        if (tagAttr)
        {
            out.append(literals[65]);
            if (mode != 0) {
                out.append(literals[66]);
            }
        }
        else
        {
            out.append(literals[66]);
        }

        out.append(this.script);
        if (tagAttr)
        {
            out.append(literals[64]);
            if (mode != 0) {
                out.append(literals[63]);
            }
        }
        else
        {
            out.append(literals[63]);
        }

        out.append(literals[68]);
        return out.toString();
    }

    public HashMap<ElementType, String> getElementIds()
    {
        // Returns the live map rather than a copy, so callers see later registrations and can
        // modify it.
        return this.elementIds;
    }

    protected void registerElement(ElementType element)
    {
        // Text items get a handler made of their id plus literals[0]. With the flag at 0 the
        // method stops here, so a text item is never also checked for window settings.
        if ((element instanceof PlainTextItem))
        {
            String handler = assignId((PlainTextItem)element) + literals[0];
            this.elementIds.put(element, handler);
            if (ElementType.flag == 0) {
                return;
            }
        }
        // Reached for every non-text element, and for text items when the flag is nonzero. A
        // non-null spec replaces any handler already stored for the same element, because put
        // overwrites it.
        String spec = buildWindowSpec(element);
        if (spec != null) {
            this.elementIds.put(element, spec);
        }
    }

    private String buildWindowSpec(ElementType element)
    {
        // Stays null unless the element is WindowSettings in NEW_WINDOW_ADVANCED mode. For null,
        // registerElement stores nothing.
        String spec = null;
        String yes = literals[2];
        String no = literals[1];

        if ((element instanceof WindowSettings))
        {
            WindowSettings settings = (WindowSettings)element;
            if (settings.i() == WindowMode.NEW_WINDOW_ADVANCED)
            {
                // The spec is literals[3], then h, o and m, then three flags, each written as
                // literals[2] when true and literals[1] when false. The empty strings between them
                // add nothing.
                spec = literals[3] + settings.h() + "" + settings.o() + "" + settings.m() + "" + (settings.l() ? yes : no) + "" + (settings.k() ? yes : no) + "" + (settings.n() ? yes : no) + "";
            }
        }

        return spec;
    }

    private String assignId(PlainTextItem textItem)
    {
        // Trimming happens before the cache lookup. Because of this, " a " and "a" map to the same
        // id, and a null text fails here with a NullPointerException.
        String normTxt = normalize(textItem.getText());
        String id = this.nameIds.get(normTxt);
        if (id == null)
        {
            // Its result is not used. Only replaceBlockedNames below affects the line that is
            // written.
            containsBlockedName(normTxt);

            StringBuilder idBuilder = new StringBuilder();
            idBuilder.append(literals[61]);
            // For example, with idCounter at 3, the id is literals[61] followed by "3", and the
            // counter becomes 4.
            idBuilder.append(this.idCounter++);
            id = idBuilder.toString();
            String linkName = null;

            linkName = replaceBlockedNames(normTxt);
            // Writes one script line, literals[62], the id, literals[60], then the text after
            // blocked-name replacement. This happens only on a cache miss, so repeated texts add
            // no further lines.
            appendScript(literals[62] + id + literals[60] + linkName + "");

            // cached under the text it is looked up by
            this.nameIds.put(normTxt, id);
        }
        return id;
    }

    private String normalize(String text)
    {
        return text.trim();
    }

    private void appendScript(String script)
    {
        // Uses string concatenation, so each call copies the whole script. Every line, including
        // the last, ends with the separator.
        this.script += script + com.lorrodor.shasta.util.FileUtils.lineSeparator;
    }

    private boolean containsBlockedName(String text)
    {
        // With the flag at 0, the loop returns true at the first blocked name found in the text
        // and false if none is found. A nonzero flag returns the result for the first name only.
        int mode = ElementType.flag;

        boolean cond;
        for (String name : blockedNames)
        {
            // StringUtils.contains returns false when either argument is null, so null text counts
            // as containing no blocked name.
            cond = StringUtils.contains(text, asString(name));
            if (mode != 0) {
                return cond;
            }
            if (cond) {
                return true;
            }
            if (mode != 0) {
                break;
            }
        }
        cond = false;

        return cond;
    }

    private String replaceBlockedNames(String text)
    {
        // With the flag at 0, every blocked name is replaced in list order. Each pass works on the
        // text left by earlier passes, and those earlier replacements contain the name again. A
        // nonzero flag stops after the first name.
        int mode = ElementType.flag;

        String newText;
        for (String name : blockedNames)
        {
            // Each occurrence becomes literals[21], the session's safe file name, literals[20],
            // the name itself, and literals[22].
            newText = StringUtils.replace(text, asString(name), literals[21] + this.session.getSafeFileName() + literals[20] + name + literals[22]);
            if (mode != 0) {
                return newText;
            }
            text = newText;
            if (mode != 0) {
                break;
            }
        }
        newText = text;
        return newText;
    }


    public String asString(String obj) {
        // Concatenation turns a null argument into the four-character text "null" instead of
        // throwing.
        return "" + obj + "";
    }


    private static String buildHeaderPart()
    {
        com.lorrodor.shasta.util.TextBuilder out = new com.lorrodor.shasta.util.TextBuilder(new StringBuffer());

        // The literal order here is the text order of the header. Indexes 29 and 11 each appear
        // twice, and 11 also ends the footer.
        out.append(literals[44]);
        out.append("");
        out.append(literals[30]);
        out.append(literals[34]);
        out.append(literals[27]);
        out.append(literals[29]);
        out.append(literals[37]);
        out.append(literals[11]);
        out.append(literals[24]);
        out.append(literals[42]);
        out.append(literals[29]);
        out.append(literals[39]);
        out.append(literals[35]);
        out.append("");
        out.append(literals[31]);
        out.append(literals[40]);
        out.append(literals[26]);
        out.append(literals[32]);
        out.append(literals[23]);
        out.append(literals[43]);
        out.append(literals[38]);
        out.append("");
        out.append(literals[36]);
        out.append(literals[41]);
        out.append(literals[28]);
        out.append(literals[25]);
        out.append(literals[33]);
        out.append(literals[11]);
        out.append("");

        return out.toString();
    }

    private static String buildBodyPart()
    {
        com.lorrodor.shasta.util.TextBuilder out = new com.lorrodor.shasta.util.TextBuilder(new StringBuffer());

        // Appended last in the static initializer, so this part closes the preamble.
        out.append(literals[45]);
        out.append("");
        out.append(literals[48]);
        out.append(literals[46]);
        out.append(literals[49]);
        out.append(literals[54]);
        out.append(literals[50]);
        out.append(literals[47]);
        out.append(literals[55]);
        out.append("");

        out.append(literals[52]);
        out.append("");
        out.append(literals[53]);
        out.append(literals[51]);
        out.append("");

        return out.toString();
    }

    private static String buildPrefixPart()
    {
        com.lorrodor.shasta.util.TextBuilder out = new com.lorrodor.shasta.util.TextBuilder(new StringBuffer());

        // Indexes 4 to 10 are used in a non-sequential order. The order shown is the order in the
        // output.
        out.append(literals[9]);
        out.append(literals[5]);
        out.append(literals[4]);
        out.append(literals[7]);
        out.append(literals[10]);
        out.append(literals[8]);
        out.append(literals[6]);
        out.append("");

        return out.toString();
    }

    private static String buildSuffixPartA()
    {
        com.lorrodor.shasta.util.TextBuilder out = new com.lorrodor.shasta.util.TextBuilder(new StringBuffer());

        // Added to the preamble directly after the prefix part and before suffix part B.
        out.append(literals[56]);
        out.append(literals[57]);

        out.append("");
        return out.toString();
    }

    private static String buildSuffixPartB()
    {
        com.lorrodor.shasta.util.TextBuilder out = new com.lorrodor.shasta.util.TextBuilder(new StringBuffer());

        // Index 59 comes before 58 in the output.
        out.append(literals[59]);
        out.append(literals[58]);

        out.append("");
        return out.toString();
    }

    private static String buildFooterPart()
    {
        com.lorrodor.shasta.util.TextBuilder out = new com.lorrodor.shasta.util.TextBuilder(new StringBuffer());

        // Placed between suffix part B and the body part in the preamble.
        out.append(literals[18]);
        out.append(literals[15]);


        out.append(literals[17]);
        out.append(literals[14]);
        out.append(literals[19]);
        out.append(literals[13]);
        out.append(literals[12]);
        out.append(literals[11]);
        out.append(literals[16]);

        out.append("");
        return out.toString();
    }


    private static char[] decodeChars(String encodedLiteral)
    {
        // toCharArray returns a new array, so decodeString can change it in place without touching
        // the argument. A one-character input is first XORed with 'F', and decodeString then XORs
        // that same character again.
        char[] keyChar = encodedLiteral.toCharArray();
        if (keyChar.length == 1) {
            keyChar[0] = ((char)(keyChar[0] ^ 'F'));
        }
        return keyChar;
    }

    private static String decodeString(char[] keyChar)
    {
        int l = keyChar.length;
        for (int i = 0; i < l; i++) {
            // Each character is XORed with a key chosen by its position modulo 5, cycling through
            // 'W', 0x1D, 0x12, 'y', 'F'. For example, position 7 gives 7 % 5 = 2 and uses 0x12.
            // Since XOR undoes itself, the same key cycle applied twice gives back the input.
            switch (i % 5)
            {
                case 0:
                    keyChar[i] = ((char)(keyChar[i] ^ 'W'));break;
                case 1:
                    keyChar[i] = ((char)(keyChar[i] ^ 0x1D));break;
                case 2:
                    keyChar[i] = ((char)(keyChar[i] ^ 0x12));break;
                case 3:
                    keyChar[i] = ((char)(keyChar[i] ^ 'y'));break;
                default:
                    keyChar[i] = ((char)(keyChar[i] ^ 'F'));
            }
        }
        // Interning makes equal results the same String instance, so repeated entries in the
        // tables share one object.
        return new String(keyChar).intern();
    }
}
