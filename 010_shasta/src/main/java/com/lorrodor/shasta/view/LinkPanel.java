/*
 * Builds an account-summary panel from a single grid column: a usage panel, a usage bar, an info
 * panel and a closing HTML pane. The panel registers itself as the HyperlinkListener of each HTML
 * pane it creates. hyperlinkUpdate maps an activated link's description to an action: one code
 * shows the owner's targetPage option, and two others open fixed links through
 * ResourceHyperlinkListener. Link descriptions that match no code are ignored.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui7.UsageProgressPanel;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.ResourceHyperlinkListener;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class LinkPanel extends AccountSummaryPanel implements HyperlinkListener
{
	/**
	 * Indexes as used in hyperlinkUpdate: [4], [0] and [1] are action codes; [2] and [3] are the
	 * links opened for [0] and [1].
	 */
	private static final String[] strings = {
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
		decode( "" ),
	};
	final PageOwner owner;
	protected JButton linkButton;
	
	// Decodes an embedded string by XOR-ing each character with a rotating key
	private static String decode( String s )
	{
		char[] chars = s.toCharArray();
		for( int i = 0; i < chars.length; ++i )
		{
			int key;
			switch( i % 5 )
			{
				case 0: key = 119; break;
				case 1: key = 127; break;
				case 2: key = 8; break;
				case 3: key = 49; break;
				default: key = 47; break;
			}
			chars[ i ] = (char)( chars[ i ] ^ key );
		}
		return new String( chars ).intern();
	}
	
	public LinkPanel( PageOwner owner, int type )
	{
		super( owner, UsageProgressPanel.getUsageLabelB(), UsageProgressPanel.getUsageLabelC(), type );
		this.owner = owner;
	}
	
	/**
	 * One GridBagConstraints is reused and gridy is bumped per row, so settings carry forward: row
	 * 0 keeps its preferred width, anchored west, while later rows inherit horizontal fill and the
	 * top gap.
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
		pane.add( createInfoPanel(), constraints );
		constraints.gridy ++;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// The last row gets a fixed 20-pixel top gap instead of the theme gap.
		constraints.insets.top = 20;
		// Passing this as listener routes the pane's link clicks to hyperlinkUpdate.
		pane.add(
			ComponentFactory.createHtmlPane( UsageProgressPanel.getUsageLabelI(), planType, this ),
			constraints );
		return pane;
	}
	
	protected JPanel createInfoPanel()
	{
		JPanel pane = new JPanel( new GridBagLayout() );
		GridBagConstraints constraints = new GridBagConstraints();
		// The text area fills the row width; the two HTML panes below use fill NONE and keep their
		// preferred size.
		JTextArea text = ComponentFactory.createTextArea( UsageProgressPanel.getUsageLabelD(), planType );
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		pane.add( text, constraints );
		constraints.gridy ++;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		pane.add(
			ComponentFactory.createHtmlPane( UsageProgressPanel.getUsageLabelE(), planType, this ),
			constraints );
		constraints.gridy ++;
		// The third row gets a 20-pixel gap above it.
		constraints.insets.top = 20;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		pane.add(
			ComponentFactory.createHtmlPane( UsageProgressPanel.getUsageLabelF(), planType, this ),
			constraints );
		return pane;
	}
	
	public void hyperlinkUpdate( HyperlinkEvent e )
	{
		// Only ACTIVATED events act; hover enter and exit events are ignored.
		if( e.getEventType() == HyperlinkEvent.EventType.ACTIVATED )
		{
			// getDescription returns the link's target as text, so action codes need not be valid
			// URLs.
			String actionCode = e.getDescription();
			if( actionCode.equals( strings[4] ) )
			{
				owner.showOption( owner.targetPage );
				return;
			}
			if( actionCode.equals( strings[0] ) )
			{
				ResourceHyperlinkListener.getInstance().openLink( strings[2] );
				return;
			}
			if( actionCode.equals( strings[1] ) )
			{
				ResourceHyperlinkListener.getInstance().openLink( strings[3] );
				return;
			}
		}
	}
}
