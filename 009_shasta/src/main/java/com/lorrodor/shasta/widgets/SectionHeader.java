package com.lorrodor.shasta.widgets;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * En-tête de section composé d'un titre en gras suivi d'un trait séparateur horizontal.
 */
public class SectionHeader extends JPanel {
	
	/**
	 * Créer l'en-tête avec le titre indiqué.
	 */
	public SectionHeader(String label) {
		
		super(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		JLabel sectionLabel = new JLabel(label);
		sectionLabel.setFont(sectionLabel.getFont().deriveFont(Font.BOLD));
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		add(sectionLabel, gbc);
		
		gbc.gridx++;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 8;
		gbc.insets.top = 2;
		add(new JSeparator(), gbc);
		
	}
	
}
