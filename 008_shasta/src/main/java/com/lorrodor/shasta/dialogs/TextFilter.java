package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.NoteItem;
import com.lorrodor.shasta.ui.PlainTextItem;
import com.lorrodor.shasta.settings.WindowOptions;

import com.lorrodor.shasta.action.WindowMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.TextBuffer;
import com.lorrodor.shasta.view.Document2;

public class TextFilter implements com.lorrodor.shasta.settings.SelectionSource {

	private String output;

	private HashMap replacements;

	private int nextId;

	private HashMap idsByKey;

	private Document2 settings;

	public static ArrayList<String> keywords;
	private static final String prefix;

	private static final String[] strings;

	static {
		// decode the string table one entry per step, in index order
		strings = new String[61];
		int state = -1;
		String encoded = "";
		decode: while (true) {
			String value = TextFilter.fromXorChars(TextFilter.toXorChars(encoded));
			switch (state) {
			case 0:
				strings[60] = value;
				break decode;
			case 1:
				strings[59] = value;
				encoded = "";
				state = 0;
				continue;
			case 2:
				strings[58] = value;
				encoded = "";
				state = 1;
				continue;
			case 3:
				strings[57] = value;
				encoded = "";
				state = 2;
				continue;
			case 4:
				strings[56] = value;
				encoded = "";
				state = 3;
				continue;
			case 5:
				strings[55] = value;
				encoded = "";
				state = 4;
				continue;
			case 6:
				strings[54] = value;
				encoded = "";
				state = 5;
				continue;
			case 7:
				strings[53] = value;
				encoded = "";
				state = 6;
				continue;
			case 8:
				strings[52] = value;
				encoded = "";
				state = 7;
				continue;
			case 9:
				strings[51] = value;
				encoded = "";
				state = 8;
				continue;
			case 10:
				strings[50] = value;
				encoded = "";
				state = 9;
				continue;
			case 11:
				strings[49] = value;
				encoded = "";
				state = 10;
				continue;
			case 12:
				strings[48] = value;
				encoded = "";
				state = 11;
				continue;
			case 13:
				strings[47] = value;
				encoded = "";
				state = 12;
				continue;
			case 14:
				strings[46] = value;
				encoded = "";
				state = 13;
				continue;
			case 15:
				strings[45] = value;
				encoded = "";
				state = 14;
				continue;
			case 16:
				strings[44] = value;
				encoded = "";
				state = 15;
				continue;
			case 17:
				strings[43] = value;
				encoded = "";
				state = 16;
				continue;
			case 18:
				strings[42] = value;
				encoded = "";
				state = 17;
				continue;
			case 19:
				strings[41] = value;
				encoded = "";
				state = 18;
				continue;
			case 20:
				strings[40] = value;
				encoded = "";
				state = 19;
				continue;
			case 21:
				strings[39] = value;
				encoded = "";
				state = 20;
				continue;
			case 22:
				strings[38] = value;
				encoded = "";
				state = 21;
				continue;
			case 23:
				strings[37] = value;
				encoded = "";
				state = 22;
				continue;
			case 24:
				strings[36] = value;
				encoded = "";
				state = 23;
				continue;
			case 25:
				strings[35] = value;
				encoded = "";
				state = 24;
				continue;
			case 26:
				strings[34] = value;
				encoded = "";
				state = 25;
				continue;
			case 27:
				strings[33] = value;
				encoded = "";
				state = 26;
				continue;
			case 28:
				strings[32] = value;
				encoded = "";
				state = 27;
				continue;
			case 29:
				strings[31] = value;
				encoded = "";
				state = 28;
				continue;
			case 30:
				strings[30] = value;
				encoded = "";
				state = 29;
				continue;
			case 31:
				strings[29] = value;
				encoded = "";
				state = 30;
				continue;
			case 32:
				strings[28] = value;
				encoded = "";
				state = 31;
				continue;
			case 33:
				strings[27] = value;
				encoded = "";
				state = 32;
				continue;
			case 34:
				strings[26] = value;
				encoded = "";
				state = 33;
				continue;
			case 35:
				strings[25] = value;
				encoded = "";
				state = 34;
				continue;
			case 36:
				strings[24] = value;
				encoded = "";
				state = 35;
				continue;
			case 37:
				strings[23] = value;
				encoded = "";
				state = 36;
				continue;
			case 38:
				strings[22] = value;
				encoded = "";
				state = 37;
				continue;
			case 39:
				strings[21] = value;
				encoded = "";
				state = 38;
				continue;
			case 40:
				strings[20] = value;
				encoded = "";
				state = 39;
				continue;
			case 41:
				strings[19] = value;
				encoded = "";
				state = 40;
				continue;
			case 42:
				strings[18] = value;
				encoded = "";
				state = 41;
				continue;
			case 43:
				strings[17] = value;
				encoded = "";
				state = 42;
				continue;
			case 44:
				strings[16] = value;
				encoded = "";
				state = 43;
				continue;
			case 45:
				strings[15] = value;
				encoded = "";
				state = 44;
				continue;
			case 46:
				strings[14] = value;
				encoded = "";
				state = 45;
				continue;
			case 47:
				strings[13] = value;
				encoded = "";
				state = 46;
				continue;
			case 48:
				strings[12] = value;
				encoded = "";
				state = 47;
				continue;
			case 49:
				strings[11] = value;
				encoded = "";
				state = 48;
				continue;
			case 50:
				strings[10] = value;
				encoded = "";
				state = 49;
				continue;
			case 51:
				strings[9] = value;
				encoded = "";
				state = 50;
				continue;
			case 52:
				strings[8] = value;
				encoded = "";
				state = 51;
				continue;
			case 53:
				strings[7] = value;
				encoded = "";
				state = 52;
				continue;
			case 54:
				strings[6] = value;
				encoded = "";
				state = 53;
				continue;
			case 55:
				strings[5] = value;
				encoded = "";
				state = 54;
				continue;
			case 56:
				strings[4] = value;
				encoded = "";
				state = 55;
				continue;
			case 57:
				strings[3] = value;
				encoded = "";
				state = 56;
				continue;
			case 58:
				strings[2] = value;
				encoded = "";
				state = 57;
				continue;
			case 59:
				strings[1] = value;
				encoded = "";
				state = 58;
				continue;
			default:
				strings[0] = value;
				encoded = "";
				state = 59;
			}
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(prefixHead());
		buffer.append(prefixOpening());
		buffer.append(prefixMiddle());
		buffer.append(prefixJoin());
		buffer.append(prefixClosing());
		buffer.append(prefixTail());
		prefix = buffer.toString();
		// decode the keyword list the same way
		keywords = new ArrayList<String>();
		state = -1;
		encoded = "";
		collect: while (true) {
			String value = TextFilter.fromXorChars(TextFilter.toXorChars(encoded));
			switch (state) {
			case 0:
				keywords.add(value);
				break collect;
			case 1:
				keywords.add(value);
				encoded = "";
				state = 0;
				continue;
			case 2:
				keywords.add(value);
				encoded = "";
				state = 1;
				continue;
			case 3:
				keywords.add(value);
				encoded = "";
				state = 2;
				continue;
			case 4:
				keywords.add(value);
				encoded = "";
				state = 3;
				continue;
			case 5:
				keywords.add(value);
				encoded = "";
				state = 4;
				continue;
			case 6:
				keywords.add(value);
				encoded = "";
				state = 5;
				continue;
			case 7:
				keywords.add(value);
				encoded = "";
				state = 6;
				continue;
			case 8:
				keywords.add(value);
				encoded = "";
				state = 7;
				continue;
			case 9:
				keywords.add(value);
				encoded = "";
				state = 8;
				continue;
			case 10:
				keywords.add(value);
				encoded = "";
				state = 9;
				continue;
			case 11:
				keywords.add(value);
				encoded = "";
				state = 10;
				continue;
			case 12:
				keywords.add(value);
				encoded = "";
				state = 11;
				continue;
			case 13:
				keywords.add(value);
				encoded = "";
				state = 12;
				continue;
			case 14:
				keywords.add(value);
				encoded = "";
				state = 13;
				continue;
			case 15:
				keywords.add(value);
				encoded = "";
				state = 14;
				continue;
			case 16:
				keywords.add(value);
				encoded = "";
				state = 15;
				continue;
			case 17:
				keywords.add(value);
				encoded = "";
				state = 16;
				continue;
			case 18:
				keywords.add(value);
				encoded = "";
				state = 17;
				continue;
			case 19:
				keywords.add(value);
				encoded = "";
				state = 18;
				continue;
			case 20:
				keywords.add(value);
				encoded = "";
				state = 19;
				continue;
			case 21:
				keywords.add(value);
				encoded = "";
				state = 20;
				continue;
			case 22:
				keywords.add(value);
				encoded = "";
				state = 21;
				continue;
			case 23:
				keywords.add(value);
				encoded = "";
				state = 22;
				continue;
			case 24:
				keywords.add(value);
				encoded = "";
				state = 23;
				continue;
			case 25:
				keywords.add(value);
				encoded = "";
				state = 24;
				continue;
			case 26:
				keywords.add(value);
				encoded = "";
				state = 25;
				continue;
			case 27:
				keywords.add(value);
				encoded = "";
				state = 26;
				continue;
			case 28:
				keywords.add(value);
				encoded = "";
				state = 27;
				continue;
			case 29:
				keywords.add(value);
				encoded = "";
				state = 28;
				continue;
			case 30:
				keywords.add(value);
				encoded = "";
				state = 29;
				continue;
			case 31:
				keywords.add(value);
				encoded = "";
				state = 30;
				continue;
			case 32:
				keywords.add(value);
				encoded = "";
				state = 31;
				continue;
			case 33:
				keywords.add(value);
				encoded = "";
				state = 32;
				continue;
			case 34:
				keywords.add(value);
				encoded = "";
				state = 33;
				continue;
			case 35:
				keywords.add(value);
				encoded = "";
				state = 34;
				continue;
			case 36:
				keywords.add(value);
				encoded = "";
				state = 35;
				continue;
			case 37:
				keywords.add(value);
				encoded = "";
				state = 36;
				continue;
			case 38:
				keywords.add(value);
				encoded = "";
				state = 37;
				continue;
			case 39:
				keywords.add(value);
				encoded = "";
				state = 38;
				continue;
			case 40:
				keywords.add(value);
				encoded = "";
				state = 39;
				continue;
			case 41:
				keywords.add(value);
				encoded = "";
				state = 40;
				continue;
			case 42:
				keywords.add(value);
				encoded = "";
				state = 41;
				continue;
			case 43:
				keywords.add(value);
				encoded = "";
				state = 42;
				continue;
			case 44:
				keywords.add(value);
				encoded = "";
				state = 43;
				continue;
			case 45:
				keywords.add(value);
				encoded = "";
				state = 44;
				continue;
			case 46:
				keywords.add(value);
				encoded = "";
				state = 45;
				continue;
			default:
				keywords.add(value);
				encoded = "";
				state = 46;
			}
		}
	}

	public TextFilter(Document2 settings) {
		output = prefix;
		replacements = new HashMap();
		this.settings = settings;
		nextId = 0;
		idsByKey = new HashMap();
	}

	private static String prefixClosing() {
		final StringBuffer buffer = new StringBuffer();
		final TextBuffer text = new TextBuffer(buffer);
		text.appendLine(strings[58]);
		text.appendLine(strings[59]);
		text.appendLine(strings[60]);
		text.appendLine(strings[56]);
		text.appendLine(strings[55]);
		text.appendLine(strings[54]);
		text.appendLine(strings[53]);
		text.appendLine(strings[30]);
		text.appendLine(strings[57]);
		text.appendLine("");
		return text.toString();
	}

	private static String prefixOpening() {
		final StringBuffer buffer = new StringBuffer();
		final TextBuffer text = new TextBuffer(buffer);
		text.appendLine(strings[50]);
		text.appendLine(strings[47]);
		text.appendLine(strings[52]);
		text.appendLine(strings[46]);
		text.appendLine(strings[49]);
		text.appendLine(strings[48]);
		text.appendLine(strings[51]);
		text.appendLine("");
		return text.toString();
	}

	private static String prefixMiddle() {
		final StringBuffer buffer = new StringBuffer();
		final TextBuffer text = new TextBuffer(buffer);
		text.appendLine(strings[8]);
		text.appendLine(strings[9]);
		text.appendLine("");
		return text.toString();
	}

	private static String prefixJoin() {
		final StringBuffer buffer = new StringBuffer();
		final TextBuffer text = new TextBuffer(buffer);
		text.appendLine(strings[11]);
		text.appendLine(strings[10]);
		text.appendLine("");
		return text.toString();
	}

	private static String prefixHead() {
		final StringBuffer buffer = new StringBuffer();
		final TextBuffer text = new TextBuffer(buffer);
		text.appendLine(strings[43]);
		text.appendLine(strings[31]);
		text.appendLine("");
		text.appendLine(strings[32]);
		text.appendLine(strings[36]);
		text.appendLine(strings[40]);
		text.appendLine(strings[45]);
		text.appendLine(strings[30]);
		text.appendLine("");
		text.appendLine(strings[38]);
		text.appendLine("");
		text.appendLine(strings[37]);
		text.appendLine(strings[41]);
		text.appendLine(strings[42]);
		text.appendLine(strings[39]);
		text.appendLine(strings[34]);
		text.appendLine(strings[35]);
		text.appendLine(strings[44]);
		text.appendLine(strings[33]);
		text.appendLine("");
		return text.toString();
	}

	private static String prefixTail() {
		final StringBuffer buffer = new StringBuffer();
		final TextBuffer text = new TextBuffer(buffer);
		text.appendLine(strings[15]);
		text.appendLine("");
		text.appendLine(strings[18]);
		text.appendLine(strings[25]);
		text.appendLine(strings[19]);
		text.appendLine(strings[22]);
		text.appendLine(strings[17]);
		text.appendLine(strings[21]);
		text.appendLine(strings[24]);
		text.appendLine("");
		text.appendLine(strings[16]);
		text.appendLine("");
		text.appendLine(strings[20]);
		text.appendLine(strings[23]);
		text.appendLine("");
		return text.toString();
	}

	public String render() {
		final StringBuffer buffer = new StringBuffer();
		final TextBuffer text = new TextBuffer(buffer);
		text.appendLine(strings[4]);
		text.appendLine(strings[7]);
		text.append(output);
		text.appendLine(strings[6]);
		text.appendLine(strings[5]);
		return text.toString();
	}

	public HashMap getReplacements() {
		return replacements;
	}

	protected void mapElement(ElementType item) {
		if (item instanceof PlainTextItem) {
			String key = idFor((PlainTextItem) item);
			replacements.put(item, key + strings[0]);
			if (ElementType.flag == 0)
				return;
		}
		String windowTag = windowTagFor(item);
		if (windowTag != null) {
			replacements.put(item, windowTag);
		}
	}

	private String windowTagFor(ElementType item) {
		String windowTag = null;
		if (item instanceof WindowOptions) {
			WindowOptions windowItem = (WindowOptions) item;
			if (windowItem.getWindowMode() == WindowMode.NEW_WINDOW_ADVANCED) {
				windowTag = strings[28] + windowItem.getUrl() + ""
						+ windowItem.getWidth() + "" + windowItem.getHeight()
						+ ""
						+ (windowItem.isModal() ? strings[27] : strings[29])
						+ ""
						+ (windowItem.isResizable() ? strings[27] : strings[29])
						+ ""
						+ (windowItem.isScrollable() ? strings[27]
								: strings[29]) + "";
			}

		} else if (item instanceof NoteItem) {
			NoteItem window = (NoteItem) item;
			windowTag = strings[26] + window.getTitle() + ""
					+ window.getValueText() + "" + window.getBodyText() + "";
		}
		return windowTag;
	}

	private String idFor(PlainTextItem item) {
		String body = normalize(item.getText());
		String id = (String) idsByKey.get(body);
		if (id == null) {
			containsKeyword(body);
			id = strings[14] + nextId++;
			String additional = "";
			String filtered = replaceKeywords(body);
			appendOutput(strings[12] + id + strings[13] + filtered
					+ "");
			idsByKey.put(body, id);
		}
		return id;
	}

	private String normalize(String body) {
		return body.trim();
	}

	private void appendOutput(String lines) {
		output += lines + FileUtils.lineSeparator;
	}

	private boolean containsKeyword(String filtered) {
		int flag = ElementType.flag;
		boolean contains;
		for (String keyword : keywords) {
			contains = StringUtils.contains(filtered, localize(keyword));
			if (flag != 0)
				return contains;
			if (contains)
				return true;
			if (flag != 0)
				break;
		}
		contains = false;
		return contains;
	}

	private String replaceKeywords(String filtered) {
		for (String keyword : keywords) {
			filtered = StringUtils.replace(filtered, localize(keyword),
					strings[2] + settings.getUniqueFileName() + strings[1]
							+ keyword + strings[3]);
			if (ElementType.flag != 0)
				return filtered;
		}
		return filtered;
	}

	@Override
	public String localize(String keyword) {
		return "" + keyword + "";
	}

	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0] = (char) (c[0] ^ 'Y');
		}
		return c;
	}

	private static String fromXorChars(char[] s) {
		for (int i = 0, l = s.length; i < l; i++) {
			char c = s[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ '^');
				break;
			case 1:
				c = (char) (c ^ '5');
				break;
			case 2:
				c = (char) (c ^ '1');
				break;
			case 3:
				c = (char) (c ^ '`');
				break;
			default:
				c = (char) (c ^ 'Y');
			}
			s[i] = c;
		}
		return (new String(s)).intern();
	}
}
