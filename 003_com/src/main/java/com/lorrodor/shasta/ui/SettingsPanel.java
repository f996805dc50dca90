/*
 * Panel for editing a cue's format and time. It fills a combo box with the format type names the
 * given node offers, mapping each name to its constraint for rendering and lookup, and adds a
 * spinner row whose value equals the cue position divided by 1000. loadFrom copies a cue into the
 * controls and saveTo copies them back; both do nothing when the panel was built without a node.
 * The combo's listener receives the panel and can reach its parts through the static accessors.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.diagram.Node;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class SettingsPanel extends JPanel
{
	protected static LayoutMetrics Metrics = LayoutMetrics.getInstance();
	
	private Node project;
	/**
	 * Keys are the constraints' type names, which are also the combo items, so the renderer and
	 * saveTo find constraints by the selected item.
	 */
	Map<String,Constraint> formatsByName;
	JComboBox formatCombo;
	private JSpinner spinner;
	JPanel spinnerPanel;

	private static final String numberPattern = decodeXor(toXorChars(""));
	private static final String labelText = QResourceManager.getInstance().getString(decodeXor(toXorChars("")));
	private static final String unitText = QResourceManager.getInstance().getString(decodeXor(toXorChars("")));
	
	public SettingsPanel(Node project)
	{
		int mode = Property.mode;
		this.project = project;
		formatsByName = new HashMap<String,Constraint>();
		setLayout(new GridBagLayout());
		setBorder(ComponentFactory.createTitledBorder(labelText));

		spinnerPanel = createSpinnerPanel();

		formatCombo = new JComboBox();
		formatCombo.setRenderer(new FormatCellRenderer(this));
		formatCombo.addActionListener(new SelectionVisibilityListener(this));
		
		if(project != null) {
			// Every item from createItems is cast to Constraint; a repeated type name replaces the
			// earlier map entry but is added to the combo again.
			Iterator iterator = project.createItems().iterator();
			while(true) {
				if(iterator.hasNext()) {
					Constraint f = (Constraint)iterator.next();
					formatsByName.put(f.getTypeName(), f);
					formatCombo.addItem(f.getTypeName());
					if(mode != 0) break;
					if(mode == 0) continue;
				}
				// select the track's current format
				formatCombo.setSelectedItem(project.getConstraint().getTypeName());
				break;
			}
		}

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the combo spans the whole row.
		c.gridwidth = 0;
		add(formatCombo, c);

		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 1;
		c.weightx = 0;
		c.insets.top = Metrics.getPopupGapSize().height;
		c.fill = GridBagConstraints.NONE;
		add(spinnerPanel, c);
		
		c.gridy++;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		// The glue in the last row takes all spare space so the two rows stay at the top.
		add(Box.createGlue(), c);
	}
	
	private JPanel createSpinnerPanel()
	{
		spinner = ComponentFactory.createSpinner();
		// The range runs from 0 to 9999 in steps of 1, starting at 0.
		spinner.setModel(new SpinnerNumberModel(new Double(0.0), new Double(0.0), new Double(9999.0), new Double(1.0)));
		JSpinner.NumberEditor ed = new JSpinner.NumberEditor(spinner, numberPattern);
		((JSpinner.DefaultEditor)ed).getTextField().setColumns(5);
		spinner.setEditor(ed);
		spinner.setValue(0.0);
		
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;

		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new JLabel(labelText), c);
		
		c.gridx++;
		c.insets.left = Metrics.getIconTextGapSize().width;
		panel.add(spinner, c);
		
		c.gridx++;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.left = Metrics.getIconSize().width;
		panel.add(new JLabel(unitText), c);
		
		return panel;
	}
	
	public void loadFrom(Cue cue)
	{
		// A cue without a format changes nothing, so the controls keep their previous values;
		// otherwise a position of 2500 shows as 2.5.
		if(project == null) return;
		if(cue.getFormat() != null) {
			formatCombo.setSelectedItem(cue.getFormat().getTypeName());
			spinner.setValue(new Double((double)cue.getPosition() / 1000.0));
		}
	}

	public void saveTo(Cue cue)
	{
		if(project == null) return;
		// save format choice
		cue.setFormat(formatsByName.get(formatCombo.getSelectedItem()));
		
		// save time
		if(spinner.isVisible()) {
			// Example: 2.5 becomes 2500; the cast truncates toward zero, so 0.0015 becomes 1.
			cue.setPosition((int)(((Double)spinner.getValue()).doubleValue() * 1000.0));
			if(Property.mode == 0) return; 
		}
		// A hidden spinner row leaves the cue's position at 0.
		cue.setPosition(0);
	}

	static Map<String,Constraint> getFormats(SettingsPanel panel) {
		return panel.formatsByName;
	}

	static JComboBox getFormatCombo(SettingsPanel panel) {
		return panel.formatCombo;
	}

	static JPanel getSpinnerPanel(SettingsPanel panel) {
		return panel.spinnerPanel;
	}

	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if(chars.length == 1) chars[0] ^= 0x49;
		return chars;
	}
	/**
	 * XORs each character in place with a key picked by its index modulo 5 and interns the result.
	 */
	private static String decodeXor(char[] chars) {
		char[] buffer = chars;
		int length = buffer.length;
		for(int i = 0; i < length; i++) {
			char ch = buffer[i];
			int key;
			switch(i % 5) {
				case 0:
					key = 0x67; break;
				case 1:
					key = 0x6b; break;
				case 2:
					key = 0x23; break;
				case 3:
					key = 0x64; break;
				default:
					key = 0x49; break;
			}
			ch ^= key;
			buffer[i] = ch;
		}
		return new String(buffer).intern();
	}
}
