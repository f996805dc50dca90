package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlValueConverter;

import org.jdom.Element;

public final class ToggleShape extends PageView2 {

    //region Constructor

    public static final String KIND_NAME;
    public static final String TITLE;
    public static final String ENABLED_ATTRIBUTE;
    private boolean enabled = true;

    /**
     * Creates an empty toggle shape.
     *
     * @see PageView2#PageView2()
     */
    public ToggleShape() {
    }

    //endregion

    //region Fields

    /**
     * Returns whether this toggle shape is enabled.
     *
     * @return Boolean flag.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Specifies whether this toggle shape is enabled.
     *
     * @param enabled New enabled state. Pass <code>true</code> to
     *                enable; pass <code>false</code> to disable.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    //endregion

    //region Node

    /**
     * {@inheritDoc}
     */
    @Override
    public String getClassName() {
        return KIND_NAME;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDefaultName() {
        return TITLE;
    }

    //endregion

    //region Persistence

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeItem(DocumentItem context, Element element) {
        super.writeItem(context, element);
        // Add state
        element.setAttribute(ENABLED_ATTRIBUTE, Boolean.toString(enabled));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readItem(DocumentItem context, Element element)
            throws Exception {
        super.readItem(context, element);
        // Get state
        enabled = XmlValueConverter.getAttributeBoolean(element,
                ENABLED_ATTRIBUTE,
                true);
    }

    //endregion

    static {

        KIND_NAME = decodeString(decodeChars(""));

        ENABLED_ATTRIBUTE = decodeString(
                decodeChars(""));

        TITLE = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));
    }

    private static char[] decodeChars(String text) {
        char[] result = text.toCharArray();
        if (result.length == 1) {
            result[0] ^= 36;
        }
        return result;
    }

    private static String decodeString(char[] keys) {
        int length = keys.length;
        for (int i = 0; i < length; i++) {
            keys[i] ^= (i % 5 == 0) ? 77
                    : (i % 5 == 1) ? 119
                    : (i % 5 == 2) ? 91
                    : (i % 5 == 3) ? 106
                    : 36;
        }
        return new String(keys).intern();
    }
}
