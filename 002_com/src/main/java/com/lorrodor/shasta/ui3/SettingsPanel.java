/*
 * Lets the user choose which children of an ItemGroup to act on: the current page, a typed 1-based
 * range, or all pages, and returns them in document order. createRangePanel builds the radio
 * buttons and range fields and restores the last choice from PreferenceStore, and savePreference
 * writes the choice back. setDocument fills the range with the whole document, and setCurrentPage
 * disables the current-page option when there is no current page. The package-level static methods
 * give other classes access to the private fields and to clampRange. Display strings and the
 * preference key are resolved at class load from keys run through two XOR steps.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.widgets.TitledPanel;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;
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

public class SettingsPanel extends TwoButtonDialog implements ActionListener {
	/**
	 * Stored preference values for the three choices. savePreference and createRangePanel use the
	 * matching literals 0, 1 and 2.
	 */
	private static final int OPTION_CURRENT = 0;
	private static final int OPTION_RANGE = 1;
	private static final int OPTION_ALL = 2;

	/**
	 * The preference key passes through the same two decoding steps as the resource keys in the
	 * static block.
	 */
	private static final String PREF_KEY = decodeChars(toXorChars(""));

	private static final String TITLE;
	private static final String LABEL_TEXT;
	private static final String CURRENT_LABEL;
	private static final String RANGE_LABEL;
	private static final String TO_LABEL;
	private static final String ALL_LABEL;
	private static final String PANEL_CAPTION;

	private ItemGroup document;
	private int currentPage;
	private JRadioButton currentRadio;
	private JRadioButton rangeRadio;
	private JTextField fromField;
	private JTextField toField;
	private JRadioButton allRadio;

	public SettingsPanel(Frame parent) {
		super(parent, TITLE);
		addComponentListener(new SettingsPanelComponentListener(this));
		getConfirmButton().setText(LABEL_TEXT);
	}

	/**
	 * Needs setDocument to have been called first, since document is read here. The range fields
	 * hold 1-based pages, which are turned into 0-based child indexes.
	 */
	public List getSelectedPages() {
		List selpages = new ArrayList(document.getChildCount());
		if (currentRadio.isSelected()) {
			selpages.add(document.getChildAt(currentPage));
		} else if (rangeRadio.isSelected()) {
			// Values are not clamped here. If from is greater than to, the loop adds nothing and
			// the result is empty.
			int fIndex = parsePage(fromField) - 1;
			int tIndex = parsePage(toField) - 1;
			for (int i = fIndex; i <= tIndex; ++i) {
				selpages.add(document.getChildAt(i));
			}
		} else if (allRadio.isSelected()) {
			for (int i = 0; i < document.getChildCount(); ++i) {
				selpages.add(document.getChildAt(i));
			}
		}
		return selpages;
	}

	public void savePreference() {
		PreferenceStore props = PreferenceStore.getInstance();

		// Stays -1 when no radio is selected. On the next load, -1 falls to the default case and
		// selects all pages.
		int option = -1;
		if (currentRadio.isSelected()) {
			option = 0;
		} else {
			if (rangeRadio.isSelected()) {
				option = 1;
			} else {
				if (allRadio.isSelected()) {
					option = 2;
				}
			}
		}
		props.setInt(PREF_KEY, option);
	}

	@Override
	protected JComponent createContent() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = 2;
		panel.add(createRangePanel(), gbc);
		JComponent component = panel;
		return component;
	}

	protected JPanel createRangePanel() {
		JPanel container = new JPanel(new GridBagLayout());
		ButtonGroup bg = new ButtonGroup();
		GridBagConstraints gbc = new GridBagConstraints();
		// The current-page radio spans all four columns. The range row below uses one column each
		// for the radio, the from field, the label and the to field. Fill 0 is NONE and anchor 17
		// is WEST.
		gbc.gridwidth = 4;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.fill = 0;
		gbc.anchor = 17;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 0, 0, 0);
		currentRadio = new JRadioButton(CURRENT_LABEL);
		currentRadio.addActionListener(new CurrentPageButtonListener(this));
		container.add(currentRadio, gbc);
		bg.add(currentRadio);
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		Dimension gap = new java.awt.Dimension(ThemeMetrics.getInstance().getVerticalGap(), ThemeMetrics.getInstance().getVerticalGap());
		// The insets object is shared and changed in place, so this top gap also applies to every
		// later row.
		gbc.insets.top = gap.height;

		rangeRadio = new JRadioButton(RANGE_LABEL);
		rangeRadio.addActionListener(new RangeButtonListener(this));
		container.add(rangeRadio, gbc);
		bg.add(rangeRadio);
		gbc.gridx = 1;
		gap = new java.awt.Dimension(ThemeMetrics.getInstance().getTitleGap(), ThemeMetrics.getInstance().getTitleGap());
		// The title gap separates the range radio from its fields. It is reset to 0 before the
		// all-pages row.
		gbc.insets.left = gap.width;
		fromField = new JTextField(3);
		fromField.addFocusListener(new FocusLossAdapter(this));
		container.add(fromField, gbc);
		gbc.gridx = 2;
		container.add(new JLabel(TO_LABEL), gbc);
		gbc.gridx = 3;
		toField = new JTextField(3);
		toField.addFocusListener(new FocusLossAdapter(this));
		container.add(toField, gbc);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.insets.left = 0;
		allRadio = new JRadioButton(ALL_LABEL);
		allRadio.addActionListener(new AllPagesButtonListener(this));
		container.add(allRadio, gbc);
		bg.add(allRadio);

		PreferenceStore props = PreferenceStore.getInstance();
		// With no stored value, the all-pages option is chosen.
		int option = props.getIntOrDefault(PREF_KEY, 2);
		switch (option) {
		case 0:
			currentRadio.setSelected(true);
			break;
		case 1:
			rangeRadio.setSelected(true);
			break;
		case 2:
			allRadio.setSelected(true);
			break;
		default:
			allRadio.setSelected(true);
		}

		// The range fields start disabled unless the restored choice is the range option.
		if (!rangeRadio.isSelected()) {
			toField.setEnabled(false);
			fromField.setEnabled(false);
		}
		return new TitledPanel(PANEL_CAPTION, container, true);
	}

	/**
	 * Clamps both fields to 1..page count and keeps from no greater than to. Example: with 10
	 * pages, from "15" and to "3", the values clamp to 10 and 3, from becomes min(10, 3) = 3, and
	 * both fields read "3". With zero pages, both values become 0.
	 */
	private void clampRange() {
		int maxPages = document.getChildCount();
		int fromVal = parsePage(fromField);
		int toVal = parsePage(toField);
		fromVal = Math.min(Math.max(fromVal, 1), maxPages);
		toVal = Math.min(Math.max(toVal, 1), maxPages);
		int tmp = Math.min(fromVal, toVal);
		// Text is rewritten only when its parsed value differs. So non-numeric text, which parses
		// to 1 and clamps to 1, stays as typed.
		if (parsePage(fromField) != tmp) {
			fromField.setText(Integer.toString(tmp));
		}
		if (parsePage(toField) != toVal) {
			toField.setText(Integer.toString(toVal));
		}
	}

	private int parsePage(JTextField comp) {
		// Null, empty or non-numeric text counts as page 1, because Integer.parseInt throws
		// NumberFormatException and the default is kept.
		int result = 1;
		String value = comp.getText();

		try {
			if (value != null) {
				result = Integer.parseInt(value);
			}
		} catch (NumberFormatException localNumberFormatException) {
		}
		return result;
	}

	public void setCurrentPage(int page) {
		currentPage = page;
		// A page of -1 or below means there is no current page. If the option is disabled while
		// selected, selecting all pages deselects it through the shared ButtonGroup.
		currentRadio.setEnabled(currentPage > -1);
		if ((!currentRadio.isEnabled()) && currentRadio.isSelected()) {
			allRadio.setSelected(true);
		}
	}

	public void setDocument(ItemGroup doc) {
		document = doc;
		// The range starts as the full document, 1 through the child count. The fields must
		// already exist, so createRangePanel must have run.
		fromField.setText(Integer.toString(1));
		toField.setText(Integer.toString(document.getChildCount()));
	}

	static JRadioButton getCurrentRadio(SettingsPanel obj1) {
		return obj1.currentRadio;
	}

	static JTextField getToField(SettingsPanel obj1) {
		return obj1.toField;
	}

	static JTextField getFromField(SettingsPanel obj1) {
		return obj1.fromField;
	}

	static void validateRange(SettingsPanel obj1) {
		obj1.clampRange();
	}

	static {
		// Resource keys are stored encoded and decoded before the lookup.
		QResourceManager rm = QResourceManager.getInstance();
		String key = "";
		String titleVal = null;
		String labelVal = null;
		String currentVal = null;
		String rangeVal = null;
		String toVal = null;
		String allVal = null;
		String captionVal = null;
		boolean done = false;

		// i starts at -1, so the first pass takes the default branch and loads the title. Cases 0
		// to 5 then load the confirm label, current, range, "to", all and caption strings in
		// order, and case 5 ends the loop. Each step resets key before the next decode.
		int i = -1;
		while (!done) {
			key = decodeChars(toXorChars(key));

			switch (i) {
			case 0:
				labelVal = rm.getString(key);
				rm = QResourceManager.getInstance();
				key = "";
				i = 1;
				break;
			case 1:
				currentVal = rm.getString(key);
				rm = QResourceManager.getInstance();
				key = "";
				i = 2;
				break;
			case 2:
				rangeVal = rm.getString(key);
				rm = QResourceManager.getInstance();
				key = "";
				i = 3;
				break;
			case 3:
				toVal = rm.getString(key);
				rm = QResourceManager.getInstance();
				key = "";
				i = 4;
				break;
			case 4:
				allVal = rm.getString(key);
				rm = QResourceManager.getInstance();
				key = "";
				i = 5;
				break;
			case 5:
				captionVal = rm.getString(key);
				done = true;
				break;
			default:
				titleVal = rm.getString(key);
				rm = QResourceManager.getInstance();
				key = "";
				i = 0;
			}
		}
		TITLE = titleVal;
		LABEL_TEXT = labelVal;
		CURRENT_LABEL = currentVal;
		RANGE_LABEL = rangeVal;
		TO_LABEL = toVal;
		ALL_LABEL = allVal;
		PANEL_CAPTION = captionVal;
	}

	/**
	 * Only a one-character array is changed, by XOR with ':'. Arrays of any other length pass
	 * through unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ ':');
		}
		return chars;
	}

	/**
	 * XORs each char with a mask picked by its position modulo 5, cycling through five fixed
	 * values. The array is changed in place and the resulting string is interned.
	 */
	private static String decodeChars(char[] chars) {
		char[] array = chars;
		for (int i = 0, len = array.length; i < len; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 73;
				break;
			case 1:
				mask = 4;
				break;
			case 2:
				mask = 112;
				break;
			case 3:
				mask = 117;
				break;
			default:
				mask = 58;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
