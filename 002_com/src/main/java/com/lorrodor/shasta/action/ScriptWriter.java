/*
 * Builds script text for a document's attribute nodes and wraps it in fixed boilerplate. A static
 * initializer decodes a 61-entry string table, assembles a shared header from six builder methods,
 * and fills the public skip-pattern list. Each writer's output starts from that header.
 * registerNode maps nodes to script fragments: CdataItem content gets an alias that aliasFor
 * declares once, appending a declaration line to output, while WindowSettings and ContentItem
 * nodes get a fragment from describeNode. render wraps the accumulated output in table lines, and
 * getMappings exposes the node-to-fragment map.
 */
package com.lorrodor.shasta.action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

import com.lorrodor.shasta.settings.Emitter;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.TextBuffer;
import com.lorrodor.shasta.view.Document2;

/**
 * Implements Emitter through asText, which the pattern scans also use to turn each skip pattern
 * into the text they search for.
 */
public class ScriptWriter implements Emitter
{
    /**
     * Read only by replaceExcluded, which asks it for a unique file name once per skip pattern.
     */
    private Document2 context;
    /**
     * Starts as the shared static header, since field initializers run before the constructor
     * body. append grows it, and render wraps it without changing it.
     */
    private String output = header;
    /**
     * Maps each registered node to its fragment. Registering the same node again overwrites the
     * earlier value.
     */
    private HashMap mappings = new HashMap();
    /**
     * Numbers new aliases for this writer only. The first alias gets suffix 0, the next 1, and so
     * on.
     */
    private int counter;
    /**
     * Per-writer map from content text to alias string, so repeated content can reuse an alias
     * instead of declaring a new one.
     */
    private HashMap aliases;
    /**
     * Holds the 61 decoded entries, indices 0 to 60. It is assigned once in the static initializer
     * before any builder method reads it.
     */
    private static final String[] strings;
    /**
     * Concatenation of the six builder results, assigned in the static initializer right after
     * strings is set.
     */
    private static final String header;

    /**
     * Per-instance state (counter, aliases, mappings, output) is fresh here, while strings, header
     * and skipPatterns are shared by every instance.
     */
    public ScriptWriter(Document2 context)
    {
        this.context = context;
        counter = 0;
        aliases = new HashMap();
    }

    /**
     * Emits nine table entries, one per line in the order listed (not index order), then a blank
     * line.
     */
    private static String buildClosing()
    {
        TextBuffer out = new TextBuffer(new StringBuffer());
        out.appendLine(strings[23]);
        out.appendLine(strings[25]);
        out.appendLine(strings[26]);
        out.appendLine(strings[28]);
        out.appendLine(strings[20]);
        out.appendLine(strings[27]);
        out.appendLine(strings[22]);
        out.appendLine(strings[24]);
        out.appendLine(strings[21]);
        out.appendLine("");
        return out.toString();
    }

    /**
     * Same pattern as buildClosing: seven entries in listed order, then a blank line.
     */
    private static String buildTrailer()
    {
        TextBuffer out = new TextBuffer(new StringBuffer());
        out.appendLine(strings[59]);
        out.appendLine(strings[57]);
        out.appendLine(strings[58]);
        out.appendLine(strings[55]);
        out.appendLine(strings[60]);
        out.appendLine(strings[54]);
        out.appendLine(strings[56]);
        out.appendLine("");
        return out.toString();
    }

    /**
     * Two entries and a trailing blank line. Like every builder, it depends on strings being set
     * first.
     */
    private static String buildDivider()
    {
        TextBuffer out = new TextBuffer(new StringBuffer());
        out.appendLine(strings[32]);
        out.appendLine(strings[33]);
        out.appendLine("");
        return out.toString();
    }

    /**
     * Two entries and a trailing blank line, placed after the divider text in header.
     */
    private static String buildLabel()
    {
        TextBuffer out = new TextBuffer(new StringBuffer());
        out.appendLine(strings[52]);
        out.appendLine(strings[53]);
        out.appendLine("");
        return out.toString();
    }

    /**
     * Longest block, with blank lines between its groups. It reuses strings[24], which
     * buildClosing also emits, so that entry appears twice in header.
     */
    private static String buildPreamble()
    {
        TextBuffer out = new TextBuffer(new StringBuffer());
        out.appendLine(strings[40]);
        out.appendLine(strings[47]);
        out.appendLine("");
        out.appendLine(strings[41]);
        out.appendLine(strings[50]);
        out.appendLine(strings[45]);
        out.appendLine(strings[42]);
        out.appendLine(strings[24]);
        out.appendLine("");
        out.appendLine(strings[39]);
        out.appendLine("");
        out.appendLine(strings[37]);
        out.appendLine(strings[49]);
        out.appendLine(strings[48]);
        out.appendLine(strings[38]);
        out.appendLine(strings[51]);
        out.appendLine(strings[44]);
        out.appendLine(strings[43]);
        out.appendLine(strings[46]);
        out.appendLine("");
        return out.toString();
    }

    /**
     * Last part of header. Its blank lines separate the groups of entries exactly as listed.
     */
    private static String buildOpening()
    {
        TextBuffer out = new TextBuffer(new StringBuffer());
        out.appendLine(strings[15]);
        out.appendLine("");
        out.appendLine(strings[12]);
        out.appendLine(strings[14]);
        out.appendLine(strings[16]);
        out.appendLine(strings[13]);
        out.appendLine(strings[9]);
        out.appendLine(strings[18]);
        out.appendLine(strings[11]);
        out.appendLine("");
        out.appendLine(strings[17]);
        out.appendLine("");
        out.appendLine(strings[19]);
        out.appendLine(strings[10]);
        out.appendLine("");
        return out.toString();
    }

    /**
     * Builds a fresh buffer on each call and leaves output unchanged, so two calls with no
     * registrations between them return the same text. Two fixed lines go before the body and two
     * after it.
     */
    public String render()
    {
        TextBuffer out = new TextBuffer(new StringBuffer());
        out.appendLine(strings[8]);
        out.appendLine(strings[6]);
        // Added with append rather than appendLine, because each line added by append already ends
        // with FileUtils.lineSeparator.
        out.append(output);
        out.appendLine(strings[5]);
        out.appendLine(strings[7]);
        return out.toString();
    }

    /**
     * Returns the field itself, not a copy, so changes a caller makes to the map change this
     * writer's mappings.
     */
    public HashMap getMappings()
    {
        return mappings;
    }

    /**
     * For a CdataItem, first stores its alias plus strings[0]. aliasFor may append a declaration
     * to output as a side effect. Every other node, and a CdataItem when Attribute2.flag is
     * nonzero, then goes through describeNode.
     */
    protected void registerNode(Attribute2 node)
    {
        if(node instanceof CdataItem)
        {
            String alias = aliasFor((CdataItem)node);
            mappings.put(node, alias + strings[0]);
            // With the flag at zero, the alias mapping is final. Otherwise a non-null describeNode
            // result replaces it under the same key.
            if(Attribute2.flag == 0)
                return;
        }
        String script = describeNode(node);
        // A null fragment adds no entry, so unhandled node types and non-advanced window settings
        // leave the map as it was.
        if(script != null)
            mappings.put(node, script);
    }

    /**
     * Returns null unless the node is a WindowSettings in NEW_WINDOW_ADVANCED mode or a
     * ContentItem. Fields are joined directly after a leading table entry, and each of the three
     * window booleans becomes strings[1] when true and strings[3] when false.
     */
    private String describeNode(Attribute2 node)
    {
        String script = null;
        if(node instanceof WindowSettings)
        {
            WindowSettings config = (WindowSettings)node;
            if(config.getWindowMode() == WindowMode.NEW_WINDOW_ADVANCED)
                script = strings[4] + config.getUrl() + "" + config.getWidth() + "" + config.getHeight() + 
                            "" + (config.isResizable() ? strings[1] : strings[3]) + "" + (config.isScrollable() ? strings[1] : strings[3]) + "" + (config.isStatusBar() ? strings[1] : strings[3]) + "";
        } else
        if(node instanceof ContentItem)
        {
            ContentItem item = (ContentItem)node;
            script = strings[2] + item.getName() + "" + item.getType() + "" + item.getContent() + "";
        }
        return script;
    }

    /**
     * Looks up the trimmed content first. Only on a miss does it create an alias, advance the
     * counter, and append a declaration line, so declarations appear in output in first-seen
     * order.
     */
    private String aliasFor(CdataItem item)
    {
        String key = normalize(item.getContent());
        String alias = (String)aliases.get(key);
        if(alias == null)
        {
            containsExcluded(key);
            // Post-increment: with counter at 0 the alias is strings[35] followed by "0", and
            // counter becomes 1 for the next miss.
            alias = strings[35] + counter++;
            String empty = "";
            String replaced = replaceExcluded(key);
            // The declaration joins strings[36], the alias, strings[34] and the replaced content.
            // Because it goes through append, it follows the header and every earlier declaration.
            append(strings[36] + alias + strings[34] + replaced + "");
            // The key stored here is the text after replaceExcluded, and the lookup above uses the
            // trimmed text.
            aliases.put(replaced, alias);
        }
        return alias;
    }

    /**
     * Only trims surrounding whitespace. A null content throws NullPointerException here, before
     * any alias is made.
     */
    private String normalize(String line)
    {
        return line.trim();
    }

    /**
     * Each call builds a new string holding all previous output, so the cost grows with the length
     * of output.
     */
    private void append(String line)
    {
        output += line + FileUtils.lineSeparator;
    }

    /**
     * With Attribute2.flag at zero, returns true at the first pattern whose asText form occurs in
     * line, and false if none does or the list is empty. With a nonzero flag, it returns the first
     * pattern's result alone.
     */
    private boolean containsExcluded(String line)
    {
        int i = Attribute2.flag;
        Iterator iter = skipPatterns.iterator();
        boolean flag;
        do
        {
            if(!iter.hasNext())
                break;
            String pattern = (String)iter.next();
            // Commons-lang StringUtils.contains returns false instead of throwing when either
            // argument is null.
            flag = StringUtils.contains(line, asText(pattern));
            if(i != 0)
                return flag;
            if(flag)
                return true;
        } while(i == 0);
        flag = false;
        return flag;
    }

    /**
     * With the flag at zero, each pattern's asText form is replaced everywhere in the running
     * text, and each result feeds the next pattern. For example, with two patterns the second
     * replacement runs on the first's output. A nonzero flag returns after the first pattern, and
     * an empty list returns line unchanged.
     */
    private String replaceExcluded(String line)
    {
        int i = Attribute2.flag;
        String updated;
        for(Iterator iter = skipPatterns.iterator(); iter.hasNext(); line = updated)
        {
            String pattern = (String)iter.next();
            // The replacement wraps the pattern between table entries, with the context's unique
            // file name in the middle. getUniqueFileName is called again for every pattern.
            updated = StringUtils.replace(line, asText(pattern), strings[29] + context.getUniqueFileName() + strings[31] + pattern + strings[30]);
            if(i != 0)
                return updated;
            if(i != 0)
                break;
        }

        // Reached only when the loop runs out of patterns. By then line holds the result of the
        // last replacement because of the loop's update step.
        updated = line;
        return updated;
    }

    @Override
    public String asText(String line)
    {
        // Empty-string concatenation gives back the same characters, except that a null argument
        // becomes the text "null".
        return "" + line + "";
    }

    /**
     * Public, static and mutable, so it is shared by all writers, and a change from outside alters
     * both scans. The static initializer adds 48 entries to it.
     */
    public static ArrayList<String> skipPatterns;

    /**
     * toCharArray returns a new array, so decode can change it in place. Only a one-character
     * input is altered here, by XOR with 0x1a. Longer or empty inputs pass through unchanged.
     */
    private static char[] unmask(String s)
    {
        char data[] = s.toCharArray();
        if(data.length == 1)
        {
            data[0] = (char)(data[0] ^ 0x1a);
            return data;
        } else
        {
            return data;
        }
    }

    /**
     * XORs each char in place with a key chosen by its position modulo 5. For example, position 7
     * gives 7 % 5 = 2 and key 'y'. Interning makes equal decoded results share one String
     * instance.
     */
    private static String decode(char data[])
    {
        int keyOffset = 0;
        for(int len = data.length; keyOffset < len; keyOffset++)
        {
            char keyChar;
            switch(keyOffset % 5)
            {
            case 0: // '\0'
                keyChar = 'h';
                break;

            case 1: // '\001'
                keyChar = 'k';
                break;

            case 2: // '\002'
                keyChar = 'y';
                break;

            case 3: // '\003'
                keyChar = '\n';
                break;

            default:
                keyChar = '\032';
                break;
            }
            data[keyOffset] = (char)(data[keyOffset] ^ keyChar);
        }

        // An empty array gives an empty string, since the loop body never runs.
        return (new String(data)).intern();
    }

    // Decodes the string table, builds the header and fills the skip patterns.
    static 
    {
        // Sized 61 to match the highest index the builders use, strings[60] in buildTrailer.
        String table[] = new String[61];
        int i = 0;
        String s = "";
        // Starting at -1 sends the first pass to the default case, which fills table[0]. After
        // that, each case k fills slot k + 1 and moves on to k + 1.
        int k = -1;
        load:
        do
        {
            // Decoded at the top of every pass, then stored by whichever case k selects. The cases
            // differ only in the next slot and the next k.
            String value = decode(unmask(s));
            switch(k)
            {
            case 0: // '\0'
                s = "";
                table[i] = value;
                i = 2;
                k = 1;
                break;

            case 1: // '\001'
                s = "";
                table[i] = value;
                i = 3;
                k = 2;
                break;

            case 2: // '\002'
                s = "";
                table[i] = value;
                i = 4;
                k = 3;
                break;

            case 3: // '\003'
                s = "";
                table[i] = value;
                i = 5;
                k = 4;
                break;

            case 4: // '\004'
                s = "";
                table[i] = value;
                i = 6;
                k = 5;
                break;

            case 5: // '\005'
                s = "";
                table[i] = value;
                i = 7;
                k = 6;
                break;

            case 6: // '\006'
                s = "";
                table[i] = value;
                i = 8;
                k = 7;
                break;

            case 7: // '\007'
                s = "";
                table[i] = value;
                i = 9;
                k = 8;
                break;

            case 8: // '\b'
                s = "";
                table[i] = value;
                i = 10;
                k = 9;
                break;

            case 9: // '\t'
                s = "";
                table[i] = value;
                i = 11;
                k = 10;
                break;

            case 10: // '\n'
                s = "";
                table[i] = value;
                i = 12;
                k = 11;
                break;

            case 11: // '\013'
                s = "";
                table[i] = value;
                i = 13;
                k = 12;
                break;

            case 12: // '\f'
                s = "";
                table[i] = value;
                i = 14;
                k = 13;
                break;

            case 13: // '\r'
                s = "";
                table[i] = value;
                i = 15;
                k = 14;
                break;

            case 14: // '\016'
                s = "";
                table[i] = value;
                i = 16;
                k = 15;
                break;

            case 15: // '\017'
                s = "";
                table[i] = value;
                i = 17;
                k = 16;
                break;

            case 16: // '\020'
                s = "";
                table[i] = value;
                i = 18;
                k = 17;
                break;

            case 17: // '\021'
                s = "";
                table[i] = value;
                i = 19;
                k = 18;
                break;

            case 18: // '\022'
                s = "";
                table[i] = value;
                i = 20;
                k = 19;
                break;

            case 19: // '\023'
                s = "";
                table[i] = value;
                i = 21;
                k = 20;
                break;

            case 20: // '\024'
                s = "";
                table[i] = value;
                i = 22;
                k = 21;
                break;

            case 21: // '\025'
                s = "";
                table[i] = value;
                i = 23;
                k = 22;
                break;

            case 22: // '\026'
                s = "";
                table[i] = value;
                i = 24;
                k = 23;
                break;

            case 23: // '\027'
                s = "";
                table[i] = value;
                i = 25;
                k = 24;
                break;

            case 24: // '\030'
                s = "";
                table[i] = value;
                i = 26;
                k = 25;
                break;

            case 25: // '\031'
                s = "";
                table[i] = value;
                i = 27;
                k = 26;
                break;

            case 26: // '\032'
                s = "";
                table[i] = value;
                i = 28;
                k = 27;
                break;

            case 27: // '\033'
                s = "";
                table[i] = value;
                i = 29;
                k = 28;
                break;

            case 28: // '\034'
                s = "";
                table[i] = value;
                i = 30;
                k = 29;
                break;

            case 29: // '\035'
                s = "";
                table[i] = value;
                i = 31;
                k = 30;
                break;

            case 30: // '\036'
                s = "";
                table[i] = value;
                i = 32;
                k = 31;
                break;

            case 31: // '\037'
                s = "";
                table[i] = value;
                i = 33;
                k = 32;
                break;

            case 32: // ' '
                s = "";
                table[i] = value;
                i = 34;
                k = 33;
                break;

            case 33: // '!'
                s = "";
                table[i] = value;
                i = 35;
                k = 34;
                break;

            case 34: // '"'
                s = "";
                table[i] = value;
                i = 36;
                k = 35;
                break;

            case 35: // '#'
                s = "";
                table[i] = value;
                i = 37;
                k = 36;
                break;

            case 36: // '$'
                s = "";
                table[i] = value;
                i = 38;
                k = 37;
                break;

            case 37: // '%'
                s = "";
                table[i] = value;
                i = 39;
                k = 38;
                break;

            case 38: // '&'
                s = "";
                table[i] = value;
                i = 40;
                k = 39;
                break;

            case 39: // '\''
                s = "";
                table[i] = value;
                i = 41;
                k = 40;
                break;

            case 40: // '('
                s = "";
                table[i] = value;
                i = 42;
                k = 41;
                break;

            case 41: // ')'
                s = "";
                table[i] = value;
                i = 43;
                k = 42;
                break;

            case 42: // '*'
                s = "";
                table[i] = value;
                i = 44;
                k = 43;
                break;

            case 43: // '+'
                s = "";
                table[i] = value;
                i = 45;
                k = 44;
                break;

            case 44: // ','
                s = "";
                table[i] = value;
                i = 46;
                k = 45;
                break;

            case 45: // '-'
                s = "";
                table[i] = value;
                i = 47;
                k = 46;
                break;

            case 46: // '.'
                s = "";
                table[i] = value;
                i = 48;
                k = 47;
                break;

            case 47: // '/'
                s = "";
                table[i] = value;
                i = 49;
                k = 48;
                break;

            case 48: // '0'
                s = "";
                table[i] = value;
                i = 50;
                k = 49;
                break;

            case 49: // '1'
                s = "";
                table[i] = value;
                i = 51;
                k = 50;
                break;

            case 50: // '2'
                s = "";
                table[i] = value;
                i = 52;
                k = 51;
                break;

            case 51: // '3'
                s = "";
                table[i] = value;
                i = 53;
                k = 52;
                break;

            case 52: // '4'
                s = "";
                table[i] = value;
                i = 54;
                k = 53;
                break;

            case 53: // '5'
                s = "";
                table[i] = value;
                i = 55;
                k = 54;
                break;

            case 54: // '6'
                s = "";
                table[i] = value;
                i = 56;
                k = 55;
                break;

            case 55: // '7'
                s = "";
                table[i] = value;
                i = 57;
                k = 56;
                break;

            case 56: // '8'
                s = "";
                table[i] = value;
                i = 58;
                k = 57;
                break;

            case 57: // '9'
                s = "";
                table[i] = value;
                i = 59;
                k = 58;
                break;

            case 58: // ':'
                s = "";
                table[i] = value;
                i = 60;
                k = 59;
                break;

            case 59: // ';'
                s = "";
                table[i] = value;
                // Must come before the builder calls on the next line, because all six builders
                // read strings.
                strings = table;
                // The order of concatenation fixes the order of the blocks in every writer's
                // starting output: preamble, trailer, divider, label, closing, opening.
                header = buildPreamble() + buildTrailer() + buildDivider() + buildLabel() + buildClosing() + buildOpening();
                skipPatterns = new ArrayList<>();
                ArrayList<String> list = skipPatterns;
                // Restarts the case counter for the inner loop, which appends one decoded pattern
                // per pass instead of filling table slots.
                k = 0;
                // This loop has no normal exit. Only the labeled break in case 47 leaves it, so
                // control never falls through into the outer default case below.
                while(true) 
                {
                    String pattern = decode(unmask(s));
                    switch(k)
                    {
                    case 0: // '\0'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 1;
                        break;

                    case 1: // '\001'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 2;
                        break;

                    case 2: // '\002'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 3;
                        break;

                    case 3: // '\003'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 4;
                        break;

                    case 4: // '\004'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 5;
                        break;

                    case 5: // '\005'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 6;
                        break;

                    case 6: // '\006'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 7;
                        break;

                    case 7: // '\007'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 8;
                        break;

                    case 8: // '\b'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 9;
                        break;

                    case 9: // '\t'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 10;
                        break;

                    case 10: // '\n'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 11;
                        break;

                    case 11: // '\013'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 12;
                        break;

                    case 12: // '\f'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 13;
                        break;

                    case 13: // '\r'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 14;
                        break;

                    case 14: // '\016'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 15;
                        break;

                    case 15: // '\017'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 16;
                        break;

                    case 16: // '\020'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 17;
                        break;

                    case 17: // '\021'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 18;
                        break;

                    case 18: // '\022'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 19;
                        break;

                    case 19: // '\023'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 20;
                        break;

                    case 20: // '\024'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 21;
                        break;

                    case 21: // '\025'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 22;
                        break;

                    case 22: // '\026'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 23;
                        break;

                    case 23: // '\027'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 24;
                        break;

                    case 24: // '\030'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 25;
                        break;

                    case 25: // '\031'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 26;
                        break;

                    case 26: // '\032'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 27;
                        break;

                    case 27: // '\033'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 28;
                        break;

                    case 28: // '\034'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 29;
                        break;

                    case 29: // '\035'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 30;
                        break;

                    case 30: // '\036'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 31;
                        break;

                    case 31: // '\037'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 32;
                        break;

                    case 32: // ' '
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 33;
                        break;

                    case 33: // '!'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 34;
                        break;

                    case 34: // '"'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 35;
                        break;

                    case 35: // '#'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 36;
                        break;

                    case 36: // '$'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 37;
                        break;

                    case 37: // '%'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 38;
                        break;

                    case 38: // '&'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 39;
                        break;

                    case 39: // '\''
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 40;
                        break;

                    case 40: // '('
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 41;
                        break;

                    case 41: // ')'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 42;
                        break;

                    case 42: // '*'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 43;
                        break;

                    case 43: // '+'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 44;
                        break;

                    case 44: // ','
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 45;
                        break;

                    case 45: // '-'
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 46;
                        break;

                    case 46: // '.'
                        s = "";
                        list.add(pattern);
                        k = 47;
                        break;

                    case 47: // '/'
                        list.add(pattern);
                        // Adds the 48th entry and leaves both loops at once, ending the static
                        // initializer.
                        break load;

                    default:
                        s = "";
                        list.add(pattern);
                        list = skipPatterns;
                        k = 0;
                        break;
                    }
                }

            // Reached only on the first outer pass, when k is -1. It stores table[0] and hands off
            // to case 0.
            default:
                s = "";
                table[i] = value;
                i = 1;
                k = 0;
                break;
            }
        } while(true);
    }
}
