/*
 * Builds a text script for a Document2: a header assembled once from the static pieces table,
 * followed by one line per distinct trimmed PlainTextItem text, which render wraps in further
 * pieces. assignLabel is the entry point; it stores a label per ElementType in labels, producing
 * script lines through labelFor and window descriptions through encodeWindow. Static state is set
 * up in textual order: pieces, then header built from pieces, then reservedWords in the static
 * block near the end, and all instances share it. Reserved words found in item text are replaced
 * with markup that embeds the context's unique file name.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.ui.PlainTextItem;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.action.WindowMode;

import com.lorrodor.shasta.util.FileIO;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.TextBuilder;
import com.lorrodor.shasta.view.Document2;

public final class ScriptBuilder
implements SelectionSource {

	/**
	 * Filled by the static block below and read by every instance in containsReserved and
	 * replaceReserved; being public and mutable, any change affects all builders.
	 */
	public static ArrayList<String> reservedWords;

	// Must be initialized before header and reservedWords, which are built from it.
	private static final String[] pieces = new String[] 
{
    /* 0 */ decrypt(toChars(""))
    /* 1 */ ,decrypt(toChars(""))
    /* 2 */ ,decrypt(toChars(""))
    /* 3 */ ,decrypt(toChars(""))
    /* 4 */ ,decrypt(toChars(""))
    /* 5 */ ,decrypt(toChars(""))
    /* 6 */ ,decrypt(toChars(""))
    /* 7 */ ,decrypt(toChars(""))
    /* 8 */ ,decrypt(toChars(""))
    /* 9 */ ,decrypt(toChars(""))
    /* 10 */ ,decrypt(toChars(""))
    /* 11 */ ,decrypt(toChars(""))
    /* 12 */ ,decrypt(toChars(""))
    /* 13 */ ,decrypt(toChars(""))
    /* 14 */ ,decrypt(toChars(""))
    /* 15 */ ,decrypt(toChars(""))
    /* 16 */ ,decrypt(toChars(""))
    /* 17 */ ,decrypt(toChars(""))
    /* 18 */ ,decrypt(toChars(""))
    /* 19 */ ,decrypt(toChars(""))
    /* 20 */ ,decrypt(toChars(""))
    /* 21 */ ,decrypt(toChars(""))
    /* 22 */ ,decrypt(toChars(""))
    /* 23 */ ,decrypt(toChars(""))
    /* 24 */ ,decrypt(toChars(""))
    /* 25 */ ,decrypt(toChars(""))
    /* 26 */ ,decrypt(toChars(""))
    /* 27 */ ,decrypt(toChars(""))
    /* 28 */ ,decrypt(toChars(""))
    /* 29 */ ,decrypt(toChars(""))
    /* 30 */ ,decrypt(toChars(""))
    /* 31 */ ,decrypt(toChars(""))
    /* 32 */ ,decrypt(toChars(""))
    /* 33 */ ,decrypt(toChars(""))
    /* 34 */ ,decrypt(toChars(""))
    /* 35 */ ,decrypt(toChars(""))
    /* 36 */ ,decrypt(toChars(""))
    /* 37 */ ,decrypt(toChars(""))
    /* 38 */ ,decrypt(toChars(""))
    /* 39 */ ,decrypt(toChars(""))
    /* 40 */ ,decrypt(toChars(""))
    /* 41 */ ,decrypt(toChars(""))
    /* 42 */ ,decrypt(toChars(""))
    /* 43 */ ,decrypt(toChars(""))
    /* 44 */ ,decrypt(toChars(""))
    /* 45 */ ,decrypt(toChars(""))
    /* 46 */ ,decrypt(toChars(""))
    /* 47 */ ,decrypt(toChars(""))
    /* 48 */ ,decrypt(toChars(""))
    /* 49 */ ,decrypt(toChars(""))
    /* 50 */ ,decrypt(toChars(""))
    /* 51 */ ,decrypt(toChars(""))
    /* 52 */ ,decrypt(toChars(""))
    /* 53 */ ,decrypt(toChars(""))
    /* 54 */ ,decrypt(toChars(""))
    /* 55 */ ,decrypt(toChars(""))
    /* 56 */ ,decrypt(toChars(""))
    /* 57 */ ,decrypt(toChars(""))
    /* 58 */ ,decrypt(toChars(""))
    /* 59 */ ,decrypt(toChars(""))
	};

	/**
	 * Computed once when the class loads; each instance's output starts from this same string.
	 */
	private static final String header = buildHeader();

	/**
	 * Grows only through appendLine; render reads it but never changes it.
	 */
	private String output = header;
	/**
	 * Maps each element passed to assignLabel to its label; a later call for the same element
	 * replaces the earlier entry.
	 */
	private HashMap<ElementType, String> labels = new HashMap<ElementType, String>();
	/**
	 * Next numeric suffix for generated ids; the first new text gets 0, the second 1, and so on.
	 */
	private int counter;
	/**
	 * Cache from trimmed text to generated id, so repeated texts share one id and one script line.
	 */
	private HashMap<String, String> labelIds;
	/**
	 * Supplies the unique file name embedded by replaceReserved.
	 */
	private Document2 context;

	public ScriptBuilder(Document2 context) {
		this.context = context;
		this.counter = 0;
		this.labelIds = new HashMap<String, String>();
	}

/**
 * Joins the section builders in this call order, which differs from their declaration order;
 * reordering the calls changes the header.
 */
private static String buildHeader() {
	StringBuffer buffer = new StringBuffer();
	buffer.append(buildTitle());
	buffer.append(buildSeparator());
	buffer.append(buildPrefix());
	buffer.append(buildSuffix());
	buffer.append(buildFooter());
	buffer.append(buildBody());
	return buffer.toString();
}

/**
 * Like the other section builders, it appends pieces in a fixed, non-sequential index order, and
 * the script depends on that order.
 */
private static String buildFooter() {
	TextBuilder builder = new TextBuilder(new StringBuffer());
	builder.append(pieces[32]);
	builder.append(pieces[34]);
	builder.append(pieces[36]);
	builder.append(pieces[35]);
	builder.append(pieces[31]);
	builder.append(pieces[30]);
	builder.append(pieces[37]);
	builder.append(pieces[25]);
	builder.append(pieces[33]);
	builder.append("");
	return builder.toString();
	}

private static String buildSeparator() {
	TextBuilder builder = new TextBuilder(new StringBuffer());
	builder.append(pieces[47]);
	builder.append(pieces[42]);
	builder.append(pieces[46]);
	builder.append(pieces[45]);
	builder.append(pieces[43]);
	builder.append(pieces[41]);
	builder.append(pieces[44]);
	builder.append("");
	return builder.toString();
	}

private static String buildPrefix() {
	TextBuilder builder = new TextBuilder(new StringBuffer());
	builder.append(pieces[29]);
	builder.append(pieces[28]);
	builder.append("");
	return builder.toString();
	}

private static String buildSuffix() {
	TextBuilder builder = new TextBuilder(new StringBuffer());
	builder.append(pieces[53]);
	builder.append(pieces[52]);
	builder.append("");
	return builder.toString();
	}

/**
 * Uses fifteen pieces, including pieces[25], which buildFooter also appends.
 */
private static String buildTitle() {
	TextBuilder builder = new TextBuilder(new StringBuffer());
	builder.append(pieces[14]);
	builder.append(pieces[27]);
	builder.append("");
	builder.append(pieces[21]);
	builder.append(pieces[13]);
	builder.append(pieces[20]);
	builder.append(pieces[18]);
	builder.append(pieces[25]);
	builder.append("");
	builder.append(pieces[16]);
	builder.append("");
	builder.append(pieces[24]);
	builder.append(pieces[26]);
	builder.append(pieces[12]);
	builder.append(pieces[23]);
	builder.append(pieces[15]);
	builder.append(pieces[19]);
	builder.append(pieces[22]);
	builder.append(pieces[17]);
	builder.append("");
	return builder.toString();
	}

private static String buildBody() {
	TextBuilder builder = new TextBuilder(new StringBuffer());
	builder.append(pieces[3]);
	builder.append("");
	builder.append(pieces[11]);
	builder.append(pieces[6]);
	builder.append(pieces[5]);
	builder.append(pieces[4]);
	builder.append(pieces[7]);
	builder.append(pieces[2]);
	builder.append(pieces[10]);
	builder.append("");
	builder.append(pieces[8]);
	builder.append("");
	builder.append(pieces[9]);
	builder.append(pieces[1]);
	builder.append("");
	return builder.toString();
}

	/**
	 * Wraps the current output as pieces[49], pieces[51], output, pieces[50], pieces[48]; it can
	 * be called repeatedly because nothing is mutated.
	 */
	public String render() {
			TextBuilder builder = new TextBuilder(new StringBuffer());
			builder.append(pieces[49]);
			builder.append(pieces[51]);
			builder.append(output);
			builder.append(pieces[50]);
			builder.append(pieces[48]);
			return builder.toString();
		}

	/**
	 * @return
	 * Returns the labels.
	 */
	public HashMap<ElementType, String> getLabels() {
		// Returns the map itself, so callers see labels added by later assignLabel calls.
		return labels;
	}

	/**
	 * Only PlainTextItem and WindowOptions elements get labels; any other type leaves labels
	 * unchanged.
	 */
	protected void assignLabel(ElementType setting) {
		if (setting instanceof PlainTextItem) {
			String label = labelFor((PlainTextItem)setting);
			labels.put(setting, label + pieces[0]);
			// When flag is zero a text item stops here; when it is nonzero the item also goes
			// through encodeWindow, which may overwrite its label.
			if (ElementType.flag == 0) {
				return;
			}
		}
		// A null result (not an advanced-window WindowOptions) stores nothing.
		String label = encodeWindow(setting);
		if (label != null) {
			labels.put(setting, label);
		}
	}

	private String encodeWindow(ElementType setting) {
		String result = null;
		if (setting instanceof WindowOptions) {
			WindowOptions window = (WindowOptions)setting;
			// Other window modes yield null, so no label is stored for them.
			if (window.getWindowMode() == WindowMode.NEW_WINDOW_ADVANCED) {
				// Each boolean picks pieces[57] when true and pieces[59] when false; for modal
				// true, resizable false, scrollable true the tail is 57, 59, 57.
				result = pieces[58] + window.getUrl() + "" + window.getWidth() + "" + window.getHeight() + ""
						+ (window.isModal() ? pieces[57] : pieces[59]) + ""
						+ (window.isResizable() ? pieces[57] : pieces[59]) + ""
						+ (window.isScrollable() ? pieces[57] : pieces[59]) + "";
			}
		}
		return result;
	}
	
	/**
	 * Emits a script line only for text not seen before and returns the id kept for that trimmed
	 * text.
	 */
	private String labelFor(PlainTextItem block) {
		String text = normalize(block.getText());
		String id = labelIds.get(text);
		// Texts differing only in surrounding whitespace hit the same entry because normalize
		// trims first.
		if (id == null) {
			containsReserved(text);
			// Post-increment: with counter at 3 the id ends in 3 and counter becomes 4.
			id = pieces[54] + counter++;
			String right = "";
			String script = replaceReserved(text);
			// The line is written before the id is cached, so each distinct text adds exactly one
			// line to output.
			appendLine(pieces[55] + id + pieces[56] + script + right);
			labelIds.put(text, id);
		}
		return id;
	}

	private String normalize(String text) {
		return text.trim();
	}

	/**
	 * Uses the platform line separator from FileIO, so render output differs between systems.
	 */
	private void appendLine(String text) {
		output += text + FileIO.LINE_SEPARATOR;
	}
	
	/**
	 * Stops at the first reserved word found in text; when ElementType.flag is nonzero it stops
	 * after checking the first word, whatever the result.
	 */
	private boolean containsReserved(String text) {
		boolean result = false;
		for(String reserved : reservedWords) {
			result = StringUtils.contains(text, localize(reserved));
			if (result || (ElementType.flag != 0)) {
				break;
			}
		}
		return result;
	}

	/**
	 * Replaces every occurrence of each reserved word in list order; when ElementType.flag is
	 * nonzero only the first word is processed.
	 */
	private String replaceReserved(String text) {
		for(String reserved : reservedWords) {
			// The replacement calls context.getUniqueFileName once per reserved word, so the
			// context must be set before labels are assigned.
			text = StringUtils.replace(text, localize(reserved), pieces[39] + context.getUniqueFileName() + pieces[40] + reserved + pieces[38]);
			if (ElementType.flag != 0) {
				break;
			}
		}
		return text;
	}

	/**
	 * Public, and used to build the search text in both reserved-word loops.
	 */
	public String localize(String word) {
		return  "" + word + "";
	}

	static {
		// Runs after header has been built, since static initializers execute in textual order.
		reservedWords = new ArrayList<String>();
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
		reservedWords.add(decrypt(toChars("")));
	}

	/**
	 * A one-character string also has its character XORed with 'g' here, before decrypt applies
	 * its own key.
	 */
	private static char[] toChars(String data) {
		char[] chars = data.toCharArray();
		if (chars.length == 1) {
		  chars[0] = (char)(chars[0] ^ 'g');
		}
		return chars;
	}
	
	private static String decrypt(char[] chars) {
	  for (int i = 0, len = chars.length; i < len; i++) {
	    int k;
	    // Keys cycle every five positions, so index 7 uses the same key as index 2.
	    switch (i % 5) {
	      case 0: k = 'b'; break;
	      case 1: k = 'c'; break;
	      case 2: k = 'f'; break;
	      case 3: k = 8; break;
	      default: k = 'g'; break;
	    }
	    chars[i] = (char)(chars[i] ^ k);
	  }
	  // Interned, so equal results share one String instance.
	  return new String(chars).intern();
	}

}
