/*
 * Builds a tooltip that describes one file item: its icon on top, then eight rows pairing a
 * caption with a value read from the item (name, display path, author, formatted file size, a size
 * value and two dates among them). The captions and the background color key are static strings,
 * fixed once when the class loads: each comes from decodeChars applied to toPaddedChars, and the
 * captions are then looked up in the resource manager. The constructor lays everything out in a
 * two-column grid. paintComponent and updateUI together keep the tooltip filled with that
 * background and drawn by NullSizeToolTipUI.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.filetree.ViewletFileItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.SizeValue;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.Engine;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DateFormat;

import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public final class InfoTooltip extends JToolTip {

  //------------------------------------------------------------------------
  // constructor that generates the label sheet from the information provided
  //------------------------------------------------------------------------

  public InfoTooltip(ViewletFileItem fileNode) {
    boolean debugFlag = HomePanel.debugFlag;

    // The outer black one-pixel line frames the tooltip, and the inner empty border adds 10 pixels
    // of padding on every side.
    setBorder(new CompoundBorder(LineBorder.createBlackLineBorder(), new EmptyBorder(10, 10, 10, 10)));

    setOpaque(true);

    // paintComponent later fills the whole area with this color.
    setBackground(UIManager.getColor(backgroundKey));

    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    // The icon spans both columns so that it sits centered above the caption and value rows.
    c.gridx = 0; c.gridy = 0; c.gridwidth = 2; c.anchor = GridBagConstraints.NORTH;
    JLabel iconLabel = new JLabel(fileNode.getIcon());
    iconLabel.setBorder(LineBorder.createBlackLineBorder());
    add(iconLabel, c);
    // Captions fill column 0, rows 1 to 8; only the first row is pushed 6 pixels below the icon.
    c.anchor = GridBagConstraints.NORTHWEST; c.gridy = 1; c.gridwidth = 1; c.insets.top = 6;
    add(new JLabel(captionFirst), c);
    c.gridy++; c.insets.top = 0;
    add(new JLabel(captionSecond), c);
    c.gridy++;
    add(new JLabel(captionThird), c);
    c.gridy++;
    add(new JLabel(captionFourth), c);
    c.gridy++;
    add(new JLabel(captionFifth), c);
    c.gridy++;
    add(new JLabel(captionSixth), c);
    c.gridy++;
    add(new JLabel(captionSeventh), c);
    c.gridy++;
    add(new JLabel(captionEighth), c);
    // The value column starts again at row 1 so each value lines up with its caption, with a
    // 4-pixel gap after it.
    c.gridx = 1; c.gridy = 1; c.insets.top = 6; c.insets.left = 4;
    // A null file shows an empty name instead of failing on getName.
    add(new JLabel(fileNode.getFile() == null ? "" : fileNode.getFile().getName()), c);
    c.gridy++; c.insets.top = 0;
    add(new JLabel(FileUtils.getDisplayPath(fileNode.getFile())), c);
    c.gridy++; c.insets.top = 0;
    add(new JLabel(fileNode.getAuthor() == null ? "" : fileNode.getAuthor()), c);
    c.gridy++;
    add(new JLabel(Integer.toString(fileNode.getHeight())), c);
    c.gridy++;
    add(new JLabel(Engine.formatFileSize(fileNode.getFile())), c);
    c.gridy++;
    // The width and height are shown through SizeValue's own toString.
    SizeValue size = new SizeValue(fileNode.getWidth(), fileNode.getHeight());
    add(new JLabel(size.toString()), c);
    c.gridy++;
    // Missing dates show as empty text; others use the shared short date and time format.
    add(new JLabel(fileNode.getDate2() == null ? "" : dateFormat.format(fileNode.getDate2())), c);
    c.gridy++;
    add(new JLabel(fileNode.getDate() == null ? "" : dateFormat.format(fileNode.getDate())), c);
    if (debugFlag) BaseAction.toggled = !BaseAction.toggled;
  }
  
  //------------------------------------------------------------------------
  // paintComponent override that fills the whole tooltip with its background
  //------------------------------------------------------------------------

	@Override
	protected void paintComponent(Graphics g) {
		
    // The fill is drawn after the default painting, and the caller's color is put back afterwards
    // so later painting is not affected.
    super.paintComponent(g);
    Color opaqueColor = g.getColor();
		
    g.setColor(getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
		
    g.setColor(opaqueColor);
		
  }
	
  //------------------------------------------------------------------------
  // updateUI override that sets a new instance of the tooltip ui
  //------------------------------------------------------------------------
	@Override
	public void updateUI() {
    // Each UI refresh installs NullSizeToolTipUI instead of the look-and-feel tooltip UI.
    setUI(new NullSizeToolTipUI());
	}

	//------------------------------------------------------------------------
	// string decoder that restores the obfuscated key strings
	//------------------------------------------------------------------------
  private static String decodeChars(char[] value) {
    // The array is changed in place: each char is XORed with one of five keys picked by index mod
    // 5, so index 7 takes key 79. The result is interned.
    for (int z = 0, t = value.length; z < t; z++) {
      int key = 0;
      switch (z % 5) {
        case 0 : key =102; break;
        case 1 : key =  3; break;
        case 2 : key = 79; break;
        case 3 : key =101; break;
        default: key = 58; break;
      }
      value[z] ^= key;
    }
    return new String(value).intern();
  }
  
	//------------------------------------------------------------------------
	// converts the input to characters, flipping the first character when the
	// input is shorter than two characters
	//------------------------------------------------------------------------
  private static char[] toPaddedChars(String value) {
    char[] ret = value.toCharArray();
    // Only a one-character input is XORed with 58 here; empty and longer inputs pass through
    // unchanged.
    if (ret.length == 1) ret[0] ^= 58;
    return ret;
  }
  
  /**
   * Static fields are set in order as the class loads, so every instance shares one set of
   * strings.
   */
  private static final String backgroundKey = decodeChars(toPaddedChars(""));
	
  private static final String captionFirst
              = QResourceManager.getInstance().getString(decodeChars(toPaddedChars("")));
  private static final String captionSecond
              = QResourceManager.getInstance().getString(decodeChars(toPaddedChars("")));
  private static final String captionThird
              = QResourceManager.getInstance().getString(decodeChars(toPaddedChars("")));
  private static final String captionFourth
              = QResourceManager.getInstance().getString(decodeChars(toPaddedChars("")));
  private static final String captionFifth
              = QResourceManager.getInstance().getString(decodeChars(toPaddedChars("")));
  private static final String captionSixth
              = QResourceManager.getInstance().getString(decodeChars(toPaddedChars("")));
  private static final String captionSeventh
              = QResourceManager.getInstance().getString(decodeChars(toPaddedChars("")));
  private static final String captionEighth
              = QResourceManager.getInstance().getString(decodeChars(toPaddedChars("")));
  
  /**
   * A single short-style date and time format, shared by every tooltip.
   */
  private static final DateFormat dateFormat
		      = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

}
