/*
 * Shows five check boxes in two titled groups and copies their states to and from the toolbar
 * BooleanFlags of a Document2. The first group holds a header text and four options, and the
 * fourth option is enabled only while at least one of the first three is checked. The second group
 * holds one more box. Eight label strings are looked up once per class load in QResourceManager,
 * by keys the static initializer builds with toKeyedChars and then xorToString. Both load and each
 * action event on options 1 to 3 run updateEnabledState, so the rule on the fourth box holds
 * before store reads it.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.model.BooleanFlags;
import com.lorrodor.shasta.model.Document2;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

//
// The CheckBoxPanel class presents a set of checkboxes in a group for
// toggling user options for the current document.
//
public class CheckBoxPanel extends JPanel implements PanelContract, ActionListener
{

    // The CheckBoxPanel class manages the display and user input of user
    // options.

    public CheckBoxPanel(int flags)
    {
        super();

        JPanel panel, panel2;
        GridBagConstraints cons;

        // Create UI components.
        setLayout(new GridBagLayout());
        // The panel uses one column with rows stacked by gridy, and weightx 1 with HORIZONTAL fill
        // stretches each group to the panel's width.
        cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0;
        cons.weighty = 0.0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.HORIZONTAL;

        // Create the main options group.

        cons.gridy += 1;

        // gridy is already 1 here, so row 0 stays empty; GridBagLayout simply packs the rows that
        // are occupied.
        panel2 = createOptionsPanel(flags);
        add(panel2, cons);

        cons.gridy += 1;
        // Only the second group gets a top inset, the height of the theme's section spacing, which
        // separates it from the first group.
        cons.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);

        panel = createSinglePanel();
        add(panel, cons);

        cons.gridy += 1;
        cons.weightx = 1.0;
        cons.weighty = 1.0;
        cons.fill = GridBagConstraints.BOTH;
        // The last row takes all extra vertical space (weighty 1, fill BOTH), so both groups stay
        // at the top when the panel is taller than needed.
        add(Box.createGlue(), cons);

    }

    /**
     * Creates the titled group holding the header label and the four option check boxes.
     */
    public JPanel createOptionsPanel(int flags)
    {
        JPanel panel, panel2;
        GridBagConstraints cons;

        // Create the main options group.

        panel2 = new JPanel(new GridBagLayout());
        panel2.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));
        cons = new GridBagConstraints();
        cons.gridx = 0; cons.gridy = 0;
        cons.weightx = 1.0;
        cons.weighty = 0.0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.HORIZONTAL;

        // flags is passed straight to DialogFactory.createTextArea, which builds the header text
        // row.
        panel2.add(DialogFactory.createTextArea(headerText, flags), cons);

        cons.gridy += 1;
        // GridBagLayout copies the constraints on each add, so changing cons.insets afterwards
        // only affects rows added later; 8 pixels separate the header from the first box.
        cons.insets.top = 8;
        option1Box = new JCheckBox(option1Label);
        // Options 1 to 3 report to this panel's actionPerformed because their state decides
        // whether option 4 is enabled.
        option1Box.addActionListener(this);
        panel2.add(option1Box, cons);
        cons.gridy += 1;
        // The top inset goes back to 0 so options 2 to 4 sit directly under one another.
        cons.insets.top = 0;
        option2Box = new JCheckBox(option2Label);
        option2Box.addActionListener(this);
        panel2.add(option2Box, cons);
        cons.gridy += 1;
        option3Box = new JCheckBox(option3Label);
        option3Box.addActionListener(this);
        panel2.add(option3Box, cons);
        cons.gridy += 1;
        option4Box = new JCheckBox(option4Label);
        // Option 4 gets no listener, since its own state does not affect any other box.
        panel2.add(option4Box, cons);

        // Wrap the group's content panel and provide a border.
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(sectionTitle));
        // contentConstraint is the BorderLayout position for the inner panel; it comes from the
        // static initializer rather than a BorderLayout constant.
        panel.add(panel2, contentConstraint);

        return panel;
    }

    /**
     * Builds the second titled group, which holds only singleBox and uses the same padding and
     * stretching as the first group's content.
     */
    private JPanel createSinglePanel()
    {
        JPanel panel, panel2;
        GridBagConstraints cons;

        panel2 = new JPanel(new GridBagLayout());
        panel2.setBorder(new EmptyBorder(ThemeMetrics.getInstance().getPanelInsets()));
        cons = new GridBagConstraints();
        cons.gridx = 0; cons.gridy = 0;
        cons.weightx = 1.0;
        cons.weighty = 0.0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.HORIZONTAL;

        singleBox = new JCheckBox(singleOptionLabel);
        panel2.add(singleBox, cons);

        // Wrap the group's content panel and provide a border.
        panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder(groupTitle));
        panel.add(panel2, contentConstraint);

        return panel;
    }

    @Override
    public void prepare(Document2 document)
    {
        // The document is not read; this only re-applies the option 4 rule to the boxes' current
        // states.
        updateEnabledState();
    }

    @Override
    public void load(Document2 document)
    {
        // All five boxes map onto the document's toolbar BooleanFlags, and singleBox is the one
        // tied to the quaternary flag.
        BooleanFlags bf = document.getToolbar();

        option1Box.setSelected(bf.isPrimaryFlag());
        option2Box.setSelected(bf.isSecondaryFlag());
        option3Box.setSelected(bf.isTertiaryFlag());
        option4Box.setSelected(bf.isConditionalFlag());
        singleBox.setSelected(bf.isQuaternaryFlag());

        // setSelected fires no ActionEvent, so the rule must be applied by hand here; a loaded
        // conditional flag with none of options 1 to 3 set comes out unchecked and disabled.
        updateEnabledState();
    }

    @Override
    public void store(Document2 document)
    {
        BooleanFlags bf = document.getToolbar();

        // All five flags are overwritten, and option 4 is stored as false whenever it was
        // disabled, because updateEnabledState clears it then.
        bf.setPrimaryFlag(option1Box.isSelected());
        bf.setSecondaryFlag(option2Box.isSelected());
        bf.setTertiaryFlag(option3Box.isSelected());
        bf.setConditionalFlag(option4Box.isSelected());
        bf.setQuaternaryFlag(singleBox.isSelected());
    }

    @Override
    public boolean isValid(Document2 document)
    {
        // No combination of boxes is rejected.
        return true;
    }

    @Override
    public void cleanup(Document2 document)
    {
    }

    // ActionListener method.

    public void actionPerformed(ActionEvent e)
    {
        // One of options 1 to 3 changed.

        updateEnabledState();
    }

    /**
     * Example: with only option 2 checked, enable is true and option 4 keeps its state; unchecking
     * option 2 disables option 4 and clears its check.
     */
    protected void updateEnabledState()
    {
        // Option 4 is only available while at least one of options 1 to 3
        // is selected. Otherwise, it is disabled and unselected.

        boolean enable = option1Box.isSelected() ||
                         option2Box.isSelected() ||
                         option3Box.isSelected();
        option4Box.setEnabled(enable);
        if (!enable) option4Box.setSelected(false);
    }

    /**
     * These label strings are shared by all instances and set once in the static initializer
     * before any constructor runs.
     */
    private static String groupTitle;
    private static String singleOptionLabel;
    private static String sectionTitle;
    private static String headerText;
    private static String option1Label;
    private static String option2Label;
    private static String option3Label;
    private static String option4Label;
    private static final ThemeMetrics layoutMetrics;

    /**
     * The boxes are created by createOptionsPanel and createSinglePanel during construction, and
     * load, store and updateEnabledState rely on them being present.
     */
    private JCheckBox option1Box;
    private JCheckBox option2Box;
    private JCheckBox option3Box;
    private JCheckBox option4Box;
    private JCheckBox singleBox;

    /**
     * BorderLayout constraint for the group's content panel.
     */
    private static final String contentConstraint;

    static {

        // Each key is built by passing a char array through toKeyedChars and then xorToString, and
        // the resulting string is looked up in the resource manager.
        QResourceManager rm = QResourceManager.getInstance();


        char[] value = toKeyedChars("".toCharArray());

        String key = xorToString(value);

        groupTitle = rm.getString(key);

        rm = QResourceManager.getInstance();

        value = toKeyedChars("".toCharArray());

        key = xorToString(value);

        singleOptionLabel = rm.getString(key);

        rm = QResourceManager.getInstance();

        value = toKeyedChars("".toCharArray());

        key = xorToString(value);

        sectionTitle = rm.getString(key);

        rm = QResourceManager.getInstance();

        value = toKeyedChars("".toCharArray());

        key = xorToString(value);

        headerText = rm.getString(key);

        rm = QResourceManager.getInstance();

        value = toKeyedChars("".toCharArray());

        key = xorToString(value);

        option1Label = rm.getString(key);

        rm = QResourceManager.getInstance();

        value = toKeyedChars("".toCharArray());

        key = xorToString(value);

        option2Label = rm.getString(key);

        rm = QResourceManager.getInstance();

        value = toKeyedChars("".toCharArray());

        key = xorToString(value);

        option3Label = rm.getString(key);

        rm = QResourceManager.getInstance();

        value = toKeyedChars("".toCharArray());

        key = xorToString(value);

        option4Label = rm.getString(key);

        layoutMetrics = ThemeMetrics.getInstance();

        value = toKeyedChars("".toCharArray());

        key = xorToString(value);

        // This key is used as it is, without a resource lookup.
        contentConstraint = key;

    }

    // First step of decoding an obfuscated string.
    private static char[] toKeyedChars(char[] keyChars) {
        // Only a one-character array is changed, in place; an array of any other length is
        // returned untouched.
        if (keyChars.length == 1) keyChars[0] ^= 'B';
        return keyChars;
    }

    // Second step of decoding an obfuscated string.
    private static String xorToString(char[] value) {
        // The array is changed in place, with the mask repeating every five positions; for
        // example, position 7 uses the same mask as position 2.
        for (int i = 0, len = value.length; i < len ; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 0x3E; break;
                case 1: mask = 0x12; break;
                case 2: mask = 0x54; break;
                case 3: mask = 0x10; break;
                default: mask = 0x42;
            }
            value[i] = (char) (value[i] ^ mask);
        }
        // Interning returns the shared canonical instance, so equal keys built here compare equal
        // by identity too.
        return new String(value).intern();
    }


}
