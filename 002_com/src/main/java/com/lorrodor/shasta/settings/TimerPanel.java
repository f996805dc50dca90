package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.ui3.ItemListPanel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.PageSettings;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Settings panel for the timer options.
 *
 */

public class TimerPanel extends JPanel implements ItemEditor
	{
	/** Section title. */
	private static final String
		panelTitle = QResourceManager.getInstance ().getString ( xorDecode ( xorChars ( "" ) ) );

	/** Label of the enable check box. */
	private static final String
		enableLabel = QResourceManager.getInstance ().getString ( xorDecode ( xorChars ( "" ) ) );

	/** Label of the repeat check box. */
	private static final String
		repeatLabel = QResourceManager.getInstance ().getString ( xorDecode ( xorChars ( "" ) ) );

	/** Timer units label. */
	private static final String
		unitsLabel = QResourceManager.getInstance ().getString ( xorDecode ( xorChars ( "" ) ) );

	/** Label of the silent check box. */
	private static final String
		silentLabel = QResourceManager.getInstance ().getString ( xorDecode ( xorChars ( "" ) ) );

	/** Reminder group title. */
	private static final String
		reminderText = QResourceManager.getInstance ().getString ( xorDecode ( xorChars ( "" ) ) );

	/** Current theme metrics. */
	private static final ThemeMetrics
		metrics = ThemeMetrics.getInstance ();

	/** Enable check box. */
	private JCheckBox
		enableBox;

	/** Value spinner. */
	private JSpinner
		valueSpinner;

	/** Repeat check box. */
	private JCheckBox
		repeatBox;

	/** Hours spinner. */
	private JSpinner
		hoursSpinner;

	/** Minutes spinner. */
	private JSpinner
		minutesSpinner;

	/** Seconds spinner. */
	private JSpinner
		secondsSpinner;

	/** Timer units label. */
	private JLabel
		unitLabel;

	/** Silent check box. */
	private JCheckBox
		silentBox;

	/** Timer reminder editor. */
	private ItemListPanel
		reminderEditor;

	/**
	 * Create new timer panel.
	 *
	 */

	public TimerPanel ( int documentType )
		{
		// Create the layout
		setLayout ( new GridBagLayout () );
		GridBagConstraints constraints = new GridBagConstraints ();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets ( 0, 0, metrics.getBorderSize ().height, 0 );

		add ( createMainPanel (), constraints );

		// Add reminder editor
		constraints.gridy ++;
		reminderEditor = new ItemListPanel ( reminderText );
		constraints.gridy ++;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		add ( reminderEditor, constraints );
		}

	/**
	 * Create the main panel.
	 *
	 */

	protected JPanel createMainPanel ()
		{
		// Create components
		enableBox = new JCheckBox ( enableLabel );
		enableBox.addActionListener ( new TimerCheckListener ( this ) );

		valueSpinner = ComponentFactory.createSpinner ();
		valueSpinner.setModel ( new SpinnerNumberModel ( 0, 0, 100, 1 ) );
		valueSpinner.setEditor ( new JSpinner.NumberEditor ( valueSpinner, layoutKey ) );

		repeatBox = new JCheckBox ( repeatLabel );
		repeatBox.addActionListener ( new ToggleListener ( this ) );

		silentBox = new JCheckBox ( silentLabel );

		// Create the layout
		JPanel panel = new JPanel ( new GridBagLayout () );
		GridBagConstraints constraints = new GridBagConstraints ();

		constraints.gridx = 0;
		constraints.gridy ++;
		constraints.insets.left = 0;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add ( enableBox, constraints );

		// Add the value spinner
		constraints.gridx ++;
		constraints.insets.left = metrics.getCheckBoxSpacing ().width;
		panel.add ( valueSpinner, constraints );

		// Add the repeat check box
		constraints.gridx = 0;
		constraints.gridy ++;
		constraints.insets.left = 0;
		panel.add ( repeatBox, constraints );

		// Add the repeat spinners
		constraints.gridx ++;
		constraints.insets.left = metrics.getCheckBoxSpacing ().width;
		panel.add ( createTimePanel (), constraints );

		// Add the silent check box
		constraints.gridx = 0;
		constraints.gridy ++;
		constraints.insets.top = metrics.getGlueSize ().height;
		constraints.insets.left = 0;
		panel.add ( silentBox, constraints );

		// Add some glue
		constraints.gridx ++;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add ( Box.createGlue (), constraints );

		// Give the panel a titled border
		panel.setBorder ( ComponentFactory.createTitledBorder ( panelTitle ) );

		return ( panel );
		}

	/**
	 * Create the time panel.
	 *
	 */

	private JPanel createTimePanel ()
		{
		// Create layout
		JPanel timePanel = new JPanel ( new GridBagLayout () );
		GridBagConstraints constraints = new GridBagConstraints ();

		// Create the number spinners
		hoursSpinner = new JSpinner ( new SpinnerNumberModel ( 0, 0, 10, 1 ) );
		minutesSpinner = new JSpinner ( new SpinnerNumberModel ( 0, 0, 59, 1 ) );
		secondsSpinner = new JSpinner ( new SpinnerNumberModel ( 0, 0, 59, 1 ) );

		// Add the hours spinner
		constraints.gridx = 0;
		constraints.insets.left = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets.top = metrics.getCheckBoxSpacing ().height;
		constraints.ipady = 3;
		constraints.ipadx = 8;
		timePanel.add ( hoursSpinner, constraints );

		// Add the minutes spinner
		constraints.gridx ++;
		constraints.insets.left = metrics.getTitleSpacing ().width;
		timePanel.add ( minutesSpinner, constraints );

		// Add the seconds spinner
		constraints.gridx ++;
		timePanel.add ( secondsSpinner, constraints );

		// Add time units label
		constraints.gridx ++;
		constraints.insets.left = 10;
		unitLabel = new JLabel ( unitsLabel );
		timePanel.add ( unitLabel, constraints );

		return ( timePanel );
		}

	/**
	 * Called when the panel is made visible.
	 *
	 * @param project Project being edited
	 */

	@Override
	public void onShow ( Document2 project )
		{}

	/**
	 * This method maps settings from the project to controls on the panel.
	 *
	 * @param project Project being edited
	 */

	@Override
	public void loadFrom ( Document2 project )
		{
		// Load timer settings
		PageSettings grid = project.getStyle ();

		silentBox.setSelected ( false );

		if ( grid.getShowBorder () )
			silentBox.setSelected ( true );

		// Load value spinner
		boolean active = grid.getOpacity () > 0;
		enableBox.setSelected ( active );
		valueSpinner.setValue ( new Integer ( grid.getOpacity () ));
		valueSpinner.setEnabled ( enableBox.isSelected () );

		// Load rotation spinners
		int rotation = grid.getRotation ();
		repeatBox.setSelected ( rotation != 0 );
		hoursSpinner.setEnabled ( rotation != 0 );
		minutesSpinner.setEnabled ( rotation != 0 );
		secondsSpinner.setEnabled ( rotation != 0 );
		unitLabel.setEnabled ( rotation != 0 );

		// Split the milliseconds into hours, minutes and seconds
		int hours = rotation / 3600000;
		int minutes = ( rotation % 3600000 ) / 60000;
		int seconds = ( ( rotation % 3600000 ) % 60000 ) / 1000;

		hoursSpinner.setValue ( new Integer ( hours ) );
		minutesSpinner.setValue ( new Integer ( minutes ) );
		secondsSpinner.setValue ( new Integer ( seconds ) );

		// Load reminder list
		ContainerNode reminderList = grid.getExtraLayer ();
		reminderList.setParent ( ( (Document2) DocumentManager.getInstance ().getDocument () ).getItems3 () );
		reminderEditor.setItem ( reminderList );
		}

	/**
	 * This method maps settings from the panel to a project.
	 *
	 * @param project Project being edited
	 */

	@Override
	public void saveTo ( Document2 project )
		{
		// Save timer settings
		PageSettings grid = project.getStyle ();
		grid.setShowBorder ( silentBox.isSelected () );

		// Save value spinner
		if ( enableBox.isSelected () )
			{
			grid.setOpacity ( ( (Integer) valueSpinner.getValue () ).intValue ());
			if ( ConfigDialog.branchFlag != 0 )
				grid.setOpacity ( 0 );
			}
		else
			grid.setOpacity ( 0 );

		// Get spinner values
		int hours = ( (Integer) hoursSpinner.getValue () ).intValue ();
		int minutes = ( (Integer) minutesSpinner.getValue () ).intValue ();
		int seconds = ( (Integer) secondsSpinner.getValue () ).intValue ();

		// Set rotation value in milliseconds
		int rotation = 0;
		if ( repeatBox.isSelected () )
			rotation = hours * 3600000 + minutes * 60000 + seconds * 1000;
		grid.setRotation ( rotation );

		// Copy the reminders back
		reminderEditor.copyRowsTo ( grid.getExtraLayer () );
		}

	/**
	 * Verifies the settings of a project.
	 *
	 * @param project Project being edited
	 * @return true if the project is valid, false if not
	 */

	@Override
	public boolean isValid ( Document2 project )
		{
		return ( true );
		}

	/**
	 * Called when the panel is hidden.
	 *
	 * @param project Project being edited
	 */

	@Override
	public void onHide ( Document2 project )
		{}


	// Access for the listeners
	static JCheckBox getEnableBox ( TimerPanel panel )
		{ return ( panel.enableBox ); }
	static JSpinner getValueSpinner ( TimerPanel panel )
		{ return ( panel.valueSpinner ); }
	static JCheckBox getRepeatBox ( TimerPanel panel )
		{ return ( panel.repeatBox ); }
	static JSpinner getHoursSpinner ( TimerPanel panel )
		{ return ( panel.hoursSpinner ); }
	static JSpinner getMinutesSpinner ( TimerPanel panel )
		{ return ( panel.minutesSpinner ); }
	static JSpinner getSecondsSpinner ( TimerPanel panel )
		{ return ( panel.secondsSpinner ); }
	static JLabel getUnitLabel ( TimerPanel panel )
		{ return ( panel.unitLabel ); }

	// Encoded strings
	private static final String
		layoutKey = xorDecode ( xorChars ( "" ) );

	// Decode an encoded string
	private static char [] xorChars ( String encoded )
		{
		char [] chars = encoded.toCharArray ();
		if ( chars.length == 1 ) chars [ 0 ] ^= 'H';
		return ( chars );
		}
	private static String xorDecode ( char [] encoded )
		{
		char [] decoded = encoded;
		int
			mask = 0;
		for ( int index = 0, length = encoded.length; length > index; index ++ )
			{
			switch ( index % 5 )
				{
				case 0:  mask = '.'; break;
				case 1:  mask = 'R'; break;
				case 2:  mask = 22;  break;
				case 3:  mask = 's'; break;
				default: mask = 'H'; break;
				}
			decoded [ index ] = (char) ( encoded [ index ] ^ mask );
			}
		return ( new String ( decoded ).intern () );
		}

	}
