/*
 * A modal dialog for choosing a Component2 type from a combo box and editing its fields in a
 * matching card below. Each call to setItem builds fresh prototypes of eleven types sharing one
 * new Branch, loads the cards from them, then loads the given item over its type's card and
 * selects that type. getSelectedItemCopy writes the current card back into the selected prototype
 * and returns a clone. createContentComponent creates the combo, card layout and detail panel, and
 * has to run before either method.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;
import com.lorrodor.shasta.bb.theme.DialogMetrics;
import com.lorrodor.shasta.db.Blank;
import com.lorrodor.shasta.db.CodeBlock;
import com.lorrodor.shasta.db.Component2;
import com.lorrodor.shasta.db.Annotation;
import com.lorrodor.shasta.db.Divider;
import com.lorrodor.shasta.db.Footer;
import com.lorrodor.shasta.db.Heading;
import com.lorrodor.shasta.db.ItemRef;
import com.lorrodor.shasta.db.PageSettings;
import com.lorrodor.shasta.db.Reference;
import com.lorrodor.shasta.db.SheetRef;
import com.lorrodor.shasta.db.TextBlock;
import com.lorrodor.shasta.diagram.Branch;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.ResourceManager;

public class ItemEditorDialog extends TwoButtonDialog {
    private static final String title = ResourceManager.getInstance().getString(charsToString(stringToChars("")));
    private static final String comboCaption = ResourceManager.getInstance().getString(charsToString(stringToChars("")));

    private JComboBox itemCombo;
    private JPanel detailPanel;
    private QCardLayout cardLayout;
    /**
     * A shared switch read here, by ItemDialog and by SelectionPanel; at zero, the loops in
     * setItem visit every entry and pick the first match.
     */
    public static int flag;

    /**
     * Eleven card names: each card is added under one of them and fetched later by an item's
     * getElementName, so the lookups in setItem and getSelectedItemCopy depend on the two
     * agreeing.
     */
    private static String cardNames[] = {charsToString(stringToChars("")),
            charsToString(stringToChars("")), charsToString(stringToChars("")),
            charsToString(stringToChars("")), charsToString(stringToChars("")),
            charsToString(stringToChars("")), charsToString(stringToChars("")),
            charsToString(stringToChars("")), charsToString(stringToChars("")),
            charsToString(stringToChars("")), charsToString(stringToChars(""))};

    public ItemEditorDialog(Dialog dialog) {
        super(dialog, title, true);

    }

    public ItemEditorDialog(Frame parent) {
        super(parent, title, true);

    }

    public void setItem(Component2 item) {
        int i = ItemEditorDialog.flag;
        // A new Branch per call gives every prototype a fresh model, so edits left from the last
        // showing are discarded.
        Branch branch = new Branch();

        // Parenting the branch to the current context Node is what lets SelectionPanel.load find
        // the ItemList ancestor whose pages it lists.
        Object contextData = ChangeNotifier.getInstance().getValue();
        if (contextData instanceof Node) {
            branch.setParent((Node) contextData);
        }

        createItems(branch);
        int index = 0;
        // With flag at zero, this loads each prototype into its card and then resets index to 0 as
        // the default selection.
        while (true) {
            if (index < itemCombo.getItemCount()) {
                Component2 el = (Component2) itemCombo.getItemAt(index);
                DataBinder db = (DataBinder) cardLayout.getComponentByName(el.getElementName());
                db.load(el);

                index++;
                if (i != 0) {
                    break;
                }
                if (i == 0) {
                    continue;
                }
            }
            index = 0;
            break;
        }

        if (item != null) {
            // Loading the passed item after the prototypes overwrites its type's card with the
            // item's own data.
            DataBinder db = (DataBinder) cardLayout.getComponentByName(item.getElementName());
            db.load(item);

            for (int j = 0; j < itemCombo.getItemCount(); j++) {
                if (i != 0) {
                    itemCombo.setSelectedIndex(j);
                    return;
                }
                Component2 el2 = (Component2) itemCombo.getItemAt(j);
                // Matches on exact class, so a subclass of a listed type selects no entry and
                // index stays 0.
                if (el2.getClass() == item.getClass()) {
                    index = j;
                    if (i == 0) {
                        break;
                    }
                }
                if (i != 0) {
                    break;
                }
            }
        }

        itemCombo.setSelectedIndex(index);
    }

    public Component2 getSelectedItemCopy() {
        Component2 item = (Component2) itemCombo.getSelectedItem();
        DataBinder dataBinder = (DataBinder) cardLayout.getComponentByName(item
                .getElementName());
        // The card is saved into the prototype held by the combo, and the result of clone() is
        // returned, so the prototype stays in the combo for the next edit.
        dataBinder.save(item);

        return (Component2) item.clone();
    }

    @Override
    protected JComponent createContentComponent() {
        itemCombo = new JComboBox();
        itemCombo.setRenderer(new ItemCellRenderer());
        itemCombo.addActionListener(new ComboSelectListener(this));

        int i = 0;

        /*
         * Item detail panel
         */

        cardLayout = new QCardLayout();
        // Each card must implement DataBinder, because setItem and getSelectedItemCopy cast the
        // looked-up component to it.
        detailPanel = new JPanel(cardLayout);

        detailPanel.add(new SelectionPanel(), cardNames[3]);
        detailPanel.add(new ComboSpinnerController(), cardNames[1]);
        detailPanel.add(new SilentPanel(), cardNames[6]);
        detailPanel.add(new DisplayOptionsPanel(), cardNames[7]);
        detailPanel.add(new DetailsPanel(), cardNames[9]);
        detailPanel.add(new NoteEditor(), cardNames[4]);
        detailPanel.add(new ComboSelectPanel(), cardNames[10]);
        detailPanel.add(new ItemCardPanel(), cardNames[0]);
        detailPanel.add(new ItemSelectionPanel(), cardNames[8]);
        detailPanel.add(new BlankPanel(null), cardNames[2]);
        detailPanel.add(new PlaceholderPanel(null), cardNames[5]);

        /*
         * Caption, item combo box and detail panel
         */

        JPanel contentPanel = new JPanel(new GridBagLayout());

        // One constraints object is reused for all three rows, and GridBagLayout stores a copy on
        // each add. The label sits at gridy 0, the combo at 1 (0 + i), and the detail panel at 2.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = i;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        contentPanel.add(new JLabel(comboCaption), constraints);
        i++;

        constraints.gridy += i;
        constraints.weightx = 1;
        constraints.insets.top = metrics.getLabelGap();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        contentPanel.add(itemCombo, constraints);

        constraints.gridy++;
        constraints.weighty = 1;
        // Only the detail panel gets weighty 1, so it takes any extra height.
        constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        constraints.fill = GridBagConstraints.BOTH;
        contentPanel.add(detailPanel, constraints);

        return contentPanel;
    }

    private void createItems(Branch branch) {
        // Insertion order becomes the combo order, and setting the maximum row count to the list
        // size (11) shows every type without scrolling.
        Vector els = new Vector();

        Component2 el = new ItemRef();
        el.setModel(branch);
        els.add(el);

        el = new Heading();
        el.setModel(branch);
        els.add(el);

        el = new Divider();
        el.setModel(branch);
        els.add(el);

        el = new PageSettings();
        el.setModel(branch);
        els.add(el);

        el = new CodeBlock();
        el.setModel(branch);
        els.add(el);

        el = new TextBlock();
        el.setModel(branch);
        els.add(el);

        el = new SheetRef();
        el.setModel(branch);
        els.add(el);

        el = new Annotation();
        el.setModel(branch);
        els.add(el);

        el = new Reference();
        el.setModel(branch);
        els.add(el);

        el = new Blank();
        el.setModel(branch);
        els.add(el);

        el = new Footer();
        el.setModel(branch);
        els.add(el);

        itemCombo.setModel(new DefaultComboBoxModel(els));
        itemCombo.setMaximumRowCount(els.size());
    }

    /**
     * Package-level static accessors that give other classes in this package access to private
     * fields.
     */
    static JComboBox getItemCombo(ItemEditorDialog dialog) {
        return dialog.itemCombo;
    }

    static JPanel getDetailPanel(ItemEditorDialog dialog) {
        return dialog.detailPanel;
    }

    static QCardLayout getCardLayout(ItemEditorDialog dialog) {
        return dialog.cardLayout;
    }

    /**
     * getStyle1 through getStyle20 all return the same inherited metrics; NoteEditor uses
     * getStyle18 and SelectionPanel uses getStyle1 for the label gap.
     */
    static DialogMetrics getStyle1() {
        return metrics;
    }

    static DialogMetrics getStyle2() {
        return metrics;
    }

    static DialogMetrics getStyle3() {
        return metrics;
    }

    static DialogMetrics getStyle4() {
        return metrics;
    }

    static DialogMetrics getStyle5() {
        return metrics;
    }

    static DialogMetrics getStyle6() {
        return metrics;
    }

    static DialogMetrics getStyle7() {
        return metrics;
    }

    static DialogMetrics getStyle8() {
        return metrics;
    }

    static DialogMetrics getStyle9() {
        return metrics;
    }

    static DialogMetrics getStyle10() {
        return metrics;
    }

    static DialogMetrics getStyle11() {
        return metrics;
    }

    static DialogMetrics getStyle12() {
        return metrics;
    }

    static DialogMetrics getStyle13() {
        return metrics;
    }

    static DialogMetrics getStyle14() {
        return metrics;
    }

    static DialogMetrics getStyle15() {
        return metrics;
    }

    static DialogMetrics getStyle16() {
        return metrics;
    }

    static DialogMetrics getStyle17() {
        return metrics;
    }

    static DialogMetrics getStyle18() {
        return metrics;
    }

    static DialogMetrics getStyle19() {
        return metrics;
    }

    static DialogMetrics getStyle20() {
        return metrics;
    }

    private static char[] stringToChars(final String source) {
        char result[] = source.toCharArray();
        if (result.length == 1) {
            result[0] ^= '.';
        }
        return result;
    }

    /**
     * Uses the same scheme as ItemDialog, with a different set of five XOR keys chosen by index
     * mod 5.
     */
    private static String charsToString(final char arr[]) {
        for (int i = 0, len = arr.length; i < len; i++) {
            switch (i % 5) {
            case 0:
                arr[i] ^= 01;
                break;
            case 1:
                arr[i] ^= 074;
                break;
            case 2:
                arr[i] ^= 0176;
                break;
            case 3:
                arr[i] ^= 0176;
                break;
            default:
                arr[i] ^= 056;
            }
        }
        return new String(arr).intern();
    }
}
