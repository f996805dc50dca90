package com.lorrodor.shasta.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer for rendering table cells using selection-aware colors,
 * provided by the UI manager, and rendered as a JLabel.
 */
public class ColoredCellRenderer extends JLabel
	implements TableCellRenderer
{
	// strings
	private static final String[] strings = new String [] {
		"" //0
		,"" //1
		,"" //2
		,"" //3
		,"" //4
	};

	// initialize strings
	static
	{
		for(int i = 0, n = strings.length; i < n; i++)
		{
			StringBuilder builder = new StringBuilder();
			int d = 0;
			for (int c: strings[i].toCharArray())
			{
				switch(d++ % 5)
				{
					case 0:
						c ^= 101;
						break;
					case 1:
						c ^= 22;
						break;
					case 2:
						c ^= 7;
						break;
					case 3:
						c ^= 69;
						break;
					default:
						c ^= 40;
						break;
				}

				builder.append((char)c);
			}

			strings[i] = builder.toString().intern();
		}
	}

	// colors
	protected final static Color defaultBackground = UIManager.getColor(strings[0]); //0
	protected final static Color selectedBackground = UIManager.getColor(strings[1]); //1
	protected final static Color defaultForeground = UIManager.getColor(strings[2]); //2
	protected final static Color selectedForeground = UIManager.getColor(strings[3]); //3

	// fonts
	protected final static Font headerFont = UIManager.getFont(strings[4]); //4

	// paint count
	public static int paintCount = 0;

	/**
	 * Constructor
	 */
	public ColoredCellRenderer()
	{
		this(JLabel.LEFT);
	}

	/**
	 * Class constructor
	 * @param alignment Alignment such as SwingConstants.LEFT, SwingConstants.RIGHT,
	 * and SwingConstants.CENTER.
	 */
	public ColoredCellRenderer(int alignment)
	{
		// set cell border
		setBorder(new EmptyBorder(2, 5, 2, 5));

		// set default foreground color
		setForeground(defaultForeground);

		// set alignment
		setHorizontalAlignment(alignment);

		// set font to label font
		setFont(headerFont);

		// make label opaque
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table
		, Object cellObject
		, boolean isSelected
		, boolean hasFocus
		, int row
		, int column)
	{
		// check paint count
		int paintCountVal = paintCount;

		// set text
		if (cellObject == null)
		{
			setText("");

			// check paint count
			if (paintCountVal != 0)
				setText("");
		}
		else
		{
			setText(cellObject.toString());
		}

		// implement selected state for cell component
		if (isSelected)
		{
			// set foreground for selected state
			setForeground(selectedForeground);

			// set background for selected state
			setBackground(selectedBackground);

			// check paint count
			if (paintCountVal == 0)
				return this;
		}

		// set foreground for default state
		setForeground(defaultForeground);

		// set background for default state
		setBackground(defaultBackground);

		return this;
	}
}
