/*
 * Dialog that chooses which children of an ItemGroup to use, offering three modes: the single item
 * at a set index, a 1-based inclusive range typed into two fields, or all. Two independent check
 * boxes sit alongside the modes. createMainComponent builds the check box panel and the mode panel
 * and restores their state from XmlPreferences; savePreferences writes that state back under the
 * same keys. setCollection and setSelectedIndex need those components to exist, and
 * getSelectedItems then turns the chosen mode into a list. Package-level static accessors at the
 * end expose fields and clampRange to other classes in the package.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.widgets.TitledPanel;
import com.lorrodor.shasta.view.ItemGroup;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class RangeSelectionPanel extends TwoButtonDialog2 {
	
	/**
	 * These mode codes are stored under PREF_KEY_MODE, and the switch in createModePanel matches
	 * them by literal value.
	 */
	private static final int MODE_SINGLE = 0;
	private static final int MODE_RANGE = 1;
	private static final int MODE_ALL = 2;
	
	/**
	 * Preference keys come from decoded strings; the labels are QResourceManager lookups under
	 * decoded keys, made in the static block.
	 */
	private static final String PREF_KEY_FIRST = decode(prepare(
""));
	private static final String PREF_KEY_SECOND;
	private static final String PREF_KEY_MODE = decode(prepare(
""));
	private static final String title;
	private static final String introText; 
	private static final String firstOptionLabel;
	private static final String secondOptionLabel;
	private static final String firstGroupTitle;
	private static final String singleLabel;
	private static final String rangeLabel;
	private static final String rangeSeparatorLabel;
	private static final String allLabel;
	private static final String modeGroupTitle;
	
	private ItemGroup collection;

	/**
	 * Index of the item used in single mode; a negative value disables that mode (see
	 * setSelectedIndex).
	 */
	private int selectedIndex;

	private JCheckBox firstCheck;
	private JCheckBox secondCheck;
	private JRadioButton singleRadio;
	private JRadioButton rangeRadio;
	private JTextField fromField;
	private JTextField toField;
	private JRadioButton allRadio;
	
	public RangeSelectionPanel(Frame f) {
		super(f, RangeSelectionPanel.title);
		this.addComponentListener(new RangeFocusOnShowListener(this));
		this.getOkButton().setText(RangeSelectionPanel.introText);
	}
	
	public boolean isFirstChecked() {
		return this.firstCheck.isSelected();
	}
	
	public boolean isSecondChecked() {
		return this.secondCheck.isSelected();
	}

	/**
	 * Text in the range fields that doesn't parse counts as 1. When no radio is selected, the list
	 * comes back empty.
	 */
	@SuppressWarnings("rawtypes")
	public List getSelectedItems() {	
		boolean z = (LoggerFactory.stopFlag != 0);
		int index;
		// The capacity is sized for all mode, which gives the largest result.
		ArrayList list = new ArrayList(this.collection.getChildCount());
		
		if (this.singleRadio.isSelected()) {
			list.add(this.collection.childAt(this.selectedIndex));
			if (!z) {
				return list; 
			}
		} 
		
		if (this.rangeRadio.isSelected()) {
			// The fields hold 1-based positions, hence the - 1; with from 2 and to 4 the loop adds
			// indices 1, 2 and 3.
			int startIndex = this.parseField(this.fromField) - 1;
			int endIndex = this.parseField(this.toField) - 1;
			for (index = startIndex; index <= endIndex; index++) {
				list.add(this.collection.childAt(index));
				if (z) {
					return list;
				}
				if (z) {
					break;
				}
			} 
			if (!z) {
				return list; 
			}
		} 
		
		if (this.allRadio.isSelected()) {
			for (index = 0; index < this.collection.getChildCount(); index++) {
				if (z) {
					return list;
				}
				list.add(this.collection.childAt(index));
				if (z) {
					break;
				}
			}
		} 
		
		return list;
	}
	
	/**
	 * Writes both check boxes and the mode code. If no radio is selected, the mode is stored as
	 * -1, which createModePanel later reads as all.
	 */
	public void savePreferences() {
		boolean z = (LoggerFactory.stopFlag != 0);
		XmlPreferences p = XmlPreferences.getInstance();
		int mode = -1;
		
		if (this.singleRadio.isSelected()) {
			mode = MODE_SINGLE;
			if (!z) {
				p.setBoolean(PREF_KEY_FIRST, this.firstCheck.isSelected());
				p.setBoolean(PREF_KEY_SECOND, this.secondCheck.isSelected());
				p.setInt(PREF_KEY_MODE, mode);
				return;
			}
		} 
		
		if (this.rangeRadio.isSelected()) {
			mode = MODE_RANGE;
			if (!z) {
				p.setBoolean(PREF_KEY_FIRST, this.firstCheck.isSelected());
				p.setBoolean(PREF_KEY_SECOND, this.secondCheck.isSelected());
				p.setInt(PREF_KEY_MODE, mode);
				return;
			}
		} 

		if (this.allRadio.isSelected()) {
			mode = MODE_ALL;
		}

		p.setBoolean(PREF_KEY_FIRST, this.firstCheck.isSelected());
		p.setBoolean(PREF_KEY_SECOND, this.secondCheck.isSelected());
		p.setInt(PREF_KEY_MODE, mode);
	}
	
	/**
	 * The check box panel sits on top at its preferred height. The mode panel goes below it, takes
	 * any extra height, and is separated by the theme's section spacing.
	 */
	@Override
	protected JComponent createMainComponent() {
		
		JPanel panel = new JPanel(new GridBagLayout());
		
		GridBagConstraints constr = new GridBagConstraints();
		constr.gridx = 0;
		constr.gridy = 0;
		constr.weightx = 1.0;
		constr.weighty = 0.0;
		constr.fill = GridBagConstraints.HORIZONTAL;
		
		panel.add(this.createFirstPanel(), constr);
		constr.gridy++;
		constr.weighty = 1.0;
		constr.fill = GridBagConstraints.BOTH;
		constr.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
		panel.add(this.createModePanel(), constr);
		return panel;
	}

	/**
	 * When nothing is stored, the first box starts checked and the second unchecked. The second
	 * box sits to the right of the first, spaced by the title gap.
	 */
	protected JPanel createFirstPanel() {

		XmlPreferences p = XmlPreferences.getInstance();
		boolean firstChecked = p.getBooleanOrDefault(PREF_KEY_FIRST, true);
		boolean secondChecked = p.getBooleanOrDefault(PREF_KEY_SECOND, false);
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constr = new GridBagConstraints();
		constr.gridx = 0;
		constr.gridy = 0;
		constr.weightx = 0.0;
		constr.weighty = 0.0;
		constr.fill = GridBagConstraints.NONE;

		this.firstCheck = new JCheckBox(RangeSelectionPanel.firstOptionLabel, firstChecked);
		panel.add(this.firstCheck, constr);
		constr.gridx++;
		constr.insets.left = ThemeMetrics.getInstance().getTitleGap();
		this.secondCheck = new JCheckBox(RangeSelectionPanel.secondOptionLabel, secondChecked);
		panel.add(this.secondCheck, constr);

		TitledPanel tp = new TitledPanel(RangeSelectionPanel.firstGroupTitle, panel, true);
		return tp;
	}
	
	/**
	 * Lays out three rows: the single radio spanning all four columns; then the range radio with
	 * the from field, separator label and to field; then the all radio. The three radios share one
	 * ButtonGroup, so selecting one clears the others.
	 */
	protected JPanel createModePanel() {

		boolean z = (LoggerFactory.stopFlag != 0);
		
		JPanel panel = new JPanel(new GridBagLayout());
		ButtonGroup g = new ButtonGroup();
		
		GridBagConstraints constr = new GridBagConstraints();
		constr.gridwidth = 4;
		constr.gridheight = 1;
		constr.weightx = 0.0;
		constr.fill = GridBagConstraints.NONE;
		constr.anchor = GridBagConstraints.WEST;
		constr.gridx = 0;
		constr.gridy = 0;
		constr.insets = new Insets(0, 0, 0, 0);

		this.singleRadio = new JRadioButton(RangeSelectionPanel.singleLabel);
		this.singleRadio.addActionListener(new DisableButtonsListener4(this));
		panel.add(this.singleRadio, constr);

		g.add(this.singleRadio);

		constr.gridy = 1;
		constr.gridwidth = 1;
		// constr.insets is one shared object, so the row gap set here stays for every later row.
		// Likewise, the left gap set below stays for columns 1 to 3 until it is reset for the all
		// radio.
		constr.insets.top = this.style.getRowGap();

		this.rangeRadio = new JRadioButton(RangeSelectionPanel.rangeLabel);
		this.rangeRadio.addActionListener(new EnableButtonsListener(this));
		panel.add(this.rangeRadio, constr);
		g.add(this.rangeRadio);

		constr.gridx = 1;
		constr.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		this.fromField = new JTextField(3);
		this.fromField.addFocusListener(new RangeFocusLossListener(this));
		panel.add(this.fromField, constr);
		constr.gridx = 2;
		JLabel label = new JLabel(RangeSelectionPanel.rangeSeparatorLabel);
		panel.add(label, constr);
		constr.gridx = 3;
		this.toField = new JTextField(3);
		this.toField.addFocusListener(new OwnerFocusAdapter(this));
		panel.add(this.toField, constr);
		constr.gridx = 0;
		constr.gridy = 2;
		constr.insets.left = 0;
		this.allRadio = new JRadioButton(RangeSelectionPanel.allLabel);
		this.allRadio.addActionListener(new DisableButtonsListener4(this));		
		panel.add(this.allRadio, constr);
		g.add(this.allRadio);

		XmlPreferences p = XmlPreferences.getInstance();
		// With no stored mode, all is selected. A stored 0, 1 or 2 selects the matching radio; any
		// other value, such as the -1 written when nothing was selected, reaches default and
		// selects all.
		switch (p.getIntOrDefault(PREF_KEY_MODE, MODE_ALL)) {

		case 0:
			this.singleRadio.setSelected(true);
			if (!z) {
				break;
			}
			//no break
		case 1:
			this.rangeRadio.setSelected(true);
			if (!z) {
				break;
			}			
			//no break
		case 2:
			this.allRadio.setSelected(true);
			if (!z) {
				break;
			}
			//no break
		default: 
			this.allRadio.setSelected(true);
			break;
		}

		// The range fields start disabled unless range mode was restored.
		if (!this.rangeRadio.isSelected()) {
			this.toField.setEnabled(false);
			this.fromField.setEnabled(false);
		}
		TitledPanel tp2 = new TitledPanel(RangeSelectionPanel.modeGroupTitle, panel, true);		
		return tp2;
	}

	
	/**
	 * Clamps both fields to 1..child count and keeps from no larger than to. With 10 items, from
	 * 12 and to 3 become 3 and 3; from 0 and to 15 become 1 and 10. A field is rewritten only when
	 * its parsed value differs, so unparsable text is left as is when the target is 1.
	 */
	private void clampRange() {
		int itemCount= this.collection.getChildCount();
		int num1 = Math.max(this.parseField(this.fromField), 1);
		int num2 = Math.max(this.parseField(this.toField), 1);
		num1 = Math.min(num1, itemCount);
		num2 = Math.min(num2, itemCount);
		int min = Math.min(num1, num2);
		if (this.parseField(this.fromField) != min) {
			this.fromField.setText(Integer.toString(min));
		}
		if (this.parseField(this.toField) != num2) {
			this.toField.setText(Integer.toString(num2));
		}
	}
	
	/**
	 * Returns 1 when the text is null or not a valid int; zero and negative numbers come back
	 * unchanged.
	 */
	private int parseField(JTextField f) {
		String text = f.getText();
		int value = 1;
		if (text != null) {
			try {
				value = Integer.parseInt(text);
			} catch (NumberFormatException ex) {
			}
		}
		return value;
	}
	
	/**
	 * Needs the radios built by createModePanel. A negative index disables single mode; if single
	 * was selected, all is selected instead so an enabled mode stays on.
	 */
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		this.singleRadio.setEnabled((this.selectedIndex > -1));
		if (!this.singleRadio.isEnabled() && this.singleRadio.isSelected()) {
			this.allRadio.setSelected(true);
		}
	}
	
	/**
	 * Resets the range to cover every child, from 1 to the child count; the range fields must
	 * already exist.
	 */
	public void setCollection(ItemGroup collection) {
		this.collection = collection;
		this.fromField.setText(Integer.toString(1));
		this.toField.setText(Integer.toString(this.collection.getChildCount()));
	}

	/**
	 * Package-level accessors; each returns or acts on the given panel's private member.
	 */
	static JCheckBox getFirstCheck(RangeSelectionPanel p) {
		return p.firstCheck;
	}

	static JTextField getToField(RangeSelectionPanel p) {
		return p.toField;
	}

	static JTextField getFromField(RangeSelectionPanel p) {
		return p.fromField;
	}
	
	static void clampRangeOf(RangeSelectionPanel p) {
		p.clampRange();
	}

	// Prepares an encoded string for decoding.
	private static char[] prepare(String s) {
		// Only one-character input is changed here, XORed with 0x34.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x34;
		}
		return chars;
	}

	// Reverses the XOR masking of an encoded string.
	private static String decode(char[] chars) {
		// XORs each character with one of five keys chosen by position mod 5; position 6 uses the
		// key for 6 % 5 = 1, which is 64.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 61;
				break;
			case 1:
				key = 64;
				break;
			case 2:
				key = 37;
				break;
			case 3:
				key = 97;
				break;
			default:
				key = 52;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		// Runs once at class load, before any constructor passes title to the superclass; each
		// label is a QResourceManager lookup under a decoded key.
		PREF_KEY_SECOND = decode(prepare(
""));
		title = QResourceManager.getInstance().getString(decode(prepare(
"")));
		introText = QResourceManager.getInstance().getString(decode(prepare(
"")));
		firstOptionLabel = QResourceManager.getInstance().getString(decode(prepare(
"")));
		secondOptionLabel = QResourceManager.getInstance().getString(decode(prepare(
"")));
		firstGroupTitle = QResourceManager.getInstance().getString(decode(prepare(
"")));
		singleLabel = QResourceManager.getInstance().getString(decode(prepare(
"")));
		rangeLabel = QResourceManager.getInstance().getString(decode(prepare(
"")));
		rangeSeparatorLabel = QResourceManager.getInstance().getString(decode(prepare(
"")));
		allLabel = QResourceManager.getInstance().getString(decode(prepare(
"")));
		modeGroupTitle = QResourceManager.getInstance().getString(decode(prepare(
"")));
	}

}
