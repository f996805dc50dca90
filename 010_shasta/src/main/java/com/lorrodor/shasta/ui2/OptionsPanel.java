/*
 * A settings panel with two titled groups. The first holds a heading and four check boxes, the
 * second one main check box, and all five are backed by the model's ToggleFlags. The first three
 * boxes notify this panel, which enables the dependent box only while at least one of them is
 * checked and unchecks it otherwise. load copies the flags into the boxes, and save copies them
 * back. A static initializer resolves the label texts and the border constraint before any panel
 * is built.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ToggleFlags;
import com.lorrodor.shasta.theme.UiMetrics;
import com.lorrodor.shasta.ui2.ComponentFactory;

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

/**
 * The <code>OptionsPanel</code> is a settings panel of check boxes backed by
 * {@link ToggleFlags}; the dependent check box is only enabled while one of
 * the first three is selected.
 */
public class OptionsPanel extends JPanel implements SettingsPanel,
                                                    ActionListener {

    /**
     * Creates the panel.
     *
     * @param width The width of the internal text areas.
     */
    public OptionsPanel(int width) {
        // Build the content pane
        setLayout(new GridBagLayout());
        GridBagConstraints cst = new GridBagConstraints();
        cst.gridx = 0;
        cst.gridy = 0;
        cst.weightx = 1.0;
        cst.weighty = 0.0;
        cst.anchor = GridBagConstraints.NORTHWEST;
        cst.fill = GridBagConstraints.HORIZONTAL;
        // Incremented before the first add, so the options group goes in row 1 and row 0 stays
        // empty.
        cst.gridy++;
        add(buildOptionsPanel(width), cst);
        cst.gridy++;
        // Leaves a gap the height of the arrow size above the main group. Later rows keep this
        // inset, including the glue row.
        cst.insets = new Insets(metrics.getArrowSize().height, 0, 0, 0);
        add(buildMainPanel(), cst);
        cst.gridy++;
        cst.weightx = 1.0;
        cst.weighty = 1.0;
        cst.fill = GridBagConstraints.BOTH;
        // The glue takes all spare height, so both groups stay at the top of the panel.
        add(Box.createGlue(), cst);
    }

    /**
     * Builds the titled panel with the description and the four
     * option check boxes.
     *
     * @param width The width of the internal text areas.
     * @return The built panel.
     */
    public JPanel buildOptionsPanel(int width) {

        JPanel contents = new JPanel(new GridBagLayout());
        // The toolbar insets pad the content inside the titled border built below.
        contents.setBorder(new EmptyBorder(metrics.getToolbarInsets()));
        GridBagConstraints cst = new GridBagConstraints();
        cst.gridx = 0;
        cst.gridy = 0;
        cst.weightx = 1.0;
        cst.weighty = 0.0;
        cst.anchor = GridBagConstraints.NORTHWEST;
        cst.fill = GridBagConstraints.HORIZONTAL;
        contents.add(ComponentFactory.createTextArea(firstOptionHeading, width), cst);
        cst.gridy++;
        // The top gap of 8 applies only to the first check box; it is reset to 0 so the other
        // boxes sit tight below it.
        cst.insets.top = 8;
        firstCheckBox = new JCheckBox(firstOptionText);
        // Only the first three boxes get this listener. Toggling the dependent box does not call
        // updateEnabled.
        firstCheckBox.addActionListener(this);
        contents.add(firstCheckBox, cst);
        cst.gridy++;
        cst.insets.top = 0;
        secondCheckBox = new JCheckBox(secondOptionText);
        secondCheckBox.addActionListener(this);
        contents.add(secondCheckBox, cst);
        cst.gridy++;
        thirdCheckBox = new JCheckBox(thirdOptionText);
        thirdCheckBox.addActionListener(this);
        contents.add(thirdCheckBox, cst);
        cst.gridy++;
        dependentCheckBox = new JCheckBox(fourthOptionText);
        contents.add(dependentCheckBox, cst);

        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createTitledBorder(groupTitle));
        // borderConstraint, resolved in the static initializer, is the BorderLayout position of
        // the inner grid.
        content.add(contents, borderConstraint);

        return content;
    }

    /**
     * Builds the titled panel with the single main check box.
     *
     * @return The built panel.
     */
    private JPanel buildMainPanel() {

        JPanel contents = new JPanel(new GridBagLayout());
        contents.setBorder(new EmptyBorder(metrics.getToolbarInsets()));
        GridBagConstraints cst = new GridBagConstraints();
        cst.gridx = 0;
        cst.gridy = 0;
        cst.weightx = 1.0;
        cst.weighty = 0.0;
        cst.anchor = GridBagConstraints.NORTHWEST;
        cst.fill = GridBagConstraints.HORIZONTAL;
        mainCheckBox = new JCheckBox(mainOptionText);
        contents.add(mainCheckBox, cst);

        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createTitledBorder(sectionTitle));
        content.add(contents, borderConstraint);

        return content;
    }

    /** {@inheritDoc} */
    @Override
    public void reset(PageDocument model) {
        // Re-derives the dependent box's state from the current check boxes; the model is not
        // read.
        updateEnabled();
    }

    /** {@inheritDoc} */
    @Override
    public void load(PageDocument model) {
        // The second box maps to the tertiary flag and the third box to the secondary flag, in
        // both load and save.
        ToggleFlags opts = model.getBackgrounds();

        firstCheckBox.setSelected(opts.isPrimary());
        secondCheckBox.setSelected(opts.isTertiary());
        thirdCheckBox.setSelected(opts.isSecondary());
        dependentCheckBox.setSelected(opts.isNested());
        mainCheckBox.setSelected(opts.isHidden());
        // load sets the boxes directly, so no listener has run yet. This call makes the dependent
        // box's enabled state match the loaded flags.
        updateEnabled();
    }

    /** {@inheritDoc} */
    @Override
    public void save(PageDocument model) {
        // The flags object from the model is changed in place, and it is not replaced.
        ToggleFlags opts = model.getBackgrounds();
        opts.setPrimary(firstCheckBox.isSelected());
        opts.setTertiary(secondCheckBox.isSelected());
        opts.setSecondary(thirdCheckBox.isSelected());
        opts.setNested(dependentCheckBox.isSelected());
        opts.setHidden(mainCheckBox.isSelected());
    }

    /** {@inheritDoc} */
    @Override
    public boolean isValid(PageDocument model) {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void onUnload(PageDocument model) {
        // do nothing
    }

    /**
     * Enables and disables the dependent option when one of the
     * first three check boxes changes.
     *
     * @param event The action event.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        updateEnabled();
    }

    /** Enables and disables dependent options. */
    protected void updateEnabled() {
        // Example: all three unchecked gives false, so the dependent box is disabled and
        // unchecked, and a following save writes false to the nested flag.
        boolean enabled = firstCheckBox.isSelected()
                                    || secondCheckBox.isSelected()
                                        || thirdCheckBox.isSelected();

        dependentCheckBox.setEnabled(enabled);
        if (!enabled) {
            dependentCheckBox.setSelected(false);
        }
    }

    /** Applies the single-character adjustment before decoding. */
    private static char[] prepare(String encoded) {
        // Works on a fresh copy of the string's characters. Only a one-character array gets an
        // extra XOR with 0x4d, and other lengths pass through unchanged.
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    /** Decodes the characters with the repeating five-value key. */
    private static String decode(char[] target) {
        // Changes the given array in place: each character is XORed with a value chosen by its
        // index modulo 5, so the pattern repeats every five characters.
        final int count = target.length;
        for (int index = 0; index < count; index++) {
            char c;
            switch (index % 5) {
                case 0:
                    c = (char) 101;
                    break;
                case 1:
                    c = (char) 43;
                    break;
                case 2:
                    c = (char) 45;
                    break;
                case 3:
                    c = (char) 13;
                    break;
                default:
                    c = (char) 77;
                    break;
            }
            target[index] = (char) (target[index] ^ c);
        }
        // Interning returns the canonical String instance for the result.
        return new String(target).intern();
    }
    private JCheckBox firstCheckBox;
    private JCheckBox secondCheckBox;
    private JCheckBox thirdCheckBox;
    private JCheckBox dependentCheckBox;
    private JCheckBox mainCheckBox;
    private static String sectionTitle;
    private static String mainOptionText;
    private static String groupTitle;
    private static String firstOptionHeading;
    private static String firstOptionText;
    private static String secondOptionText;
    private static String thirdOptionText;
    private static String fourthOptionText;
    private static final UiMetrics metrics;
    /**
     * This initializer runs before the static block below, because static initializers run in the
     * order they appear.
     */
    private static final String borderConstraint = decode(prepare(""));

    static {
        // Resolves eight resource keys in turn, each decoded from the current encoded string
        // before the lookup.
        QResourceManager resMan = QResourceManager.getInstance();
        String encoded = "";
        int step = -1;

        for (;;) {
            String str = decode(prepare(encoded));

            // Step starts at -1, so the default branch fills sectionTitle first. Steps 0 to 6 then
            // fill the main option text, the group title, the heading and the four option texts in
            // that order.
            switch (step) {
                case 0:
                    mainOptionText = resMan.getString(str);
                    resMan = QResourceManager.getInstance();
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    groupTitle = resMan.getString(str);
                    resMan = QResourceManager.getInstance();
                    encoded = "";
                    step = 2;
                    continue;
                case 2:
                    firstOptionHeading = resMan.getString(str);
                    resMan = QResourceManager.getInstance();
                    encoded = "";
                    step = 3;
                    continue;
                case 3:
                    firstOptionText = resMan.getString(str);
                    resMan = QResourceManager.getInstance();
                    encoded = "";
                    step = 4;
                    continue;
                case 4:
                    secondOptionText = resMan.getString(str);
                    resMan = QResourceManager.getInstance();
                    encoded = "";
                    step = 5;
                    continue;
                case 5:
                    thirdOptionText = resMan.getString(str);
                    resMan = QResourceManager.getInstance();
                    encoded = "";
                    step = 6;
                    continue;
                case 6:
                    fourthOptionText = resMan.getString(str);

                    // After the fourth option text, this break leaves the switch and the break
                    // below ends the loop.
                    break;
                default:
                    sectionTitle = resMan.getString(str);
                    resMan = QResourceManager.getInstance();
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
        // Set last; both builder methods read the toolbar insets from it and the constructor reads
        // the arrow size.
        metrics = UiMetrics.getInstance();
    }
}
