/*
 * Edits the text of a PlainTextItem in a multi-line area: bind copies the item's text in, and
 * unbind copies the edited text back. An insert button, through ShowDialogAction, calls
 * showDialog, which opens a ChoiceDialog and inserts the selected value at the caret. The label,
 * button text and HTML note come from the resource manager once, when the class loads.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.PlainTextItem;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.settings.ChoiceDialog;
import com.lorrodor.shasta.ui.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

class NotePanel extends BasePanel
{
   private static final String label;
   private static final String buttonText;
   private static final String noteText;

   private JTextArea textArea;
   /**
    * Created on the first showDialog call and reused on every later one.
    */
   private ChoiceDialog dialog = null;

   public NotePanel()
   {
      super(new GridBagLayout());

      // label
      GridBagConstraints gc = new GridBagConstraints();
      gc.gridx = 0;
      gc.gridy = 0;
      gc.anchor = GridBagConstraints.NORTHWEST;
      add(new JLabel(label), gc);

      // text editor
      ++gc.gridy;
      gc.weightx = 1.0;
      gc.weighty = 1.0;
      gc.fill = GridBagConstraints.BOTH;
      gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
      textArea = new JTextArea(5, 40);
      textArea.setMargin(new Insets(1, 5, 1, 5));
      add(new JScrollPane(textArea), gc);

      // insert button
      ++gc.gridy;
      gc.weightx = 0.0;
      gc.weighty = 0.0;
      gc.fill = GridBagConstraints.NONE;
      gc.anchor = GridBagConstraints.NORTHEAST;
      gc.insets.top = ThemeMetrics.getInstance().getTitleGap();
      JButton btnHtml = new JButton(buttonText);
      btnHtml.addActionListener(new ShowDialogAction(this));
      add(btnHtml, gc);

      // note
      ++gc.gridy;
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
      // The note spans the width through HORIZONTAL fill and sits one section spacing below the
      // button.
      add(ComponentFactory.createHtmlPane(noteText, 370), gc);
   }

   /**
    * The panel must sit inside a JDialog when first used, because its window ancestor is cast to
    * JDialog. The selection is read as soon as setVisible returns, and a null selection inserts
    * nothing.
    */
   public void showDialog()
   {
      if (dialog == null)
         dialog = new ChoiceDialog((JDialog) SwingUtilities
            .getWindowAncestor(this));
      dialog.setVisible(true);
      String sel = dialog.getSelectedValue();
      if (sel != null)
         textArea.insert(sel, textArea.getCaretPosition());
   }

   public void bind(ElementType item)
   {
      // The item must be a PlainTextItem, and the same holds in unbind.
      PlainTextItem ci = (PlainTextItem) item;
      textArea.setText(ci.getText());
   }

   public void unbind(ElementType item)
   {
      PlainTextItem ci = (PlainTextItem) item;
      ci.setText(textArea.getText());
   }

   static
   {
      QResourceManager rm = QResourceManager.getInstance();

      label = rm.getString(decodeChars("".toCharArray()));
      buttonText = rm.getString(decodeChars("".toCharArray()));
      noteText = rm.getString(decodeChars("".toCharArray()));
   }

   /**
    * XORs each char in place with a five-char key chosen by i % 5 and returns the interned string.
    */
   static private String decodeChars(char[] chars)
   {
      for (int i = 0, n = chars.length; i < n; ++i)
      {
         chars[i] ^= new char[]
         { '@', 'm', 'A', '\r', 'I' }[i % 5];
      }
      return new String(chars).intern();
   }
}
