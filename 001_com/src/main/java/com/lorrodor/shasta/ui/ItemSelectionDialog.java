/*
 * A modal-style chooser built on DoubleButtonDialog: a combo box lists sixteen element types, and
 * a card panel below it shows a form for the selected type. createContent must run first, because
 * it builds the combo, the card layout and one FormPanel per type. selectItem then fills the combo
 * from createItems and loads each item into its form. ComboSelectionListener switches cards by the
 * item's name, approve blocks closing while the current form reports an error text, and
 * getSelectedItem copies the form values back into the item and returns a clone.
 */
package com.lorrodor.shasta.ui;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.ThemedComboBox;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.yodeler.util.QSystemUtilities;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.Node;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ItemSelectionDialog
extends DoubleButtonDialog {
    private static final String title = QResourceManager.getInstance().getString(ItemSelectionDialog.decode(ItemSelectionDialog.toChars("")));
    private static final String description = QResourceManager.getInstance().getString(ItemSelectionDialog.decode(ItemSelectionDialog.toChars("")));
    /**
     * This is only the starting size, since both constructors also make the dialog resizable.
     */
    private static final Dimension dialogSize = new Dimension(410, 460);
    private JComboBox itemCombo;
    private JPanel cardPanel;
    private QCardLayout cardLayout;
    public static final int WIDTH = 370;
    /**
     * There are sixteen card keys. createContent uses each index from 0 to 15 exactly once, and
     * each key must equal the getName() of the matching ElementType for the card lookups to
     * succeed.
     */
    private static final String[] labels = new String[]{ItemSelectionDialog.decode(ItemSelectionDialog.toChars("")), ItemSelectionDialog.decode(ItemSelectionDialog.toChars("")), ItemSelectionDialog.decode(ItemSelectionDialog.toChars("")), ItemSelectionDialog.decode(ItemSelectionDialog.toChars("")), ItemSelectionDialog.decode(ItemSelectionDialog.toChars("")), ItemSelectionDialog.decode(ItemSelectionDialog.toChars("")), ItemSelectionDialog.decode(ItemSelectionDialog.toChars("")), ItemSelectionDialog.decode(ItemSelectionDialog.toChars("")), ItemSelectionDialog.decode(ItemSelectionDialog.toChars("")), ItemSelectionDialog.decode(ItemSelectionDialog.toChars("")), ItemSelectionDialog.decode(ItemSelectionDialog.toChars("")), ItemSelectionDialog.decode(ItemSelectionDialog.toChars("")), ItemSelectionDialog.decode(ItemSelectionDialog.toChars("")), ItemSelectionDialog.decode(ItemSelectionDialog.toChars("")), ItemSelectionDialog.decode(ItemSelectionDialog.toChars("")), ItemSelectionDialog.decode(ItemSelectionDialog.toChars(""))};

    public ItemSelectionDialog(Dialog dialog) {
        super(dialog, title, true);
        this.setSize(dialogSize);
        this.setResizable(true);
    }

    public ItemSelectionDialog(Frame frame) {
        super(frame, title, true);
        this.setSize(dialogSize);
        this.setResizable(true);
    }

    /**
     * The fresh ContainerNode becomes the model of every new item. Its parent is the current
     * selection only when that selection is a Node.
     */
    public void selectItem(ElementType elementtype) {
        int i = ElementType.flag;
        ContainerNode containernode = new ContainerNode();
        Object object = SelectionModel.getInstance().getSelection();
        if (object instanceof Node) {
            containernode.setParent((Node)object);
        }
        Vector<ElementType> vector = this.createItems(containernode);
        this.itemCombo.setModel(new DefaultComboBoxModel<ElementType>(vector));
        // Load every item type into its card, then fall back to the first entry
        int selected = 0;
        while (true) {
            if (selected < this.itemCombo.getItemCount()) {
                ElementType elementtype_1 = (ElementType)this.itemCombo.getItemAt(selected);
                FormPanel formpanel = (FormPanel)this.cardLayout.getComponentByName(elementtype_1.getName());
                formpanel.applyNode(elementtype_1);
                ++selected;
                if (i != 0) break;
                continue;
            }
            // Resetting to 0 makes the first combo entry the default when no argument is given or
            // no class matches.
            selected = 0;
            break;
        }
        // The argument's own values are applied after the fresh items, so they overwrite that
        // type's form. For example, a CountItem argument matches index 1, because createItems adds
        // CountItem second.
        if (elementtype != null) {
            FormPanel formpanel = (FormPanel)this.cardLayout.getComponentByName(elementtype.getName());
            formpanel.applyNode(elementtype);
            int j = 0;
            do {
                if (j >= this.itemCombo.getItemCount()) break;
                if (i != 0) {
                    this.itemCombo.setSelectedIndex(j);
                    return;
                }
                // Matching uses the exact runtime class, so a subclass instance does not match its
                // parent type's entry.
                if (this.itemCombo.getItemAt(j).getClass() == elementtype.getClass()) {
                    selected = j;
                    break;
                }
                ++j;
            } while (i == 0);
        }
        this.itemCombo.setSelectedIndex(selected);
    }

    /**
     * Copies the current form values into the selected item through refreshNode, then returns
     * elementtype.clone() rather than the instance held by the combo. A selection is required,
     * because a null selection would fail at getName().
     */
    public ElementType getSelectedItem() {
        ElementType elementtype = (ElementType)this.itemCombo.getSelectedItem();
        FormPanel formpanel = (FormPanel)this.cardLayout.getComponentByName(elementtype.getName());
        formpanel.refreshNode(elementtype);
        return (ElementType)elementtype.clone();
    }

    /**
     * Validation step. A non-null getTitle() from the current form is shown as an error and
     * super.approve is skipped, so the dialog stays open. Before createContent has run, itemCombo
     * is null and approval goes straight through.
     */
    @Override
    public void approve() {
        if (this.itemCombo != null) {
            ElementType elementtype = (ElementType)this.itemCombo.getSelectedItem();
            FormPanel formpanel = (FormPanel)this.cardLayout.getComponentByName(elementtype.getName());
            String string = formpanel.getTitle();
            if (string != null) {
                Dialogs.showError(string);
                return;
            }
        }
        super.approve();
    }

    @Override
    protected JComponent createContent() {
        this.itemCombo = null;
        // Under the Aqua look and feel a ThemedComboBox is kept when ElementType.flag is zero.
        // Otherwise a plain JComboBox is created.
        chooseCombo: {
            if (QSystemUtilities.isAquaLookAndFeel()) {
                this.itemCombo = new ThemedComboBox();
                if (ElementType.flag == 0) break chooseCombo;
            }
            this.itemCombo = new JComboBox();
        }
        this.itemCombo.setRenderer(new OptionCellRenderer());
        this.itemCombo.addActionListener(new ComboSelectionListener(this));
        this.cardLayout = new QCardLayout();
        this.cardPanel = new JPanel(this.cardLayout);
        // Each card is registered under one labels entry. These keys are what
        // ComboSelectionListener, selectItem, getSelectedItem and approve pass to show or
        // getComponentByName.
        this.cardPanel.add(new ListPanel(), labels[4]);
        this.cardPanel.add(new CountPanel(), labels[9]);
        this.cardPanel.add(new NoticePanel(), labels[14]);
        this.cardPanel.add(new WindowLabels(), labels[13]);
        this.cardPanel.add(new MessagePanel(), labels[0]);
        this.cardPanel.add(new InfoPanel(), labels[3]);
        this.cardPanel.add(new TextFieldsPanel(), labels[12]);
        this.cardPanel.add(new TextInsertPanel(), labels[10]);
        // These three panels receive the dialog itself, unlike the others, which are built without
        // arguments.
        this.cardPanel.add(new ShortcutEditPanel(this), labels[8]);
        this.cardPanel.add(new SelectionCardPanel(this), labels[11]);
        this.cardPanel.add(new SoundOptionsPanel(), labels[15]);
        this.cardPanel.add(new ListEditorPanel(this), labels[6]);
        this.cardPanel.add(new HelpPanel(), labels[7]);
        this.cardPanel.add(new HeaderPanel(), labels[2]);
        this.cardPanel.add(new FooterPanel(), labels[5]);
        this.cardPanel.add(new TitlePanel(), labels[1]);
        // The grid has three rows in one column: description, combo, then cards. One
        // GridBagConstraints object is reused, so each setting carries over to the later rows.
        JPanel jPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // 18 is GridBagConstraints.NORTHWEST, and it stays in force for all three rows.
        c.anchor = 18;
        jPanel.add(new JLabel(description), c);
        c.gridy = c.gridy + 1;
        c.weightx = 1.0;
        c.insets.top = ThemeMetrics.getInstance().getLineGap();
        // 2 is GridBagConstraints.HORIZONTAL, so the combo stretches in width only.
        c.fill = 2;
        jPanel.add(this.itemCombo, c);
        c.gridy = c.gridy + 1;
        // Only the card row has vertical weight, so any extra height goes to the forms.
        c.weighty = 1.0;
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        // 1 is GridBagConstraints.BOTH, so the card panel fills its cell in both directions.
        c.fill = 1;
        jPanel.add(this.cardPanel, c);
        return jPanel;
    }

    /**
     * Builds sixteen items in a fixed order, each bound to the same ContainerNode. This order is
     * the combo order, so index 0, NodeSetting, is what selectItem falls back to.
     */
    protected Vector<ElementType> createItems(ContainerNode containernode) {
        Vector<ElementType> vector = new Vector<ElementType>();
        NodeSetting nodesetting = new NodeSetting();
        nodesetting.setModel(containernode);
        vector.add(nodesetting);
        CountItem countitem = new CountItem();
        countitem.setModel(containernode);
        vector.add(countitem);
        ElementEntryItem elementitem = new ElementEntryItem();
        elementitem.setModel(containernode);
        vector.add(elementitem);
        WindowSettings windowsettings = new WindowSettings();
        windowsettings.setModel(containernode);
        vector.add(windowsettings);
        SeparatorItem separatoritem = new SeparatorItem();
        separatoritem.setModel(containernode);
        vector.add(separatoritem);
        PlaceholderItem placeholderitem = new PlaceholderItem();
        placeholderitem.setModel(containernode);
        vector.add(placeholderitem);
        NoteItem noteitem = new NoteItem();
        noteitem.setModel(containernode);
        vector.add(noteitem);
        PlainTextItem plaintextitem = new PlainTextItem();
        plaintextitem.setModel(containernode);
        vector.add(plaintextitem);
        NamedValueEntry namedvalueentry = new NamedValueEntry();
        namedvalueentry.setModel(containernode);
        vector.add(namedvalueentry);
        NamedEntry namedentry = new NamedEntry();
        namedentry.setModel(containernode);
        vector.add(namedentry);
        FileSetting filesetting = new FileSetting();
        filesetting.setModel(containernode);
        vector.add(filesetting);
        AccountItem accountitem = new AccountItem();
        accountitem.setModel(containernode);
        vector.add(accountitem);
        NameOnlyItem nameonlyitem = new NameOnlyItem();
        nameonlyitem.setModel(containernode);
        vector.add(nameonlyitem);
        EmptyTagItem emptytagitem = new EmptyTagItem();
        emptytagitem.setModel(containernode);
        vector.add(emptytagitem);
        MarkerItem markeritem = new MarkerItem();
        markeritem.setModel(containernode);
        vector.add(markeritem);
        TagNode tagnode = new TagNode();
        tagnode.setModel(containernode);
        vector.add(tagnode);
        return vector;
    }

    /**
     * These package-level accessors let ComboSelectionListener reach the private combo, card panel
     * and card layout.
     */
    static JComboBox getItemCombo(ItemSelectionDialog itemSelectionDialog) {
        return itemSelectionDialog.itemCombo;
    }

    static JPanel getCardPanel(ItemSelectionDialog itemSelectionDialog) {
        return itemSelectionDialog.cardPanel;
    }

    static QCardLayout getCardLayout(ItemSelectionDialog itemSelectionDialog) {
        return itemSelectionDialog.cardLayout;
    }

    /**
     * Only a one-character input is changed, XORed with 36. Other inputs pass through unchanged.
     */
    private static char[] toChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length == 1) {
            int n = 0;
            cArray[n] = (char)(cArray[n] ^ 36);
        }
        return cArray;
    }

    // XORs each character with a key that cycles every five positions
    private static String decode(char[] cArray) {
        int n = cArray.length;
        for (int i = 0; i < n; ++i) {
            char[] cArray2 = cArray;
            int n2 = i;
            // The array is changed in place. The key by position is 125, 95, 109, 26, 36, so index
            // 6 gives 6 % 5 = 1 and is XORed with 95.
            cArray2[n2] = (char)(cArray2[n2] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 36 : 26) : 109) : 95) : 125));
        }
        return new String(cArray).intern();
    }
}
