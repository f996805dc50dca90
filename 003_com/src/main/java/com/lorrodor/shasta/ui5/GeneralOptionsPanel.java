/*
 * Builds a settings page with two titled groups stacked above a bottom glue: a header text with
 * four check boxes, and a group holding one further check box. Titles and labels are read once, in
 * the static initializer, from the resource manager, using keys built by toKeyChars and decode.
 * Through the SettingsPage callbacks, onLoad copies the document's ToggleFlags into the five boxes
 * and onSave writes them back. The fourth box is usable only while one of the first three is
 * checked; updateEnabledState enforces this on open, on load and on each action from those three
 * boxes. The boxes exist only after the constructor has run, so every callback depends on it
 * having finished.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ToggleFlags;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The page for general options.
 */
public class GeneralOptionsPanel extends JPanel implements SettingsPage,
        ActionListener {

    /**
     * Static texts shared by all instances; each is set once by the static initializer from the
     * resource manager.
     */
    private static String secondTitle;

    private static String checkboxLabel;

    private static String firstTitle;

    private static String headerText;

    private static String firstLabel;

    private static String secondLabel;

    private static String thirdLabel;

    private static String fourthLabel;

    /**
     * Shared layout metrics.
     */
    private static final LayoutMetrics layoutMetrics;

    /**
     * The four boxes below are created in createCheckPanel and stay null until then, so the
     * SettingsPage callbacks and updateEnabledState need the constructor to have finished.
     */
    private JCheckBox firstBox;

    private JCheckBox secondBox;

    private JCheckBox thirdBox;

    private JCheckBox fourthBox;

    /**
     * Created in createSinglePanel; onLoad and onSave tie it to the hidden flag.
     */
    private JCheckBox singleBox;

    /**
     * Passed when each inner panel is added to its BorderLayout wrapper. It is computed by decode
     * when the class initializes.
     */
    private static final String layoutConstraint = decode(toKeyChars(""));

    static {
        // Each lookup fetches the singleton again, and each key is built by passing toKeyChars
        // output through decode.
        QResourceManager resourceManager = QResourceManager.getInstance();
        secondTitle = resourceManager.getString(decode(toKeyChars("")));
        resourceManager = QResourceManager.getInstance();
        checkboxLabel = resourceManager.getString(decode(toKeyChars("")));
        resourceManager = QResourceManager.getInstance();
        firstTitle = resourceManager.getString(decode(toKeyChars("")));
        resourceManager = QResourceManager.getInstance();
        headerText = resourceManager.getString(decode(toKeyChars("")));
        resourceManager = QResourceManager.getInstance();
        firstLabel = resourceManager.getString(decode(toKeyChars("")));
        resourceManager = QResourceManager.getInstance();
        secondLabel = resourceManager.getString(decode(toKeyChars("")));
        resourceManager = QResourceManager.getInstance();
        thirdLabel = resourceManager.getString(decode(toKeyChars("")));
        resourceManager = QResourceManager.getInstance();
        fourthLabel = resourceManager.getString(decode(toKeyChars("")));
        // The final static field must be assigned here, because it is declared without an
        // initializer.
        layoutMetrics = LayoutMetrics.getInstance();
    }

    /**
     * gridy starts at 0 and is incremented before the first add, so the children fill rows 1 to 3
     * and row 0 stays empty. The size goes only to the header text area in createCheckPanel.
     */
    public GeneralOptionsPanel(int size) {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        // add the check box panel
        c.gridy++;
        add(createCheckPanel(size), c);

        // add the single check box panel
        c.gridy++;
        // A top inset equal to the arrow button height separates the two groups. Because c is
        // reused, the glue row below keeps this same top inset.
        c.insets = new Insets(layoutMetrics.getArrowButtonSize().height, 0, 0,
                0);
        add(createSinglePanel(), c);

        // add a filler along the bottom
        c.gridy++;
        // Only the glue has weighty 1.0, so it takes all spare height and keeps both groups pinned
        // to the top.
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), c);
    }

    /**
     * Creates the titled panel with the header text and four check boxes.
     */
    public JPanel createCheckPanel(int size) {
        // Local panel of configuration controls.
        JPanel optionsPanel = new JPanel(new GridBagLayout());
        // The empty border pads the boxes inside the titled border of the wrapper created below.
        optionsPanel.setBorder(new javax.swing.border.EmptyBorder(layoutMetrics
                .getGroupInsets()));
        GridBagConstraints c = new GridBagConstraints();

        // add a header label
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;

        // The header text area is built with the given size, which sets how it is laid out.
        optionsPanel.add(ComponentFactory.createTextArea(headerText, size), c);

        // add the first checkbox
        c.gridy++;
        // Only the first box gets an 8-pixel gap above it. Resetting top to 0 afterwards does not
        // affect rows already added, because GridBagLayout stores its own copy of the constraints
        // on each add.
        c.insets.top = 8;
        firstBox = new JCheckBox(firstLabel);
        // The first three boxes report to actionPerformed, so toggling any of them recalculates
        // the fourth box. The fourth box has no listener, since updateEnabledState reads only the
        // first three.
        firstBox.addActionListener(this);
        optionsPanel.add(firstBox, c);

        // add the second checkbox
        c.gridy++;
        c.insets.top = 0;
        secondBox = new JCheckBox(secondLabel);
        secondBox.addActionListener(this);
        optionsPanel.add(secondBox, c);

        // add the third checkbox
        c.gridy++;
        thirdBox = new JCheckBox(thirdLabel);
        thirdBox.addActionListener(this);
        optionsPanel.add(thirdBox, c);

        // add the fourth checkbox
        c.gridy++;
        fourthBox = new JCheckBox(fourthLabel);
        optionsPanel.add(fourthBox, c);

        // Create a border panel to draw the titled line.
        JPanel loadPanel = new JPanel(new java.awt.BorderLayout());
        loadPanel
                .setBorder(javax.swing.BorderFactory
                        .createTitledBorder(firstTitle));

        // The wrapper carries the titled border, and the inner panel supplies the padding and grid
        // layout.
        loadPanel.add(optionsPanel, layoutConstraint);

        return loadPanel;
    }

    /**
     * Mirrors createCheckPanel for the single box under the second title, without a header or
     * listener.
     */
    private JPanel createSinglePanel() {
        // Local panel of configuration controls.
        JPanel gluePanel = new JPanel(new GridBagLayout());
        gluePanel.setBorder(new javax.swing.border.EmptyBorder(layoutMetrics
                .getGroupInsets()));
        GridBagConstraints c = new GridBagConstraints();

        // add the single checkbox
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        singleBox = new JCheckBox(checkboxLabel);
        gluePanel.add(singleBox, c);

        // Create a border panel to draw the titled line.
        JPanel loadPanel = new JPanel(new java.awt.BorderLayout());
        loadPanel
                .setBorder(javax.swing.BorderFactory
                        .createTitledBorder(secondTitle));
        loadPanel.add(gluePanel, layoutConstraint);

        return loadPanel;
    }

    // Implementation of SettingsPage

    @Override
    public void onOpen(PageDocument document) {
        // The enabled state is recomputed from the current box selections only; the document is
        // not read here.
        updateEnabledState();
    }

    /**
     * Copies the document's flags into the check boxes.
     */
    @Override
    public void onLoad(PageDocument document) {
        // Boxes map to flags as first to primary, second to tertiary, third to secondary, fourth
        // to nested and single to hidden; onSave uses the same mapping.
        ToggleFlags local = document.getBackgrounds();
        firstBox.setSelected(local.isPrimary());
        secondBox.setSelected(local.isTertiary());
        thirdBox.setSelected(local.isSecondary());
        fourthBox.setSelected(local.isNested());
        singleBox.setSelected(local.isHidden());
        // This runs after the flags are copied, so it can override a loaded value. For example, if
        // primary, tertiary and secondary are false and nested is true, the fourth box is disabled
        // and unchecked, and a later save writes nested as false.
        updateEnabledState();
    }

    /**
     * Copies the check boxes back into the document's flags.
     */
    @Override
    public void onSave(PageDocument document) {
        // Changes are made through setters on the object that getBackgrounds returns; nothing is
        // set back on the document here.
        ToggleFlags local = document.getBackgrounds();
        local.setPrimary(firstBox.isSelected());
        local.setTertiary(secondBox.isSelected());
        local.setSecondary(thirdBox.isSelected());
        local.setNested(fourthBox.isSelected());
        local.setHidden(singleBox.isSelected());
    }

    /**
     * This page has no invalid combinations, so it always accepts.
     */
    @Override
    public boolean onValidate(PageDocument document) {
        return true;
    }

    /**
     * Nothing is held that would need releasing.
     */
    @Override
    public void onClose(PageDocument document) {
    }

    // Utility

    /**
     * Any of the first three boxes changes whether the fourth can be used.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the first three boxes are registered, so this runs only when one of them is
        // toggled.
        updateEnabledState();
    }

    /**
     * Enables the fourth box only while one of the first three is selected,
     * and clears it otherwise.
     */
    protected void updateEnabledState() {
        // f is true when at least one of the first three boxes is checked.
        boolean f = firstBox.isSelected() || secondBox.isSelected()
                || thirdBox.isSelected();
        fourthBox.setEnabled(f);
        if (!f) {
            fourthBox.setSelected(false);
        }
    }

    /**
     * A one-character input has its character XORed with 0x4b here, and decode then XORs it again
     * with 88. Inputs of any other length pass through unchanged.
     */
    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        // short strings get an extra mask on the first character
        if (chars.length == 1) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    /**
     * Each character is XORed in place with a mask chosen by its index mod 5, from 88, 39, 87, 66
     * and 75. For example, index 6 gives 6 % 5 = 1 and mask 39. Because XOR undoes itself,
     * applying the same masks again restores the input. The result is interned, so equal results
     * share one instance.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 66;
                    break;
                default:
                    mask = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
