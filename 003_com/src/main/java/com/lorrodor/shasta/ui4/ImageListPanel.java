/*
 * Builds a Swing panel that lists image items in a two-column table, with a button bar beside it
 * and a fixed-size preview, rotate buttons and size/dimension labels. Every button click reaches
 * actionPerformed, which dispatches to paste, remove, move and rotate helpers; these change the
 * ImageListModel and then restore or set the table selection. Adding and removing report the old
 * and new row counts as property change events. Selection listeners built in createTable use the
 * package-level static accessors to reach the model and table and to call showImage. The model,
 * table and labels exist only after initLayout has run, so every other instance method relies on
 * the constructor finishing first.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui2.ButtonPanel;
import com.lorrodor.shasta.ui2.PaintedButton2;
import com.lorrodor.shasta.ui2.ImagePreview;
import com.lorrodor.shasta.filechooser.BaseDialog2;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.table.EntryTable;
import com.lorrodor.shasta.table.SortIndicatorRenderer;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.DisplayUtil;
import com.lorrodor.shasta.util.FileOpenAction;
import com.lorrodor.shasta.util.ImageItem;
import com.lorrodor.shasta.util.ImageUtil2;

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
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * The panel is the listener for its own ButtonPanel and both rotate buttons, so one
 * actionPerformed handles every click.
 */
public class ImageListPanel extends JPanel implements ActionListener {
	/**
	 * Property name fired by pasteItems with the row count before and after the add.
	 */
	public static final String PROPERTY_ADDED = xorToString(toXorChars(""));

	/**
	 * Property name fired by removeSelected with the row count before and after the removal.
	 */
	public static final String PROPERTY_REMOVED = xorToString(toXorChars(""));

	/**
	 * createPreviewPanel uses this as the preferred, minimum and maximum size, so GridBagLayout
	 * can neither stretch nor shrink the preview.
	 */
	private static final Dimension PREVIEW_SIZE = new Dimension(138, 138);

	/**
	 * Format passed to getFormattedString in setImageSize, with the joined width and height as its
	 * one argument.
	 */
	private static final String DIMENSION_FORMAT = xorToString(toXorChars(""));

	private static final String DESCRIPTION = QResourceManager.getInstance()

			.getString(xorToString(toXorChars("")));

	/**
	 * Model index of the name column; createTable uses the literal 0 for the same column.
	 */
	private static final int NAME_COLUMN = 0;

	private static final String NAME_HEADER = QResourceManager.getInstance()

			.getString(xorToString(toXorChars("")));

	/**
	 * Model index of the size column; createTable uses the literal 1 for the same column.
	 */
	private static final int SIZE_COLUMN = 1;

	private static final String SIZE_HEADER = QResourceManager.getInstance()

			.getString(xorToString(toXorChars("")));

	private static final String SIZE_LABEL = QResourceManager.getInstance()

			.getString(xorToString(toXorChars("")));

	private static final String SIZE_UNIT = QResourceManager.getInstance()

			.getString(xorToString(toXorChars("")));

	private static final String DIMENSIONS_LABEL = QResourceManager.getInstance()

			.getString(xorToString(toXorChars("")));

	private static final String NO_ROWS_MESSAGE = QResourceManager.getInstance()

			.getString(xorToString(toXorChars("")));

	private static final String ROTATE_LEFT_TOOLTIP = QResourceManager.getInstance()

			.getString(xorToString(toXorChars("")));

	private static final String ROTATE_RIGHT_TOOLTIP = QResourceManager
			.getInstance()

			.getString(xorToString(toXorChars("")));

	private static final LayoutMetrics metrics = LayoutMetrics.getInstance();

	private JLabel headerLabel;

	/**
	 * Last size given to setImageSize; it is also pushed to selectionStore as its preferred size.
	 */
	private Dimension currentSize;

	private JTable table;

	private ImageListModel model;

	private ButtonPanel buttonBar;

	private ImagePreview preview;

	private JLabel sizeValueLabel;

	private JLabel dimensionsValueLabel;

	private JButton rotateLeftButton;

	private JButton rotateRightButton;

	/**
	 * Supplies the files that pasteItems adds; setImageSize keeps its preferred size in step with
	 * the header text.
	 */
	private FileOpenAction selectionStore = new FileOpenAction();

	/**
	 * The layout is built before the AncestorHandler is attached, so the handler never sees a
	 * panel without a table or model.
	 */
	public ImageListPanel(BaseDialog2 dialog, boolean showSize) {
		initLayout(showSize);
		addAncestorListener(new AncestorHandler(this));
	}

	/**
	 * Joins width and height with labels[4]; for example 1920 by 1080 becomes "1920", the
	 * separator, then "1080". headerLabel must already exist, which is why initLayout creates it
	 * before the call. A null size throws a NullPointerException at the width read.
	 */
	public void setImageSize(java.awt.Dimension size) {
		currentSize = size;
		selectionStore.setPreferredSize(currentSize);
		String sizeText = currentSize.width + labels[4] + currentSize.height;
		headerLabel.setText(QResourceManager.getInstance().getFormattedString(DIMENSION_FORMAT, sizeText));
	}

	/**
	 * Row 0 holds the header across two columns. Row 1 holds the table scroll pane, the button bar
	 * and the preview panel, left to right.
	 */
	private void initLayout(boolean showSize) {
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridwidth = 2;
		headerLabel = new JLabel();
		// With showSize the bold header shows the screen dimensions; a nonzero debugFlag then
		// replaces them with DESCRIPTION.
		if (showSize) {
			Font boldFont = headerLabel.getFont().deriveFont(Font.BOLD);
			headerLabel.setFont(boldFont);
			setImageSize(DisplayUtil.getScreenSize());
			if (SettingsPage.debugFlag != 0) {
				headerLabel.setText(DESCRIPTION);
			}
		} else {
			headerLabel.setText(DESCRIPTION);
		}
		add(headerLabel, constraints);
		// Only the scroll pane gets nonzero weights in row 1, so it takes all extra width and
		// height when the panel grows.
		constraints.gridy++;
		constraints.gridwidth = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets.top = metrics.getTightSpacerSize().height;
		table = createTable();
		JScrollPane scrollPane = new JScrollPane(table);

		scrollPane.setOpaque(true);
		scrollPane.getViewport().setOpaque(true);
		scrollPane.getViewport().setBackground(SystemColor.window);
		// Gives the table area a 300 by 200 starting size inside the scroll pane.
		scrollPane.getViewport().setPreferredSize(new Dimension(300, 200));
		add(scrollPane, constraints);
		constraints.gridx++;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.insets.left = 10;
		int buttonFlags = 27;
		buttonBar = new ButtonPanel(this, buttonFlags);
		add(buttonBar, constraints);
		constraints.gridx++;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.anchor = GridBagConstraints.CENTER;
		add(createPreviewPanel(), constraints);
	}

	/**
	 * Stacks the preview, the rotate buttons and the info labels in column 0, in that order from
	 * top to bottom.
	 */
	private JPanel createPreviewPanel() {
		preview = new ImagePreview();
		preview.setPreferredSize(PREVIEW_SIZE);
		preview.setMinimumSize(PREVIEW_SIZE);
		preview.setMaximumSize(PREVIEW_SIZE);

		// Each side loses 1 plus 4 border pixels, so the 138-pixel preview leaves a 128 by 128
		// image area.
		LineBorder outerBorder = new LineBorder(SystemColor.controlDkShadow, 1);
		LineBorder innerBorder = new LineBorder(SystemColor.window, 4);
		preview.setBorder(new CompoundBorder(outerBorder, innerBorder));

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		panel.add(preview, constraints);

		// Insets carry over between rows, so the info panel below keeps this top gap of 5 and also
		// gets a left inset of 3.
		constraints.gridy++;
		constraints.insets.top = 5;
		constraints.anchor = GridBagConstraints.CENTER;
		panel.add(createButtonPanel(), constraints);

		constraints.gridy++;
		constraints.insets.left = 3;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		panel.add(createInfoPanel(), constraints);

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		panel.add(Box.createGlue(), constraints);

		return panel;
	}

	/**
	 * labels entries 1 and 0 are the enabled and disabled icon keys for rotate-left; entries 2 and
	 * 3 serve the same role for rotate-right.
	 */
	private JPanel createButtonPanel() {
		int leftIconIndex = 1;

		int leftDisabledIconIndex = 0;
		rotateLeftButton = createIconButton(labels[leftIconIndex], labels[leftDisabledIconIndex]);

		int rightDisabledIconIndex = 3;

		int rightIconIndex = 2;
		rotateRightButton = createIconButton(labels[rightIconIndex], labels[rightDisabledIconIndex]);

		rotateLeftButton.setToolTipText(ROTATE_LEFT_TOOLTIP);
		rotateRightButton.setToolTipText(ROTATE_RIGHT_TOOLTIP);
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		panel.add(rotateLeftButton, constraints);

		// Columns 1 to 9 are empty and collapse to zero width, so the visible gap comes only from
		// the left inset of 10.
		int rightColumn = 10;
		constraints.gridx = rightColumn;
		constraints.insets.left = 10;
		panel.add(rotateRightButton, constraints);

		return panel;
	}

	/**
	 * gridy is incremented before the first add, so row 0 stays empty with zero height. The
	 * captions sit in column 0, rows 1 and 2. The value labels that showImage fills sit in column
	 * 1 on the same rows.
	 */
	private JPanel createInfoPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;

		constraints.gridy++;
		constraints.gridwidth = 1;
		constraints.insets.left = 3;
		JLabel label = new JLabel(SIZE_LABEL);

		panel.add(label, constraints);
		constraints.gridy++;
		label = new JLabel(DIMENSIONS_LABEL);

		panel.add(label, constraints);
		constraints.gridx = 1;
		constraints.gridy = 1;
		constraints.insets.left = metrics.getIconTextGapSize().width;
		sizeValueLabel = new JLabel();

		panel.add(sizeValueLabel, constraints);
		constraints.gridy++;
		dimensionsValueLabel = new JLabel();

		panel.add(dimensionsValueLabel, constraints);
		return panel;
	}

	/**
	 * With debugFlag zero, returns the model items at the given row indices in order. Each move
	 * method captures them before reordering so the same objects can be found again afterwards.
	 */
	private Vector itemsAt(int[] rows) {
		int index = 0;
		int flag = SettingsPage.debugFlag;
		Vector items = new Vector();
		while (true) {
			if ((flag != 0) || (index >= rows.length)) {
				break;
			}
			items.add(model.getItemAt(rows[index]));
			index++;
			if (flag != 0) {
				break;
			}
		}

		return items;
	}

	/**
	 * Clears the selection, then looks up each item's current row with indexOf and selects that
	 * one row. For example, items at rows 2 and 3 that were moved up are found at rows 1 and 2 and
	 * selected there.
	 */
	private void selectItems(Vector items) {
		int index = 0;
		int flag = SettingsPage.debugFlag;
		ListSelectionModel selectionModel = table.getSelectionModel();

		selectionModel.clearSelection();
		while (true) {
			if (index < items.size()) {
				Object item = items.elementAt(index);
				int row = model.getItems().indexOf(item);
				selectionModel.addSelectionInterval(row, row);
				index++;
				if (flag == 0) {
					continue;
				}
			}

			break;
		}
	}

	public Vector getItems() {
		return model.getItems();
	}

	/**
	 * Shows NO_ROWS_MESSAGE as a side effect when the table is empty, in addition to returning
	 * false.
	 */
	public boolean hasRows() {
		if (table.getRowCount() == 0) {
			Dialogs.showMessage(NO_ROWS_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * getSelectedRow gives the first selected row, or -1 when nothing is selected. The button bar
	 * gets that row and the row count, while the rotate buttons just need any selection.
	 */
	public void updateButtons() {
		int rowCount = table.getRowCount();
		int selectedRow = table.getSelectedRow();
		buttonBar.updateEnabledState(selectedRow, rowCount);

		boolean enabled;
		if (selectedRow != (-1)) {
			enabled = true;
		} else {
			enabled = false;
		}
		rotateLeftButton.setEnabled(enabled);

		if (selectedRow != (-1)) {
			enabled = true;
		} else {
			enabled = false;
		}
		rotateRightButton.setEnabled(enabled);
	}

	/**
	 * Builds a fixed two-column model: names use a tooltip renderer and sizes use a sort-indicator
	 * header renderer. It also assigns the model field, which the accessors and every list
	 * operation read.
	 */
	protected JTable createTable() {
		ToolTipCellRenderer nameRenderer = new ToolTipCellRenderer(this);

		TableColumn nameColumn = new TableColumn(0);

		nameColumn.setHeaderValue(NAME_HEADER);
		nameColumn.setCellRenderer(nameRenderer);
		int nameWidth = 121;

		nameColumn.setPreferredWidth(nameWidth);
		TableColumn sizeColumn = new TableColumn(1);

		sizeColumn.setHeaderValue(SIZE_HEADER);
		SortIndicatorRenderer sizeHeaderRenderer = new SortIndicatorRenderer(0);

		sizeColumn.setHeaderRenderer(sizeHeaderRenderer);
		int sizeWidth = 75;

		sizeColumn.setPreferredWidth(sizeWidth);
		DefaultTableColumnModel columnModel = new DefaultTableColumnModel();

		columnModel.addColumn(nameColumn);
		columnModel.addColumn(sizeColumn);
		model = new ImageListModel(this, null);
		int resizeMode = 4;

		table = new EntryTable(model, columnModel);
		// The later setAutoResizeMode(0) overrides this mode, so resizing is off. The columns keep
		// their preferred widths of 121 and 75 pixels and the scroll pane scrolls horizontally
		// when needed.
		table.setAutoResizeMode(resizeMode);
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);
		table.setAutoResizeMode(0);
		table.setColumnSelectionAllowed(false);

		// With grid lines hidden, this leaves no gap between columns and one pixel between rows.
		Dimension spacing = new Dimension(0, 1);
		table.setIntercellSpacing(spacing);

		// Two separate listeners, SelectionRefresher and SelectionHandler, both get the panel and
		// listen to the same selection model.
		ListSelectionModel selectionModel = table.getSelectionModel();
		SelectionRefresher refresher = new SelectionRefresher(this);

		selectionModel.addListSelectionListener(refresher);

		selectionModel = table.getSelectionModel();
		SelectionHandler handler = new SelectionHandler(this);

		selectionModel.addListSelectionListener(handler);
		return table;
	}

	/**
	 * A null result from openFiles leaves the table unchanged. Otherwise addImages returns the
	 * first new row, which is selected and scrolled into view. For example, adding two files to 3
	 * rows fires PROPERTY_ADDED with 3 and 5.
	 */
	private void pasteItems() {
		Collection files = selectionStore.openFiles();
		if (files != null) {
			int oldRowCount = model.getRowCount();

			int firstNewRow = model.addImages(files);
			int newRowCount = model.getRowCount();

			table.changeSelection(firstNewRow, firstNewRow, false, false);
			firePropertyChange(PROPERTY_ADDED, oldRowCount, newRowCount);
		}
	}

	/**
	 * The event fires even with no rows selected, but equal counts such as 5 and 5 notify no
	 * listener, because property change support skips equal old and new values.
	 */
	private void removeSelected() {
		int[] selectedRows = table.getSelectedRows();
		int oldRowCount = model.getRowCount();

		model.removeRows(selectedRows);
		int newRowCount = model.getRowCount();

		firePropertyChange(PROPERTY_REMOVED, oldRowCount, newRowCount);
	}

	/**
	 * Items are captured before the model reorders its rows, so the selection follows the moved
	 * items rather than staying on the old row numbers.
	 */
	private void moveUpSelected() {
		int[] selectedRows = table.getSelectedRows();
		Vector items = itemsAt(selectedRows);
		model.moveRowsUp(selectedRows);
		selectItems(items);
	}

	private void moveDownSelected() {
		int[] selectedRows = table.getSelectedRows();
		Vector items = itemsAt(selectedRows);
		model.moveRowsDown(selectedRows);
		selectItems(items);
	}

	/**
	 * Acts only on the first selected row. It stores the rotated image back into the item and then
	 * refreshes the preview and labels.
	 */
	private void rotateLeft() {
		int selectedRow = table.getSelectedRow();
		if (selectedRow != (-1)) {
			ImageItem item = model.getItemAt(selectedRow);
			BufferedImage rotated = ImageUtil2.rotateLeft(item.getImage());
			item.setImage(rotated);
			showImage(item);
		}
	}

	private void rotateRight() {
		int selectedRow = table.getSelectedRow();
		if (selectedRow != (-1)) {
			ImageItem item = model.getItemAt(selectedRow);
			BufferedImage rotated = ImageUtil2.rotateRight(item.getImage());
			item.setImage(rotated);
			showImage(item);
		}
	}

	/**
	 * A null item clears both labels and the preview. Otherwise the file size is shown in units of
	 * 1024 bytes, rounded up: 1500 bytes gives 1.46, so 2, and an empty file gives 0.
	 */
	private void showImage(ImageItem item) {
		BufferedImage image;
		if (item == null) {
			sizeValueLabel.setText("");
			dimensionsValueLabel.setText("");
			preview.setImage(null);

			if (SettingsPage.debugFlag == 0) {
				return;
			}
		}

		image = item.getImage();
		int size = ((int) Math.ceil(item.getFile().length() / 1024.0));
		sizeValueLabel.setText(size + SIZE_UNIT);
		// Uses the same labels[4] separator as the header text in setImageSize.
		dimensionsValueLabel.setText(item.getWidth() + labels[4] + item.getHeight());
		preview.setImage(image);
	}

	/**
	 * Checks the sources in this order: second button (paste), fourth (remove), first (move up),
	 * fifth (move down), then rotate-left and rotate-right. With debugFlag zero, each matched
	 * branch returns at once.
	 */
	@Override
	public void actionPerformed(ActionEvent arg) {
		int debugFlag = SettingsPage.debugFlag;
		if (arg.getSource() == buttonBar.getSecondButton()) {
			pasteItems();

			if (debugFlag == 0) {
				return;
			}

		}

		if (arg.getSource() == buttonBar.getFourthButton()) {
			removeSelected();

			if (debugFlag == 0) {
				return;
			}

		}

		if (arg.getSource() == buttonBar.getFirstButton()) {
			moveUpSelected();

			if (debugFlag == 0) {
				return;
			}

		}

		if (arg.getSource() == buttonBar.getFifthButton()) {
			moveDownSelected();

			if (debugFlag == 0) {
				return;
			}

		}

		if (arg.getSource() == rotateLeftButton) {
			rotateLeft();

			if (debugFlag == 0) {
				return;
			}

		}

		if (arg.getSource() == rotateRightButton) {
			rotateRight();
		}
	}

	/**
	 * Registers this panel as the action listener, so the button's clicks are routed through
	 * actionPerformed by identity comparison.
	 */
	private JButton createIconButton(String iconKey, String disabledIconKey) {
		ImageIcon icon = QResourceManager.getInstance().getImage(iconKey);
		ImageIcon disabledIcon = QResourceManager.getInstance().getImage(disabledIconKey);
		PaintedButton2 button = new PaintedButton2();
		button.setIcon(icon);
		button.setDisabledIcon(disabledIcon);

		boolean rollover = true;
		button.setRolloverEnabled(rollover);

		Insets margin = new Insets(3, 3, 3, 3);
		button.setMargin(margin);
		button.addActionListener(this);
		return button;
	}

	// Accessors used by the listener and model classes of this package.
	static ImageListModel getModel(ImageListPanel panel) {
		return panel.model;
	}

	/**
	 * Lets the selection listeners refresh the preview and info labels; passing null clears them.
	 */
	static void displayImage(ImageListPanel panel, ImageItem item) {
		panel.showImage(item);
	}

	static JTable getTable(ImageListPanel panel) {
		return panel.table;
	}

	/**
	 * Declared after the other statics but read only by instance methods, so it is initialized
	 * before any use. Entries 0 to 3 are rotate icon keys and entry 4 is the separator between
	 * width and height.
	 */
	private static final String[] labels = new String[] { xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")),
			xorToString(toXorChars("")) };

	/**
	 * Alters only an input of exactly one character, XORing it with '!'. Any other length comes
	 * back unchanged.
	 */
	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();

		if (chars.length == 1) {
			int index = 0;
			char first = chars[index];

			first = ((char) (first ^ '!'));
			chars[index] = first;
		}

		return chars;
	}

	// XORs each character with a five-value rotating key.
	private static String xorToString(char[] chars) {
		// The mask is chosen by position modulo 5; for example, index 7 gives 7 % 5 = 2 and is
		// masked with 0x4. The passed array is overwritten in place, and the result is interned so
		// equal strings share one instance.
		int index = 0;

		for (int length = chars.length; index < length; index++) {
			char[] target = chars;
			int position = index;
			char value = target[position];

			switch (index % 5) {
			case 0:
				value = ((char) (value ^ 0x1e));
				break;
			case 1:
				value = ((char) (value ^ 'h'));
				break;
			case 2:
				value = ((char) (value ^ 0x4));
				break;
			case 3:
				value = ((char) (value ^ 'O'));
				break;
			default:
				value = ((char) (value ^ '!'));
				break;
			}
			target[position] = value;
		}
		return new String(chars).intern();
	}
}
