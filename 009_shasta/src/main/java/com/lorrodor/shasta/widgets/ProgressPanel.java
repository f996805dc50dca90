package com.lorrodor.shasta.widgets;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.TitledBorder;

/**
 * Barre de progression accompagnée d'un texte descriptif de l'état en cours et d'un petit texte de détail optionnel.
 */
public class ProgressPanel extends JPanel {
	
	public ProgressPanel(String title) {
		
		// Le panneau contient une barre de progression, un texte descriptif d'état et un petit texte optionnel détaillant l'état.
		
		setLayout(new GridBagLayout());
		
		progressBar = new JProgressBar();
		statusLabel = new JLabel(emptyText);
		detailLabel = new JLabel(emptyText);
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.gridwidth = 3;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 12;
		gbc.insets.right = 12;
		add(progressBar, gbc);
		
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridwidth = 1;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets.top = 5;
		add(statusLabel, gbc);
		
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(Box.createGlue(), gbc);
		
		gbc.gridx = 2;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		add(detailLabel, gbc);
		
		setBorder(new TitledBorder(title));
		
	}
	
	
	
	public JProgressBar getProgressBar() {
		return progressBar;
	}
	
	
	
	public void setStatus(String status) {
		statusLabel.setText(status);
	}
	
	public void setDetail(String detail) {
		detailLabel.setText(detail);
	}
	
	
	
	private JProgressBar progressBar;
	
	private JLabel statusLabel;
	
	private JLabel detailLabel;
	
	
	
	private static String emptyText = "".intern();
	
}
