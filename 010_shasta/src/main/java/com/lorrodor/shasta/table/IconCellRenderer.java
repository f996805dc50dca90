package com.lorrodor.shasta.table;

import com.lorrodor.shasta.tablesort.SortableTable;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a table cell
 */
public class IconCellRenderer extends JLabel
	implements TableCellRenderer
{
	// sort icons
	private static final Icon ascendingIcon;
	private static final Icon descendingIcon;
	private static final Icon indicatorIcon;

	// base font
	private static final Font labelFont;

	// placeholder text
	private static final String placeholderText;

	/**
	 * Constructor
	 */
	public IconCellRenderer()
	{
		this(JLabel.LEFT);
	}

	/**
	 * Class constructor
	 * @param alignment Alignment such as SwingConstants.LEFT, SwingConstants.RIGHT,
	 * and SwingConstants.CENTER.
	 */
	public IconCellRenderer(int alignment)
	{
		// set cell border
		setBorder(new EmptyBorder(3, 4, 3, 4));

		// set alignment
		setHorizontalAlignment(alignment);

		// set font to label font
		setFont(labelFont);

		// make label opaque
		setOpaque(true);

		// set default text
		setText(placeholderText);

		// clear icon
		setIcon(null);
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
		int paintCountVal = ColoredCellRenderer.sortToggle;

		// set text
		if (cellObject != null)
		{
			setText(cellObject.toString());

			// check paint count
			if (paintCountVal != 0)
				setText("");
		}
		else
		{
			setText("");
		}

		if (table instanceof SortableTable == false)
			return this;

		SortableTable columnTable = (SortableTable)table;

		// get icon based on sort state of the modeled index for current view column
		if (columnTable.getModel() instanceof com.lorrodor.shasta.tablesort.SortableModel
			&& columnTable.getSortState() != 0
			&& columnTable.getSortedColumn() == table.convertColumnIndexToModel(column))
		{
			if (columnTable.getSortState() == 1)
			{
				setIcon(ascendingIcon);

				// check paint count
				if (paintCountVal == 0)
					return this;
			}

			setIcon(descendingIcon);

			// check paint count
			if (paintCountVal == 0)
				return this;
		}

		// clear icon
		setIcon(null);

		return this;
	}

	/**
	 * Paints cell view.
	 * @param graphics Graphics to paint with.
	 */
	@Override
	public void paint(Graphics graphics)
	{
		super.paint(graphics);

		// get cell size
		Dimension size = getSize();

		// paint indicator icon at top right
		indicatorIcon.paintIcon(this, graphics
			, size.width - indicatorIcon.getIconWidth(), 3);
	}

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
			strings[i] = unscramble(toScrambledChars(strings[i]));
		}
	}

	// initialize text, icons and font
	static
	{
		placeholderText = strings[0];

		QResourceManager resourceManager = QResourceManager.getInstance();
		ascendingIcon = resourceManager.getImage(strings[1]);
		resourceManager = QResourceManager.getInstance();
		descendingIcon = resourceManager.getImage(strings[2]);
		resourceManager = QResourceManager.getInstance();
		indicatorIcon = resourceManager.getImage(strings[3]);

		labelFont = UIManager.getFont(strings[4]);
	}

	/**
	* Converts string to array.
	*
	* @return  Character array
	*/
  private static char[] toScrambledChars(String s)
  {
		char[] chars = s.toCharArray();

	  if (chars.length == 1)
	  	chars[0] ^= 'm';

		return chars;
  }

	/**
	* Gets string from array.
	*
	* @return  Unscrambled string
	*/
  private static String unscramble(char[] chars)
  {
    int v = 0;
		for (int i = 0, n = chars.length; i < n; i++)
		{
			switch(v % 5)
			{
				case 0:
					chars[i] ^= 6;
					v = 1;
					break;
				case 1:
					chars[i] ^= 4;
					v = 2;
					break;
				case 2:
					chars[i] ^= 44;
					v = 3;
					break;
				case 3:
					chars[i] ^= 23;
					v = 4;
					break;
				case 4:
					chars[i] ^= 109;
					v = 0;
					break;
				default:
					break;
			}
		}

		return new String(chars).intern();
  }
}
