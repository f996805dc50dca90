/*
 * Mutable holder for one displayed element's settings: a label, a hint, a visibility flag and
 * several width and spacing values, each read and written through a plain getter and setter pair.
 * The ALIGN_ and SORT_ constants are int codes declared here, but no method of this class reads
 * them.
 */
package com.lorrodor.shasta.ui3;

class DisplayConfig {

    /**
     * Alignment codes are 0 and 1 and sort codes run from 0 to 2, so ALIGN_LEFT and SORT_NONE
     * share the value 0 and the two sets cannot be told apart by value alone.
     */
    public static final int ALIGN_LEFT = 0;

    public static final int ALIGN_RIGHT = 1;

    public static final int SORT_NONE = 0;

    public static final int SORT_ASCENDING = 1;

    public static final int SORT_DESCENDING = 2;

    private String label;

    private String hint;

    private boolean visible;

    private int width;

    private int minWidth;

    private int preferredWidth;

    private int gap;

    private int offset;

    private int margin;

    /**
     * The constructor is private and the class offers no factory method, so instances can only be
     * created from inside DisplayConfig itself.
     */
    private DisplayConfig() {
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    public void setPreferredWidth(int preferredWidth) {
        this.preferredWidth = preferredWidth;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
