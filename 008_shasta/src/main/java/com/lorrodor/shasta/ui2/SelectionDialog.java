/*
 * Modal, resizable dialog that lists skins, each wrapped in an IconNodeWrapper, and lets the
 * caller read back the chosen DocumentNode. The constructors store the display name and choices
 * before calling initDialog, which builds a localized title from the name. createContent turns the
 * choices into the list, installs a renderer and a mouse listener that receives this dialog, and
 * preselects the first row. selectItem and getSelectedItem work only once that list exists.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.dialogs2.ThreeButtonDialog;
import com.lorrodor.shasta.document.DocumentNode;
import com.lorrodor.shasta.icons.AbstractSkin;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

public class SelectionDialog extends ThreeButtonDialog {
    private static final String titleTag;
    private String name;
    private JList list;
    private List entries;
    private static final String labelTag;

    static {
        labelTag = decode("");
        titleTag = decode("");
    }

    public SelectionDialog(Dialog parent, String name, List choices) {
        super(parent, "", true, false);
        this.name = name;
        this.entries = choices;
        initDialog();
        setResizable(true);
    }

    public SelectionDialog(Frame parent, String name, List choices) {
        super(parent, "", true, false);
        this.name = name;
        this.entries = choices;
        initDialog();
        setResizable(true);
    }

    /**
     * Needs a selection: with none, getSelectedValue returns null and the getNode call fails.
     * createContent selects row 0, so a selection exists unless it is cleared later.
     */
    public DocumentNode getSelectedItem() {
        IconNodeWrapper icon = (IconNodeWrapper) this.list.getSelectedValue();
        return icon.getNode();
    }

    public void selectItem(DocumentNode node) {
        ListModel model = this.list.getModel();
        // Matches by node name, not identity. The first wrapper whose node name equals the
        // argument's wins; with no match the current selection stays as it is.
        for (int index = 0; index < model.getSize(); index++) {
            IconNodeWrapper icon = (IconNodeWrapper) model.getElementAt(index);
            if (icon.getNode().getName().equals(node.getName())) {
                this.list.setSelectedIndex(index);
                break;
            }
        }
    }

    @Override
    protected void initDialog() {
        QResourceManager rm = QResourceManager.getInstance();
        // name must already be set here, which is why both constructors assign it before calling
        // initDialog.
        setTitle(rm.getFormattedString(titleTag, this.name));
        super.initDialog();
    }

    @Override
    protected JComponent createContent() {
        IconNodeWrapper[] nodes = new IconNodeWrapper[this.entries.size()];
        int index;
        Iterator iterator;
        // Every element of entries must be an AbstractSkin, otherwise this cast throws
        // ClassCastException.
        for (iterator = this.entries.iterator(), index = 0; iterator.hasNext(); index++) {
            AbstractSkin skin = (AbstractSkin) iterator.next();
            nodes[index] = new IconNodeWrapper(skin);
        }
        // Needs at least one choice, since an empty list makes this read throw
        // ArrayIndexOutOfBoundsException. The first wrapper is handed to the renderer.
        IconNodeWrapper firstNode = nodes[0];

        this.list = new JList(nodes);
        // 1 is ListSelectionModel.SINGLE_INTERVAL_SELECTION.
        this.list.setSelectionMode(1);
        EntryCellRenderer cellRenderer = new EntryCellRenderer(firstNode);
        this.list.setCellRenderer(cellRenderer);
        MouseListener fl = new SelectionMouseListener(this);
        this.list.addMouseListener(fl);

        JScrollPane scrollPane = new JScrollPane(this.list);
        scrollPane.getViewport().setPreferredSize(new Dimension(360, 200));

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        // 18 is GridBagConstraints.NORTHWEST, which keeps the label at the top left.
        gbc.anchor = 18;
        QResourceManager rm = QResourceManager.getInstance();
        String text = rm.getFormattedString(labelTag, this.name);
        panel.add(new JLabel(text), gbc);

        gbc.gridy++;
        gbc.weightx = 1.0D;
        gbc.weighty = 1.0D;
        // Row 1 takes all spare space (weights 1.0, fill 1 is BOTH), so the list grows when the
        // dialog is resized. A top gap from Spacing separates it from the label.
        gbc.fill = 1;
        gbc.insets.top = (Spacing.getGapSize()).height;
        panel.add(scrollPane, gbc);

        // Preselecting row 0 gives getSelectedItem a value even if the user never clicks.
        this.list.setSelectedIndex(0);

        return panel;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        // Same five-key positional XOR as the other helpers in this package, with its own keys.
        // Both tags pass through it once, at class load.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: key = 114; break;
                case 1: key = 8; break;
                case 2: key = 73; break;
                case 3: key = 78; break;
                default: key = 34;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return (new String(chars)).intern();
    }
}
