/*
 * Shows four radio buttons, one each for AudioQuality LOW_MONO, MID_MONO, HIGH_MONO and OFF, each
 * followed by an indented summary text, plus a check box that selects the stereo variant of the
 * chosen level. readFrom splits the page's orientation into a radio choice and a check box state
 * through applyMode, and writeTo joins them back through selectedMode before calling
 * setOrientation. The panel listens to its own radio buttons and disables the check box while OFF
 * is chosen.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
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
 * A settings panel for choosing the page's mode from a group of radio
 * buttons, with an optional flag check box.
 */
public class ScanModePanel extends JPanel implements SettingsSection, ActionListener
{
    /**
     * The logger's name key is rebuilt through the same unmask routine; selectedMode logs to it at
     * debug level.
     */
    static final Logger log = LogManager.getLogger(unmask(toMaskedChars("")));
    
    /**
     * Fetched once during class initialization; nothing shown reassigns these despite their not
     * being final.
     */
    private static String titleText = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
    private static String checkLabel = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
    
    // Shared metrics used to pick consistent sizes for the UI.
    private static final UiMetrics metrics = UiMetrics.getInstance();
    
    /**
     * Joined into one ButtonGroup in the constructor, so selecting one clears the others.
     * thirdRadio is selected there, so the group starts with one choice.
     */
    private JRadioButton firstRadio, secondRadio, thirdRadio, offRadio;
    private JCheckBox flagCheckBox;
    
    /**
     * Prepended to the mode in every debug line that selectedMode writes.
     */
    private static final String debugPrefix = unmask(toMaskedChars(""));
    
    public ScanModePanel(int width)
    {
        final int magic = (AppFlags.skipFlag);
        
        // Although the group is local, each added button's model keeps a reference to it, so the
        // buttons stay mutually exclusive after the constructor returns.
        ButtonGroup orientationGroup = new ButtonGroup();
        
        this.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(ComponentFactory.createTextArea(titleText, width), constraints);
        
        constraints.gridy ++;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        // A fresh Insets is assigned because the rows below change top and left in place, and
        // GridBagLayout copies the constraints on each add.
        constraints.insets = new Insets(metrics.getTextFieldSpacing().height, 0, 0, 0);
        firstRadio = new JRadioButton(AudioQuality.LOW_MONO.getTitle());
        firstRadio.addActionListener(this);
        orientationGroup.add(firstRadio);
        this.add(firstRadio,  constraints);
        
        constraints.gridy ++;
        constraints.weightx = 1;
        // Summary rows drop the top gap and indent by one radio button width so the text lines up
        // under the button's label.
        constraints.insets.top = 0;
        constraints.insets.left = metrics.getRadioButtonWidth();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(ComponentFactory.createTextArea(AudioQuality.LOW_MONO.getSummary(), width), constraints);
        
        constraints.gridy ++;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        // Adds 5 pixels beyond the tight spacing between one summary and the next radio button.
        constraints.insets.top = metrics.getTightSpacing().height+5;
        constraints.insets.left = 0;
        secondRadio = new JRadioButton(AudioQuality.MID_MONO.getTitle());
        secondRadio.addActionListener(this);
        orientationGroup.add(secondRadio);
        this.add(secondRadio, constraints);
        
        constraints.gridy ++;
        constraints.weightx = 1;
        constraints.insets.top = 0;
        constraints.insets.left = metrics.getRadioButtonWidth();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(ComponentFactory.createTextArea(AudioQuality.MID_MONO.getSummary(), width), constraints);
        
        constraints.gridy ++;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = metrics.getTightSpacing().height+5;
        constraints.insets.left = 0;
        thirdRadio = new JRadioButton(AudioQuality.HIGH_MONO.getTitle());
        thirdRadio.addActionListener(this);
        orientationGroup.add(thirdRadio);
        this.add(thirdRadio, constraints);
        // HIGH_MONO is the starting choice until readFrom applies the page's value.
        thirdRadio.setSelected(true);
        
        constraints.gridy ++;
        constraints.weightx = 1;
        constraints.insets.top = 0;
        constraints.insets.left = metrics.getRadioButtonWidth();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(ComponentFactory.createTextArea(AudioQuality.HIGH_MONO.getSummary(), width), constraints);
        
        constraints.gridy ++;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = metrics.getTightSpacing().height+5;
        constraints.insets.left = 0;
        offRadio = new JRadioButton(AudioQuality.OFF.getTitle());
        offRadio.addActionListener(this);
        orientationGroup.add(offRadio);
        this.add(offRadio, constraints);
        
        constraints.gridy ++;
        constraints.weightx = 1;
        constraints.insets.top = 0;
        constraints.insets.left = metrics.getRadioButtonWidth();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(ComponentFactory.createTextArea(AudioQuality.OFF.getSummary(), width), constraints);
        
        constraints.gridy ++;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = metrics.getTightSpacing().height+5;
        constraints.insets.left = 0;
        // The check box has no listener; its state is read only by selectedMode and set only by
        // applyMode.
        flagCheckBox = new JCheckBox(checkLabel);
        this.add(flagCheckBox, constraints);
        
        constraints.gridy ++;
        constraints.weightx = 1;
        // This glue takes all extra height so the buttons stay at the top.
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        this.add(Box.createGlue(), constraints);
        
        if ((magic) != 0)
            BaseAction.invocationCount++;
    }
    
    /**
     * Maps the selected radio and the check box to one mode. With skipFlag at zero, second radio
     * plus a checked box gives MID_STEREO and an unchecked box gives MID_MONO. If offRadio is
     * selected, or no radio is selected, the OFF default is kept and the check box is ignored.
     */
    private AudioQuality selectedMode()
    {
        final int magic = (AppFlags.skipFlag);
        AudioQuality result = AudioQuality.OFF;
        
        if (firstRadio.isSelected())
        {
            if((magic) != 0)
                result = AudioQuality.OFF;
            else
                result = flagCheckBox.isSelected() ? AudioQuality.LOW_STEREO : AudioQuality.LOW_MONO;
        }
        else if (secondRadio.isSelected())
        {
            if((magic) != 0)
                result = AudioQuality.OFF;
            else
                result = flagCheckBox.isSelected() ? AudioQuality.MID_STEREO : AudioQuality.MID_MONO;
        }
        else if (thirdRadio.isSelected())
        {
            if((magic) != 0)
                result = AudioQuality.OFF;
            else
                result = flagCheckBox.isSelected() ? AudioQuality.HIGH_STEREO : AudioQuality.HIGH_MONO;
        }
        
        log.debug(debugPrefix + result);
        return result;
    }
    
    /**
     * Each level branch selects its radio, checks the box only for a stereo variant, and returns
     * early when skipFlag is zero. For example, MID_STEREO selects secondRadio and checks the box.
     * Calling setSelected does not fire an ActionEvent, so actionPerformed does not run, and the
     * OFF branch disables the box itself. The final line then unchecks it. A null mode matches no
     * branch, so only the box is unchecked.
     */
    private void applyMode(AudioQuality mode)
    {
        final int magic = (AppFlags.skipFlag);
        
        if (mode == AudioQuality.LOW_MONO || mode ==AudioQuality.LOW_STEREO)
        {
            firstRadio.setSelected(true);
            if((magic) != 0)
            {}
            else
            {
                flagCheckBox.setSelected(mode == AudioQuality.LOW_STEREO || mode== AudioQuality.MID_STEREO || mode == AudioQuality.HIGH_STEREO);
                return;
            }
        }
        
        if (mode == AudioQuality.MID_MONO || mode == AudioQuality.MID_STEREO)
        {
            secondRadio.setSelected(true);
            if((magic) != 0)
            {}
            else
            {
                flagCheckBox.setSelected(mode == AudioQuality.LOW_STEREO || mode== AudioQuality.MID_STEREO || mode == AudioQuality.HIGH_STEREO);
                return;
            }
        }
        
        if (mode == AudioQuality.HIGH_STEREO || mode == AudioQuality.HIGH_MONO)
        {
            thirdRadio.setSelected(true);
            if((magic) != 0)
            {}
            else
            {
                flagCheckBox.setSelected(mode == AudioQuality.LOW_STEREO || mode== AudioQuality.MID_STEREO || mode == AudioQuality.HIGH_STEREO);
                return;
            }
        }
        
        if (mode == AudioQuality.OFF)
        {
            offRadio.setSelected(true);
            flagCheckBox.setEnabled(false);
        }
        
        flagCheckBox.setSelected(mode == AudioQuality.LOW_STEREO || mode== AudioQuality.MID_STEREO || mode == AudioQuality.HIGH_STEREO);
    }
    
    /* (non-Javadoc)
     * @see com.lorrodor.shasta.settings2.SettingsSection#onShow(com.lorrodor.shasta.view.BasePage)
     */
    public void onShow(BasePage page)
    {
    }
    
    /* (non-Javadoc)
     * @see com.lorrodor.shasta.settings2.SettingsSection#readFrom(com.lorrodor.shasta.view.BasePage)
     */
    public void readFrom(BasePage page)
    {
        // The page's orientation is an AudioQuality here, and applyMode turns it back into the
        // radio and check box state.
        this.applyMode(page.getOrientation());
    }
    
    /* (non-Javadoc)
     * @see com.lorrodor.shasta.settings2.SettingsSection#writeTo(com.lorrodor.shasta.view.BasePage)
     */
    public void writeTo(BasePage page)
    {
        // Writes back the single mode that selectedMode derives from the current radio and check
        // box.
        page.setOrientation(selectedMode());
    }
    
    /* (non-Javadoc)
     * @see com.lorrodor.shasta.settings2.SettingsSection#isValid(com.lorrodor.shasta.view.BasePage)
     */
    public boolean isValid(BasePage page)
    {
        // Always accepts: the radio group plus the OFF default in selectedMode always yield a
        // mode.
        return true;
    }
    
    /* (non-Javadoc)
     * @see com.lorrodor.shasta.settings2.SettingsSection#onHide(com.lorrodor.shasta.view.BasePage)
     */
    public void onHide(BasePage page)
    {
    }
    
    /**
     * Receives events from the four radio buttons only. The check box is enabled for any level
     * except OFF, and invalidate and repaint refresh the panel to show the new state.
     */
    public void actionPerformed(ActionEvent e)
    {
        this.flagCheckBox.setEnabled(! this.offRadio.isSelected());
        this.invalidate();
        this.repaint();
    }
    
    
    /**
     * Same scheme as the helper in ListHost, but with a different single-char value. A
     * one-character input gets an extra XOR before unmask, and other inputs are copied unchanged.
     */
    private static char[] toMaskedChars(String src) {
        char[] chars = src.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 74;
        }
        
        return chars;
    }
    
    // Decodes a string masked with a repeating five-value XOR key.
    private static String unmask(char[] cryptic) {
        // Key values cycle by index modulo 5, so chars 0 and 5 share one value. XOR is its own
        // inverse, so the same key restores a masked string. The result is interned, and no static
        // state is read, so static initializers can call it.
        int n = cryptic.length; int i=0;
        
        for ( ; i < n; i++) {
            cryptic[i] ^= (char)(i % 5 ==
                0 ? 33 :
                    (i % 5 == 1 ?
                                4 :
                                    (i % 5 == 2 ?
                                                109 :
                                                    (i % 5 == 3 ?
                                                                91 :
                                                                    74))));
        }
        
        return new String(cryptic).intern();
    }
}
