/*
 * Shows the account info panel's labels with two count gauges and, beneath them, a text note and
 * an icon button. The superclass constructor calls buildContent, which stacks four rows in one
 * GridBag column: the info panel, the used gauge, the available gauge and the note panel. So the
 * gauges and noteArea exist before this constructor's own body runs. The refresh method reuses the
 * superclass update and then rewrites the note from the usage ratio.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui7.UsageProgressPanel;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.IconButton;

/**
 * A class that describes a content panel with two count gauges
 * and a formatted note with an action button.
 */
class AccountNotePanel extends AccountInfoPanel {
  protected JTextArea noteArea;
  protected JButton actionButton;
  final ColorScheme owner;
  private static final String formatKey; 
  
  static {
    // Builds formatKey by XOR-ing each character with a key picked by its index modulo 5, then
    // interns the result. Both refresh and createNotePanel pass it as a resource key.
    char[] arrayOfChar = "".toCharArray();
    for (int i = 0; i < arrayOfChar.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 77;
          break;
        case 1:
          key = 17;
          break;
        case 2:
          key = 49;
          break;
        case 3:
          key = 71;
          break;
        default:
          key = 24;
          break;
      }
      arrayOfChar[i] = (char)(arrayOfChar[i] ^ key);
    }
    String str = new String(arrayOfChar).intern();
    formatKey = str;
  }
  
  /**
   * Creates an instance of {@link AccountNotePanel}.
   *
   * @param paramColorScheme the owning {@link ColorScheme}
   * @param paramInt         the number of text columns of the note
   */
  public AccountNotePanel(ColorScheme paramColorScheme, int paramInt) {
    super(paramColorScheme, UsageProgressPanel.getUsageLabelR(), UsageProgressPanel.getUsageLabelS(), paramInt);
    this.owner = paramColorScheme;
  }

  /**
   * Updates the displayed fields and the note text.
   */
  @Override
  public void refresh(QUserAccountInfo paramUserDetails, long paramLong1, int paramInt, float paramFloat) {
    // The superclass fills the labels and gauges first. Only the note text is added here,
    // formatted from the ratio boxed as a Float.
    super.refresh(paramUserDetails, paramLong1, paramInt, paramFloat);
    String str = QResourceManager.getInstance().getFormattedString(formatKey, new Float(paramFloat));
    this.noteArea.setText(str);
  }

  /**
   * Creates the content panel for the dialog.
   *
   * @return the panel
   */
  @Override
  protected JComponent buildContent() {
    JPanel localJPanel = new JPanel(new GridBagLayout());
    GridBagConstraints localGridBagConstraints = new GridBagConstraints();
    localGridBagConstraints.gridx = 0;
    localGridBagConstraints.gridy = 0;
    // 17 is GridBagConstraints.WEST, so the info panel sits at the left of its cell.
    localGridBagConstraints.anchor = 17;
    localJPanel.add(createInfoPanel(), localGridBagConstraints);
    // The same constraints object is reused for every row. The top inset and horizontal fill set
    // on the next lines therefore carry over to both gauges and the note panel.
    localGridBagConstraints.gridy += 1;
    localGridBagConstraints.weightx = 1.0D;
    localGridBagConstraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    localGridBagConstraints.fill = 2;
    localJPanel.add(createUsedMeterPanel(), localGridBagConstraints);
    localGridBagConstraints.gridy += 1;
    localJPanel.add(createAvailableMeterPanel(), localGridBagConstraints);
    localGridBagConstraints.gridy += 1;
    localJPanel.add(createNotePanel(), localGridBagConstraints);
    return localJPanel;
  }

  /**
   * Creates the panel holding the note text and the action button.
   */
  protected JPanel createNotePanel() {
    JPanel localJPanel = new JPanel(new GridBagLayout());
    GridBagConstraints localGridBagConstraints = new GridBagConstraints();
    // Until the first refresh, the note shows the text formatted for a ratio of 1.0. Its width
    // comes from columns, which the superclass sets before buildContent runs.
    this.noteArea = ComponentFactory.createTextArea(QResourceManager.getInstance().getFormattedString(formatKey, new Float(1.0F)), this.columns);
    IconButton localIconButton = new IconButton(ContentSettingsDialog.buttonIcon, UsageProgressPanel.getUsageLabelU(), UsageProgressPanel.getUsageLabelV());
    localIconButton.addClickListener(new NoteButtonListener(this));
    localGridBagConstraints.gridx = 0;
    localGridBagConstraints.gridy = 0;
    localGridBagConstraints.weightx = 1.0D;
    localGridBagConstraints.fill = 2;
    localJPanel.add(this.noteArea, localGridBagConstraints);
    localGridBagConstraints.gridy += 1;
    // The button row gets a 20-pixel gap above it, no fill and zero weight. The button keeps its
    // preferred size and is centered by the default anchor.
    localGridBagConstraints.insets.top = 20;
    localGridBagConstraints.weightx = 0.0D;
    localGridBagConstraints.fill = 0;
    localJPanel.add(localIconButton, localGridBagConstraints);
    return localJPanel;
  }
}
