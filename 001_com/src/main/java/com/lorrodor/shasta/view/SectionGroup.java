/*
 * Holds a pair of container sections, primary and secondary, along with an index and an owning
 * TextViewlet, and reads and writes them as XML. The static block builds its element and attribute
 * names and error text through decodeChars and then decodeString; the title comes from
 * QResourceManager. setOwner makes the owner the parent of both sections. writeItem refuses an
 * index of -1 and writes each section's children under a child element named after that section,
 * which readItem later finds by the same name. readItem replaces both sections with new containers
 * whose parent is whatever owner is set at that moment.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

import java.util.Collection;
import java.util.LinkedList;

import org.jdom.Element;

import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.XmlValueConverter;

public final class SectionGroup implements XmlSerializer {

    public static final String KEY;
    public static final String TITLE;

    private static final String ERROR_MESSAGE;
    public static final String PRIMARY_ELEMENT;
    public static final String SECONDARY_ELEMENT;
    public static final String INDEX_ATTR;
    /**
     * Starts out holding the same string as KEY.
     */
    public static Object instanceTag;
    static {
        KEY = decodeString(decodeChars(""));
        PRIMARY_ELEMENT = decodeString(decodeChars(""));
        SECONDARY_ELEMENT = decodeString(decodeChars(""));
        INDEX_ATTR = decodeString(decodeChars(""));
        ERROR_MESSAGE = decodeString(decodeChars(""));
        instanceTag = KEY;
        TITLE = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));
    }

    private ContainerNode primarySection;
    private ContainerNode secondarySection;
    private TextViewlet owner;
    private int index;

    public SectionGroup() {
        // Both sections start with no parent until setOwner is called.
        primarySection = new ContainerNode(null, PRIMARY_ELEMENT);
        secondarySection = new ContainerNode(null, SECONDARY_ELEMENT);
    }

    /**
     * Copies only the two sections, as clones detached from any parent; this group's index and
     * owner stay as they were, so the clones have no parent until setOwner is called again.
     */
    public void copyFrom(SectionGroup other) {
        primarySection = (ContainerNode) other.primarySection.clone();
        secondarySection = (ContainerNode) other.secondarySection.clone();
        primarySection.setParent((Node) null);
        secondarySection.setParent((Node) null);
    }

    public String getKey() {
        return KEY;
    }

    public String getTitle() {
        return TITLE;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public TextViewlet getOwner() {
        return owner;
    }

    public void setOwner(TextViewlet owner) {
        this.owner = owner;
        primarySection.setParent(this.owner);
        secondarySection.setParent(this.owner);
    }

    public ContainerNode getPrimarySection() {
        return primarySection;
    }

    /**
     * Unlike setOwner, this setter and setSecondarySection do not change the parent of the
     * container passed in.
     */
    public void setPrimarySection(ContainerNode primarySection) {
        this.primarySection = primarySection;
    }

    public ContainerNode getSecondarySection() {
        return secondarySection;
    }

    public void setSecondarySection(ContainerNode secondarySection) {
        this.secondarySection = secondarySection;
    }

    /**
     * Builds a new list on each call, with the primary section first and the secondary second; a
     * section set to null shows up as a null entry.
     */
    public Collection<ContainerNode> getSections() {
        Collection<ContainerNode> sections = new LinkedList<ContainerNode>();
        sections.add(primarySection);
        sections.add(secondarySection);
        return sections;
    }

    public void writeItem(DocumentItem context, Element theElement) {
        // An index of -1 is rejected with a RuntimeException before anything is written to the
        // element.
        if (getIndex() == -1) {
            throw new RuntimeException(ERROR_MESSAGE);
        }
        theElement.setAttribute(INDEX_ATTR, Integer.toString(getIndex()));
        // A null section is skipped, so no child element is written for it.
        if (primarySection != null) {
            Element currentElement = new Element(primarySection.getName());
            primarySection.saveChildren(context, currentElement);
            theElement.addContent(currentElement);
        }
        if (secondarySection != null) {
            Element currentElement = new Element(secondarySection.getName());
            secondarySection.saveChildren(context, currentElement);
            theElement.addContent(currentElement);
        }
    }

    public void readItem(DocumentItem context, Element theElement) throws Exception {
        // A missing index attribute reads as 0.
        setIndex(XmlValueConverter.getAttributeInt(theElement, INDEX_ATTR, 0));
        // Both sections are created anew, which drops any earlier content; if the matching child
        // element is missing, that section stays empty.
        primarySection = new ContainerNode(owner, PRIMARY_ELEMENT);
        Element currentElement = theElement.getChild(primarySection.getName());
        if (currentElement != null) {
            primarySection.loadChildren(context, currentElement);
        }
        secondarySection = new ContainerNode(owner, SECONDARY_ELEMENT);
        currentElement = theElement.getChild(secondarySection.getName());
        if (currentElement != null) {
            secondarySection.loadChildren(context, currentElement);
        }
    }

    /**
     * Changes only a one-character string, XORing it with '^'; any other length passes through
     * unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] array = s.toCharArray();
        if (array.length == 1) {
            array[0] ^= '^';
        }
        return array;
    }

    /**
     * XORs each character in place with one of five keys picked by its index modulo 5, then
     * interns the result.
     */
    private static String decodeString(char[] array) {
        for (int i = 0, n = array.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                array[i] ^= '\030';
                break;
            case 1:
                array[i] ^= '\022';
                break;
            case 2:
                array[i] ^= '\f';
                break;
            case 3:
                array[i] ^= '(';
                break;
            default:
                array[i] ^= '^';
                break;
            }
        }
        return new String(array).intern();
    }

}
