/*
 * Stands in for an outside library: the vendor's build of JavaSWF2 (com.cyravik.*), which no
 * registry serves. Built on JavaSWF2 2.0.1 (org.netpreserve:javaswf, com.anotherbigidea.*).
 */
package com.cyravik.flash.movie;

import com.cyravik.flash.interfaces.SWFTagTypes;
import com.cyravik.flash.structs.AlphaColor;

import java.io.IOException;

/** A text field: the served EditField holds and writes it, with the served font of its font. */
public class EditField extends Symbol {

    /** The served field doing the work. */
    protected final Served field;

    protected Font font;
    protected AlphaColor textColor;

    public EditField(String fieldName, String initialText, Font font, double fontSize,
                     double minX, double minY, double maxX, double maxY) {
        super();
        this.font = font;
        field = new Served(fieldName, initialText, font.font, fontSize, minX, minY, maxX, maxY);
    }

    public boolean isSelectable() {
        return field.isSelectable();
    }

    public boolean hasBorder() {
        return field.hasBorder();
    }

    public boolean isHtml() {
        return field.isHtml();
    }

    public boolean usesSystemFont() {
        return field.usesSystemFont();
    }

    public boolean hasWordWrap() {
        return field.hasWordWrap();
    }

    public boolean isMultiline() {
        return field.isMultiline();
    }

    public boolean isPassword() {
        return field.isPassword();
    }

    public boolean isEditable() {
        return field.isEditable();
    }

    public void setProperties(boolean isSelectable, boolean hasBorder, boolean isHtml, boolean usesSystemFont,
                              boolean hasWordWrap, boolean isMultiline, boolean isPassword, boolean isEditable) {
        field.setProperties(isSelectable, hasBorder, isHtml, usesSystemFont, hasWordWrap, isMultiline, isPassword,
                isEditable);
    }

    public AlphaColor getTextColor() {
        return textColor;
    }

    public void setTextColor(AlphaColor color) {
        textColor = color;
        field.setTextColor(color == null ? null : color.served());
    }

    public int getAlignment() {
        return field.getAlignment();
    }

    public void setAlignment(int alignment) {
        field.setAlignment(alignment);
    }

    public int getCharLimit() {
        return field.getCharLimit();
    }

    public void setCharLimit(int limit) {
        field.setCharLimit(limit);
    }

    public double getLeftMargin() {
        return field.getLeftMargin();
    }

    public void setLeftMargin(double margin) {
        field.setLeftMargin(margin);
    }

    public double getRightMargin() {
        return field.getRightMargin();
    }

    public void setRightMargin(double margin) {
        field.setRightMargin(margin);
    }

    public double getIndentation() {
        return field.getIndentation();
    }

    public void setIndentation(double indentation) {
        field.setIndentation(indentation);
    }

    public double getLineSpacing() {
        return field.getLineSpacing();
    }

    public void setLineSpacing(double spacing) {
        field.setLineSpacing(spacing);
    }

    public String getFieldName() {
        return field.getFieldName();
    }

    public void setFieldName(String name) {
        field.setFieldName(name);
    }

    public String getInitialText() {
        return field.getInitialText();
    }

    public void setInitialText(String text) {
        field.setInitialText(text);
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
        field.setFont(font.font);
    }

    public double getFontSize() {
        return field.getFontSize();
    }

    public void setFontSize(double size) {
        field.setFontSize(size);
    }

    public double getMinX() {
        return field.getMinX();
    }

    public double getMinY() {
        return field.getMinY();
    }

    public double getMaxX() {
        return field.getMaxX();
    }

    public double getMaxY() {
        return field.getMaxY();
    }

    public void setMinX(double x) {
        field.setMinX(x);
    }

    public void setMinY(double y) {
        field.setMinY(y);
    }

    public void setMaxX(double x) {
        field.setMaxX(x);
    }

    public void setMaxY(double y) {
        field.setMaxY(y);
    }

    @Override
    protected int defineSymbol(Movie movie, SWFTagTypes timelineWriter, SWFTagTypes definitionWriter) throws IOException {
        return field.defineIn(movie, timelineWriter, definitionWriter);
    }

    /** The served field, defined under the id of the field that holds it. */
    protected static class Served extends com.anotherbigidea.flash.movie.EditField {
        Served(String fieldName, String initialText, com.anotherbigidea.flash.movie.Font font, double fontSize,
               double minX, double minY, double maxX, double maxY) {
            super(fieldName, initialText, font, fontSize, minX, minY, maxX, maxY);
        }

        int defineIn(Movie movie, com.anotherbigidea.flash.interfaces.SWFTagTypes timelineWriter,
                     com.anotherbigidea.flash.interfaces.SWFTagTypes definitionWriter) throws IOException {
            return define(movie, timelineWriter, definitionWriter);
        }
    }
}
