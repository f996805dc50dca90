/*
 * Defines the capture settings page, a BasePage whose content is a CaptureModePanel that holds a
 * copy of the capture manager's settings. refresh copies the manager's current settings into the
 * panel. apply writes the panel's settings back and sets or clears the resolution the manager
 * should switch to. Size queries go through the base class's pane and are limited to the screen
 * size in both directions. The resource keys for the icon, the texts and toString come from a
 * static table that is built once.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.ui5.ViewMode;
import com.lorrodor.shasta.capture.QCaptureSettings;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.QApplicationInfo;
import com.lorrodor.shasta.util.ScreenSizes;

import java.awt.Dimension;

import javax.swing.JPanel;

public class CapturePage extends BasePage
{
    /**
     * Assigned in createContent, and refresh, apply and getSettingsPanel need it to have been
     * built.
     */
    protected CaptureModePanel settingsPanel;

    public static final String name3;

    /**
     * Resource keys: index 4 is the icon, 2, 3 and 1 are the constructor texts, and 0 is the
     * toString value.
     */
    private static final String[] strings;

    static
    {
        name3 = decode("");
        String[] strs = new String[5];
        strs[0] = decode("");
        strs[1] = decode("");
        strs[2] = decode("");
        strs[3] = decode("");
        strs[4] = decode("");
        strings = strs;
    }


    public CapturePage ()
    {
        // The two booleans go to BasePage as true, false, while ListPage2 passes false, true.
        super(name3, QResourceManager.getInstance().getImage(strings[4]),
                QResourceManager.getInstance().getString(strings[2]),
                QResourceManager.getInstance().getString(strings[3]),
                QResourceManager.getInstance().getString(strings[1]),
                true,
                false);
    } // end of CapturePage()


    @Override
    public void refresh()
    {
        super.refresh();

        QCaptureManager manager = QCaptureManager.getInstance();
        // The settings are cloned so that edits in the panel leave the manager's copy alone until
        // apply stores them.
        QCaptureSettings settings = (QCaptureSettings)manager.getCaptureSettings().clone();
        settingsPanel.setSettings(settings);
    }

    @Override
    public void apply()
    {
        // The superclass apply runs first, then the panel's settings replace the manager's.
        super.apply();

        QCaptureManager manager = QCaptureManager.getInstance();
        manager.setCaptureSettings(settingsPanel.getSettings());

        // In the SIXTH view mode the pane's custom resolution becomes the switch target, and it is
        // kept when BasePage.mode is 0. In every other case the target ends up null.
        if (pane.getSelectedMode() == ViewMode.SIXTH)
        {
            manager.setSwitchToResolution(pane.getCustomResolution());
            if (BasePage.mode == 0)
                return;
        }
        manager.setSwitchToResolution(null);
    }

    @Override
    public Dimension getSize()
    {
        // Each side is the smaller of the selected size and the screen size, for example a
        // selected 1920x1200 on a 1680x1050 screen gives 1680x1050.
        Dimension dim = pane.getSelectedSize();
        Dimension screenDim = ScreenSizes.getScreenSize();
        
        Dimension newDim = new Dimension();
        newDim.width = Math.min(screenDim.width, dim.width);
        newDim.height = Math.min(screenDim.height, dim.height);
        return newDim;
    }

    @Override
    public void setSize(Dimension dim)
    {
        // Applies the same per-side limit as getSize to the requested size before the pane applies
        // it.
        Dimension screenDim = ScreenSizes.getScreenSize();

        Dimension newDim = new Dimension();
        newDim.width = Math.min(screenDim.width, dim.width);
        newDim.height = Math.min(screenDim.height, dim.height);
        pane.applySize(newDim);
    }

    public QApplicationInfo getApplicationInfo()
    {
        return pane.getSelectedApp();
    }

    public boolean isAvailable()
    {
        // Availability is the pane's option state, the same flag that CaptureDialog exposes as
        // auto-switch.
        return pane.isOptionSelected();
    }

    @Override
    protected JPanel createContent(TwoButtonDialog owner, int height)
    {
        // The panel is kept in settingsPanel and also returned as the page content.
        settingsPanel = new CaptureModePanel(owner, height);
        return settingsPanel;
    }


    public CaptureModePanel getSettingsPanel()
    {
        return settingsPanel;
    }

    @Override
    public ViewletAction getSettings()
    {
        // Each call returns a new CaptureHandler wrapping this page.
        return new CaptureHandler(this);
    }

    @Override
    public String toString()
    {
        return strings[0];
    }

    // Reverses the XOR masking of the embedded string constants.
    private static String decode(String str)
    {
        char[] chars = str.toCharArray();
        final int len = chars.length;
        for (int i = 0; i < len; i++)
        {
            switch (i % 5)
            {
                case 0:
                    chars[i] ^= 0x72;
                    break;
                case 1:
                    chars[i] ^= 0x6E;
                    break;
                case 2:
                    chars[i] ^= 0x0B;
                    break;
                case 3:
                    chars[i] ^= 0x0D;
                    break;
                case 4:
                    chars[i] ^= 0x6F;
                    break;
            }
        }
        return new String(chars).intern();
    }
} // end of class CapturePage
