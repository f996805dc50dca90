/*
 * Lets the user pick one item from a list. The constructors store the subject and the items, and
 * initialize() formats the title from the subject before the base setup runs. createContent wraps
 * each item in a ListEntry and shows them in a scrolling JList under a formatted label. Callers
 * preselect an entry with selectItem and read the choice with getSelectedItem; both need the list
 * that createContent builds.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.document.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.skin.SkinItem;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
 * ItemSelectDialog allows for the selection of an item from a list.
 */

public class ItemSelectDialog extends ThreeButtonDialog {

    private String subject;
    /**
     * Must hold only SkinItem instances and at least one of them, because createContent casts each
     * element and reads the first entry.
     */
    private List items;
    private JList list;

    /**
     * Both resource keys are unmasked once at class load, then formatted with the subject for the
     * title and the label.
     */
    private static final String titleFormat = decode("");
    private static final String labelFormat = decode("");

    /**
     * Constructs an ItemSelectDialog relative to a dialog.
     *
     * @param parent Dialog
     * @param subject String
     * @param items List
     */
    public ItemSelectDialog(Dialog parent, String subject, List items) {
        // The title starts blank and is set in initialize() once subject is known.
        super(parent, "", true, false);

        this.subject = subject;
        this.items = items;

        // Runs only after subject and items are assigned, because the title formatting reads
        // subject.
        initialize();

        setResizable(true);
    }

    /**
     * Constructs an ItemSelectDialog relative to a frame.
     * @param parent Frame
     * @param subject String
     * @param items List
     */
    public ItemSelectDialog(Frame parent, String subject, List items) {
        super(parent, "", true, false);

        this.subject = subject;
        this.items = items;

        initialize();

        setResizable(true);
    }

    /**
     * Gets the item associated with the currently selected list entry.
     * @return Node
     */
    public Node getSelectedItem() {
        // Needs a selection: with nothing selected, getSelectedValue returns null and the getItem
        // call throws a NullPointerException. If several entries are selected, only the first is
        // used.
        return ((ListEntry) list.getSelectedValue()).getItem();
    }

    /**
     * Selects the list entry associated with an item.
     * @param item Node
     */
    public void selectItem(Node item) {
        ListModel model = list.getModel();
        for (int x = 0; x < model.getSize(); ++x) {
            ListEntry e = (ListEntry) model.getElementAt(x);
            // Matching is by name, so the first entry whose item name equals the argument's wins.
            // With no match, the current selection is left unchanged.
            if (e.getItem().getName().equals(item.getName())) {
                list.setSelectedIndex(x);
                break;
            }
        }
    }

    /**
     * Creates and assigns the title of the dialog.
     */
    @Override
    protected void initialize() {
        // Set before super.initialize() so the title is already in place when the base setup runs.
        setTitle(QResourceManager.getInstance().getFormattedString(titleFormat, subject));

        super.initialize();
    }

    @Override
    protected JComponent createContent() {
        ListEntry[] le = new ListEntry[items.size()];

        int index = 0;
        for (Iterator i = items.iterator(); i.hasNext(); ) {
            le[index++] = new ListEntry((SkinItem) i.next());
        }

        // An empty items list throws ArrayIndexOutOfBoundsException here; the first entry is
        // passed to the renderer.
        ListEntry first = le[0];

        list = new JList(le);
        // Single-interval mode still allows a contiguous run of entries to be selected, and
        // getSelectedItem reads only the first of them.
        list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        list.setCellRenderer(new ListEntryRenderer(first));
        list.addMouseListener(new ListMouseHandler(this));

        final JScrollPane paneScrollPane = new JScrollPane(list);

        paneScrollPane.getViewport().setPreferredSize(new Dimension(360, 200));

        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;

        String label = QResourceManager.getInstance().getFormattedString(labelFormat, subject);

        panel.add(new JLabel(label), gc);

        // In the second row the scroll pane takes all spare width and height and sits one layout
        // gap below the label.
        ++gc.gridy;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets.top = LayoutSpacing.getGapSize().height;

        panel.add(paneScrollPane, gc);

        // Preselects the first entry so getSelectedItem has a value until the user or selectItem
        // changes it.
        list.setSelectedIndex(0);
        return panel;
    }

    /**
     * Decodes a masked string.
     */
    private static String decode(String s) {
        // XORs each character with one of five keys chosen by its index modulo 5. XOR undoes
        // itself, so a masked string comes back plain, and the result is interned.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
