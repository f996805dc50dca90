/*
 * File node for documents that DocumentManager has a handler for. The constructor looks up that
 * handler, takes the title from the handler's description and registers the node as a listener
 * with LayoutFlags. Description and author start empty, the date and overlay icon null, and slide
 * count, width and height -1. Both icons come from the handler. The metadata is filled in later
 * through package-level static setters, each of which returns the value it stored.
 */
package com.lorrodor.shasta.browser.model;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.File;
import java.util.Date;

import javax.swing.Icon;

import org.apache.log4j.Logger;

public final class PresentationFileNode extends FileNode2 implements LinkItem {
    private static final Logger log = LoggerFactory.getLogger(fromXorChars(toXorChars("")));
    /**
     * Handler that DocumentManager found for the file; it supplies the title and both icons.
     */
    private DocumentType source;
    private String title;
    private String description;
    private Date date;
    private String author;
    private int slideCount;
    private int width;
    private int height;
    private Icon icon;
    private static final String separator = fromXorChars(toXorChars(""));

    public PresentationFileNode(File file) {
        super(file);
        // Read once before the lookup; a nonzero value flips the shared BaseAction.toggled flag at
        // the end of the constructor.
        int mode = LoggerFactory.stopFlag;
        source = DocumentManager.getInstance().findHandler(file);

        // A missing handler is logged at debug level with the file's absolute path.
        if (source == null) {
            log.debug(separator + file.getAbsolutePath());
        }

        title = source.getDescription();
        // Placeholders until the setters run: empty strings, a null date and -1 for counts and
        // sizes.
        description = "";
        date = null;
        author = "";
        slideCount = -1;
        width = -1;
        height = -1;
        icon = null;
        // Registers this node as a listener with the LayoutFlags singleton.
        LayoutFlags.getInstance().addListener(this);
        if (mode != 0) {
            BaseAction.toggled = !BaseAction.toggled;
        }
    }

    /**
     * Uses the same lookup as the constructor; FileNode2.getChildren checks this before it builds
     * a PresentationFileNode.
     */
    public static boolean isSupportedFile(File file) {
        return DocumentManager.getInstance().findHandler(file) != null;
    }

    /**
     * Returns icon used for representation of this resource.
     */
    @Override
    public Icon getIcon() {
        return source.getSmallIcon();
    }

    /**
     * Returns <code>Icon</code> used to render when resource is in open state.
     */
    @Override
    public Icon getOpenIcon() {
        return source.getLargeIcon();
    }

    /**
     * The getLabel() method is responsible for
     * retuning label for the node.
     */
    @Override
    public String getLabel() {
        return title;
    }

    /**
     * Returns the description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Returns the date.
     */
    public Date getDate() {
        return date;
    }

    /**
     * Returns the author.
     */
    public String getAuthor() {
        return author;
    }

    /**
     * Number of slides.
     */
    public int getSlideCount() {
        return slideCount;
    }

    /**
     * Width.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Height.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Returns the overlay icon used on node.
     */
    @Override
    public Icon getOverlayIcon() {
        // Null until setIcon stores an icon.
        return icon;
    }

    static Logger getLog() {
        return log;
    }

    /**
     * Each setter returns the value it stored, so it can be used inside an expression.
     */
    static String setTitle(PresentationFileNode node, String title) {
        node.title = title;
        return title;
    }

    static String setDescription(PresentationFileNode node, String description) {
        node.description = description;
        return description;
    }

    static Date setDate(PresentationFileNode node, Date date) {
        node.date = date;
        return date;
    }

    static String setAuthor(PresentationFileNode node, String author) {
        node.author = author;
        return author;
    }

    static int setSlideCount(PresentationFileNode node, int slideCount) {
        node.slideCount = slideCount;
        return slideCount;
    }

    static int setWidth(PresentationFileNode node, int width) {
        node.width = width;
        return width;
    }

    static int setHeight(PresentationFileNode node, int height) {
        node.height = height;
        return height;
    }

    static Icon setIcon(PresentationFileNode node, Icon icon) {
        node.icon = icon;
        return icon;
    }

    /**
     * Flips the one character of a single-character string with a fixed value; other lengths pass
     * through unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) {
            result[0] ^= 0x49;
        }
        return result;
    }

    private static String fromXorChars(char[] xorChars) {
        // XORs each character in place with a pad that cycles every five positions, then interns
        // the result.
        for (int i = 0, len = xorChars.length; i < len; i++) {
            int pad;
            switch (i % 5) {
                case 0:
                    pad = 0x7d;
                    break;
                case 1:
                    pad = 0x11;
                    break;
                case 2:
                    pad = 0x75;
                    break;
                case 3:
                    pad = 0x44;
                    break;
                default:
                    pad = 0x49;
                    break;
            }
            xorChars[i] ^= (char) pad;
        }
        return new String(xorChars).intern();
    }
}
