package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings.PathSettings;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.yodeler.QSoundManager;
import com.lorrodor.yodeler.QSoundPanel;
import com.lorrodor.yodeler.util.QStringUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * Dialog panel for viewing and editing a {@link FileSetting}.
 *
 */

final class SoundOptionsPanel
extends FormPanel
{

    /**
     * Message displayed when there is no sound file.
     *
     */

    private static final String soundLabelMessage = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

    /**
     * Title of the check box border.
     *
     */

    private static final String checkBoxBorderTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

    /**
     * Label for the sound check box.
     *
     */

    private static final String checkBoxLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

    /**
     * Title of the sound concurrency border.
     *
     */

    private static final String radioBorderTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));

    /**
     * Panel displaying a sound file, duration, and record controls.
     *
     */

    QSoundPanel soundPanel;

    /**
     * Check box showing the inverse of the setting's enabled flag.
     *
     */

    JCheckBox recordCheckBox;

    /**
     * Radio button for the concurrent mode.
     *
     */

    JRadioButton concurrentButton;

    /**
     * Radio button for the exclusive mode.
     *
     */

    JRadioButton exclusiveButton;

    /**
     * Radio button for the privileged mode.
     *
     */

    JRadioButton privilegedButton;

    /**
     * Text placed before, within and after the split check box label.
     *
     */

    private static final String[] decodedStrings = { xorDecode(toXorChars("")),
                                                     xorDecode(toXorChars("")),
                                                     xorDecode(toXorChars("")) };


    /**
     * Create the panel.
     *
     */

    public SoundOptionsPanel()
    {
        super(new GridBagLayout());
        GridBagConstraints cons   = new GridBagConstraints();
        cons.gridx                = 0;
        cons.gridy                = 0;
        cons.weightx              = 1;
        cons.fill                 = GridBagConstraints.HORIZONTAL;
        cons.anchor               = GridBagConstraints.NORTHWEST;
        soundPanel                = new QSoundPanel();
        add(soundPanel, cons);
        cons.gridy++;
        cons.insets.top           = ThemeMetrics.getInstance().getSectionSpacing().height;
        add(createCheckBoxPanel(), cons);
        cons.gridy++;
        add(createModePanel(), cons);
        cons.gridy++;
        cons.weightx              = 1;
        cons.weighty              = 1;
        cons.fill                 = GridBagConstraints.BOTH;
        add(Box.createGlue(), cons);
    }


    /**
     * Create the standard check box panel.
     *
     * @return JPanel check box panel
     */

    private JPanel createCheckBoxPanel()
    {
        JPanel panel      = new JPanel(new GridBagLayout());
        panel.setBorder(DialogFactory.createTitledBorder(checkBoxBorderTitle));
        GridBagConstraints cons
                          = new GridBagConstraints();
        cons.gridx        = 0;
        cons.gridy        = 0;
        cons.weightx      = 1;
        cons.anchor       = GridBagConstraints.NORTHWEST;
        cons.fill         = GridBagConstraints.HORIZONTAL;
        String text       = splitAtMiddleSpace(checkBoxLabel);
        recordCheckBox    = new JCheckBox(text);
        recordCheckBox.setVerticalTextPosition(SwingConstants.TOP);
        panel.add(recordCheckBox, cons);
        return panel;
    }


    /**
     * Create the standard mode panel.
     *
     * @return JPanel mode panel
     */

    private JPanel createModePanel()
    {
        ButtonGroup group = new ButtonGroup();
        JPanel panel      = new JPanel(new GridBagLayout());
        panel.setBorder(DialogFactory.createTitledBorder(radioBorderTitle));
        GridBagConstraints cons
                          = new GridBagConstraints();
        cons.gridx        = 0;
        cons.gridy        = 0;
        cons.anchor       = GridBagConstraints.NORTHWEST;
        cons.weightx      = 1;
        concurrentButton  = new JRadioButton(ConcurrencyMode.CONCURRENT.getLocalizedName());
        group.add(concurrentButton);
        panel.add(concurrentButton, cons);
        cons.gridy++;
        cons.insets.top   = ThemeMetrics.getInstance().getLineGap();
        privilegedButton  = new JRadioButton(ConcurrencyMode.PRIVILEGED.getLocalizedName());
        group.add(privilegedButton);
        panel.add(privilegedButton, cons);
        cons.gridy++;
        exclusiveButton   = new JRadioButton(ConcurrencyMode.EXCLUSIVE.getLocalizedName());
        group.add(exclusiveButton);
        panel.add(exclusiveButton, cons);
        return panel;
    }


    /**
     * Display the values of the given setting.
     *
     * @param node setting shown
     */

    @Override
    public void applyNode(ElementType node)
    {
        FileSetting stock = (FileSetting) node;
        soundPanel.setSoundFile(stock.getFile());
        soundPanel.setCountdownDuration(PathSettings.getCounter());
        File lastDir      = PathSettings.getHomeDir();
        if (lastDir != null)
            soundPanel.setLastDirectory(lastDir);
        String targetName = PathSettings.getStringSetting();
        if (!QStringUtilities.isBlank(targetName))
            QSoundManager.getInstance().setRecordingDeviceName(targetName);
        recordCheckBox.setSelected(!stock.isEnabled());
        switch (stock.getMode())
        {
            case CONCURRENT:
                concurrentButton.setSelected(true);
                break;
            case EXCLUSIVE:
                exclusiveButton.setSelected(true);
                break;
            case PRIVILEGED:
                privilegedButton.setSelected(true);
                break;
        }
    }


    /**
     * Copy changes back to the given setting.
     *
     * @param node setting updated
     */

    @Override
    public void refreshNode(ElementType node)
    {
        FileSetting stock = (FileSetting) node;
        stock.setFile(soundPanel.getSoundFile());
        stock.setEnabled(!recordCheckBox.isSelected());
        File lastDir      = soundPanel.getLastDirectory();
        if (lastDir != null)
            PathSettings.setHomeDir(lastDir);
        String targetName = QSoundManager.getInstance().getRecordingDeviceName();
        if (!QStringUtilities.isBlank(targetName))
            PathSettings.setStringSetting(targetName);
        if (concurrentButton.isSelected())
            stock.setMode(ConcurrencyMode.CONCURRENT);
        if (exclusiveButton.isSelected())
            stock.setMode(ConcurrencyMode.EXCLUSIVE);
        if (privilegedButton.isSelected())
            stock.setMode(ConcurrencyMode.PRIVILEGED);
    }


    /**
     * Return the message to show when no sound file is chosen.
     *
     * @return String message, or null if a sound file is set
     */

    @Override
    public String getTitle()
    {
        if (soundPanel.getSoundFile() == null)
            return soundLabelMessage;
        else
            return null;
    }


    /**
     * Split the string at the middle-most space, and return it.
     *
     * @param text String to split
     * @return String split at middle-most space
     */

    private String splitAtMiddleSpace(String text)
    {
        int spaces = 0;
        int target = -1;
        for (int index = 0; index < text.length(); index++)
            if (text.charAt(index) == ' ')
                spaces++;
        int mid    = (spaces + 1) / 2;
        spaces     = 0;
        for (int index = 0; index < text.length(); index++)
            if (text.charAt(index) == ' ')
            {
                if (spaces == mid)
                {
                    target = index;
                    break;
                }
                spaces++;
            }
        if (target != -1)
            text   = decodedStrings[0] + text.substring(0, target)
                                  + decodedStrings[2] + text.substring(target + 1, text.length())
                                  + decodedStrings[1];
        return text;
    }


    /**
     * Returns an XORed-array substitute for hard-coded text.
     *
     * @param text String text to XOR
     * @return char[] array of encoded characters
     */

    private static char[] toXorChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
            chars[0] ^= '>';
        return chars;
    }


    /**
     * Returns an interned hard-coded string decoded from XOR-ed bytes.
     *
     * @param chars char[] of XOR-ed values
     * @return String hard-coded string to use
     */

    private static String xorDecode(char[] chars)
    {
        for (int index = 0, len = chars.length; len > index; index ++)
        {
            char value          = chars[index];
            switch (index % 5)
            {
                case 0:
                    value      ^= 'Q';
                    break;
                case 1:
                    value      ^= '\'';
                    break;
                case 2:
                    value      ^= 'G';
                    break;
                case 3:
                    value      ^= 'u';
                    break;
                default:
                    value      ^= '>';
                    break;
            }
            chars[index]        = value;
        }
        return new String(chars).intern();
    }

}
