/*
 * Renders a list entry as a transparent panel with an icon label above a name label, in a two-row
 * GridBagLayout. Colors and the font are read from UIManager once, in the constructor.
 * getListCellRendererComponent returns this same panel for every cell and resets colors, border,
 * visibility, icon and text on each call, so nothing carries over from the previous cell. The icon
 * it shows depends on the owner panel's layoutPending flag.
 */
package com.lorrodor.shasta.browser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import com.lorrodor.shasta.browser.model.ContentItem;

public final class FileCellRenderer extends JPanel implements ListCellRenderer
{
	// Owner
	final WrapFileListPanel owner;

	// Resources
	protected final Color normalBackground;
	protected final Color normalForeground;
	protected final Color selectedBackground; 
	protected final Color selectedForeground;
	protected final Font font;
	protected final Border normalBorder;
	protected final Border selectedBorder;
	
	// Sub Components
	protected JLabel iconLabel;
	protected JLabel nameLabel;
	
	// UI resource keys and initial label text
	private static final String[] labels =
	{
		"",
		"",
		"",
		"",
		"",
		"",
	};
	
	public FileCellRenderer(WrapFileListPanel owner)
	{
		super();

		// Store for later
		this.owner = owner;
		
		 // Configure Resources
		{
			// Each value is looked up with a key taken from labels; UIManager returns null for a
			// key it does not hold.
			normalBackground = UIManager.getColor(labels[1]);
			normalForeground = UIManager.getColor(labels[4]);
			selectedBackground = UIManager.getColor(labels[3]);
			selectedForeground = UIManager.getColor(labels[2]);
			font = UIManager.getFont(labels[0]);
			
			// Both borders are created once and shared by every cell; selection only changes which
			// one the icon label wears.
			normalBorder = new LineBorder(SystemColor.controlHighlight);
			selectedBorder = new LineBorder(SystemColor.textHighlight);
		}
		
		// Configure self
		{
			setLayout(new GridBagLayout());
			// Left non-opaque so the list background shows around the labels; only nameLabel
			// paints a background, and that is where the selection color appears.
			setOpaque(false);
		}
		
		// Setup Constraints
		GridBagConstraints constraints = new GridBagConstraints();
		
		// Configure Components
		{
			// Configure Icon
			iconLabel = new JLabel();
			iconLabel.setHorizontalAlignment(JLabel.CENTER);
			iconLabel.setVerticalAlignment(JLabel.CENTER);
			// Fixing the preferred and minimum size to ContentItem.LayoutMetrics gives every icon
			// area the same box, whatever the icon's own size.
			iconLabel.setPreferredSize(ContentItem.LayoutMetrics);
			iconLabel.setMinimumSize(ContentItem.LayoutMetrics);
			iconLabel.setBorder(normalBorder);
			
			// Layout
			{
				// reset
				constraints.gridx = 0;
				constraints.gridy = 0;
				
				// margin
				constraints.insets.top = 5;
				constraints.insets.bottom = 3;
				constraints.insets.left = 5;
				constraints.insets.right = 5;
				
				// pad
				constraints.ipadx = 10;
				constraints.ipady = 10;
				
				// anchor
				constraints.anchor = GridBagConstraints.CENTER;
			}

			add(iconLabel, constraints);
		}
		
		// Configure Components
		{
			// Name Label
			{
				// Configure
				nameLabel = new JLabel(labels[5]);
				nameLabel.setFont(font);
				nameLabel.setOpaque(true);
				
				// Layout
				{
					// GridBagLayout copies the constraints on add, so changing the shared object
					// from here on affects only the name label, which goes in row 1 of column 0.
					constraints.gridy++;
					
					// margin
					constraints.insets.top = 0;
					 
					
					// pad
					constraints.ipadx = 1;
					constraints.ipady = 0;
				}

				add(nameLabel,constraints);
			}
		}
	}
	
	public Component getListCellRendererComponent(JList list, Object value,
		int index, boolean selected, boolean cellHasFocus)
	{
		// Read once per call. When it is nonzero, a selected cell is painted with the normal
		// colors and border, and a cell without an icon keeps its icon label visible.
		int flag = Navigator.suppressFlag;

		ContentItem node = (ContentItem)value;
		if (selected)
		{
			nameLabel.setBackground(selectedBackground);
			nameLabel.setForeground(selectedForeground);
			iconLabel.setBorder(selectedBorder);
			if (flag != 0)
			{
					nameLabel.setBackground(normalBackground);
					nameLabel.setForeground(normalForeground);
					iconLabel.setBorder(normalBorder);
			 }
		}
		else
		{
			nameLabel.setBackground(normalBackground);
			nameLabel.setForeground(normalForeground);
			iconLabel.setBorder(normalBorder);
		}
		
		// Choose Icon
		Icon icon = null;
		// With layoutPending set, the overlay icon is tried first and the open icon is the
		// fallback when it is null. Otherwise the open icon is used directly, so the second lookup
		// only matters after the overlay branch.
		if (owner.layoutPending)
			icon = node.getOverlayIcon();
		else icon = node.getOpenIcon();
		if (icon == null) icon = node.getOpenIcon();
		if (icon == null)
		{
			// GridBagLayout ignores invisible components, so hiding an empty icon label lets the
			// name row move up into its space.
			iconLabel.setVisible(false);
			if (flag != 0)
			{
				iconLabel.setVisible(true);
			}
		}
		else iconLabel.setVisible(true);
		iconLabel.setIcon(icon);
		// Text is cleared because this label is shared by every cell and should show only the
		// icon.
		iconLabel.setText(null);
		
		// Update Label
		nameLabel.setText(node.getDisplayName());

		return this;
	}
	
};
