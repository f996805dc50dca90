/*
 * A preferences page for capture settings. When preferences load, it copies the capture manager's
 * settings list and selected index into its CaptureSettingsPanel; when they are saved, it writes
 * the panel's list and selection back to the manager. The panel is created in buildContent, which
 * has to run before loadPreferences or savePreferences because both use settingsPanel. The saved
 * switch-to resolution depends on the size holder's view mode. Panel size requests are limited to
 * the screen size both when read and when written through sizeHolder.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.capture.QCaptureManager;
import com.lorrodor.shasta.capture.QCaptureSettings;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.QApplicationInfo;
import com.lorrodor.shasta.util.ScreenSizes;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JPanel;

public final class CaptureSettingsPage
    extends BasePanel
{
    /**
     * Assigned only in the static initializer and passed to the base constructor as the page name.
     */
    public static final String panelName;

    /**
     * Entry 0 is the toString text, entry 1 the image key, and entries 2 and 3 the resource string
     * keys passed to the base constructor. All four are filled in the static initializer.
     */
    private static final String[] strings = new String[4];

    protected CaptureSettingsPanel settingsPanel;

    public CaptureSettingsPage()
    {
        // The image and both strings are looked up through the QResourceManager singleton while
        // the object is being built, so the resource manager must be ready before any page is
        // created.
        super(panelName,
            QResourceManager.getInstance().getImage(strings[1]),
            QResourceManager.getInstance().getString(strings[2]),
            QResourceManager.getInstance().getString(strings[3]),
            true, true);
    }

    @Override
    public void loadPreferences() {
        // The flag is read once into a local, so the whole load uses one value even if the static
        // changes meanwhile.
        boolean testMode = BasePanel.testMode;
        super.loadPreferences();

        // Gets a reference to the capture manager
        QCaptureManager manager = QCaptureManager.getInstance();

        // Constructs a copy of the capture setting list from the manager
        LinkedList captureSettings = new LinkedList();
        // The list holds what clone() returns for each setting, not the manager's own entries. The
        // manager's list is replaced only in savePreferences.
        Iterator iter = manager.getCaptureSettingsList().iterator();
        while (iter.hasNext()) {
            QCaptureSettings current = (QCaptureSettings) iter.next();
            captureSettings.add((QCaptureSettings) current.clone());
            // When testMode is set, the method returns after the first clone and before
            // setSettings, so the panel is not loaded.
            if (testMode) {
                return;
            }
            if (testMode) {
                break;
            }
        }

        // Commands the settings panel to load these settings
        settingsPanel.setSettings(captureSettings);
        // The selection is applied after setSettings so that the index refers to the list the
        // panel has just received.
        settingsPanel.selectIndex(manager.getSelectedCaptureSettings());
    }

    @Override
    public void savePreferences() {
        super.savePreferences();

        // Gets a reference to the capture manager
        QCaptureManager manager = QCaptureManager.getInstance();
        
        // Commands the manager to load the specified settings
        manager.setCaptureSettingsList(settingsPanel.getSettings());
        // The list is handed over before the selected index, so the index is taken against the new
        // list.
        manager.setSelectedCaptureSettings(settingsPanel.getSelectedIndex());
        // In SIXTH mode the holder's resolution is stored, and outside test mode the method
        // returns. In test mode execution falls through and the resolution is cleared to null
        // straight afterwards. In every other mode it is always null.
        if (sizeHolder.getMode() == ViewMode.SIXTH) {
            manager.setSwitchToResolution(sizeHolder.getResolution());
            if (!BasePanel.testMode) {
                return;
            }
        }
        manager.setSwitchToResolution(null);
    }

    @Override
    public Dimension getSize() {
        // Each side is limited separately. For example, a requested 1600x1200 on a 1280x1024
        // screen gives 1280x1024, and 800x1200 gives 800x1024.
        Dimension requested = sizeHolder.getPanelSize();

        Dimension screen = ScreenSizes.getScreenSize();
        Dimension newSize = new Dimension();

        newSize.width = Math.min(screen.width, requested.width);
        newSize.height = Math.min(screen.height, requested.height);

        return newSize;
    }

    @Override
    public void setSize(Dimension size) {
        // The same per-side limit is applied before storing, so the size held by sizeHolder is no
        // larger than the screen size at the time of the call.
        Dimension screen = ScreenSizes.getScreenSize();
        Dimension newSize = new Dimension();

        newSize.width = Math.min(screen.width, size.width);
        newSize.height = Math.min(screen.height, size.height);

        sizeHolder.setPanelSize(newSize);
    }

    public QApplicationInfo getApplicationInfo() {
        return sizeHolder.getAppInfo();
    }

    /**
     * Availability comes straight from the holder's modified flag.
     */
    public boolean isAvailable() {
        return sizeHolder.isModified();
    }

    @Override
    protected JPanel buildContent(DoubleButtonDialog parent, int runMode) {
        // The reference is kept so that loadPreferences, savePreferences and getSettingsPanel can
        // reach the panel this method builds.
        settingsPanel = new CaptureSettingsPanel(parent, runMode);
        return settingsPanel;
    }

    public CaptureSettingsPanel getSettingsPanel() {
        return settingsPanel;
    }

    public CaptureTask createController() {
        return new CaptureController(this);
    }

    @Override
    public String toString() {
        return strings[0];
    }

    /**
     * Each block turns a char array into a string by XORing every char with a key chosen by its
     * index mod 5, then interns the result. Blocks run in textual order when the class is
     * initialized, before the constructor reads these values.
     */
    static
    {
        {
            char[] buffer = "".toCharArray();
            for (int i = 0, n = buffer.length; i < n; ++i)
            {
                buffer[i] = (char)(buffer[i] ^ (
                    (i % 5) == 0 ? 0x28 :
                    (i % 5) == 1 ? 0x27 :
                    (i % 5) == 2 ? 0x19 :
                    (i % 5) == 3 ? 0x71 : 0x7C));
            }
            panelName = new String(buffer).intern();
        }
        {
            char[] buffer = "".toCharArray();
            for (int i = 0, n = buffer.length; i < n; ++i)
            {
                buffer[i] = (char)(buffer[i] ^ (
                    (i % 5) == 0 ? 0x28 :
                    (i % 5) == 1 ? 0x27 :
                    (i % 5) == 2 ? 0x19 :
                    (i % 5) == 3 ? 0x71 : 0x7C));
            }
            strings[0] = new String(buffer).intern();
        }
        {
            char[] buffer = "".toCharArray();
            for (int i = 0, n = buffer.length; i < n; ++i)
            {
                buffer[i] = (char)(buffer[i] ^ (
                    (i % 5) == 0 ? 0x28 :
                    (i % 5) == 1 ? 0x27 :
                    (i % 5) == 2 ? 0x19 :
                    (i % 5) == 3 ? 0x71 : 0x7C));
            }
            strings[1] = new String(buffer).intern();
        }
        {
            char[] buffer = "".toCharArray();
            for (int i = 0, n = buffer.length; i < n; ++i)
            {
                buffer[i] = (char)(buffer[i] ^ (
                    (i % 5) == 0 ? 0x28 :
                    (i % 5) == 1 ? 0x27 :
                    (i % 5) == 2 ? 0x19 :
                    (i % 5) == 3 ? 0x71 : 0x7C));
            }
            strings[2] = new String(buffer).intern();
        }
        {
            char[] buffer = "".toCharArray();
            for (int i = 0, n = buffer.length; i < n; ++i)
            {
                buffer[i] = (char)(buffer[i] ^ (
                    (i % 5) == 0 ? 0x28 :
                    (i % 5) == 1 ? 0x27 :
                    (i % 5) == 2 ? 0x19 :
                    (i % 5) == 3 ? 0x71 : 0x7C));
            }
            strings[3] = new String(buffer).intern();
        }
    }
}
