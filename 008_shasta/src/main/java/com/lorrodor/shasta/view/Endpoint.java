package com.lorrodor.shasta.view;

import com.lorrodor.shasta.action6.CopyValueAction;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextUtil;

import java.text.MessageFormat;

/**
 * Invisible, unfocusable end element with a trailing space.
 */
public class Endpoint extends ContainerView {

    /** type name of element implemented as this class */
    public static final String NAME = xorToString(toXorChars(""));
    /** a brief description of the type */
    public static final String DESCRIPTION = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
    /** formatting pattern for describing an endpoint */
    private static final String labelFormat = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
    /** endpoint's width */
    public static final int WIDTH = 500;
    /** endpoint's height */
    public static final int HEIGHT = 500;
    /** default trailing space */
    public static final int DEFAULT_TRAILING_SPACE = 30;
    /**
     * concatenated with element's consecutive order number in order to form a label
     * fully distinguishing it from other document elements
     */
    private static final String prefix = xorToString(toXorChars(""));

    /** Constructor, configures the element as invisible and unfocused */
    public Endpoint() {
        setVisible(false);
        setFocusable(false);
        setTrailingSpace(DEFAULT_TRAILING_SPACE);
        setAction(new CopyValueAction());
    }

    @Override
    public String getTypeName() {
        return NAME;
    }

    @Override
    public String getClassName() {
        return DESCRIPTION;
    }

    @Override
    public String describe() {
        String text = MessageFormat.format(labelFormat, TextUtil.formatSeconds(this.getParent().getLeadingSpace() + this.getLeadingSpace()));
        if (AppConfig.getInstance().isDevelopmentMode()) {
            text = prefix + this.getIndex() + " " + text;
        }
        return text;
    }

    /** splits a masked string into characters, masking a lone character with 52 */
    private static char[] toXorChars(String data) {
        char[] buffer = data.toCharArray();
        if (buffer.length == 1)
            buffer[0] ^= 52;
        return buffer;
    }
    /** decode XOR-masked data */
    private static String xorToString(char[] buffer) {
        int i = 0;
        for (; i < buffer.length; i++) {
            buffer[i] ^= ((i % 5) == 0) ? 100 :
                    ((i % 5) == 1) ? 33 :
                            ((i % 5) == 2) ? 55 :
                                    ((i % 5) == 3) ? 113 : 52;
        }
        return (new String(buffer)).intern();
    }

}
