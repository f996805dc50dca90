package com.lorrodor.shasta.diagram;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;

/**
 * One entry of an <code>ItemBar</code>: its text and whether it is checked.
 */
public class CheckedRow implements Cloneable {

    private static final String TEXT_ATTRIBUTE = "text";
    private static final String CHECKED_ATTRIBUTE = "checked";

    private String text = "";
    private boolean checked;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public void writeXml(Node node, Element element) {
        element.setAttribute(TEXT_ATTRIBUTE, text);
        element.setAttribute(CHECKED_ATTRIBUTE, String.valueOf(checked));
    }

    public void readXml(Node node, Element element) {
        text = element.getAttributeValue(TEXT_ATTRIBUTE);
        checked = Boolean.valueOf(element.getAttributeValue(CHECKED_ATTRIBUTE)).booleanValue();
    }
}
