/*
 * Turns the images listed on the network source page into a document with one page per image. Each
 * image is wrapped in a CachedImage. A rotated image has its pixels turned and saved into a new
 * directory under the cache, so the document refers to that copy. The image is then added to the
 * document and placed in a hidden SlideViewlet inside a SlideGroup that carries a display mode.
 * That group is attached to a new Page, which is laid out and appended to the document's item
 * group. The finished document goes to the listener.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.FileIO;

import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.RotatableImage;
import com.lorrodor.shasta.util.Rotation;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.RootProvider;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.ProjectManager;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class ImageExportAction extends Callback {

    private static Logger logger = LoggerFactory.getLogger(unmaskString(toMaskedChars("")));

    private NetworkSourcePage sourceView;

    private static final String[] encodedStrings = new String[] {
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars(""))
    };

    public ImageExportAction(NetworkSourcePage sourceView) {
        this.sourceView = sourceView;
    }


    @Override
    public void onEvent(ResultListener listener) {
        RootProvider source = MainApplication.getApplication().getViewletProjectDocumentType();

        final Dimension pageSize = sourceView.getSize();
        Document2 basePage = source.createRoot();
        basePage.initFromDefaults();
        // Loaded project values override the defaults. The size set afterwards keeps the source
        // page's dimensions.
        basePage.copyFrom(ProjectManager.getInstance().loadDocument());
        basePage.setWidth(pageSize.width);
        basePage.setHeight(pageSize.height);

        ItemGroup elements = basePage.getItems3();

        ArrayList<RotatableImage> items = sourceView.getItems();

        for (RotatableImage item : items) {
            CachedImage fileResource = new CachedImage();
            fileResource.setFile(item.getFile());

            // Rotated images are written to a temporary copy first
            if (item.getRotation() != Rotation.ROTATE_0) {
                BufferedImage image = fileResource.getImage();
                // These are independent checks. A non-zero rotation that matches none of them
                // leaves the pixels unchanged, but the copy is still written below.
                if (item.getRotation() == Rotation.ROTATE_90) {
                    image = ImageUtils.rotateRight(image);
                }
                if (item.getRotation() == Rotation.ROTATE_180) {
                    image = ImageUtils.rotateRight(image);
                    image = ImageUtils.rotateRight(image);
                }
                if (item.getRotation() == Rotation.ROTATE_240) {
                    image = ImageUtils.rotateLeft(image);
                }
                fileResource.setImage(image);

                File cacheDir = FileIO.getCacheDirectory();
                // A new directory is made for each rotated image, and the copy keeps the original
                // file name inside it.
                File tempDir = FileUtils.createUniqueDirectory(cacheDir, encodedStrings[1]);
                File saveTo = new File(tempDir, fileResource.getFile().getName());
                try {
                    // The file is switched before saving, so the write goes to the cache copy and
                    // the resource keeps pointing at that copy rather than at the item's own file.
                    fileResource.setFile(saveTo);
                    fileResource.save(null);
                }
                catch (Exception e) {
                    logger.error(encodedStrings[0], e);
                    // A failed save is logged and rethrown. That ends the loop, so no document
                    // reaches the listener.
                    throw new WrappedException(e);
                }
            }

            Page pageView = new Page();
            // The name comes from the item's own file, so a rotated image keeps the same viewlet
            // name as an unrotated one.
            String fileName = item.getFile().getName();
            DisplayMode align = DisplayMode.CENTER;
            if (item.isMirrored()) {
                align = DisplayMode.STRETCH;
            }
            // The instance returned by addItem replaces the local one, so the size check and the
            // viewlet below use the object the document holds.
            fileResource = (CachedImage) basePage.addItem(fileResource);

            Dimension size = fileResource.getSize();
            // A 1200x800 image on a 1024x768 page exceeds the width, so it switches to STRETCH.
            // Images that fit keep the mode chosen above.
            if (size.getWidth() > basePage.getWidth() || size.getHeight() > basePage.getHeight()) {
                align = DisplayMode.STRETCH;
            }

            SlideViewlet imageHandler = new SlideViewlet();
            imageHandler.initFromContext((DocumentItem) basePage);
            imageHandler.setHidden(true);
            imageHandler.setName(fileName);
            imageHandler.setImage(fileResource);
            imageHandler.setSpan(pageView.getSpan());

            SlideGroup pageView2 = new SlideGroup();
            pageView2.initFromContext((DocumentItem) basePage);
            pageView2.setLayout2(align);
            pageView2.addItem(imageHandler);

            pageView.initFromContext((DocumentItem) elements.getHostPanel());
            pageView.loadStyle();
            // The group is attached before layoutTree so that the layout pass includes the image.
            pageView.attachBox(pageView2);
            pageView.layoutTree();

            elements.addChild((com.lorrodor.shasta.view.Node) pageView);
        }

        listener.onResult(basePage);
    }

    // First step of decoding a masked string constant
    private static char[] toMaskedChars(String value) {
        // As in the other action, only a one-character input is XORed, here with 0x46. Other
        // lengths pass through untouched.
        char[] chars = value.toCharArray();
        if (chars.length != 1) {
            return chars;
        }
        chars[0] = (char) (chars[0] ^ 0x46);
        return chars;
    }

    // Applies the repeating five-key XOR mask
    private static String unmaskString(char[] chars) {
        // Keys repeat every five positions from 0x45 through 0x46. The array is changed in place,
        // and the resulting String is interned.
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x45);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x64);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x0C);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x36);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x46);
                    break;
            }
        }
        return (new String(chars)).intern();
    }

}
