/*
 * Defines the settings page for capture options. It connects a CaptureModePanel to
 * QCaptureManager: load puts a cloned copy of the current capture settings into the panel, and
 * save writes the panel's settings back. save also sets or clears a resolution switch, depending
 * on the settings view's mode. getSize and setSize limit each side to the screen size, and
 * createController hands the page to a CaptureLauncher. settingsPanel exists only after
 * createContent, so load, save and getSettingsPanel depend on it having run.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.panel.CaptureModePanel;
import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.capture.QCaptureSettings;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.util.ScreenSizes;
import com.lorrodor.shasta.util.QApplicationInfo;

import java.awt.Dimension;

import javax.swing.JPanel;

public class CapturePage extends SettingsPage
{
    public static final String pageName;

    protected CaptureModePanel settingsPanel;
    private static final String[] texts;
    static
    {
        // Decoded once at class load, before the constructor reads texts.
        pageName = decode("");
        texts = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }

    public CapturePage()
    {
        // The constructor passes true and false where AudioPage, ImagePage and SourcePage pass
        // false and true, and it uses slot 2 as the icon and slots 1, 3 and 0 as strings.
        super(pageName,
              QResourceManager.getInstance().getImage(texts[2]),
              QResourceManager.getInstance().getString(texts[1]),
              QResourceManager.getInstance().getString(texts[3]),
              QResourceManager.getInstance().getString(texts[0]),
              true, false);
    }

    @Override
    public void load()
    {
        super.load();
        // The cast on the clone assumes the manager holds a QCaptureSettings; any other type
        // throws ClassCastException.
        QCaptureManager capmanager = QCaptureManager.getInstance();

        // the panel edits a copy of the current capture settings
        settingsPanel.setSettings(
            (QCaptureSettings)capmanager.getCaptureSettings().clone());
    }

    @Override
    public void save()
    {
        super.save();
        QCaptureManager capmanager = QCaptureManager.getInstance();

        // retrieve capture settings from panel
        capmanager.setCaptureSettings(settingsPanel.getSettings());

        // The null branch runs on every other mode, so a resolution stored by an earlier save is
        // cleared and does not carry over.
        if (settingsView.getMode() == DisplayMode.modeSix)
        {
            // switch to the chosen resolution
            capmanager.setSwitchToResolution(settingsView.getResolution());
        }
        else
        {
            // no resolution switch
            capmanager.setSwitchToResolution(null);
        }
    }

    @Override
    public Dimension getSize()
    {
        // limit size to screen size
        Dimension maxdim = settingsView.getViewSize();
        // Each side is clamped on its own, so the aspect ratio is not kept. A 1600x900 view on a
        // 1280x1024 screen yields 1280x900.
        Dimension bounds = ScreenSizes.getScreenSize();
        Dimension size = new Dimension();
        size.width = Math.min(bounds.width, maxdim.width);
        size.height = Math.min(bounds.height, maxdim.height);

        return (size);

    }

    @Override
    public void setSize(Dimension size)
    {
        // limit size to screen size
        Dimension bounds = ScreenSizes.getScreenSize();
        // Clamps the requested size the same way before storing it in the view. Asking for
        // 2000x600 on a 1280x1024 screen stores 1280x600.
        Dimension maxSize = new Dimension();
        maxSize.width = Math.min(bounds.width, size.width);
        maxSize.height = Math.min(bounds.height, size.height);
        settingsView.setViewSize(maxSize);
    }

    public QApplicationInfo getAppInfo()
    {
        return settingsView.getAppInfo();
    }

    public boolean isSwitchable()
    {
        return settingsView.isSwitchable();
    }

    @Override
    protected JPanel createContent(TwoButtonDialog2 dlg, int minHeight)
    {
        // minHeight goes straight to the panel, and the panel is returned without the LabeledPanel
        // wrapper the other pages use.
        settingsPanel = new CaptureModePanel(dlg, minHeight);
        return (settingsPanel);
    }

    public CaptureModePanel getSettingsPanel()
    {
        return settingsPanel;
    }

    @Override
    public BaseController createController()
    {
        // Launching capture is delegated to a CaptureLauncher bound to this page.
        return new CaptureLauncher(this);
    }

    @Override
    public String toString()
    {
        return texts[4];
    }

    // texts are stored XOR-masked with a repeating five-value key
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // i % 5 picks the key, so index 6 uses 27, the same key as index 1.
            switch (i % 5)
            {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
