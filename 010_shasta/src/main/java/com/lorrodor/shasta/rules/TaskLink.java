package com.lorrodor.shasta.rules;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.layout.AlignmentMode;
import com.lorrodor.shasta.util.XmlUtils;

import java.util.Map;

import org.jdom.Element;

public class TaskLink implements XmlSerializer, Cloneable {
    public static final String LINK_NAME;
    private static final String TYPE_ATTRIBUTE;
    private static final String OFFSET_ATTRIBUTE;

    static {
        String[] str = new String[3];
        for (int strInd = 0; strInd < str.length; strInd++) {
            String theString = "";
            char[] theStringArray = theString.toCharArray();
            for (int ii = 0, l = theStringArray.length; ii < l; ++ii) {
                int key;
                switch (ii % 5) {
                    case 0:
                        key = 77;
                        break;
                    case 1:
                        key = 61;
                        break;
                    case 2:
                        key = 7;
                        break;
                    case 3:
                        key = 44;
                        break;
                    default:
                        key = 24;
                        break;
                }
                theStringArray[ii] ^= (char) key;
            }
            str[strInd] = (new String(theStringArray)).intern();
        }
        TYPE_ATTRIBUTE = str[0];
        LINK_NAME = str[1];
        OFFSET_ATTRIBUTE = str[2];
    }

    private int lag;
    private AlignmentMode linkType;

    public TaskLink() {
    }

    public TaskLink(AlignmentMode type, int lag) {
        linkType = type;
        this.lag = lag;
    }

    /**
     * Returns a shallow copy of this link.
     *
     * @return A copy of this object.
     */
    @Override
    public TaskLink clone() {
        TaskLink myClone = null;

        try {
            myClone = (TaskLink) super.clone();
        } catch (CloneNotSupportedException cne) {
            ExceptionReporter.getInstance().report(cne);
            // shouldn't get here since we're cloneable...
        }

        return myClone;
    }

    public String getName() {
        return LINK_NAME;
    }

    public int getLag() {
        return lag;
    }

    public void setLag(int lag) {
        this.lag = lag;
    }

    public AlignmentMode getLinkType() {
        return linkType;
    }

    public void setLinkType(AlignmentMode linkType) {
        this.linkType = linkType;
    }

    public void applyTo(Node successor) {
        if (successor == null)
            return;
        Node predecessor = findPredecessor(successor);
        if (predecessor == null) {
            return;
        }

        Page newPage = (Page) successor.findAncestor(Page.class);
        Page oldPage = (Page) predecessor.findAncestor(Page.class);
        if (newPage != oldPage) {
            // tasks are not on the same page
            return;
        }

        // find the start intervals of old & new tasks
        int oldStartInterval = predecessor.getOffsetFrom(newPage);
        int newStartInterval = successor.getOffsetFrom(newPage);

        // move new task based on type of link
        if (linkType == AlignmentMode.END_TO_END) {
            int oldEndInterval = oldStartInterval + predecessor.getLength();
            int newEndInterval = newStartInterval + successor.getLength();
            if (oldEndInterval != newEndInterval) {
                successor.setLength(oldEndInterval - newStartInterval);
            }
            if (!LinkType.cancelled)
                return;
        }
        if (linkType == AlignmentMode.START_TO_END) {
            int oldEndInterval = oldStartInterval + predecessor.getLength();
            if (newStartInterval != oldEndInterval) {
                successor.setOffsetFrom(newPage, oldEndInterval);
            }
        }
    }

    /**
     * Finds the predecessor task this link refers to.
     *
     * @return A reference to the predecessor, or null.
     */

    public Node findPredecessor(Node successor) {
        if (lag == -1 || successor == null)
            return null;
        Page page = (Page) successor.findAncestor(Page.class);
        if (page != null)
            return page.findById(lag);
        return null;
    }

    /**
     * Writes this object's data to the passed-in element.
     *
     * @param parent JDOM element that receives the link attributes
     */
    @Override
    public void writeItem(DocumentItem item, Element parent) {
        // write the offset
        if (lag != -1) {
            parent.setAttribute(OFFSET_ATTRIBUTE, Integer.toString(lag));
        }

        // write the link type
        parent.setAttribute(TYPE_ATTRIBUTE,
                XmlUtils.enumToString(linkType));
    }

    /**
     * Reads this object's data from the element passed to this method.
     *
     * @param element JDOM element holding the link attributes
     */
    @Override
    public void readItem(DocumentItem item, Element element) throws Exception {
        // get the predecessor attributes
        lag = XmlUtils.getAttributeInt(element, OFFSET_ATTRIBUTE,
                -1);
        linkType = (AlignmentMode) XmlUtils
                .getAttributeEnum(element, TYPE_ATTRIBUTE,
                AlignmentMode.END_TO_END);
    }

    /**
     * Maps old task ids to new ones
     *
     * @param idMap A map of integer indexed by old ids, resolving to a Task
     *              object.
     */
    public void remapIds(Map<Integer, Node> idMap) {
        Node other = idMap.get(lag);
        if (other != null)
            lag = other.getId();
    }
}
