/*
 * Builds and shows a demo window: main installs the platform look and feel, then creates the
 * frame, sizes it and makes it visible. The constructor puts one column of controls into the
 * content pane, built by createButtonPanel, which also stores the status label that other classes
 * read through getStatusLabel. Listeners are given the frame itself, and the static helpers let
 * package code reach the private status label and start a BackgroundTask. All display text comes
 * from LABELS, which the static initializer fills when the class loads, before any constructor can
 * read it.
 */
package com.lorrodor.shasta.ui2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class DemoFrame extends JFrame {

	public static void main(String[] args) {
		try {
			// A failure here is only printed; the frame is still built with the default look and
			// feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		JFrame frame = new DemoFrame();
		frame.pack();
		// setBounds replaces the size that pack just computed, so the window always opens at
		// 640x480 at screen position (100, 100).
		frame.setBounds(100, 100, 640, 480);
		frame.validate();
		frame.setVisible(true);
	}

	private JLabel statusLabel;

	DemoFrame() {
		super(DemoFrame.LABELS[0]);
		getContentPane().setLayout(new BorderLayout());
		// LABELS[1] is passed as the BorderLayout constraint that picks the region for the button
		// panel.
		getContentPane().add(createButtonPanel(), LABELS[1]);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
	}

	private JPanel createButtonPanel() {
		// Lays out one column: the constraints are reused, and gridy goes up by one before each
		// add, so the components stack top to bottom with 10-pixel insets, anchored to the
		// north-west.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(10, 10, 10, 10);
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		JButton button = new JButton(LABELS[5]);
		button.addActionListener(new FirstButtonListener(this));
		panel.add(button, c);
		c.gridy++;
		button = new JButton(LABELS[3]);
		button.addActionListener(new SecondButtonListener(this));
		panel.add(button, c);
		c.gridy++;
		JLabel demoLabel = new JLabel(LABELS[6]);
		demoLabel.addMouseListener(new ReleaseListener(this));
		panel.add(demoLabel, c);
		c.gridy++;
		panel.add(new JButton(LABELS[4]), c);
		c.gridy++;
		statusLabel = new JLabel(LABELS[2]);
		Font font = statusLabel.getFont();
		// Keeps the label's current font family and style and sets only its size, to 50 points.
		statusLabel.setFont(font.deriveFont(50.0f));
		panel.add(statusLabel, c);
		c.gridy++;
		panel.add(createColorPanel(), c);
		c.gridy++;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		// The glue is the only cell with non-zero weights, so it takes all the extra space and the
		// rows above stay packed in the top-left corner.
		panel.add(Box.createGlue(), c);
		return panel;
	}

	private JPanel createColorPanel() {
		// Puts three 80x80 swatches in a single row, each showing a different cursor.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(10, 10, 10, 10);
		c.gridx = 0;
		c.gridy = 0;
		JPanel colorPanel = new JPanel();
		colorPanel.setBackground(Color.GREEN);
		// Setting both the minimum and the preferred size stops GridBagLayout from shrinking a
		// swatch below 80x80 when space runs short.
		colorPanel.setMinimumSize(new Dimension(80, 80));
		colorPanel.setPreferredSize(new Dimension(80, 80));
		colorPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		panel.add(colorPanel, c);
		c.gridx = 1;
		// GridBagLayout copies the constraints on each add, so this change to the shared Insets
		// gives only the later swatches a 100-pixel left gap; the first keeps 10.
		c.insets.left = 100;
		JPanel colorPanel2 = new JPanel();
		colorPanel2.setBackground(Color.RED);
		colorPanel2.setMinimumSize(new Dimension(80, 80));
		colorPanel2.setPreferredSize(new Dimension(80, 80));
		colorPanel2.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		panel.add(colorPanel2, c);
		c.gridx = 2;
		c.insets.left = 100;
		JPanel colorPanel3 = new JPanel();
		colorPanel3.setBackground(Color.MAGENTA);
		colorPanel3.setMinimumSize(new Dimension(80, 80));
		colorPanel3.setPreferredSize(new Dimension(80, 80));
		colorPanel3.setCursor(Cursor.getDefaultCursor());
		panel.add(colorPanel3, c);
		return panel;
	}

	private void startBackgroundTask() {
		BackgroundTask task = new BackgroundTask(this);
		task.start();
	}

	private static final String[] LABELS;

	/**
	 * Package-level access to the private label.
	 */
	static JLabel getStatusLabel(DemoFrame frame) {
		return frame.statusLabel;
	}

	static void triggerBackgroundTask(DemoFrame frame) {
		frame.startBackgroundTask();
	}

	static {
		// Fills seven entries: dynStr never changes, cases 0 to 5 store and continue, and case 6
		// stores and then reaches the break. Each entry's characters are XORed with a repeating
		// five-value key and the result is interned.
		String[] dynArr = new String[7];
		int dynIndex = -1;
		String dynStr = "";
		while (true) {
			char[] dynKey = new char[dynStr.length()];
			dynStr.getChars(0, dynKey.length, dynKey, 0);
			for (int i = 0; i < dynKey.length; ++i) {
				dynKey[i] = (char) ((int) dynKey[i]
						^ new int[] { 0x004b, 0x007e, 0x002e, 0x0036, 0x0051 }[i % 5]);
			}
			String dlItem = new String(dynKey).intern();
			switch (++dynIndex) {
			case 0:
				dynArr[dynIndex] = dlItem;
				continue;
			case 1:
				dynArr[dynIndex] = dlItem;
				continue;
			case 2:
				dynArr[dynIndex] = dlItem;
				continue;
			case 3:
				dynArr[dynIndex] = dlItem;
				continue;
			case 4:
				dynArr[dynIndex] = dlItem;
				continue;
			case 5:
				dynArr[dynIndex] = dlItem;
				continue;
			case 6:
				dynArr[dynIndex] = dlItem;
			}
			break;
		}
		LABELS = dynArr;
	}
}
