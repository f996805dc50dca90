/*
 * Converts java.awt stroke, color, opacity and visibility values to and from attributes on JDOM
 * elements, with attribute names and keyword values read from a string table built when the class
 * loads. Setters such as setStroke, setOpacity and setVisible skip values equal to the class
 * defaults. Getters such as getStrokeWidth, getOpacity and parseCap fall back to those same
 * defaults when an attribute is missing or unreadable, so a default value survives a write and
 * read back with no attribute stored. getStroke and setStroke combine the cap, join and dash
 * helpers into a single BasicStroke.
 */
package com.lorrodor.shasta.markup;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.BasicStroke;
import java.awt.Color;

import org.apache.batik.css.engine.value.FloatValue;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Provide for reading and writing <a href="http://www.w3.org/TR/SVG">SVG</a>
 * style attributes.
 */
public class StyleAttributes extends XmlUtil
        implements ColorConstants {

    protected static Logger log = LogManager.getLogger(xorDecode(toXorChars("")));
    /**
     * These defaults are shared by getStroke, setStroke and getStrokeWidth, so changing one
     * changes both what setStroke omits and what is assumed when the attribute is missing.
     */
    protected static float defaultLineWidth = 1.0f;
    protected static float defaultMiterLimit = 10.0f;
    protected static int defaultEndCap = BasicStroke.CAP_SQUARE;
    protected static int defaultLineJoin = BasicStroke.JOIN_MITER;
    protected static float defaultDashPhase = 0.0f;
    protected static Color whiteColor = Color.white;
    /**
     * setNonDefaultColor compares against this color and writes nothing when the color is black.
     */
    protected static Color blackColor = Color.black;
    /**
     * Attribute names and values, stored xor-encoded and decoded on class load.
     */
    private static String[] encodedStrings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")),
    };

    /**
     * Formats the value as Batik CSS text in pixel units.
     * 
     * @param value Any float value.
     * @return A Batik float value converted to a String.
     */
    public static String floatToCss(float value) {
        return toCssFloat((short) 5, value);
    }


    public static String toCssFloat(short cssType, float value) {
        // The text, including any unit, comes from Batik's FloatValue for the given CSS type code.
        return new FloatValue(cssType, value).getCssText();
    }

    /**
     * Each channel is padded to two lowercase hex digits, so (10, 200, 5) gives 0ac805; alpha is
     * dropped and no prefix character is written.
     */
    public static String colorToHex(Color color) {
        StringBuffer sb = new StringBuffer("");
        if(color.getRed() < 16) sb.append('0');
        sb.append(Integer.toString(color.getRed(), 16));
        if(color.getGreen() < 16) sb.append('0');
        sb.append(Integer.toString(color.getGreen(), 16));
        if(color.getBlue() < 16) sb.append('0');
        sb.append(Integer.toString(color.getBlue(), 16));
        return sb.toString();
    }

    public static Color parseColor(String hex) {
        return parseColorOr(hex, Color.black);
    }

    /**
     * A null hex returns ifBad unchanged; parseColor passes black as that fallback.
     */
    public static Color parseColorOr(String hex, Color ifBad) {
        Color color = ifBad;
        if(hex != null) {
            if(hex.length() != 0 && hex.indexOf("") == 0) {
                // The first character is skipped and the rest is read as base-16 RGB, so a string
                // ending in ff8000 gives red 255, green 128, blue 0; non-hex digits throw
                // NumberFormatException out of this method.
                color = new Color(Integer.parseInt(hex.substring(1), 16));
                if(LoggerFactory.stopFlag == 0) {
                    return color;
                }
            }
            if(log.isInfoEnabled()) log.info(encodedStrings[6] + hex + encodedStrings[7]);
        }
        return color;
    }

    /**
     * Opacity is written only below 255, so a fully opaque element has no attribute, and
     * getOpacity reads that absence back as 255.
     */
    public static void setOpacity(Element e, int alpha) {
        if(alpha < 255) e.setAttribute(encodedStrings[8],
                GeometryAttributes.opacityToString(alpha));
    }

    public static void setColor(Element e, Color color) {
        setColorAttribute(e, color, encodedStrings[9]);
    }

    public static void setNonDefaultColor(Element e, Color color) {
        if(!color.equals(blackColor)) setColorAttribute(e, color, encodedStrings[12]);
    }

    protected static void setColorAttribute(Element e, Color color, String key) {
        e.setAttribute(key, colorToHex(color));
    }

    public static void setStrokeWidth(Element element, double w) {
        element.setAttribute(encodedStrings[2], XmlUtil.formatNumber(w));
    }

    /**
     * Returns defaultLineWidth when the attribute is absent or its value is not a number; the
     * parse exception is swallowed.
     */
    public static double getStrokeWidth(Element element) {
        double strokeWidth = defaultLineWidth;
        Attribute attribute = element.getAttribute(encodedStrings[2]);
        if(attribute != null) {
            try {
                strokeWidth = attribute.getDoubleValue();
            }
            catch(Exception ignore) {
                // ignore intentionally
            }
        }
        return strokeWidth;
    }

    /**
     * @return The opacity attribute scaled by 255, or 255 when it is absent or unreadable.
     */
    public static int getOpacity(Element element) {
        int alpha = 255;
        Attribute attribute = element.getAttribute(encodedStrings[8]);
        if(attribute != null) {
            try {
                // The cast truncates, so a stored 0.5 gives 127 rather than 128; values outside 0
                // to 1 are not clamped.
                alpha = (int) (attribute.getFloatValue() * 255.0f);
            }
            catch(Exception ignore) {
                // ignore intentionally
            }
        }
        return alpha;
    }

    /**
     * Each stroke property is read from its own attribute, and a missing one takes the matching
     * class default.
     */
    public static BasicStroke getStroke(Element e) {
        float[] dashArray = null;
        float lineWidth = getFloatAttribute(e, encodedStrings[2], defaultLineWidth);
        int endCap = parseCap(e.getAttributeValue(encodedStrings[3]));
        int lineJoin = parseJoin(e.getAttributeValue(encodedStrings[1]));
        float miterLimit = getFloatAttribute(
                e, encodedStrings[0], defaultMiterLimit);
        float dashPhase = getFloatAttribute(
                e, encodedStrings[5], defaultDashPhase);
        String joinedDashArray = e.getAttributeValue(encodedStrings[4]);
        if(joinedDashArray != null && joinedDashArray.startsWith("")) {
            // Removes the first and last characters of the text before it is split into dash
            // lengths.
            joinedDashArray = joinedDashArray.substring(1, joinedDashArray.length() -1);
        }
        String[] dashStrings = splitValues(joinedDashArray);
        // When there are no pieces, dashArray stays null and the stroke draws a solid line.
        if((dashStrings != null) && (dashStrings.length > 0)) {
            dashArray = new float[dashStrings.length];
            for(int i = 0; i < dashStrings.length; i++) {
                // A piece that is not a number throws NumberFormatException out of getStroke.
                dashArray[i] = Float.parseFloat(dashStrings[i]);
                if(LoggerFactory.stopFlag != 0) break;
            }
        }
        // BasicStroke throws IllegalArgumentException, which propagates from here, for a negative
        // width or dash phase, a miter limit below 1 with a miter join, or a dash array that is
        // all zeros or has a negative entry.
        return new BasicStroke(
                lineWidth, endCap, lineJoin, miterLimit, dashArray, dashPhase);
    }

    /**
     * A stroke equal to the defaults adds no attributes; the dash array is written whenever it is
     * non-null.
     */
    public static void setStroke(Element e, BasicStroke stroke) {
        if(stroke.getLineWidth() != defaultLineWidth)
            e.setAttribute(encodedStrings[2], formatNumber(stroke.getLineWidth()));
        if(stroke.getEndCap() != defaultEndCap)
            e.setAttribute(encodedStrings[3], capToString(stroke.getEndCap()));
        if(stroke.getLineJoin() != defaultLineJoin)
            e.setAttribute(encodedStrings[1], joinToString(stroke.getLineJoin()));
        if(stroke.getMiterLimit() != defaultMiterLimit)
            e.setAttribute(encodedStrings[0], formatNumber(stroke.getMiterLimit()));
        if(stroke.getDashArray() != null)
            e.setAttribute(encodedStrings[4], joinFloats(stroke.getDashArray()));
        if(stroke.getDashPhase() != defaultDashPhase)
            e.setAttribute(encodedStrings[5], formatNumber(stroke.getDashPhase()));
    }

    /**
     * An unknown cap code is written with the square keyword, the same as defaultEndCap.
     */
    public static String capToString(int endCap) {
        switch(endCap) {
            case BasicStroke.CAP_BUTT: return encodedStrings[13];
            case BasicStroke.CAP_ROUND: return encodedStrings[14];
            case BasicStroke.CAP_SQUARE: default: return encodedStrings[17];
        }
    }

    /**
     * Round joins use the same keyword slot as round caps, and unknown codes fall back to the
     * miter keyword, the default join.
     */
    public static String joinToString(int lineJoin) {
        switch(lineJoin) {
            case BasicStroke.JOIN_ROUND: return encodedStrings[14];
            case BasicStroke.JOIN_BEVEL: return encodedStrings[16];
            case BasicStroke.JOIN_MITER: default: return encodedStrings[15];
        }
    }

    /**
     * Matching ignores case; null, the square keyword and any unrecognised text all give
     * defaultEndCap.
     */
    public static int parseCap(String endCapString) {
        int i = defaultEndCap;
        if(endCapString != null) {
            if(encodedStrings[13].equalsIgnoreCase(endCapString))
                i = BasicStroke.CAP_BUTT;
            else if(encodedStrings[14].equalsIgnoreCase(endCapString))
                i = BasicStroke.CAP_ROUND;
        }
        return i;
    }

    /**
     * Matching ignores case; null, the miter keyword and any unrecognised text all give
     * defaultLineJoin.
     */
    public static int parseJoin(String lineJoinString) {
        int lineJoin = defaultLineJoin;
        if(lineJoinString != null) {
            if(encodedStrings[16].equalsIgnoreCase(lineJoinString))
                lineJoin = BasicStroke.JOIN_BEVEL;
            else if(encodedStrings[14].equalsIgnoreCase(lineJoinString))
                lineJoin = BasicStroke.JOIN_ROUND;
        }
        return lineJoin;
    }

    public static boolean isVisible(Element element) {
        String visible = element.getAttributeValue(encodedStrings[10]);
        // A missing attribute means visible; any value other than the visible keyword hides the
        // element.
        return ((visible == null) || encodedStrings[18].equalsIgnoreCase(visible));
    }

    public static void setVisible(Element element, boolean visible) {
        // Passing true writes nothing and leaves any existing value on the element untouched.
        if(!visible) element.setAttribute(encodedStrings[10], encodedStrings[11]);
    }

    public static String toCssString(Double number) {
        return XmlUtil.formatNumber(number.doubleValue());
    }

    public static String toCssString(Float number) {
         return XmlUtil.formatNumber(number.floatValue());
    }

    private static char[] toXorChars(String input) {
        char[] s = input.toCharArray();
        // A one-character input is xored with 0x32 before xorDecode applies its key; longer inputs
        // pass through unchanged.
        if(s.length == 1) s[0] ^= 0x32;
        return s;
    }

    // Xors each character with a five-byte repeating key.
    private static String xorDecode(char[] input) {
        // The caller's array is changed in place and then copied into the new String.
        char[] s = input;
        for(int i = 0, l = s.length; i < l; i++){
            int key;
            switch(i % 5) {
                case 0: key = 49; break;
                case 1: key = 118; break;
                case 2: key = 38; break;
                case 3: key = 13; break;
                default: key = 50; break;
            }
            s[i] = (char) (s[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return  (new String(s)).intern();
    }
}
