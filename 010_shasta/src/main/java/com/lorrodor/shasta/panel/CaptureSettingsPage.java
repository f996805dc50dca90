/*
 * An options page for capture settings. buildContent creates a CaptureModePanel, which
 * loadSettings fills with a clone of the capture manager's settings and saveSettings writes back
 * to the manager. On save, a switch-to-resolution is recorded only when the inherited size panel
 * is in ViewMode.SIXTH; any other mode clears it to null. Custom sizes are clamped to the screen
 * size on each axis, both when set and when read. Header texts come from a five-slot key table,
 * and createHandler returns a CaptureLauncher for this page.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.ui5.ViewMode;

import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.capture.QCaptureSettings;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.util.QApplicationInfo;
import com.lorrodor.shasta.util.ScreenSizes;

import java.awt.Dimension;

import javax.swing.JPanel;

public class CaptureSettingsPage extends AbstractOptionsPanel
{
  public static final String title4;
  /**
   * Slot 3 is an image key, slots 0, 1 and 2 are string keys, and slot 4 is returned by toString.
   */
  private static final String[] strings;

  static
  {
    String[] xxx;
    xxx = new String[5];
    // The slots are filled out of order, which is harmless because each entry is decoded
    // independently.
    xxx[0] = decodeStrings("".toCharArray());
    xxx[2] = decodeStrings("".toCharArray());
    xxx[4] = decodeStrings("".toCharArray());
    xxx[1] = decodeStrings("".toCharArray());
    xxx[3] = decodeStrings("".toCharArray());
    strings = xxx;

    title4 = decodeStrings("".toCharArray());
  }

  /**
   * Protected so subclasses can reach it; null until buildContent runs.
   */
  protected CaptureModePanel panel;


  public CaptureSettingsPage()
  {
    // The two flags are passed as true, false here, the reverse of the other pages in this
    // package.
    super(title4,
        QResourceManager.getInstance().getImage(strings[3]),
        QResourceManager.getInstance().getString(strings[0]),
        QResourceManager.getInstance().getString(strings[2]),
        QResourceManager.getInstance().getString(strings[1]), true, false
    );
  }

  @Override
  public void loadSettings()
  {
    super.loadSettings();

    QCaptureManager captureManager = QCaptureManager.getInstance();

    // The panel receives the result of clone() rather than the manager's own settings object.
    panel.setSettings((QCaptureSettings) captureManager.getCaptureSettings().clone());
  }

  @Override
  public void saveSettings()
  {
    super.saveSettings();

    QCaptureManager captureManager = QCaptureManager.getInstance();

    captureManager.setCaptureSettings(panel.getSettings());

    // The size panel's resolution is forwarded only in this mode; every other mode stores null.
    if (sizePanel.getMode() == ViewMode.SIXTH)
    {
      captureManager.setSwitchToResolution(sizePanel.getResolution());
    }
    else
    {
      captureManager.setSwitchToResolution(null);
    }
  }

  @Override
  public Dimension getCustomSize()
  {
    // Each axis is clamped separately: a custom size of 2000x500 on a 1920x1080 screen gives
    // 1920x500.
    Dimension customSize = sizePanel.getPanelSize();
    Dimension screenSize = ScreenSizes.getScreenSize();
    Dimension size = new Dimension();
    size.width = Math.min(screenSize.width, customSize.width);
    size.height = Math.min(screenSize.height, customSize.height);

    return size;
  }

  @Override
  public void setCustomSize(Dimension customSize)
  {
    // The same clamp is applied before storing, so the size panel never receives a size larger
    // than the screen at the time of the call.
    Dimension screenSize = ScreenSizes.getScreenSize();
    Dimension size = new Dimension();
    size.width = Math.min(screenSize.width, customSize.width);
    size.height = Math.min(screenSize.height, customSize.height);

    sizePanel.setPanelSize(size);
  }

  public QApplicationInfo getAppInfo()
  {
    return sizePanel.getAppInfo();
  }

  /**
   * Delegates to the inherited size panel.
   */
  public boolean isAvailable()
  {
    return sizePanel.isModified();
  }


  @Override
  protected JPanel buildContent(TwoButtonDialog2 dialog, int contentHeight)
  {
    // The height given by the dialog is passed straight to the capture mode panel.
    panel = new CaptureModePanel(dialog, contentHeight);

    return panel;
  }

  public CaptureModePanel getPanel()
  {
    return panel;
  }

  @Override
  public DocumentBuilder createHandler()
  {
    return new CaptureLauncher(this);
  }

  @Override
  public String toString()
  {
    return strings[4];
  }

  private static String decodeStrings(char[] xorChars)
  {
    char ch;
    for (int i = 0, xorCharsLength = xorChars.length; i < xorCharsLength; i++)
    {
      ch = xorChars[i];
      // Position-keyed XOR over a five-step cycle, like the other pages, but with this class's own
      // keys.
      switch (i % 5)
      {
        case 0:
        {
          ch ^= 0x12;
          break;
        }
        case 1:
        {
          ch ^= 0x57;
          break;
        }
        case 2:
        {
          ch ^= 0x76;
          break;
        }
        case 3:
        {
          ch ^= 0x0c;
          break;
        }
        default:
        {
          ch ^= 0x67;
          break;
        }
      }
      xorChars[i] = ch;
    }

    return new String(xorChars).intern();
  }

}
