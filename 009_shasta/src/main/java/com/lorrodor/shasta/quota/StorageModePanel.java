package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.archive.FileManager;
import com.lorrodor.shasta.bb.theme.DialogMetrics;
import com.lorrodor.shasta.dialog.DialogPanel;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ViewletItem;
import com.lorrodor.shasta.config.ToolItem;
import com.lorrodor.shasta.config.XmlItem;
import com.lorrodor.shasta.export.ProjectExporter;
import com.lorrodor.shasta.export.ProjectExporter2;
import com.lorrodor.shasta.config.ProfileItem;
import com.lorrodor.shasta.config.DefaultItem;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StorageModePanel 
extends DialogPanel {
	// Constants
	private static String label;
	
	private final static String title;
	
	private final static String description;
	
	// Fields
	private WizardDialog owner;
	
	private int index;
	
	private JComboBox modeCombo;
	private JPanel cardPanel;
	private QCardLayout cardLayout;
	private ToolItem firstMode;
	private ToolItem secondMode;
	private ProfileItem thirdMode;
	private ProjectExporter2 fourthMode;
	private ProjectExporter fifthMode;
	
	// Card names
	private static String[] keys;
	
	// Class initializer
	static {
		// Intialize constants
		ResourceManager resources = ResourceManager.getInstance();
		label = resources.getString(fromXorChars(toXorChars("")));
		title = resources.getString(fromXorChars(toXorChars("")));
		description = 
			resources.getString(fromXorChars(toXorChars("")));
	}
	
	// Static initializer
	static {		
		// Initialize keys
		keys = new String[] {
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
		};
	}

	// Constructors
	public StorageModePanel(WizardDialog owner, 
		int index) {
		// Initialize to defaults
		super(title, description, false);
		// Save references
		this.owner = owner;
		this.index = index;
		// Create the content panel
		this.getContentPanel().
			add(this.createModePanel(), 
			keys[5]);
		// NOTE: Load source
		PageDocument model = 
			(PageDocument) FileManager.getInstance().
			getDocument();
		this.setSource(model);
	}
	
	// Content building methods
	private Component createModePanel() {
		// Create mode combo
		this.modeCombo = new JComboBox();
		this.modeCombo.setRenderer(new ItemCellRenderer());
		this.modeCombo.addItemListener(new CardSwitchListener(this));
		// Create wrapper
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// Add combo label
		panel.add(new JLabel(label), 
			constraints);
		// Add combo
		constraints.gridy++;
		constraints.insets.top = this.theme.getGapSize().height;
		panel.add(this.modeCombo, constraints);
		constraints.gridy++;
		// Create card panel
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.insets.top = this.theme.getIconSize().height;
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(this.createCardPanel(), constraints);
		// Return combo panel
		return panel;
	}
	
	protected JComponent createCardPanel() {
		// Crete card layout
		this.cardLayout = new QCardLayout();
		// Crate card panel
		this.cardPanel = new JPanel(this.cardLayout);
		// Add cards
		this.cardPanel.add(new DefaultPanel(), 
			keys[4]);
		this.cardPanel.add(new SecondOptionsPanel(null), 
			keys[1]);		
		this.cardPanel.add(new FieldPanel(), 
			keys[3]);
		this.cardPanel.add(new ThirdOptionsPanel(null), 
			keys[2]);
		this.cardPanel.add(new DefaultScheduleOptionsPanel(null), 
			keys[0]);
		// Return card panel
		return this.cardPanel;
	}

	// Model loading methods
	protected void loadModels(PageDocument model) {
		// Create model vector
		Vector models = new Vector();
		// Obtain the application instance (result unused)
		Application.getInstance();
		// Create models
		this.firstMode = new DefaultItem(model);
		this.secondMode = new XmlItem(model);
		this.thirdMode = new ProfileItem(model);					
		this.fourthMode = new ProjectExporter2(model);
		this.fifthMode = new ProjectExporter(model);
		// Add models to vector
		models.add(this.firstMode);
		models.add(this.secondMode);
		models.add(this.thirdMode);		
		models.add(this.fourthMode);
		models.add(this.fifthMode);
		// Assign models to combo box
		this.modeCombo.setModel(new DefaultComboBoxModel(models));
		this.modeCombo.setMaximumRowCount(models.size());
	}
	
	// Loading methods
	public void setSource(PageDocument model) {
		// Load models in combo box
		this.loadModels(model);
	}
	
	public void selectMode(PageDocument model) {
		// Read the global step flag
		boolean valid = (WizardStep.strict == 0);		
		// Get current document
		PageDocument document = model;
		// Get current step
		WizardStep step = this.owner.getCurrentStep();
		// Get corresponding item for step (if any)
		ViewletItem item = document.getScripts().
			findItem(step);
		// Find corresponding writer
		ToolItem writer = (item != null) ?
			item.getAction() :
			document.getToolItem();
		// Reset model in combo
		this.modeCombo.removeAllItems();
		// Attributed steps only offer the second mode
		if (step instanceof AttributedEntry) {
			this.modeCombo.addItem(this.secondMode);
			// Select only item
			this.modeCombo.setSelectedIndex(0);
			// Check the step flag
			if (valid) {
				// Get current card 
				Component card = this.cardLayout.getComponentByName(
					writer.getTitle());
				// Load card from current exporter
				((OptionsPanel)card).load(writer);
				return;
			}
		}
		// Add all modes
		this.modeCombo.addItem(this.firstMode);
		this.modeCombo.addItem(this.thirdMode);
		this.modeCombo.addItem(this.fourthMode);
		this.modeCombo.addItem(this.fifthMode);
		// Assume no match
		boolean found = false;
		// Iterate through items
		for (int i = 0; i < this.modeCombo.getItemCount(); i++) {
			// Check the step flag
			if (valid) {
				// Get current export mode
				ToolItem type = (ToolItem) this.modeCombo.getItemAt(i);
				// Check if computed mode name matches current one
				if (type.getTitle().equals(writer.getTitle())) {
					// Select current item
					this.modeCombo.setSelectedIndex(i);
					// Check if export mode matches current writer
					found = (type.getTitle().
						equals(writer.getTitle()));
					// Check if valid match has been found
					if (found) {
						// Found result
						break;
					} else {
						// Update writer
						writer = type;
						break;
					}
				}
			} else {
				// With the flag set the combo itself is used as the card
				Component card = this.modeCombo;
				((OptionsPanel)card).load(writer);
				return;
			}
		}
		// Get current card 
		Component card = this.cardLayout.getComponentByName(writer.getTitle());
		// Load card from current exporter
		((OptionsPanel)card).load(writer);
	}
	
	public void applyMode(PageDocument model) {
		// Get current option panel
		ToolItem writer = (ToolItem)
			this.modeCombo.getSelectedItem();
		// Get current step
		WizardStep step = this.owner.getCurrentStep();
		// Get current card
		Component card = this.cardLayout.getComponentByName(writer.getTitle());
		// Update exporter using current panel
		((OptionsPanel)card).save(writer);
		// Clone current action
		ToolItem action = (ToolItem) writer.clone();		
		// Update viewlet action
		model.getScripts().getItem(step).setAction(action);	
		// Bind the copy to the document
		action.bind(model);		
	}
	
	public boolean canApply(PageDocument model) {
		// Get current option panel
		ToolItem exporter = (ToolItem)
			this.modeCombo.getSelectedItem();	
		// Get current card
		Component card = this.cardLayout.getComponentByName(exporter.getTitle());
		// Check whether the current panel accepts the mode
		return ((OptionsPanel)card).isValid(exporter);		
	}
	
	// Accessors
	static JPanel getCardPanel(StorageModePanel panel) {
		return panel.cardPanel;
	}

	static QCardLayout getCardLayout(StorageModePanel panel) {
		return panel.cardLayout;
	}

	
	// Helper methods
	static DialogMetrics getThemeD() {
		return theme;
	}

	static DialogMetrics getThemeE() {
		return theme;
	}

	static DialogMetrics getThemeF() {
		return theme;
	}

	static DialogMetrics getThemeG() {
		return theme;
	}

	static DialogMetrics getThemeH() {
		return theme;
	}

	static DialogMetrics getThemeI() {
		return theme;
	}

	static DialogMetrics getThemeJ() {
		return theme;
	}
	
	static DialogMetrics getThemeK() {
		return theme;
	}

	static DialogMetrics getThemeL() {
		return theme;
	}

	static DialogMetrics getThemeM() {
		return theme;
	}
	
	private static char[] toXorChars(String input) {
		// Convert string to characters
		char[] chars = input.toCharArray();
		// Check if length is small
		if (chars.length == 1) {
			// Mangle first character
			chars[0] ^= 'C';
		}
		// Return encoded characters
		return chars;
	}
	
	private static String fromXorChars(char[] chars) {
		// Iterate through characters
		for (int i = 0, n = chars.length; i < n; i++) {
			// Check current position
			switch (i % 5) {
				// Position: 0
				case 0: {
					// Decode character
					chars[i] ^= '\3';
					break;
				}
				// Position: 1
				case 1: {
					// Decode character
					chars[i] ^= '7';
					break;
				}
				// Position: 2
				case 2: {
					// Decode character
					chars[i] ^= 'z';
					break;
				}
				// Position: 3
				case 3: {
					// Decode character
					chars[i] ^= '$';
					break;
				}
				// Position: 4-
				default: {
					// Decode character
					chars[i] ^= 'C';
					break;
				}
			}	
		}
		// Return decoded string
		return (new String(chars)).intern();
	}
}
