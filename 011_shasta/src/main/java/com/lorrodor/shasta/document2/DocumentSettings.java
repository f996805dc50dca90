package com.lorrodor.shasta.document2;

import org.jdom.CDATA;
import org.jdom.Element;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.NodeSerializer;

/**
 * The facts of a page document that its properties dialog shows: its name,
 * web address, author, date, tags and notes.
 */
public class DocumentSettings implements NodeSerializer, Cloneable {

    private static final String NAME_ATTR = "".intern();
    private static final String URL_ATTR = "".intern();
    private static final String AUTHOR_ATTR = "".intern();
    private static final String DATE_ATTR = "".intern();
    private static final String TAGS_ATTR = "".intern();
    private static final String NOTES_TAG = "".intern();

    private String name = "";
    private String url = "";
    private String author = "";
    private String date = "";
    private String tags = "";
    private String notes = "";

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void writeNode(DocumentItem node, Element element) {
        element.setAttribute(NAME_ATTR, name);
        element.setAttribute(URL_ATTR, url);
        element.setAttribute(AUTHOR_ATTR, author);
        element.setAttribute(DATE_ATTR, date);
        element.setAttribute(TAGS_ATTR, tags);
        Element notesElement = new Element(NOTES_TAG);
        notesElement.addContent(new CDATA(notes));
        element.addContent(notesElement);
    }

    public void readNode(DocumentItem node, Element element) throws Exception {
        name = element.getAttributeValue(NAME_ATTR, "");
        url = element.getAttributeValue(URL_ATTR, "");
        author = element.getAttributeValue(AUTHOR_ATTR, "");
        date = element.getAttributeValue(DATE_ATTR, "");
        tags = element.getAttributeValue(TAGS_ATTR, "");
        Element notesElement = element.getChild(NOTES_TAG);
        notes = notesElement != null ? notesElement.getText() : "";
    }
}
