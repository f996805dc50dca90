/*
 * Wraps an inner content panel in a BorderLayout panel. Callers place their widgets in
 * getContentPanel rather than in this panel. The outer spacing comes from the shared DialogMetrics
 * button insets.
 */
package com.lorrodor.shasta.widgets;

import com.lorrodor.shasta.bb.theme.DialogMetrics;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class BorderedPanel extends JPanel {
	
	public BorderedPanel() {
		this("");
	}
	
	public BorderedPanel(String title) {
		
		setLayout(new BorderLayout());
		
		setBorder(BorderFactory.createTitledBorder(title));
		
		contentPanel = new JPanel();
		
		setBorder(new EmptyBorder(
			panelStyle.getButtonInsets()));
		add(contentPanel, emptyText);
		
	}
	
	
	
	public JPanel getContentPanel() {
		return contentPanel;
	}
	
	
	
	private JPanel contentPanel;
	
	
	
	/**
	 * Read once when the class loads and shared by every instance; only its button insets are
	 * used, as empty border spacing.
	 */
	private static final DialogMetrics panelStyle = DialogMetrics.getInstance();


	
	private static String emptyText = "".intern();
	
}
