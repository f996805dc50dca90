/*
 * Lays out a titled section in GridBagLayouts: a SectionHeader across the top and, below it, a
 * body row with an icon to the left of the caller's content. The fill flag given to buildContent
 * decides whether the body and the content also take extra vertical space, or stay packed at the
 * top.
 */
package com.lorrodor.shasta.picker;

import com.lorrodor.shasta.widgets.SectionHeader;
import com.lorrodor.shasta.bb.theme.DialogMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A labeled panel.
 * 
 */
public class LabeledPanel extends JPanel
	{
	// == class declaration ==
	private static final DialogMetrics	METRICS = DialogMetrics.getInstance();
	
	public LabeledPanel(String title, Icon icon, JComponent content)
		{ this(title, icon, content, false); }
	
	public LabeledPanel(String title, Icon icon, JComponent content, boolean fill)
		{ buildContent(title, icon, content, true); }
	
	/**
	 * The same metric is used as the left inset between the icon and the content in createBody.
	 */
	public static int getHorizontalGap()
		{ return METRICS.getHorizontalSpacerSize().width; }
	
	// === class =============================================================================================================================
	
	protected void buildContent(String title, Icon icon, JComponent content, boolean fill)
		{
		setLayout(new GridBagLayout());
		GridBagConstraints	gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0d;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.NORTHWEST;
		add(new SectionHeader(title), gc);
		
		// The body goes in the second row. Without fill it keeps weighty 0 and horizontal fill, so
		// the header and body stay at the top-left and only stretch sideways.
		gc.gridy++;
		if (fill)
			{
			gc.weighty = 1.0d;
			gc.fill = GridBagConstraints.BOTH;
			}
		add(createBody(icon, content, fill), gc);
		}
	
	/**
	 * Create body component.
	 */
	private JPanel createBody(Icon icon, JComponent content, boolean fill)
		{
		JPanel	panel = new JPanel(new GridBagLayout());
		GridBagConstraints	gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		// The icon gets a fixed 4-pixel top inset, while the content's top inset follows the
		// metrics' small strut height.
		gc.insets.top = 4;
		panel.add(new JLabel(icon), gc);
		
		gc.gridx++;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.insets.top = METRICS.getSmallStrutSize().height;
		gc.insets.left = getHorizontalGap();
		gc.fill = GridBagConstraints.HORIZONTAL;
		// Only the content column gets horizontal weight, so the icon column stays at its
		// preferred width and the content takes any extra width.
		gc.weightx = 1.0d;
		if (fill)
			{
			gc.weighty = 1.0d;
			gc.fill = GridBagConstraints.BOTH;
			}
		panel.add(content, gc);
		
		return panel;
		}
	}
