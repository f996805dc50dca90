package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.view.DocumentGroup;
import com.lorrodor.shasta.view.PageLayout;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Asks what to do with the zone layout the current page already has: keep
 * (or remove) it, put the new zone on a new slide, or on a copy of the slide.
 */
class ZoneChoiceDialog extends TwoButtonDialog {

    private static final String[] keys = AbstractZoneAction.choiceKeys;

    private JRadioButton keepRadio;

    private JRadioButton replaceRadio;

    private JRadioButton skipRadio;

    final AbstractZoneAction owner;

    final PageLayout zone;

    public ZoneChoiceDialog(AbstractZoneAction owner, Frame parent, PageLayout zone) {
        super(parent, AbstractZoneAction.getTitle(), true, false);
        this.owner = owner;
        this.zone = zone;
        initLayout();
    }

    @Override
    protected JComponent createContent() {
        JPanel pane = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        pane.add(new JLabel(QResourceManager.getInstance().getFormattedString(keys[4], describeZone())), gc);

        gc.gridy++;
        gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        pane.add(buildOptionsPanel(), gc);
        return pane;
    }

    /** @return the panel with the option radio buttons. */
    private JPanel buildOptionsPanel() {
        QResourceManager resources = QResourceManager.getInstance();
        JPanel pane = new JPanel(new GridBagLayout());
        pane.setBorder(DialogFactory.createTitledBorder(AbstractZoneAction.getSubtitle()));
        GridBagConstraints cc = new GridBagConstraints();
        cc.gridx = 0;
        cc.gridy = 0;
        cc.anchor = GridBagConstraints.WEST;

        // the keep label names the zone only if it is of the owner's zone class
        String label = resources.getFormattedString(keys[1], owner.getZoneName());
        if (owner.getZoneClass().isInstance(zone) && AbstractZoneAction.mode == 0) {
            label = resources.getFormattedString(keys[3], describeZone());
        }
        keepRadio = new JRadioButton(label);
        pane.add(keepRadio, cc);

        cc.gridy++;
        replaceRadio = new JRadioButton(resources.getFormattedString(keys[2], owner.getZoneName()));
        pane.add(replaceRadio, cc);

        cc.gridy++;
        skipRadio = new JRadioButton(resources.getFormattedString(keys[0], owner.getZoneName()));
        pane.add(skipRadio, cc);

        cc.gridy = 0;
        cc.gridx = 1;
        cc.gridheight = 2;
        cc.weightx = 1;
        cc.fill = GridBagConstraints.HORIZONTAL;
        pane.add(Box.createGlue(), cc);

        ButtonGroup group = new ButtonGroup();
        group.add(keepRadio);
        group.add(replaceRadio);
        group.add(skipRadio);
        keepRadio.setSelected(true);
        return pane;
    }

    /** @return whether the user confirmed the dialog (shows it modal). */
    public boolean isConfirmed() {
        return showModal();
    }

    /**
     * @return the chosen operation: keep removes a zone of the owner's class and
     *         replaces any other, replace puts the zone on a new slide, skip on a
     *         copy of the slide.
     */
    public ZoneOperation selectedAction() {
        if (replaceRadio.isSelected()) {
            return ZoneOperation.NEW_SLIDE;
        }
        if (skipRadio.isSelected()) {
            return ZoneOperation.COPY_SLIDE;
        }
        return owner.getZoneClass().isInstance(zone) ? ZoneOperation.REMOVE_ZONE : ZoneOperation.REPLACE_ZONE;
    }

    private String describeZone() {
        if (zone instanceof DocumentGroup) {
            return DocumentGroup.resourceTitle;
        }
        return zone.describe();
    }
}
