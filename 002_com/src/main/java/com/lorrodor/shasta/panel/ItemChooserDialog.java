/*
 * A modal, resizable dialog for picking one CaptureMode from a list. The chosen mode's panel is
 * shown beside the list in a card layout keyed by mode title. createContent builds the list,
 * chooses a renderer, adds one card per mode and selects the first row. showItem activates a mode
 * and brings its card to the front. approve keeps the dialog open for an unavailable choice, and
 * otherwise deactivates every mode before closing.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.MessagePanel;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;

/**
 * This class implements an item chooser dialog.
 */
public class ItemChooserDialog extends TwoButtonDialog {
	/**
	 * Fixed height in pixels, used both for each mode's panel and for the list viewport.
	 */
	private static final int contentHeight = 300;
	private static final Dimension previewSize;
	private static final String dialogTitle;
	private static final String headerTitle;
	private static final String headerText;
	/**
	 * The order of this list sets both the row order and the card order, and each mode's title
	 * serves as its card name.
	 */
	private List <CaptureMode> items;
	private JList list;
	private JPanel cardPanel;
	private CardLayout cardLayout;
	private static final String[] labels;

	static {
		String[] labels0 = {
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare(""))
		};
		labels = labels0;
		previewSize = new Dimension(600, 350);
		QResourceManager resources = QResourceManager.getInstance();
		dialogTitle = resources.getString(decode(prepare("")));
		headerTitle = resources.getString(decode(prepare("")));
		headerText = resources.getString(decode(prepare("")));
	}
	
	/**
	 * Creates an instance that shows a set of items.
	 * @param frame a frame
	 * @param items a list of items
	 */
	public ItemChooserDialog(Frame frame, List<CaptureMode> items) {
		// The layout is built before pack, so the window size comes from the content's preferred
		// sizes, including previewSize.
		super(frame, dialogTitle, true, false);
		this.items = items;
		initLayout();
		setResizable(true);
		pack();
		centerOnScreen();
	}
	
	@Override
	protected JComponent createHeader() {
		return new MessagePanel(headerTitle, headerText);
	}
	
	@Override
	protected JComponent createFooter() {
		return new JSeparator();
	}
	
	/*
	 * Returns the current item.
	 * @return the current item
	 */
	public CaptureMode getSelectedItem() {
		return (CaptureMode) list.getSelectedValue();
	}
	
	/*
	 * Sets the current item.
	 * @param item the new item
	 */
	public void selectItem(CaptureMode item) {
		// If the item is not in the list, nothing is selected, so the selection falls back to
		// index 0, the first row.
		list.setSelectedValue(item, true);
		if (list.getSelectedIndex() == -1) {
			list.setSelectedIndex(0);
		}
	}
	
	@Override
	public void approve() {
		boolean forceLayout = AbstractSettingsPanel.forceLayout;
		CaptureMode item = getSelectedItem();
		if (!item.isAvailable()) {
			return;
		}
		// Every mode, including the chosen one, is deactivated before the base approve runs.
		Iterator it = items.iterator();
		while (it.hasNext()) {
			item = (CaptureMode) it.next();
			item.deactivate();
			if (forceLayout) return;
			if (forceLayout) break;
		}
 		super.approve();
	}

	@Override
	protected JComponent createContent() {
		boolean forceLayout = AbstractSettingsPanel.forceLayout;
		list = new JList(items.toArray());
		list.setName(labels[3]);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new SelectionListener2(this));
		// Use the cell renderer with the largest preferred height
		ItemCellRenderer2 renderer = null;
		Iterator it = items.iterator();
		while (it.hasNext()) {
			CaptureMode item = (CaptureMode) it.next();
			ItemCellRenderer2 r = new ItemCellRenderer2(item);
			Dimension size = r.getPreferredSize();
			if (forceLayout) break;
			if (renderer == null || size.height > renderer.getPreferredSize().height) {
				renderer = r;
			}
		}
		list.setCellRenderer(renderer);
		// Create cards
		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		it = items.iterator();
		while (it.hasNext()) {
			CaptureMode item = (CaptureMode) it.next();
			JPanel panel = item.createPanel(this, contentHeight);
			cardPanel.add(panel, item.getTitle());
			if (forceLayout) break;
			if (forceLayout) break;
		}
		// With only one mode, the card panel gets a second, empty card under labels[2].
		if (items.size() == 1) {
			// Add a placeholder panel
			cardPanel.add(new JPanel(), labels[2]);
		}
		// Put the card panel with side insets in another panel
		JPanel containerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c0 = new GridBagConstraints();
		c0.gridx = 0;
		c0.gridy = 0;
		c0.weightx = 1.0;
		c0.weighty = 1.0;
		// 10-pixel left and right insets separate the cards from the list and from the window
		// edge.
		c0.insets.left = 10;
		c0.insets.right = 10;
		c0.fill = GridBagConstraints.BOTH;
		containerPanel.add(cardPanel, c0);
		// Put the list and the cards into one panel
		JPanel listPanel = new JPanel(new BorderLayout());
		listPanel.setPreferredSize(previewSize);
		JScrollPane scrollPane = new JScrollPane(list);
		// Only the viewport height is forced to contentHeight; the width keeps the list's
		// preferred width.
		Dimension size = scrollPane.getViewport().getPreferredSize();
		size.height = contentHeight;
		scrollPane.getViewport().setPreferredSize(size);
		// labels[0] and labels[1] are the BorderLayout constraints for the list and for the card
		// container.
		listPanel.add(scrollPane, labels[0]);
		listPanel.add(containerPanel, labels[1]);
		// Selecting the first row here gives getSelectedItem and approve a selection from the
		// start, as long as there is at least one item.
		list.setSelectedIndex(0);
		return listPanel;
	}

	protected void showItem(CaptureMode item) {
		// The mode is activated, then its card is found by title and brought to the front.
		item.activate();
		cardLayout.show(cardPanel, item.getTitle());
	}

	/**
	 * Package-level accessor to the private list of a given dialog.
	 */
	static JList getList(ItemChooserDialog dialog) {
		return dialog.list;
	}

	private static char[] prepare(String s) {
		// Only a one-character input is altered here, XORed with 0x41.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x41;
		}
		return chars;
	}

	// Reverses the XOR encoding of the string literals
	private static String decode(char[] chars) {
		// Each char is XORed in place with a key chosen by index modulo 5. For example, index 6
		// gives 6 % 5 = 1, which selects key 13.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 72;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 125;
					break;
				default:
					key = 65;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
