/*
 * A resizable two-button dialog, fixed at 500x325 and centred on creation, whose main component is
 * a ProfileListPanel. The panel's flag is read from preferences under a decoded key, and when no
 * value is stored it falls back to whether the current document is locked. getValues returns the
 * panel's items, so it works only after createMainComponent has built the panel.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JComponent;

public class ResolutionDialog extends TwoButtonDialog2
{
  private static final String title;
  /**
   * Preference key that selects the flag passed to the panel.
   */
  private static final String key = decodeStrings(toXorChars(""));

  static
  {
    // The title is looked up through the resource manager when the class is loaded.
    title = QResourceManager.getInstance().getString(decodeStrings(toXorChars("")));
  }

  private ProfileListPanel panel;


  public ResolutionDialog(Frame parent)
  {
    super(parent, title, true);

    // The size is set before centerDialog is called.
    Dimension dimension = new Dimension(500, 325);
    setSize(dimension);

    centerDialog();

    setResizable(true);
  }

  public Vector getValues()
  {
    return panel.getItems();
  }

  @Override
  protected JComponent createMainComponent()
  {
    // The cast assumes the current document is a PageDocument; any other type throws
    // ClassCastException.
    PageDocument document = (PageDocument) DocumentController.getInstance().getDocument();

    // The document's lock state is only the default, used when the key is not present in
    // preferences.
    panel = new ProfileListPanel(this, Preferences.getInstance().getBoolean(key, document.isLocked()));


    return panel;
  }

  private static char[] toXorChars(String toDecode)
  {
    char[] xorChars = toDecode.toCharArray();
    // Only a one-character input gets this extra XOR; empty and longer inputs pass through
    // unchanged.
    if (xorChars.length == 1)
    {
      xorChars[0] ^= 0x4e;
    }

    return xorChars;
  }

  private static String decodeStrings(char[] xorChars)
  {
    char ch;
    for (int i = 0, xorCharsLength = xorChars.length; i < xorCharsLength; i++)
    {
      ch = xorChars[i];
      // Each character is XORed with a key chosen by its index modulo 5, with the default case
      // covering index 4, 9 and so on.
      switch (i % 5)
      {
        case 0:
        {
          ch ^= 0x5d;
          break;
        }
        case 1:
        {
          ch ^= 0x56;
          break;
        }
        case 2:
        {
          ch ^= 0x3e;
          break;
        }
        case 3:
        {
          ch ^= 0x69;
          break;
        }
        default:
        {
          ch ^= 0x4e;
          break;
        }
      }
      xorChars[i] = ch;
    }

    return new String(xorChars).intern();
  }

}
