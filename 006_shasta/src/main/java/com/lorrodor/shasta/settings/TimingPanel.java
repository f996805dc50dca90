/*
 * Swing panel for editing a behavior choice and a delay for a CountedNode. The constructor fills a
 * combo box with the names of the node's default behaviors, remembers each Behavior under its name
 * and selects the node's current one, with a spinner row for the delay beneath it. loadFrom and
 * saveTo convert between the child's count, in thousandths, and the spinner's value, in whole
 * units, so 2500 shows as 2.5. The package-level static accessors give the combo renderer and
 * listener access to the combo box, the name map and the spinner panel. With a null node the combo
 * stays empty and both loadFrom and saveTo return without doing anything.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.layout2.Behavior;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The GUI class represents the graphical user interface panel for timing element.
 */

public class TimingPanel extends JPanel {

  /**
   * Set once in the static initializer; the layout code below calls ThemeMetrics.getInstance()
   * directly instead.
   */
  protected static ThemeMetrics metrics;

  private static final String labelText;
  private static final String unitText;
  private static final String pattern;

  private Node node;
  private Map<String, Behavior> itemsByName;

  private JComboBox comboBox;
  private JSpinner spinner;
  private JPanel spinnerPanel;

  /**
   * Constructor
   * 
   */

  public TimingPanel(Node node) {
    super();
    this.node = node;
    // Keyed by behavior name; if two behaviors share a name, the later one replaces the earlier in
    // the map while the combo box lists the name twice.
    itemsByName = new HashMap<String, Behavior>();
    this.setLayout(new GridBagLayout());
    this.setBorder(DialogFactory.createTitledBorder(labelText));
    // Construct components
    spinnerPanel = createSpinnerPanel();
    comboBox = new JComboBox();
    comboBox.setRenderer(new OwnerCellRenderer(this));
    // The listener is registered before any item is added, so the selections made below also reach
    // it.
    comboBox.addActionListener(new VisibilityListener(this));
    if (node != null) {
      Iterator iterator = node.getDefaultBehaviors().iterator();
      while (iterator.hasNext()) {
        Behavior behavior = (Behavior) iterator.next();
        itemsByName.put(behavior.getName(), behavior);
        comboBox.addItem(behavior.getName());
      }
      comboBox.setSelectedItem(node.getBehavior().getName());
    }
    // Assemble widgets
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the combo box fills the rest of its
    // row.
    gbc.gridwidth = 0;
    this.add(comboBox, gbc);
    gbc.gridx = 0;
    gbc.gridy++;
    gbc.gridwidth = 1;
    gbc.weightx = 0.0;
    // The same insets object is reused, so this top gap also applies to the glue row added below.
    gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    gbc.fill = GridBagConstraints.NONE;
    this.add(spinnerPanel, gbc);
    gbc.gridy++;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.BOTH;
    // The glue takes all spare height and width, keeping the two rows pinned to the top.
    this.add(Box.createGlue(), gbc);
  }
  
  /*
   * Helper method that creates spinner panel
   */

  private JPanel createSpinnerPanel() {
    spinner = DialogFactory.createSpinner();
    // The spinner runs from 0 to 9999 in steps of 1, and its value is a Double that saveTo casts
    // directly.
    spinner.setModel(new SpinnerNumberModel(new Double(0.0), new Double(0.0),
      new Double(9999.0), new Double(1.0)));
    JSpinner.NumberEditor newEditor = new JSpinner.NumberEditor(spinner, pattern);
    // The number editor uses the pattern from the static initializer, and five columns fix its
    // width.
    newEditor.getTextField().setColumns(5);
    spinner.setEditor(newEditor);
    spinner.setValue(0.0);
    JPanel ret = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    ret.add(new JLabel(labelText), gbc);
    gbc.gridx++;
    // The left gap is set only after the label is added, so the label sits flush and later cells
    // get the gaps.
    gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
    ret.add(spinner, gbc);
    gbc.gridx++;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
    ret.add(new JLabel(unitText), gbc);
    return (ret);
  }

  public void loadFrom(CountedNode child) {
    if (node == null) {
      return;
    }
    // A child with no data leaves both the selection and the spinner unchanged; a count of 2500
    // shows as 2.5.
    if (child.getData() != null) {
      comboBox.setSelectedItem(child.getData().getName());
      spinner.setValue(new Double((double) child.getCount() / 1000));
    }
  }

  public void saveTo(CountedNode child) {
    if (node == null) {
      return;
    }
    // Resolves the selected name back to its Behavior; with nothing selected the lookup gives
    // null.
    child.setData(itemsByName.get(comboBox.getSelectedItem()));
    // A spinner value of 1.25 stores 1250; the int cast truncates, so 0.0015 stores 1. When the
    // spinner is not visible the count is stored as 0.
    if (spinner.isVisible()) {
      child.setCount((int) (((Double)spinner.getValue()).doubleValue()*1000));
    } else {
      child.setCount(0);
    }
  }

  /* Accessors used by the combo box renderer and listener */
  static JComboBox getComboBox(TimingPanel panel) {
    // Static accessors let the renderer and listener classes reach this panel's private
    // components.
    return panel.comboBox;
  }

  static Map getItemsByName(TimingPanel panel) {
    return panel.itemsByName;
  }

  static JPanel getSpinnerPanel(TimingPanel panel) {
    return panel.spinnerPanel;
  }

  /* Static initialization */
  static {
    // Spinner pattern
    pattern = decodeString(toXorChars(""));

    // The pattern and metrics come first, then the label and unit texts are looked up in the
    // resource manager.
    metrics = ThemeMetrics.getInstance();

    QResourceManager rm = QResourceManager.getInstance();

    // Label text
    labelText = rm.getString(decodeString(toXorChars("")));

    // Unit text
    rm = QResourceManager.getInstance();
    unitText = rm.getString(decodeString(toXorChars("")));
  }

  /* Helper method */
  private static char[] toXorChars(String string) {
    // Only a one-character input is masked; other lengths pass through unchanged.
    final int xorMask = 0x46;
    char[] ret = string.toCharArray();
    if (ret.length == 1) {
      ret[0] = (char) (ret[0] ^ xorMask);
    }
    return (ret);
  }

  private static String decodeString(char[] in) {
    char[] out = in;
    int j = 0;
    // Each character is XORed with k[i % 5] in place, and the result is interned.
    final int k[] = { 0x0022, 0x0055, 0x0069, 0x0026, 0x0046, };
    for (int i = 0, n = out.length; i < n; i++) {
      j = i % k.length;
      out[i] = (char) (out[i] ^ k[j]);
    }
    return (new String(out).intern());
  }
  
}
