package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.dialog2.ShastaFileChooser;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.StreamUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JFileChooser;

/**
 * <p/>
 * An action listener that lets the user pick an image file, scales it down to
 * the page size if needed and adds it to the project as the dialog's source.
 */
class OpenImageAction implements ActionListener
{
  /** Enclosing dialog. */
  final ClipPropertiesDialog2 owner;
  
  /** Log message. */
  private static final String logMessage = toIntern("");
  
  /**
   * Constructor.
   * 
   * @param parent enclosing dialog
   */
  OpenImageAction(ClipPropertiesDialog2 parent)
  {
    owner = parent;
  }
  
  /** {@inheritDoc} */
  @Override
  public void actionPerformed(ActionEvent event)
  {
    JFileChooser chooser = owner.createDialogModel();
    if (chooser.showOpenDialog(Application.getInstance().getFrame()) ==
        JFileChooser.APPROVE_OPTION) {
      File file = chooser.getSelectedFile();
      FileInputStream input = null;
      try {
        input = new FileInputStream(file.getAbsolutePath());
        String extension = FileUtils.getExtension(file.getName());
        BufferedImage image = ImageUtils.readImage(input, extension);
        Document2 project = (Document2)DocumentManager.getInstance().getDocument();
        Dimension size = project.getItems3().getSize();
        if (image.getWidth() > size.getWidth() || image.getHeight() > size.getHeight()) {
          image = ImageUtils.scaleToFitSize(image, size.width, size.height);
        }
        if (image != null) {
          ClipPropertiesDialog2.getNameField(owner).setText(file.getName());
          ClipPropertiesDialog2.setSource(owner, project.addImage(image, file.getName()));
        }
      }
      catch (Exception ex) {
        MessageDialogs.showWarning(ClipPropertiesDialog2.getPromptText(), owner);
        ClipPropertiesDialog2.getLogger().error(logMessage, ex);
      }
      finally {
        StreamUtils.closeQuietly(input);
      }
    }
  }
  
  /**
   * Decodes a string with the XOR cipher and interns the resulting string.
   * 
   * @param string string to decrypt
   * @return decoded string
   */
  private static String toIntern(String string)
  {
    char ar[] = string.toCharArray();
    for (int i = 0; i < ar.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 58;
          break;
        case 1:
          key = 2;
          break;
        case 2:
          key = 63;
          break;
        case 3:
          key = 15;
          break;
        default:
          key = 85;
          break;
      }
      ar[i] = (char)(ar[i] ^ key);
    }
    return (new String(ar)).intern();
  }
}
