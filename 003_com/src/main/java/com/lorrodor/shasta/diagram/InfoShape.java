/*
 * Defines a node that cannot be moved, resized or rotated, starts with a gap of 30, and gets its
 * placement from CopyParentBehavior. Its name and localized description are resolved once during
 * class initialization. Its status text fills a localized pattern with the parent's start plus its
 * own start, formatted by TextFormatter.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.layout.CopyParentBehavior;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextFormatter;

import java.text.MessageFormat;

public class InfoShape extends Node
{
    public static final String NAME = buildString(convertText(""));

    public static final String DESCRIPTION;

    /**
     * Localized format of the status text description.
     */
    private static final String STATUS_FORMAT;

    public static final int MAX_WIDTH = 500;

    public static final int MAX_HEIGHT = 500;

    public static final int DEFAULT_GAP = 30;

    static
    {
        // Both strings are looked up once at class load and kept in final fields, so a resource
        // change after that is not picked up.
        QResourceManager resources = QResourceManager.getInstance();

        DESCRIPTION = resources.getString(buildString(convertText("")));
        STATUS_FORMAT = resources.getString(buildString(convertText("")));
    }

    public InfoShape()
    {
        setMovable(false);
        setResizable(false);
        setGap(DEFAULT_GAP);
        setConstraint(new CopyParentBehavior());
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    @Override
    public String getDescription()
    {
        return DESCRIPTION;
    }

    @Override
    public String getStatusText()
    {
        // Needs a parent; for example, a parent start of 2 and an own start of 0.5 pass 2.5 to the
        // formatter.
        String delay = TextFormatter.formatSecondsFraction(
                this.getParent().getStart() + getStart());

        // The pattern receives the formatted delay as its single argument {0}.
        return MessageFormat.format(STATUS_FORMAT, delay);
    }

    @Override
    public boolean isRotatable()
    {
        return false;
    }

    private static char[] convertText(String string)
    {
        char[] key = string.toCharArray();
        // Only single-character input is altered, by XOR with 'Q', before buildString applies its
        // own key; longer or empty input passes through unchanged.
        if (key.length == 1)
        {
            key[0] ^= 'Q' ;
        }
        return key;
    }

    private static String buildString(char[] key)
    {
        // XOR-decodes the characters with a five-value repeating key
        for (int i = 0, x = key.length; i < x; i++)
        {
            key[i] = (char) (key[i] ^
                    (i % 5 == 0 ?
                            '<' :
                            (i % 5 == 1 ?
                                    '\032' :
                                    (i % 5 == 2 ?
                                            'a' :
                                            (i % 5 == 3 ? 91 : 81)))));
        }
        return new String(key).intern();
    }

}
