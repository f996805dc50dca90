/*
 * Builds a settings page for choosing one AudioQuality: four mutually exclusive radio buttons,
 * each followed by an indented description, plus a check box that switches the three sampled rates
 * between their MONO_ and STEREO_ forms. load passes the document's getLayout() value to
 * applyMode, which sets the controls. save reads the controls back through selectedMode and stores
 * the result with setLayout. The radio buttons report to actionPerformed, which greys out the
 * check box while radioA (NONE) is selected. All captions are looked up once through
 * QResourceManager in the static initializer.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.AudioQuality;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.theme.UiMetrics;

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
 * Implements SettingsPanel for one PageDocument page and listens to its own radio buttons; reset
 * and onUnload are empty and isValid is constant, so only load and save touch the document.
 */
public class ModePanel extends JPanel implements SettingsPanel, ActionListener
{
    final static Logger log;
    /**
     * Resource strings fetched once when the class loads and shared by every instance.
     */
    private static String sectionTitle;
    private static String checkboxLabel;
    private static final UiMetrics metrics;

    /**
     * radioD, radioC, radioB and radioA stand for MONO_44100, MONO_22050, MONO_11025 and NONE in
     * that order; all four share one ButtonGroup, so at most one is selected at a time.
     */
    private JRadioButton radioD;
    private JRadioButton radioC;
    private JRadioButton radioB;
    private JRadioButton radioA;
    /**
     * When ticked, the three sampled choices are saved as their STEREO_ counterparts; it has no
     * listener of its own and is read only by selectedMode.
     */
    private JCheckBox reverseCheck;

    private static final String debugPrefix;

    /**
     * Each resource key passes through toXorChars and then fromXorChars before the lookup; the
     * logger and debugPrefix are built the same way and must exist before selectedMode logs.
     */
    static
    {
        debugPrefix = fromXorChars(toXorChars(""));
        log = LogManager.getLogger(fromXorChars(toXorChars("")));
        QResourceManager rm = QResourceManager.getInstance();
        sectionTitle = rm.getString(fromXorChars(toXorChars("")));
        rm = QResourceManager.getInstance();
        checkboxLabel = rm.getString(fromXorChars(toXorChars("")));
        metrics = UiMetrics.getInstance();
    }

    /**
     * textWidth goes to every ComponentFactory text area, so the title and all descriptions wrap
     * at the same width; components stack in a single column, with gridy raised by one per add.
     */
    public ModePanel(int textWidth)
    {
        super();
        int variant = com.lorrodor.shasta.util.LoggerFactory.stopFlag;

        ButtonGroup modeGroup = new ButtonGroup();

        setLayout(new GridBagLayout());
        GridBagConstraints panelConstraints = new GridBagConstraints();
        panelConstraints.gridx = 0;
        panelConstraints.gridy = 0;
        panelConstraints.weightx = 1;
        panelConstraints.weighty = 0;
        panelConstraints.anchor = GridBagConstraints.NORTHWEST;
        panelConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(ComponentFactory.createTextArea(sectionTitle, textWidth), panelConstraints);

        // Only the first radio gets the title gap as its top inset; later radios use the cell gap
        // plus 5.
        panelConstraints.gridy++;
        panelConstraints.weightx = 0;
        panelConstraints.fill = GridBagConstraints.NONE;
        panelConstraints.insets = new Insets(metrics.getTitleGapSize().height, 0, 0, 0);
        radioD = new JRadioButton(AudioQuality.MONO_44100.getDisplayName());
        radioD.addActionListener(this);
        modeGroup.add(radioD);
        add(radioD, panelConstraints);
        panelConstraints.gridy++;
        panelConstraints.weightx = 1;
        // The same Insets object is edited between adds, which is harmless because GridBagLayout
        // copies the constraints at each add, so earlier components keep the values they were
        // added with.
        panelConstraints.insets.top = 0;
        // Each description is indented by the radio button width and stretches across (weightx 1,
        // fill HORIZONTAL), while each button keeps its natural size (weightx 0, fill NONE).
        panelConstraints.insets.left = metrics.getRadioButtonWidth();
        panelConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(ComponentFactory.createTextArea(AudioQuality.MONO_44100.getDescription(), textWidth), panelConstraints);
        panelConstraints.gridy++;
        panelConstraints.weightx = 0;
        panelConstraints.fill = GridBagConstraints.NONE;
        // The extra 5 widens the gap between one option's description and the next radio.
        panelConstraints.insets.top = metrics.getCellGapSize().height + 5;
        panelConstraints.insets.left = 0;
        radioC = new JRadioButton(AudioQuality.MONO_22050.getDisplayName());
        radioC.addActionListener(this);
        modeGroup.add(radioC);
        add(radioC, panelConstraints);
        panelConstraints.gridy++;
        panelConstraints.weightx = 1;
        panelConstraints.insets.top = 0;
        panelConstraints.insets.left = metrics.getRadioButtonWidth();
        panelConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(ComponentFactory.createTextArea(AudioQuality.MONO_22050.getDescription(), textWidth), panelConstraints);
        panelConstraints.gridy++;
        panelConstraints.weightx = 0;
        panelConstraints.fill = GridBagConstraints.NONE;
        panelConstraints.insets.top = metrics.getCellGapSize().height + 5;
        panelConstraints.insets.left = 0;
        radioB = new JRadioButton(AudioQuality.MONO_11025.getDisplayName());
        radioB.addActionListener(this);
        modeGroup.add(radioB);
        add(radioB, panelConstraints);
        // MONO_11025 is the preselected choice until load replaces it; the check box starts
        // enabled because radioA is not selected.
        radioB.setSelected(true);
        panelConstraints.gridy++;
        panelConstraints.weightx = 1;
        panelConstraints.insets.top = 0;
        panelConstraints.insets.left = metrics.getRadioButtonWidth();
        panelConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(ComponentFactory.createTextArea(AudioQuality.MONO_11025.getDescription(), textWidth), panelConstraints);
        panelConstraints.gridy++;
        panelConstraints.weightx = 0;
        panelConstraints.fill = GridBagConstraints.NONE;
        panelConstraints.insets.top = metrics.getCellGapSize().height + 5;
        panelConstraints.insets.left = 0;
        radioA = new JRadioButton(AudioQuality.NONE.getDisplayName());
        radioA.addActionListener(this);
        modeGroup.add(radioA);
        add(radioA, panelConstraints);
        panelConstraints.gridy++;
        panelConstraints.weightx = 1;
        panelConstraints.insets.top = 0;
        panelConstraints.insets.left = metrics.getRadioButtonWidth();
        panelConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(ComponentFactory.createTextArea(AudioQuality.NONE.getDescription(), textWidth), panelConstraints);
        panelConstraints.gridy++;
        panelConstraints.weightx = 0;
        panelConstraints.fill = GridBagConstraints.NONE;
        panelConstraints.insets.top = metrics.getCellGapSize().height + 5;
        panelConstraints.insets.left = 0;
        // The check box sits flush left with the radios, below the last description.
        reverseCheck = new JCheckBox(checkboxLabel);

        add(reverseCheck, panelConstraints);

        panelConstraints.gridy++;
        panelConstraints.weightx = 1f;
        panelConstraints.weighty = 1f;
        panelConstraints.fill = GridBagConstraints.BOTH;
        // The glue takes all spare height (weighty 1, fill BOTH), so the rows stay packed at the
        // top of a taller panel.
        add(Box.createGlue(), panelConstraints);
        if (variant != 0)
        {
            com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
        }
    }

    /**
     * Maps the controls to one AudioQuality: the selected radio picks the rate and the check box
     * picks mono or stereo. Example: radioC selected with the box ticked gives STEREO_22050;
     * radioA selected gives NONE whatever the box shows. The result is logged at debug level and
     * then returned.
     */
    private AudioQuality selectedMode()
    {
        int variant = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        AudioQuality format;

        // With the variant flag set, the checks fall through to the following buttons
        chosen:
        {
            // When variant is zero, break chosen leaves the block at the first selected button, so
            // later checks cannot overwrite format.
            if (radioD.isSelected())
            {
                format = reverseCheck.isSelected() ? AudioQuality.STEREO_44100 : AudioQuality.MONO_44100;
                if (variant == 0)
                {
                    break chosen;
                }
            }
            if (radioC.isSelected())
            {
                format = reverseCheck.isSelected() ? AudioQuality.STEREO_22050 : AudioQuality.MONO_22050;
                if (variant == 0)
                {
                    break chosen;
                }
            }
            if (radioB.isSelected())
            {
                format = reverseCheck.isSelected() ? AudioQuality.STEREO_11025 : AudioQuality.MONO_11025;
                if (variant != 0)
                {
                    format = AudioQuality.NONE;
                }
            }
            else
            {
                // Reached when radioB is not selected and no earlier break fired; with variant
                // zero that covers radioA or no selection at all.
                format = AudioQuality.NONE;
            }
        }
        log.debug(debugPrefix + format);
        return format;
    }

    /**
     * Reverse of selectedMode: selects the radio for the mode's rate and ticks the check box only
     * for the three STEREO_ values. Example: STEREO_11025 selects radioB and ticks the box;
     * MONO_44100 selects radioD and clears it.
     */
    private void applyMode(AudioQuality mode)
    {
        int variant = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        boolean reversed = mode == AudioQuality.STEREO_44100
                || mode == AudioQuality.STEREO_22050
                || mode == AudioQuality.STEREO_11025;
        // With variant zero, each matching branch returns early, so only NONE, or a value matching
        // no branch, reaches the final setSelected.
        if (mode == AudioQuality.MONO_44100 || mode == AudioQuality.STEREO_44100)
        {
            radioD.setSelected(true);
            if (variant == 0)
            {
                reverseCheck.setSelected(reversed);
                return;
            }
        }
        if (mode == AudioQuality.MONO_22050 || mode == AudioQuality.STEREO_22050)
        {
            radioC.setSelected(true);
            if (variant == 0)
            {
                reverseCheck.setSelected(reversed);
                return;
            }
        }
        if (mode == AudioQuality.MONO_11025 || mode == AudioQuality.STEREO_11025)
        {
            radioB.setSelected(true);
            if (variant == 0)
            {
                reverseCheck.setSelected(reversed);
                return;
            }
        }
        if (mode == AudioQuality.NONE)
        {
            radioA.setSelected(true);
            // Only this path changes the check box's enabled state here; setSelected on a button
            // fires no ActionEvent, so actionPerformed does not run during load.
            reverseCheck.setEnabled(false);
        }
        // reversed is false for NONE, so the disabled box is also cleared; a null mode matches no
        // branch and only clears the box.
        reverseCheck.setSelected(reversed);
    }

    @Override
    public void reset(PageDocument document)
    {
    }

    @Override
    public void load(PageDocument document)
    {
        // The stored AudioQuality becomes the radio and check box state through applyMode.
        applyMode(document.getLayout());
    }

    @Override
    public void save(PageDocument document)
    {
        // selectedMode falls back to NONE, so a value is always written.
        AudioQuality mode = selectedMode();
        document.setLayout(mode);
    }

    @Override
    public boolean isValid(PageDocument document)
    {
        // Every combination of controls is accepted.
        return true;
    }

    @Override
    public void onUnload(PageDocument document)
    {
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Runs after any radio click: disables the check box while NONE is chosen and re-enables
        // it for the three rates; invalidate and repaint then refresh the panel.
        reverseCheck.setEnabled(!radioA.isSelected());
        invalidate();
        repaint();
    }


    // Removes the XOR mask from an encoded string constant
    private static String fromXorChars(char[] chars)
    {
        // Each char is XORed in place with one of five keys chosen by its index mod 5; for
        // example, index 7 gives 7 % 5 = 2 and key 0x19. The result is interned, so equal outputs
        // share one String instance.
        for (int i = 0, chars_length = chars.length; i < chars_length; i++)
        {
            switch (i % 5)
            {
                case 0:
                    chars[i] ^= 0x40;
                    break;
                case 1:
                    chars[i] ^= 0x79;
                    break;
                case 2:
                    chars[i] ^= 0x19;
                    break;
                case 3:
                    chars[i] ^= 0x46;
                    break;
                default:
                    chars[i] ^= 0x4d;
                    break;
            }
        }
        return new String(chars).intern();
    }

    /**
     * Copies the string into a new char array. Only a one-char string is altered: its char is
     * XORed with 0x4d before fromXorChars applies its own index-0 key.
     */
    private static char[] toXorChars(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x4d;
        }
        return chars;
    }
}
