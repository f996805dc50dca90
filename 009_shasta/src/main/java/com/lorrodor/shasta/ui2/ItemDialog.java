/*
 * A tabbed dialog that copies a Panel's header, content, footer and caption into ItemListPanel
 * editors with showItem and writes them back with unbindItem. The panels and the tab pane are
 * built in createContentComponent and stay null until it has run. When the panel reports
 * isAutoSize, setItemMode switches to a two-tab layout in which the header is edited on a separate
 * item tab beside the details tab.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

import com.lorrodor.shasta.bb.dialog.ThreeButtonDialog;
import com.lorrodor.shasta.diagram.Panel;
import com.lorrodor.shasta.resource.ResourceManager;

public class ItemDialog extends ThreeButtonDialog {
    /**
     * This string is used directly as the title's format string, with the item name as its
     * argument; the other strings are resource keys looked up at class load.
     */
    private static final String titleFormat = charsToString(stringToChars(""));
    private static final String generalTab = ResourceManager.getInstance().getString(charsToString(stringToChars("")));
    private static final String generalContent = ResourceManager.getInstance().getString(charsToString(stringToChars("")));
    private static final String detailsTab = ResourceManager.getInstance().getString(charsToString(stringToChars("")));
    private static final String detailsContent = ResourceManager.getInstance().getString(charsToString(stringToChars("")));
    private static final String notesTab = ResourceManager.getInstance().getString(charsToString(stringToChars("")));
    private static final String notesContent = ResourceManager.getInstance().getString(charsToString(stringToChars("")));
    private static final String tagsTab = ResourceManager.getInstance().getString(charsToString(stringToChars("")));
    private static final String tagsContent = ResourceManager.getInstance().getString(charsToString(stringToChars("")));
    private static final String itemTab = ResourceManager.getInstance().getString(charsToString(stringToChars("")));
    private static final String itemContent = ResourceManager.getInstance().getString(charsToString(stringToChars("")));


    private JTabbedPane tabs;

    private ItemListPanel generalPanel;
    private ItemListPanel detailsPanel;
    private ItemListPanel notesPanel;
    private ItemListPanel tagsPanel;
    private ItemListPanel itemPanel;

    /**
     * Starts false to match the four tabs that createContentComponent adds.
     */
    private boolean itemMode = false;

    public ItemDialog(Dialog parent) {
        super(parent, "");
    }

    public ItemDialog(Frame parent) {
        super(parent, "");
    }

    public void showItem(Panel item) {
        setTitle(ResourceManager.getInstance().formatString(titleFormat,
                (Object) item.getName()));
        // The mode is set before loading so that the tabs on screen match the panels that receive
        // data.
        setItemMode(item.isAutoSize());

        // In item mode with flag at zero, only the header and content are loaded, and the footer
        // and caption panels keep their previous contents.
        if (isItemMode()) {
            itemPanel.load(item.getHeader());
            detailsPanel.load(item.getContent());
            if (ItemEditorDialog.flag == 0) {
                return;
            }
        }

        generalPanel.load(item.getHeader());
        detailsPanel.load(item.getContent());
        notesPanel.load(item.getFooter());
        tagsPanel.load(item.getCaption());
    }

    private void setItemMode(boolean value) {
        // Returning when the mode is unchanged keeps tabs from being removed or inserted twice.
        if (value == itemMode) return;

        if (value) {
            tabs.remove(generalPanel);
            tabs.remove(notesPanel);
            tabs.remove(tagsPanel);
            // This leaves [item, details]; the path below rebuilds [general, details, notes,
            // tags], the same order createContentComponent uses.
            tabs.insertTab(itemTab, null, itemPanel, null, 0);
            if (ItemEditorDialog.flag == 0) {
                tabs.setSelectedIndex(0);

                itemMode = value;
                return;
            }
        }

        tabs.remove(itemPanel);
        tabs.insertTab(generalTab, null, generalPanel, null, 0);
        tabs.add(notesTab, notesPanel);
        tabs.add(tagsTab, tagsPanel);

        tabs.setSelectedIndex(0);
        itemMode = value;
    }

    private boolean isItemMode() {
        return itemMode;
    }

    public void unbindItem(Panel item) {
        // Mirrors showItem panel for panel, so it relies on the mode left by the last showItem on
        // the same item.
        if (isItemMode()) {
            itemPanel.save(item.getHeader());
            detailsPanel.save(item.getContent());
            if (ItemEditorDialog.flag == 0) {
                return;
            }
        }

        generalPanel.save(item.getHeader());
        detailsPanel.save(item.getContent());
        notesPanel.save(item.getFooter());
        tagsPanel.save(item.getCaption());
    }

    @Override
    protected Insets getContentInsets() {
        return metrics.getTitleInsets();
    }

    protected int getTabSpacing() {
        return metrics.getTextGap();
    }

    @Override
    protected JComponent createContentComponent() {
        generalPanel = new ItemListPanel(generalContent);
        detailsPanel = new ItemListPanel(detailsContent);
        notesPanel = new ItemListPanel(notesContent);
        tagsPanel = new ItemListPanel(tagsContent);
        itemPanel = new ItemListPanel(itemContent);

        // One border instance is shared by all five panels.
        EmptyBorder border = new EmptyBorder(metrics.getToolbarInsets());
        generalPanel.setBorder(border);
        detailsPanel.setBorder(border);
        notesPanel.setBorder(border);
        tagsPanel.setBorder(border);
        itemPanel.setBorder(border);

        // itemPanel is built here but enters the tab pane only through setItemMode.
        tabs = new JTabbedPane();
        tabs.add(generalTab, generalPanel);
        tabs.add(detailsTab, detailsPanel);
        tabs.add(notesTab, notesPanel);
        tabs.add(tagsTab, tagsPanel);

        return tabs;
    }

    /**
     * Copies the string into a char array; a one-character input is XORed with '.' first.
     */
    private static char[] stringToChars(final String source) {
        char[] result = source.toCharArray();
        if (result.length == 1) {
            result[0] ^= '.';
        }
        return result;
    }

    /**
     * XORs each char in place with one of five keys picked by its index mod 5, then interns the
     * result so that equal keys share one String.
     */
    private static String charsToString(final char[] arr) {
        for (int i = 0, len = arr.length; i < len; i++) {
            switch (i % 5) {
            case 0:
                arr[i] ^= 031;
                break;
            case 1:
                arr[i] ^= 035;
                break;
            case 2:
                arr[i] ^= 047;
                break;
            case 3:
                arr[i] ^= 057;
                break;
            default:
                arr[i] ^= 056;
            }
        }
        return new String(arr).intern();
    }

}
