/*
 * Lets the user pick which pages of an ItemContainer to use: the current page, a typed 1-based
 * range, or all pages. createRangePanel builds the three radio buttons and two range fields and
 * restores the last mode from Settings. setDocument and setCurrentPage must then supply the pages
 * and the current index before getSelectedPages turns the choice into a list of items.
 * clampRanges, exposed to other classes through clampRangesOf, pulls the typed range back inside 1
 * to the page count. savePreferences stores the chosen mode for the next time the panel is built.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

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

import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.TitledPanel;
import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;

public class PageSelectionDialog
    extends TwoButtonDialog
    implements ActionListener
{
    /**
     * Stored in Settings under PREF_SELECTION_MODE; savePreferences writes -1 when no radio is
     * selected.
     */
    private static final int MODE_CURRENT = 0,
                             MODE_RANGE   = 1,
                             MODE_ALL     = 2;

    /**
     * The key is built at class load by running toXorChars and then decodeChars over a char
     * literal.
     */
    private static final String PREF_SELECTION_MODE =
        decodeChars(toXorChars(""));

    /**
     * Each label is looked up once, when the class loads, using a key built by the same two
     * helpers.
     */
    private static final String DIALOG_TITLE =
        ResourceManager.getInstance().getString(
            decodeChars(toXorChars("")));

    private static final String HELP_TEXT =
        ResourceManager.getInstance().getString(
            decodeChars(toXorChars("")));

    private static final String CURRENT_PAGE_LABEL =
        ResourceManager.getInstance().getString(
            decodeChars(toXorChars("")));

    private static final String PAGE_RANGE_LABEL =
        ResourceManager.getInstance().getString(
            decodeChars(toXorChars("")));

    private static final String RANGE_SEPARATOR_LABEL =
        ResourceManager.getInstance().getString(
            decodeChars(toXorChars("")));

    private static final String ALL_PAGES_LABEL =
        ResourceManager.getInstance().getString(
            decodeChars(toXorChars("")));

    private static final String RANGE_GROUP_TITLE =
        ResourceManager.getInstance().getString(
            decodeChars(toXorChars("")));

    /**
     * Stays null until setDocument runs; getSelectedPages and clampRanges both read it.
     */
    private ItemContainer document;

    /**
     * Zero-based index of the current page; setCurrentPage treats any value below 0 as no current
     * page.
     */
    private int currentIndex;

    private JRadioButton currentRadio, rangeRadio;
    private JTextField rangeStartField, rangeEndField;
    private JRadioButton allRadio;

    public PageSelectionDialog(Frame owner)
    {
        super(owner, DIALOG_TITLE);

        // Registers a ComponentShownListener that holds this dialog.
        addComponentListener(new ComponentShownListener(this));

        getOkButton().setText(HELP_TEXT);
    }

    /**
     * The range fields hold 1-based numbers and are turned into 0-based indices; for example, "2"
     * to "4" gives indices 1, 2 and 3, so three pages. When the start is past the end, the loop
     * adds nothing. Text that does not parse counts as 1. The numbers are not clamped here, so
     * getItemAt receives them as typed.
     */
    public List getSelectedPages()
    {
        List pages = new ArrayList(document.getChildCount());

        if (currentRadio.isSelected()) {
            pages.add(document.getItemAt(currentIndex));
        } else if (rangeRadio.isSelected()) {
            int first = parsePageField(rangeStartField) - 1;
            int last  = parsePageField(rangeEndField) - 1;

            for (int z = first; z <= last; z += 1) {
                pages.add(document.getItemAt(z));
            }
        } else if (allRadio.isSelected()) {
            for (int z = 0; z < document.getChildCount(); z += 1) {
                pages.add(document.getItemAt(z));
            }
        }

        return (pages);
    }

    /**
     * When no radio is selected, the stored mode is -1; createRangePanel later maps that value to
     * all pages.
     */
    public void savePreferences()
    {
        Settings settings = Settings.getInstance();
        int      mode     = -1;

        if (currentRadio.isSelected()) {
            mode = MODE_CURRENT;
        } else if (rangeRadio.isSelected()) {
            mode = MODE_RANGE;
        } else if (allRadio.isSelected()) {
            mode = MODE_ALL;
        }

        settings.setInt(PREF_SELECTION_MODE, mode);
    }

    /**
     * A single grid cell that holds the range panel and stretches it across the width.
     */
    @Override
    protected JComponent createContentComponent()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        gc.gridx = 0;
        gc.gridy = 0;

        gc.weightx = 1.0;
        gc.weighty = 0.0;

        gc.fill = GridBagConstraints.HORIZONTAL;

        panel.add(createRangePanel(), gc);

        return (panel);
    }

    /**
     * Rows: 0 holds the current-page radio, 1 holds the range radio, start field, separator label
     * and end field, and 2 holds the all-pages radio. One GridBagConstraints object is reused, so
     * insets and gridwidth carry over until they are reset.
     */
    protected JPanel createRangePanel()
    {
        JPanel      panel = new JPanel(new GridBagLayout());
        ButtonGroup group = new ButtonGroup();
        GridBagConstraints gc = new GridBagConstraints();

        // Spans the four columns that row 1 uses, so the first radio is not confined to column 0.
        gc.gridwidth = 4;
        gc.gridheight = 1;

        gc.weightx = 0.0;

        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.WEST;

        gc.gridx = 0;
        gc.gridy = 0;

        gc.insets = new Insets(0, 0, 0, 0);

        currentRadio = new JRadioButton(CURRENT_PAGE_LABEL);
        currentRadio.addActionListener(new ResetButtonsListener(this));

        panel.add(currentRadio, gc);
        group.add(currentRadio);

        gc.gridy          = 1;
        gc.gridwidth      = 1;
        // The top gap set here stays in force for each later row, because gc is not reset.
        gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        rangeRadio = new JRadioButton(PAGE_RANGE_LABEL);
        rangeRadio.addActionListener(new EnableButtonsListener2(this));
        panel.add(rangeRadio, gc);
        group.add(rangeRadio);

        gc.gridx          = 1;
        gc.insets.left = ThemeMetrics.getInstance().getVerticalGap();

        rangeStartField = new JTextField(3);
        rangeStartField.addFocusListener(new FocusLossHandler(this));
        panel.add(rangeStartField, gc);

        gc.gridx += 1;

        panel.add(new JLabel(RANGE_SEPARATOR_LABEL), gc);

        gc.gridx += 1;

        rangeEndField = new JTextField(3);
        rangeEndField.addFocusListener(new FocusLossAdapter(this));
        panel.add(rangeEndField, gc);

        gc.gridx          = 0;
        gc.gridy         += 1;
        gc.insets.left = 0;

        allRadio = new JRadioButton(ALL_PAGES_LABEL);
        allRadio.addActionListener(new DisableButtonsListener5(this));
        panel.add(allRadio, gc);
        group.add(allRadio);

        // With no stored value the default is MODE_ALL. Any other value, such as the -1 from
        // savePreferences, also ends in all pages through the default branch.
        switch (Settings.getInstance().getIntOr(PREF_SELECTION_MODE,
                                                 MODE_ALL)) {
            case MODE_CURRENT:
                currentRadio.setSelected(true);
                break;
            case MODE_RANGE:
                rangeRadio.setSelected(true);
                break;
            case MODE_ALL:
                allRadio.setSelected(true);
                break;
            default:
                allRadio.setSelected(true);
                break;
        }

        // The range fields start disabled unless range mode was restored.
        if (!rangeRadio.isSelected()) {
            rangeEndField.setEnabled(false);
            rangeStartField.setEnabled(false);
        }

        return (new TitledPanel(RANGE_GROUP_TITLE, panel, true));
    }

    /**
     * Example with 10 pages: "0" to "15" becomes 1 to 10. "7" to "3" gives first = min(7, 3) = 3,
     * so the start is rewritten to "3". A field is rewritten only when its parsed value differs.
     * Because "abc" parses as 1, that text stays in the field when 1 is already in range.
     */
    private void clampRanges()
    {
        int  totalPages = document.getChildCount();
        int  first      = parsePageField(rangeStartField);
        int  last       = parsePageField(rangeEndField);

        first     = Math.min(Math.max(first, 1), totalPages);
        last      = Math.min(Math.max(last, 1), totalPages);

        // Only the start is lowered to meet the end; the end is never raised.
        first = Math.min(first, last);

        if (parsePageField(rangeStartField) != first) {
            rangeStartField.setText(Integer.toString(first));
        }

        if (parsePageField(rangeEndField) != last) {
            rangeEndField.setText(Integer.toString(last));
        }
    }

    /**
     * Returns 1 when the text is null or Integer.parseInt rejects it. Surrounding spaces count as
     * rejected, and negative numbers pass through unchanged.
     */
    private int parsePageField(JTextField field)
    {
        String text = field.getText();
        int  number  = 1;

        if (text != null) {
            try {
                number = Integer.parseInt(text);
            } catch (NumberFormatException e) {
            }
        }

        return (number);
    }

    /**
     * A negative index disables the current-page radio. If that radio was selected, the choice
     * moves to all pages, so the current-page option cannot stay selected while disabled.
     */
    public void setCurrentPage(int index)
    {
        currentIndex = index;

        currentRadio.setEnabled(currentIndex > -1);

        if (!currentRadio.isEnabled() && currentRadio.isSelected()) {
            allRadio.setSelected(true);
        }
    }

    /**
     * Resets the range to the full document, 1 to the page count. It uses the range fields, so
     * createRangePanel must already have run.
     */
    public void setDocument(ItemContainer row)
    {
        document = row;

        rangeStartField.setText(Integer.toString(1));
        rangeEndField.setText(Integer.toString(document.getChildCount()));
    }

    //
    // accessors for the listener classes of this dialog
    //
    static JRadioButton currentRadioOf(PageSelectionDialog dialog)
    {
        return (dialog.currentRadio);
    }

    static JTextField rangeEndFieldOf(PageSelectionDialog dialog)
    {
        return (dialog.rangeEndField);
    }

    static JTextField rangeStartFieldOf(PageSelectionDialog dialog)
    {
        return (dialog.rangeStartField);
    }

    /**
     * Gives other classes in this package a way to run the private clampRanges.
     */
    static void clampRangesOf(PageSelectionDialog dialog)
    {
        dialog.clampRanges();
    }

    //
    // create a char array from the String, XOR the first element,
    // in case there are fewer than two characters.
    //
    private static char[] toXorChars(String name)
    {
        char[] chars = name.toCharArray();

        // Only a one-char array is changed here; any other length comes back as toCharArray made
        // it.
        if (chars.length == 1) {
            chars[0] ^= 23;
        }

        return (chars);
    }

    //
    // use a different key for each char in the sequence
    //
    private static String decodeChars(char[] input)
    {
        // output is the same array as input, so the chars are rewritten in place.
        char[] output = input;

        for (int z = 0; z < input.length; z += 1) {
            // The key depends on z % 5: positions 0 to 3 use 37, 60, 32 and 16, and position 4
            // keeps 23. For example, index 7 gives 7 % 5 = 2, so the key is 32.
            int key = 23;

            switch (z % 5) {
                case 0: key = 37;
                        break;

                case 1: key = 60;
                        break;

                case 2: key = 32;
                        break;

                case 3: key = 16;
                        break;
            }

            output[z] = (char) (input[z] ^ key);
        }

        // intern returns the pooled instance of the string.
        return (new String(output).intern());
    }
}
