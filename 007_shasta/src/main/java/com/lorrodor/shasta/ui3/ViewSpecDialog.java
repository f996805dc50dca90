/*
 * Builds a modal dialog on TwoButtonDialog2 for editing a ViewSpec. It holds a list of DataKind
 * values, a name field, a default/custom radio pair and, when requested at construction, a second
 * radio pair. setEntry copies a ViewSpec into these controls and getEntry builds a fresh ViewSpec
 * from them, so callers fill the dialog, show it, then read the result. All label texts come from
 * QResourceManager once, at class initialization, and are shared by every instance. The create
 * methods store the controls they build in fields that the accessors later read.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.view.DataKind;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class ViewSpecDialog extends TwoButtonDialog2 {

	/**
	 * Resolved once in the static initializer and final, so every dialog shows the same title and
	 * labels for the life of the class.
	 */
	private static final String title;
	private static final String listLabel;
	private static final String fieldLabel;
	private static final String defaultRadioText;
	private static final String customRadioText;
	private static final String optionsBorderTitle;
	private static final String extraBorderTitle;
	private static final String secondOptionText;
	private static final String firstOptionText;
	/**
	 * Shared spacing source; its icon, small-gap and arrow sizes set the vertical gaps between
	 * rows.
	 */
	private static UiMetrics metrics;
	
	static {
		// The nine strings are fetched one after another from QResourceManager, and metrics is
		// read only after all of them.
		QResourceManager resources;
		resources = QResourceManager.getInstance();
		String key;
		key = "";
		char[] ca;
		ca = key.toCharArray();
		int length;
		length = ca.length;
		int i;
		for (i = 0; i < length; i++) {
			switch (i % 5) {
				case 0:
					ca[i] = (char) (ca[i] ^ 29);
					break;
				case 1:
					ca[i] = (char)(ca[i] ^ 109);
					break;
				case 2:
					ca[i] = (char)(ca[i] ^ 112);
					break;
				case 3:
					ca[i] = (char)(ca[i] ^ 93);
					break;
				default:
					ca[i] = (char)(ca[i] ^ 86);
					break;
			}
		}
		key = (new String(ca)).intern();
		title = resources.getString(key);
		resources = QResourceManager.getInstance();
		key = "";
		ca = key.toCharArray();
		length = ca.length;
		for (i = 0; i < length; i++) {
			switch (i % 5) {
				case 0:
					ca[i] = (char) (ca[i] ^ 29);
					break;
				case 1:
					ca[i] = (char)(ca[i] ^ 109);
					break;
				case 2:
					ca[i] = (char)(ca[i] ^ 112);
					break;
				case 3:
					ca[i] = (char)(ca[i] ^ 93);
					break;
				default:
					ca[i] = (char)(ca[i] ^ 86);
					break;
			}
		}
		key = (new String(ca)).intern();
		listLabel = resources.getString(key);
		resources = QResourceManager.getInstance();
		key = "";
		ca = key.toCharArray();
		length = ca.length;
		for (i = 0; i < length; i++) {
			switch (i % 5) {
				case 0:
					ca[i] = (char) (ca[i] ^ 29);
					break;
				case 1:
					ca[i] = (char)(ca[i] ^ 109);
					break;
				case 2:
					ca[i] = (char)(ca[i] ^ 112);
					break;
				case 3:
					ca[i] = (char)(ca[i] ^ 93);
					break;
				default:
					ca[i] = (char)(ca[i] ^ 86);
					break;
			}
		}
		key = (new String(ca)).intern();
		fieldLabel = resources.getString(key);
		resources = QResourceManager.getInstance();
		key = "";
		ca = key.toCharArray();
		length = ca.length;
		for (i = 0; i < length; i++) {
			switch (i % 5) {
				case 0:
					ca[i] = (char) (ca[i] ^ 29);
					break;
				case 1:
					ca[i] = (char)(ca[i] ^ 109);
					break;
				case 2:
					ca[i] = (char)(ca[i] ^ 112);
					break;
				case 3:
					ca[i] = (char)(ca[i] ^ 93);
					break;
				default:
					ca[i] = (char)(ca[i] ^ 86);
					break;
			}
		}
		key = (new String(ca)).intern();
		defaultRadioText = resources.getString(key);
		resources = QResourceManager.getInstance();
		key = "";
		ca = key.toCharArray();
		length = ca.length;
		for (i = 0; i < length; i++) {
			switch (i % 5) {
				case 0:
					ca[i] = (char) (ca[i] ^ 29);
					break;
				case 1:
					ca[i] = (char)(ca[i] ^ 109);
					break;
				case 2:
					ca[i] = (char)(ca[i] ^ 112);
					break;
				case 3:
					ca[i] = (char)(ca[i] ^ 93);
					break;
				default:
					ca[i] = (char)(ca[i] ^ 86);
					break;
			}
		}
		key = (new String(ca)).intern();
		customRadioText = resources.getString(key);
		resources = QResourceManager.getInstance();
		key = "";
		ca = key.toCharArray();
		length = ca.length;
		for (i = 0; i < length; i++) {
			switch (i % 5) {
				case 0:
					ca[i] = (char) (ca[i] ^ 29);
					break;
				case 1:
					ca[i] = (char)(ca[i] ^ 109);
					break;
				case 2:
					ca[i] = (char)(ca[i] ^ 112);
					break;
				case 3:
					ca[i] = (char)(ca[i] ^ 93);
					break;
				default:
					ca[i] = (char)(ca[i] ^ 86);
					break;
			}
		}
		key = (new String(ca)).intern();
		optionsBorderTitle = resources.getString(key);
		resources = QResourceManager.getInstance();
		key = "";
		ca = key.toCharArray();
		length = ca.length;
		for (i = 0; i < length; i++) {
			switch (i % 5) {
				case 0:
					ca[i] = (char) (ca[i] ^ 29);
					break;
				case 1:
					ca[i] = (char)(ca[i] ^ 109);
					break;
				case 2:
					ca[i] = (char)(ca[i] ^ 112);
					break;
				case 3:
					ca[i] = (char)(ca[i] ^ 93);
					break;
				default:
					ca[i] = (char)(ca[i] ^ 86);
					break;
			}
		}
		key = (new String(ca)).intern();
		extraBorderTitle = resources.getString(key);
		resources = QResourceManager.getInstance();
		key = "";
		ca = key.toCharArray();
		length = ca.length;
		for (i = 0; i < length; i++) {
			switch (i % 5) {
				case 0:
					ca[i] = (char) (ca[i] ^ 29);
					break;
				case 1:
					ca[i] = (char)(ca[i] ^ 109);
					break;
				case 2:
					ca[i] = (char)(ca[i] ^ 112);
					break;
				case 3:
					ca[i] = (char)(ca[i] ^ 93);
					break;
				default:
					ca[i] = (char)(ca[i] ^ 86);
					break;
			}
		}
		key = (new String(ca)).intern();
		secondOptionText = resources.getString(key);
		resources = QResourceManager.getInstance();
		key = "";
		ca = key.toCharArray();
		length = ca.length;
		for (i = 0; i < length; i++) {
			switch (i % 5) {
				case 0:
					ca[i] = (char) (ca[i] ^ 29);
					break;
				case 1:
					ca[i] = (char)(ca[i] ^ 109);
					break;
				case 2:
					ca[i] = (char)(ca[i] ^ 112);
					break;
				case 3:
					ca[i] = (char)(ca[i] ^ 93);
					break;
				default:
					ca[i] = (char)(ca[i] ^ 86);
					break;
			}
		}
		key = (new String(ca)).intern();
		firstOptionText = resources.getString(key);
		UiMetrics uiMetrics;
		uiMetrics = UiMetrics.getInstance();
		metrics = uiMetrics;
	}
	/**
	 * Holds the DataKind values in the order built by createTypePanel; index 0 is the fallback
	 * selection in setEntry.
	 */
	private JList typeList;
	private JTextField textField;
	private JRadioButton defaultButton;
	private JRadioButton customButton;
	/**
	 * Decides whether the second radio pair is built; when false, firstOptionButton and
	 * secondOptionButton stay null.
	 */
	private boolean withOptions;
	private JRadioButton firstOptionButton;
	private JRadioButton secondOptionButton;

	/**
	 * Constructs and initializes a dialog owned by the specified dialog.
	 * @param owner A valid reference to a dialog which will serve as the parent.
	 */
	public ViewSpecDialog(final Dialog owner) {
		// Delegates with options turned off.
		this(owner, false);
	}
	/**
	 * Constructs and initializes a dialog owned by the specified dialog.
	 * @param owner A valid reference to a dialog which will serve as the parent.
	 * @param options Indicates whether the dialog includes more options.
	 */
	public ViewSpecDialog(final Dialog owner, boolean options) {
		// withOptions is stored before layoutComponents so that it is already set when
		// createMainComponent reads it.
		super(owner, ViewSpecDialog.title, true, false);
		this.withOptions = options;
		layoutComponents();
	}

	/**
	 * Constructs and initializes a dialog owned by the specified frame.
	 * @param owner A valid reference to a frame which will serve as the parent.
	 */
	public ViewSpecDialog(final Frame owner) {
		// Delegates with options turned off.
		this(owner, false);
	}

	/**
	 * Constructs and initializes a dialog owned by the specified frame.
	 * @param owner A valid reference to a frame which will serve as the parent.
	 * @param options Indicates whether the dialog includes more options.
	 */
	public ViewSpecDialog(final Frame owner, boolean options) {
		// As in the dialog-owner constructor, withOptions must be stored before layout runs.
		super(owner, ViewSpecDialog.title, true, false);
		this.withOptions = options;
		layoutComponents();
	}
	/**
	 * Requires a non-null entry. A null type selects index 0, SECTION_LIST. A known type is
	 * selected and scrolled into view, but when RichTextDialog.flags is non-zero the selection is
	 * reset to index 0 afterwards.
	 */
	public void setEntry(final ViewSpec entry) {
		if (entry.getType() != null) {
			typeList.setSelectedValue(entry.getType(), true);
			if (com.lorrodor.shasta.ui4.RichTextDialog.flags != 0) {
				typeList.setSelectedIndex(0);
			}
		} else {
			typeList.setSelectedIndex(0);
		}
		textField.setText(entry.getName());
		// Both buttons are set, but within their ButtonGroup only the true call takes effect. An
		// enabled entry therefore selects the custom button and a disabled one selects the default
		// button.
		customButton.setSelected(entry.isEnabled());
		defaultButton.setSelected(!entry.isEnabled());
	}
	/**
	 * Returns a new ViewSpec on each call, never the instance given to setEntry. The type is null
	 * when the list has no selection. enabled mirrors the custom button, so if neither radio
	 * button was ever selected the result is false.
	 */
	public ViewSpec getEntry() {
		final ViewSpec entry = new ViewSpec();

		entry.setType((DataKind) typeList.getSelectedValue());
		entry.setName(textField.getText());
		entry.setEnabled(customButton.isSelected());

		return entry;
	}
	/**
	 * Usable only on a dialog built with options; it reports the first option button, which
	 * createMainComponent selects at the start.
	 */
	public boolean isOptionSelected() {
		return firstOptionButton.isSelected();
	}
	/**
	 * Passing true selects the first option and false the second; they share a ButtonGroup, so
	 * exactly one ends up selected.
	 */
	public void setOptionSelected(boolean selected) {
		firstOptionButton.setSelected(selected);
		secondOptionButton.setSelected(!selected);
	}
	@Override
	protected JComponent getFocusTarget() {
		return textField;
	}

	@Override
	protected JComponent createMainComponent() {
		JPanel panel;
		panel = new JPanel();
		
		JComponent innerPane;
		innerPane = panel;
		
		innerPane.setLayout(new GridBagLayout());
		int y;
		y = 0;
		GridBagConstraints gc;
		gc = new GridBagConstraints();

		int dim;

		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		JPanel upperPanel;
		upperPanel = createTypePanel();
		innerPane.add(upperPanel, gc);
		y++;

		gc.gridy = y;
		// Top gaps come from metrics: icon height above the label, small gap above the field,
		// arrow height above the option panel. The extra panel inherits the arrow gap because
		// insets are not reset for it.
		dim = metrics.getIconSize().height;
		gc.insets.top = dim;
		// The label keeps its natural width; fill and weightx are set back to stretching for the
		// rows after it.
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 0.0;
		JLabel label;
		label = new JLabel(ViewSpecDialog.fieldLabel);
		innerPane.add(label, gc);
		y++;

		gc.gridy = y;
		dim = metrics.getSmallGap().height;
		gc.insets.top = dim;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		textField = new JTextField();
		innerPane.add(textField, gc);
		y++;

		gc.gridy = y;
		dim = metrics.getArrowSize().height;
		gc.insets.top = dim;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		JPanel lowerPanel;
		lowerPanel = createDefaultOptionPanel();
		innerPane.add(lowerPanel, gc);
		y++;
		if (this.withOptions) {
			gc.gridy = y;
			JPanel optionPanel;
			optionPanel = createExtraOptionPanel();
			innerPane.add(optionPanel, gc);
			// Selecting the first option up front gives isOptionSelected a defined answer before
			// setOptionSelected is ever called.
			firstOptionButton.setSelected(true);
		}
		return innerPane;
	}
	private JPanel createTypePanel() {
        // Capacity 12 covers the 11 kinds added; the add order fixes the list order, and
        // SECTION_LIST lands at index 0.
        final Vector types = new Vector<DataKind>(12);

		types.add(DataKind.SECTION_LIST);
		types.add(DataKind.SECTION_TEXT_STRIP);
		types.add(DataKind.SECTION_GRID);
		types.add(DataKind.SECTION_HIDDEN_LIST);
		types.add(DataKind.KEY_VALUE_IMAGE);
		types.add(DataKind.KEY_VALUE_BOOLEAN);
		types.add(DataKind.KEY_VALUE_LIST);
		types.add(DataKind.KEY_VALUE_TEXT_STRIP);
		types.add(DataKind.KEY_VALUE_GRID);
		types.add(DataKind.KEY_VALUE_IMAGE_REBUILD);
		types.add(DataKind.DOCUMENT_IMAGE);

		JPanel result;
		result = new JPanel();
		JPanel panel;
		panel = result;
		this.typeList = new JList(types);
		typeList.setCellRenderer(new EntryCellPanel());
		MouseListener mouseAdapter;
		mouseAdapter = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double click in the list acts like pressing OK. The first click has already
				// selected the clicked kind, so that kind is accepted.
				if (e.getClickCount() > 1) getOkButton().doClick();
			}
		};
		
		MouseListener mouseListener;
		mouseListener = mouseAdapter;
		typeList.addMouseListener(mouseListener);

		panel.setLayout(new GridBagLayout());
		int y;
		y = 0;

		GridBagConstraints gc;
		gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.fill = GridBagConstraints.NONE;

		JLabel label;
		label = new JLabel(ViewSpecDialog.listLabel);
		JComponent top;
		top = label;

		panel.add(top, gc);
		y++;

		gc.gridy = y;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;

		int dim;
		// The list sits one small gap below its label and stretches horizontally.
		dim = metrics.getSmallGap().height;
		gc.insets.top = dim;

		// Three rows are visible at once; the scroll pane reaches the other kinds.
		this.typeList.setVisibleRowCount(3);
		JScrollPane scroller;
		scroller = new JScrollPane(this.typeList);
		JComponent bottom;
		bottom = scroller;

		panel.add(bottom, gc);

		return result;
	}
	private JPanel createDefaultOptionPanel() {
		JPanel result;
		result = new JPanel();
		JPanel panel;
		panel = result;
		
		Border optionBorder;
		optionBorder = ComponentFactory.createTitledBorder(ViewSpecDialog.optionsBorderTitle);
		panel.setBorder(optionBorder);

		panel.setLayout(new GridBagLayout());
		int y;
		y = 0;

		GridBagConstraints gc;
		gc = new GridBagConstraints();

		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		// Neither button is selected here, so the pair starts empty until setEntry runs; the group
		// added below makes them exclusive.
		this.defaultButton = new JRadioButton(ViewSpecDialog.defaultRadioText);
		panel.add(defaultButton, gc);
		y++;

		gc.gridy = y;
		this.customButton = new JRadioButton(ViewSpecDialog.customRadioText);
		panel.add(customButton, gc);

		// The glue in column 1 spans both rows and takes all extra width (weightx 1.0), keeping
		// the radio buttons pinned to the left.
		gc.gridy = 0;
		gc.gridx = 1;
		gc.gridheight = 2;
		gc.weightx = 1.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		Component bottom;
		bottom = Box.createGlue();
		panel.add(bottom, gc);
		ButtonGroup bg;
		bg = new ButtonGroup();
		bg.add(defaultButton);
		bg.add(customButton);
		return result;
	}
	/**
	 * Called only when withOptions is true; it mirrors createDefaultOptionPanel with its own
	 * border title and button pair.
	 */
	private JPanel createExtraOptionPanel() {
		JPanel result;
		result = new JPanel();
		JPanel panel;
		panel = result;
		
		Border optionBorder;
		optionBorder = ComponentFactory.createTitledBorder(ViewSpecDialog.extraBorderTitle);
		panel.setBorder(optionBorder);

		panel.setLayout(new GridBagLayout());
		int y;
		y = 0;

		GridBagConstraints gc;
		gc = new GridBagConstraints();

		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.WEST;
		this.firstOptionButton = new JRadioButton(ViewSpecDialog.firstOptionText);
		panel.add(firstOptionButton, gc);
		y++;

		gc.gridy = y;
		this.secondOptionButton = new JRadioButton(ViewSpecDialog.secondOptionText);
		panel.add(secondOptionButton, gc);

		// As in the default panel, the glue takes the spare width so the option buttons stay
		// left-aligned.
		gc.gridy = 0;
		gc.gridx = 1;
		gc.gridheight = 2;
		gc.weightx = 1.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		Component bottom;
		bottom = Box.createGlue();
		panel.add(bottom, gc);
		ButtonGroup bg;
		bg = new ButtonGroup();
		bg.add(firstOptionButton);
		bg.add(secondOptionButton);
		return result;
	}
}
