/*
 * Builds and starts the demo window: an AppController holding DraggablePanel pages spread over
 * three slots, plus a status label. The constructor fills the slots, and main sets the look and
 * feel, creates Application and Preferences, then sizes the window and each slot before showing
 * it.
 */
package com.lorrodor.shasta.gui.dnd;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.dock.AppController;
import com.lorrodor.shasta.dock.DraggablePanel;
import com.lorrodor.shasta.dock.LabelPanel;
import com.lorrodor.shasta.dock.SplitPanel;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.resource.LocaleManager;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class MainFrame extends JFrame
{
	private SplitPanel sidebar;
	private JLabel statusLabel;
	private AppController splitPane;

	private static final String encodedStrings[];

	static
	{
		// All texts the frame uses are read by index from this table after it is unmasked once at
		// class load.
		String[] values = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", ""
		};
		encodedStrings = new String[values.length];
		for (int index = 0; index < values.length; index++)
			encodedStrings[index] = decode(values[index]);
	}

	MainFrame()
	{
		super(encodedStrings[4]);
		getContentPane().setLayout(new BorderLayout());
		splitPane = new AppController();
		statusLabel = new JLabel(encodedStrings[7]);
		statusLabel.setBorder(new EmptyBorder(3, 3, 3, 3));
		// Slot 0 always gets the same two titles and contents; only their tips differ for a CJK
		// locale (entries 16 and 19 instead of 26 and 21).
		defaultItems:
		{
			if (!LocaleManager.getInstance().isCjkLocale())
			{
				splitPane.addPage(new DraggablePanel(encodedStrings[5], encodedStrings[26], new LabelPanel(encodedStrings[14])), 0);
				splitPane.addPage(new DraggablePanel(encodedStrings[17], encodedStrings[21], new LabelPanel(encodedStrings[27])), 0);
				if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0)
					break defaultItems;
			}
			splitPane.addPage(new DraggablePanel(encodedStrings[5], encodedStrings[16], new LabelPanel(encodedStrings[14])), 0);
			splitPane.addPage(new DraggablePanel(encodedStrings[17], encodedStrings[19], new LabelPanel(encodedStrings[27])), 0);
		}
		// The second argument to addPage is the slot: two pages go into slot 1 and three into slot
		// 2, each added in the order written.
		splitPane.addPage(new DraggablePanel(encodedStrings[12], encodedStrings[24], new LabelPanel(encodedStrings[20])), 1);
		splitPane.addPage(new DraggablePanel(encodedStrings[11], encodedStrings[10], new LabelPanel(encodedStrings[3])), 1);
		splitPane.addPage(new DraggablePanel(encodedStrings[6], encodedStrings[13], new LabelPanel(encodedStrings[25])), 2);
		splitPane.addPage(new DraggablePanel(encodedStrings[22], encodedStrings[2], new LabelPanel(encodedStrings[8])), 2);
		splitPane.addPage(new DraggablePanel(encodedStrings[18], encodedStrings[9], new LabelPanel(encodedStrings[1])), 2);
		getContentPane().add(statusLabel);
		getContentPane().add(splitPane);
		// Code 3 is JFrame.EXIT_ON_CLOSE, so closing the window ends the program.
		setDefaultCloseOperation(3);
		if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0)
			++com.lorrodor.shasta.util.LoggerFactory.stopFlag;
	}

	public static void main(String args[])
	{
		Toolkit.getDefaultToolkit().setDynamicLayout(true);
		try
		{
			// A failure to set the system look and feel is only printed; startup continues with
			// the default look.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		new Application(encodedStrings[0]);
		Preferences.getInstance();
		MainFrame main = new MainFrame();
		main.pack();
		// setBounds overrides the size pack computed. Validating afterwards lays out the
		// AppController before its slot sizes are set to 200, 200 and 100.
		main.setBounds(100, 100, 640, 480);
		main.validate();
		main.splitPane.setSlotSize(200, 0);
		main.splitPane.setSlotSize(200, 1);
		main.splitPane.setSlotSize(100, 2);
		main.show();
	}

	// stored texts are XOR-masked
	private static String decode(String value)
	{
		// Each character is XORed with one of five keys, chosen by its position modulo 5, and the
		// result is interned.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
			case 0:
				mask = 3;
				break;
			case 1:
				mask = 28;
				break;
			case 2:
				mask = 111;
				break;
			case 3:
				mask = 107;
				break;
			default:
				mask = 10;
				break;
			}
			chars[i] ^= mask;
		}
		return new String(chars).intern();
	}
}
