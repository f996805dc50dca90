package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.dialog4.ItemCellRenderer2;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.LineBorder;

public class ResolutionDialog extends TwoButtonDialog {
    private static final ThemeMetrics panelStyle = ThemeMetrics.getInstance();


  /**
   * Label.
   */
  private static final String dialogTitle;

  /**
   * Label.
   */
  private static final String sizePanelTitle;

  /**
   * Label.
   */
  private static final String spinnerPanelTitle;

  /**
   * Label.
   */
  private static final String widthLabel;

  /**
   * Label.
   */
  private static final String heightLabel;

  /**
   * Label.
   */
  private static final String listPanelTitle;

  /**
   * Number format pattern for the spinner editors.
   */
  private static final String spinnerFormat
      = xorToString(toXorChars(""));

  static {
    QResourceManager qrm = QResourceManager.getInstance();

    dialogTitle = qrm.getString(
        xorToString(toXorChars("")));

    qrm = QResourceManager.getInstance();

    sizePanelTitle = qrm.getString(
        xorToString(toXorChars("")));

    qrm = QResourceManager.getInstance();

    spinnerPanelTitle = qrm.getString(
        xorToString(toXorChars("")));

    qrm = QResourceManager.getInstance();

    widthLabel = qrm.getString(
        xorToString(toXorChars("")));

    qrm = QResourceManager.getInstance();

    heightLabel = qrm.getString(
        xorToString(toXorChars("")));

    qrm = QResourceManager.getInstance();

    listPanelTitle = qrm.getString(
        xorToString(toXorChars("")));

  }


  /**
   * Label for current width in pixels.
   */
  private JLabel currentWidthLabel;

  /**
   * Label for current height in pixels.
   */
  private JLabel currentHeightLabel;

  /**
   * Configurable width.
   */
  private JSpinner widthSpinner;

  /**
   * Configurable height.
   */
  private JSpinner heightSpinner;

  /**
   * Alignment selector.
   */
  private JList typeList;


  /**
   * Constructs an instance of this class, specifying its owner.
   *
   * @param parent the owning dialog.
   */
  public ResolutionDialog(Dialog parent) {
    super(parent, dialogTitle);
  }


  /**
   * Constructs an instance of this class, specifying its parent frame.
   *
   * @param parent the owning frame.
   */
  public ResolutionDialog(Frame parent) {
    super(parent, dialogTitle);
  }


  /**
   * Renders the given values.
   *
   * @param arg  the size to display.
   */
  public void setCurrentSize(Dimension arg) {
    currentWidthLabel.setText(Integer.toString(arg.width));
    currentHeightLabel.setText(Integer.toString(arg.height));
    return;
  } // end setCurrentSize(Dimension)


  /**
   * Configures the spinner models with initial values and minima.
   *
   * @param minSize the minimum dimensions.
   * @param spinnerSize the current size dimensions.
   */
  public void configureSpinners(Dimension minSize, Dimension spinnerSize) {

    widthSpinner.setModel(new SpinnerNumberModel(spinnerSize.width,
            minSize.width, 2000, 1));

    heightSpinner.setModel(new SpinnerNumberModel(spinnerSize.height,
            minSize.height, 2000, 1));

    widthSpinner.setEditor(new JSpinner.NumberEditor(widthSpinner));

    heightSpinner.setEditor(new JSpinner.NumberEditor(heightSpinner));

    widthSpinner.setValue(spinnerSize.getWidth());

    heightSpinner.setValue(spinnerSize.getHeight());

    return;
  } // end configureSpinners(Dimension, Dimension)


  /**
   * Returns the entered size.
   *
   * @return  the width and height as provided by the spinners.
   */
  public Dimension getEnteredSize() {
    return new Dimension(
            ((Number) widthSpinner.getValue()).intValue(),
                    ((Number) heightSpinner.getValue()).intValue());
  }


  /**
   * Selects the given alignment.
   *
   * @param arg the alignment to select.
   */
  public void setSelectedType(DisplayMode arg) {
    typeList.setSelectedValue(arg, true);
    return;
  }


  /**
   * Gets the selected alignment.
   *
   * @return  the selected alignment.
   */
  public DisplayMode getSelectedType() {
    return (DisplayMode) typeList.getSelectedValue();
  }


  /**
   * Builds the configuration panel.
   *
   * @return  the entire dialog GUI.
   */
  @Override
  protected JComponent createContent() {

    JPanel configPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    configPanel.add(buildSizePanel(), gbc);

    gbc.gridy++;
    gbc.insets.top = panelStyle.getSectionSpacing().height;
    configPanel.add(buildSpinnerPanel(), gbc);

    gbc.gridy++;
    configPanel.add(buildTypePanel(), gbc);

    return configPanel;
  } // end buildContent()


  /**
   * Builds the display for current size attributes.
   *
   * @return  desired panel.
   */
  protected JPanel buildSizePanel() {

    JPanel tp = new JPanel(new GridBagLayout());
    GridBagConstraints bag = new GridBagConstraints();

    tp.setBorder(
          ComponentFactory.createTitledBorder(sizePanelTitle));

    bag.gridx = 0;
    bag.gridy = 0;
    bag.weightx = 0.0;
    bag.fill = GridBagConstraints.NONE;

    tp.add(new JLabel(widthLabel), bag);

    bag.gridx++;
    bag.insets.left = panelStyle.getLabelSpacing().width;
    currentWidthLabel = new JLabel();
    tp.add(currentWidthLabel, bag);

    bag.gridx++;
    bag.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    tp.add(new JLabel(heightLabel), bag);

    bag.gridx++;
    bag.insets.left = panelStyle.getLabelSpacing().width;
    currentHeightLabel = new JLabel();
    tp.add(currentHeightLabel, bag);

    bag.gridx++;
    bag.insets.right = 0;
    bag.weightx = 1.0;
    bag.fill = GridBagConstraints.HORIZONTAL;
    tp.add(Box.createGlue(), bag);

    return tp;
  } // end buildSizePanel()


  /**
    * Creates a panel with spinners and labels for specifying width and height.
    *
    * @return the spinner panel.
    */
   protected JPanel buildSpinnerPanel() {

     JPanel tp = new JPanel(new GridBagLayout());
     GridBagConstraints bag = new GridBagConstraints();

     tp.setBorder(ComponentFactory.createTitledBorder(spinnerPanelTitle));

     bag.gridx = 0;
     bag.gridy = 0;
     bag.weightx = 0.0;
     bag.fill = GridBagConstraints.NONE;

     tp.add(new JLabel(widthLabel), bag);

     bag.gridx++;
     bag.insets.left = panelStyle.getLabelSpacing().width;
     // Zeroes will be overridden in configuration soon.
     widthSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 2000, 1));
     widthSpinner.setEditor(new JSpinner.NumberEditor(widthSpinner,
             spinnerFormat));
     tp.add(widthSpinner, bag);

     bag.gridx++;
     bag.insets.left = ThemeMetrics.getInstance().getVerticalGap();
     tp.add(new JLabel(heightLabel), bag);

     bag.gridx++;
     bag.insets.left = panelStyle.getLabelSpacing().width;

     heightSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 2000, 1));
     heightSpinner.setEditor(new JSpinner.NumberEditor(heightSpinner,
             spinnerFormat));
     tp.add(heightSpinner, bag);

     bag.gridx++;
     bag.insets.right = 0;
     bag.weightx = 1.0;
     bag.fill = GridBagConstraints.HORIZONTAL;
     tp.add(Box.createGlue(), bag);

     return tp;
   } // end buildSpinnerPanel()


  /**
   * Creates a panel with a palette of alignments.
   *
   * @return the table panel.
   */
  protected JPanel buildTypePanel() {

    Vector s = new Vector(11);
    s.add(DisplayMode.TOP_LEFT);
    s.add(DisplayMode.TOP);
    s.add(DisplayMode.TOP_RIGHT);
    s.add(DisplayMode.LEFT);
    s.add(DisplayMode.CENTER);
    s.add(DisplayMode.RIGHT);
    s.add(DisplayMode.BOTTOM_LEFT);
    s.add(DisplayMode.BOTTOM);
    s.add(DisplayMode.BOTTOM_RIGHT);
    s.add(DisplayMode.NONE);

    typeList = new JList(s);
    typeList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
    typeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    typeList.setCellRenderer(new ItemCellRenderer2());
    typeList.setVisibleRowCount(4);

    typeList.setBorder(new LineBorder(
            SystemColor.controlShadow, 1));

    JPanel tp = new JPanel(new GridBagLayout());
    GridBagConstraints bag = new GridBagConstraints();

    tp.setBorder(ComponentFactory.createTitledBorder(listPanelTitle));

    bag.gridx = 0;
    bag.gridy = 0;
    bag.weightx = 1.0;
    bag.weighty = 1.0;
    bag.fill = GridBagConstraints.BOTH;
    tp.add(typeList, bag);

    return tp;
  } // end buildTypePanel()


  /**
   * Prepares an encoded resource key for decoding.
   */
  private static char[] toXorChars(String arg) {
    char[] xorEncodedString = arg.toCharArray();
    if (xorEncodedString.length == 1) {
      xorEncodedString[0] = (char) (xorEncodedString[0] ^ 'v');
    }
    return xorEncodedString;
  }


  /**
   * Decodes an encoded resource key.
   */
  private static String xorToString(char[] xorEncodedString) {
    int stringLength = xorEncodedString.length;
    for (int i = 0; i < stringLength; ++i) {
      char xorOperator;
      switch (i % 5) {
        case 0 :
          xorOperator = '\u0004';
          break;
        case 1 :
          xorOperator = '\u000b';
          break;
        case 2 :
          xorOperator = '9';
          break;
        case 3 :
          xorOperator = 'J';
          break;
        default :
          xorOperator = 'v';
      }
      xorEncodedString[i] = (char) (xorEncodedString[i] ^ xorOperator);
    }
    return new String(xorEncodedString).intern();
  }
}
