package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ColorButton;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.FormatUtils;
import com.lorrodor.shasta.view.BorderStyle;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * User interface for a collection of colour transformation settings.
 */
final class ColorTransformPanel extends JPanel implements ActionListener {
  /** Serial id */
  private static final long serialVersionUID = 8908965064206477936L;

  // Controls
  /** Fill colour button */
  private ColorButton fillButton;
  /** Stroke colour button */
  private ColorButton strokeButton;
  /** Fill scale spinner */
  private JSpinner scaleSpinner;
  /** Stroke alpha spinner */
  private JSpinner alphaSpinner;

  // Other fields
  /** Parent dialog */
  final GeometryDialog owner;

  /**
   * Create the panel.
   * @param g the containing dialog
   * @param title the panel title
   */
  public ColorTransformPanel(final GeometryDialog g,
      final String title) {
    super();
    owner = g;

    setLayout(new GridBagLayout());
    setBorder(ComponentFactory.createTitledBorder(title));

    fillButton = createColorButton(GeometryDialog.getFillTitle());
    strokeButton = createColorButton(GeometryDialog.getStrokeTitle());

    scaleSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
    alphaSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 50, 1));
    equalizeSizes(new JComponent[] {scaleSpinner, alphaSpinner});

    addComponent(
      createSettingRow(
        fillButton,
        decodedStrings[3],
        GeometryDialog.getFillTitle()));

    addSeparator();

    addComponent(
        createSpinnerRow(
            scaleSpinner,
            decodedStrings[4],
            GeometryDialog.getScaleTip()));

    addSeparator();

    addComponent(createExtraRow());

    // Glue makes the whole panel left aligned
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = getComponentCount();
    c.weightx = 1;
    c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;
    add(Box.createGlue(), c);
  }

  /**
   * Create a row for fill colour / scale.
   * @param b the colour button
   * @param name the name of the icon for the colour button
   * @param tip the tip for the colour button
   * @return the component
   */
  private JPanel createSettingRow(final ToolbarButton b, final String name,
      final String tip) {
    JPanel rowp = new JPanel();
    rowp.setOpaque(false);
    rowp.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.VERTICAL;
    c.gridx = 0;
    c.gridy = 0;

    JLabel l = new JLabel(
        QResourceManager.getInstance().getImage(decodedStrings[0] + name));
    l.setOpaque(false);
    l.setToolTipText(tip);
    rowp.add(l, c);
    c.gridx++;
    rowp.add(Box.createHorizontalStrut(2), c);
    c.gridx++;
    rowp.add(b, c);

    rowp.setOpaque(false);
    return rowp;
  }

  /**
   * Create a row for scale.
   * @param s the scale spinner
   * @param name the name of the icon for the spinner
   * @param tip the tip for the spinner
   * @return the component
   */
  private JComponent createSpinnerRow(final JSpinner s, final String name,
      final String tip) {
    JPanel rowp = new JPanel();
    rowp.setOpaque(false);
    rowp.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.insets.left = 2;
    c.insets.right = 2;
    JLabel l = new JLabel(
        QResourceManager.getInstance().getImage(decodedStrings[0] + name));
    l.setOpaque(false);
    l.setToolTipText(tip);
    rowp.add(l, c);
    c.gridx++;
    c.insets.left = 4;
    c.insets.right = 4;
    matchSpinnerHeight(l, s);
    FormatUtils.setToolTipRecursive(s, tip);
    rowp.add(s, c);
    return rowp;
  }

  /**
   * Create the extra settings row.
   * @return the component
   */
  private JPanel createExtraRow() {
    JPanel rowp = new JPanel();
    rowp.setOpaque(false);
    rowp.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    JLabel l = new JLabel(
        QResourceManager.getInstance().getImage(decodedStrings[1]));
    l.setOpaque(false);
    l.setToolTipText(GeometryDialog.getStrokeTip());
    rowp.add(l, c);
    c.gridx++;
    rowp.add(Box.createHorizontalStrut(2), c);
    c.gridx++;
    rowp.add(strokeButton, c);
    c.gridx++;
    c.insets.left = 2;
    matchSpinnerHeight(l, alphaSpinner);
    FormatUtils.setToolTipRecursive(alphaSpinner, GeometryDialog.getAlphaTip());
    rowp.add(alphaSpinner, c);
    rowp.setOpaque(false);
    return rowp;
  }

  /**
   * Create a colour button.
   * @param tip the tool tip
   * @return the created button
   */
  private ColorButton createColorButton(final String tip) {
    ColorButton b = new ColorButton();
    b.setIcon(
        QResourceManager.getInstance().getImage(decodedStrings[2]));
    b.addActionListener(this);
    b.setToolTipText(tip);

    return b;
  }

  /**
   * Add a component to the end of the layout.
   * @param comp the component
   */
  private void addComponent(final Component comp) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = getComponentCount();
    c.insets.left = 2;

    add(comp, c);
  }

  /**
   * Add a vertical separator to the end of the layout.
   */
  private void addSeparator() {
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = getComponentCount();
    c.weightx = 0;
    c.weighty = 1;
    c.fill = GridBagConstraints.VERTICAL;
    c.insets.left = 2;
    c.insets.right = 2;

    add(new JSeparator(SwingConstants.VERTICAL), c);
  }

  /**
   * Force label and spinner to be the same height.
   * @param l the label
   * @param s the spinner
   */
  private void matchSpinnerHeight(final JLabel l, final JSpinner s) {
    Dimension size = l.getPreferredSize();
    Dimension pref = s.getPreferredSize();
    s.setPreferredSize(new Dimension(pref.width, size.height));
  }

  /**
   * Make all the components have the greatest preferred width and height
   * of any of the components.
   * @param comps the components to equalize
   */
  private void equalizeSizes(final JComponent[] comps) {
    int h = 0;
    int w = 0;
    for (int i = 0; i < comps.length; i++) {
      Dimension p = comps[i].getPreferredSize();
      h = h > p.height ? h : p.height;
      w = w > p.width ? w : p.width;
    }
    Dimension size = new Dimension(w, h);

    for (int i = 0; i < comps.length; i++) {
      comps[i].setPreferredSize(size);
      comps[i].setMaximumSize(size);
      comps[i].setMinimumSize(size);
    }
  }

  //== Implements: ActionListener

  /**
   * Show the pop-up for the colour button.
   * @param e the event
   */
  public void actionPerformed(final ActionEvent e) {
    ColorButton button = (ColorButton) e.getSource();
    String title = GeometryDialog.getColorTitle();
    if (button == fillButton) {
      title = GeometryDialog.getFillTitle();
    }
    if (button == strokeButton) {
      title = GeometryDialog.getStrokeTitle();
    }

    showPopup(
        (ColorButton) e.getSource(),
        title);
  }

  /**
   * Pop up the colour chooser.
   * @param button the button for the popup
   * @param title the title for the colour chooser
   */
  private void showPopup(final ColorButton button, final String title) {
    // Popup dialog
    if (GeometryDialog.getColorDialog(owner) == null) {
      GeometryDialog.setColorDialog(owner, new PagePreview(
          owner, title, false));
      // Set the initial colour
      GeometryDialog.getColorDialog(owner).setInitialColor(button.getColor());
    }

    GeometryDialog.getColorDialog(owner).setTitle(title);

    Point p = button.getLocation();
    Dimension d = button.getSize();
    SwingUtilities.convertPointToScreen(p, button.getParent());
    GeometryDialog.getColorDialog(owner).setLocation(p.x, p.y + d.height);

    if (GeometryDialog.getColorDialog(owner).showDialog()) {
      button.setColor(
        GeometryDialog.getColorDialog(owner).getSelectedColor());
    }
  }

  /**
   * Set the colour transformation to display in the panel.
   * @param bs the transformation
   */
  public void setTransform(final BorderStyle bs) {
    Integer intw = new Integer(Math.round(bs.getWidth() * 100.0f));
    fillButton.setColor(bs.getColor());
    strokeButton.setColor(bs.getBackgroundColor());
    scaleSpinner.setValue(intw);
    alphaSpinner.setValue(new Integer(bs.getIndex()));
  }

  /**
   * Get the transformation described by the settings in the panel.
   * @return the transformation
   */
  public BorderStyle getTransform() {
    BorderStyle bs = new BorderStyle();
    Float w = new Float(((Number) scaleSpinner.getValue()).floatValue() / 100f);
    int alpha = ((Number) alphaSpinner.getValue()).intValue();

    bs.setColor(fillButton.getColor());
    bs.setWidth(w.floatValue());
    bs.setBackgroundColor(strokeButton.getColor());
    bs.setIndex(alpha);

    return bs;
  }

  /**
   * Decode a string of this class.
   * @param chars encoded characters
   * @return decoded string
   */
  private static final String decode(final char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int k = 0;

      switch (i % 5) {
        case 0:
          k = 47;
          break;
        case 1:
          k = 106;
          break;
        case 2:
          k = 94;
          break;
        case 3:
          k = 37;
          break;
        default:
          k = 11;
      }

      chars[i] = (char) (chars[i] ^ k);
    }
    return (new String(chars)).intern();
  }

  /** The decoded strings used by this class */
  private static final String[] decodedStrings =
  {
    decode("".toCharArray()),
    decode("".toCharArray()),
    decode("".toCharArray()),
    decode("".toCharArray()),
    decode("".toCharArray()),
  };
}
