/*
 * A Swing panel that edits the note of the page containing the current selection, switching
 * between an empty card and a text-area card. It registers with the SelectionManager singleton for
 * selection changes and with the text area's document for edits. A selection change resolves the
 * page, loads its note and picks a card. Each edit is written back through saveText, which
 * notifies the DocumentController. The updating flag keeps the load from being echoed back as a
 * user edit.
 */
package com.lorrodor.shasta.diagram;

import java.awt.BorderLayout;
import java.util.LinkedList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.lorrodor.shasta.app.SelectionEvent;
import com.lorrodor.shasta.app.SelectionListener;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.yodeler.component.QCardLayout;

public class NotesPanel extends JPanel implements SelectionListener, DocumentListener
{
  private static final String EMPTY_CARD = xorDecode("");
  private static final String TEXT_CARD = xorDecode("");
  private QCardLayout cardLayout;
  private JPanel editorPanel;

  private JTextArea textArea;
  private Page shape;
  /**
   * True only while loadText runs, so the document events fired by setText are not saved back to
   * the page.
   */
  private boolean updating = false;

  private static final String CENTER_CONSTRAINT = xorDecode("");

  public NotesPanel()
  {
    cardLayout = new QCardLayout();
    setLayout(cardLayout);
    editorPanel = createEditorPanel();
    add(new JPanel(), EMPTY_CARD);
    add(editorPanel, TEXT_CARD);
    SelectionManager.getInstance().addListener(this);
    // This must follow createEditorPanel, which assigns textArea; registering earlier would
    // dereference a null field.
    textArea.getDocument().addDocumentListener(this);
  }

  private JPanel createEditorPanel()
  {
    JPanel panel = new JPanel(new BorderLayout());
    textArea = createTextArea();
    JScrollPane scroll = new JScrollPane(textArea);
    scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    panel.add(scroll, CENTER_CONSTRAINT);
    return panel;
  }

  private JTextArea createTextArea()
  {
    JTextArea textArea = new JTextArea();
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    return textArea;
  }

  private void loadText()
  {
    // With no page the text area keeps its old content, and the panel relies on the card switch to
    // hide it.
    if (shape == null)
      return;
    updating = true;
    String text = shape.getNote();
    textArea.setText(text);
    updating = false;
  }

  private void saveText()
  {
    if (updating)
      return;
    if (shape == null)
      return;
    String text = textArea.getText();
    // The note is written and the controller notified only when the text really differs, so edits
    // that restore the stored note cause no change notification.
    if ((text != null && !text.equals(shape.getNote())) || (text == null && shape.getNote() != null))
    {
      shape.setNote(text);
      DocumentController.getInstance().notifyChangedWith(shape);
    }
  }

  private void showCard()
  {
    if (shape != null)
    {
      cardLayout.show(this, TEXT_CARD);
      if(Page.quickMode)
        return;
    }
    cardLayout.show(this, EMPTY_CARD);
  }

  @Override
  public void selectionChanged(SelectionEvent event)
  {
    // Only event types 0 and 1 cause a reload; any other selection event is ignored.
    if (event.getType() == 0 || event.getType() == 1)
    {
      Page shape = findSelectedShape();
      if (this.shape == null && shape == null)
        return;
      // Pages are compared by id, so reselecting within the same page does not reload the text
      // area and overwrite an edit in progress.
      if (this.shape != null && shape != null && this.shape.getId() == shape.getId())
        return;
      this.shape = shape;
      loadText();
      showCard();
    }
  }

  private Page findSelectedShape()
  {
    // A LinkedList selection is reduced to its first element, while an empty list stays a list and
    // yields null; a node resolves to its nearest Page ancestor.
    Object selection = SelectionManager.getInstance().getSelection();
    if (selection instanceof LinkedList)
    {
      LinkedList list = (LinkedList)selection;
      if (!list.isEmpty())
      {
        selection = list.getFirst();
      }
    }
    if (selection instanceof Node)
      return (Page)((Node)selection).findAncestor(Page.class);
    return null;
  }

  @Override
  public void insertUpdate(DocumentEvent e)
  {
    // All three document callbacks route to saveText, so any insert, removal or attribute change
    // is saved at once.
    saveText();
  }

  @Override
  public void removeUpdate(DocumentEvent e)
  {
    saveText();
  }

  @Override
  public void changedUpdate(DocumentEvent e)
  {
    saveText();
  }

  private static String xorDecode(String xorString)
  {
    char[] chars = xorString.toCharArray();
    // Each char is XORed with the entry at i modulo 5 of a fixed 5-entry key, then interned.
    for (int i=0, n=chars.length; i < n; i++)
      chars[i] = (char) (chars[i] ^ (new int[]{43, 40, 110, 82, 64})[i % 5]);
    return new String(chars).intern();
  }
}
