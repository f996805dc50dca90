/*
 * Builds a settings page with a header text, then four radio buttons in one ButtonGroup, each
 * followed by an indented AudioQuality description, and finally a flag check box. onLoad passes
 * the document's layout value to setMode, which selects a button and sets the flag. onSave builds
 * the value again in currentMode, where a checked flag picks the STEREO variant of the chosen
 * rate. actionPerformed disables the flag box while the NONE button is selected.
 * GlobalFlags.reentrant is read both at construction and in each currentMode call, and it changes
 * the result in both places.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.diagram.AudioQuality;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * The page for choosing the document's mode: one radio button per mode and a
 * flag check box.
 */
public class ViewModePanel extends JPanel implements SettingsPage,
        ActionListener {

    /**
     * The logger name comes from decode when the class initializes; in this class it is used only
     * by currentMode.
     */
    static final Logger logger;

    private static String titleText;

    private static String checkboxText;

    /**
     * Shared layout metrics.
     */
    private static final LayoutMetrics layoutMetrics;

    private JRadioButton solidButton;

    private JRadioButton dashedButton;

    private JRadioButton dottedButton;

    private JRadioButton noneButton;

    private JCheckBox flagBox;

    /**
     * Prepended to the mode in each debug line that currentMode logs.
     */
    private static final String debugPrefix;

    static {
        debugPrefix = decode(toKeyChars(""));
        logger = LogManager.getLogger(decode(toKeyChars("")));
        // Lookups for the header text and the flag box label, using keys built by toKeyChars and
        // decode.
        final QResourceManager resourceManager = QResourceManager.getInstance();
        titleText = resourceManager.getString(decode(toKeyChars("")));
        final QResourceManager resourceManager0 = QResourceManager
                .getInstance();
        checkboxText = resourceManager0.getString(decode(toKeyChars("")));
        layoutMetrics = LayoutMetrics.getInstance();
    }

    /**
     * Builds the page; the size is passed on to the text areas.
     */
    public ViewModePanel(int size) {
        super();
        // A snapshot taken at construction. When it is true, Node.flag is inverted at the end, so
        // two panels built while it is set return Node.flag to its previous value.
        boolean debug = GlobalFlags.reentrant;

        // Putting the four buttons in one group means selecting any of them deselects the others.
        ButtonGroup modeGroup = new ButtonGroup();
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // add a header label
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(ComponentFactory.createTextArea(titleText, size), c);

        // add the first radio button
        c.gridy++;
        // Buttons get weightx 0 and fill NONE so they keep their preferred width. The description
        // rows switch to weightx 1 and HORIZONTAL so they span the row.
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        // Only the first button uses the tight spacer height as its top gap; later buttons use a
        // different gap.
        c.insets = new Insets(layoutMetrics.getTightSpacerSize().height, 0, 0,
                0);
        solidButton = new JRadioButton(AudioQuality.MONO_44100
                .getDisplayName());
        solidButton.addActionListener(this);
        modeGroup.add(solidButton);
        add(solidButton, c);

        // add a description for the first radio button
        c.gridy++;
        c.weightx = 1.0;
        c.insets.top = 0;
        // Each description is indented by getRadioButtonWidth, and its top inset is reset to 0 so
        // it sits directly under its button.
        c.insets.left = layoutMetrics.getRadioButtonWidth();
        c.fill = GridBagConstraints.HORIZONTAL;
        add(ComponentFactory.createTextArea(AudioQuality.MONO_44100
                .getDescription(), size), c);

        // add the second radio button
        c.gridy++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        // The gap above each later button is the small gap height plus 5. For example, a height of
        // 6 gives a top inset of 11.
        c.insets.top = layoutMetrics.getSmallHorizontalGapSize().height + 5;
        c.insets.left = 0;
        dashedButton = new JRadioButton(AudioQuality.MONO_22050
                .getDisplayName());
        dashedButton.addActionListener(this);
        modeGroup.add(dashedButton);
        add(dashedButton, c);

        // add a description for the second radio button
        c.gridy++;
        c.weightx = 1.0;
        c.insets.top = 0;
        c.insets.left = layoutMetrics.getRadioButtonWidth();
        c.fill = GridBagConstraints.HORIZONTAL;
        add(ComponentFactory.createTextArea(AudioQuality.MONO_22050
                .getDescription(), size), c);

        // add the third radio button
        c.gridy++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = layoutMetrics.getSmallHorizontalGapSize().height + 5;
        c.insets.left = 0;
        dottedButton = new JRadioButton(AudioQuality.MONO_11025
                .getDisplayName());
        dottedButton.addActionListener(this);
        modeGroup.add(dottedButton);
        add(dottedButton, c);
        // this is the default to select
        dottedButton.setSelected(true);

        // add a description for the third radio button
        c.gridy++;
        c.weightx = 1.0;
        c.insets.top = 0;
        c.insets.left = layoutMetrics.getRadioButtonWidth();
        c.fill = GridBagConstraints.HORIZONTAL;
        add(ComponentFactory.createTextArea(AudioQuality.MONO_11025
                .getDescription(), size), c);

        // add the fourth radio button
        c.gridy++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = layoutMetrics.getSmallHorizontalGapSize().height + 5;
        c.insets.left = 0;
        noneButton = new JRadioButton(AudioQuality.NONE.getDisplayName());
        noneButton.addActionListener(this);
        modeGroup.add(noneButton);
        add(noneButton, c);

        // add a description for the fourth radio button
        c.gridy++;
        c.weightx = 1.0;
        c.insets.top = 0;
        c.insets.left = layoutMetrics.getRadioButtonWidth();
        c.fill = GridBagConstraints.HORIZONTAL;
        add(ComponentFactory.createTextArea(AudioQuality.NONE.getDescription(),
                size), c);

        // add the flag checkbox
        c.gridy++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = layoutMetrics.getSmallHorizontalGapSize().height + 5;
        c.insets.left = 0;
        // The flag box has no listener. Its state is read in currentMode and changed in setMode
        // and actionPerformed.
        flagBox = new JCheckBox(checkboxText);
        add(flagBox, c);

        // add a filler along the bottom
        c.gridy++;
        // The glue inherits the insets set for the flag row, and with weighty 1.0 it takes all
        // spare height.
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), c);

        if (debug) {
            Node.flag = (!Node.flag);
        }
    }

    // Utility

    /**
     * Returns the mode chosen by the radio buttons and the flag box.
     */
    private AudioQuality currentMode() {
        // reentrant is read fresh on every call. For example, with solidButton and the flag
        // selected the result is STEREO_44100, but if reentrant is true it becomes NONE.
        boolean debug = GlobalFlags.reentrant;
        AudioQuality mode;

        if (solidButton.isSelected()) {
            mode = (flagBox.isSelected()) ? AudioQuality.STEREO_44100
                    : AudioQuality.MONO_44100;
            if (debug) {
                mode = AudioQuality.NONE;
            }
        } else if (dashedButton.isSelected()) {
            mode = (flagBox.isSelected()) ? AudioQuality.STEREO_22050
                    : AudioQuality.MONO_22050;
            if (debug) {
                mode = AudioQuality.NONE;
            }
        } else {
            if (dottedButton.isSelected()) {
                mode = (flagBox.isSelected()) ? AudioQuality.STEREO_11025
                        : AudioQuality.MONO_11025;
                if (debug) {
                    mode = AudioQuality.NONE;
                }
            } else {
                // With noneButton selected, or no button selected, the result is NONE whatever the
                // flag box shows.
                mode = AudioQuality.NONE;
            }
        }
        // The message is concatenated even when debug logging is off.
        logger.debug(debugPrefix + mode);
        return mode;
    }

    /**
     * Selects the radio button and flag box matching the given mode.
     */
    private void setMode(AudioQuality mode) {
        // Each branch selects the button for the value's rate, and the flag is true only for a
        // STEREO value. For example, STEREO_22050 selects dashedButton and checks the flag. NONE
        // selects noneButton and disables the flag box. Any other value selects no button, leaving
        // the previous selection in place, and clears the flag. setSelected fires no action
        // events, so actionPerformed does not run during this method.
        if (mode == AudioQuality.MONO_44100
                || mode == AudioQuality.STEREO_44100) {
            solidButton.setSelected(true);
            flagBox.setSelected((mode == AudioQuality.STEREO_44100
                    || mode == AudioQuality.STEREO_22050 || mode == AudioQuality.STEREO_11025));
        } else {
            if (mode == AudioQuality.MONO_22050
                    || mode == AudioQuality.STEREO_22050) {
                dashedButton.setSelected(true);
                flagBox.setSelected((mode == AudioQuality.STEREO_44100
                        || mode == AudioQuality.STEREO_22050 || mode == AudioQuality.STEREO_11025));
            } else {
                if (mode == AudioQuality.MONO_11025
                        || mode == AudioQuality.STEREO_11025) {
                    dottedButton.setSelected(true);
                    flagBox.setSelected((mode == AudioQuality.STEREO_44100
                            || mode == AudioQuality.STEREO_22050 || mode == AudioQuality.STEREO_11025));
                } else {
                    if (mode == AudioQuality.NONE) {
                        noneButton.setSelected(true);
                        flagBox.setEnabled(false);
                    }
                    flagBox.setSelected((mode == AudioQuality.STEREO_44100
                            || mode == AudioQuality.STEREO_22050 || mode == AudioQuality.STEREO_11025));
                }
            }
        }
    }

    // Implementation of SettingsPage

    @Override
    public void onOpen(PageDocument document) {
    }

    @Override
    public void onLoad(PageDocument document) {
        // The document's layout value is treated as an AudioQuality and handed to setMode.
        setMode(document.getLayout());
    }

    @Override
    public void onSave(PageDocument document) {
        // Stores the value built from the current button and flag state.
        document.setLayout(currentMode());
    }

    @Override
    public boolean onValidate(PageDocument document) {
        // Every button and flag combination maps to a value, so validation always accepts.
        return true;
    }

    @Override
    public void onClose(PageDocument document) {
    }

    // Utility

    /**
     * Update the enabled state of the flag box.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Runs for each radio button. The flag's checked state is kept while it is disabled, but
        // currentMode ignores it when noneButton is selected.
        flagBox.setEnabled(!noneButton.isSelected());
        invalidate();
        repaint();
    }

    /**
     * A one-character input has its character XORed with 0x62 here, and decode then XORs it again
     * with 39. Inputs of any other length are unchanged.
     */
    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        // short strings get an extra mask on the first character
        if (chars.length == 1) {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    /**
     * Each character is XORed in place with a mask chosen by its index mod 5, from 39, 27, 127,
     * 119 and 98. For example, index 8 gives 8 % 5 = 3 and mask 119. The result is interned.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 39;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 119;
                    break;
                default:
                    mask = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
