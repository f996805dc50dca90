/*
 * Titled panel whose content is a single full-width HTML pane built from a UsageProgressPanel
 * label and sized by the column count. The constructor stores the dialog and width, builds the
 * content at once and adds it to the inherited content panel. The strings constant serves as the
 * layout constraint for that add.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui7.UsageProgressPanel;

import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog.TitledPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

class QuotaPanel extends TitledPanel {
  
  public QuotaPanel(ColorScheme parentDialog, int columns) {
    super(UsageProgressPanel.getUsageLabelJ(), 
          UsageProgressPanel.getUsageLabelK(), 
          true);
    
    this.parentDialog = parentDialog;
    // The column count is stored in index before buildContent runs on the next line, which reads
    // it as the pane width.
    this.index = columns;
    // strings is the first entry of strings0, handed to the content panel's layout manager as the
    // constraint for this component.
    this.getContentPanel().add(this.buildContent(), strings);
  }
  
  protected JComponent buildContent() {
    JPanel panel = new JPanel(new GridBagLayout()); 
    GridBagConstraints constraints = new GridBagConstraints();    
    
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // Unlike the panes in LinksPanel, this one is created without a hyperlink listener, so clicks
    // on its links are not handled here.
    JComponent link = ComponentFactory.createHtmlPane(UsageProgressPanel.getUsageLabelL(), 
                                                          this.index);
    panel.add(link, constraints);
    
    return(panel);
  }

  final ColorScheme parentDialog;
  private int index;

  private static final String strings0[] = new String[1];

  static {
    String text = "".intern();
    char chars[] = text.toCharArray();
    int length = chars.length;
    for(int i = 0; length > i; i++) {
      char c = chars[i];
      char key;
      switch(i % 5) {
      case 0:
        key = 'J';
        break;
      case 1:
        key = 'f';
        break;
      case 2:
        key = '*';
        break;
      case 3:
        key = 'j';
        break;
      default:
        key = 'P';
        break;
      }
      c = (char)(c ^ key);
      chars[i] = c;
    }
    
    text = new String(chars).intern();
    strings0[0] = text;

  }

  private static final String strings = strings0[0];
}
