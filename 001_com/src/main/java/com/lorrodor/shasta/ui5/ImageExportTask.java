/*
 * Builds a new project document sized like the capture panel, fills it with one page per image in
 * the panel's list, and hands it to the callback. Each image is loaded into a CachedImage. A
 * rotated item has its pixels turned and saved under a fresh cache directory, so the document
 * points at that copy. Each page holds a hidden slide viewlet inside a slide group whose layout is
 * centered, or stretched when the item is mirrored or larger than the document.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.RotatableImage;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.Rotation;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.RootProvider;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public final class ImageExportTask extends CaptureTask {

    private static Logger logger = LoggerFactory.getLogger(decodeString(xorChars("")));

    /**
     * labels[0] is the message logged when a save fails, and labels[1] is the base name for the
     * per-image cache directory.
     */
    private static final String[] labels = { decodeString(xorChars("")),
            decodeString(xorChars("")) };

    private SmartCapturePanel source;

    public ImageExportTask(SmartCapturePanel source) {
        this.source = source;
    }

    @Override
    public void run(CaptureCallback callback) {
        RootProvider provider = MainApplication.getApplication().getViewletProjectDocumentType();
        // The panel's size at run time becomes the document's width and height.
        Dimension size = source.getSize();
        Document2 doc2 = provider.createRoot();
        doc2.initFromDefaults();
        doc2.setWidth(size.width);
        doc2.setHeight(size.height);
        // Pages are added to this group in the same order as the panel's item list.
        ItemGroup parent = doc2.getItems3();
        ArrayList<RotatableImage> items = source.getItems();
        Iterator<RotatableImage> it = items.iterator();
        while (it.hasNext()) {
            RotatableImage item = it.next();
            CachedImage doc0 = new CachedImage();
            doc0.setFile(item.getFile());

            /** COPY IMAGES IF NEEDED **/
            if (item.getRotation() != Rotation.ROTATE_0) {
                BufferedImage image = doc0.getImage();

                // ROTATE_90 turns the image once right, ROTATE_180 twice right and ROTATE_240 once
                // left; a single rotation value matches at most one of these checks.
                if (item.getRotation() == Rotation.ROTATE_90) {
                    image = ImageUtils.rotateRight(image);
                }
                if (item.getRotation() == Rotation.ROTATE_180) {
                    image = ImageUtils.rotateRight(ImageUtils.rotateRight(image));
                }
                if (item.getRotation() == Rotation.ROTATE_240) {
                    image = ImageUtils.rotateLeft(image);
                }
                doc0.setImage(image);

                File cacheDir = com.lorrodor.shasta.util.QSystemUtilities.getCacheDir();
                String directory = labels[1];
                // Each rotated image gets its own unique directory, so two images with the same
                // file name don't overwrite each other's copy.
                File file = FileUtils.createUniqueDirectory(cacheDir, directory);
                File origin = new File(file, doc0.getFile().getName());
                try {
                    // doc0 is pointed at the cache path before save, so from here on it refers to
                    // the copy while item still names the source file.
                    doc0.setFile(origin);
                    doc0.save(null);
                } catch (Exception e) {
                    logger.error(labels[0], e);
                    // A failure is logged, then rethrown unchecked, ending the run before the
                    // callback is reached.
                    throw new WrappedException(e);
                }
            }

            Page page = new Page();
            // The viewlet's name comes from the item's source file, not the cache copy.
            String name = item.getFile().getName();
            DisplayMode alignment = DisplayMode.CENTER;
            if (item.isMirrored()) {
                alignment = DisplayMode.STRETCH;
            }
            // The instance returned by addItem replaces doc0, and its size drives the stretch
            // check.
            doc0 = (CachedImage) doc2.addItem(doc0);
            Dimension imageSize = doc0.getSize();
            // E.g. on an 800x600 document a 1024x768 image is stretched, while a 640x480 image
            // stays centered unless it is mirrored.
            if (imageSize.getWidth() > doc2.getWidth() || imageSize.getHeight() > doc2.getHeight()) {
                alignment = DisplayMode.STRETCH;
            }
            SlideViewlet piece = new SlideViewlet();
            piece.setHost(doc2);
            piece.setHidden(true);
            piece.setName(name);
            piece.setImage(doc0);
            piece.setSpan(page.getSpan());

            SlideGroup element = new SlideGroup();
            element.setHost(doc2);
            element.setLayout2(alignment);
            element.addItem(piece);
            // The page is hosted, styled, given its box and laid out before it joins the parent
            // group.
            page.setHost(parent.getHostPanel());
            page.loadStyle();
            page.attachBox(element);
            page.layoutTree();
            parent.addChild(page);
        }
        // The callback is called once, after all items are processed.
        callback.onResult(doc2);
    }

    private static char[] xorChars(String temp) {
        char chars[] = temp.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x6a;
        return chars;
    }

    // Applies the repeating five-value XOR mask to the characters.
    private static String decodeString(char chars[]) {
        char[] temp = chars;
        for (int i = 0, length = temp.length; i < length; i++) {
            int a;
            switch (i % 5) {
            case 0:
                a = 104;
                break;
            case 1:
                a = 51;
                break;
            case 2:
                a = 53;
                break;
            case 3:
                a = 35;
                break;
            default:
                a = 106;
                break;
            }
            temp[i] = (char) (temp[i] ^ a);
        }
        return (new String(temp).intern());
    }
}
