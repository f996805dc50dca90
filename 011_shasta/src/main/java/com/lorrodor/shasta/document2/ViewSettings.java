package com.lorrodor.shasta.document2;

import org.jdom.Element;

import com.lorrodor.shasta.document.NodeSerializer;

public class ViewSettings implements NodeSerializer, Cloneable {
    public static final String ATTR_KEY = decodeString("".toCharArray());

    public static final String ATTR_SETTING = decodeString("".toCharArray());

    public static final String ATTR_VISIBLE = decodeString("".toCharArray());

    public static final String ATTR_ENABLED = decodeString("".toCharArray());

    private com.lorrodor.shasta.style.Style setting;

    private boolean visible = true;

    private boolean enabled = true;

    public ViewSettings() {
        setting = com.lorrodor.shasta.style.StyleManager.getInstance().getDefaultStyle();
    }

    public Object clone() {
        ViewSettings vs = null;
        try {
            vs = (ViewSettings) super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return vs;
    }

    public com.lorrodor.shasta.style.Style getSetting() {
        return setting;
    }

    public void setSetting(com.lorrodor.shasta.style.Style setting) {
        this.setting = setting;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void writeNode(com.lorrodor.shasta.document.Node node, Element element) {
        element.setAttribute(ATTR_SETTING, com.lorrodor.shasta.util.ValueFormat.format(setting.getValue()));
        element.setAttribute(ATTR_VISIBLE, Boolean.toString(visible));
        element.setAttribute(ATTR_ENABLED, Boolean.toString(enabled));
    }

    public void readNode(com.lorrodor.shasta.document.Node node, Element element) throws Exception {
        setting = null;
        String value = element.getAttributeValue(ATTR_SETTING);
        if (!com.lorrodor.shasta.util.StringUtil.isEmpty(value)) setting = com.lorrodor.shasta.style.StyleManager.getInstance().findStyle(value);
        if (setting == null) setting = com.lorrodor.shasta.style.StyleManager.getInstance().getDefaultStyle();
        visible = com.lorrodor.shasta.markup.XmlUtil.getBooleanAttribute(element, ATTR_VISIBLE, false);
        enabled = com.lorrodor.shasta.markup.XmlUtil.getBooleanAttribute(element, ATTR_ENABLED, false);
    }

    private static String decodeString(final char[] string) {
        char[] result = string;
        for (int i = 0, n = result.length; i < n; i++) {
            int key = ' ';
            switch (i % 5) {
                case 0: key = 58; break;
                case 1: key = 87; break;
                case 2: key = 4; break;
                case 3: key = 9; break;
                case 4: default: key = 64; break;
            }
            result[i] ^= key;
        }
        return new String(result).intern();
    }
}
