/*
 * Handles an action by letting the user pick an image file, then loading it into the owning
 * ItemEditDialog. The file chooser comes from the dialog and is shown over the application frame.
 * If the image decodes, the dialog's list panel, name field and current item are all updated from
 * it. If reading fails, the user sees an info message and the error is logged. Cancelling the
 * chooser or getting no image leaves the dialog unchanged.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtil2;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JFileChooser;

final class ImageOpenListener implements ActionListener {

    /**
     * Dialog whose chooser, list panel, name field and selected clip this listener reads and
     * updates; it is set once by the constructor.
     */
    final ItemEditDialog owner;

    private final static String logTag;

    static {
        // Decodes the obfuscated log message.
        char[] chars = "".toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 67);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 68);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 30);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 114);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 49);
                    break;
            }
        }
        logTag = new String(chars).intern();
    }

    ImageOpenListener(ItemEditDialog parent) {
        owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        FileChooser fc = owner.createHelpContent();
        int returnVal = fc.showOpenDialog(Application.getInstance()
                .getFrame());
        // Only an approved selection goes on. Cancel or close of the chooser returns without
        // touching the dialog.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();
            Image image = null;
            try {
                // The file extension is passed with the stream, so a file named "photo.png" is
                // read with "png" as the format hint.
                BufferedImage biw = ImageUtil2.readImage(new FileInputStream(
                        file.getAbsolutePath()), FileUtils.getFileExtension(file));
                // A null result means nothing usable was read. The panel, name field and item are
                // then left as they were, and no message is shown.
                if (biw != null) {
                    ItemEditDialog.getListPanel(owner).setImage(biw);
                    ItemEditDialog.getNameField(owner).setText(file.getName());
                    // The new item is built by the currently selected clip from the same image and
                    // file name just shown in the panel and field.
                    ItemEditDialog.setItem(owner, owner.getSelectedClip().createItem(biw, file.getName()));
                }
            } catch (Exception ioe) {
                // Any exception during opening or reading, including a missing file, ends here. A
                // shared format message is shown and the exception is logged.
                Dialogs.showInfo(ItemEditDialog.getFormatString(), owner);
                ItemEditDialog.getLogger().error(logTag, ioe);
            }
        }
    }
}
