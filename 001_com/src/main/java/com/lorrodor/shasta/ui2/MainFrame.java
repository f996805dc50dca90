/*
 * Builds a test window with GridBagLayout. It holds a column of buttons and labels, a large-font
 * label, and a row of colored panels that each show a different cursor. Each listener is given the
 * frame itself. The package-level static getBigLabel and runWorker methods expose the private
 * label and the worker start to other classes in the package. All captions come from the strings
 * array, which the static initializer fills during class initialization, before any constructor
 * can run.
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

public final class MainFrame extends JFrame
{
    /**
     * Set in buildButtonPanel, so it is null only until the constructor has run.
     */
    private JLabel bigLabel;

    /**
     * Captions by index: 6 is the window title, 1 and 3 are the listening buttons, 0 is the
     * clickable label, 2 is the big label and 4 is the plain button.
     */
    private static final String[] strings;

    //----------------------------------------------------------------------

    static {
        char[] chars;
        int length, index;
        // Each of the seven blocks below repeats the same loop: it XORs every character against
        // the repeating key, then interns the result into the next slot.
        String[] stringArray = new String[7];
        chars = "".toCharArray();
        length = chars.length;
        index = 0;
        while (length > index) {
            chars[index] = (char)(chars[index] ^ "FB1\r6".charAt(index % "FB1\r6".length()));
            ++index;
        }
        String string = new String(chars).intern();
        stringArray[0] = string;
        chars = "".toCharArray();
        length = chars.length;
        index = 0;
        while (length > index) {
            chars[index] = (char)(chars[index] ^ "FB1\r6".charAt(index % "FB1\r6".length()));
            ++index;
        }
        string = new String(chars).intern();
        stringArray[1] = string;
        chars = "".toCharArray();
        length = chars.length;
        index = 0;
        while (length > index) {
            chars[index] = (char)(chars[index] ^ "FB1\r6".charAt(index % "FB1\r6".length()));
            ++index;
        }
        string = new String(chars).intern();
        stringArray[2] = string;
        chars = "".toCharArray();
        length = chars.length;
        index = 0;
        while (length > index) {
            chars[index] = (char)(chars[index] ^ "FB1\r6".charAt(index % "FB1\r6".length()));
            ++index;
        }
        string = new String(chars).intern();
        stringArray[3] = string;
        chars = "".toCharArray();
        length = chars.length;
        index = 0;
        while (length > index) {
            chars[index] = (char)(chars[index] ^ "FB1\r6".charAt(index % "FB1\r6".length()));
            ++index;
        }
        string = new String(chars).intern();
        stringArray[4] = string;
        chars = "".toCharArray();
        length = chars.length;
        index = 0;
        while (length > index) {
            chars[index] = (char)(chars[index] ^ "FB1\r6".charAt(index % "FB1\r6".length()));
            ++index;
        }
        string = new String(chars).intern();
        stringArray[5] = string;
        chars = "".toCharArray();
        length = chars.length;
        index = 0;
        while (length > index) {
            chars[index] = (char)(chars[index] ^ "FB1\r6".charAt(index % "FB1\r6".length()));
            ++index;
        }
        string = new String(chars).intern();
        stringArray[6] = string;
        // The static field is assigned only after all seven slots are filled.
        strings = stringArray;
    }

    //----------------------------------------------------------------------

	public static void main(String args[]) 
	{
        // Switches to the platform look and feel before any component exists. On failure it prints
        // the stack trace and keeps the default look and feel.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
		MainFrame f=new MainFrame();

		// pack makes the frame displayable at its preferred size, but setBounds right after
		// replaces that with a fixed 640 by 480 window at (100, 100).
		f.pack();
		f.setBounds(100, 100, 640, 480);
		f.validate();
		f.setVisible(true);
	}
	
	//----------------------------------------------------------------------

	MainFrame()
	{
		// Index 6 is the title; class initialization has already filled the array at this point.
		super(strings[6]);
		getContentPane().setLayout(new BorderLayout());

		// Added without a constraint, so BorderLayout puts the panel in CENTER, where it takes the
		// whole content pane.
		getContentPane().add(buildButtonPanel());
		setDefaultCloseOperation(EXIT_ON_CLOSE);
	}

	private JPanel buildButtonPanel()
	{
		JPanel panel=new JPanel(new GridBagLayout());

		// One constraints object is reused for every row. gridx stays 0 and gridy rises before
		// each add, giving one item per row. GridBagLayout copies the constraints on add, so later
		// changes leave earlier items alone.
		GridBagConstraints c=new GridBagConstraints();
		c.insets=new Insets(10, 10, 10, 10);
		c.gridx=c.gridy=0;
		c.anchor=GridBagConstraints.NORTHWEST;
		JButton b=new JButton(strings[1]);
		b.addActionListener(new LabelTextListener(this));
		panel.add(b, c);
		
		c.gridy++;
		b=new JButton(strings[3]);
		b.addActionListener(new StartWorkerActionListener(this));
		panel.add(b, c);
		
		// Test MouseListener here, because JLabel supports it
		c.gridy++;
		JLabel l=new JLabel(strings[0]);
		l.addMouseListener(new StartWorkerMouseListener(this));
		panel.add(l, c);
		
		c.gridy++;
		panel.add(new JButton(strings[4]), c);
		
		c.gridy++;
		bigLabel=new JLabel(strings[2]);
		Font f=bigLabel.getFont();
		// deriveFont(float) keeps the family and style and sets the point size to 50.
		bigLabel.setFont(f.deriveFont(50f));
		panel.add(bigLabel, c);
		
		// row of colored panels with different cursors
		c.gridy++;
		panel.add(buildColorPanel(),c);
		
		// Force the button panel to occupy all the spare space provided by the host window
		c.gridy++;
		// The glue is the only cell with weight, so it takes all the spare space, and NORTHWEST
		// keeps the real rows packed at the top left.
		c.weightx= 1.0;
		c.weighty= 1.0;
		c.fill= GridBagConstraints.BOTH;
		panel.add(Box.createGlue(), c);
		
		return panel;
	}
	
	private JPanel buildColorPanel()
	{
		JPanel panel=new JPanel(new GridBagLayout());

        GridBagConstraints c=new GridBagConstraints();
		c.insets=new Insets(10, 10, 10, 10);
		c.gridx=c.gridy=0;
		JPanel p=new JPanel();
		p.setBackground(Color.GREEN);
		// The minimum size matches the preferred 80 by 80, so GridBagLayout keeps the swatch at
		// that size even when it falls back to minimum sizes in a tight window.
		p.setMinimumSize(new Dimension(80, 80));
		p.setPreferredSize(new Dimension(80, 80));
		p.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		panel.add(p, c);

		c.gridx++;
		// GridBagLayout has already copied the insets for the first swatch, so this 100-pixel left
		// gap applies only to this cell and those after it.
		c.insets.left=100;
		p=new JPanel();
		p.setBackground(Color.RED);
		p.setMinimumSize(new Dimension(80, 80));
		p.setPreferredSize(new Dimension(80, 80));
		p.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		panel.add(p, c);
		
		c.gridx++;
		c.insets.left=100;
		p=new JPanel();
		p.setBackground(Color.MAGENTA);
		p.setMinimumSize(new Dimension(80, 80));
		p.setPreferredSize(new Dimension(80, 80));
		p.setCursor(Cursor.getDefaultCursor());
		panel.add(p, c);

		return panel;
	}

	private void startWorker()
	{
		// Each call creates a new DelayedStartThread for this frame and starts it; nothing keeps a
		// reference to earlier ones.
		new DelayedStartThread(this).start();
	}

	/**
	 * Static and package-level, so a helper that holds only a MainFrame can reach the private big
	 * label.
	 */
	static JLabel getBigLabel(MainFrame frame)
	{
		return frame.bigLabel;
	}

	/**
	 * Lets package helpers start the worker through the private startWorker.
	 */
	static void runWorker(MainFrame frame)
	{
		frame.startWorker();
	}
};
