/*
 * Shows an editable list of image entries in a two-column table beside a vertical toolbar and a
 * fixed-size preview that has rotate buttons and size information. The toolbar and rotate buttons
 * all lead to actionPerformed, which picks an action by event source: add, remove, move or rotate.
 * Each action changes the shared table model and then restores or moves the selection. Add and
 * remove fire property changes carrying the row count before and after the change. initLayout must
 * run first, because it creates the table, model, toolbar and labels that every other method
 * reads.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.FlatIconButton;
import com.lorrodor.shasta.ui2.ImagePreview;
import com.lorrodor.shasta.ui2.NavigationPanel;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.ui2.layout.LayoutMetrics;
import com.lorrodor.shasta.ui2.table.HeaderRenderer;
import com.lorrodor.shasta.ui2.table.ItemTable;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileChooserService;
import com.lorrodor.shasta.util.ImageEntry;
import com.lorrodor.shasta.util.ImageUtil2;
import com.lorrodor.shasta.util.ScreenUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class ImageListPanel extends JPanel implements ActionListener
{
	/**
	 * Property names fired by pasteItems and removeSelected; the old and new values are the row
	 * counts before and after the change.
	 */
	public static final String ADDED_PROPERTY = decode(toChars(""));
	public static final String REMOVED_PROPERTY = decode(toChars(""));

	/**
	 * The preview gets this as its preferred, minimum and maximum size, so the layout never
	 * stretches or shrinks it.
	 */
	private static final Dimension PREVIEW_SIZE = new Dimension(138, 138);

	/**
	 * Index 0 separates width from height in updateSize and the two offsets in showItem; indices 2
	 * and 3 are the enabled icons and 4 and 1 the disabled icons of the left and right rotate
	 * buttons.
	 */
	private static final String ICON_NAMES[] = new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };
	private static final String SIZE_FORMAT = decode(toChars(""));
	private static final String HEADER_TEXT;
	/**
	 * Model column indices that the two table columns are bound to.
	 */
	private static final int FIRST_COLUMN = 0;
	private static final String NAME_HEADER;
	private static final int SECOND_COLUMN = 1;
	private static final String SIZE_HEADER;
	private static final String SIZE_LABEL;
	private static final String SIZE_UNIT;
	private static final String DIMENSIONS_LABEL;
	private static final String EMPTY_MESSAGE;
	private static final String ROTATE_LEFT_TOOLTIP;
	private static final String ROTATE_RIGHT_TOOLTIP;
	private static final LayoutMetrics UI_METRICS;

	private JLabel headerLabel;
	/**
	 * Last size passed to updateSize; the same object is also handed to the file chooser.
	 */
	private Dimension size;
	private JTable table;
	private ItemTableModel model;
	private NavigationPanel toolbar;
	private ImagePreview preview;
	private JLabel sizeValue;
	private JLabel dimensionsValue;

	private JButton rotateLeftButton;
	private JButton rotateRightButton;

	private FileChooserService chooser = new FileChooserService();



	/**
	 * Runs once when the class loads, so every panel shares these localized strings and the layout
	 * metrics singleton.
	 */
	static
	{
		QResourceManager rm = QResourceManager.getInstance();

		HEADER_TEXT = rm.getString(decode(toChars("")));
		NAME_HEADER = rm.getString(decode(toChars("")));
		SIZE_HEADER = rm.getString(decode(toChars("")));
		SIZE_LABEL = rm.getString(decode(toChars("")));
		SIZE_UNIT = rm.getString(decode(toChars("")));
		DIMENSIONS_LABEL = rm.getString(decode(toChars("")));
		EMPTY_MESSAGE = rm.getString(decode(toChars("")));
		ROTATE_LEFT_TOOLTIP = rm.getString(decode(toChars("")));
		ROTATE_RIGHT_TOOLTIP = rm.getString(decode(toChars("")));

		UI_METRICS = LayoutMetrics.getInstance();
	}



	/**
	 * Rebuilds the header text by joining width and height with ICON_NAMES[0] and formatting the
	 * result through SIZE_FORMAT. headerLabel must already exist, so this only works once
	 * initLayout has created it, as in its emphasized branch.
	 */
	public void updateSize(Dimension size)
	{
		this.size = size;
		chooser.setSize(size);
		String dim = this.size.width + ICON_NAMES[0] + this.size.height;
		headerLabel.setText(QResourceManager.getInstance().getFormattedString(SIZE_FORMAT, dim));
	}



	/**
	 * Puts the header across the first two grid columns, then the scrolled table, toolbar and
	 * preview side by side in the next row. One GridBagConstraints is reused, so insets carry
	 * forward: the section-gap top inset set for the table also applies to the toolbar and
	 * preview, and the toolbar's left inset of 10 also applies to the preview.
	 */
	private void initLayout(boolean emphasize)
	{
		// initialize panel
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridwidth = 2;

		// header label
		headerLabel = new JLabel();

		// adjust style
		if (emphasize)
		{
			// Emphasized headers are bold and show the formatted default screen size;
			// non-emphasized ones show the fixed header text instead.
			Font headerFont = headerLabel.getFont();
			headerFont = headerFont.deriveFont(Font.BOLD);
			headerLabel.setFont(headerFont);
			updateSize(ScreenUtil.getDefaultSize());
		}
		else
			headerLabel.setText(HEADER_TEXT);
		add(headerLabel, c);

		// table panel
		c.gridy++;
		c.gridwidth = 1;
		c.weightx = 1.0;
		// Only the table cell has weight, so it takes all extra width and height while the toolbar
		// and preview keep their preferred sizes.
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.insets.top = UI_METRICS.getSectionGap().height;
		// createTable already sets the table field; this assignment stores the same object.
		table = createTable();
		JScrollPane scroller = new JScrollPane(table);
		scroller.setOpaque(true);
		scroller.getViewport().setOpaque(true);
		scroller.getViewport().setBackground(SystemColor.window);
		// Sets the table's initial visible area to 300 by 200 pixels before the layout distributes
		// extra space.
		scroller.getViewport().setPreferredSize(new Dimension(300, 200));
		add(scroller, c);

		// toolbar panel
		c.gridx++;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.CENTER;
		c.insets.left = 10;
		toolbar = new NavigationPanel(this, 27);
		add(toolbar, c);

		// preview panel
		c.gridx++;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.CENTER;
		add(createPreviewPanel(), c);
	}



	private JPanel createPreviewPanel()
	{
		// initialize preview without border
		preview = new ImagePreview();
		preview.setPreferredSize(PREVIEW_SIZE);
		preview.setMinimumSize(PREVIEW_SIZE);
		preview.setMaximumSize(PREVIEW_SIZE);

		// create double border for preview
		Border border1 = new LineBorder(SystemColor.controlDkShadow, 1);
		// Outer 1-pixel dark line with a 4-pixel window-colored band inside it, framing the image
		// with a margin.
		Border border2 = new LineBorder(SystemColor.window, 4);
		Border border = new CompoundBorder(border1, border2);

		// set border for preview
		preview.setBorder(border);

		// preview panel
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(preview, c);

		// toolbar panel
		c.gridy++;
		// This 5-pixel top inset stays on the constraints, so the info panel row below also gets
		// it.
		c.insets.top = 5;
		c.anchor = GridBagConstraints.CENTER;
		panel.add(createButtonPanel(), c);

		// info panel
		c.gridy++;
		c.insets.left = 3;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(createInfoPanel(), c);

		// glue
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		panel.add(Box.createGlue(), c);

		// return
		return panel;
	}



	/**
	 * Builds the two rotate buttons, each with its own enabled and disabled icon, and places them
	 * in one row. The gridx of 10 leaves empty columns between them, which GridBagLayout gives no
	 * width, so the 10-pixel left inset alone sets the gap.
	 */
	private JPanel createButtonPanel()
	{
		// rotate buttons
		rotateLeftButton = createIconButton(ICON_NAMES[2], ICON_NAMES[4]);
		rotateRightButton = createIconButton(ICON_NAMES[3], ICON_NAMES[1]);
		rotateLeftButton.setToolTipText(ROTATE_LEFT_TOOLTIP);
		rotateRightButton.setToolTipText(ROTATE_RIGHT_TOOLTIP);

		// panel
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		panel.add(rotateLeftButton, c);
		c.gridx = 10;
		c.insets.left = 10;
		panel.add(rotateRightButton, c);

		// return panel
		return panel;
	}



	/**
	 * Builds a grid of captions in column 0 and value labels in column 1 for file size and
	 * dimensions. Row 0 stays empty, and showItem fills in the values later.
	 */
	private JPanel createInfoPanel()
	{
		// panel
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridy++;

		// labels
		c.gridwidth = 1;
		c.insets.left = 3;
		panel.add(new JLabel(SIZE_LABEL), c);
		c.gridy++;
		panel.add(new JLabel(DIMENSIONS_LABEL), c);

		// values
		c.gridx = 1;
		c.gridy = 1;
		c.insets.left = UI_METRICS.getLabelGap().width;
		sizeValue = new JLabel();
		panel.add(sizeValue, c);
		c.gridy++;
		dimensionsValue = new JLabel();
		panel.add(dimensionsValue, c);

		// return panel
		return panel;
	}



	/**
	 * Maps selected row numbers to their entries, using table rows directly as model indices, so
	 * the selection can be restored after rows are reordered.
	 */
	private Vector toItems(int rows[])
	{
		Vector items = new Vector();
		for (int i = 0; i < rows.length; i++)
		{
			items.add(model.getEntry(rows[i]));
		}
		return items;
	}



	/**
	 * Clears the selection, then reselects each given entry at its current position, found with
	 * indexOf in the model's entry list.
	 */
	private void selectItems(Vector items)
	{
		ListSelectionModel selectionModel = table.getSelectionModel();
		selectionModel.clearSelection();
		for (int i = 0; i < items.size(); i++)
		{
			Object item = items.elementAt(i);
			int index = model.getEntries().indexOf(item);
			selectionModel.addSelectionInterval(index, index);
		}
	}



	/**
	 * Hands out whatever getEntries returns, with no copying here.
	 */
	public Vector getItems()
	{
		Vector items = model.getEntries();
		return items;
	}



	/**
	 * Check with a side effect: when the table is empty it shows EMPTY_MESSAGE to the user before
	 * returning false.
	 */
	public boolean hasRows()
	{
		if (table.getRowCount() == 0)
		{
			Dialogs.showMessage(EMPTY_MESSAGE);
			return false;
		}
		return true;
	}



	/**
	 * Passes the first selected row (-1 when none) and the row count to the toolbar. Both rotate
	 * buttons are enabled only while a row is selected.
	 */
	public void updateButtons()
	{
		// init state
		int rowCount = table.getRowCount();
		int selected = table.getSelectedRow();

		// update toolbar
		toolbar.updateButtonStates(selected, rowCount);

		// update rotate buttons
		rotateLeftButton.setEnabled(selected != -1);
		rotateRightButton.setEnabled(selected != -1);
	}



	//
	// CREATE
	//

	protected JTable createTable()
	{
		// create image renderer
		ItemCellRenderer renderer = new ItemCellRenderer(this);

		// create first column
		TableColumn column1 = new TableColumn(FIRST_COLUMN);
		// Column 1 draws entries with the custom renderer; column 2 keeps the default cell
		// renderer but gets a centered header.
		column1.setHeaderValue(NAME_HEADER);
		column1.setCellRenderer(renderer);
		column1.setPreferredWidth(121);

		// create second column
		TableColumn column2 = new TableColumn(SECOND_COLUMN);
		column2.setHeaderValue(SIZE_HEADER);
		column2.setHeaderRenderer(new HeaderRenderer(SwingConstants.CENTER));
		column2.setPreferredWidth(75);

		// create column model
		DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
		columnModel.addColumn(column1);
		columnModel.addColumn(column2);

		// create model
		model = new ItemTableModel(this, null);

		// create table
		table = new ItemTable(model, columnModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// Grid lines are hidden, and the intercell spacing of (0, 1) leaves a one-pixel gap
		// between rows only. Column selection is off, so selections are whole rows.
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setColumnSelectionAllowed(false);
		table.setIntercellSpacing(new Dimension(0, 1));

		// add selection listener
		table.getSelectionModel().addListSelectionListener(new SelectionUpdateListener(this));
		table.getSelectionModel().addListSelectionListener(new ListSelectionHandler(this));

		// return
		return table;
	}



	//
	// ACTIONS
	//

	private void pasteItems()
	{
		Collection files = chooser.chooseFiles();

		if (files != null)
		{
			// The row counts before and after become the event's old and new values.
			// Component.firePropertyChange sends nothing when they are equal, so adding zero files
			// fires no event. The row at the index addFiles returns becomes the only selection.
			int first = model.getRowCount();
			int index = model.addFiles(files);
			int last = model.getRowCount();
			table.changeSelection(index, index, false, false);
			firePropertyChange(ADDED_PROPERTY, first, last);
		}
	}



	/**
	 * Removes every selected row. With no selection the row count stays the same, so for the same
	 * reason no REMOVED_PROPERTY event is sent.
	 */
	private void removeSelected()
	{
		int rows[] = table.getSelectedRows();
		int first = model.getRowCount();
		model.removeRows(rows);
		int last = model.getRowCount();
		firePropertyChange(REMOVED_PROPERTY, first, last);
	}



	/**
	 * Captures the selected entries before the move so the selection follows them to their new
	 * rows; moveDown does the same in the other direction.
	 */
	private void moveUp()
	{
		int rows[] = table.getSelectedRows();
		Vector items = toItems(rows);
		model.moveRowsUp(rows);
		selectItems(items);
	}



	private void moveDown()
	{
		int rows[] = table.getSelectedRows();
		Vector items = toItems(rows);
		model.moveRowsDown(rows);
		selectItems(items);
	}



	/**
	 * Replaces the selected entry's image with the rotated one from ImageUtil2, then refreshes the
	 * preview and info labels; does nothing when no row is selected.
	 */
	private void rotateLeft()
	{
		// get selected entry
		int row = table.getSelectedRow();
		if (row != -1)
		{
			ImageEntry entry = model.getEntry(row);

			// rotate
			BufferedImage image = entry.getImage();
			image = ImageUtil2.rotateLeft(image);
			entry.setImage(image);

			// update preview and info panel
			showItem(entry);
		}
	}



	/**
	 * Same steps as rotateLeft, using ImageUtil2.rotateRight.
	 */
	private void rotateRight()
	{
		// get selected entry
		int row = table.getSelectedRow();
		if (row != -1)
		{
			ImageEntry entry = model.getEntry(row);

			// rotate
			BufferedImage image = entry.getImage();
			image = ImageUtil2.rotateRight(image);
			entry.setImage(image);

			// update preview and info panel
			showItem(entry);
		}
	}



	/**
	 * Fills the preview and info labels from an entry, or clears all three when the entry is null.
	 */
	private void showItem(ImageEntry entry)
	{
		// check for null
		if (entry == null)
		{
			sizeValue.setText("");
			dimensionsValue.setText("");
			preview.setImage(null);
			return;
		}

		// get image
		BufferedImage image = entry.getImage();

		// update size
		double kb = (double) entry.getFile().length() / (double) 1024;
		// File length in kilobytes is rounded up: 1500 bytes gives 1.46 and shows 2, exactly 1024
		// shows 1, and any non-empty file shows at least 1.
		int value = (int) Math.ceil(kb);
		sizeValue.setText(value + " " + SIZE_UNIT);

		// update dimensions
		dimensionsValue.setText(entry.getOffsetX() + ICON_NAMES[0] + entry.getOffsetY());

		// update preview
		preview.setImage(image);
	}



	//
	// ACTION LISTENER
	//

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Each source is compared by identity in its own check; an event from any other component
		// does nothing.
		if (e.getSource() == toolbar.getSecondButton()) // PLUS
		{
			pasteItems();
		}
		if (e.getSource() == toolbar.getFourthButton()) // MINUS
		{
			removeSelected();
		}
		if (e.getSource() == toolbar.getFirstButton()) // UP
		{
			moveUp();
		}
		if (e.getSource() == toolbar.getFifthButton()) // DOWN
		{
			moveDown();
		}
		if (e.getSource() == rotateLeftButton) // ROTATE LEFT
		{
			rotateLeft();
		}
		if (e.getSource() == rotateRightButton) // ROTATE RIGHT
		{
			rotateRight();
		}
	}



	//
	// HELPER
	//

	private JButton createIconButton(String iconName, String disabledIconName)
	{
		// make icons
		ImageIcon icon = QResourceManager.getInstance().getImage(iconName);
		ImageIcon disabledIcon = QResourceManager.getInstance().getImage(disabledIconName);

		// create item
		FlatIconButton item = new FlatIconButton();
		// Flat button with rollover, a 3-pixel margin and separate enabled and disabled icons. It
		// registers this panel as its action listener, so clicks reach actionPerformed.
		item.setIcon(icon);
		item.setDisabledIcon(disabledIcon);
		item.setRolloverEnabled(true);
		item.setMargin(new Insets(3, 3, 3, 3));
		item.addActionListener(this);

		return item;
	}



	/**
	 * Package-level static accessors that let other classes in this package reach a panel's model,
	 * table and showItem without public methods.
	 */
	static ItemTableModel getModel(ImageListPanel panel)
	{
		return panel.model;
	}



	static void showItem(ImageListPanel panel, ImageEntry entry)
	{
		panel.showItem(entry);
	}



	static JTable getTable(ImageListPanel panel)
	{
		return panel.table;
	}



	// first step of decoding an encoded string literal
	private static char[] toChars(String text)
	{
		// Input of length one gets an extra XOR with 0x1d here; longer input passes through
		// unchanged to decode.
		char[] chars = text.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x1d;
		}
		return chars;
	}



	// second step of decoding an encoded string literal
	private static String decode(char[] chars)
	{
		// XORs each character in place with one of five keys picked by its index modulo 5, so the
		// key pattern repeats every five characters. The result is interned, which returns the
		// canonical String instance.
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 91;
					break;
				case 1:
					key = 112;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 29;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}



	/**
	 * Builds the layout first, so every field exists before the ancestor listener, which receives
	 * this panel, can be notified.
	 */
	public ImageListPanel(TwoButtonDialog frame, boolean emphasize)
	{
		super();
		initLayout(emphasize);
		addAncestorListener(new VisibilityListener(this));
	}
}
