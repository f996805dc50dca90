package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.view.Settings2;

import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

/** Dialog with two tabs, each holding an item list panel.
  */
public class TabbedSettingsDialog extends ThreeButtonDialog {
    /** Tile of this dialog. */
    private final static String dialogTitle;
    /** Title of the first tab. */
    private final static String firstTabTitle;
    /** Text shown above the first panel. */
    private final static String firstTabHint;
    /** Title of the second tab. */
    private final static String secondTabTitle;
    /** Text shown above the second panels. */
    private final static String secondTabHint;

    /** Tabbed pane holding content panels. */
    private JTabbedPane tabbedPane;
    /** First tab showing text panels. */
    private ItemListPanel firstPanel;
    /** Second tab showing text panels. */
    private ItemListPanel secondPanel;

    static {
        QResourceManager rm = QResourceManager.getInstance();
        dialogTitle = rm.getString(decode(""));
        rm = QResourceManager.getInstance();
        firstTabTitle = rm.getString(decode(""));
        rm = QResourceManager.getInstance();
        firstTabHint = rm.getString(decode(""));
        rm = QResourceManager.getInstance();
        secondTabTitle = rm.getString(decode(""));
        rm = QResourceManager.getInstance();
        secondTabHint = rm.getString(decode(""));
    }

    /** Reverses the XOR masking of an embedded string. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 72;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 1;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /** Default constructor. */
    public TabbedSettingsDialog(Frame parent) {
        super(parent, dialogTitle, true);
        // Don't initialize the layout here.
        // Content will be added later after calling #createContent().
    }

    /** Set the settings' values into this dialog's tab rows.
      * Call this method before displaying the dialog.
      */
    public void writeSettings(Settings2 settings) {
        firstPanel.setItem(settings.getHeaderPart());
        secondPanel.setItem(settings.getFooterPart());
    }

    /** Copy the entered values into the given settings.
      * @param settings Object in which to save entered values.
      */
    public void readSettings(Settings2 settings) {
        firstPanel.copyRowsTo(settings.getHeaderPart());
        secondPanel.copyRowsTo(settings.getFooterPart());
    }

    /** Compute gaps around panel and borders of nested tabs. */
    @Override
    protected Insets getPanelInsets() {
        return ThemeMetrics.getInstance().getDialogInsets();
    }

    /** Default to top side of tabs. */
    protected int getTabGap() {
        return ThemeMetrics.getInstance().getTitleGap();
    }

    /** Create body of this dialog. */
    @Override
    protected JComponent createContent() {
        firstPanel = new ItemListPanel(firstTabHint);
        secondPanel = new ItemListPanel(secondTabHint);

        EmptyBorder border = new EmptyBorder(ThemeMetrics.getInstance().getTabInsets());
        firstPanel.setBorder(border);
        secondPanel.setBorder(border);

        // Create the tab pane and add panel pages.
        tabbedPane = new JTabbedPane();
        tabbedPane.add(firstTabTitle, firstPanel);
        tabbedPane.add(secondTabTitle, secondPanel);

        return tabbedPane;
    }
}
