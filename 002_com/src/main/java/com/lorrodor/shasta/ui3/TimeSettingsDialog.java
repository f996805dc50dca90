/*
 * Two-button dialog that edits a Window2's rows, columns, enabled flag and spacing. createContent
 * builds three titled sections and keeps their controls in fields. loadSettings copies a window's
 * values into those controls and saveSettings writes them back, so both need createContent to have
 * run first. The first two sections are used only when the window is not expanded. The third
 * section turns the spacing in milliseconds into hours, minutes and seconds, and back again.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.view.Window2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.IconTitledPanel;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class TimeSettingsDialog extends TwoButtonDialog
{
    
    private static final String title =
        QResourceManager.getInstance().getString("");
    private static final String firstTitle =
        QResourceManager.getInstance().getString("");
    private static final String firstLabel =
        QResourceManager.getInstance().getString("");
    private static final String secondTitle =
        QResourceManager.getInstance().getString("");
    private static final String secondLabel =
        QResourceManager.getInstance().getString("");
    private static final String secondCheckLabel =
        QResourceManager.getInstance().getString("");
    private static final String thirdTitle =
        QResourceManager.getInstance().getString("");
    private static final String enableLabel =
        QResourceManager.getInstance().getString("");
    private static final String hoursLabel =
        QResourceManager.getInstance().getString("");
    private static final String minutesLabel =
        QResourceManager.getInstance().getString("");
    private static final String secondsLabel =
        QResourceManager.getInstance().getString("");
    private static final Icon firstIcon =
        QResourceManager.getInstance().getImage("");
    private static final Icon secondIcon =
        QResourceManager.getInstance().getImage("");
    private static final Icon thirdIcon =
        QResourceManager.getInstance().getImage("");
    
    private JSpinner firstSpinner = null;
    private JSpinner secondSpinner = null;
    private JCheckBox enableCheckBox = null;
    private JSpinner hoursSpinner = null;
    private JSpinner minutesSpinner = null;
    private JSpinner secondsSpinner = null;
    
    private JPanel firstPanel = null;
    private JPanel secondPanel = null;
    private JCheckBox secondCheckBox = null;

    public TimeSettingsDialog(final Dialog owner)
    {
        super(owner, title);
    }

    public TimeSettingsDialog(final Frame owner)
    {
        super(owner, title);
    }
    
    public void loadSettings(final Window2 window)
    {
        // first
        
        boolean useSlide = window.isExpanded();
        
        // An expanded window skips the first two sections; they are hidden further down, and their
        // controls keep whatever they held before.
        if (useSlide == false) 
        {
            firstSpinner.setValue(new Integer(window.getRows()));
            secondSpinner.setValue(new Integer(window.getColumns()));
            
            secondCheckBox.setSelected(window.isEnabled());
        }
        
        // second
        
        int totalMillis = window.getSpacing();
        
        timing:
        {
            // Zero or negative spacing means timing is off: the box is cleared and the three
            // spinners are zeroed.
            if (totalMillis <= 0) 
            {
                enableCheckBox.setSelected(false);
                
                hoursSpinner.setValue(new Integer(0));
                minutesSpinner.setValue(new Integer(0));
                secondsSpinner.setValue(new Integer(0));
                
                // The block is left here only while LoggerFactory.stopFlag is 0; otherwise the
                // code below also runs, checking the box and splitting the same non-positive
                // value.
                if (LoggerFactory.stopFlag == 0) 
                {
                    break timing;
                }
            }
            
            enableCheckBox.setSelected(true);
            
            // Example: 3,723,000 ms gives 1 hour (3,600,000 ms). The remaining 123,000 ms gives 2
            // minutes, and the last 3,000 ms gives 3 seconds. Any remainder below a second is
            // dropped, such as the 500 in 1,500 ms.
            int hours = totalMillis / (60 * 60 * 1000);
            int minutes = (totalMillis % (60 * 60 * 1000)) / (60 * 1000);
            int seconds = ((totalMillis % (60 * 60 * 1000)) % (60 * 1000)) / 1000;
            
            hoursSpinner.setValue(new Integer(hours));
            minutesSpinner.setValue(new Integer(minutes));
            secondsSpinner.setValue(new Integer(seconds));
        }
        
        // The enabled state of the spinners must follow the box state that was just set.
        updateEnabledState();
        
        firstPanel.setVisible(useSlide == false);
        secondPanel.setVisible(useSlide == false);
        
        // The dialog is repacked because hiding or showing the first two sections changes its
        // preferred size.
        pack();
    }
    
    public void saveSettings(final Window2 window)
    {
        // first
        
        if (!window.isExpanded()) 
        {
            // The spinners use SpinnerNumberModel built from ints, so their values are Integer and
            // these casts hold.
            window.setRows(((Integer) firstSpinner.getValue()).intValue());
            window.setColumns(((Integer) secondSpinner.getValue()).intValue());
            
            window.setEnabled(secondCheckBox.isSelected());
        }
        
        // second
        
        int hours = ((Integer) hoursSpinner.getValue()).intValue();
        int minutes = ((Integer) minutesSpinner.getValue()).intValue();
        int seconds = ((Integer) secondsSpinner.getValue()).intValue();
        
        // An unchecked box stores 0, which loadSettings reads as timing off; the spinner values
        // are ignored in that case.
        int totalMillis = 0;
        
        if (enableCheckBox.isSelected()) 
        {
            // This reverses loadSettings: 1 h 2 min 3 s gives 3,600,000 + 120,000 + 3,000 =
            // 3,723,000 ms. The spinner limits cap the result at 10 h 59 min 59 s, which is
            // 39,599,000 ms and well within int.
            totalMillis = hours * (60 * 60 * 1000) + minutes * (60 * 1000) + seconds * 1000;
        }
        
        window.setSpacing(totalMillis);
    }

    @Override
    protected JComponent createContent()
    {
        JPanel basePane = new JPanel(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        
        // The first two panels are kept in fields so that loadSettings can hide them.
        firstPanel = createFirstPanel();
        basePane.add(firstPanel, gbc);
        
        gbc.gridy++;
        // The insets object is reused, so this section gap also applies above the third panel.
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        
        secondPanel = createSecondPanel();
        basePane.add(secondPanel, gbc);
        
        gbc.gridy++;
        
        JPanel thirdPane = createThirdPanel();
        basePane.add(thirdPane, gbc);
        
        return basePane;
    }
    
    protected JPanel createFirstPanel()
    {
        // This spinner allows 0, unlike the second spinner, whose minimum is 1.
        firstSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
        
        JPanel basePane = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        
        JLabel label = new JLabel(firstLabel);
        
        basePane.add(label, gbc);
        
        gbc.gridy++;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        // Internal padding makes the spinner larger than its own size.
        gbc.ipady = 3;
        gbc.ipadx = 8;
        
        basePane.add(firstSpinner, gbc);
        
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        
        // Glue in column 1 takes all spare width, which keeps the label and spinner at their
        // natural width on the left.
        basePane.add(Box.createGlue(), gbc);
        
        return new IconTitledPanel(firstTitle, firstIcon, basePane);
    }
    
    protected JPanel createSecondPanel()
    {
        secondSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));
        secondCheckBox = new JCheckBox(secondCheckLabel);
        
        JPanel basePane = new JPanel(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        
        JLabel label = new JLabel(secondLabel);
        
        basePane.add(label, gbc);
        
        gbc.gridy++;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        gbc.ipady = 3;
        gbc.ipadx = 8;
        
        basePane.add(secondSpinner, gbc);
        
        gbc.gridy++;
        
        basePane.add(secondCheckBox, gbc);
        
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        
        basePane.add(Box.createGlue(), gbc);
        
        return new IconTitledPanel(secondTitle, thirdIcon, basePane);
    }
    
    protected JPanel createThirdPanel()
    {
        enableCheckBox = new JCheckBox(enableLabel);
        enableCheckBox.addActionListener(new DelegatingActionListener(this));
        
        // Hours allow 0 to 10, and minutes and seconds allow 0 to 59, which matches the split done
        // in loadSettings.
        hoursSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 10, 1));
        minutesSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
        secondsSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
        
        JPanel basePane = new JPanel(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The check box spans all four columns: three label/spinner columns plus the glue column.
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.WEST;
        
        basePane.add(enableCheckBox, gbc);

        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        
        JLabel hourLabel = new JLabel(hoursLabel);
        
        basePane.add(hourLabel, gbc);
        
        // Each column after the first gets a title gap on its left. The gap is reset to 0 before
        // the spinner row, so the hours spinner lines up under its label.
        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        gbc.gridx++;
        
        JLabel minuteLabel = new JLabel(minutesLabel);
        
        basePane.add(minuteLabel, gbc);
        
        gbc.gridx++;
        
        JLabel secondLabel = new JLabel(secondsLabel);
        
        basePane.add(secondLabel, gbc);
        
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.insets.left = 0;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        gbc.ipady = 3;
        gbc.ipadx = 8;
        
        basePane.add(hoursSpinner, gbc);

        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        
        basePane.add(minutesSpinner, gbc);
        
        gbc.gridx++;
        
        basePane.add(secondsSpinner, gbc);
        
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        
        basePane.add(Box.createGlue(), gbc);
        
        return new IconTitledPanel(thirdTitle, secondIcon, basePane);
    }
    
    protected void updateEnabledState()
    {
        // The three time spinners are usable only while the enable box is checked; saveSettings
        // ignores their values otherwise.
        hoursSpinner.setEnabled(enableCheckBox.isSelected());
        minutesSpinner.setEnabled(enableCheckBox.isSelected());
        secondsSpinner.setEnabled(enableCheckBox.isSelected());
    }
    
}
