/*
 * Image-file node that shows type icons from Settings.imageType and requests a thumbnail lazily.
 * The first call to getOverlayIcon, getWidth or getHeight sets loading and asks the
 * ThumbnailLoader singleton for a thumbnail. Until one is stored, the inherited overlay icon is
 * returned and width and height stay -1. Package-level static setters and readers let other
 * classes in this package fill in the thumbnail, the size and the loading flag.
 */
package com.lorrodor.shasta.browser.model;

import com.lorrodor.shasta.document.Settings;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public final class ImageFileNode extends FileNode2 implements SizedItem {
    public static final String TITLE = fromXorChars(toXorChars(""));
    private static final Logger log = LoggerFactory.getLogger(fromXorChars(toXorChars("")));
    /**
     * -1 means the size is not known yet.
     */
    private int width = -1;
    private int height = -1;
    private ImageIcon thumbnail;
    /**
     * Stops requestThumbnail from being called again while a request is pending; it is cleared
     * only through setLoading.
     */
    private boolean loading = false;

    public ImageFileNode(File file) {
        super(file);
    }

    @Override
    public Icon getIcon() {
        return Settings.imageType.getSmallIcon();
    }

    @Override
    public Icon getOpenIcon() {
        return Settings.imageType.getLargeIcon();
    }

    public int getWidth() {
        // Called for its side effect of starting a thumbnail request, so the first call can still
        // return -1.
        getOverlayIcon();

        return width;
    }

    public int getHeight() {
        getOverlayIcon();

        return height;
    }

    @Override
    public Icon getOverlayIcon() {
        if (thumbnail == null) {
            // One request per loading cycle; if setLoading(node, false) runs without a thumbnail
            // being stored, the next call requests again.
            if (!loading) {
                loading = true;
                ThumbnailLoader.getInstance().requestThumbnail(this);
            }

            return super.getOverlayIcon();
        }

        return thumbnail;
    }

    /**
     * Each setter returns the value it stored, so it can be used inside an expression.
     */
    static boolean setLoading(ImageFileNode node, boolean loading) {
        node.loading = loading;
        return loading;
    }

    static ImageIcon setThumbnail(ImageFileNode node, ImageIcon thumbnail) {
        node.thumbnail = thumbnail;
        return thumbnail;
    }

    static int setWidth(ImageFileNode node, int width) {
        node.width = width;
        return width;
    }

    static int setHeight(ImageFileNode node, int height) {
        node.height = height;
        return height;
    }

    static Logger getLog() {
        return log;
    }

    static ImageIcon thumbnailOf(ImageFileNode node) {
        return node.thumbnail;
    }

    static int widthOf(ImageFileNode node) {
        return node.width;
    }

    static int heightOf(ImageFileNode node) {
        return node.height;
    }

    /**
     * Flips the one character of a single-character string with a fixed value; other lengths pass
     * through unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length == 1) {
            result[0] ^= 0x5f;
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
                    pad = 0x47;
                    break;
                case 1:
                    pad = 0x1f;
                    break;
                case 2:
                    pad = 0x5b;
                    break;
                case 3:
                    pad = 0x27;
                    break;
                default:
                    pad = 0x5f;
                    break;
            }
            xorChars[i] ^= (char) pad;
        }
        return new String(xorChars).intern();
    }
}
