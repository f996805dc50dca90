/*
 * Shows an option's icon component, its display text and a grey description line, and updates the
 * description from property-change events on the option's context. The constructor registers the
 * panel as a listener on model.getContext(). propertyChange copies the new value into the
 * description label when the event name equals PROPERTY_NAME. detach removes that listener and all
 * child components.
 */
package com.lorrodor.shasta.settings2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

class StatusLabelPanel extends JPanel implements PropertyChangeListener {
	private OptionItem model;
	private JLabel descriptionLabel;

	public StatusLabelPanel(OptionItem model) {
		super(new GridBagLayout());
		setOpaque(false);

		this.model = model;
		this.model.getContext().addPropertyChangeListener(this);
		
        GridBagConstraints gc = new GridBagConstraints();

        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;
		// The 26-pixel left inset indents the icon, and 10 pixels separate it from the text
		// column.
		gc.insets = new Insets(0, 26, 0, 10);
		add(this.model.getContext().getIconComponent(), gc);
		
		gc.gridx++;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(0, 0, 0, 0);
		add(createDescriptionPanel(), gc);
	}

	private JPanel createDescriptionPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        
        panel.setOpaque(false);
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;

		panel.add(new JLabel(model.getContext().getDisplayText()), gc);
		
		gc.gridy = 1;
		// The description starts empty and gets text only from matching property-change events.
		descriptionLabel = new JLabel("");
		descriptionLabel.setForeground(SystemColor.controlDkShadow);
		panel.add(descriptionLabel, gc);

		return panel;
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// The new value is cast to String; a null value clears the label's text.
		if (e.getPropertyName().equals(PROPERTY_NAME)) {
			descriptionLabel.setText((String) e.getNewValue());
		}
	}

	/**
	 * Undoes the constructor's registration, after which the context no longer calls this panel,
	 * and then empties the panel.
	 */
	public void detach() {
		model.getContext().removePropertyChangeListener(this);
		removeAll();
	}

	/**
	 * XORs each char with a key picked by index mod 5, in place, and interns the resulting string.
	 */
	private static String decode(char[] text) {
	    for (int i = 0, l = text.length; i < l; i++) {
	        char c = text[i];
	        switch (i % 5) {
	            case 0:
	                c ^= 'A';
	                break;
	            case 1:
	                c ^= '\t';
	                break;
	            case 2:
	                c ^= '\u001a';
	                break;
	            case 3:
	                c ^= '=';
	                break;
	            default:
	                c ^= 'c';
	                break;
	        }
	        text[i] = c;
	    }
	    return new String(text).intern();
	}

	private static final String PROPERTY_NAME;

	static {
		PROPERTY_NAME = decode("".toCharArray());
	}
}
