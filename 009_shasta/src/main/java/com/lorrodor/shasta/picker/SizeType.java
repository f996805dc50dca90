package com.lorrodor.shasta.picker;

/**
 * The kinds of size that SwitchablePanel offers; each names the card of its editor.
 */
public final class SizeType {

    public static final SizeType TEXT = new SizeType("text");
    public static final SizeType IMAGE = new SizeType("image");
    public static final SizeType PRESET = new SizeType("preset");
    public static final SizeType SCREEN = new SizeType("screen");
    public static final SizeType CUSTOM = new SizeType("custom");
    public static final SizeType FIXED = new SizeType("fixed");

    private final String cardName;

    private SizeType(String cardName) {
        this.cardName = cardName;
    }

    public String getCardName() {
        return cardName;
    }

    public String toString() {
        return cardName;
    }
}
