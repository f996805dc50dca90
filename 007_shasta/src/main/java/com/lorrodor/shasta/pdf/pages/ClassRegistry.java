package com.lorrodor.shasta.pdf.pages;

import com.lorrodor.shasta.pdf.fonts.FontStore;

import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Text;

/**
 * The page set of a converted document (the JDOM document the converter makes
 * of a source file, render.PageRenderer.parseToDocument): each element right
 * under the root is a page, numbered from 1 in document order and named by its
 * first text. The text of each page goes to the font store (pdf.fonts.FontStore),
 * which tells whether the fonts at hand show all of it.
 */
public class ClassRegistry {

    private static ClassRegistry instance;

    private final SortedSet<Weighted> pages = new TreeSet<Weighted>();

    private ClassRegistry() {
    }

    public static synchronized ClassRegistry getInstance() {
        if (instance == null) {
            instance = new ClassRegistry();
        }
        return instance;
    }

    /** Reads the pages of the given document, replacing those read before. */
    public void load(Document document) throws Exception {
        pages.clear();
        List children = document.getRootElement().getChildren();
        for (int i = 0; i < children.size(); i++) {
            Element page = (Element) children.get(i);
            pages.add(new Weighted(i + 1, getFirstText(page)));
            FontStore.getInstance().addText(page.getValue());
        }
    }

    /** Returns the pages read, by number. */
    public SortedSet getWeighted() {
        return new TreeSet<Weighted>(pages);
    }

    /** Returns the first text of the element that is not blank, trimmed; else an empty text. */
    private static String getFirstText(Element element) {
        for (Iterator iter = element.getDescendants(); iter.hasNext();) {
            Object content = iter.next();
            if (content instanceof Text && ((Text) content).getTextNormalize().length() > 0) {
                return ((Text) content).getTextNormalize();
            }
        }
        return element.getTextNormalize();
    }
}
