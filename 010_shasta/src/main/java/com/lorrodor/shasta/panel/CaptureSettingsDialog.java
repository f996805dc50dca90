/*
 * A two-button dialog that shows the current document's width and height in a header, a
 * CaptureSettingsPage as its main content and a separator at the bottom. Title and subtitle are
 * resolved through QResourceManager at class load, and info is a format key filled with the
 * document size. The page exists only after createMainComponent, so the size and audio accessors
 * depend on that call having happened. accept saves the page's settings and closes only when the
 * page reports isAutoSize; otherwise it returns and nothing is saved.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.LabeledPanel2;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class CaptureSettingsDialog extends TwoButtonDialog2
{

  private static final String title;
  private static final String subtitle;
  /**
   * Used as a format key in createTopComponent, with the width and height as its two arguments.
   */
  private static final String info = decodeStrings(toXorChars(""));
  /**
   * Content height handed to the page when its panel is built.
   */
  private static final int panelHeight = 300;

  /**
   * Null until createMainComponent runs.
   */
  private CaptureSettingsPage page;

  static
  {
    {
      QResourceManager resourceManager = QResourceManager.getInstance();
      String toDecode = "";
      String titleValue = null;
      String subtitleValue = null;
      // Starting at -1 sends the first pass to the default case, which resolves the title and sets
      // i to 0; the second pass resolves the subtitle and ends the loop.
      int i = -1;
      while (true)
      {
        String s = decodeStrings(toXorChars(toDecode));
        switch (i)
        {
          case 0:
          {
            subtitleValue = resourceManager.getString(s);
            break;
          }
          default:

          {
            titleValue = resourceManager.getString(s);
            resourceManager = QResourceManager.getInstance();
            toDecode = "";
            i = 0;
            continue;
          }
        }
        // Reached only after case 0, so the loop runs exactly twice.
        break;
      }
      title = titleValue;
      subtitle = subtitleValue;
    }
  }


  public CaptureSettingsDialog(Frame parent)
  {
    super(parent, title);
  }

  public void setPanelSize(Dimension panelSize)
  {
    page.setCustomSize(panelSize);
  }

  public Dimension getPanelSize()
  {
    return page.getCustomSize();
  }

  public void setAudioEnabled(boolean audioEnabled)
  {
    // Both audio accessors delegate to the page's size panel.
    page.getSizePanel().setSmartCapture(audioEnabled);
  }

  public boolean isAudioEnabled()
  {
    return page.getSizePanel().isModified();
  }

  public CaptureSettingsPage getPage()
  {
    return page;
  }

  @Override
  protected JComponent createTopComponent()
  {
    // The cast assumes the current document is a PageDocument; any other type throws
    // ClassCastException here.
    PageDocument pageDocument = (PageDocument) DocumentController.getInstance().getDocument();
    int width = pageDocument.getWidth();
    int height = pageDocument.getHeight();
    // Width and height are boxed into an Integer array to serve as the format arguments.
    String message = QResourceManager.getInstance().getFormattedString(info,
        new Integer[]{Integer.valueOf(width), Integer.valueOf(height)});

    return new LabeledPanel2(subtitle, message);
  }

  @Override
  protected JComponent createBottomComponent()
  {
    return new JSeparator();
  }

  @Override
  protected JComponent createMainComponent()
  {
    page = new CaptureSettingsPage();
    JPanel panel = page.createPanel(this, panelHeight);

    // Loading comes after createPanel because loadSettings uses the panel that createPanel builds.
    page.loadSettings();

    return panel;
  }

  @Override
  public void accept()
  {
    // Returning here keeps the dialog open without saving anything.
    if (!page.isAutoSize())
    {
      return;
    }

    // Settings are saved before super.accept closes the dialog.
    page.saveSettings();

    super.accept();
  }

  private static char[] toXorChars(String toDecode)
  {
    char[] xorChars = toDecode.toCharArray();
    // Only a one-character input gets this extra XOR before decodeStrings; empty and longer inputs
    // pass through unchanged.
    if (xorChars.length == 1)
    {
      xorChars[0] ^= 0xa;
    }

    return xorChars;
  }

  private static String decodeStrings(char[] xorChars)
  {
    char ch;
    for (int i = 0, xorCharsLength = xorChars.length; i < xorCharsLength; i++)
    {
      ch = xorChars[i];
      // Each character is XORed with a key chosen by its index modulo 5, e.g. index 6 uses case 1.
      switch (i % 5)
      {
        case 0:
        {
          ch ^= 0x7b;
          break;
        }
        case 1:
        {
          ch ^= 0x8;
          break;
        }
        case 2:
        {
          ch ^= 0x44;
          break;
        }
        case 3:
        {
          ch ^= 0x56;
          break;
        }
        default:
        {
          ch ^= 0xa;
          break;
        }
      }
      xorChars[i] = ch;
    }

    // The decoded array is modified in place and then interned as a String.
    return new String(xorChars).intern();
  }

}
