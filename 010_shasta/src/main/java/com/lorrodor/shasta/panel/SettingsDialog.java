/*
 * A dialog, 500x325 and centred, whose content is an ImageListPanel. onAccept proceeds only when
 * the panel's checkNotEmpty passes; otherwise the dialog stays open. setPanelSize and getValues
 * delegate to the panel.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.BaseDialog3;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JComponent;

public class SettingsDialog extends BaseDialog3
{
  private static final String title;
  /**
   * Field initializers run after the superclass constructor and before the buildDialog call below,
   * so createContent returns a non-null panel here.
   */
  private ImageListPanel panel = new ImageListPanel(this, true);

  static
  {
    title = QResourceManager.getInstance().getString(decodeStrings("".toCharArray()));
  }


  public SettingsDialog(Frame parent, boolean modal)
  {
    // The last argument passed to the superclass is false.
    super(parent, title, modal, false);

    // The dialog is built before it is sized and centred.
    buildDialog();

    Dimension dimension = new Dimension(500, 325);
    setSize(dimension);

    centerDialog();
  }

  @Override
  protected JComponent createContent()
  {
    return panel;
  }

  public void setPanelSize(Dimension dimension)
  {
    panel.setDimension(dimension);
  }

  public Vector getValues()
  {
    return panel.getItems();
  }

  @Override
  public void onAccept()
  {
    // Returning here skips super.onAccept, so nothing further happens while the list is empty.
    if (!panel.checkNotEmpty())
    {
      return;
    }

    super.onAccept();
  }

  private static String decodeStrings(char[] xorChars)
  {
    char ch;
    for (int i = 0, xorCharsLength = xorChars.length; i < xorCharsLength; i++)
    {
      ch = xorChars[i];
      // Position-keyed XOR on a five-step cycle, e.g. index 8 uses case 3.
      switch (i % 5)
      {
        case 0:
        {
          ch ^= 0x63;
          break;
        }
        case 1:
        {
          ch ^= 0x65;
          break;
        }
        case 2:
        {
          ch ^= 0x28;
          break;
        }
        case 3:
        {
          ch ^= 0x4b;
          break;
        }
        default:
        {
          ch ^= 0x0e;
          break;
        }
      }
      xorChars[i] = ch;
    }

    return new String(xorChars).intern();
  }

}
