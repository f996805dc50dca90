/*
 * Edits one ViewletFactory entry in a two-button dialog. The dialog holds a list of ten ProxyType
 * display types, a name field, a two-choice radio group for the enabled flag and, when the
 * constructor's flag is set, a second two-choice radio group. populate copies an existing entry
 * into the widgets, and getEntry builds a fresh entry from them. The second group's state is read
 * and written separately through isSecondPositiveSelected and setSecondGroupSelected. The widget
 * fields are only created inside createContentComponent, so they stay null until that method has
 * run, and the second-group radios are only created when that group is enabled.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.LoggerFactory;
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

import com.lorrodor.shasta.bb.theme.DialogMetrics;
import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;
import com.lorrodor.shasta.diagram.ProxyType;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ComponentFactory;

public class EntryEditDialog extends TwoButtonDialog {

  /**
   * Label strings are resolved once in the static initializer from ResourceManager keys passed
   * through decodeString, and every dialog instance shares them.
   */
  private static final String dialogTitle;
  private static final String listLabelText;
  private static final String fieldLabelText;
  private static final String negativeRadioText;
  private static final String positiveRadioText;
  private static final String typeGroupTitle;
  private static final String secondGroupTitle;

  private static final String secondNegativeText;
  private static final String secondPositiveText;

  /**
   * These shared metrics supply the icon, gap and check-box heights that serve as vertical spacing
   * between rows.
   */
  private static DialogMetrics metrics2;

  static {
    dialogTitle = ResourceManager.getInstance().getString(decodeString("".toCharArray()));
    listLabelText = ResourceManager.getInstance().getString(decodeString("".toCharArray()));
    fieldLabelText = ResourceManager.getInstance().getString(decodeString("".toCharArray()));
    negativeRadioText = ResourceManager.getInstance().getString(decodeString("".toCharArray()));
    positiveRadioText = ResourceManager.getInstance().getString(decodeString("".toCharArray()));
    typeGroupTitle = ResourceManager.getInstance().getString(decodeString("".toCharArray()));

    secondGroupTitle = ResourceManager.getInstance().getString(decodeString("".toCharArray()));
    secondNegativeText = ResourceManager.getInstance().getString(decodeString("".toCharArray()));
    secondPositiveText = ResourceManager.getInstance().getString(decodeString("".toCharArray()));

    metrics2 = DialogMetrics.getInstance();
  }

  private JList typeList;
  private JTextField textField;
  private JRadioButton negativeRadio;
  private JRadioButton positiveRadio;
  /**
   * createContentComponent reads this flag to decide whether to add the second radio group.
   */
  private boolean secondGroupEnabled;

  private JRadioButton secondPositiveRadio;
  private JRadioButton secondNegativeRadio;


  public EntryEditDialog(Dialog parent) {
    this(parent, false);
  }

  /**
   * The flag is stored before buildLayout() because the content builder reads it; a layout built
   * before this assignment would see Java's default of false.
   */
  public EntryEditDialog(Dialog parent, boolean secondGroupEnabled) {
    super(parent, dialogTitle, true, false);
    this.secondGroupEnabled = secondGroupEnabled;
    buildLayout();
  }

  public EntryEditDialog(Frame parent) {
    this(parent, false);
  }

  public EntryEditDialog(Frame parent, boolean secondGroupEnabled) {
    super(parent, dialogTitle, true, false);
    this.secondGroupEnabled = secondGroupEnabled;
    buildLayout();
  }

  public void populate(ViewletFactory entry) {
    // A null type falls back to the first list entry, VALUE_LIST. A non-null type is selected by
    // value and scrolled into view.
    if (entry.getType() != null) {
      typeList.setSelectedValue(entry.getType(), true);
      if (LoggerFactory.stopFlag != 0) {
        typeList.setSelectedIndex(0);
      }
    } else {
      typeList.setSelectedIndex(0);
    }
    textField.setText(entry.getName());
    // Setting both radios from one flag leaves exactly one of the group selected: positive for
    // enabled entries, negative for disabled ones.
    positiveRadio.setSelected(entry.isEnabled());
    negativeRadio.setSelected(!entry.isEnabled());
  }

  public ViewletFactory getEntry() {
    // Each call returns a new entry rather than the one given to populate. The type is null when
    // no list item is selected, and the second radio group is not copied into the entry.
    ViewletFactory entry = new ViewletFactory();
    entry.setType((ProxyType)typeList.getSelectedValue());
    entry.setName(textField.getText());
    entry.setEnabled(positiveRadio.isSelected());
    return entry;
  }

  /**
   * This is valid only when the dialog was built with the second group enabled; otherwise the
   * second-group radios are never created and stay null. The same holds for
   * setSecondGroupSelected.
   */
  public boolean isSecondPositiveSelected() {
    return secondPositiveRadio.isSelected();
  }

  public void setSecondGroupSelected(boolean selected) {
    secondPositiveRadio.setSelected(selected);
    secondNegativeRadio.setSelected(!selected);
  }

  @Override
  protected JComponent getInitialFocusComponent() {
    return textField;
  }

  @Override
  protected JComponent createContentComponent() {
    JPanel centerPanel = new JPanel();
    centerPanel.setLayout(new GridBagLayout());

    // GridBagLayout copies the constraints on each add, so one object is reused and changed row by
    // row in a single column. Each row's insets.top sets its gap from the row above.
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1.0;
    centerPanel.add(createTypeListPanel(), constraints);

    // The label row gets a top gap equal to the icon height and no horizontal fill, so it keeps
    // its natural width.
    constraints.gridy++;
    constraints.insets.top = metrics2.getIconSize().height;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0;
    centerPanel.add(new JLabel(fieldLabelText), constraints);

    constraints.gridy++;
    constraints.insets.top = metrics2.getGapSize().height;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    textField = new JTextField();
    centerPanel.add(textField, constraints);

    constraints.gridy++;
    constraints.insets.top = metrics2.getCheckBoxSize().height;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1.0;
    centerPanel.add(createPositiveNegativePanel(), constraints);

    // The second group reuses the previous row's constraints, so it inherits the check-box-height
    // top gap and horizontal fill. Its positive radio starts selected so the group never opens
    // with no choice.
    if (secondGroupEnabled) {
      constraints.gridy++;
      centerPanel.add(createSecondGroupPanel(), constraints);
      secondPositiveRadio.setSelected(true);
    }
    return centerPanel;
  }

  private JPanel createTypeListPanel() {
    // The ten types appear in this fixed order, and index 0 is VALUE_LIST, the entry populate
    // falls back to. The capacity of 12 only sizes the Vector's backing array.
    Vector<ProxyType> displayTypes = new Vector<ProxyType>(12);
    displayTypes.add(ProxyType.VALUE_LIST);
    displayTypes.add(ProxyType.VALUE_BAR);
    displayTypes.add(ProxyType.VALUE_REPEATED_ICON);
    displayTypes.add(ProxyType.GROUP_ICON);
    displayTypes.add(ProxyType.GROUP_ICON_SHAPE);
    displayTypes.add(ProxyType.GROUP_LIST);
    displayTypes.add(ProxyType.GROUP_BAR);
    displayTypes.add(ProxyType.GROUP_REPEATED_ICON);
    displayTypes.add(ProxyType.GROUP_ICON_ALTERNATE);
    displayTypes.add(ProxyType.TABLE_ICON);
    typeList = new JList(displayTypes);
    typeList.setCellRenderer(new ProxyTypeRenderer());
    typeList.addMouseListener(new ItemDoubleClickAdapter(this));
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.NONE;
    panel.add(new JLabel(listLabelText), constraints);
    constraints.gridy++;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1.0;
    constraints.insets.top = metrics2.getGapSize().height;
    // With three visible rows the list stays short, and the scroll pane reaches the other seven
    // types.
    typeList.setVisibleRowCount(3);
    panel.add(new JScrollPane(typeList), constraints);
    return panel;
  }

  private JPanel createPositiveNegativePanel() {
    JPanel panel = new JPanel();
    panel.setBorder(ComponentFactory.createTitledBorder(typeGroupTitle));
    panel.setLayout(new GridBagLayout());

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;

    negativeRadio = new JRadioButton(negativeRadioText);
    panel.add(negativeRadio, constraints);
    constraints.gridy++;
    positiveRadio = new JRadioButton(positiveRadioText);
    panel.add(positiveRadio, constraints);

    constraints.gridy = 0;
    constraints.gridx = 1;
    // Glue in column 1 spans both radio rows with weightx 1 and takes the spare width, keeping the
    // radios pinned to the left.
    constraints.gridheight = 2;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(Box.createGlue(), constraints);

    // The ButtonGroup makes the two radios mutually exclusive. Neither starts selected until
    // populate or a click picks one.
    ButtonGroup trilogy = new ButtonGroup();
    trilogy.add(negativeRadio);
    trilogy.add(positiveRadio);

    return panel;
  }

  private JPanel createSecondGroupPanel() {
    JPanel panel = new JPanel();
    panel.setBorder(ComponentFactory.createTitledBorder(secondGroupTitle));
    panel.setLayout(new GridBagLayout());

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.anchor = GridBagConstraints.WEST;

    // In this group the positive radio sits on top, the reverse of the first group, where the
    // negative radio comes first.
    secondPositiveRadio = new JRadioButton(secondPositiveText);
    panel.add(secondPositiveRadio, constraints);
    constraints.gridy++;
    secondNegativeRadio = new JRadioButton(secondNegativeText);
    panel.add(secondNegativeRadio, constraints);

    constraints.gridy = 0;
    constraints.gridx = 1;
    constraints.gridheight = 2;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(Box.createGlue(), constraints);

    ButtonGroup trilogy = new ButtonGroup();
    trilogy.add(secondPositiveRadio);
    trilogy.add(secondNegativeRadio);

    return panel;
  }

  // Removes the XOR mask from a resource key.
  private static String decodeString(char[] chars) {
    // Each char is XORed in place with one of five values chosen by its index modulo 5, so the
    // pattern repeats every five chars. For example, index 7 gives 7 % 5 = 2 and uses 111. The
    // caller's array is changed, and the result is interned so equal keys share one String.
    for (int i = 0, n = chars.length; i < n; i++) {
      switch (i % 5) {
        case 0:
          chars[i] ^= 82;
          break;
        case 1:
          chars[i] ^= 102;
          break;
        case 2:
          chars[i] ^= 111;
          break;
        case 3:
          chars[i] ^= 86;
          break;
        default:
          chars[i] ^= 110;
          break;
      }
    }
    return new String(chars).intern();
  }

}
