package com.lorrodor.shasta.editor;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.markup.StyleAttributes;
import com.lorrodor.shasta.markup.XmlUtil;
import com.lorrodor.shasta.model.TextStyleSettings;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.Color;

import org.jdom.Element;

/**
 * Setting that holds the character style of a text (font, size, style flags,
 * alignment and colour), saved as attributes of the XML element.
 */
public class FontSetting extends Setting {
	public static final String TITLE = "";

    private static final String sizeSuffix = ResourceManager.getInstance().getString("".intern());
    private static final String boldLabel = ResourceManager.getInstance().getString("".intern());
    private static final String italicLabel = ResourceManager.getInstance().getString("".intern());
    private static final String underlineLabel = ResourceManager.getInstance().getString("".intern());

    private static final String MODE_ATTR = "";
    private static final String FONT_ATTR = "";
    private static final String SIZE_ATTR = "";
    private static final String COLOR_ATTR = "";
    private static final String BOLD_ATTR = "";
    private static final String ITALIC_ATTR = "";
    private static final String UNDERLINE_ATTR = "";

    private TextStyleSettings settings;

    public FontSetting() {
        this(new TextStyleSettings());
    }

    public FontSetting(final TextStyleSettings settings) {
        this.settings = settings;
        setAction(new FontAction(this));
    }

    public String getTitle() {
		return TITLE;
	}

    public TextStyleSettings getSettings() {
        return settings;
    }

    public void setSettings(final TextStyleSettings settings) {
        this.settings = settings;
    }

    static TextStyleSettings settingsOf(final FontSetting setting) {
        return setting.settings;
    }

    static void assignSettings(final FontSetting setting, final TextStyleSettings settings) {
        setting.settings = settings;
    }

    static String getSizeSuffix() {
        return sizeSuffix;
    }

    static String getBoldLabel() {
        return boldLabel;
    }

    static String getItalicLabel() {
        return italicLabel;
    }

    static String getUnderlineLabel() {
        return underlineLabel;
    }

    public void readNode(final DocumentItem source, final Element node) throws Exception {
        super.readNode(source, node);
        settings.setMode(XmlUtil.getIntAttribute(node, MODE_ATTR, TextStyleSettings.MODE_PLAIN));
        String font = node.getAttributeValue(FONT_ATTR);
        if (font != null) {
            settings.setLabel(font);
        }
        settings.setSize(XmlUtil.getIntAttribute(node, SIZE_ATTR, settings.getSize()));
        settings.setColor(StyleAttributes.parseColorOr(node.getAttributeValue(COLOR_ATTR), Color.BLACK));
        settings.setEnabled(XmlUtil.getBooleanAttribute(node, BOLD_ATTR, false));
        settings.setVisible(XmlUtil.getBooleanAttribute(node, ITALIC_ATTR, false));
        settings.setPending(XmlUtil.getBooleanAttribute(node, UNDERLINE_ATTR, false));
    }

    public void writeNode(final DocumentItem target, final Element node) {
        super.writeNode(target, node);
        node.setAttribute(MODE_ATTR, Integer.toString(settings.getMode()));
        if (settings.getLabel() != null) {
            node.setAttribute(FONT_ATTR, settings.getLabel());
        }
        node.setAttribute(SIZE_ATTR, Integer.toString(settings.getSize()));
        if (settings.getColor() != null) {
            node.setAttribute(COLOR_ATTR, StyleAttributes.colorToHex(settings.getColor()));
        }
        node.setAttribute(BOLD_ATTR, Boolean.toString(settings.isEnabled()));
        node.setAttribute(ITALIC_ATTR, Boolean.toString(settings.isVisible()));
        node.setAttribute(UNDERLINE_ATTR, Boolean.toString(settings.isPending()));
    }
}
