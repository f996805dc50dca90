/*
 * Mutable holder for a title, subtitle, visibility flag, index, width, height and left, right and
 * top values, each with a getter and setter. The no-argument constructor is private, so other
 * classes create instances through the package-level constructor, which ignores its
 * TabChangeListener argument. Each field starts at its Java default of null, false or 0.
 */
package com.lorrodor.shasta.ui3;

class Settings {

    public static final int KIND_NONE = 0;
    public static final int KIND_SINGLE = 1;

    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_LOW = 1;
    public static final int LEVEL_HIGH = 2;

    private String title;
    private String subtitle;
    private boolean visible;
    private int index;
    private int width;
    private int height;
    private int left;
    private int right;
    private int top;

    private Settings() {
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean value) {
        this.visible = value;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int i) {
        this.width = i;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int i) {
        this.height = i;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String value) {
        this.subtitle = value;
    }

    public int getLeft() {
        return this.left;
    }

    public void setLeft(int value) {
        this.left = value;
    }

    public int getTop() {
        return this.top;
    }

    public void setTop(int i) {
        this.top = i;
    }

    public int getRight() {
        return this.right;
    }

    public void setRight(int i) {
        this.right = i;
    }

    Settings(TabChangeListener p) {
        this();
    }

}
