package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog3.ThreeButtonDialog;
import com.lorrodor.shasta.diagram.TextItem;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

@SuppressWarnings({"serial"})
public class TabbedDialog2 extends ThreeButtonDialog {
    private static final String title;
    private static final String tabTitle;
    private static final String panelTitle;

    static {
        QResourceManager resourceManager = QResourceManager.getInstance();
        title = resourceManager.getString(xorToString("".toCharArray()));
        resourceManager = QResourceManager.getInstance();
        tabTitle = resourceManager.getString(xorToString("".toCharArray()));
        resourceManager = QResourceManager.getInstance();
        panelTitle = resourceManager.getString(xorToString("".toCharArray()));
    }

    private JTabbedPane tabbedPane;
    private DataPanel panel;

    /**
     * Construct.
     *
     * @param owner        the parent component.
     */
    public TabbedDialog2(Dialog owner) {
        super(owner, title);
    }

    public TabbedDialog2(Frame owner) {
        super(owner, title);
    }

    /**
     * Pass the sub items for this item to the panel.
     *
     * @param item             the TextItem instance to use.
     */
    public void addEntry(TextItem item) {
        panel.setItems(item.getSubItem());
    }

    /**
     * Pass the sub items for this item to the panel for saving.
     *
     * @param item             the TextItem instance to use.
     */
    public void removeEntry(TextItem item) {
        panel.saveItems(item.getSubItem());
    }

    @Override
    protected Insets getCenterInsets() {
        return ThemeMetrics.getInstance().getDialogInsets();
    }

    protected int getPreferredWidth() {
        return ThemeMetrics.getInstance().getSectionSpacing().height;
    }

    /**
     * Build the JComponent to render.
     *
     * @return a JComponent instance.
     */
    @Override
    protected JComponent createMainComponent() {
        // create our data panel
        panel = new DataPanel(panelTitle);
        EmptyBorder border = new EmptyBorder(ThemeMetrics.getInstance().getTabInsets());
        panel.setBorder(border);
        // create the tabbed pane
        tabbedPane = new JTabbedPane();
        tabbedPane.add(tabTitle, panel);
        return tabbedPane;
    }

    private static String xorToString(char[] buffer) {
        // decrypt the characters in place
        for (int ii = 0, length = buffer.length; ii < length; ii++) {
            int key;
            switch (ii % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 52;
                    break;
            }
            buffer[ii] ^= key;
        }
        return(new String(buffer).intern());
    }
}
