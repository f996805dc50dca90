/*
 * Settings dialog with three tabs, each holding an ItemListPanel that edits one of three lists
 * taken from an ImageViewlet or one of three ports taken from a PortedShape. A static block reads
 * seven strings, the dialog title plus a title and hint for each tab, from QResourceManager, using
 * keys decoded by an XOR loop. createContent builds the panels and the tab pane. applyValues loads
 * the three sources into the panels in order, and readValues copies the panel rows back into them.
 * Both need createContent to have run, because the panel fields stay null until then.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.PortedShape;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class TabbedSettingsDialog2 extends ThreeButtonDialog {
    /**
     * All seven strings are set once by the static block and shared by every dialog instance.
     */
    private static String dialogTitle;
    private static String generalTabTitle;
    private static String generalHint;
    private static String appearanceTabTitle;
    private static String appearanceHint;
    private static String effectsTabTitle;
    private static String effectsHint;


    private JTabbedPane tabbedPane;
    private ItemListPanel generalPanel;
    private ItemListPanel appearancePanel;
    private ItemListPanel effectsPanel;

    static {
        // Each pass decodes one key and passes it to r.getString. The state runs -1 (default),
        // then 0 to 5, filling dialogTitle, then generalTabTitle, generalHint, appearanceTabTitle,
        // appearanceHint, effectsTabTitle and effectsHint; only case 5 leaves the loop, so exactly
        // seven lookups run.
        QResourceManager r = QResourceManager.getInstance();
        String currentBlockText = "";
        int previousBlockIndex = -1;
        while(true) {
            int oldBlock = previousBlockIndex;
            char[] chars = currentBlockText.toCharArray();
            char[] buffer = chars;
            int length = chars.length;
            // The key for each char cycles over five values by position mod 5, and each char is
            // XORed with its key.
            for(int pos = 0; (length=length) > pos; pos++) {
                char[] work = buffer;
                int index = pos;
                char c = work[index];
                int key;
                switch(pos % 5) {
                    case 0: {
                        key = 100;
                        break;
                    }
                    case 1: {
                        key = 125;
                        break;
                    }
                    case 2: {
                        key = 10;
                        break;
                    }
                    case 3: {
                        key = 100;
                        break;
                    }
                    default: {
                        key = 105;
                    }
                }
                work[index] = (char)(c ^ key);
            }
            String decoded = new String(buffer).intern();
            int decodedLength = length;
            switch(oldBlock) {
                case 0: {
                    generalTabTitle = r.getString(decoded);
                    r = QResourceManager.getInstance();
                    currentBlockText = "";
                    previousBlockIndex = 1;
                    continue;
                }
                case 1: {
                    generalHint = r.getString(decoded);
                    r = QResourceManager.getInstance();
                    currentBlockText = "";
                    previousBlockIndex = 2;
                    continue;
                }
                case 2: {
                    appearanceTabTitle = r.getString(decoded);
                    r = QResourceManager.getInstance();
                    currentBlockText = "";
                    previousBlockIndex = 3;
                    continue;
                }
                case 3: {
                    appearanceHint = r.getString(decoded);
                    r = QResourceManager.getInstance();
                    currentBlockText = "";
                    previousBlockIndex = 4;
                    continue;
                }
                case 4: {
                    effectsTabTitle = r.getString(decoded);
                    r = QResourceManager.getInstance();
                    currentBlockText = "";
                    previousBlockIndex = 5;
                    continue;
                }
                case 5: {
                    effectsHint = r.getString(decoded);
                    break;
                }
                default: {
                    dialogTitle = r.getString(decoded);
                    r = QResourceManager.getInstance();
                    currentBlockText = "";
                    previousBlockIndex = 0;
                    continue;
                }
            }
            break;
        }
    }

    public TabbedSettingsDialog2(Dialog owner) {
        // dialogTitle is set by the static block, which runs before any constructor.
        super(owner, dialogTitle);
    }

    public TabbedSettingsDialog2(Frame owner) {
        super(owner, dialogTitle);
    }

    /**
     * Each list goes to the panel in the same position: first to general, second to appearance,
     * third to effects. readValues uses the same mapping.
     */
    public void applyValues(ImageViewlet item) {
        generalPanel.setItem(item.getFirstList());
        appearancePanel.setItem(item.getSecondList());
        effectsPanel.setItem(item.getThirdList());
    }

    public void readValues(ImageViewlet item) {
        generalPanel.copyRowsTo(item.getFirstList());
        appearancePanel.copyRowsTo(item.getSecondList());
        effectsPanel.copyRowsTo(item.getThirdList());
    }

    /**
     * Same tab order as the ImageViewlet overload, using the shape's first, second and third
     * ports.
     */
    public void applyValues(PortedShape shape) {
        generalPanel.setItem(shape.getFirstPort());
        appearancePanel.setItem(shape.getSecondPort());
        effectsPanel.setItem(shape.getThirdPort());
    }

    public void readValues(PortedShape shape) {
        generalPanel.copyRowsTo(shape.getFirstPort());
        appearancePanel.copyRowsTo(shape.getSecondPort());
        effectsPanel.copyRowsTo(shape.getThirdPort());
    }

    @Override
    protected Insets getPanelInsets() {
        return com.lorrodor.shasta.laf.ThemeMetrics.getInstance().getDialogInsets();
    }

    protected int getPadding() {
        return com.lorrodor.shasta.laf.ThemeMetrics.getInstance().getTitleGap();
    }

    /**
     * The three panels share one EmptyBorder built from the theme's tab insets; the tabs are added
     * in the same order the fields are mapped in applyValues and readValues.
     */
    @Override
    protected JComponent createContent() {
        generalPanel = new ItemListPanel(generalHint);
        appearancePanel = new ItemListPanel(appearanceHint);
        effectsPanel = new ItemListPanel(effectsHint);

        EmptyBorder newBorder = new EmptyBorder(com.lorrodor.shasta.laf.ThemeMetrics.getInstance().getTabInsets());
        generalPanel.setBorder(newBorder);
        appearancePanel.setBorder(newBorder);
        effectsPanel.setBorder(newBorder);

        tabbedPane = new JTabbedPane();
        tabbedPane.add(generalTabTitle, generalPanel);
        tabbedPane.add(appearanceTabTitle, appearancePanel);
        tabbedPane.add(effectsTabTitle, effectsPanel);

        return tabbedPane;
    }

}
