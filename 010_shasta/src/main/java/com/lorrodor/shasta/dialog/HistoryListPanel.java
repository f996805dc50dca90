package com.lorrodor.shasta.dialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The history list of the start panel: draws a white line below every row
 * of the panel's statistics.
 */
class HistoryListPanel extends JPanel
{
	private final StartPanel owner;

	HistoryListPanel(StartPanel owner, LayoutManager layout)
	{
		super(layout);
		this.owner = owner;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Color savedColor = g.getColor();
		g.setColor(Color.WHITE);
		for (Component component : StartPanel.getStatsPanel(owner).getComponents()) {
			g.fillRect(10, component.getY() + component.getHeight() - 1, getWidth() - 20, 1);
		}
		g.setColor(savedColor);
	}
}
