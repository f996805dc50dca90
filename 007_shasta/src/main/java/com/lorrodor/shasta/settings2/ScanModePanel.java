package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.view.ExportMode;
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
    static final Logger log = LogManager.getLogger(unmask(toMaskedChars("")));
    
    private static String titleText = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
    private static String checkLabel = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
    
    // Shared metrics used to pick consistent sizes for the UI.
    private static final UiMetrics metrics = UiMetrics.getInstance();
    
    private JRadioButton firstRadio, secondRadio, thirdRadio, offRadio;
    private JCheckBox flagCheckBox;
    
    private static final String debugPrefix = unmask(toMaskedChars(""));
    
    public ScanModePanel(int width)
    {
        final int magic = (AppFlags.skipFlag);
        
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
        constraints.insets = new Insets(metrics.getTextFieldSpacing().height, 0, 0, 0);
        firstRadio = new JRadioButton(ExportMode.FIRST.getLabel());
        firstRadio.addActionListener(this);
        orientationGroup.add(firstRadio);
        this.add(firstRadio,  constraints);
        
        constraints.gridy ++;
        constraints.weightx = 1;
        constraints.insets.top = 0;
        constraints.insets.left = metrics.getRadioButtonWidth();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(ComponentFactory.createTextArea(ExportMode.FIRST.getDescription(), width), constraints);
        
        constraints.gridy ++;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = metrics.getTightSpacing().height+5;
        constraints.insets.left = 0;
        secondRadio = new JRadioButton(ExportMode.SECOND.getLabel());
        secondRadio.addActionListener(this);
        orientationGroup.add(secondRadio);
        this.add(secondRadio, constraints);
        
        constraints.gridy ++;
        constraints.weightx = 1;
        constraints.insets.top = 0;
        constraints.insets.left = metrics.getRadioButtonWidth();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(ComponentFactory.createTextArea(ExportMode.SECOND.getDescription(), width), constraints);
        
        constraints.gridy ++;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = metrics.getTightSpacing().height+5;
        constraints.insets.left = 0;
        thirdRadio = new JRadioButton(ExportMode.THIRD.getLabel());
        thirdRadio.addActionListener(this);
        orientationGroup.add(thirdRadio);
        this.add(thirdRadio, constraints);
        thirdRadio.setSelected(true);
        
        constraints.gridy ++;
        constraints.weightx = 1;
        constraints.insets.top = 0;
        constraints.insets.left = metrics.getRadioButtonWidth();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(ComponentFactory.createTextArea(ExportMode.THIRD.getDescription(), width), constraints);
        
        constraints.gridy ++;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = metrics.getTightSpacing().height+5;
        constraints.insets.left = 0;
        offRadio = new JRadioButton(ExportMode.OFF.getLabel());
        offRadio.addActionListener(this);
        orientationGroup.add(offRadio);
        this.add(offRadio, constraints);
        
        constraints.gridy ++;
        constraints.weightx = 1;
        constraints.insets.top = 0;
        constraints.insets.left = metrics.getRadioButtonWidth();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        this.add(ComponentFactory.createTextArea(ExportMode.OFF.getDescription(), width), constraints);
        
        constraints.gridy ++;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = metrics.getTightSpacing().height+5;
        constraints.insets.left = 0;
        flagCheckBox = new JCheckBox(checkLabel);
        this.add(flagCheckBox, constraints);
        
        constraints.gridy ++;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        this.add(Box.createGlue(), constraints);
        
        if ((magic) != 0)
            BaseAction.invocationCount++;
    }
    
    private ExportMode selectedMode()
    {
        final int magic = (AppFlags.skipFlag);
        ExportMode result = ExportMode.OFF;
        
        if (firstRadio.isSelected())
        {
            if((magic) != 0)
                result = ExportMode.OFF;
            else
                result = flagCheckBox.isSelected() ? ExportMode.FIRST_FLAGGED : ExportMode.FIRST;
        }
        else if (secondRadio.isSelected())
        {
            if((magic) != 0)
                result = ExportMode.OFF;
            else
                result = flagCheckBox.isSelected() ? ExportMode.SECOND_FLAGGED : ExportMode.SECOND;
        }
        else if (thirdRadio.isSelected())
        {
            if((magic) != 0)
                result = ExportMode.OFF;
            else
                result = flagCheckBox.isSelected() ? ExportMode.THIRD_FLAGGED : ExportMode.THIRD;
        }
        
        log.debug(debugPrefix + result);
        return result;
    }
    
    private void applyMode(ExportMode mode)
    {
        final int magic = (AppFlags.skipFlag);
        
        if (mode == ExportMode.FIRST || mode ==ExportMode.FIRST_FLAGGED)
        {
            firstRadio.setSelected(true);
            if((magic) != 0)
            {}
            else
            {
                flagCheckBox.setSelected(mode == ExportMode.FIRST_FLAGGED || mode== ExportMode.SECOND_FLAGGED || mode == ExportMode.THIRD_FLAGGED);
                return;
            }
        }
        
        if (mode == ExportMode.SECOND || mode == ExportMode.SECOND_FLAGGED)
        {
            secondRadio.setSelected(true);
            if((magic) != 0)
            {}
            else
            {
                flagCheckBox.setSelected(mode == ExportMode.FIRST_FLAGGED || mode== ExportMode.SECOND_FLAGGED || mode == ExportMode.THIRD_FLAGGED);
                return;
            }
        }
        
        if (mode == ExportMode.THIRD_FLAGGED || mode == ExportMode.THIRD)
        {
            thirdRadio.setSelected(true);
            if((magic) != 0)
            {}
            else
            {
                flagCheckBox.setSelected(mode == ExportMode.FIRST_FLAGGED || mode== ExportMode.SECOND_FLAGGED || mode == ExportMode.THIRD_FLAGGED);
                return;
            }
        }
        
        if (mode == ExportMode.OFF)
        {
            offRadio.setSelected(true);
            flagCheckBox.setEnabled(false);
        }
        
        flagCheckBox.setSelected(mode == ExportMode.FIRST_FLAGGED || mode== ExportMode.SECOND_FLAGGED || mode == ExportMode.THIRD_FLAGGED);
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
        this.applyMode(page.getOrientation());
    }
    
    /* (non-Javadoc)
     * @see com.lorrodor.shasta.settings2.SettingsSection#writeTo(com.lorrodor.shasta.view.BasePage)
     */
    public void writeTo(BasePage page)
    {
        page.setOrientation(selectedMode());
    }
    
    /* (non-Javadoc)
     * @see com.lorrodor.shasta.settings2.SettingsSection#isValid(com.lorrodor.shasta.view.BasePage)
     */
    public boolean isValid(BasePage page)
    {
        return true;
    }
    
    /* (non-Javadoc)
     * @see com.lorrodor.shasta.settings2.SettingsSection#onHide(com.lorrodor.shasta.view.BasePage)
     */
    public void onHide(BasePage page)
    {
    }
    
    public void actionPerformed(ActionEvent e)
    {
        this.flagCheckBox.setEnabled(! this.offRadio.isSelected());
        this.invalidate();
        this.repaint();
    }
    
    
    private static char[] toMaskedChars(String src) {
        char[] chars = src.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 74;
        }
        
        return chars;
    }
    
    // Decodes a string masked with a repeating five-value XOR key.
    private static String unmask(char[] cryptic) {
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
