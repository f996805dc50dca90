/*
 * Shows two capture options, each in its own titled section with a description and a checkbox,
 * stacked in a GridBagLayout with glue underneath that takes up any spare height. loadSettings
 * copies the popup-capture and compress-during-capture flags from a QCaptureSettings into the
 * checkboxes, and saveSettings writes the checkbox states back. Both checkboxes are created by the
 * row builders that the constructor calls, so these two methods work only on a fully constructed
 * panel. The labels are resource strings looked up once, when the class loads, under keys decoded
 * by this class's own decode.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.ui.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class CaptureOptionsPanel extends StateEvent {
    public static final String title;
    private static final String popupCaptureTitle;
    private static final String popupCaptureDescription;
    private static final String compressCaptureTitle;
    private static final String compressCaptureDescription;
    private static LayoutMetrics layoutMetrics;

    private JCheckBox popupCaptureBox;
    private JCheckBox compressCaptureBox;

    static { // static initializer
        // Every label is resolved when the class loads, so the resource manager must be ready
        // before the class is first used.
        QResourceManager resourceManager = QResourceManager.getInstance();
        title = resourceManager.getString(decode(""));
        popupCaptureTitle = resourceManager.getString(decode(""));
        popupCaptureDescription = resourceManager.getString(decode(""));
        compressCaptureTitle = resourceManager.getString(decode(""));
        compressCaptureDescription = resourceManager.getString(decode(""));
        layoutMetrics = LayoutMetrics.getInstance();
    }

    /** Creates a new instance of CaptureOptionsPanel */
    public CaptureOptionsPanel() {
        // The rows are placed top to bottom in column 0, and each one stretches horizontally to
        // the panel's width.
        super(new GridBagLayout());

        // A single constraints object is reused for every add. GridBagLayout copies the
        // constraints when a component is added, so later changes affect only the components added
        // after them.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

        add(buildPopupRow(), gridBagConstraints);
        gridBagConstraints.gridy++;
        // The panel gap applies to the compress row and to the glue, but not to the first row.
        gridBagConstraints.insets.top = layoutMetrics.getPanelGap().height;
        add(buildCompressRow(), gridBagConstraints);
        gridBagConstraints.gridy++;

        // filler
        gridBagConstraints.gridy++;
        // gridy is increased twice, which puts the glue at row 3. Row 2 stays empty, and
        // GridBagLayout gives an empty row no height, so the gap does not show.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gridBagConstraints);

    }

    @Override
    public void loadSettings(QCaptureSettings properties) {
        // Both checkboxes are created in the constructor, so calling this earlier is not possible.
        // The two flags map one to one onto the two checkboxes.
        popupCaptureBox.setSelected(properties.isPopupCapture());
        compressCaptureBox.setSelected(properties.isCompressDuringCapture());
    }

    @Override
    public void saveSettings(QCaptureSettings properties) {
        // This writes back the states that loadSettings set or the user changed, so a load
        // followed by a save without edits leaves both flags as they were.
        properties.setPopupCapture(popupCaptureBox.isSelected());
        properties.setCompressDuringCapture(compressCaptureBox.isSelected());
    }

    private JPanel buildPopupRow() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(popupCaptureTitle));

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;

        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The description sits in the first row of the section and stretches horizontally. The
        // text area is built by ComponentFactory with the argument 250.
        panel.add(ComponentFactory.createTextArea(popupCaptureDescription, 250), gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.top =  layoutMetrics.getThinSeparatorSize().height;

        // The checkbox keeps its preferred size and sits on the left under the description, with a
        // thin separator gap above it. It reuses the section title as its label.
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        popupCaptureBox = new JCheckBox(popupCaptureTitle);
        panel.add(popupCaptureBox, gridBagConstraints);

        return panel;
    }

    private JPanel buildCompressRow() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(compressCaptureTitle));

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;

        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createTextArea(compressCaptureDescription, 250), gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.top =  layoutMetrics.getThinSeparatorSize().height;

        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        compressCaptureBox = new JCheckBox(compressCaptureTitle);
        panel.add(compressCaptureBox, gridBagConstraints);

        return panel;
    }

    /** Decodes a string stored with a repeating XOR mask. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // The masks cycle 91, 27, 20, 14, 25 by index % 5; for example, index 3 uses 14. These
            // differ from the other classes' masks, so each class decodes only its own strings.
            switch (index % 5) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 14;
                    break;
                default:
                    mask = 25;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

}
