/*
 * Modal two-button dialog that asks which rows of an ItemGroup an action applies to. The choices
 * are the row set through setSelectedRow, a 1-based from/to range typed in two fields, or every
 * row. buildOptionsPanel creates the radio buttons and fields and restores the last mode from
 * XmlPreferences. setItems must then be called before collectItems, and savePreference stores the
 * chosen mode. Static accessors give listener classes the buttons, the fields and clampRange.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.widgets.TitledPanel;
import com.lorrodor.shasta.view.ItemGroup;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class SelectionDialog extends TwoButtonDialog2 implements ActionListener {
    /**
     * Mode values stored under PREF_KEY; MODE_LAST pairs with lastButton, which collects every
     * row.
     */
    private static final int MODE_SELECTED = 0;

    private static final int MODE_RANGE = 1;

    private static final int MODE_LAST = 2;

    /**
     * The preference key and all labels are derived at class load; each label field holds the
     * resource manager's text for its decoded key, not the key itself.
     */
    private static final String PREF_KEY = decodeString(toXorChars(""));

    private static final String titleKey = QResourceManager.getInstance().getString(
            decodeString(toXorChars("")));

    private static final String labelKey = QResourceManager.getInstance().getString(
            decodeString(toXorChars("")));

    private static final String allLabelKey = QResourceManager.getInstance()
            .getString(decodeString(toXorChars("")));

    private static final String rangeLabelKey = QResourceManager.getInstance()
            .getString(decodeString(toXorChars("")));

    private static final String toLabelKey = QResourceManager.getInstance().getString(
            decodeString(toXorChars("")));

    private static final String lastLabelKey = QResourceManager.getInstance()
            .getString(decodeString(toXorChars("")));

    private static final String groupKey = QResourceManager.getInstance().getString(
            decodeString(toXorChars("")));

    /**
     * Set by setItems; collectItems and clampRange read it, so it must be set first.
     */
    private ItemGroup items;

    /**
     * Index of the single row used by allButton; values below 0 disable that button.
     */
    private int selectedRow;

    private JRadioButton allButton;

    private JRadioButton rangeButton;

    private JTextField fromField;

    private JTextField toField;

    private JRadioButton lastButton;

    public SelectionDialog(Frame owner) {
        super(owner, titleKey);
        addComponentListener(new SelectionFocusOnShowAdapter(this));
        // The OK button shows labelKey's text.
        getOkButton().setText(labelKey);
    }

    /**
     * Get affected rows.
     */
    public List collectItems() {
        boolean ro = (LoggerFactory.stopFlag != 0);
        List entries = new ArrayList(items.getChildCount());
        // allButton yields the row at selectedRow.
        if (allButton.isSelected()) {
            entries.add(items.childAt(selectedRow));
            if (!ro)
                return entries;
        }
        if (rangeButton.isSelected()) {
            // Fields are 1-based and inclusive, so "from 2 to 4" becomes indices 1 to 3, three
            // rows; a from value above to gives an empty list.
            int min = parseField(fromField) - 1;
            int max = parseField(toField) - 1;
            for (int i = min; i <= max; i++) {
                entries.add(items.childAt(i));
                if (ro) {
                    return entries;
                }
                if (ro)
                    break;
            }
            if (!ro)
                return entries;
        }
        // lastButton collects every child in group order.
        if (lastButton.isSelected()) {
            for (int i = 0; i < items.getChildCount(); i++) {
                if (ro)
                    return entries;
                entries.add(items.childAt(i));
                if (ro)
                    break;
            }
        }
        return entries;
    }

    public void savePreference() {
        boolean ro = (LoggerFactory.stopFlag != 0);
        XmlPreferences prefs = XmlPreferences.getInstance();
        // Stays -1 when no radio button is selected.
        int mode = -1;
        if (allButton.isSelected()) {
            mode = MODE_SELECTED;
            if (!ro) {
                prefs.setInt(PREF_KEY, mode);
                return;
            }
        }
        if (rangeButton.isSelected()) {
            mode = MODE_RANGE;
            if (!ro) {
                prefs.setInt(PREF_KEY, mode);
                return;
            }
        }
        if (lastButton.isSelected())
            mode = MODE_LAST;
        prefs.setInt(PREF_KEY, mode);
    }

    @Override
    protected JComponent createMainComponent() {
        // A single row holding the options panel, stretched horizontally at its natural height.
        JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;

        content.add(buildOptionsPanel(), c);
        return content;
    }

    protected JPanel buildOptionsPanel() {
        boolean ro = (LoggerFactory.stopFlag != 0);
        JPanel p = new JPanel(new GridBagLayout());
        // One ButtonGroup makes the three radio buttons mutually exclusive.
        ButtonGroup g = new ButtonGroup();
        GridBagConstraints c = new GridBagConstraints();
        // Row 0's button spans all four columns; later rows drop to one column per cell.
        c.gridwidth = 4;
        c.gridheight = 1;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;

        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(0, 0, 0, 0);
        allButton = new JRadioButton(allLabelKey);
        allButton.addActionListener(new DisableButtonsListener5(this));
        p.add(allButton, c);
        g.add(allButton);

        // Row 1 holds the range button, the from field, the "to" label and the to field, separated
        // by the theme's gap.
        c.gridy = 1;
        c.gridwidth = 1;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        rangeButton = new JRadioButton(rangeLabelKey);
        rangeButton.addActionListener(new RangeModeListener(this));
        p.add(rangeButton, c);
        g.add(rangeButton);

        c.gridx = 1;
        c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        fromField = new JTextField(3);
        fromField.addFocusListener(new FocusLostAdapter(this));
        p.add(fromField, c);

        c.gridx = 2;
        p.add(new JLabel(toLabelKey), c);

        c.gridx = 3;
        toField = new JTextField(3);
        toField.addFocusListener(new ToFieldListener(this));
        p.add(toField, c);

        // Row 2 goes back to column 0 with no left inset and keeps the same top gap.
        c.gridx = 0;
        c.gridy = 2;
        c.insets.left = 0;
        lastButton = new JRadioButton(lastLabelKey);
        lastButton.addActionListener(new SelectionDisableButtonsListener(this));
        p.add(lastButton, c);
        g.add(lastButton);

        // initialize button with default behavior
        int mode = XmlPreferences.getInstance().getIntOrDefault(PREF_KEY, MODE_LAST);
        switch (mode) {
            case MODE_SELECTED:
                allButton.setSelected(true);
                if (!ro)
                    break;
            case MODE_RANGE:
                rangeButton.setSelected(true);
                if (!ro)
                    break;
            case MODE_LAST:
                lastButton.setSelected(true);
                if (!ro)
                    break;
            default:
                lastButton.setSelected(true);
        }
        // disable based on default setting.
        if (!rangeButton.isSelected()) {
            toField.setEnabled(false);
            fromField.setEnabled(false);
        }
        // Wrapped in a titled panel captioned with groupKey.
        return new TitledPanel(groupKey, p, true);
    }

    /**
     * Clamps both fields to the range 1 to the child count, then lowers from so it is at most to.
     * Example: with 10 items, from 12 and to 5 give min1 10 and min2 5, so the fields become 5 and
     * 5.
     */
    private void clampRange() {
        int max = items.getChildCount();
        int min1 = Math.min(Math.max(parseField(fromField), 1), max);
        int min2 = Math.min(Math.max(parseField(toField), 1), max);
        min1 = Math.min(min1, min2);
        // Text is rewritten only when the parsed value differs from the clamped one, avoiding
        // needless setText calls.
        if (parseField(fromField) != min1) {
            fromField.setText(Integer.toString(min1));
        }
        if (parseField(toField) != min2) {
            toField.setText(Integer.toString(min2));
        }
    }

    /**
     * Returns 1 for null or non-numeric text, including text with spaces, so an empty field counts
     * as the first row.
     */
    private int parseField(JTextField field) {
        String text = field.getText();
        int n = 1;
        if (text != null) {
            try {
                n = Integer.parseInt(text);
            } catch (NumberFormatException e) {
            }
        }
        return n;
    }

    /**
     * A value below 0 means no selected row: allButton is disabled, and if it was chosen, the
     * choice moves to lastButton.
     */
    public void setSelectedRow(int n) {
        this.selectedRow = n;
        allButton.setEnabled(selectedRow > -1);
        if (!allButton.isEnabled()) {
            if (allButton.isSelected())
                lastButton.setSelected(true);
        }
    }

    /**
     * Resets the range to cover every item, 1 to the child count; the fields must already exist,
     * so buildOptionsPanel has to have run.
     */
    public void setItems(ItemGroup items) {
        this.items = items;
        // set all fields to default
        fromField.setText(Integer.toString(1));
        toField.setText(Integer.toString(this.items.getChildCount()));
    }

    /**
     * Static accessors let the listener classes reach private members.
     */
    static JRadioButton getAllButton(SelectionDialog x) {
        return x.allButton;
    }

    static JTextField getToField(SelectionDialog x) {
        return x.toField;
    }

    static JTextField getFromField(SelectionDialog x) {
        return x.fromField;
    }

    static void clampFields(SelectionDialog x) {
        x.clampRange();
    }

    /**
     * Only a one-character string is altered, its character XOR-ed with 17; other strings pass
     * through unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= (13 + 4);
        return chars;
    }

    /**
     * XORs each character with a mask that cycles through five values by position and returns the
     * interned result; the array is changed in place.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            int m;
            switch (i % 5) {
                case 0:
                    m = 75;
                    break;
                case 1:
                    m = 70;
                    break;
                case 2:
                    m = 79;
                    break;
                case 3:
                    m = 108;
                    break;
                case 4:
                default:
                    m = (13 + 4);
                    break;
            }
            c = (char)(c ^ m);
            chars[i] = c;
        }

        return new String(chars).intern();
    }
}
