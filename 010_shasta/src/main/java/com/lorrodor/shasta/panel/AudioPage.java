/*
 * An options page whose title, icon and texts come from a seven-slot key table filled once at
 * class load, and whose content is a ProfileListPanel wrapped in an IconTitledPanel. The static
 * block decodes each key in a loop steered by the variable next, first the title and then slots 0
 * to 6 in order. buildContent creates the panel, so loadSettings, isAutoSize and getValues depend
 * on it having run first. isAutoSize is true only when the superclass agrees and the list holds
 * items, and createHandler hands this page to an AudioHandler.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.ui2.IconTitledPanel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class AudioPage extends AbstractOptionsPanel
{
  /**
   * Passed as the page title to the superclass; it is set by the first pass of the decoding loop.
   */
  public static final String title5;
  /**
   * Keys looked up by index: slots 2 and 5 are image keys, slots 0, 1, 3 and 4 are string keys,
   * and slot 6 is returned as-is by toString.
   */
  private static final String[] strings;


  static
  {
    {
      String[] patched = new String[7];
      String toDecode = "";
      String[] target = patched;
      String decodedTitle = null;
      int i = 0;
      // Starting at 6 makes the loop take eight passes: case 6 stores the title, default fills
      // slot 0, and cases 0 to 5 fill slots 1 to 6, each setting i and next for the pass after it.
      int next = 6;
      while (true)
      {
        int current = next;
        char[] chars = toDecode.toCharArray();
        char ch;
        for (int index = 0, charsLength = chars.length; index < charsLength; index++)
        {
          ch = chars[index];
          // Each character is XORed with a key chosen by its position modulo 5, so index 7 uses
          // case 2 and index 9 uses the default case; applying the same keys again restores the
          // input.
          switch (index % 5)
          {
            case 0:
            {
              ch ^= 0x6f;
              break;
            }
            case 1:
            {
              ch ^= 0x64;
              break;
            }
            case 2:
            {
              ch ^= 0x42;
              break;
            }
            case 3:
            {
              ch ^= 0x47;
              break;
            }
            default:
            {
              ch ^= 0x42;
              break;
            }
          }
          chars[index] = ch;
        }
        // Interning lets equal decoded keys share one String instance.
        String decoded = new String(chars).intern();
        switch (current)
        {
          case 0:
          {
            target[i] = decoded;
            target = patched;
            i = 2;
            toDecode = "";
            next = 1;
            continue;
          }
          case 1:
          {
            target[i] = decoded;
            target = patched;
            i = 3;
            toDecode = "";
            next = 2;
            continue;
          }
          case 2:
          {
            target[i] = decoded;
            target = patched;
            i = 4;
            toDecode = "";
            next = 3;
            continue;
          }
          case 3:
          {
            target[i] = decoded;
            target = patched;
            i = 5;
            toDecode = "";
            next = 4;
            continue;
          }
          case 4:
          {
            target[i] = decoded;
            target = patched;
            i = 6;
            toDecode = "";
            next = 5;
            continue;
          }
          case 5:
          {
            target[i] = decoded;
            break;
          }
          case 6:
          {
            decodedTitle = decoded;
            toDecode = "";
            next = -1;
            continue;
          }
          default:
          {
            target[i] = decoded;
            target = patched;
            i = 1;
            toDecode = "";
            next = 0;
            continue;
          }
        }
        // Reached only from case 5, whose break exits just the switch; this second break ends the
        // loop.
        break;
      }
      title5 = decodedTitle;
      strings = patched;
    }
  }

  /**
   * Null until buildContent runs.
   */
  private ProfileListPanel panel;


  public AudioPage()
  {
    // The three middle strings and the image are looked up through the resource manager, while the
    // title is passed without a lookup.
    super(title5, QResourceManager.getInstance().getImage(strings[2]),
        QResourceManager.getInstance().getString(strings[1]),
        QResourceManager.getInstance().getString(strings[3]),
        QResourceManager.getInstance().getString(strings[0]), false, true
    );
  }

  @Override
  protected JPanel buildContent(TwoButtonDialog2 dialog, int captureModePanelHeight)
  {
    ImageIcon imageIcon = QResourceManager.getInstance().getImage(strings[5]);
    String title2 = QResourceManager.getInstance().getString(strings[4]);

    // This page passes true as the second argument; ResolutionPage builds the same panel with
    // false.
    panel = new ProfileListPanel(dialog, true);

    IconTitledPanel pagePanel = new IconTitledPanel(title2,
        imageIcon, panel, true);

    return pagePanel;
  }

  @Override
  public void loadSettings()
  {
    super.loadSettings();

    // Runs after the superclass has loaded its settings, so the list's buttons are refreshed last.
    panel.updateButtons();
  }

  @Override
  public boolean isAutoSize()
  {
    // Short-circuits, so the list is asked about its items only when the superclass check passes.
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
    return new AudioHandler(this);
  }

  @Override
  public String toString()
  {
    // Unlike the constructor arguments, the table entry is returned without a resource lookup.
    return strings[6];
  }

}
