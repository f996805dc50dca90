package com.lorrodor.shasta.document2;

import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeSerializer;
import com.lorrodor.shasta.markup.XmlUtil;

/**
 * The limits of a page document that its limit page edits: a duration in
 * milliseconds and a count.
 */
public class PageHeader implements NodeSerializer, Cloneable {

    private static final String DURATION_ATTR = "".intern();
    private static final String COUNT_ATTR = "".intern();

    private int duration;
    private int count;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void writeNode(DocumentItem node, Element element) {
        element.setAttribute(DURATION_ATTR, Integer.toString(duration));
        element.setAttribute(COUNT_ATTR, Integer.toString(count));
    }

    public void readNode(DocumentItem node, Element element) throws Exception {
        duration = XmlUtil.getIntAttribute(element, DURATION_ATTR, 0);
        count = XmlUtil.getIntAttribute(element, COUNT_ATTR, 0);
    }
}
