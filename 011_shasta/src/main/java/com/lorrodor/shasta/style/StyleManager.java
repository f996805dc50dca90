package com.lorrodor.shasta.style;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.lorrodor.shasta.util.ValueFormat;

/**
 * The view styles a document can use: the default one and the style saved
 * in a document, found again by its value (document2.ViewSettings).
 */
public class StyleManager
{
    private static StyleManager instance;

    private final List styles = new ArrayList();
    private final Style defaultStyle;

    public static synchronized StyleManager getInstance()
    {
        if (instance == null)
            instance = new StyleManager();
        return instance;
    }

    private StyleManager()
    {
        // the style a document takes when it names none
        defaultStyle = new Style("", 1.0);
        styles.add(defaultStyle);
    }

    public Style getDefaultStyle()
    {
        return defaultStyle;
    }

    /**
     * @return the style saved with the given value, or null when there is none
     */
    public Style findStyle(String value)
    {
        for (Iterator it = styles.iterator(); it.hasNext();) {
            Style style = (Style) it.next();
            if (ValueFormat.format(style.getValue()).equals(value))
                return style;
        }
        return null;
    }
}
