/*
 * Lets the user choose which children of a Group document to use: the current page, an inclusive
 * range typed as 1-based numbers, or all pages. createSelectionPanel builds the radio buttons and
 * range fields and preselects the mode stored in XmlPreferences, and savePreference writes the
 * chosen mode back. setDocument and setCurrentPageIndex act on those components, so they need the
 * panel to exist first. getSelectedPages converts the typed numbers into 0-based child indices.
 * Listener classes get the dialog and reach its fields through the static accessors, and
 * refreshRange runs clampRange.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.Group;
import com.lorrodor.shasta.diagram.Item;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.TitledPanel;
import com.lorrodor.shasta.filechooser.BaseDialog2;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class PageRangeDialog extends BaseDialog2 implements ActionListener {
	
	/**
	 * These values are stored as the mode preference, so changing them changes what saved
	 * preferences mean.
	 */
	private static final int CURRENT_PAGE_MODE = 0;
	private static final int RANGE_MODE = 1;
	private static final int ALL_PAGES_MODE = 2;

	private static final String pageModeKey = unscrambleString(scrambleChars("")); //$NON-NLS-1$
	
	private static final String title;
	private static final String hintText;
	
	private static final String currentPageLabel;
	private static final String rangeLabel;
	private static final String toLabel;
	private static final String allPagesLabel;
	
	private static final String panelTitle;

	static {
		// Each label is looked up once, at class load.
		QResourceManager rm = QResourceManager.getInstance();
		String key;
		key = ""; //$NON-NLS-1$
		title = rm.getString(unscrambleString(scrambleChars(key)));
		
		rm = QResourceManager.getInstance();
		key = ""; //$NON-NLS-1$
		hintText = rm.getString(unscrambleString(scrambleChars(key)));

		rm = QResourceManager.getInstance();
		key = ""; //$NON-NLS-1$
		currentPageLabel = rm.getString(unscrambleString(scrambleChars(key)));
		
		rm = QResourceManager.getInstance();
		key = ""; //$NON-NLS-1$
		rangeLabel = rm.getString(unscrambleString(scrambleChars(key)));
		
		rm = QResourceManager.getInstance();
		key = ""; //$NON-NLS-1$
		toLabel = rm.getString(unscrambleString(scrambleChars(key)));
		
		rm = QResourceManager.getInstance();
		key = ""; //$NON-NLS-1$
		allPagesLabel = rm.getString(unscrambleString(scrambleChars(key)));
		
		rm = QResourceManager.getInstance();
		key = ""; //$NON-NLS-1$
		panelTitle = rm.getString(unscrambleString(scrambleChars(key)));
	}
	
	private JRadioButton currentPageButton;
	private JRadioButton allPagesButton;
	private JRadioButton rangeButton;
	private JTextField rangeStartField;
	private JTextField rangeEndField;
	
	/**
	 * Null until setDocument is called, and both getSelectedPages and clampRange dereference it.
	 */
	private Group document;
	/**
	 * A 0-based child index. Any value below 0 means there is no current page.
	 */
	private int pageIndex;
	
	public PageRangeDialog(Frame owner) {
		super(owner, title);
		addComponentListener(new PageRangeComponentListener(this));
		getHintLabel().setText(hintText);		
	}
	
	/**
	 * @return the pages chosen by the selected radio button.
	 */
	public List getSelectedPages() {
		boolean cancelled = RuntimeFlags.cancelled;

		int startIndex;
		int endIndex;
		
		// The page count is only a capacity hint.
		List pages = new ArrayList(document.getChildCount());

		if (currentPageButton.isSelected()) {
			
			Item page = document.getChildAt(pageIndex);
			
			pages.add(page);
			if (!cancelled) {
				return pages;
			}
		}
		if (rangeButton.isSelected()) {
			
			// Numbers are 1-based and inclusive: "2" to "4" becomes indices 1 to 3, which is three
			// pages. Unparseable text counts as 1, and a start past the end adds no pages.
			startIndex = parseFieldValue(rangeStartField) - 1;
			endIndex = parseFieldValue(rangeEndField) - 1;
		
			for (int i = startIndex; i <= endIndex; i++) {
				
				Item page = document.getChildAt(i);
				
				pages.add(page);
				if (cancelled) {
					return pages;
				}
			}
			if (!cancelled) {
				return pages;
			}
		}
		if (allPagesButton.isSelected()) {
			
			// Adds every child in document order.
			for (int i = 0; i < document.getChildCount(); i++) {
				
				if (cancelled) {
					return pages;
				}
				
				Item page = document.getChildAt(i);
				
				pages.add(page);
			}
		}
		
		// Returns an empty list when no radio button is selected.
		return pages;
	}
	
	/**
	 * Saves the current preference in {@link XmlPreferences}.
	 */
	public void savePreference() {
		XmlPreferences prefs = XmlPreferences.getInstance();
		// When nothing is selected, -1 is stored. On the next load it falls to the default case
		// and selects all pages.
		int prefResult = -1;
		
		if (currentPageButton.isSelected()) {
			
			prefResult = CURRENT_PAGE_MODE;
		}
		else if (rangeButton.isSelected()) {
			
			prefResult = RANGE_MODE;
		}
		else if (allPagesButton.isSelected()) {
			
			prefResult = ALL_PAGES_MODE;
		}
		
		prefs.setInt(pageModeKey, prefResult);
	}
	
	@Override
	protected JComponent createContentPane() {
		JPanel contentPane = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		// The titled panel stretches across the full width of the dialog.
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		contentPane.add(createSelectionPanel(), c);
		
		return contentPane;
	}

	/**
	 * Creates the titled panel holding the current page, page range and all pages
	 * radio buttons, preselecting the mode stored in the preferences.
	 */
	protected JPanel createSelectionPanel() {
		boolean cancelled = RuntimeFlags.cancelled;

		JPanel selectionPanel = new JPanel(new GridBagLayout());
		ButtonGroup buttonGroup = new ButtonGroup();
		GridBagConstraints c = new GridBagConstraints();
		
		// Current page selection ------------------------------------------------
		
		c.gridwidth = 4;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(0, 0, 0, 0);		
		currentPageButton = new JRadioButton(currentPageLabel);
		currentPageButton.addActionListener(new CurrentPageButtonListener(this));
		selectionPanel.add(currentPageButton, c);
		buttonGroup.add(currentPageButton);
		
		// Range page selection --------------------------------------------------
		
		c.gridy = 1;
		// Only the range row's cells need single width, and each add copies the constraints, so
		// changing them afterwards is harmless.
		c.gridwidth = 1;
		c.insets.top = Metrics.getSectionGap().height;
		rangeButton = new JRadioButton(rangeLabel);
		rangeButton.addActionListener(new RangeButtonListener(this));
		selectionPanel.add(rangeButton, c);
		buttonGroup.add(rangeButton);

		c.gridx = 1;
		// This left gap also applies to the "to" label and the end field, and is cleared again for
		// the last row.
		c.insets.left = Metrics.getColumnGap().width;
		// Each range field is three columns wide.
		rangeStartField = new JTextField(3);
		rangeStartField.addFocusListener(new RangeStartFocusListener(this));
		selectionPanel.add(rangeStartField, c);

		c.gridx = 2;
		selectionPanel.add(new JLabel(toLabel), c);

		c.gridx = 3;
		rangeEndField = new JTextField(3);
		rangeEndField.addFocusListener(new RangeEndFocusListener(this));
		selectionPanel.add(rangeEndField, c);

		// All pages selection ---------------------------------------------------

		c.gridx = 0;
		c.gridy = 2;
		c.insets.left = 0;
		allPagesButton = new JRadioButton(allPagesLabel);
		allPagesButton.addActionListener(new AllPagesButtonListener(this));
		selectionPanel.add(allPagesButton, c);
		buttonGroup.add(allPagesButton);
		
		// Preference management --------------------------------------------------
		
		XmlPreferences prefs = XmlPreferences.getInstance();
		// Falls back to all pages when no mode is stored. Unknown stored values also reach the
		// default case.
		int mode = prefs.getIntOrDefault(pageModeKey, ALL_PAGES_MODE);
        switch (mode) {
        	case CURRENT_PAGE_MODE:
        		currentPageButton.setSelected(true);
        		if (cancelled) {
					rangeButton.setSelected(true);
					allPagesButton.setSelected(true);
				}
				break;
        	case RANGE_MODE:
        		rangeButton.setSelected(true);
        		if (cancelled) {
					allPagesButton.setSelected(true);
				}
				break;
			case ALL_PAGES_MODE:
			default:
				allPagesButton.setSelected(true);
				break;
        }
        
        // The range fields start enabled only in range mode.
        if (!rangeButton.isSelected()) {
        	rangeEndField.setEnabled(false);
        	rangeStartField.setEnabled(false);
        }
		
		return new TitledPanel(panelTitle, selectionPanel, true);
	}
	
	/**
	 * Clips both range fields between 1 and the document's page count and
	 * keeps the start of the range from exceeding its end.
	 */
	private void clampRange() {
		// Worked example: with 5 pages, a start of "7" and an end of "3", the start clamps to 5,
		// the end stays 3, and the start is rewritten as "3". With 0 pages, both fields become
		// "0".
		int pageCount = document.getChildCount();
		
		int startValue = parseFieldValue(rangeStartField);
		startValue = Math.max(startValue, 1);
		startValue = Math.min(startValue, pageCount);
		int endValue = parseFieldValue(rangeEndField);
		endValue = Math.max(endValue, 1);
		endValue = Math.min(endValue, pageCount);
		
		int minValue = Math.min(startValue, endValue);
		
		// Text is only rewritten when the value changes, which avoids a needless setText.
		if (parseFieldValue(rangeStartField) != minValue) {
			rangeStartField.setText(Integer.toString(minValue));
		}
		if (parseFieldValue(rangeEndField) != endValue) {
			rangeEndField.setText(Integer.toString(endValue));
		}
	}
	
	/**
	 * Returns 1 for empty or non-numeric text.
	 */
	private int parseFieldValue(JTextField field) {
		String text = field.getText();
		int value = 1;
		if (text != null) {
			try {
				value = Integer.parseInt(text);
			}
			catch (NumberFormatException ex) {
				//ignore
			}
		}
		return value;
	}
	
	public void setCurrentPageIndex(int index) {
		this.pageIndex = index;
		
		// The current page option is enabled only for an index of 0 or more.
		currentPageButton.setEnabled(pageIndex > -1);
		if (!currentPageButton.isEnabled() && 
				currentPageButton.isSelected()) {
			
			// If the current page option is disabled while selected, the selection moves to all
			// pages so the dialog never keeps an unusable choice.
			allPagesButton.setSelected(true);
		}
	}
	
	public void setDocument(Group document) {
		this.document = document;
		
		// Resets the range to the whole document, from 1 to the page count.
		rangeStartField.setText(Integer.toString(1));
		rangeEndField.setText(Integer.toString(this.document.getChildCount()));
	}
	
	static JRadioButton getCurrentPageButton(PageRangeDialog dialog) {
		return dialog.currentPageButton;
	}

	static JTextField getRangeEndField(PageRangeDialog dialog) {
		return dialog.rangeEndField;
	}

	static JTextField getRangeStartField(PageRangeDialog dialog) {
		return dialog.rangeStartField;
	}

	static void refreshRange(PageRangeDialog dialog) {
		dialog.clampRange();
	}
	
	/**
	 * Only a one-character input is changed, by XOR with 111. Longer inputs come back unchanged.
	 */
	private static char[] scrambleChars(String preferenceKey) {
		char[] keyChars = preferenceKey.toCharArray();
		if (keyChars.length == 1) {
			keyChars[0] = (char)(keyChars[0] ^ 111);
		}
		return keyChars;
	}
	
	private static String unscrambleString(char[] chars) {
		// XORs the passed array in place. That array is a fresh copy made by toCharArray in
		// scrambleChars.
		char[] plain = chars;
		for (int i = 0; i < plain.length; i++) {
			switch (i % 5) {
				case 0:
					plain[i] = (char)(plain[i] ^ 121);
					break;
				case 1: 
					plain[i] = (char)(plain[i] ^ 98);
					break;
				case 2:
					plain[i] = (char)(plain[i] ^ 6);
					break;
				case 3:
					plain[i] = (char)(plain[i] ^ 5);
					break;
				default:
					plain[i] = (char)(plain[i] ^ 111);
					break;
			}
		}
		return new String(plain).intern();
	}

}
