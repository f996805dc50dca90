/*
 * An export item that holds editable text and a TextFormat, which defaults to plain. It also keeps
 * a separate string in XmlPreferences under prefKey. writeItem and readItem persist the text and
 * format as attributes of the project element, and readItem falls back to empty text and
 * PLAIN_TEXT. toXmlString builds a standalone element through ProjectXmlWriter, writes it to an
 * in-memory buffer and returns the buffer as a string. typeName, elementName and formatAttribute
 * are set up before the static block runs.
 */
package com.lorrodor.shasta.export2;

import com.lowagie.text.ExceptionConverter;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.export.ProjectXmlWriter;
import com.lorrodor.shasta.export.TextFormat;

import java.io.IOException;
import java.io.ByteArrayOutputStream;

import javax.swing.Icon;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Text.
 */
public class TextItem extends BaseItem {
	
    private static final Logger log;
	public static final String typeName = fromXorChars(toXorChars(""));
	private static final String description;
	private static final Icon icon;
	private static final String prefKey;
	public static final String elementName = fromXorChars(toXorChars(""));
	public static final String formatAttribute = fromXorChars(toXorChars(""));
	/**
	 * Index 0 is the display prefix and 1 the default stored text. Index 2 is the text attribute
	 * used by toXmlString, 3 the HTML format value and 4 the plain format value.
	 */
	private static final String[] decodeTable;

	private String text = "";
	private TextFormat format = TextFormat.PLAIN_TEXT;

	
	public TextItem(Document2 page) {
		super(page);
	}

	
	@Override
	public Object clone() {
		return super.clone();
	}

	
	@Override
	public Icon getIcon() {
		return icon;
	}

	
	@Override
	public String getType() {
		return typeName;
	}

	
	@Override
	public String getDescription() {
		return description;
	}

	
	public String getText() {
		return text;
	}

	
	public void setText(String text) {
		this.text = text;
	}
	
	
	public TextFormat getFormat() {
		return format;
	}

	
	public void setFormat(TextFormat format) {
		this.format = format;
	}


	public String getStoredText() {
		// Returns decodeTable[1] when no preference value has been stored.
		return XmlPreferences.getInstance().getStringOrDefault(prefKey, decodeTable[1]);
	}


	public void setStoredText(String text) {
		XmlPreferences.getInstance().setAttribute(prefKey, text);
	}


	public String getDisplayText() {
		return decodeTable[0] + getStoredText();
	}

	
	@Override
	public String toXmlString() {
		ProjectXmlWriter doc = new ProjectXmlWriter(file);
		Element root = new Element(elementName);
		// This attribute is named by decodeTable[2], whereas writeItem stores the same text under
		// elementName.
		root.setAttribute(decodeTable[2], getText());
		// Any format other than PLAIN_TEXT or HTML_TEXT leaves formatAttribute unset.
		if (format == TextFormat.PLAIN_TEXT) {
			root.setAttribute(formatAttribute, decodeTable[4]);
		} else if (format == TextFormat.HTML_TEXT) {
			root.setAttribute(formatAttribute, decodeTable[3]);
		}
		doc.setExtraContent(root);
		ByteArrayOutputStream writer = new ByteArrayOutputStream();
		try {
			doc.write(writer);
		} catch (IOException e) {
			// The write only targets memory, but its checked IOException is rethrown as
			// ExceptionConverter because this method declares no checked exceptions.
			throw new ExceptionConverter(e);
		}
		// The buffer bytes are converted to a string with the platform's default charset.
		return writer.toString();
	}

	
	@Override
	public void writeItem(DocumentItem node, Element element) {
		super.writeItem(node, element);
		element.setAttribute(elementName, text);
		// The format is saved as text by XmlUtils.enumToString, and readItem turns it back into an
		// enum with getAttributeEnum.
		element.setAttribute(formatAttribute, XmlUtils.enumToString(format)); 
	}

	
	@Override
	public void readItem(DocumentItem node, Element element) throws Exception {
		super.readItem(node, element);
		text = element.getAttributeValue(elementName, "");
		TextFormat defaultFormat = TextFormat.PLAIN_TEXT; 
		format = (TextFormat) XmlUtils.getAttributeEnum(element, formatAttribute, defaultFormat);
	}	
	
	
	static {
		// decodeTable is filled first in this block. The fields with declaration initializers
		// above were already set before it runs.
		decodeTable = new String[] {
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars( 
				toXorChars("")),
			fromXorChars(
				toXorChars("")),
			fromXorChars(
				toXorChars(""))
			};

		log = LoggerFactory.getLogger(fromXorChars(toXorChars("")));
		description = QResourceManager.getInstance().getString(fromXorChars(
			toXorChars("")));
		icon = QResourceManager.getInstance().getImage(fromXorChars(
			toXorChars("")));
		prefKey = fromXorChars(
			toXorChars(""));
	}

	
	// Pre-masks the only character of a one-character string.
	private static char[] toXorChars(String str) {
		char chars[] = str.toCharArray();
		// For a single character, the key 45 here combines with the index-0 key of 4 in
		// fromXorChars to give a net XOR of 41.
		int k = 45;
		if (chars.length == 1) {
			chars[0] ^= k;
		}
		return chars;
	}

	
	// Unmasks the characters with a repeating five-key XOR and interns the result.
	private static String fromXorChars(char chars[]) {
		for (int i = 0, n = chars.length; i < n; i++) {
			int k;
			// The key cycles every five positions. For example, index 6 gives 6 % 5 = 1, so the
			// key is 52.
			switch (i % 5) {
				case 0: k = 4; break;
				case 1: k = 52; break;
				case 2: k = 4; break;
				case 3: k = 63; break;
				default: k = 45; break;
			}
			chars[i] ^= k;
		}
		return new String(chars).intern();
	}

	
}
