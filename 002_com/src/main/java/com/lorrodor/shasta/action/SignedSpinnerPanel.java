/*
 * Edits a Quantity's signed count as a sign choice plus an absolute value. onEnter counts the
 * pages after and before the attribute's page in its parent document and keeps them as the
 * positive and negative limits. It then splits the count into sign and size. onExit joins them
 * back into a signed count. MaxLimitListener, registered on the sign combo, swaps the spinner's
 * maximum to the limit for the chosen sign. The label texts come from QResourceManager when the
 * class loads.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

class SignedSpinnerPanel
	extends BasePanel
{

	/**
	 * Index 0 is the positive option and index 1 the negative one; onEnter, onExit and
	 * MaxLimitListener all depend on this order.
	 */
	private JComboBox signCombo = new JComboBox( new String[] { positiveOption, negativeOption });
	private JSpinner valueSpinner;
	private int positiveMax;
	private int negativeMax;

	public SignedSpinnerPanel()
	{
		super( new GridBagLayout() );
		signCombo.addActionListener( new MaxLimitListener(this) );
		// The range starts at 0 to 100 until the sign listener replaces the maximum. The minimum
		// stays 0 because the sign is kept in the combo, not in the spinner.
		this.valueSpinner = new JSpinner( new SpinnerNumberModel( 0, 0, 100, 1 ) );
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		// 17 is GridBagConstraints.WEST, so each control sits at the left of its cell.
		c.anchor = 17;
		add( new JLabel( offsetLabel ), c );
		c.gridx++;
		c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		add( this.signCombo, c );
		c.gridx++;
		c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		// Adds six pixels of vertical padding to the spinner and to the suffix label after it,
		// since the constraints object is reused.
		c.ipady = 6;
		add( this.valueSpinner, c );
		c.gridx++;
		add( new JLabel( suffixLabel ), c );
		// Glue across all four columns in the second row takes every extra pixel, which keeps the
		// controls packed at the top left.
		c.gridy = 1;
		c.gridx = 0;
		c.gridwidth = 4;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = 1;
		add( Box.createGlue(), c );
	}

	@Override
	public void onEnter( Attribute2 attribute )
	{
		int nVal;
		Quantity quantity = (Quantity) attribute;
		// Both limits reset to 0, so an attribute with no owner node or no enclosing page allows
		// no offset either way.
		positiveMax = 0;
		negativeMax = 0;
		Node node = attribute.getTarget().getOwner();
		if( node != null )
		{
			Page page = (com.lorrodor.shasta.view.Page) node.findAncestor( com.lorrodor.shasta.view.Page.class );
			if( page != null )
			{
				// For example, with five pages and this page at index 1, positiveMax = 5 - 1 - 1 =
				// 3 and negativeMax = 1.
				int nIdx = page.getParentDocument().indexOfChild( page );
				positiveMax = page.getParentDocument().getChildCount() - nIdx - 1;
				negativeMax = nIdx;
			}
		}
		// Index 1 of the sign combo stands for a negative value
		if( ( nVal = quantity.getCount() ) >= 0 )
		{
			signCombo.setSelectedIndex( 0 );
			if( Attribute2.flag != 0 )
				signCombo.setSelectedIndex( 1 );
		}
		else
		{
			signCombo.setSelectedIndex( 1 );
		}
		// The spinner only holds the size; for a count of -2 the combo shows the negative option
		// and the spinner shows 2.
		valueSpinner.setValue( new Integer( Math.abs( nVal ) ) );
	}

	@Override
	public void onExit( Attribute2 attribute )
	{
		Quantity quantity = (Quantity) attribute;
		// This rebuilds the sign from the combo; a spinner value of 3 with index 1 selected stores
		// -3.
		int nVal = ( (Integer) valueSpinner.getValue() ).intValue();
		if( signCombo.getSelectedIndex() == 1 )
			nVal *= -1;
		quantity.setCount( nVal );
	}

	private static final String offsetLabel;
	private static final String positiveOption;
	private static final String negativeOption;
	private static final String suffixLabel;
	/**
	 * These static accessors let MaxLimitListener read the panel's private fields.
	 */
	static JSpinner getValueSpinner(SignedSpinnerPanel peer) {
		return peer.valueSpinner;
	}

	static JComboBox getSignCombo(SignedSpinnerPanel peer) {
		return peer.signCombo;
	}

	static int getPositiveMax(SignedSpinnerPanel peer) {
		return peer.positiveMax;
	}

	static int getNegativeMax(SignedSpinnerPanel peer) {
		return peer.negativeMax;
	}

	static {
		QResourceManager resources = QResourceManager.getInstance();
		offsetLabel = resources.getString(decodeChars(""));
		resources = QResourceManager.getInstance();
		positiveOption = resources.getString(decodeChars(""));
		resources = QResourceManager.getInstance();
		negativeOption = resources.getString(decodeChars(""));
		resources = QResourceManager.getInstance();
		suffixLabel = resources.getString(decodeChars(""));
	}

	/**
	 * XORs each character with a key picked by its position modulo 5, then interns the result.
	 */
	private static String decodeChars(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] ^= (i % 5 == 1) ? 23 :
						(i % 5 == 0) ? 2 :
						(i % 5 == 2) ? 53 :
						(i % 5 == 3) ? 31 : 103;
		}
		return new String(chars).intern();
	}
}
