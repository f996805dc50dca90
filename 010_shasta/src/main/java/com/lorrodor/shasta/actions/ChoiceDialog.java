package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Asks what an {@link ItemAction} does with the item its page already holds:
 * keep it (0), add a new one after it (1) or replace it (2), as the choice of
 * 002 action7.ChoiceDialog for its ElementAction.
 */
class ChoiceDialog extends TwoButtonDialog {
    ContainerShape target;
    final ItemAction owner;

    /** Message formats: hidden strings of the product (empty here, as in 001 arrange.BasicTool). */
    private static final String[] strings = { "", "", "", "", "" };

    private JRadioButton optionZeroButton;

    private JRadioButton optionOneButton;

    private JRadioButton optionTwoButton;

    public ChoiceDialog(ItemAction owner, JFrame frame, ContainerShape target) {
        super(frame, ItemAction.getTitle(), true, false);
        this.owner = owner;
        this.target = target;
        initLayout();
    }

    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0D;
        panel.add(new JLabel(QResourceManager.getInstance().getFormattedString(strings[0], target.getTitle())), constraints);
        constraints.gridy++;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        constraints.weighty = 0.0D;
        panel.add(createOptionsPanel(), constraints);
        return panel;
    }

    private JPanel createOptionsPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(ComponentFactory.createTitledBorder(ItemAction.getHint()));
        panel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        String firstLabel;
        if (owner.getTargetClass().isInstance(target)) {
            firstLabel = QResourceManager.getInstance().getFormattedString(strings[3], target.getTitle());
        } else {
            firstLabel = QResourceManager.getInstance().getFormattedString(strings[2], owner.getItemName());
        }
        optionZeroButton = new JRadioButton(firstLabel);
        panel.add(optionZeroButton, constraints);
        constraints.gridy++;
        optionOneButton = new JRadioButton(QResourceManager.getInstance().getFormattedString(strings[4], owner.getItemName()));
        panel.add(optionOneButton, constraints);
        constraints.gridy++;
        optionTwoButton = new JRadioButton(QResourceManager.getInstance().getFormattedString(strings[1], owner.getItemName()));
        panel.add(optionTwoButton, constraints);
        constraints.gridy = 0;
        constraints.gridx = 1;
        constraints.gridheight = 2;
        constraints.weightx = 1.0D;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), constraints);
        ButtonGroup group = new ButtonGroup();
        group.add(optionZeroButton);
        group.add(optionOneButton);
        group.add(optionTwoButton);
        optionZeroButton.setSelected(true);
        return panel;
    }

    /**
     * @return ItemAction.CHOICE_NEW, CHOICE_AFTER or CHOICE_REPLACE
     */
    public int getChoice() {
        return optionOneButton.isSelected() ? 1 : optionTwoButton.isSelected() ? 2 : 0;
    }
}
