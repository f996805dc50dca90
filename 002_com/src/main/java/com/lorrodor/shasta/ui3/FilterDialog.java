package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.ViewletKind;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * A dialog for selecting an attribute and a value.
 */
public class FilterDialog extends TwoButtonDialog
{
  /**
   * The dialog title.
   */
  private static final String title;

  /**
   * The list label.
   */
  private static final String listLabel;

  /**
   * The text label.
   */
  private static final String textLabel;

  /**
   * The off mode radio text.
   */
  private static final String offRadioText;

  /**
   * The on mode radio text.
   */
  private static final String onRadioText;

  /**
   * The mode border title.
   */
  private static final String modeTitle;

  /**
   * The auto mode border title.
   */
  private static final String autoModeTitle;

  /**
   * The manual mode radio text.
   */
  private static final String manualRadioText;

  /**
   * The auto mode radio text.
   */
  private static final String autoRadioText;

  /**
   * The layout metrics.
   */
  private static ThemeMetrics layoutMetrics;

  /**
   * Initialize the static data.
   */
  static
  {
    QResourceManager rm;

    rm = QResourceManager.getInstance();
    title = rm.getString(decode(""));
    listLabel = rm.getString(decode(""));
    textLabel = rm.getString(decode(""));
    offRadioText = rm.getString(decode(""));
    onRadioText = rm.getString(decode(""));
    modeTitle = rm.getString(decode(""));
    autoModeTitle = rm.getString(decode(""));
    manualRadioText = rm.getString(decode(""));
    autoRadioText = rm.getString(decode(""));
    layoutMetrics = ThemeMetrics.getInstance();
  }

  /**
   * The list field.
   */
  private JList list;

  /**
   * The text field.
   */
  private JTextField textField;

  /**
   * The initial off radio button.
   */
  private JRadioButton offRadio;

  /**
   * The initial on radio button.
   */
  private JRadioButton onRadio;

  /**
   * The auto flag.
   */
  private boolean showAutoMode;

  /**
   * The auto radio button.
   */
  private JRadioButton autoRadio;

  /**
   * The manual radio button.
   */
  private JRadioButton manualRadio;

  /**
   * Constructs a new filter dialog.
   *
   * @param dlg the owner dialog.
   */
  public FilterDialog(Dialog dlg)
  {
    this(dlg, false);
  }

  /**
   * Constructs a new filter dialog.
   *
   * @param dlg the owner dialog.
   * @param auto true to append the auto mode sub-panel.
   */
  public FilterDialog(Dialog dlg, boolean auto)
  {
    super(dlg, title, true, false);
    showAutoMode = auto;
    initLayout();
  }

  /**
   * Constructs a new filter dialog.
   *
   * @param frame the owner frame.
   */
  public FilterDialog(Frame frame)
  {
    this(frame, false);
  }

  /**
   * Constructs a new filter dialog.
   *
   * @param frame the owner frame.
   * @param auto true to append the auto mode sub-panel.
   */
  public FilterDialog(Frame frame, boolean auto)
  {
    super(frame, title, true, false);
    showAutoMode = auto;
    initLayout();
  }

  /**
   * Populates the dialog.
   *
   * @param setting the setting to use.
   */
  public void populate(com.lorrodor.shasta.ui3.ComponentFactory setting)
  {
    if (setting.getType() != null)
    {
      list.setSelectedValue(setting.getType(), true);
      if (ShapeEditorDialog.flags != 0)
      {
        list.setSelectedIndex(0);
      }
    }
    else
    {
      list.setSelectedIndex(0);
    }
    textField.setText(setting.getName());
    onRadio.setSelected(setting.isFlag());
    offRadio.setSelected(!setting.isFlag());
  }

  /**
   * Returns the selected setting.
   *
   * @return the modified or new setting.
   */
  public com.lorrodor.shasta.ui3.ComponentFactory getValue()
  {
    com.lorrodor.shasta.ui3.ComponentFactory setting;

    setting = new com.lorrodor.shasta.ui3.ComponentFactory();
    setting.setType((ViewletKind)list.getSelectedValue());
    setting.setName(textField.getText());
    setting.setFlag(onRadio.isSelected());

    return setting;
  }

  /**
   * Indicates if the auto select is needed.
   *
   * @return true if the auto select is needed.
   */
  public boolean isAutoSelect()
  {
    return autoRadio.isSelected();
  }

  /**
           * Sets the auto select mode.
           *
           * @param flag true if the auto select is needed.
           */
          public void setAutoSelect(boolean flag)
          {
    autoRadio.setSelected(flag);
            manualRadio.setSelected(!flag);
          }


  /**
   * Returns the component to receive the initial focus.
   *
   * @return the focus component.
   */
  @Override
  protected JComponent getFocusComponent()
  {
    return textField;
  }

  /**
   * Creates the content panel.
   *
   * @return the panel.
   */
  @Override
  protected JComponent createContent()
  {
      JPanel mainPanel = new JPanel();
      mainPanel.setLayout(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1;
      mainPanel.add(createListPanel(), constraints);

      constraints.gridy++;
      constraints.insets.top = layoutMetrics.getIconSize().height;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weightx = 0;
      mainPanel.add(new JLabel(textLabel), constraints);

      constraints.gridy++;
      constraints.insets.top = layoutMetrics.getCheckBoxSpacing().height;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1;
      constraints.weighty = 0;
      textField = new JTextField();
      mainPanel.add(textField, constraints);

      constraints.gridy++;
      constraints.insets.top = layoutMetrics.getBorderSize().height;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1;
      mainPanel.add(createModePanel(), constraints);

      if (showAutoMode)
      {
        constraints.gridy++;
        mainPanel.add(createAutoModePanel(), constraints);
        autoRadio.setSelected(true);
      }

      return mainPanel;
  }

  /**
   * Creates the panel with a list of types.
   *
   * @return the panel.
   */
  private JPanel createListPanel()
  {
      Vector<ViewletKind> types;
      JPanel mainPanel;
      JScrollPane scrollPane;
      GridBagConstraints constraints;

              types = new Vector<ViewletKind>(12);
              types.add(ViewletKind.typeA);
              types.add(ViewletKind.typeB);
              types.add(ViewletKind.typeC);
              types.add(ViewletKind.typeD);
              types.add(ViewletKind.typeE);
              types.add(ViewletKind.typeF);
              types.add(ViewletKind.typeG);
              types.add(ViewletKind.typeH);
              types.add(ViewletKind.typeI);
              types.add(ViewletKind.typeJ);
              types.add(ViewletKind.typeK);
      list = new JList<ViewletKind>(types);
      list.setCellRenderer(new DetailedCellRenderer());
      list.addMouseListener(new DoubleClickAdapter2(this));

      mainPanel = new JPanel();
      mainPanel.setLayout(new GridBagLayout());
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.fill = GridBagConstraints.NONE;
      mainPanel.add(new JLabel(listLabel), constraints);

      constraints.gridy++;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1;
      constraints.insets.top = layoutMetrics.getCheckBoxSpacing().height;
      list.setVisibleRowCount(3);
      scrollPane = new JScrollPane(list);
      mainPanel.add(scrollPane, constraints);

      return mainPanel;
  }

  /**
   * Creates the mode panel.
   *
   * @return the panel.
   */
  private JPanel createModePanel()
  {
      JPanel mainPanel;
      ButtonGroup radioGroup;
      GridBagConstraints constraints;

      mainPanel = new JPanel();
      mainPanel.setBorder(ComponentFactory.createTitledBorder(modeTitle));
      mainPanel.setLayout(new GridBagLayout());
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.WEST;
      offRadio = new JRadioButton(offRadioText);
      mainPanel.add(offRadio, constraints);
      constraints.gridy++;
      onRadio = new JRadioButton(onRadioText);
      mainPanel.add(onRadio, constraints);

      constraints.gridy = 0;
      constraints.gridx = 1;
      constraints.gridheight = 2;
      constraints.weightx = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      mainPanel.add(Box.createGlue(), constraints);

      radioGroup = new ButtonGroup();
      radioGroup.add(offRadio);
      radioGroup.add(onRadio);

      return mainPanel;
  }

  /**
   * Creates the auto mode panel.
   *
   * @return the panel.
   */
  private JPanel createAutoModePanel()
  {
      JPanel mainPanel;
      ButtonGroup radioGroup;
      GridBagConstraints constraints;

      mainPanel = new JPanel();
      mainPanel.setBorder(ComponentFactory.createTitledBorder(autoModeTitle));
      mainPanel.setLayout(new GridBagLayout());
      constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.WEST;
      autoRadio = new JRadioButton(autoRadioText);
      mainPanel.add(autoRadio, constraints);
      constraints.gridy++;
      manualRadio = new JRadioButton(manualRadioText);
      mainPanel.add(manualRadio, constraints);

      constraints.gridy = 0;
      constraints.gridx = 1;
      constraints.gridheight = 2;
      constraints.weightx = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      mainPanel.add(Box.createGlue(), constraints);

      radioGroup = new ButtonGroup();
      radioGroup.add(autoRadio);
      radioGroup.add(manualRadio);

      return mainPanel;
  }

  /**
   * Decodes a resource key.
   *
   * @param s the encoded key.
   * @return the decoded key.
   */
  private static String decode(String s)
  {
    char[] chars;
    int key;

    chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      switch (i % 5)
      {
        case 0:
          key = 48;
          break;

        case 1:
          key = 89;
          break;

        case 2:
          key = 26;
          break;

        case 3:
          key = 39;
          break;

        default:
          key = 49;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
