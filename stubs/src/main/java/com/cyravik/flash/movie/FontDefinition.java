/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.movie;

/**
 * A font's definition. Besides the served definition it tells whether the font's character codes
 * are 16-bit and its glyph offsets 32-bit (DefineFont2 flags), which the font writes.
 */
public class FontDefinition extends com.anotherbigidea.flash.movie.FontDefinition {

    protected boolean wideCodes;
    protected boolean wideOffsets;

    public FontDefinition() {
        super();
    }

    public FontDefinition(String name, double ascent, double descent, double leading, boolean isUnicode,
                          boolean isShiftJIS, boolean isAnsi, boolean isItalic, boolean isBold, boolean hasMetrics) {
        super(name, ascent, descent, leading, isUnicode, isShiftJIS, isAnsi, isItalic, isBold, hasMetrics);
    }

    public FontDefinition(String name, double ascent, double descent, double leading, boolean isUnicode,
                          boolean isShiftJIS, boolean isAnsi, boolean isItalic, boolean isBold, boolean hasMetrics,
                          boolean wideCodes, boolean wideOffsets) {
        this(name, ascent, descent, leading, isUnicode, isShiftJIS, isAnsi, isItalic, isBold, hasMetrics);
        this.wideCodes = wideCodes;
        this.wideOffsets = wideOffsets;
    }

    public boolean uses16BitCodes() {
        return wideCodes;
    }

    public boolean uses32BitOffsets() {
        return wideOffsets;
    }
}
