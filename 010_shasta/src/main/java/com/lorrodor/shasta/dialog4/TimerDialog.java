/*
 * A two-button dialog that edits a ContainerShape in three titled sections, which are built by
 * createMainComponent. The duration spinner maps to the shape's rows, the count spinner to its
 * columns and the repeat checkbox to auto-size. The limit spinners hold hours, minutes and
 * seconds, which are stored together as one millisecond total in the shape's spacing. When the
 * shape is expanded, loadSettings and saveSettings skip the first two sections and those panels
 * are hidden. The main component must be built before either method is called, because both use
 * the spinners it creates.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.IconTitledPanel;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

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

public class TimerDialog extends TwoButtonDialog2 
{
/**
 * Title of the dialog.
 */
	private static final String title = QResourceManager.getInstance().getString(decodeKey(""));
/**
 * Title of the duration section.
 */
	private static final String durationTitle = QResourceManager.getInstance().getString(decodeKey(""));
/**
 * Hours spin box label.
 */
	private static final String hoursLabel = QResourceManager.getInstance().getString(decodeKey(""));
/**
 * Title of the repeat section.
 */
	private static final String intervalTitle = QResourceManager.getInstance().getString(decodeKey(""));
/**
 * Number of repetition label.
 */
	private static final String countLabel = QResourceManager.getInstance().getString(decodeKey(""));
/**
 * Autorepeat label.
 */
	private static final String repeatLabel = QResourceManager.getInstance().getString(decodeKey(""));
/**
 * Limit title.
 */
	private static final String limitTitle = QResourceManager.getInstance().getString(decodeKey(""));	
/**
 * Limited time label.
 */
	private static final String limitLabel = QResourceManager.getInstance().getString(decodeKey(""));
/**
 * Hours label.
 */
	private static final String hoursUnit  = QResourceManager.getInstance().getString(decodeKey(""));
/**
 * Minutes label.
 */
	private static final String minutesUnit  = QResourceManager.getInstance().getString(decodeKey(""));
/**
 * Seconds label.
 */
	private static final String secondsUnit = QResourceManager.getInstance().getString(decodeKey(""));
/**
 * Icons.
 */
	private static final Icon durationIcon  = QResourceManager.getInstance().getImage(decodeKey(""));
	private static final Icon repeatIcon  = QResourceManager.getInstance().getImage(decodeKey(""));
	private static final Icon limitIcon  = QResourceManager.getInstance().getImage(decodeKey(""));
/**
 * Hours spin box.
 */
    private JSpinner hoursSpinner;
/**
 * Count spin box.
 */
    private JSpinner countSpinner;
/**
 * Limit checkbox.
 */
    private JCheckBox limitCheckBox;
/**
 * Limit spin boxes.
 */
	private JSpinner limitHoursSpinner;
	private JSpinner limitMinutesSpinner;
	private JSpinner limitSecondsSpinner;
/**
 * Panels.
 */
	private JPanel durationPanel;
	private JPanel repeatPanel;
/**
 * Repeat checkbox.
 */
    private JCheckBox repeatCheckBox;
/*
 * Constructors.
 */
	public TimerDialog(Dialog parent)
	{
		// Two constructors let the dialog be owned by either a Dialog or a Frame; the title is the
		// same for both.
		super(parent, title);
	}
	public TimerDialog(Frame parent)
	{
		super(parent, title);
	}
/**
 * Obtain the settings for this dialog.
 */
	public void loadSettings(ContainerShape aSettings)
    {
    	boolean expanded = aSettings.isExpanded();
    	if (!expanded)
    	{
	        // Rows and columns are loaded only for a shape that is not expanded; otherwise these
	        // spinners keep their earlier values.
	        hoursSpinner.setValue(new Integer(aSettings.getRows()));
	        countSpinner.setValue(new Integer(aSettings.getColumns()));
	        repeatCheckBox.setSelected(aSettings.isAutoSize());
    	} 	
		int time = aSettings.getSpacing();
        if (time > 0 || com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0)
        {
            limitCheckBox.setSelected(true);
            // Splits the milliseconds into whole units; for example, 3,723,000 ms gives 1 hour,
            // 123,000 left, then 2 minutes, 3,000 left, then 3 seconds. Any remainder below a full
            // second is dropped.
            int hours = time/(60*60*1000);
            time = time%(60*60*1000);
            int minutes = time/(60*1000);
            time = time%(60*1000);
            int seconds = time/1000;
            limitHoursSpinner.setValue(new Integer(hours));
            limitMinutesSpinner.setValue(new Integer(minutes));
            limitSecondsSpinner.setValue(new Integer(seconds));
        }
        else
        {
            // With no limit, all three spinners are reset to zero so that stale values from an
            // earlier load do not remain.
            limitCheckBox.setSelected(false);
            limitHoursSpinner.setValue(new Integer(0));
            limitMinutesSpinner.setValue(new Integer(0));
            limitSecondsSpinner.setValue(new Integer(0));
        }
        // setSelected does not fire action events, so the spinners' enabled state is synchronized
        // here directly.
        updateLimitEnabled();
				// The duration and repeat panels are hidden for an expanded shape, and pack()
				// resizes the dialog to the remaining content.
				durationPanel.setVisible(!expanded);
				repeatPanel.setVisible(!expanded);
				pack();
    }
/**
 * Store the settings of this dialog.
 */
    public void saveSettings(ContainerShape aSettings)
    {
    	if (!aSettings.isExpanded())
    	{
	        // This uses the same expanded test as loadSettings, so hidden sections are never
	        // written back.
	        aSettings.setRows(((Integer)hoursSpinner.getValue()).intValue());
	        aSettings.setColumns(((Integer)countSpinner.getValue()).intValue());
	        aSettings.setAutoSize(repeatCheckBox.isSelected());
    	}	
        int limitHours   = ((Integer)limitHoursSpinner.getValue()).intValue();
        int limitMinutes = ((Integer)limitMinutesSpinner.getValue()).intValue();
        int limitSeconds = ((Integer)limitSecondsSpinner.getValue()).intValue();
        int limitTime = 0;
        if (limitCheckBox.isSelected())
        	limitTime = 60*60*1000*limitHours + 60*1000*limitMinutes + 1000*limitSeconds;
		aSettings.setSpacing(limitTime);
    }
/**
 * Create dialog content.
 */
	@Override
	protected JComponent createMainComponent()
	{
		JPanel mainPanel = new JPanel(new GridBagLayout());
    	GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0; 
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
     	durationPanel = createDurationPanel();
    	mainPanel.add(durationPanel, gbc);
     	gbc.gridy++;
        // The section-spacing top inset is not reset, so the repeat panel and the limit panel both
        // get the same gap above them.
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
     	repeatPanel = createRepeatPanel();
    	mainPanel.add(repeatPanel, gbc);
     	gbc.gridy++;   	
		mainPanel.add(createLimitPanel(), gbc);
		return (mainPanel);
	}
/**
 * Create a panel with duration settings.
 */
	protected JPanel createDurationPanel()
	{
		// The hours spinner allows integers from 0 to 100 in steps of 1, starting at 0.
		hoursSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
		JPanel panel = new JPanel(new GridBagLayout());
    	GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0; 
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(hoursLabel), gbc);
        gbc.gridy++;
    	gbc.insets.top = ThemeMetrics.getInstance().getTitleGap();    	
    	// Internal padding makes the spinner larger than its preferred size.
    	gbc.ipady = 3;
    	gbc.ipadx = 8;
        panel.add(hoursSpinner, gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
    	// Glue in column 1 with weight 1 takes the extra width, keeping the spinner at its natural
    	// size on the left.
    	panel.add(Box.createGlue(), gbc);
		return (new IconTitledPanel(durationTitle, durationIcon, panel));
	}
/**
 * Create a panel with repeat settings.
 */
	protected JPanel createRepeatPanel()
	{
		countSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
        repeatCheckBox = new JCheckBox(repeatLabel);
		JPanel panel = new JPanel(new GridBagLayout());
    	GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0; 
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(countLabel), gbc);
        gbc.gridy++;
    	gbc.insets.top = ThemeMetrics.getInstance().getTitleGap();    	
    	gbc.ipady = 3;
    	gbc.ipadx = 8;
        panel.add(countSpinner, gbc);
        gbc.gridy++;
        // The checkbox goes below the count spinner and inherits its top inset and padding.
        panel.add(repeatCheckBox, gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
    	panel.add(Box.createGlue(), gbc);
		return (new IconTitledPanel(intervalTitle, limitIcon, panel));
	}
/**
 * Create a panel with limit settings.
 */
	protected JPanel createLimitPanel()
	{
		limitCheckBox = new JCheckBox(limitLabel);
        // Registers a CheckBoxListener that is given this dialog, so it can react to the user
        // toggling the limit.
        limitCheckBox.addActionListener(new CheckBoxListener(this));
		// Minutes and seconds are limited to 0–59 so the three values always form a valid time;
		// hours are limited to 0–10.
		limitHoursSpinner   = new JSpinner(new SpinnerNumberModel(0, 0, 10, 1));
		limitMinutesSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
		limitSecondsSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
		JPanel panel = new JPanel(new GridBagLayout());
    	GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0; 
        gbc.gridy = 0;
        // The checkbox spans all four columns: three spinners plus the glue.
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(limitCheckBox, gbc);
        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
    	gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();  
        panel.add(new JLabel(hoursUnit), gbc);
    	// Only the minutes and seconds columns are indented. The indent is cleared again before
    	// the hours spinner.
    	gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        gbc.gridx++;
        panel.add(new JLabel(minutesUnit), gbc);
        gbc.gridx++;  
        panel.add(new JLabel(secondsUnit), gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.insets.left = 0;
    	gbc.insets.top = ThemeMetrics.getInstance().getTitleGap();    	
    	gbc.ipady = 3;
    	gbc.ipadx = 8;
        panel.add(limitHoursSpinner, gbc);
        gbc.gridx++;
    	gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(limitMinutesSpinner, gbc);
        gbc.gridx++;  
        panel.add(limitSecondsSpinner, gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
    	panel.add(Box.createGlue(), gbc);
		return (new IconTitledPanel(limitTitle, repeatIcon, panel));
	}
/**
 * Update the enabled state of other controls.
 */
    protected void updateLimitEnabled()
    {
        // Each spinner is enabled exactly when the limit checkbox is selected.
        limitHoursSpinner.setEnabled(limitCheckBox.isSelected());   
        limitMinutesSpinner.setEnabled(limitCheckBox.isSelected());   
        limitSecondsSpinner.setEnabled(limitCheckBox.isSelected());           
    } 
/**
 * Decode a resource key.
 */
	private static String decodeKey(String text)
	{
		// Each character is XORed with a key chosen by index mod 5 (0x2a, 0x7e, 0x6e, 0x2f, 0x0f);
		// for example, index 4 uses 0x0f. The pooled, interned result is then returned.
		char[] data = text.toCharArray();
		for (int i = 0; i < data.length; i++)
			data[i] ^= ((i % 5 == 0) ? 0x2a : (i % 5 == 1) ? 0x7e : (i % 5 == 2) ? 0x6e : (i % 5 == 3) ? 0x2f : 0x0f);
		return(new String(data).intern());
	}
}
