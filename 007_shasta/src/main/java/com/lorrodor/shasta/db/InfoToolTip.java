/*
 * Tooltip that shows a file item's badge icon above a two-column grid of captions and values, all
 * filled in once by the constructor. Captions come from QResourceManager, and the background color
 * comes from UIManager; both use keys built when the class loads. updateUI removes the
 * look-and-feel delegate, so paintComponent here fills the background. Construction also reads
 * StartPagePanel.flowState, and when it is non-zero it adds one to a shared counter on
 * com.lorrodor.shasta.action2.BaseAction.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.util.FileIO;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.SizeDimension;
import com.lorrodor.shasta.util.FileUtils;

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

public final class InfoToolTip extends JToolTip {
	
	private static final long serialVersionUID = 8688275049673374944L;

	private static final String nameLabelText;

	private static final String pathLabelText;
	
	private static final String typeLabelText;
	
	private static final String sizeLabelText;

	private static final String createdLabelText;

	private static final String modifiedLabelText;

	private static final String ownerLabelText;

	private static final String statusLabelText;
	
	/**
	 * One DateFormat, using short date and time styles in the default locale, is shared by all
	 * instances. DateFormat is not synchronized, so it should be used from only one thread at a
	 * time.
	 */
	private static final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
	
	private static final String backgroundColorKey = decodeString(decodeChars(""));
	
	public InfoToolTip(com.lorrodor.shasta.info.item.ViewletFileNode item) {

		super();

		// Read once, before any layout work, and used at the end to decide whether the shared
		// counter moves.
		int state = StartPagePanel.flowState;
				
		// A black line on the outside, with 10 pixels of padding inside it.
		setBorder(new CompoundBorder(LineBorder.createBlackLineBorder(), new EmptyBorder(10, 10, 10, 10)));
		setOpaque(true);
		setBackground(UIManager.getColor(backgroundColorKey));
		setLayout(new GridBagLayout());
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		// The badge spans both columns and is centered at the top of row 0.
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.NORTH;
		JLabel badgeLabel = new JLabel(item.getBadgeIcon());
		badgeLabel.setBorder(LineBorder.createBlackLineBorder());
		add(badgeLabel, constraints);
		
		constraints.anchor = GridBagConstraints.NORTHWEST;
		
		constraints.gridy = 1;
		constraints.gridwidth = 1;
		// The 6-pixel top inset separates the first caption from the badge; it is reset to 0 for
		// the rows that follow.
		constraints.insets.top = 6;
		add(new JLabel(nameLabelText), constraints);
		
		constraints.gridy += 1;
		constraints.insets.top = 0;
		add(new JLabel(pathLabelText), constraints);
		
		constraints.gridy += 1;
		add(new JLabel(typeLabelText), constraints);
		
		constraints.gridy += 1;
		add(new JLabel(sizeLabelText), constraints);
		
		constraints.gridy += 1;		
		add(new JLabel(createdLabelText), constraints);
		
		constraints.gridy += 1;
		add(new JLabel(modifiedLabelText), constraints);
		
		constraints.gridy += 1;
		add(new JLabel(ownerLabelText), constraints);

		constraints.gridy += 1;
		add(new JLabel(statusLabelText), constraints);

		// Values go in column 1, starting again at row 1 beside the first caption, with a 4-pixel
		// gap from the captions.
		constraints.gridx = 1;		
		constraints.gridy = 1;
		constraints.insets.top = 6;
		constraints.insets.left = 4;
		// A null file gives an empty name; the description and both dates fall back to an empty
		// string in the same way.
		add(new JLabel(item.getFile() == null ? "" : item.getFile().getName()), constraints);
		
		constraints.gridy += 1;
		constraints.insets.top = 0;
		add(new JLabel(FileUtils.getDisplayPath(item.getFile())), constraints);
		
		constraints.gridy += 1;
		constraints.insets.top = 0;
		add(new JLabel(item.getDescription() == null ? "" : item.getDescription()), constraints);
		
		constraints.gridy += 1;
		add(new JLabel(Integer.toString(item.getSlideCount())), constraints);

		constraints.gridy += 1;
		add(new JLabel(FileIO.getFormattedSize(item.getFile())), constraints);

		constraints.gridy += 1;
		// Width and height are combined into a SizeDimension, and the label shows its toString
		// text.
		SizeDimension size = new SizeDimension(item.getWidth(), item.getHeight());
		add(new JLabel(size.toString()), constraints);

		constraints.gridy += 1;
		add(new JLabel(item.getLastModified() == null ? "" : dateFormat.format(item.getLastModified())), constraints);

		constraints.gridy += 1;
		add(new JLabel(item.getModifiedDate() == null ? "" : dateFormat.format(item.getModifiedDate())), constraints);

		// shared flow counter, advanced whenever the panel's flow state is set
		if (state != 0) {
			int count = com.lorrodor.shasta.action2.BaseAction.flowCounter;
			count++;
			com.lorrodor.shasta.action2.BaseAction.flowCounter = count;
		}

	}
	
	/**
	 * With no UI delegate, super.paintComponent draws nothing, so this fill paints the background.
	 * The previous color is put back afterwards so that later painting with this Graphics is
	 * unaffected.
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Color prevColor = g.getColor();
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(prevColor);
	}
	
	@Override
	public void updateUI() {
		// A null UI keeps the tooltip without a look-and-feel delegate, even after the look and
		// feel changes.
		setUI(null);
	}

  /**
   * Only a one-character input is changed, by XOR with 29; inputs of any other length come back
   * unchanged.
   */
  private static char[] decodeChars(String s) {

  	char[] chars = s.toCharArray();
  	if (chars.length == 1)
  		chars[0] ^= 29;
  	return chars;

  }

  /**
   * Uses the same scheme as the other helpers here: each character is changed in place by one of
   * five values cycled by index mod 5, and the result is interned.
   */
  private static String decodeString(char[] chars) {

  	for (int i = 0, N = chars.length; i < N; i++) {
  		switch (i % 5) {
  			case 0:
  				chars[i] ^= 102;
  				break;
  			case 1:
  				chars[i] ^= 50;
  				break;
  			case 2:
  				chars[i] ^= 93;
  				break;
  			case 3:
  				chars[i] ^= 97;
  				break;
  			default:
  				chars[i] ^= 29;
  		}
  	}
  	return new String(chars).intern();

  }

	static {
		
		// Each caption key goes through decodeChars and then decodeString, and is then looked up
		// in QResourceManager. The order is name, path, type, size, created, modified, owner,
		// status, and it runs once when the class loads.
		String value;
		
		value = decodeString(decodeChars("")); 
		nameLabelText = QResourceManager.getInstance().getString(value);

		value = decodeString(decodeChars("")); 
		pathLabelText = QResourceManager.getInstance().getString(value);

		value = decodeString(decodeChars("")); 
		typeLabelText = QResourceManager.getInstance().getString(value);

		value = decodeString(decodeChars("")); 
		sizeLabelText = QResourceManager.getInstance().getString(value);

		value = decodeString(decodeChars("")); 
		createdLabelText = QResourceManager.getInstance().getString(value);

		value = decodeString(decodeChars("")); 
		modifiedLabelText = QResourceManager.getInstance().getString(value);

		value = decodeString(decodeChars("")); 
		ownerLabelText = QResourceManager.getInstance().getString(value);

		value = decodeString(decodeChars("")); 
		statusLabelText = QResourceManager.getInstance().getString(value);

		
	}


}
