/*
 * An options page that wraps an ImageListPanel, created with false as its flag, in an
 * IconTitledPanel. Its header texts come from a six-slot key table, and the panel title is
 * resolved when the class is loaded. buildContent creates the list, so isAutoSize and getValues
 * depend on it having run. isAutoSize also requires the list's checkNotEmpty to pass, and
 * createHandler returns a FileDocumentBuilder.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.ui2.IconTitledPanel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class SettingsPage extends AbstractOptionsPanel
{
  public static final String title2;
  /**
   * Slots 0 and 5 are image keys, slots 1, 2 and 3 are string keys, and slot 4 is returned by
   * toString.
   */
  private static final String[] strings;
  /**
   * Resolved through the resource manager at class load, unlike title2, which is passed on as
   * decoded.
   */
  private static final String panelTitle;

  static
  {
    String[] xxx = new String[6];
    // Each slot is decoded independently, so the order in which they are filled does not matter.
    xxx[0] = decodeStrings(toXorChars(""));
    xxx[2] = decodeStrings(toXorChars(""));
    xxx[4] = decodeStrings(toXorChars(""));
    xxx[3] = decodeStrings(toXorChars(""));
    xxx[1] = decodeStrings(toXorChars(""));
    xxx[5] = decodeStrings(toXorChars(""));
    strings = xxx;

    panelTitle = QResourceManager.getInstance().getString(decodeStrings(toXorChars("")));
    title2 = decodeStrings(toXorChars(""));
  }

  /**
   * Null until buildContent runs.
   */
  private ImageListPanel options;


  public SettingsPage()
  {
    super(title2, QResourceManager.getInstance().getImage(strings[0]),
        QResourceManager.getInstance().getString(strings[3]),
        QResourceManager.getInstance().getString(strings[2]),
        QResourceManager.getInstance().getString(strings[1]), false, true
    );
  }

  @Override
  public boolean isAutoSize()
  {
    if (!super.isAutoSize())
    {
      return false;
    }

    // Reaches the list only when the superclass check passes.
    return options.checkNotEmpty();
  }

  public Vector getValues()
  {
    return options.getItems();
  }

  @Override
  protected JPanel buildContent(TwoButtonDialog2 parent, int defaultOption)
  {
    options = new ImageListPanel(parent, false);

    ImageIcon imageIcon = QResourceManager.getInstance().getImage(strings[5]);

    // Uses the three-argument constructor, while AudioPage and ResolutionPage pass an extra true.
    IconTitledPanel pagePanel = new IconTitledPanel(panelTitle,
        imageIcon, options);

    return pagePanel;
  }

  @Override
  public DocumentBuilder createHandler()
  {
    return new FileDocumentBuilder(this);
  }

  @Override
  public String toString()
  {
    // The raw table entry is returned without a resource lookup.
    return strings[4];
  }

  private static char[] toXorChars(String toDecode)
  {
    char[] xorChars = toDecode.toCharArray();
    // Only a one-character input gets this extra XOR; empty and longer inputs pass through
    // unchanged.
    if (xorChars.length == 1)
    {
      xorChars[0] ^= 0x44;
    }

    return xorChars;
  }

  private static String decodeStrings(char[] xorChars)
  {
    char ch;
    for (int i = 0, xorCharsLength = xorChars.length; i < xorCharsLength; i++)
    {
      ch = xorChars[i];
      // Each character is XORed with a key chosen by its index modulo 5, e.g. index 7 uses case 2.
      switch (i % 5)
      {
        case 0:
        {
          ch ^= 0x30;
          break;
        }
        case 1:
        {
          ch ^= 0x65;
          break;
        }
        case 2:
        {
          ch ^= 0x11;
          break;
        }
        case 3:
        {
          ch ^= 0x2d;
          break;
        }
        default:
        {
          ch ^= 0x44;
          break;
        }
      }
      xorChars[i] = ch;
    }

    return new String(xorChars).intern();
  }

}
