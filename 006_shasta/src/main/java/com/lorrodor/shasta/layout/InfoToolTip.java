/*
 * Tooltip that lays out one file node's details in a two-column grid: a bordered title across row
 * 0, eight captions in column 0 and the matching values in column 1. Caption texts, a count format
 * key, a background color key and the shared date and number formats are all built once in the
 * static block. No UI delegate is installed, so the tooltip fills its own background in
 * paintComponent. While the start page's tracking flag is set, each construction adds one to a
 * shared usage counter.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.tracking.UsageCounter;
import com.lorrodor.shasta.tree.node.FileNode;
import com.lorrodor.shasta.ui2.ValuePair;
import com.lorrodor.shasta.util.FileUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DateFormat;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class InfoToolTip extends JToolTip {
  
  /**
   * Captions for rows 1 to 8, each looked up once through the resource manager under a decoded
   * key; each value row lines up with the caption of the same position.
   */
  private final static String firstLabelText;
  private final static String secondLabelText;
  private final static String thirdLabelText;
  private final static String fourthLabelText;
  private final static String fifthLabelText;
  private final static String sixthLabelText;
  private final static String seventhLabelText;
  private final static String eighthLabelText;
  
  private final static String countFormat;
  
  /**
   * Short date and short time style in the default locale; used for the created and modified rows.
   */
  private final static DateFormat dateFormat;
  private final static NumberFormat numberFormat;
  private final static String backgroundKey;
  
  static {
    backgroundKey = new String( attachBlob( "" ) ).intern();
    countFormat = new String( attachBlob( "" ) ).intern();

    firstLabelText =
      QResourceManager.getInstance().getString( new String( attachBlob( "" ) ).intern() );
    secondLabelText =
      QResourceManager.getInstance().getString( new String( attachBlob( "" ) ).intern() );
    thirdLabelText =
      QResourceManager.getInstance().getString( new String( attachBlob( "" ) ).intern() );
    fourthLabelText =
      QResourceManager.getInstance().getString( new String( attachBlob( "" ) ).intern() );
    fifthLabelText =
      QResourceManager.getInstance().getString( new String( attachBlob( "" ) ).intern() );
    sixthLabelText =
      QResourceManager.getInstance().getString( new String( attachBlob( "" ) ).intern() );
    seventhLabelText =
      QResourceManager.getInstance().getString( new String( attachBlob( "" ) ).intern() );
    eighthLabelText =
      QResourceManager.getInstance().getString( new String( attachBlob( "" ) ).intern() );

    dateFormat = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.SHORT );
    numberFormat = NumberFormat.getNumberInstance();
    // Grouping is on and at most two fraction digits are kept, so a size of 1234567.891 is
    // formatted as 1,234,567.89 in an English locale.
    numberFormat.setGroupingUsed( true );
    numberFormat.setMaximumFractionDigits( 2 );
  }

  /**
   * Constructs an instance for the node specified.
   * @param node the node.
   */
  public InfoToolTip(final FileNode node) {
    super();
    final boolean trackUsage = StartPage.trackUsage;

    setBorder( new CompoundBorder( LineBorder.createBlackLineBorder(),
                                   new EmptyBorder( 10, 10, 10, 10 ) ) );
    setOpaque( true );
    // The color comes from the look-and-feel defaults under a decoded key; paintComponent fills
    // with it because no delegate paints.
    setBackground( UIManager.getColor(backgroundKey) );

    final JLabel label;
    final GridBagConstraints labelConstraints;

    setLayout( new GridBagLayout() );
    labelConstraints = new GridBagConstraints();

    // The title spans both columns of row 0 and is centred at the top.
    labelConstraints.gridx = 0;
    labelConstraints.gridy = 0;
    labelConstraints.gridwidth = 2;
    labelConstraints.anchor = GridBagConstraints.NORTH;
    label = new JLabel(node.getTitle());
    label.setBorder(LineBorder.createBlackLineBorder());
    add( label, labelConstraints );

    labelConstraints.anchor = GridBagConstraints.NORTHWEST;
    labelConstraints.gridy = 1;
    labelConstraints.gridwidth = 1;
    // Only row 1 gets 6 pixels above it, which separates the captions from the title; the
    // following rows reset the top inset to 0.
    labelConstraints.insets.top = 6;
    add( new JLabel(firstLabelText), labelConstraints );
    labelConstraints.gridy++;
    labelConstraints.insets.top = 0;
    add( new JLabel(secondLabelText), labelConstraints );
    labelConstraints.gridy++;
    add( new JLabel(thirdLabelText), labelConstraints );
    labelConstraints.gridy++;
    add( new JLabel(fourthLabelText), labelConstraints );
    labelConstraints.gridy++;
    add( new JLabel(fifthLabelText), labelConstraints );
    labelConstraints.gridy++;
    add( new JLabel(sixthLabelText), labelConstraints );
    labelConstraints.gridy++;
    add( new JLabel(seventhLabelText), labelConstraints );
    labelConstraints.gridy++;
    add( new JLabel(eighthLabelText), labelConstraints );

    // Values go in column 1, starting again at row 1, with a 4-pixel left gap. gridy then steps in
    // the same order as the captions, so each value lines up with its caption.
    labelConstraints.gridx = 1;
    labelConstraints.gridy = 1;
    labelConstraints.insets.top = 6;
    labelConstraints.insets.left = 4;
    // A node with no file shows an empty name here instead of calling getName on null.
    add( new JLabel(
              (node.getFile() == null) ?
                ""
              : node.getFile().getName() ), 
        labelConstraints );
    labelConstraints.gridy++;
    labelConstraints.insets.top = 0;
    add( new JLabel( FileUtils.getDisplayPath(node.getFile()) ), labelConstraints );
    labelConstraints.gridy++;
    add( new JLabel( (node.getDetail() == null) ?
                       ""
                      : node.getDetail() ), labelConstraints );
    labelConstraints.gridy++;
    add( new JLabel( Integer.toString( node.getCount() ) ), labelConstraints );
    labelConstraints.gridy++;
    // The size is first run through numberFormat and then into the count format through the
    // resource manager, so grouping and two-decimal rounding happen before localisation.
    add( new JLabel( QResourceManager.getInstance().getFormattedString(
                      countFormat,
                      numberFormat.format( node.getSize() )) ), labelConstraints );
    labelConstraints.gridy++;
    // The node's first and second values are shown together in one cell through ValuePair's string
    // form.
    final ValuePair r =
      new ValuePair(node.getFirst(), node.getSecond());
    add( new JLabel( r.toString() ), labelConstraints );
    labelConstraints.gridy++;
    // A missing date shows as an empty cell; a present one uses the short date-time format.
    add( new JLabel( (node.getCreatedDate() == null) ?
                            ""
                          : dateFormat.format( node.getCreatedDate() )),
                labelConstraints );
    labelConstraints.gridy++;
    add( new JLabel( (node.getModifiedDate() == null) ?
                             ""
                            : dateFormat.format( node.getModifiedDate() ) ),
                labelConstraints );

    if (trackUsage) {
      int count = UsageCounter.count;
      count++;
      UsageCounter.count = count;
    }
  }
  
  /**
   * After the superclass paint, the whole tooltip is filled with its background colour, and the
   * previous graphics colour is restored so that later painting is unaffected.
   */
  protected void paintComponent(final Graphics g) {
    super.paintComponent(g);
    final Color oldForeground = g.getColor();
    g.setColor( getBackground() );
    g.fillRect( 0, 0, getWidth(), getHeight() );
    g.setColor( oldForeground );
  }

  /**
   * Installs no UI delegate; the component paints its own background.
   */
  public void updateUI() {
    // With a null UI, no look-and-feel delegate paints or sizes the tooltip, which leaves sizing
    // to the GridBagLayout and painting to paintComponent.
    setUI(null);
  }  

  /**
   * Decodes an encoded string literal.
   */
  private static char[] attachBlob(final String encoded) {
    final char[] chars = encoded.toCharArray();
    // A one-character input gets an extra XOR on its only character before the loop, and the loop
    // then applies the index-0 key to it as well.
    if (chars.length == 1) {
      chars[0] ^= 0x31;
    }
    // Each character is XORed with a key chosen by its index modulo 5; for example, index 7 takes
    // the case-2 key.
    for (int index = 0; index < chars.length; index++) {
      final int key;
      switch (index % 5) {
        case 0:
          key = 10;
          break;
        case 1:
          key = 89;
          break;
        case 2:
          key = 72;
          break;
        case 3:
          key = 71;
          break;
        default:
          key = 49;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return chars;
  }
}
