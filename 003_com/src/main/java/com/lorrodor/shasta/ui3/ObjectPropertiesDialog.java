/*
 * Edits a Page's slot contents through a tabbed pane of DataPanel tabs. Three tabs for the page's
 * top, middle and bottom slots are always present; when the page has a ContainerShape child with
 * children, updateTabs inserts group tabs in front of them, chosen by the group's isExpanded
 * state. bindData rebuilds the tabs, sets the title and loads items, and unbindData writes the
 * same panels back, so both should see the page in the same state. The two boolean fields remember
 * which tab set is showing between calls.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog4.ColorSchemeRenderer;
import com.lorrodor.shasta.dialog4.DataPanel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.filechooser.ButtonDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

public class ObjectPropertiesDialog extends ButtonDialog {
    /**
     * Format for the window title, filled with the page's display name in bindData; the
     * constructors do not set a real title.
     */
    private static final String windowTitleFormat = xorDecode(toXorChars(""));
    private static final String tabGeneral;
    private static final String tabLabelA;
    private static final String tabLabelB;
    private static final String tabLabelC;
    private static final String tabLabelD;
    private static final String thirdTitle;
    private static final String firstTabTitle;
    private static final String firstPanelLabel;
    private static final String fifthTabTitle;
    private static final String fifthPanelLabel;
    private static final String fourthTabTitle;
    private static final String fourthPanelLabel;
    private static final String sixthTabTitle;
    private static final String sixthPanelLabel;
    /**
     * Starting size applied in both constructors; the dialog stays resizable.
     */
    private static final Dimension dialogSize;
    private JTabbedPane tabbedPane;
    private DataPanel generalPanel;
    private DataPanel secondPanel;
    private DataPanel thirdPanel;
    private DataPanel firstPanel;
    private DataPanel fourthPanel;
    private DataPanel fifthPanel;
    private DataPanel sixthPanel;
    /**
     * True while group tabs are in the pane; with detailTabsShown it lets updateTabs skip all work
     * when nothing changed.
     */
    private boolean hasMultipleTabs;
    /**
     * Holds the isExpanded value the group tabs were last built for: true means firstPanel and
     * secondPanel are in the pane, false means generalPanel, secondPanel and thirdPanel.
     */
    private boolean detailTabsShown;

    /**
     * Both constructors start with no group tabs recorded, matching the three slot tabs that
     * createMainComponent adds.
     */
    public ObjectPropertiesDialog(Dialog owner) {
        super(owner, "");
        this.hasMultipleTabs = false;
        this.detailTabsShown = false;
        this.setSize(dialogSize);
        this.setResizable(true);
    }

    public ObjectPropertiesDialog(Frame owner) {
        super(owner, "");
        this.hasMultipleTabs = false;
        this.detailTabsShown = false;
        this.setSize(dialogSize);
        this.setResizable(true);
    }

    @Override
    protected Insets getCenterInsets() {
        return ThemeMetrics.getInstance().getDialogInsets();
    }

    protected int getButtonSpacing() {
        return ThemeMetrics.getInstance().getTitleGap();
    }

    @Override
    protected JComponent createMainComponent() {
        // All seven panels are built up front, but only the three slot panels are added here; the
        // group panels wait for updateTabs. The third and fourth panels are ColorSchemeRenderer
        // instances, and one EmptyBorder instance is shared by all seven.
        this.generalPanel = new DataPanel(tabLabelA);
        this.secondPanel = new DataPanel(tabLabelC);
        this.thirdPanel = new ColorSchemeRenderer(thirdTitle);
        this.fifthPanel = new DataPanel(fifthPanelLabel);
        this.fourthPanel = new ColorSchemeRenderer(fourthPanelLabel);
        this.sixthPanel = new DataPanel(sixthPanelLabel);
        this.firstPanel = new DataPanel(firstPanelLabel);
        EmptyBorder border = new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets());
        this.generalPanel.setBorder(border);
        this.secondPanel.setBorder(border);
        this.thirdPanel.setBorder(border);
        this.firstPanel.setBorder(border);
        this.fifthPanel.setBorder(border);
        this.fourthPanel.setBorder(border);
        this.sixthPanel.setBorder(border);
        this.tabbedPane = new JTabbedPane();
        // updateTabs inserts group tabs at indices 0 to 2, so these three slot tabs always come
        // after them.
        this.tabbedPane.add(fifthTabTitle, this.fifthPanel);
        this.tabbedPane.add(sixthTabTitle, this.sixthPanel);
        this.tabbedPane.add(fourthTabTitle, this.fourthPanel);
        return this.tabbedPane;
    }

    /**
     * updateTabs runs first so the panels filled below are the ones the pane shows. For an
     * expanded group the head goes to firstPanel and the tail to secondPanel; otherwise head, tail
     * and footer go to generalPanel, secondPanel and thirdPanel. The slot panels are loaded
     * whether or not a group exists.
     */
    public void bindData(Page doc) {
        this.updateTabs(doc);
        this.setTitle(QResourceManager.getInstance().getFormattedString(windowTitleFormat, doc.getDisplayName()));
        ContainerShape group = (ContainerShape) doc.findChild(ContainerShape.class);
        if (group != null) {
            if (group.isExpanded()) {
                this.firstPanel.setItems(group.getHead());
                this.secondPanel.setItems(group.getTail());
                if ((LoggerFactory.stopFlag != 0)) {
                    this.generalPanel.setItems(group.getHead());
                    this.secondPanel.setItems(group.getTail());
                    this.thirdPanel.setItems(group.getFooter());
                }
            } else {
                this.generalPanel.setItems(group.getHead());
                this.secondPanel.setItems(group.getTail());
                this.thirdPanel.setItems(group.getFooter());
            }
        }
        this.fifthPanel.setItems(doc.getTopSlot());
        this.fourthPanel.setItems(doc.getMiddleSlot());
        this.sixthPanel.setItems(doc.getBottomSlot());
    }

    /**
     * Mirrors bindData panel by panel with saveItems. It looks up the group and reads isExpanded
     * again, so if that state changed since bindData, the panels read back differ from the ones
     * that were filled.
     */
    public void unbindData(Page doc) {
        ContainerShape group = (ContainerShape) doc.findChild(ContainerShape.class);
        if (group != null) {
            if (group.isExpanded()) {
                this.firstPanel.saveItems(group.getHead());
                this.secondPanel.saveItems(group.getTail());
                if ((LoggerFactory.stopFlag != 0)) {
                    this.generalPanel.saveItems(group.getHead());
                    this.secondPanel.saveItems(group.getTail());
                    this.thirdPanel.saveItems(group.getFooter());
                }
            } else {
                this.generalPanel.saveItems(group.getHead());
                this.secondPanel.saveItems(group.getTail());
                this.thirdPanel.saveItems(group.getFooter());
            }
        }
        this.fifthPanel.saveItems(doc.getTopSlot());
        this.fourthPanel.saveItems(doc.getMiddleSlot());
        this.sixthPanel.saveItems(doc.getBottomSlot());
    }

    private void updateTabs(Page doc) {
        boolean flag = (LoggerFactory.stopFlag != 0);
        ContainerShape group = (ContainerShape) doc.findChild(ContainerShape.class);
        // A group counts only when it exists and has at least one child; an empty group is treated
        // like no group here, though bindData still fills panels for it.
        Boolean meaningfulGroup = (group == null || group.getChildren().size() <= 0) ? Boolean.FALSE : Boolean.TRUE;
        boolean hadGroupTabs = this.hasMultipleTabs;
        if (meaningfulGroup) {
            boolean collapsed = group.isExpanded();
            tabsUpdated: {
                // Group tabs are already shown: return at once if the expanded state also matches,
                // which keeps the selected tab. Otherwise swap sets in place: expanded removes
                // generalPanel and thirdPanel and puts firstPanel at 0; collapsed removes
                // firstPanel, then inserts generalPanel at 0 and thirdPanel at 2. secondPanel
                // stays at index 1 either way.
                if (meaningfulGroup == hadGroupTabs) {
                    if (collapsed == this.detailTabsShown) {
                        return;
                    }
                    if (collapsed) {
                        this.tabbedPane.remove(this.generalPanel);
                        this.tabbedPane.remove(this.thirdPanel);
                        this.tabbedPane.insertTab(firstTabTitle, null, this.firstPanel, null, 0);
                        if (flag) {
                            this.tabbedPane.remove(this.firstPanel);
                            this.tabbedPane.insertTab(tabGeneral, null, this.generalPanel, null, 0);
                            this.tabbedPane.insertTab(tabLabelD, null, this.thirdPanel, null, 2);
                        }
                    } else {
                        this.tabbedPane.remove(this.firstPanel);
                        this.tabbedPane.insertTab(tabGeneral, null, this.generalPanel, null, 0);
                        this.tabbedPane.insertTab(tabLabelD, null, this.thirdPanel, null, 2);
                    }
                    if (!flag) {
                        break tabsUpdated;
                    }
                }
                // With no group tabs shown yet, the whole set is inserted in front of the slot
                // tabs: two tabs for an expanded group, three otherwise.
                if (collapsed) {
                    this.tabbedPane.insertTab(firstTabTitle, null, this.firstPanel, null, 0);
                    this.tabbedPane.insertTab(tabLabelB, null, this.secondPanel, null, 1);
                    if (flag) {
                        this.tabbedPane.insertTab(tabGeneral, null, this.generalPanel, null, 0);
                        this.tabbedPane.insertTab(tabLabelB, null, this.secondPanel, null, 1);
                        this.tabbedPane.insertTab(tabLabelD, null, this.thirdPanel, null, 2);
                    }
                } else {
                    this.tabbedPane.insertTab(tabGeneral, null, this.generalPanel, null, 0);
                    this.tabbedPane.insertTab(tabLabelB, null, this.secondPanel, null, 1);
                    this.tabbedPane.insertTab(tabLabelD, null, this.thirdPanel, null, 2);
                }
            }
            // After a change both state fields are updated and the first tab is selected.
            this.hasMultipleTabs = true;
            this.detailTabsShown = collapsed;
            if (!flag) {
                this.tabbedPane.setSelectedIndex(0);
                return;
            }
        }
        // No meaningful group: nothing to do when no group tabs are shown; otherwise the tabs
        // removed are chosen by detailTabsShown, so that field must still describe what is in the
        // pane.
        if (meaningfulGroup == this.hasMultipleTabs) {
            return;
        }
        if (this.detailTabsShown) {
            this.tabbedPane.remove(this.firstPanel);
            this.tabbedPane.remove(this.secondPanel);
            if (flag) {
                this.tabbedPane.remove(this.generalPanel);
                this.tabbedPane.remove(this.secondPanel);
                this.tabbedPane.remove(this.thirdPanel);
            }
        } else {
            this.tabbedPane.remove(this.generalPanel);
            this.tabbedPane.remove(this.secondPanel);
            this.tabbedPane.remove(this.thirdPanel);
        }
        this.hasMultipleTabs = false;
        this.tabbedPane.setSelectedIndex(0);
    }

    static {
        // Each label is read from the QResourceManager singleton with a key produced by xorDecode.
        QResourceManager resources = QResourceManager.getInstance();
        tabGeneral = resources.getString(xorDecode(toXorChars("")));
        resources = QResourceManager.getInstance();
        tabLabelA = resources.getString(xorDecode(toXorChars("")));
        resources = QResourceManager.getInstance();
        tabLabelB = resources.getString(xorDecode(toXorChars("")));
        resources = QResourceManager.getInstance();
        tabLabelC = resources.getString(xorDecode(toXorChars("")));
        resources = QResourceManager.getInstance();
        tabLabelD = resources.getString(xorDecode(toXorChars("")));
        resources = QResourceManager.getInstance();
        thirdTitle = resources.getString(xorDecode(toXorChars("")));
        resources = QResourceManager.getInstance();
        firstTabTitle = resources.getString(xorDecode(toXorChars("")));
        resources = QResourceManager.getInstance();
        firstPanelLabel = resources.getString(xorDecode(toXorChars("")));
        resources = QResourceManager.getInstance();
        fifthTabTitle = resources.getString(xorDecode(toXorChars("")));
        resources = QResourceManager.getInstance();
        fifthPanelLabel = resources.getString(xorDecode(toXorChars("")));
        resources = QResourceManager.getInstance();
        fourthTabTitle = resources.getString(xorDecode(toXorChars("")));
        resources = QResourceManager.getInstance();
        fourthPanelLabel = resources.getString(xorDecode(toXorChars("")));
        resources = QResourceManager.getInstance();
        sixthTabTitle = resources.getString(xorDecode(toXorChars("")));
        resources = QResourceManager.getInstance();
        sixthPanelLabel = resources.getString(xorDecode(toXorChars("")));
        // Starting size in pixels: 425 wide and 417 high.
        dialogSize = new Dimension(425, 417);
    }

    /**
     * A one-character array is XORed with 29 here and then with 89 by xorDecode; longer arrays
     * pass through unchanged.
     */
    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= (char) 29;
        }
        return chars;
    }

    // Restores a string by XOR-ing each character with a repeating five-value key.
    private static String xorDecode(char[] encoded) {
        for (int i = 0, n = encoded.length; i < n; i++) {
            int ikey;
            switch (i % 5) {
                case 0:
                    ikey = 89;
                    break;
                case 1:
                    ikey = 93;
                    break;
                case 2:
                    ikey = 7;
                    break;
                case 3:
                    ikey = 78;
                    break;
                default:
                    ikey = 29;
                    break;
            }
            encoded[i] = (char) (encoded[i] ^ ikey);
        }
        return new String(encoded).intern();
    }

}
