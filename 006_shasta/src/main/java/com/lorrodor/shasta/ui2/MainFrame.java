/*
 * Entry point and main window: main sets the system look and feel, then builds, sizes and shows
 * the frame. The constructor fills it with a grid-bag column of controls built by
 * createControlPanel. The listeners receive the frame, and the static helpers at the end let other
 * classes in the package read the title label and start a DelayedReveal thread.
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

public class MainFrame extends JFrame {
	private JLabel titleLabel;

	public static void main(String[] args) {
		try {
			// A look-and-feel failure is only printed, and the frame still opens with the default
			// look.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		MainFrame window = new MainFrame();
		window.pack();
		// Calling setBounds after pack replaces the packed size with 640 by 480 at (100, 100).
		window.setBounds(100, 100, 640, 480);
		window.validate();
		window.setVisible(true);
	}

	MainFrame() {
		super(UI_TEXTS[1]);
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(this.createControlPanel(), UI_TEXTS[0]);
		// Closing this window ends the whole application.
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);
	}

	private JPanel createControlPanel() {
		JPanel controlPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// Every row reuses one constraints object; add copies it, so later changes to gridy affect
		// only later rows.
		c.insets = new Insets(10, 10, 10, 10);

		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		JButton b1 = new JButton(UI_TEXTS[2]);
		b1.addActionListener(new ShowHelpListener(this));
		controlPanel.add(b1, c);

		c.gridy++;
		JButton b2 = new JButton(UI_TEXTS[3]);
		b2.addActionListener(new ExitListener(this));
		controlPanel.add(b2, c);

		c.gridy++;
		JLabel l = new JLabel(UI_TEXTS[6]);
		l.addMouseListener(new LinkClickListener(this));
		controlPanel.add(l, c);

		c.gridy++;
		JButton b3 = new JButton(UI_TEXTS[5]);
		controlPanel.add(b3, c);

		c.gridy++;
		titleLabel = new JLabel(UI_TEXTS[4]);
		Font ff  = titleLabel.getFont();
		// deriveFont with a float argument sets the size to 50 points and keeps the family and
		// style.
		titleLabel.setFont(ff.deriveFont(50f));
		controlPanel.add(titleLabel, c);

		c.gridy++;
		JPanel textureControl = this.createColorPanel();
		controlPanel.add(textureControl, c);

		c.gridy++;
		// The last row takes all the extra space, which pushes the rows above toward the top-left
		// corner.
		c.weightx = 1d;
		c.weighty = 1d;
		c.fill = GridBagConstraints.BOTH;
		controlPanel.add(Box.createGlue(), c);

		return controlPanel;
	}

	private JPanel createColorPanel() {

		JPanel outer = new JPanel(new GridBagLayout());
		GridBagConstraints oc = new GridBagConstraints();
		oc.insets = new Insets(10, 10, 10, 10);
		oc.gridx = 0;
		oc.gridy = 0;
		JPanel cp1 = new JPanel();
		cp1.setBackground(Color.GREEN);
		cp1.setMinimumSize(new Dimension(80, 80));
		cp1.setPreferredSize(new Dimension(80, 80));
		cp1.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		outer.add(cp1, oc);

		oc.gridx = 1;
		// Each square after the first gets a 100-pixel left gap, while the first keeps 10.
		oc.insets.left = 100;
		JPanel cp2 = new JPanel();
		cp2.setBackground(Color.RED);
		cp2.setMinimumSize(new Dimension(80, 80));
		cp2.setPreferredSize(new Dimension(80, 80));
		cp2.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		outer.add(cp2, oc);

		oc.gridx = 2;
		oc.insets.left = 100;
		JPanel cp3 = new JPanel();
		cp3.setBackground(Color.MAGENTA);
		cp3.setMinimumSize(new Dimension(80, 80));
		cp3.setPreferredSize(new Dimension(80, 80));
		cp3.setCursor(Cursor.getDefaultCursor());
		outer.add(cp3, oc);
		
		return outer;
	}

	private void startDelayedTask() {
		DelayedReveal task = new DelayedReveal(this);
		task.start();
	}

	private static final String[] UI_TEXTS = { ""
		, ""
		, ""
		, ""
		, ""
		, ""
		, ""
	};

	/**
	 * These static methods give package classes access to the private label and to starting the
	 * delayed thread.
	 */
	static JLabel getTitleLabel(MainFrame f) {
		return f.titleLabel;
	}

	static void triggerDelayedTask(MainFrame f) {
		f.startDelayedTask();
	}
}
