/*
 * Settings dialog that shows five capture option panels as tabs in a BaseDialog3. createContent
 * builds the panels and stores them in fields. applySettings copies a QCaptureSettings into each
 * panel, and storeSettings writes each panel back into one. The title is looked up once, through
 * the resource manager, from a key decoded in the static block.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.BaseDialog3;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/**
 * Dialog used to configure the capture manager.
 */
public class CaptureSettingsDialog extends BaseDialog3
{
    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------

    public static final String title;

    /**
     * These panel fields are assigned only in createContent; applySettings and storeSettings
     * dereference them, so both need createContent to have run first.
     */
    private HotKeyPanel captureTab;
    private TrayAndSoundPanel previewTab;
    private CaptureOptionsPanel fileTab;
    private CaptureOptionsPanel2 timingTab;
    private AdvancedOptionsPanel advancedTab;

    static
    {
        final QResourceManager manager = QResourceManager.getInstance();
        final char[] chars = "".toCharArray();
        // Each character is XORed with a key picked by its index modulo 5; index 5 goes back to
        // key 23.
        for (int i = 0, m = chars.length; i < m; i++)
        {
            switch (i % 5)
            {
            case 0:
                chars[i] = (char) (chars[i] ^ 23);
                break;
            case 1:
                chars[i] = (char) (chars[i] ^ 73);
                break;
            case 2:
                chars[i] = (char) (chars[i] ^ 77);
                break;
            case 3:
                chars[i] = (char) (chars[i] ^ 79);
                break;
            default:
                chars[i] = (char) (chars[i] ^ 43);
                break;
            }
        }
        // The decoded key is interned and resolved to a localized string, which all instances then
        // share as their title.
        title = manager.getString(new String(chars).intern());
    }

    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------

    public CaptureSettingsDialog(final Dialog owner)
    {
        // Both constructors pass the same title and differ only in the owner's window type.
        super(owner, title);
    }

    public CaptureSettingsDialog(final Frame owner)
    {
        super(owner, title);
    }

    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------

    public void applySettings(final QCaptureSettings settings)
    {
        // Each panel reads only its own part of the settings; the call order matches the tab order
        // but nothing here depends on it.
        captureTab.loadSettings(settings);
        previewTab.loadSettings(settings);
        fileTab.loadSettings(settings);
        timingTab.loadSettings(settings);
        advancedTab.loadSettings(settings);
    }

    public void storeSettings(final QCaptureSettings settings)
    {
        // Writes into the caller's object only; nothing in this method persists the settings.
        captureTab.saveSettings(settings);
        previewTab.saveSettings(settings);
        fileTab.saveSettings(settings);
        timingTab.saveSettings(settings);
        advancedTab.saveSettings(settings);
    }

    @Override
    protected JComponent createContent()
    {
        // Create a number of tab pages
        captureTab = new HotKeyPanel();
        // Each panel is created fresh per dialog, so separate dialogs do not share panel state.
        previewTab = new TrayAndSoundPanel();
        fileTab = new CaptureOptionsPanel();
        timingTab = new CaptureOptionsPanel2();
        advancedTab = new AdvancedOptionsPanel();

        // Apply theme defaults
        final EmptyBorder border = new EmptyBorder(
                theme.getTextAreaInsets());
        // One border instance gives every panel the same theme text-area insets.
        captureTab.setBorder(border);
        previewTab.setBorder(border);
        fileTab.setBorder(border);
        timingTab.setBorder(border);
        advancedTab.setBorder(border);

        // Create a tab pane and add the tabs
        final JTabbedPane tabs = new JTabbedPane();
        // Insertion order sets the left-to-right tab order; titles come from each panel class's
        // TAB_TITLE constant.
        tabs.add(HotKeyPanel.TAB_TITLE, captureTab);
        tabs.add(TrayAndSoundPanel.TAB_TITLE, previewTab);
        tabs.add(CaptureOptionsPanel.TAB_TITLE, fileTab);
        tabs.add(CaptureOptionsPanel2.TAB_TITLE, timingTab);
        tabs.add(AdvancedOptionsPanel.TAB_TITLE, advancedTab);

        // The tab pane is handed back as the dialog's content component.
        return tabs;
    }

    // ------------------------------------------------------------------------
    // _
    // ------------------------------------------------------------------------
}
