/*
 * Builds a column of titled groups, each with a description and one input, for editing a
 * document's CurveSettings. Two Double spinners show stored int values divided by 1000, and an
 * Integer spinner shows its value unchanged. A ZoomLevel3 combo box is added only when the running
 * Application is a QViewletBuilderApp; otherwise thirdCombo stays null. load fills the controls
 * from document.getSections() and store writes them back, scaling by 1000 in opposite directions.
 * The static initializer sets all labels and the number format once, before any instance exists.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.CurveSettings;
import com.lorrodor.shasta.view.ZoomLevel3;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * Collection of labels and entry fields for editing a document's
 * {@link CurveSettings}.
 * 
 */
public class TimingOptionsPanel extends JPanel implements PanelContract {

	/**
	 * Group titles and descriptions, read from QResourceManager when the class loads.
	 */
	private static final String firstGroupTitle;
    private static final String firstLabel;
    /**
     * Shared by the first and fourth groups.
     */
    private static final String unitLabel;

	private static final String secondGroupTitle;
    private static final String secondLabel;
    private static final String secondUnitLabel;
    
	private static final String thirdGroupTitle;
    private static final String thirdLabel;
    
	private static final String fourthGroupTitle;
    private static final String fourthLabel;

	private static final ThemeMetrics metrics;
	
	/**
	 * Assigned by the build methods that the constructor calls.
	 */
	private JSpinner firstSpinner;
	private JSpinner secondSpinner;
	private JSpinner fourthSpinner;
	/**
	 * Null unless buildThirdGroup ran; load and store check this before using it.
	 */
	private JComboBox thirdCombo;

	/**
	 * Format pattern for the NumberEditor of the first and fourth spinners.
	 */
	private static final String editorPattern;


	/**
	 * Construct a standard JPanel, then add the option groups
	 * to it. Each group has the same pattern: a titled border, a
	 * description and a spinner or select widget. The third group is
	 * only shown in the {@link QViewletBuilderApp}.
	 */
	public TimingOptionsPanel(int fontVariant) {

		setLayout(new GridBagLayout());
    	GridBagConstraints lg = new GridBagConstraints();

    	lg.gridx = 0;
    	lg.gridy = 0;
    	lg.weightx = 1.0;
    	lg.weighty = 0.0;
    	lg.anchor = GridBagConstraints.NORTHWEST;
    	lg.fill = GridBagConstraints.HORIZONTAL;
    	// The bottom inset separates each group from the next by the theme's section spacing.
    	lg.insets = new Insets(0, 0, ThemeMetrics.getInstance().getSectionSpacing().height, 0);

		JComponent component = buildFirstGroup(fontVariant);
    	add(component, lg);
    	
    	lg.gridy++;
		component = buildSecondGroup(fontVariant);
		add(component, lg);
    	
		// When the test fails, no third group is built and thirdCombo stays null.
		if (Application.getCurrent() instanceof QViewletBuilderApp) {
	    	lg.gridy++;
			component = buildThirdGroup(fontVariant);
			add(component, lg);
		}
    	
    	lg.gridy++;
		component = buildFourthGroup(fontVariant);
		add(component, lg);
		
		// This glue row takes all extra height, so the groups stay at the top.
		lg.gridy++;
		lg.weightx = 1.0;
		lg.weighty = 1.0;
		lg.fill = GridBagConstraints.BOTH;
		
		Component glue = Box.createVerticalGlue();
		add(glue, lg);

	}

	/**
	 * Uses a three-column grid: the description spans all three columns, and the next row holds
	 * the spinner, its unit label and a glue cell that takes the spare width. This keeps the
	 * spinner and label at their preferred size on the left. The Double model allows 0 to 9999 in
	 * steps of 1.
	 */
	private JComponent buildFirstGroup(int fontVariant) {
		
		JPanel result = new JPanel(new GridBagLayout());
    	GridBagConstraints lg = new GridBagConstraints();

    	lg.gridx = 0;
    	lg.gridy = 0;
    	lg.weightx = 1.0;
    	lg.fill = GridBagConstraints.HORIZONTAL;
    	lg.gridwidth = 3;
		
		Component head = DialogFactory.createTextArea(firstLabel, fontVariant);
		result.add(head, lg);
		
		lg.gridy++;
    	// Only rows after the description get the top gap; the default Insets is changed in place.
    	lg.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    	
		lg.fill = GridBagConstraints.NONE;
    	lg.weightx = 0.0;
    	lg.anchor = GridBagConstraints.WEST;
    	lg.gridwidth = 1;
		
		firstSpinner = DialogFactory.createSpinner();
		
		SpinnerModel model = new SpinnerNumberModel(
				new Double(0.0), 
				new Double(0.0), 
				new Double(9999.0),
				new Double(1.0));
		firstSpinner.setModel(model);
		
		JSpinner.DefaultEditor editor = new JSpinner.NumberEditor(firstSpinner, editorPattern);
		// Five columns set the editor's preferred width, whatever value it shows.
		editor.getTextField().setColumns(5);
		firstSpinner.setEditor(editor);
		result.add(firstSpinner, lg);
		
		lg.gridx++;
    	lg.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
		JLabel unitLabelX = new JLabel(unitLabel);
		result.add(unitLabelX, lg);
		
		lg.gridx++;
    	lg.insets.left = 0;
    	lg.weightx = 1.0;
    	lg.fill = GridBagConstraints.HORIZONTAL;
		
		Component glue = Box.createGlue();
		result.add(glue, lg);
		
		result.setBorder(DialogFactory.createTitledBorder(firstGroupTitle));

		return result;
	}

	/**
	 * Same layout as the first group, but with an Integer model from 0 to 9999 in steps of 10 and
	 * the default editor. store casts the value to Integer, so the model must keep producing
	 * Integers.
	 */
	private JComponent buildSecondGroup(int fontVariant) {

		JPanel result = new JPanel(new GridBagLayout());
    	GridBagConstraints lg = new GridBagConstraints();

    	lg.gridx = 0;
    	lg.gridy = 0;
    	lg.weightx = 1.0;
    	lg.fill = GridBagConstraints.HORIZONTAL;
    	lg.gridwidth = 3;
		
		Component head = DialogFactory.createTextArea(secondLabel, fontVariant);
		result.add(head, lg);
		
		lg.gridy++;
    	lg.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    	
		lg.fill = GridBagConstraints.NONE;
    	lg.weightx = 0.0;
    	lg.anchor = GridBagConstraints.WEST;
    	lg.gridwidth = 1;
		
		secondSpinner = DialogFactory.createSpinner();
		
		SpinnerModel model = new SpinnerNumberModel(0, 0, 9999, 10);
		secondSpinner.setModel(model);
		result.add(secondSpinner, lg);
		
		lg.gridx++;
    	lg.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
		
		JLabel unitLabelX = new JLabel(secondUnitLabel);
		result.add(unitLabelX, lg);
		
		lg.gridx++;
    	lg.insets.left = 0;
    	lg.weightx = 1.0;
    	lg.fill = GridBagConstraints.HORIZONTAL;
		
		Component glue = Box.createGlue();
		result.add(glue, lg);

		result.setBorder(DialogFactory.createTitledBorder(secondGroupTitle));
		
		return result;
	}

	/**
	 * Uses only two columns because there is no unit label: the ZoomLevel3 combo box, drawn by
	 * NamedCellRenderer, and a glue cell.
	 */
	private JComponent buildThirdGroup(int fontVariant) {

		JPanel result = new JPanel(new GridBagLayout());
    	GridBagConstraints lg = new GridBagConstraints();

    	lg.gridx = 0;
    	lg.gridy = 0;
    	lg.weightx = 1.0;
    	lg.fill = GridBagConstraints.HORIZONTAL;
   		lg.gridwidth = 2;
		
		Component head = DialogFactory.createTextArea(thirdLabel, fontVariant);
		result.add(head, lg);
		
		lg.gridy++;
    	lg.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    	
		lg.fill = GridBagConstraints.NONE;
    	lg.weightx = 0.0;
    	lg.anchor = GridBagConstraints.WEST;
    	lg.gridwidth = 1;
		
		thirdCombo = new JComboBox(ZoomLevel3.VALUES);
		NamedCellRenderer zoomRenderer = new NamedCellRenderer(this);
		thirdCombo.setRenderer(zoomRenderer);
		result.add(thirdCombo, lg);

		lg.gridx++;
		lg.insets.left = 0;
		lg.weightx = 1.0;
		lg.fill = GridBagConstraints.HORIZONTAL;
		
		Component glue = Box.createGlue();
		result.add(glue, lg);

		result.setBorder(DialogFactory.createTitledBorder(thirdGroupTitle));
		
		return result;
	}
	
	/**
	 * Same layout as the first group: a Double model from 0 to 9999 shown with editorPattern and
	 * the shared unitLabel.
	 */
	private JComponent buildFourthGroup(int fontVariant) {

		JPanel result = new JPanel(new GridBagLayout());
    	GridBagConstraints lg = new GridBagConstraints();

    	lg.gridx = 0;
    	lg.gridy = 0;
    	lg.weightx = 1.0;
    	lg.fill = GridBagConstraints.HORIZONTAL;
    	lg.gridwidth = 3;
		
		Component head = DialogFactory.createTextArea(fourthLabel, fontVariant);
		result.add(head, lg);
		
		lg.gridy++;
    	lg.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    	
		lg.fill = GridBagConstraints.NONE;
    	lg.weightx = 0.0;
    	lg.anchor = GridBagConstraints.WEST;
    	lg.gridwidth = 1;
		
		fourthSpinner = DialogFactory.createSpinner();
		
		SpinnerModel model = new SpinnerNumberModel(
				new Double(0.0), 
				new Double(0.0), 
				new Double(9999.0),
				new Double(1.0));
		fourthSpinner.setModel(model);
		
		JSpinner.DefaultEditor editor = new JSpinner.NumberEditor(fourthSpinner, editorPattern);
		editor.getTextField().setColumns(5);
		fourthSpinner.setEditor(editor);
		result.add(fourthSpinner, lg);
		
		lg.gridx++;
    	lg.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
		JLabel unitLabelX = new JLabel(unitLabel);
		result.add(unitLabelX, lg);
		
		lg.gridx++;
    	lg.insets.left = 0;
    	lg.weightx = 1.0;
    	lg.fill = GridBagConstraints.HORIZONTAL;
		
		Component glue = Box.createGlue();
		result.add(glue, lg);
		
		result.setBorder(DialogFactory.createTitledBorder(fourthGroupTitle));	
			
			
		return result;
	}

	
	// ---------------------------- PanelContract Interface ----------------------------------
	
	
	@Override
	public void prepare(Document2 document) {

	}

	@Override
	public void load(Document2 document) {
		// Example: getMaxItems of 1500 shows as 1.5. Dividing by 1000.0 rather than 1000 keeps the
		// fraction, which integer division would drop.
		CurveSettings t = document.getSections();
		
		firstSpinner.setValue(new Double(t.getMaxItems() / 1000.0));
		secondSpinner.setValue(new Integer(t.getMinItems()));
		fourthSpinner.setValue(new Double(t.getCapacity() / 1000.0));

		// The combo box exists only in QViewletBuilderApp.
		if (thirdCombo != null)
			thirdCombo.setSelectedItem(t.getType());
	}

	@Override
	public void store(Document2 document) {
		CurveSettings t = document.getSections();
		
		// Reverses load's scaling. The cast truncates toward zero, so 2.5 becomes 2500 and 1.2345
		// becomes 1234.
		t.setMaxItems((int)(1000 * ((Double) firstSpinner.getValue()).doubleValue()));
		// The cast relies on the second model holding Integer values.
		t.setMinItems(((Integer) secondSpinner.getValue()).intValue());
		t.setCapacity((int) (1000 * ((Double) fourthSpinner.getValue()).doubleValue()));

		if (thirdCombo != null)
			t.setType((ZoomLevel3) thirdCombo.getSelectedItem());
	}

	@Override
	public boolean isValid(Document2 document) {
		// No checks are made across fields; every control state is accepted.
		return true;
	}

	@Override
	public void cleanup(Document2 document) {
		
	}

	/**
	 * Splits the masked text into characters, unmasking a single character.
	 */
	private static char[] unmaskChars(String text) {
		// Only a one-character input is changed, by XOR with 0x23; any other input is returned as
		// its characters.
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x23;
		}
		return chars;
	}

	/**
	 * Unmasks the characters with a repeating five-value XOR key.
	 */
	private static String decodeChars(char[] chars) {
		// The key cycles with index modulo 5, so characters five positions apart share a key.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 58;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 81;
					break;
				case 3:
					key = 50;
					break;
				default:
					key = 35;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}


	/**
	 * Decodes the masked editor pattern and resource keys.
	 */
	static {
		// Runs once when the class loads, so all instances share these labels and the editor
		// pattern. Each key is decoded and then looked up in QResourceManager.
		editorPattern = decodeChars(unmaskChars(""));

		QResourceManager resources = QResourceManager.getInstance();
		String label = decodeChars(unmaskChars(""));
		firstGroupTitle = resources.getString(label);
		
		resources = QResourceManager.getInstance();
		label = decodeChars(unmaskChars(""));
		firstLabel = resources.getString(label);

		resources = QResourceManager.getInstance();
		label = decodeChars(unmaskChars(""));
		unitLabel = resources.getString(label);
		
		resources = QResourceManager.getInstance();
		label = decodeChars(unmaskChars(""));
		secondGroupTitle = resources.getString(label);
		
		resources = QResourceManager.getInstance();
		label = decodeChars(unmaskChars(""));
		secondLabel = resources.getString(label);

		resources = QResourceManager.getInstance();
		label = decodeChars(unmaskChars(""));
		secondUnitLabel = resources.getString(label);

		resources = QResourceManager.getInstance();
		label = decodeChars(unmaskChars(""));
		thirdGroupTitle = resources.getString(label);

		resources = QResourceManager.getInstance();
		label = decodeChars(unmaskChars(""));
		thirdLabel = resources.getString(label);

		resources = QResourceManager.getInstance();
		label = decodeChars(unmaskChars(""));
		fourthGroupTitle = resources.getString(label);
		
		resources = QResourceManager.getInstance();
		label = decodeChars(unmaskChars(""));
		fourthLabel = resources.getString(label);

		metrics = ThemeMetrics.getInstance();
	}
}
