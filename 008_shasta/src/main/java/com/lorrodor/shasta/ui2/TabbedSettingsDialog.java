/*
 * Settings dialog with three tabs, each a RecordListPanel tied to one of a PortedShape's three
 * ports. All seven texts are looked up through QResourceManager once, at class load. The title
 * goes to the superclass, and the other six are used in pairs: one as a tab title, the next as
 * that panel's constructor argument. Callers fill the panels with setValues and write them back
 * with applyValues, and both need the panels that createContent creates.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.dialogs2.ThreeButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.PortedShape;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class TabbedSettingsDialog extends ThreeButtonDialog {
    private static final String titleTag;
    private static final String firstTabTag;
    private static final String secondTabTag;
    private static final String thirdTabTag;
    private static final String fourthTabTag;
    private static final String fifthTabTag;
    private static final String sixthTabTag;
    private JTabbedPane tabs;
    private RecordListPanel firstPanel;
    private RecordListPanel secondPanel;
    private RecordListPanel thirdPanel;

    static {
        // These lookups run once, when the class is initialised, so later changes to
        // QResourceManager strings do not reach these constants.
        titleTag = QResourceManager.getInstance().getString(decode(""));
        firstTabTag = QResourceManager.getInstance().getString(decode(""));
        secondTabTag = QResourceManager.getInstance().getString(decode(""));
        thirdTabTag = QResourceManager.getInstance().getString(decode(""));
        fourthTabTag = QResourceManager.getInstance().getString(decode(""));
        fifthTabTag = QResourceManager.getInstance().getString(decode(""));
        sixthTabTag = QResourceManager.getInstance().getString(decode(""));
    }

    public TabbedSettingsDialog(Dialog owner) {
        super(owner, titleTag);
    }

    public TabbedSettingsDialog(Frame owner) {
        super(owner, titleTag);
    }

    public void setValues(PortedShape node) {
        // The panel-to-port mapping is fixed: first panel to first port, second to second, third
        // to third. applyValues uses the same mapping, so each value goes back to the port it came
        // from.
        this.firstPanel.loadFrom(node.getFirstPort());
        this.secondPanel.loadFrom(node.getSecondPort());
        this.thirdPanel.loadFrom(node.getThirdPort());
    }

    public void applyValues(PortedShape node) {
        this.firstPanel.saveTo(node.getFirstPort());
        this.secondPanel.saveTo(node.getSecondPort());
        this.thirdPanel.saveTo(node.getThirdPort());
    }

    @Override
    protected Insets getContentInsets() {
        return Spacing.getDialogInsets();
    }

    protected int getDialogGap() {
        return Spacing.getDialogGap();
    }

    @Override
    protected JComponent createContent() {
        // The second, fourth and sixth tags become panel constructor arguments. The first, third
        // and fifth become the matching tab titles below.
        this.firstPanel = new RecordListPanel(secondTabTag);
        this.secondPanel = new RecordListPanel(fourthTabTag);
        this.thirdPanel = new RecordListPanel(sixthTabTag);

        // One EmptyBorder instance is shared by all three panels, giving each the same Spacing
        // padding.
        EmptyBorder paddingEdge = new EmptyBorder(Spacing.getPanelInsets());
        this.firstPanel.setBorder(paddingEdge);
        this.secondPanel.setBorder(paddingEdge);
        this.thirdPanel.setBorder(paddingEdge);

        this.tabs = new JTabbedPane();
        this.tabs.add(firstTabTag, this.firstPanel);
        this.tabs.add(thirdTabTag, this.secondPanel);
        this.tabs.add(fifthTabTag, this.thirdPanel);

        return this.tabs;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        // Same positional XOR as the sibling helpers, with five keys of its own. Here it yields
        // resource keys, not the displayed text.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: key = 26; break;
                case 1: key = 117; break;
                case 2: key = 104; break;
                case 3: key = 19; break;
                default: key = 109;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return (new String(chars)).intern();
    }
}
