/*
 * Handles an action by letting the user pick a file with the owning page dialog's chooser and
 * decoding it as an image according to its file extension. When decoding succeeds, the image is
 * shown in the dialog's preview, the name field is set to the file name, and the image is added to
 * the document as the dialog's selected page. Any exception while opening or decoding shows the
 * dialog's hint alert and is logged.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog3.PreferredFileChooser;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JFileChooser;

class ImageOpenListener implements ActionListener {

    private static final String errorMessage = "".intern();

    // FIELDS

    final PageEditDialog owner;

    ImageOpenListener(PageEditDialog layoutDialog) {
        this.owner = layoutDialog;
    }

    // ActionListener

    @Override
    public void actionPerformed(ActionEvent e) {
        PreferredFileChooser fc = owner.getDescriptor();
        int returnVal = fc.showOpenDialog(Application.getInstance().getFrame());
        // Cancelling the chooser, or any return value other than approve, does nothing.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fc.getSelectedFile();
            BufferedImage icon = null;
            try {
                FileInputStream is = new FileInputStream(selectedFile.getAbsolutePath());
                String extension = FileUtils.getFileExtension(selectedFile);
                icon = ImageUtils.readImage(is, extension);
                // A null result from readImage leaves the dialog unchanged and shows no alert,
                // because only exceptions reach the catch block.
                if (icon != null) {
                    PageEditDialog.getPreviewPanel(owner).setImage(icon);
                    PageEditDialog.getNameField(owner).setText(selectedFile.getName());
                    // The page returned by addImage becomes the selected page only after the
                    // preview and the name field have been updated.
                    PageEditDialog.setSelectedPage(owner, owner.getDocument().addImage(icon, selectedFile.getName()));
                }
            } catch (Exception ex) {
                DialogUtils.showAlert(PageEditDialog.getHintText(), owner);
                PageEditDialog.getLog().error(errorMessage, ex);
            }
        }
    }

}
