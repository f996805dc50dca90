/*
 * An options page built like AudioPage: a ProfileListPanel, created with false as its flag, inside
 * an IconTitledPanel, with header texts drawn from a seven-slot key table. buildContent must run
 * before loadSettings, isAutoSize and getValues, since they use the panel it creates. isAutoSize
 * is true only when the superclass agrees and the list has items, and createHandler returns a
 * ResolutionHandler.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.ui2.IconTitledPanel;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

public class ResolutionPage extends AbstractOptionsPanel
{
  public static final String title3;
  /**
   * Slots 3 and 6 are image keys, slots 1, 2, 4 and 5 are string keys, and slot 0 is returned by
   * toString.
   */
  private static final String[] strings;

  static
  {
    String[] xxx;
    xxx = new String[7];
    // The fill order does not matter, because each slot is decoded independently.
    xxx[0] = decodeStrings("".toCharArray());
    xxx[2] = decodeStrings("".toCharArray());
    xxx[4] = decodeStrings("".toCharArray());
    xxx[5] = decodeStrings("".toCharArray());
    xxx[6] = decodeStrings("".toCharArray());
    xxx[3] = decodeStrings("".toCharArray());
    xxx[1] = decodeStrings("".toCharArray());
    strings = xxx;

    title3 = decodeStrings("".toCharArray());

  }

  /**
   * Null until buildContent runs.
   */
  private ProfileListPanel panel;


  public ResolutionPage()
  {
    super(title3, QResourceManager.getInstance().getImage(strings[3]),
        QResourceManager.getInstance().getString(strings[4]),
        QResourceManager.getInstance().getString(strings[2]),
        QResourceManager.getInstance().getString(strings[1]), false, true
    );
  }

  @Override
  protected JPanel buildContent(TwoButtonDialog2 parent, int defaultOption)
  {
    ImageIcon imageIcon = QResourceManager.getInstance().getImage(strings[6]);
    String title2 = QResourceManager.getInstance().getString(strings[5]);

    panel = new ProfileListPanel(parent, false);

    IconTitledPanel pagePanel = new IconTitledPanel(title2,
        imageIcon, panel, true);

    return pagePanel;
  }

  @Override
  public void loadSettings()
  {
    super.loadSettings();

    // Runs after the superclass load, so the list's buttons are refreshed last.
    panel.updateButtons();
  }

  @Override
  public boolean isAutoSize()
  {
    // Short-circuits, so the list is consulted only when the superclass check passes.
    if (!super.isAutoSize())
    {
      return false;
    }

    return panel.hasItems();
  }

  public Vector getValues()
  {
    return panel.getItems();
  }

  @Override
  public DocumentBuilder createHandler()
  {
    return new ResolutionHandler(this);
  }

  @Override
  public String toString()
  {
    // The raw table entry is returned without a resource lookup.
    return strings[0];
  }

  private static String decodeStrings(char[] xorChars)
  {
    char ch;
    for (int i = 0, xorCharsLength = xorChars.length; i < xorCharsLength; i++)
    {
      ch = xorChars[i];
      // Each character is XORed with a key picked by its index modulo 5, e.g. index 5 uses case 0
      // again.
      switch (i % 5)
      {
        case 0:
        {
          ch ^= 0x23;
          break;
        }
        case 1:
        {
          ch ^= 0x14;
          break;
        }
        case 2:
        {
          ch ^= 0x4b;
          break;
        }
        case 3:
        {
          ch ^= 0x1b;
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
