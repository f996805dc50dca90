/*
 * Dialog that holds an ImageListPanel and passes on its pending image, file name, selected
 * DisplayMode and item list to callers. It has OK, Cancel and a toggle that shows or hides the
 * panel's side panel. The toggle state is read from PreferenceStore under one key when the content
 * is built, and written back on every change, so the choice carries over to later dialogs.
 * showImage loads a SlideGroup into the panel and resizes the dialog to fit.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog2.BaseDialog;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.diagram.DisplayMode;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ImagePickerDialog extends BaseDialog
  implements ActionListener
{
  private static final String prefKey = decode("");
  private static final String[] labels = { decode(""), decode(""), decode("") };
  private static final String title = QResourceManager.getInstance().getString(decode(""));
  private static final String showLabel = QResourceManager.getInstance().getString(decode(""));
  /**
   * This is looked up with the same key that the toggle button is created with in
   * createButtonPanel.
   */
  private static final String hideLabel = QResourceManager.getInstance().getString(labels[2]);

  private ImageListPanel panel;
  private JButton okButton;
  private JButton cancelButton;
  private JButton toggleButton;

  public ImagePickerDialog(Dialog owner)
  {
		super(owner, title);
    setResizable(false);
  }

  public ImagePickerDialog(Frame owner)
  {
		super(owner, title);
    setResizable(false);
  }

  @Override
  protected JComponent createContent()
  {
    this.panel = new ImageListPanel();
    // setPreviewVisible uses toggleButton, so createButtonPanel must already have run when
    // createContent is called.
    setPreviewVisible(PreferenceStore.getInstance().getBooleanOrDefault(prefKey, false));
    return this.panel;
  }

  public void showImage(SlideGroup group, boolean resetZoom, boolean fitToImage)
  {
    this.panel.setProject(group, resetZoom, fitToImage);
    pack();
  }

  /**
   * Returns true only when the panel reports that its image has changed.
   */
  public boolean isReady()
  {
    return this.panel.isImageChanged();
  }

  public BufferedImage getImage()
  {
    return this.panel.getPendingImage();
  }

  public String getPath()
  {
    return this.panel.getFileName();
  }

  public DisplayMode getSelection()
  {
    return this.panel.getSelectedStyle();
  }

  public List getItems()
  {
    return this.panel.getItems();
  }

  @Override
  protected JComponent createButtonPanel()
  {
    AbstractButton[] buttons = new AbstractButton[3];
    // The keys are passed in reverse order, so buttons[0] is the toggle, buttons[1] is OK and
    // buttons[2] is Cancel, matching the casts below.
    JPanel pane = ComponentFactory.createButtonRow(new String[] { labels[2], labels[1], labels[0] }, this,
        buttons);
    this.toggleButton = ((JButton) buttons[0]);
    this.okButton = ((JButton) buttons[1]);
    this.cancelButton = ((JButton) buttons[2]);

    // OK is the default button, so pressing Enter approves the dialog.
    getRootPane().setDefaultButton(this.okButton);
    return pane;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();
    if (source == this.okButton)
    {
      approve();
    }
    else
    {
      if (source == this.cancelButton)
      {
        cancel();
        return;
      }
      if (source == this.toggleButton)
      {
        // The toggle reads the panel's current side-panel state instead of keeping its own flag,
        // so the two cannot get out of step.
        if (this.panel.isSidePanelVisible())
        {
          setPreviewVisible(false);
        }
        else
        {
          setPreviewVisible(true);
        }

        pack();
      }
    }
  }

  private void setPreviewVisible(boolean show)
  {
    this.panel.setSidePanelVisible(show);
    this.toggleButton.setText(show ? hideLabel : showLabel);
    pack();

    // The value is saved on every call, including the first one from createContent, which writes
    // back the value it just read.
    PreferenceStore.getInstance().setBoolean(prefKey, show);
  }

  @Override
  public void setVisible(boolean value)
  {
    // Focus is requested on OK just before the dialog is shown.
    if (value)
      this.okButton.requestFocus();
    super.setVisible(value);
  }

  // Reverses the XOR obfuscation of the string literals of this class.
  private static String decode(String s)
  {
    // The method works on a char array copy. A one-character input is XORed twice at index 0, once
    // before the loop and once inside it.
    char[] chars = s.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 0x61;
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 76;
        break;
      case 1:
        key = 120;
        break;
      case 2:
        key = 29;
        break;
      case 3:
        key = 72;
        break;
      default:
        key = 97;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning returns the shared pooled instance, so equal results are one object.
    return new String(chars).intern();
  }
}
