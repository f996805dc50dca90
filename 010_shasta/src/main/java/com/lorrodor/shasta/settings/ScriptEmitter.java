/*
 * Builds a script text for a page's settings: a shared preamble assembled once from a table of
 * decoded constant fragments, followed by variable declarations added as items are registered,
 * wrapped by getScript. registerItem maps each property node to script text in the entries map,
 * declaring a variable per distinct CDATA content. Content that contains a skip pattern gets extra
 * statements that splice in the document's file name. The static initializer must fill constants
 * before any build method runs, and the preamble, skipPatterns and the Property.abort flag are
 * shared by every instance.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.action.WindowMode;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.TextBuilder;

/**
 * Emits a JS script built from a fixed preamble and the registered items.
 */
public class ScriptEmitter implements Emitter {
	/**
	 * Built once in the static initializer with 48 decoded entries; the content checks and
	 * replacements scan it in list order.
	 */
	public static ArrayList<String> skipPatterns;
	private static final String preamble;

	/**
	 * Each instance starts from the shared preamble; appendScript then adds one declaration per
	 * line.
	 */
	private String script = preamble;
	/**
	 * Maps each registered node to the script text that stands for it.
	 */
	private HashMap entries = new HashMap();
	/**
	 * Suffix for generated variable names; it starts at 0 and rises by one per new declaration, so
	 * names stay distinct within one emitter.
	 */
	private int counter;
	/**
	 * Maps node content to its declared variable name so repeated content reuses one variable.
	 */
	private HashMap idsByName;
	private PageDocument settings;

	private static final String[] constants;

	static {
		// Decode the obfuscated script fragments before the preamble uses them.
		String[] strMapV4 = new String[66];
		// Fills all 66 slots before the preamble is built, since every build method indexes into
		// this array.
		for (int i = 0; i < strMapV4.length; i++) {
			strMapV4[i] = xorDecode(splitForXor(""));
		}
		constants = strMapV4;

		// Section order here fixes the layout of the preamble: prefix, openers, closer, indent,
		// footer, then suffix.
		StringBuffer buffer = new StringBuffer();
		buffer.append(buildPrefix());
		buffer.append(buildOpeners());
		buffer.append(buildCloser());
		buffer.append(buildIndent());
		buffer.append(buildFooter());
		buffer.append(buildSuffix());

		preamble = buffer.toString();

		// Must follow the constants setup, because xorDecode is shared but the list is only read
		// later by instances.
		skipPatterns = new ArrayList<String>();
		for (int i = 0; i < 48; i++) {
			skipPatterns.add(xorDecode(splitForXor("")));
		}
	}

	public ScriptEmitter(PageDocument settings) {
		this.settings = settings;
		this.counter = 0;

		idsByName = new HashMap();
	}

	private static String buildFooter() {
		TextBuilder builder = new TextBuilder(new StringBuffer());
		builder.appendLine(constants[44]);
		builder.appendLine(constants[50]);
		builder.appendLine(constants[48]);
		builder.appendLine(constants[46]);
		builder.appendLine(constants[49]);
		builder.appendLine(constants[45]);
		builder.appendLine(constants[43]);
		builder.appendLine(constants[24]);
		builder.appendLine(constants[47]);
		builder.appendLine("");
		return builder.toString();
	}

	private static String buildOpeners() {
		TextBuilder builder = new TextBuilder(new StringBuffer());
		builder.appendLine(constants[63]);
		builder.appendLine(constants[62]);
		builder.appendLine(constants[61]);
		builder.appendLine(constants[59]);
		builder.appendLine(constants[57]);
		builder.appendLine(constants[58]);
		builder.appendLine(constants[60]);
		builder.appendLine("");
		return builder.toString();
	}

	private static String buildCloser() {
		TextBuilder builder = new TextBuilder(new StringBuffer());
		builder.appendLine(constants[65]);
		builder.appendLine(constants[64]);
		builder.appendLine("");
		return builder.toString();
	}

	private static String buildIndent() {
		TextBuilder builder = new TextBuilder(new StringBuffer());
		builder.appendLine(constants[4]);
		builder.appendLine(constants[3]);
		builder.appendLine("");
		return builder.toString();
	}

	private static String buildPrefix() {
		TextBuilder builder = new TextBuilder(new StringBuffer());
		builder.appendLine(constants[25]);
		builder.appendLine(constants[31]);
		builder.appendLine("");
		builder.appendLine(constants[32]);
		builder.appendLine(constants[30]);
		builder.appendLine(constants[27]);
		builder.appendLine(constants[26]);
		builder.appendLine(constants[24]);
		builder.appendLine("");
		builder.appendLine(constants[29]);
		builder.appendLine("");
		builder.appendLine(constants[23]);
		builder.appendLine(constants[33]);
		builder.appendLine(constants[37]);
		builder.appendLine(constants[34]);
		builder.appendLine(constants[36]);
		builder.appendLine(constants[22]);
		builder.appendLine(constants[35]);
		builder.appendLine(constants[28]);
		builder.appendLine("");

		return builder.toString();
	}

	private static String buildSuffix() {
		TextBuilder builder = new TextBuilder(new StringBuffer());
		builder.appendLine(constants[13]);
		builder.appendLine("");
		builder.appendLine(constants[11]);
		builder.appendLine(constants[16]);
		builder.appendLine(constants[12]);
		builder.appendLine(constants[19]);
		builder.appendLine(constants[17]);
		builder.appendLine(constants[14]);
		builder.appendLine(constants[20]);
		builder.appendLine("");
		builder.appendLine(constants[21]);
		builder.appendLine("");
		builder.appendLine(constants[15]);
		builder.appendLine(constants[18]);
		builder.appendLine("");
		return builder.toString();
	}

	/**
	 * Returns the complete script, wrapping the collected script text.
	 */
	public String getScript() {
		// The body sits between two fixed opening and two fixed closing lines; the body is the
		// preamble plus every declaration added so far.
		TextBuilder builder = new TextBuilder(new StringBuffer());
		builder.appendLine(constants[41]);
		builder.appendLine(constants[42]);
		builder.append(script);
		builder.appendLine(constants[39]);
		builder.appendLine(constants[40]);
		return builder.toString();
	}

	public HashMap getEntries() {
		return this.entries;
	}

	/**
	 * A CDATA node is first mapped to a reference to its variable; when Property.abort is false
	 * that is its final entry, otherwise it falls through and a non-null description replaces it.
	 */
	protected void registerItem(Property node) {
		if (node instanceof CdataNode) {
			String id = declareVariable((CdataNode) node);
			entries.put(node, (id + constants[38]));
			if(!Property.abort)return;
		}
		String itemScript = describeItem(node);
		if (itemScript != null) {
			entries.put(node, itemScript);
		}
	}

	/**
	 * Returns null for any type other than those below, and for browser settings not in the
	 * advanced new-window mode, so registerItem then stores nothing.
	 */
	private String describeItem(Property item) {
		String result = null;
		if (item instanceof BrowserWindowSettings) {
			BrowserWindowSettings settings = (BrowserWindowSettings) item;
			if (settings.getWindowMode() == WindowMode.NEW_WINDOW_ADVANCED) {
				// Each boolean picks constants[10] when true and constants[8] when false; width
				// and height are joined with empty strings between them.
				String str = constants[6] + settings.getTarget() + constants[9]
						+ settings.getWidth() + "" + settings.getHeight() + ""
						+ (settings.isResizable() ? constants[10] : constants[8]) + ""
						+ (settings.isScrollable() ? constants[10] : constants[8]) + ""
						+ (settings.isModal() ? constants[10] : constants[8]) + "";

				result = str;
			}
		} else if (item instanceof ParameterNode) {
			ParameterNode param = (ParameterNode) item;
			// Name, type and content are separated by constants[7] and closed by constants[0].
			String entry = constants[5] + param.getName() + constants[7] + param.getType()
					+ constants[7] + param.getContent() + constants[0];
			result = entry;
		}
		return result;
	}

	/**
	 * Declares a script variable for the content of the node, once per
	 * distinct content, and returns its name.
	 */
	private String declareVariable(CdataNode node) {
		// Trimming means contents differing only in outer whitespace share one variable.
		String name = trimmed(node.getContent());
		String varName = (String)idsByName.get(name);
		if(varName == null){
			boolean safe = containsSkipPattern(name);
			// The suffix comes from the counter before it is raised, so the first new content gets
			// suffix 0, the next 1.
			varName = constants[56] + counter++;

			String str = "";
			// Property.abort selects the plain declaration even for names with skip patterns.
			if(safe && !Property.abort){
				str = constants[53] + varName + constants[54] + varName + constants[51];
			}else{
				str = constants[53] + varName + constants[52] + name
					+ "";
			}
			appendScript(str);
			// For content holding a pattern, a second statement assigns the rewritten text to the
			// same variable.
			if(safe){
				name = replacePatterns(name);
				String str2 = constants[55] + varName + constants[52] + name
					+ "";
				appendScript(str2);
			}
			// The key stored is the name as it stands after any pattern replacement.
			idsByName.put(name, varName);
		}
		return varName;
	}

	private String trimmed(String node) {
		return node.trim();
	}

	private void appendScript(String str) {
		script += str + FileUtils.lineSeparator;
	}

	/**
	 * Returns false when no pattern matches or the list is empty; with Property.abort set, only
	 * the first pattern decides the result.
	 */
	private boolean containsSkipPattern(String string) {
		boolean abort = Property.abort;
		boolean result = false;
		for (String pattern : skipPatterns) {
			boolean match = StringUtils.contains(string, asText(pattern));
			if(abort)return match;
			if (match) {
				result = true;
				break;
			}
			if(abort)break;
		}
		return result;
	}

	/**
	 * Each pattern occurrence is replaced by constants[2], the settings file name, constants[1],
	 * the pattern and constants[0]; with Property.abort set, only the first pattern is replaced.
	 */
	private String replacePatterns(String string) {
		boolean abort = Property.abort;
		String result = string;
		for (String pattern : skipPatterns) {
			result = StringUtils.replace(result, asText(pattern),
					constants[2] + settings.getFileName() + constants[1]
							+ (pattern + "") + constants[0]);
			if(abort)return result;
			if(abort)break;
		}
		return result;
	}

	@Override
	public String asText(String pattern) {
		// Concatenation with empty strings yields a string equal in content to the pattern, or the
		// text "null" for a null pattern.
		return "" + pattern + "";
	}

	/*
	 * Xor-decoding of the obfuscated strings.
	 */
	private static char[] splitForXor(String part) {
		char[] arr = part.toCharArray();
		// A one-character input gets an extra xor with '!' before xorDecode applies its own key.
		if (arr.length == 1) {
			arr[0] = (char) (arr[0] ^ '!');
		}
		return arr;
	}

	private static String xorDecode(char[] arr) {
		// Decodes in place with a key that repeats every five characters, chosen by index modulo
		// 5, so index 6 uses 43.
		for (int i = 0, j = arr.length; i < j; i++) {
			int xorVal;
			switch (i % 5) {
			case 0:
				xorVal = 29;
				break;
			case 1:
				xorVal = 43;
				break;
			case 2:
				xorVal = 19;
				break;
			case 3:
				xorVal = 57;
				break;
			default:
				xorVal = 33;
				break;
			}
			arr[i] = (char) (arr[i] ^ xorVal);
		}
		// Interning lets equal decoded fragments share one string instance.
		return new String(arr).intern();
	}

}
