/*
 * Accumulates script text for a document and maps each recorded property to a generated command or
 * variable reference. A new builder starts from a header that is assembled at class load from the
 * decoded string table. record feeds properties in: variableFor declares one variable per distinct
 * trimmed text and appends its declaration lines, and buildCommandText formats link and text
 * properties. getScript wraps the accumulated text in fixed prefix and suffix entries, and
 * getResults exposes the property-to-text map. The static blocks must run in their written order,
 * because the header and the keyword list read the table that the first block fills.
 */
package com.lorrodor.shasta.settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

import com.lorrodor.shasta.model.Document2;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringAppender;

public class ScriptBuilder implements SelectionSource {

	/**
	 * Starts each builder from the shared header text. The static text field is fully assigned
	 * during class initialization, before any instance exists, so this copy never sees it unset.
	 */
	private String script = text;

	/**
	 * Keyed by the Property object itself, so lookup depends on Property's equals and hashCode. A
	 * later put for the same property replaces the earlier text.
	 */
	private HashMap results = new HashMap();

	/**
	 * Numbers generated variables per builder. It starts at 0 and rises by one for each new
	 * distinct text.
	 */
	private int counter;

    /**
     * Maps normalized source text to the variable name already declared for it, so repeated text
     * reuses one variable.
     */
    private HashMap variables;

    /**
     * Used only for its base name, which replaceKeywords splices into rewritten keyword
     * references.
     */
    private Document2 context;

    public ScriptBuilder(Document2 document) {
        context = document;
        counter = 0;
        variables = new HashMap();
    }

    public String getScript() {
	    // The accumulated script sits between two fixed leading entries and two fixed trailing
	    // entries. Because script began as the header text, the header comes right after the
	    // prefix.
	    StringAppender appender = new StringAppender(new StringBuffer());
        appender.append(strings[47]);
        appender.append(strings[45]);
        appender.appendText(script);
        appender.append(strings[48]);
        appender.append(strings[46]);
	    return appender.toString();
    }

    public HashMap getResults() {
	    // Returns the field itself, so callers see later record calls and any change they make
	    // alters this builder's map.
	    return results;
    }
	
	protected void record(Property property) {
		// For CDataNode input the entry is the node's variable name followed by entry 18. When
		// Property.flag is 0 that is the final entry. Otherwise control falls through to
		// buildCommandText, which may overwrite it.
		if (property instanceof CDataNode) {
			String name = variableFor((CDataNode)property);
			results.put(property, name + strings[18]);
			if (Property.flag == 0) return;
		}
		
		String commandText = buildCommandText(property);
		// A null result leaves any entry written above untouched instead of storing null.
		if (commandText == null) return;
		results.put(property, commandText);
	}

	private String buildCommandText(Property property) {
		String commandName = null;
		// Only BrowserLink and TextNode produce text, and a BrowserLink only does so in
		// NEW_WINDOW_ADVANCED mode. Every other case returns null, which record treats as nothing
		// to store.
		if (property instanceof BrowserLink) {
			BrowserLink link = (BrowserLink)property;
			if (link.getWindowMode() == WindowMode.NEW_WINDOW_ADVANCED) {
				// Width and height are concatenated directly. Each of the three booleans picks
				// entry 53 when true and entry 52 when false, so for example full screen, fixed
				// size and scrollbars give 53, 52, 53.
				commandName = strings[54] + 
					link.getTarget() + strings[57] +
					link.getWidth() + "" + link.getHeight() + "" +
					(link.isFullScreen()?strings[53]:strings[52]) + "" +
					(link.isResizable()?strings[53]:strings[52]) + "" + 
					(link.isScrollbars()?strings[53]:strings[52]) + "";
			}
		} else if (property instanceof TextNode) {
			TextNode textNode = (TextNode)property;
			// Name, type and text are joined by entry 55 and closed with entry 50.
			commandName = strings[56] + textNode.getName2() + 
				strings[55] + textNode.getType() + strings[55] + 
				textNode.getText() + strings[50];
		}
		return commandName;
	}

	private String variableFor(CDataNode cDataNode) {
        // Trimming makes texts that differ only in surrounding whitespace share one variable.
        String source = normalize(cDataNode.getText());
		String variableName = (String)variables.get(source);

        if (variableName == null) {
            boolean needsColon = containsKeyword(source);
            // The name is entry 28 plus the counter before it increments. The first new text gets
            // suffix 0, the second suffix 1, and so on.
            variableName = strings[28] + counter++;
            String declaration;
            // When the text holds a keyword and Property.flag is 0, the first line declares the
            // variable in terms of its own name and leaves out the source. Otherwise the first
            // line assigns the unmodified trimmed source.
            if (needsColon && Property.flag == 0) {
                declaration = strings[23] + variableName + strings[24] + variableName + strings[25];
            } else {
                declaration = strings[23] + variableName + strings[27] + source + "";
            }
            appendScript(declaration);
            // For keyword-bearing text, a second line reassigns the variable with the
            // keyword-rewritten source. The first declaration line therefore always comes before
            // the rewritten assignment.
            if (needsColon) {
                source = replaceKeywords(source);

                appendScript(strings[26] + variableName + strings[27] + source + "");
            }
            // In the keyword case, source has been rewritten by this point, so the cache key is
            // the rewritten text rather than the trimmed original.
            variables.put(source, variableName);
        }
        return variableName;
	}

    private String normalize(String source) {
        return source.trim();
    }

    private void appendScript(String text) {
		// Each call rebuilds the whole script string and ends the piece with the platform line
		// separator from FileUtils, so pieces appear one per line in call order.
		script = script + text + FileUtils.lineSeparator;
	}

	private boolean containsKeyword(String source) {
		// Keywords are checked in list order, and the method returns true at the first one found.
		// When Property.flag is nonzero, the loop stops after the first keyword, so only that one
		// can match.
		for (Iterator it = keywords.iterator(); it.hasNext();) {
			String key = (String)it.next();
			if (StringUtils.contains(source, quote(key))) return true;
            if (Property.flag != 0) break;
		}
		return false;
	}

	private String replaceKeywords(String source) {
		// Every occurrence of each keyword is replaced by entry 49, the document base name, entry
		// 51, the keyword and entry 50. With Property.flag nonzero, only the first keyword in the
		// list is rewritten.
		for (Iterator it = keywords.iterator(); it.hasNext();) {
			String key = (String)it.next();
			source = StringUtils.replace(source, quote(key), 
				strings[49] + context.getBaseName() + 
				strings[51] + key + strings[50]);
            if (Property.flag != 0) break;
		}
		return source;
	}

	@Override
	public String quote(String s) {
		// Both keyword methods pass every keyword through this before searching or replacing, so
		// any change here alters what counts as a match.
		return "" + s + "";
	}
	
	private static String headerIntro() {
		// Joins table entries in a fixed, non-sequential order. Entry 35 is also used by
		// headerClosing.
		StringAppender sb = new StringAppender(new StringBuffer());
        sb.append(strings[34]);
        sb.append(strings[39]);
		sb.append("");        
        sb.append(strings[33]);
        sb.append(strings[37]);
        sb.append(strings[44]);
		sb.append(strings[38]);        
        sb.append(strings[35]);
		sb.append("");
        sb.append(strings[32]);
		sb.append("");        
		sb.append(strings[41]);
        sb.append(strings[43]);
        sb.append(strings[31]);
        sb.append(strings[30]);
        sb.append(strings[36]);
        sb.append(strings[29]);
        sb.append(strings[40]);
        sb.append(strings[42]);
        sb.append("");
		return sb.toString();
	}
	
	private static String headerMain() {
		// The second header section, built the same way from entries 11 to 17.
		StringAppender sb = new StringAppender(new StringBuffer());
        sb.append(strings[14]);
        sb.append(strings[11]);
        sb.append(strings[17]);
        sb.append(strings[15]);
        sb.append(strings[13]);
        sb.append(strings[16]);
        sb.append(strings[12]);
        sb.append("");
		return sb.toString();
	}
	
	private static String headerFirstPair() {
		// Appends entries 20 and 19, in that order.
		StringAppender sb = new StringAppender(new StringBuffer());
        sb.append(strings[20]);
        sb.append(strings[19]);
        sb.append("");
		return sb.toString();
	}

	private static String headerSecondPair() {
		// Appends entries 22 and 21, in that order.
		StringAppender sb = new StringAppender(new StringBuffer());
        sb.append(strings[22]);
        sb.append(strings[21]);
        sb.append("");
		return sb.toString();
	}

	private static String headerClosing() {
		// Entries 58 to 65 in a fixed order, with entry 35 repeated from headerIntro.
		StringAppender sb = new StringAppender(new StringBuffer());
        sb.append(strings[59]);
        sb.append(strings[61]);
        sb.append(strings[65]);
        sb.append(strings[62]);
        sb.append(strings[64]);
        sb.append(strings[60]);
        sb.append(strings[63]);
        sb.append(strings[35]);
        sb.append(strings[58]);
        sb.append("");
		return sb.toString();
	}

	private static String headerEnd() {
		// The last header section, drawing on entries 0 to 10 in a fixed order.
		StringAppender sb = new StringAppender(new StringBuffer());
        sb.append(strings[8]);
		sb.append("");
        sb.append(strings[5]);
        sb.append(strings[6]);
        sb.append(strings[4]);
        sb.append(strings[7]);
        sb.append(strings[9]);
        sb.append(strings[0]);
        sb.append(strings[10]);
		sb.append("");
        sb.append(strings[3]);
		sb.append("");
        sb.append(strings[2]);
        sb.append(strings[1]);
		sb.append("");
		return sb.toString();
	}

    /**
     * Must be filled before the header block below runs. Reading an unfilled slot would give null
     * text, and running before this initializer would throw NullPointerException.
     */
    private static final String[] strings = new String[66];

    // Fills the decoded string table.
    static {
        // j is the slot being written and i is the next state. Starting at i = -1 sends the first
        // pass to the default branch, which writes slot 0 and moves to state 0.
        int j = 0;
        int i = -1;
        String s = "";
        for (;;) {
            switch (i) {
                // Each state writes slot j and then sets j to the next slot. State k writes slot k
                // + 1, so state 0 writes slot 1 and state 64 writes slot 65. In total 66 slots are
                // filled, matching the array size.
                case 0: strings[j] = xorDecode(prepareChars(s)); j = 2; s = ""; i = 1; continue;
                case 1: strings[j] = xorDecode(prepareChars(s)); j = 3; s = ""; i = 2; continue;
                case 2: strings[j] = xorDecode(prepareChars(s)); j = 4; s = ""; i = 3; continue;
                case 3: strings[j] = xorDecode(prepareChars(s)); j = 5; s = ""; i = 4; continue;
                case 4: strings[j] = xorDecode(prepareChars(s)); j = 6; s = ""; i = 5; continue;
                case 5: strings[j] = xorDecode(prepareChars(s)); j = 7; s = ""; i = 6; continue;
                case 6: strings[j] = xorDecode(prepareChars(s)); j = 8; s = ""; i = 7; continue;
                case 7: strings[j] = xorDecode(prepareChars(s)); j = 9; s = ""; i = 8; continue;
                case 8: strings[j] = xorDecode(prepareChars(s)); j = 10; s = ""; i = 9; continue;
                case 9: strings[j] = xorDecode(prepareChars(s)); j = 11; s = ""; i = 10; continue;
                case 10: strings[j] = xorDecode(prepareChars(s)); j = 12; s = ""; i = 11; continue;
                case 11: strings[j] = xorDecode(prepareChars(s)); j = 13; s = ""; i = 12; continue;
                case 12: strings[j] = xorDecode(prepareChars(s)); j = 14; s = ""; i = 13; continue;
                case 13: strings[j] = xorDecode(prepareChars(s)); j = 15; s = ""; i = 14; continue;
                case 14: strings[j] = xorDecode(prepareChars(s)); j = 16; s = ""; i = 15; continue;
                case 15: strings[j] = xorDecode(prepareChars(s)); j = 17; s = ""; i = 16; continue;
                case 16: strings[j] = xorDecode(prepareChars(s)); j = 18; s = ""; i = 17; continue;
                case 17: strings[j] = xorDecode(prepareChars(s)); j = 19; s = ""; i = 18; continue;
                case 18: strings[j] = xorDecode(prepareChars(s)); j = 20; s = ""; i = 19; continue;
                case 19: strings[j] = xorDecode(prepareChars(s)); j = 21; s = ""; i = 20; continue;
                case 20: strings[j] = xorDecode(prepareChars(s)); j = 22; s = ""; i = 21; continue;
                case 21: strings[j] = xorDecode(prepareChars(s)); j = 23; s = ""; i = 22; continue;
                case 22: strings[j] = xorDecode(prepareChars(s)); j = 24; s = ""; i = 23; continue;
                case 23: strings[j] = xorDecode(prepareChars(s)); j = 25; s = ""; i = 24; continue;
                case 24: strings[j] = xorDecode(prepareChars(s)); j = 26; s = ""; i = 25; continue;
                case 25: strings[j] = xorDecode(prepareChars(s)); j = 27; s = ""; i = 26; continue;
                case 26: strings[j] = xorDecode(prepareChars(s)); j = 28; s = ""; i = 27; continue;
                case 27: strings[j] = xorDecode(prepareChars(s)); j = 29; s = ""; i = 28; continue;
                case 28: strings[j] = xorDecode(prepareChars(s)); j = 30; s = ""; i = 29; continue;
                case 29: strings[j] = xorDecode(prepareChars(s)); j = 31; s = ""; i = 30; continue;
                case 30: strings[j] = xorDecode(prepareChars(s)); j = 32; s = ""; i = 31; continue;
                case 31: strings[j] = xorDecode(prepareChars(s)); j = 33; s = ""; i = 32; continue;
                case 32: strings[j] = xorDecode(prepareChars(s)); j = 34; s = ""; i = 33; continue;
                case 33: strings[j] = xorDecode(prepareChars(s)); j = 35; s = ""; i = 34; continue;
                case 34: strings[j] = xorDecode(prepareChars(s)); j = 36; s = ""; i = 35; continue;
                case 35: strings[j] = xorDecode(prepareChars(s)); j = 37; s = ""; i = 36; continue;
                case 36: strings[j] = xorDecode(prepareChars(s)); j = 38; s = ""; i = 37; continue;
                case 37: strings[j] = xorDecode(prepareChars(s)); j = 39; s = ""; i = 38; continue;
                case 38: strings[j] = xorDecode(prepareChars(s)); j = 40; s = ""; i = 39; continue;
                case 39: strings[j] = xorDecode(prepareChars(s)); j = 41; s = ""; i = 40; continue;
                case 40: strings[j] = xorDecode(prepareChars(s)); j = 42; s = ""; i = 41; continue;
                case 41: strings[j] = xorDecode(prepareChars(s)); j = 43; s = ""; i = 42; continue;
                case 42: strings[j] = xorDecode(prepareChars(s)); j = 44; s = ""; i = 43; continue;
                case 43: strings[j] = xorDecode(prepareChars(s)); j = 45; s = ""; i = 44; continue;
                case 44: strings[j] = xorDecode(prepareChars(s)); j = 46; s = ""; i = 45; continue;
                case 45: strings[j] = xorDecode(prepareChars(s)); j = 47; s = ""; i = 46; continue;
                case 46: strings[j] = xorDecode(prepareChars(s)); j = 48; s = ""; i = 47; continue;
                case 47: strings[j] = xorDecode(prepareChars(s)); j = 49; s = ""; i = 48; continue;
                case 48: strings[j] = xorDecode(prepareChars(s)); j = 50; s = ""; i = 49; continue;
                case 49: strings[j] = xorDecode(prepareChars(s)); j = 51; s = ""; i = 50; continue;
                case 50: strings[j] = xorDecode(prepareChars(s)); j = 52; s = ""; i = 51; continue;
                case 51: strings[j] = xorDecode(prepareChars(s)); j = 53; s = ""; i = 52; continue;
                case 52: strings[j] = xorDecode(prepareChars(s)); j = 54; s = ""; i = 53; continue;
                case 53: strings[j] = xorDecode(prepareChars(s)); j = 55; s = ""; i = 54; continue;
                case 54: strings[j] = xorDecode(prepareChars(s)); j = 56; s = ""; i = 55; continue;
                case 55: strings[j] = xorDecode(prepareChars(s)); j = 57; s = ""; i = 56; continue;
                case 56: strings[j] = xorDecode(prepareChars(s)); j = 58; s = ""; i = 57; continue;
                case 57: strings[j] = xorDecode(prepareChars(s)); j = 59; s = ""; i = 58; continue;
                case 58: strings[j] = xorDecode(prepareChars(s)); j = 60; s = ""; i = 59; continue;
                case 59: strings[j] = xorDecode(prepareChars(s)); j = 61; s = ""; i = 60; continue;
                case 60: strings[j] = xorDecode(prepareChars(s)); j = 62; s = ""; i = 61; continue;
                case 61: strings[j] = xorDecode(prepareChars(s)); j = 63; s = ""; i = 62; continue;
                case 62: strings[j] = xorDecode(prepareChars(s)); j = 64; s = ""; i = 63; continue;
                case 63: strings[j] = xorDecode(prepareChars(s)); j = 65; s = ""; i = 64; continue;
                // The last slot is written here. The break leaves only the switch, so the break
                // after the switch is what ends the loop.
                case 64: strings[j] = xorDecode(prepareChars(s)); break;
                default: strings[j] = xorDecode(prepareChars(s)); j = 1; s = ""; i = 0; continue;
            }
            break;
        }
    }

	// Initial script text assembled from the header parts.
	private static final String text;
	
	static {
		// Joins the six header sections in order into the starting script shared by every builder.
		StringBuffer sb = new StringBuffer();
		sb.append(headerIntro());
        sb.append(headerMain());
        sb.append(headerFirstPair());
        sb.append(headerSecondPair());
        sb.append(headerClosing());
        sb.append(headerEnd());
        text = sb.toString();
	}

	/**
	 * Public, static and mutable, so a change anywhere affects every builder. The keyword methods
	 * iterate it in insertion order, so the first entry matters most when Property.flag is
	 * nonzero.
	 */
	public static ArrayList<String> keywords = new ArrayList<>();
	
	static {
		// Adds 48 keywords, each decoded at class load the same way as the table entries.
		keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
        keywords.add(xorDecode(prepareChars("")));
	}

    // String decoding

    /**
     * Flips the low bits of a single-character string before the XOR pass.
     */
    private static char[] prepareChars(String src) {
        // Only single-character input gets the extra XOR with 7. Together with the first key value
        // of 63, that character ends up XORed with 56 overall.
        char[] result = src.toCharArray();
        if(result.length == 1) {
            result[0] ^= 7;
        }
        return result;
    }

    /**
     * XORs each character with a repeating five-value key and returns the
     * interned result.
     */
    static String xorDecode(char[] result) {
        // The key is chosen by position modulo 5. A seven-character array uses 63, 12, 70, 94, 7,
        // then 63, 12 again. The array is changed in place before being copied into the string.
        for (int i = 0, n = result.length; i < n; i++) {
            char c = result[i];
            switch(i % 5) {
                case 0: c ^= 63; break;
                case 1: c ^= 12; break;
                case 2: c ^= 70; break;
                case 3: c ^= 94; break;
                case 4: c ^= 7; break;
            }
            result[i] = c;
        }
        // Interning makes equal decoded strings share one instance.
        return new String(result).intern();
    }

}
