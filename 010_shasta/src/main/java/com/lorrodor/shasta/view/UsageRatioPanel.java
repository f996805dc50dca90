/*
 * Builds an account-summary panel showing a usage panel, a usage bar, a limit bar, and a progress
 * panel. The progress panel holds ratio text and a help button. The text is produced by formatting
 * resourceKey with a ratio: 1.0 when the panel is built, then the ratio passed to each
 * updateAccount call. progressText is assigned only in createProgressPanel, so updateAccount
 * relies on createContent having run first.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui7.UsageProgressPanel;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.IconButton5;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

class UsageRatioPanel extends AccountSummaryPanel
{
	final PageOwner owner;
	protected JTextArea progressText;
	protected JButton button;
	
	/**
	 * One format key serves both the initial text and every update, keeping the wording
	 * consistent.
	 */
	private static final String resourceKey = decode( "" );
	
	// Decodes an embedded string by XOR-ing each character with a rotating key
	private static String decode( String s )
	{
		char[] chars = s.toCharArray();
		for( int i = 0; i < chars.length; ++i )
		{
			int key;
			switch( i % 5 )
			{
				case 0: key = 77; break;
				case 1: key = 45; break;
				case 2: key = 47; break;
				case 3: key = 22; break;
				default: key = 87; break;
			}
			chars[ i ] = (char)( chars[ i ] ^ key );
		}
		return new String( chars ).intern();
	}
	
	public UsageRatioPanel( PageOwner owner, int type )
	{
		super( owner, UsageProgressPanel.getUsageLabelW(), UsageProgressPanel.getUsageLabelX(), type );
		this.owner = owner;
	}
	
	public void updateAccount( QUserAccountInfo accountInfo,
		long viewletBytes, int viewletCount, float ratio )
	{
		// The superclass updates the shared figures first; only the ratio text is specific to this
		// panel.
		super.updateAccount( accountInfo, viewletBytes, viewletCount, ratio );
		// The ratio is boxed as a Float to serve as the format argument.
		String text = QResourceManager.getInstance().getFormattedString( resourceKey, new Float( ratio ) );
		progressText.setText( text );
	}
	
	/**
	 * Same single-column pattern as the other summary panels: row 0 keeps its preferred width, and
	 * later rows inherit horizontal fill and the theme gap.
	 */
	protected JComponent createContent()
	{
		JPanel pane = new JPanel( new GridBagLayout() );
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		pane.add( createUsagePanel(), constraints );
		constraints.gridy ++;
		constraints.weightx = 1.0;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		constraints.fill = GridBagConstraints.HORIZONTAL;
		pane.add( createUsageBar(), constraints );
		constraints.gridy ++;
		pane.add( createLimitBar(), constraints );
		constraints.gridy ++;
		pane.add( createProgressPanel(), constraints );
		return pane;
	}
	
	protected JPanel createProgressPanel()
	{
		JPanel pane = new JPanel( new GridBagLayout() );
		GridBagConstraints constraints = new GridBagConstraints();
		// Placeholder ratio shown until the first updateAccount call replaces the text.
		float ratio = 1.0f;
		String text = QResourceManager.getInstance().getFormattedString( resourceKey, new Float( ratio ) );
		progressText = ComponentFactory.createTextArea( text, planType );
		IconButton5 button = new IconButton5( OptionSetting.NORMAL_ICON, UsageProgressPanel.getUsageLabelZ(), UsageProgressPanel.getUsageLabelA() );
		// The listener receives this panel, so it can work from the panel that holds the button.
		button.addActionListener( new HelpActionListener( this ) );
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		pane.add( progressText, constraints );
		constraints.gridy ++;
		// The button row sits 20 pixels below the text and keeps its natural width.
		constraints.insets.top = 20;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		pane.add( button, constraints );	
		return pane;
	}
}
