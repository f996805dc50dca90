/*
 * A modal dialog whose content is a PlayerPanel, plus a package-private LevelMeter panel that
 * draws a row of icon cells. The constructor stores readOnly and then calls layoutComponents.
 * createMainComponent uses readOnly when it creates the panel. setSettings and getSettings only
 * forward to that panel, so they need it to exist first. The title is looked up once through
 * QResourceManager.
 */
package com.lorrodor.shasta.audio;

import com.lorrodor.shasta.filechooser.ButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Frame;

import javax.swing.JComponent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

/**
 * Dialog hosting a <code>PlayerPanel</code>
 *
 */
public class SettingsDialog extends ButtonDialog {
    
    private static final String title;
    static {
        title = QResourceManager.getInstance().getString(xorString("".toCharArray()));
    }
    
    private PlayerPanel panel;
    
    private boolean readOnly;
    
    /**
     * PlayerPanel Dialog constructor
     * 
     * @param parent frame
     * @param readOnly - passed on to the <code>PlayerPanel</code>
     */
    public SettingsDialog(Frame parent, boolean readOnly) {
        super(parent, title, true, false);
        this.readOnly = readOnly;
        setResizable(true);
        layoutComponents();
    }
    
    /**
     * Create content pane (overrides <code>ButtonDialog</code>)
     * 
     * @return <code>JComponent</code>
     */
    @Override
    protected JComponent createMainComponent() {
        panel = new PlayerPanel(this, readOnly);
        return panel;
    }
    
    /**
     * Set current settings for this instance.
     * 
     * @param settings
     */
    public void setSettings(SoundClip settings) {
        panel.setClip(settings);
    }
    
    /**
     * Assemble and return current settings
     * 
     * @return current settings
     */
    public SoundClip getSettings() {
        return panel.getClip();
    }
    
    /**
     * XORs each char in place with one of five keys chosen by index % 5 and interns the result.
     */
    private static String xorString(char[] data) {
        char[] result = data;
        for (int p=0, n=result.length; p < n; p++) {
            char b = result[p];
            int mod = p % 5;
            switch(mod) {
                case 0: b = (char)(b ^ 101); break;
                case 1: b = (char)(b ^ 39); break;
                case 2: b = (char)(b ^ 25); break;
                case 3: b = (char)(b ^ 111); break;
                default: b = (char)(b ^ 12);
            }
            result[p] = b;
        }
        return new String(result).intern();
    }
    
}

/**
 * Draws a meter as a row of equal icon cells, as many as fit the width. It fills the share
 * value/maximum of them, coloured low, mid and high by thirds of the row.
 */
class LevelMeter extends JPanel {
	private static final Icon backgroundIcon;
	private static final Icon highIcon;
	private static final Icon midIcon;
	private static final Icon lowIcon;
	private static final int STEP = 1;

	static {
		QResourceManager r = QResourceManager.getInstance();
		backgroundIcon = r.getImage(decode(""));
		highIcon = r.getImage(decode(""));
		midIcon = r.getImage(decode(""));
		lowIcon = r.getImage(decode(""));
	}

	private int value;
	private int maximum;

	public LevelMeter(int value, int maximum) {
		this.value = value;
		this.maximum = maximum;
		// Insets are read after the border is set: the 1-pixel and 2-pixel line borders give 3
		// pixels on each side.
		setBorder(new CompoundBorder(
				new LineBorder(SystemColor.controlDkShadow, 1),
				new LineBorder(Color.BLACK, 2)));
		setBackground(Color.BLACK);
		Insets insets = getInsets();
		Dimension d = new Dimension();
		d.height = backgroundIcon.getIconHeight()
				+ insets.top + insets.bottom;
		// Width copies height, so the preferred and minimum size is a square sized by the icon
		// height plus the vertical insets.
		d.width = d.height;
		setMinimumSize(d);
		setPreferredSize(d);
	}

	public int getValue() {
		return value;
	}

	public void setValue(int volume) {
		this.value = volume;
		this.invalidate();
		this.repaint();
	}

	public int getMaximum() {
		return this.maximum;
	}

	public void setMaximum(int maximum) {
		// Unlike setValue, this triggers no repaint, so a new maximum shows at the next paint.
		this.maximum = maximum;
	}

	@Override
	protected void paintComponent(Graphics g) {
		boolean swapOrder = SoundClip.swapOrder;
		super.paintComponent(g);
		Dimension d = getSize();
		Insets insets = getInsets();
		// Worked example: width 100, insets 3 on each side, icon width 8. That gives (100 − 14) /
		// 9 = 9, and the increment makes 10 columns. The first icon is subtracted without its STEP
		// gap, and the increment counts it back in.
		int columns = (d.width - (insets.left + insets.right +
				backgroundIcon.getIconWidth())) /
				(backgroundIcon.getIconWidth() + STEP);
		columns++;
		int x = insets.left;
		int y = insets.top;
		int lowLimit = columns / 3;
		int midLimit = lowLimit * 2;
		// For 10 columns and value 45 of 100, ceil(4.5) gives 5 filled cells: 0–2 low and 3–4 mid.
		// When maximum is 0, a positive value gives Infinity and every cell fills; a value of 0
		// gives NaN, which casts to 0, so no cell fills.
		int volume = (int) Math.ceil(columns * ((double) value / maximum));
		// One icon per column: unfilled past the value, else coloured by its third of the meter
		for (int i = 0; i < columns; i++) {
			Icon icon;
			// With SoundClip.swapOrder set, a single high icon is painted and the loop stops after
			// the first column.
			if (swapOrder) {
				icon = highIcon;
			} else {
				icon = (i >= volume) ? backgroundIcon :
						(i < lowLimit) ? lowIcon :
								(i < midLimit) ? midIcon :
										highIcon;
			}
			icon.paintIcon(this, g, x, y);
			x += backgroundIcon.getIconWidth() + STEP;
			if (swapOrder) {
				break;
			}
		}
	}

	// Decodes an encoded string constant.
	private static String decode(String s) {
		// toCharArray gives a fresh array. Each char is XORed with a key chosen by i % 5, and the
		// String is interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 5;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 17;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 111;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
