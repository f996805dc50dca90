/*
 * Modal-or-not two-button dialog setup aside, this class shows a CaptureModePanel as the dialog
 * body. Its title is looked up once, at class load, from QResourceManager with a key that first
 * passes through decode. createContent builds the panel 300 pixels wide and also keeps it in
 * modePanel.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.panel.CaptureModePanel;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

import java.awt.Frame;

import javax.swing.JComponent;

public class ContentDialog extends TwoButtonDialog
{
  private static final String title = QResourceManager.getInstance().getString(decode(""));
  private static final int    panelWidth = 300;
  private CaptureModePanel modePanel;



  public ContentDialog(Frame paramFrame)
  {
    super(paramFrame, title, true);
  }

  // XOR-decodes an obfuscated resource key
  private static String decode(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    for (int m = 0; arrayOfChar.length > m; m++) {
      int i;
      switch (m % 5) {
        case 0:
          i = 42;
          break;
        case 1:
          i = 35;
          break;
        case 2:
          i = 33;
          break;
        case 3:
          i = 30;
          break;
        default:
          i = 114;
      }
      arrayOfChar[m] = ((char)(arrayOfChar[m] ^ i));
    }
    return new String(arrayOfChar).intern();
  }

  @Override
  protected JComponent createContent()
  {
    // The width is passed as a literal 300, and the panel is both stored in the field and returned
    // as the dialog content.
    modePanel = new CaptureModePanel(this, 300);
    return modePanel;
  }
}
