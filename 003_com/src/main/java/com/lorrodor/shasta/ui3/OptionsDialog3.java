/*
 * Options dialog for TextNote elements, built on ChoiceDialog2. createMainPanel lays out a header,
 * a multi-line text area, three check boxes and a combo of every HighlightMode value, and it must
 * run before the other methods because they use the fields it sets. refreshLayout copies a
 * selected TextNote into these controls, with one item per line in the text area. onHide writes
 * the control values back to the note. onToggle greys part of the panel in or out. All label texts
 * and colour keys are fixed once in the static initializer from the resource manager.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.TextNote;

import com.lorrodor.shasta.diagram.BaseElement;
import com.lorrodor.shasta.view.HighlightMode;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class OptionsDialog3 extends ChoiceDialog2 {

    /**
     * Label texts and colour keys are read once from QResourceManager at class initialisation and
     * shared by every instance.
     */
    private final static String headerText;

    private final static String firstBoxText;

    private final static String secondBoxText;

    private final static String thirdBoxText;

    private final static String comboLabelText;

    private JTextArea textArea;

    private JCheckBox firstBox;

    private JCheckBox secondBox;

    private JCheckBox thirdBox;

    private JLabel headerLabel;

    private JComboBox typeCombo;

    /**
     * Last state applied by onToggle; it starts false, matching the enabled look the controls have
     * after creation.
     */
    private boolean disabled = false;

    static {
        // Assigning colorKeys here is legal even though the field is declared further down,
        // because Java only forbids reading a field before its declaration. Index 0 is the enabled
        // colour and index 1 the disabled one.
        colorKeys = new String[] { decode(""), decode("") };
        QResourceManager theResourceManager = QResourceManager.getInstance();
        headerText = theResourceManager.getString(decode(""));
        theResourceManager = QResourceManager.getInstance();
        firstBoxText = theResourceManager.getString(decode(""));
        theResourceManager = QResourceManager.getInstance();
        secondBoxText = theResourceManager.getString(decode(""));
        theResourceManager = QResourceManager.getInstance();
        thirdBoxText = theResourceManager.getString(decode(""));
        theResourceManager = QResourceManager.getInstance();
        comboLabelText = theResourceManager.getString(decode(""));
    }

    public OptionsDialog3(Dialog i_3DParent) {
        super(i_3DParent, TextNote.DESCRIPTION);
    }

    public OptionsDialog3(Frame i_3DParent) {
        super(i_3DParent, TextNote.DESCRIPTION);
    }

    @Override
    public void refreshLayout(BaseElement selectedItem) {
        super.refreshLayout(selectedItem);
        // Items that are null or are not TextNote get only the superclass refresh, and the
        // controls keep their previous values.
        if (selectedItem != null && (selectedItem instanceof TextNote)) {
            TextNote text = (TextNote) selectedItem;
            StringBuffer buffer = new StringBuffer();
            // Each item's string form goes on its own line and is followed by a newline, so items
            // "a" and "b" give "a\nb\n".
            for (Iterator it = text.getItems().iterator(); it.hasNext();) {
                buffer.append(it.next());
                buffer.append("\n");
            }
            textArea.setText(buffer.toString());
            firstBox.setSelected(text.isLocked());
            secondBox.setSelected(text.isHidden());
            thirdBox.setSelected(text.isLocked());
            typeCombo.setSelectedItem(text.getKind());
        }
    }

    @Override
    public void onHide(BaseElement item) {
        super.onHide(item);
        if (item != null && (item instanceof TextNote)) {
            TextNote text = (TextNote) item;
            LinkedList _items = new LinkedList();
            // StringTokenizer skips empty tokens, so blank lines are dropped. The text "a\n\nb\n"
            // yields just [a, b], and the trailing newline added by refreshLayout never creates an
            // empty item.
            StringTokenizer st = new StringTokenizer(textArea.getText(),
                    "\n", false);
            while (st.hasMoreTokens()) {
                _items.add(st.nextToken());
            }
            // The note's item list is replaced by a new list built from the text, not merged with
            // the old one.
            text.setItems(_items);
            text.setLocked(firstBox.isSelected());
            text.setHidden(secondBox.isSelected());
            text.setLocked(thirdBox.isSelected());
            // The cast holds because the combo is filled only with HighlightMode values in
            // createMainPanel.
            text.setKind((HighlightMode) typeCombo.getSelectedItem());
        }
    }

    @Override
    protected JPanel createMainPanel() {
        // One GridBagConstraints object is reused and changed between adds. Each field left alone
        // carries over to the next component, which is why weights, fill and insets are reset
        // before each add.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        // The header and the text area span three columns so they sit above both the check box
        // column and the label and combo columns.
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        headerLabel = new JLabel(headerText);
        panel.add(headerLabel, gbc);
        ++gbc.gridy;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        textArea = new JTextArea();
        textArea.setMargin(new Insets(1, 5, 1, 5));
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.getViewport().setPreferredSize(new Dimension(250, 100));
        panel.add(scrollPane, gbc);
        ++gbc.gridy;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        // The check boxes take one column (gridx 0) on rows 2 to 4. The text area above them keeps
        // the weights of 1.0 and so takes up extra space when the dialog is resized.
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        firstBox = new JCheckBox(firstBoxText);
        panel.add(firstBox, gbc);
        ++gbc.gridy;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        secondBox = new JCheckBox(secondBoxText);
        panel.add(secondBox, gbc);
        ++gbc.gridy;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        thirdBox = new JCheckBox(thirdBoxText);
        panel.add(thirdBox, gbc);
        // The combo label returns to row 2, beside the first check box, in column 1, and the combo
        // takes column 2 of the same row.
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        JLabel comboLabel = new JLabel(comboLabelText);
        panel.add(comboLabel, gbc);
        ++gbc.gridx;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        typeCombo = new JComboBox();
        // Every HighlightMode constant is added in declaration order, so any value stored on a
        // note can be selected again in refreshLayout.
        typeCombo.setRenderer(new ComboItemRenderer(null));
        HighlightMode[] codes = HighlightMode.values();
        for (HighlightMode c : codes) {
            typeCombo.addItem(c);
        }
        panel.add(typeCombo, gbc);
        return panel;
    }

    private final static String[] colorKeys;

    @Override
    public void onToggle(boolean aDisable) {
        // A repeated call with the same state does nothing, so the header colour is only looked up
        // from UIManager when the state actually changes.
        if (aDisable == disabled) {
            return;
        }
        firstBox.setEnabled(!aDisable);
        textArea.setEnabled(!aDisable);
        // The header colour comes from the look-and-feel under colorKeys[0] when enabled and
        // colorKeys[1] when disabled.
        headerLabel
                .setForeground(!aDisable ? UIManager.getColor(colorKeys[0])
                        : UIManager.getColor(colorKeys[1]));
        disabled = aDisable;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String source) {
        // A one-character input gets one extra XOR with 0x3b before the loop, so its single char
        // is XORed twice in total. Longer inputs skip this step.
        char[] chars = source.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3b;
        }
        int length = chars.length;
        // Each char is XORed with a key chosen by its position modulo 5, and the cycle repeats
        // every five chars. The result is interned, so equal results share one String instance.
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 126);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 42);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 78);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 75);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 59);
                    break;
            }
        }
        return new String(chars).intern();
    }

}
