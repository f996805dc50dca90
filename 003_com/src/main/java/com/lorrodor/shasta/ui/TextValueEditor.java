/*
 * An editor for a TextNode's text in a scrolling text area. attachItem copies the node's text in
 * and detachItem writes the area's text back. The button passes this editor to a
 * TextValueRefreshListener. insertValue shows a SelectionDialog and inserts its selection at the
 * caret.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

class TextValueEditor extends ItemPanel {
	private static final String labelText;
	private static final String buttonText;
	static {
	    // Label and button texts are looked up once through QResourceManager when the class loads.
	    QResourceManager rm = QResourceManager.getInstance();
	    labelText = rm.getString(xorToString("".toCharArray()));
	    rm = QResourceManager.getInstance();
	    buttonText = rm.getString(xorToString("".toCharArray()));
	}
  private JTextArea textArea;
  private SelectionDialog dialog = null;
  
  public TextValueEditor()
  {
    super(new GridBagLayout());
    
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    // 18 is GridBagConstraints.NORTHWEST.
    constraints.anchor = 18;
    JLabel label = new JLabel(labelText);
    add(label, constraints);
    
    
    constraints.gridy += 1;
    constraints.weightx = 1.0D;
    constraints.weighty = 1.0D;
    // The text area's row has weight 1 and BOTH fill, so it takes all the spare space. Its
    // preferred size is 5 rows by 40 columns.
    constraints.fill = 1;
    constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    textArea = new JTextArea(5, 40);
    textArea.setMargin(new Insets(1, 5, 1, 5));
    JScrollPane scrollPane = new JScrollPane(textArea);
    add(scrollPane, constraints);
    
    constraints.gridy += 1;
    constraints.weightx = 0.0D;
    constraints.weighty = 0.0D;
    constraints.fill = 0;
    // 12 is GridBagConstraints.NORTHEAST, which places the button at the right edge below the text
    // area.
    constraints.anchor = 12;
    constraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
    JButton quoteButton = new JButton(buttonText);
    quoteButton.addActionListener(new TextValueRefreshListener(this));
    add(quoteButton, constraints);
  }
  
  public void insertValue()
  {
    // The dialog is made on first use and then reused. It stays owned by the window found the
    // first time, and that ancestor must be a JDialog or the cast throws ClassCastException.
    if (dialog == null) {
      dialog = new SelectionDialog(
        (JDialog)SwingUtilities.getWindowAncestor(this)
      );
    }
    dialog.setVisible(true);
    // The selection is read as soon as setVisible returns. A null result inserts nothing.
    String text = dialog.getSelection();
    if (text != null) {
      textArea.insert(text, textArea.getCaretPosition());
    }
  }
  
  @Override
  public void attachItem(Property item)
  {
    TextNode textProperty = (TextNode)item;
    
    textArea.setText(textProperty.getText());
  }
  
  @Override
  public void detachItem(Property item)
  {
    TextNode textProperty = (TextNode)item;
    
    // Whatever is in the text area at detach time replaces the node's text.
    textProperty.setText(textArea.getText());
  }
  
  // Decodes an obfuscated resource key with a repeating five-value XOR mask.
  private static String xorToString(char[] cs) {
      for (int pos = 0; pos < cs.length; pos++) {
        char c = cs[pos];
        int mask;
        switch (pos % 5) {
        case 0: 
          mask = 49;
          break;
        case 1: 
          mask = 105;
          break;
        case 2: 
          mask = 75;
          break;
        case 3: 
          mask = 5;
          break;
        default: 
          mask = 110;
        }
        
        cs[pos] = (char)(c ^ mask);
      }
      
      // Interning lets equal results share one pooled String instance.
      return new String(cs).intern();
    }
}
