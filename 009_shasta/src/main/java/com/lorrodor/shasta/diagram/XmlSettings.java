package com.lorrodor.shasta.diagram;

import java.util.List;
import java.util.Locale;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.ResourceManager;

/**
 * Locale and text settings stored as key/value entries in XML, each falling
 * back to a localized default when unset.
 */
public class XmlSettings implements XmlSerializer, Cloneable
{

	public static final String DEFAULT_TITLE_KEY = xorToString(toXorChars(""));

	private static final String LOCALE_ATTR = xorToString(toXorChars(""));
	private static final String ENTRY_TAG = xorToString(toXorChars(""));
	private static final String KEY_ATTR = xorToString(toXorChars(""));
	private static final String VALUE_ATTR = xorToString(toXorChars(""));

	private static final String title_key = xorToString(toXorChars(""));
	private static final String subtitle_key = xorToString(toXorChars(""));
	private static final String author_key = xorToString(toXorChars(""));
	private static final String font_key = xorToString(toXorChars(""));
	private static final String color_key = xorToString(toXorChars(""));
	private static final String size_key = xorToString(toXorChars(""));
	private static final String margin_key = xorToString(toXorChars(""));
	private static final String header_key = xorToString(toXorChars(""));
	private static final String footer_key = xorToString(toXorChars(""));
	private static final String width_key = xorToString(toXorChars(""));
	private static final String height_key = xorToString(toXorChars(""));
	private static final String orientation_key = xorToString(toXorChars(""));
	private static final String zoom_key = xorToString(toXorChars(""));
	private static final String print_key = xorToString(toXorChars(""));
	private static final String style_key = xorToString(toXorChars(""));
	private static final String theme_key = xorToString(toXorChars(""));
	private static final String path_key = xorToString(toXorChars(""));

	private static final String DEFAULT_TITLE = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String DEFAULT_SUBTITLE = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String DEFAULT_AUTHOR = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String DEFAULT_FONT = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String DEFAULT_COLOR = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String DEFAULT_SIZE = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String DEFAULT_MARGIN = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String DEFAULT_HEADER = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String DEFAULT_FOOTER = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String DEFAULT_WIDTH = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String DEFAULT_HEIGHT = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String DEFAULT_ORIENTATION = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String DEFAULT_ZOOM = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String DEFAULT_PRINT = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String DEFAULT_STYLE = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String DEFAULT_THEME = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String DEFAULT_PATH = ResourceManager.getInstance().getString(xorToString(toXorChars("")));

	private static final String ALT_TITLE = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String ALT_SUBTITLE = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String ALT_AUTHOR = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String ALT_FONT = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String ALT_COLOR = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String ALT_SIZE = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String ALT_MARGIN = ResourceManager.getInstance().getString(xorToString(toXorChars("")));

	private Locale locale = LocaleManager.getInstance().getResolvedLocale();
	private String title;
	private String subtitle;
	private String author;
	private String font;
	private String color;
	private String size;
	private String margin;
	private String header;
	private String footer;
	private String width;
	private String height;
	private String orientation;
	private String zoom;
	private String print;
	private String style;
	private String theme;
	private String path;

	/**
	 * Returns a copy
	 */
	public Object clone() {
		XmlSettings copy = null;
		try {
			copy = (XmlSettings)super.clone();
		}
		catch (CloneNotSupportedException e) {
		}
		return copy;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getTitle() {
		if (title == null)
			return DEFAULT_TITLE;
		return title;
	}

	public void setTitle(String title) {
		if (title == null || title.equals(DEFAULT_TITLE))
			title = null;
		this.title = title;
	}

	public String getSubtitle() {
		if (subtitle == null)
			return DEFAULT_SUBTITLE;
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		if (subtitle == null || subtitle.equals(DEFAULT_SUBTITLE))
			subtitle = null;
		this.subtitle = subtitle;
	}

	public String getAuthor() {
		if (author == null)
			return DEFAULT_AUTHOR;
		return author;
	}

	public void setAuthor(String author) {
		if (author == null || author.equals(DEFAULT_AUTHOR))
			author = null;
		this.author = author;
	}

	public String getFont() {
		if (font == null)
			return DEFAULT_FONT;
		return font;
	}

	public void setFont(String font) {
		if (font == null || font.equals(DEFAULT_FONT))
			font = null;
		this.font = font;
	}

	public String getColor() {
		if (color == null)
			return DEFAULT_COLOR;
		return color;
	}

	public void setColor(String color) {
		if (color == null || color.equals(DEFAULT_COLOR))
			color = null;
		this.color = color;
	}

	public String getSize() {
		if (size == null)
			return DEFAULT_SIZE;
		return size;
	}

	public void setSize(String size) {
		if (size == null || size.equals(DEFAULT_SIZE))
			size = null;
		this.size = size;
	}

	public String getMargin() {
		if (margin == null)
			return DEFAULT_MARGIN;
		return margin;
	}

	public void setMargin(String margin) {
		if (margin == null || margin.equals(DEFAULT_MARGIN))
			margin = null;
		this.margin = margin;
	}

	public String getHeader() {
		if (header == null)
			return DEFAULT_HEADER;
		return header;
	}

	public void setHeader(String header) {
		if (header == null || header.equals(DEFAULT_HEADER))
			header = null;
		this.header = header;
	}

	public String getFooter() {
		if (footer == null)
			return DEFAULT_FOOTER;
		return footer;
	}

	public void setFooter(String footer) {
		if (footer == null || footer.equals(DEFAULT_FOOTER))
			footer = null;
		this.footer = footer;
	}

	public String getWidth() {
		if (width == null)
			return DEFAULT_WIDTH;
		return width;
	}

	public void setWidth(String width) {
		if (width == null || width.equals(DEFAULT_WIDTH))
			width = null;
		this.width = width;
	}

	public String getHeight() {
		if (height == null)
			return DEFAULT_HEIGHT;
		return height;
	}

	public void setHeight(String height) {
		if (height == null || height.equals(DEFAULT_HEIGHT))
			height = null;
		this.height = height;
	}

	public String getOrientation() {
		if (orientation == null)
			return DEFAULT_ORIENTATION;
		return orientation;
	}

	public void setOrientation(String orientation) {
		if (orientation == null || orientation.equals(DEFAULT_ORIENTATION))
			orientation = null;
		this.orientation = orientation;
	}

	public String getZoom() {
		if (zoom == null)
			return DEFAULT_ZOOM;
		return zoom;
	}

	public void setZoom(String zoom) {
		if (zoom == null || zoom.equals(DEFAULT_ZOOM))
			zoom = null;
		this.zoom = zoom;
	}

	public String getPrint() {
		if (print == null)
			return DEFAULT_PRINT;
		return print;
	}

	public void setPrint(String print) {
		if (print == null || print.equals(DEFAULT_PRINT))
			print = null;
		this.print = print;
	}

	public String getStyle() {
		if (style == null)
			return DEFAULT_STYLE;
		return style;
	}

	public void setStyle(String style) {
		if (style == null || style.equals(DEFAULT_STYLE))
			style = null;
		this.style = style;
	}

	public String getTheme() {
		if (theme == null)
			return DEFAULT_THEME;
		return theme;
	}

	public void setTheme(String theme) {
		if (theme == null || theme.equals(DEFAULT_THEME))
			theme = null;
		this.theme = theme;
	}

	public String getPath() {
		if (path == null)
			return DEFAULT_PATH;
		return path;
	}

	public void setPath(String path) {
		if (path == null || path.equals(DEFAULT_PATH))
			path = null;
		this.path = path;
	}

	public String getAltTitle() {
		return ALT_TITLE;
	}

	public String getAltSubtitle() {
		return ALT_SUBTITLE;
	}

	public String getAltAuthor() {
		return ALT_AUTHOR;
	}

	public String getAltFont() {
		return ALT_FONT;
	}

	public String getAltColor() {
		return ALT_COLOR;
	}

	public String getAltSize() {
		return ALT_SIZE;
	}

	public String getAltMargin() {
		return ALT_MARGIN;
	}

	/**
	 * Writes out the contents of this object to a JDOM Element.
	 * @param node The parent node context of this object's XML context.
	 * @param element The JDOM Element representing the XML level within
	 * which information from this object should be written out to.
	 */
	public void writeItem(DocumentItem node, Element element)
	{
		element.setAttribute(LOCALE_ATTR, locale.toString());
		writeEntry(element, title_key, title);
		writeEntry(element, subtitle_key, subtitle);
		writeEntry(element, author_key, author);
		writeEntry(element, font_key, font);
		writeEntry(element, color_key, color);
		writeEntry(element, size_key, size);
		writeEntry(element, margin_key, margin);
		writeEntry(element, header_key, header);
		writeEntry(element, footer_key, footer);
		writeEntry(element, width_key, width);
		writeEntry(element, height_key, height);
		writeEntry(element, orientation_key, orientation);
		writeEntry(element, zoom_key, zoom);
		writeEntry(element, print_key, print);
		writeEntry(element, style_key, style);
		writeEntry(element, theme_key, theme);
		writeEntry(element, path_key, path);
	}

	/**
	 * Reads back the contents of a JDOM Element representing
	 * this object.
	 * @param node The parent node context of this object's XML context.
	 * @param element The JDOM Element representing the XML level within
	 * which information to this object should be read back from.
	 */
	@SuppressWarnings("unchecked")
	public void readItem(DocumentItem node, Element element) throws Exception
	{
		String locstr = element.getAttributeValue(LOCALE_ATTR, LocaleManager.getInstance().getResolvedLocale().toString());
		locale = LocaleManager.parseLocale(locstr);
		List<Element> entryElements = element.getChildren(ENTRY_TAG);
		title = readEntry(entryElements, title_key);
		subtitle = readEntry(entryElements, subtitle_key);
		author = readEntry(entryElements, author_key);
		font = readEntry(entryElements, font_key);
		color = readEntry(entryElements, color_key);
		size = readEntry(entryElements, size_key);
		margin = readEntry(entryElements, margin_key);
		header = readEntry(entryElements, header_key);
		footer = readEntry(entryElements, footer_key);
		width = readEntry(entryElements, width_key);
		height = readEntry(entryElements, height_key);
		orientation = readEntry(entryElements, orientation_key);
		zoom = readEntry(entryElements, zoom_key);
		print = readEntry(entryElements, print_key);
		style = readEntry(entryElements, style_key);
		theme = readEntry(entryElements, theme_key);
		path = readEntry(entryElements, path_key);
	}

	/**
	 * Specialized method used for I/O operations only.
	 * It writes out <param>key</param> and <param>value</param> to <param>element</param> if and
	 * only if <param>value</param> is not <code>null</code>.
	 * @param element The element to write to.
	 * @param key The key into the Entry structure for the key attribute value.
	 * @param value The value to write out if not <code>null</code>.
	 */
	private void writeEntry(Element element, String key, String value)
	{
		if (value != null) {
			Element elem = new Element(ENTRY_TAG);
			element.addContent(elem);
			elem.setAttribute(KEY_ATTR, key);
			elem.setAttribute(VALUE_ATTR, value);
		}
	}

	/**
	 * Specialized method used for I/O operation only.
	 * Returns the value for the key given from the entries passed in
	 * in the <param>elements</param> set.
	 * @param elements A list of elements to iterate through and find the
	 * attribute value for <param>key</param>.
	 * @param key The value for the key attribute of the entry to find.
	 * @return The value for the entry with the key attribute value equal to that
	 * given by <param>key</param>. <b>null</b> if none is found.
	 */
	private String readEntry(List<Element> elements, String key)
	{
		for (Element elem : elements) {
			String elemkey = elem.getAttributeValue(KEY_ATTR);
			if (key.equals(elemkey)) {
				String value = elem.getAttributeValue(VALUE_ATTR);
				if (value != null)
					return value;
			}
		}
		return null;
	}

	// toXorChars/xorToString decode the XOR-obfuscated string constants of this class.
	private static char[] toXorChars(String string)
	{
		char[] charArray = string.toCharArray();
		if (charArray.length == 1) {
			charArray[0] ^= 'F';
		}
		return charArray;
	}

	private static String xorToString(char[] xorArray)
	{
		for (int i = 0, n = xorArray.length; i < n; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = '\u0012';
					break;
				case 1:
					key = '~';
					break;
				case 2:
					key = '!';
					break;
				case 3:
					key = '\u000f';
					break;
				default:
					key = 'F';
					break;
			}
			xorArray[i] ^= key;
		}
		return new String(xorArray).intern();
	}
}
