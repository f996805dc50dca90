/*
 * Reads an image file and adds it to the current page as an ImageViewlet at the image's own size,
 * centred on a given point. actionPerformed asks for the file with a PreviewFileChooser that is
 * created on first use and reused afterwards, and centres the image on the page's middle.
 * placeImage can also be called directly with another file and point. A read failure is logged and
 * leaves the document unchanged. Otherwise the viewlet is added between beginEdit and endEdit, the
 * page is notified and the viewlet is published through EventDispatcher.
 */
package com.lorrodor.shasta.action7;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.filechooser.PreviewFileChooser;
import com.lorrodor.shasta.dialog2.ShastaFileChooser;
import com.lorrodor.shasta.document.CachedImage;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

public class OpenImageAction extends BaseAction {

    private static final Logger LOG2;

    public static OpenImageAction INSTANCE;

    /**
     * Null until the first actionPerformed creates it; the same chooser is shown on every later
     * call.
     */
    private PreviewFileChooser fileChooser;

    private static final String[] strings;

    static {
        strings = new String[] {
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask(""))
        };
        LOG2 = LoggerFactory.getLogger(decode(unmask("")));
        // Created after strings and LOG2 are set, since the constructor reads strings.
        INSTANCE = new OpenImageAction();
    }

    protected OpenImageAction() {
        super(strings[1], strings[6]);
        // The short description joins the localised text, a separator and the accelerator's key
        // stroke text.
        setShortDescription(QResourceManager.getInstance().getString(strings[2]) + strings[4] + StringUtils2.describeKeyStroke(getAccelerator()));
        setSmallIconFromPath(strings[3]);
        setDisabledIconFromPath(strings[5]);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        logExecution();
        // Returns straight away when the action is disabled, even if it is invoked directly.
        if (!isEnabled()) {
            return;
        }
        Page page = getCurrentSettings();
        if (page == null) {
            return;
        }
        if (fileChooser == null) {
            fileChooser = createChooser();
        }
        int retValue = fileChooser.showOpenDialog(Application.getInstance().getFrame());
        if (retValue != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // The target point is the page centre: an 800×600 page gives (400, 300).
        placeImage(fileChooser.getSelectedFile(), new Point(page.getWidth() / 2, page.getHeight() / 2));
    }

    /**
     * Returns with no change when no page is current; the point is where the image's centre will
     * go.
     */
    public void placeImage(File imageFile, Point placePos) {
        Page page = getCurrentSettings();
        if (page == null) {
            return;
        }
        String extension = FileUtils.getExtension(imageFile.getName());
        // Images are registered with the document that hosts the page's parent, not with the page.
        Document2 project = page.getParentDocument().getHostPanel();
        BufferedImage newImage = null;
        try {
            // Any exception from opening or reading the file is logged, and the method returns
            // before beginEdit, so no edit is opened.
            newImage = ImageUtils.readImage(new FileInputStream(imageFile.getAbsolutePath()), extension);
        } catch (Exception exc) {
            LOG2.error(strings[7], exc);
            return;
        }
        beginEdit();
        CachedImage cachedImage = project.addImage(newImage, imageFile.getName());
        // The viewlet takes its width and height from the cached image's size.
        Dimension size = cachedImage.getSize();
        ImageViewlet imageViewlet = new ImageViewlet();
        imageViewlet.initFromContext((DocumentItem) project);
        imageViewlet.setImage(cachedImage);
        imageViewlet.setWidth(size.width);
        imageViewlet.setHeight(size.height);
        // Offsetting by half the size centres the image: a 200×100 image at (400, 300) gets its
        // top-left corner at (300, 250).
        imageViewlet.setPosX(placePos.x - imageViewlet.getWidth() / 2);
        imageViewlet.setPosY(placePos.y - imageViewlet.getHeight() / 2);
        page.addChild(imageViewlet);
        DocumentManager.getInstance().notifyUpdated(page);
        EventDispatcher.getInstance().setValue(this, imageViewlet);
        endEdit();
    }

    public PreviewFileChooser createChooser() {
        // The chooser's title is a localised resource string.
        String title = QResourceManager.getInstance().getString(strings[0]);
        PreviewFileChooser result = new PreviewFileChooser(title);
        return result;
    }

    @Override
    public boolean isApplicable() {
        return isEditingEnabled() && getCurrentSettings() != null;
    }

    // Applies the extra mask used for constants shorter than two characters.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
