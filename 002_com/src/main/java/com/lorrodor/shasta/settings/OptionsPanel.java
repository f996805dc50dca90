package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.view.FlagSet;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;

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
 * Options panel.
 */

public class OptionsPanel extends JPanel
	implements	ItemEditor,
				ActionListener
	{
	/** Automation section title. */
	private static final String
		sectionTitle = QResourceManager.getInstance ().getString ( xorDecode ( xorChars ( "" ) ) );

	/** Label of the timer check box. */
	private static final String
		timerLabel = QResourceManager.getInstance ().getString ( xorDecode ( xorChars ( "" ) ) );

	/** Options group title. */
	private static final String
		groupTitle = QResourceManager.getInstance ().getString ( xorDecode ( xorChars ( "" ) ) );

	/** Header text. */
	private static final String
		headerText = QResourceManager.getInstance ().getString ( xorDecode ( xorChars ( "" ) ) );

	/** Label of the read-only check box. */
	private static final String
		firstLabel = QResourceManager.getInstance ().getString ( xorDecode ( xorChars ( "" ) ) );

	/** Label of the locked check box. */
	private static final String
		secondLabel = QResourceManager.getInstance ().getString ( xorDecode ( xorChars ( "" ) ) );

	/** Label of the hidden check box. */
	private static final String
		thirdLabel = QResourceManager.getInstance ().getString ( xorDecode ( xorChars ( "" ) ) );

	/** Label of the required check box. */
	private static final String
		fourthLabel = QResourceManager.getInstance ().getString ( xorDecode ( xorChars ( "" ) ) );

	/** Current theme metrics. */
	private static final ThemeMetrics
		metrics = ThemeMetrics.getInstance ();

	/** Read only check box. */
	private JCheckBox
		firstBox;

	/** Locked check box. */
	private JCheckBox
		secondBox;

	/** Hidden check box. */
	private JCheckBox
		thirdBox;

	/** Required check box. */
	private JCheckBox
		fourthBox;

	/** Timer check box. */
	private JCheckBox
		timerBox;

	/**
	 * Create a new options panel for the given document type.
	 *
	 */

	public OptionsPanel ( int documentType )
		{
		// Create the layout
		setLayout ( new GridBagLayout () );
		GridBagConstraints constraints = new GridBagConstraints ();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		// Add options panel
		constraints.gridy ++;
		add ( createOptionsPanel ( documentType ), constraints );

		// Add automation panel
		constraints.gridy ++;
		constraints.insets = new Insets ( metrics.getBorderSize ().height, 0, 0, 0 );
		add ( createAutoPanel (), constraints );

		// Add glue
		constraints.gridy ++;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		add ( Box.createGlue (), constraints );
		}

	/**
	 * Create the options panel.
	 *
	 */

	public JPanel createOptionsPanel ( int documentType )
		{
		// Create layout and check boxes
		JPanel panel = new JPanel ( new GridBagLayout () );
		panel.setBorder ( new EmptyBorder ( metrics.getDialogInsets () ) );
		GridBagConstraints constraints = new GridBagConstraints ();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		panel.add ( ComponentFactory.createTextArea( headerText, documentType ), constraints );

		// Add the first check box
		constraints.gridy ++;
		constraints.insets.top = 8;
		firstBox = new JCheckBox ( firstLabel );
		firstBox.addActionListener ( this );
		panel.add ( firstBox, constraints );

		// Add the second check box
		constraints.gridy ++;
		constraints.insets.top = 0;
		secondBox = new JCheckBox ( secondLabel );
		secondBox.addActionListener ( this );
		panel.add ( secondBox, constraints );

		// Add the third check box
		constraints.gridy ++;
		thirdBox = new JCheckBox ( thirdLabel );
		thirdBox.addActionListener ( this );
		panel.add ( thirdBox, constraints );

		// Add the fourth check box
		constraints.gridy ++;
		fourthBox = new JCheckBox ( fourthLabel );
		panel.add ( fourthBox, constraints );

		// Create titled panel
		JPanel titledPanel = new JPanel ( new BorderLayout () );
		titledPanel.setBorder ( BorderFactory.createTitledBorder ( groupTitle ) );
		titledPanel.add ( panel, layoutKey );

		return ( titledPanel );
		}

	/**
	 * Create panel for automation items.
	 *
	 * @return automation panel
	 */

	private JPanel createAutoPanel ()
		{
		// Create the layout
		JPanel autoPanel = new JPanel ( new GridBagLayout () );
		autoPanel.setBorder ( new EmptyBorder ( metrics.getDialogInsets () ) );
		GridBagConstraints fontConstraints = new GridBagConstraints ();

		fontConstraints.gridx = 0;
		fontConstraints.gridy = 0;
		fontConstraints.weightx = 1.0;
		fontConstraints.weighty = 0.0;
		fontConstraints.anchor = GridBagConstraints.NORTHWEST;
		fontConstraints.fill = GridBagConstraints.HORIZONTAL;

		// Add the timer check box
		timerBox = new JCheckBox ( timerLabel );
		autoPanel.add ( timerBox, fontConstraints );

		// Wrap in a titled panel
		JPanel autoTitledPanel = new JPanel ( new BorderLayout () );
		autoTitledPanel.setBorder ( BorderFactory.createTitledBorder ( sectionTitle ) );
		autoTitledPanel.add ( autoPanel, layoutKey );

		// Return the panel
		return ( autoTitledPanel );
		}

	/**
	 * Called when the panel is made visible.
	 *
	 * @param project Project being edited
	 */

	@Override
	public void onShow ( Document2 project )
		{
		updateEnabled ();
		}

	/**
	 * This method maps settings from the project to controls on the panel.
	 *
	 * @param project Project being edited
	 */

	@Override
	public void loadFrom ( Document2 project )
		{
		// Load document options
		FlagSet options = project.getMargins ();
		firstBox.setSelected ( options.isSelected () );
		secondBox.setSelected ( options.isDeleted () );
		thirdBox.setSelected ( options.isExpanded () );
		fourthBox.setSelected ( options.isPropagated () );
		timerBox.setSelected ( options.isLocked () );

		// Update controls
		updateEnabled ();
		}

	/**
	 * This method maps settings from the panel to a project.
	 *
	 * @param project Project being edited
	 */

	@Override
	public void saveTo ( Document2 project )
		{
		// Save document options
		FlagSet options = project.getMargins ();
		options.setSelected ( firstBox.isSelected () );
		options.setDeleted ( secondBox.isSelected () );
		options.setExpanded ( thirdBox.isSelected () );
		options.setPropagated ( fourthBox.isSelected () );
		options.setLocked ( timerBox.isSelected () );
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

	/**
	 * Invoked when an action occurs.
	 */

	@Override
	public void actionPerformed ( ActionEvent actionEvent )
		{
		updateEnabled ();
		}

	/**
	 * The fourth box is only enabled while one of the first three is selected.
	 */

	protected void updateEnabled ()
		{
		boolean enableFourth = firstBox.isSelected () || secondBox.isSelected () || thirdBox.isSelected ();
		fourthBox.setEnabled ( enableFourth );

		if ( !enableFourth )
			fourthBox.setSelected ( false );
		}

	// Encoded strings
	private static final String
		layoutKey = xorDecode ( xorChars ( "" ) );

	// Decode an encoded string
	private static char [] xorChars ( String encoded )
		{
		char [] chars = encoded.toCharArray ();
		if ( chars.length == 1 ) chars [ 0 ] ^= 'k';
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
				case 0:  mask = '}'; break;
				case 1:  mask = 14;  break;
				case 2:  mask = 'u'; break;
				case 3:  mask = 6;   break;
				default: mask = 'k'; break;
				}
			decoded [ index ] = (char) ( encoded [ index ] ^ mask );
			}
		return ( new String ( decoded ).intern () );
		}

	}
