/*
 * Makes a container shape that owns exactly one TextNote as its text field and exists only as long
 * as that field does. initialize creates the note at 150x19 with the ENTER highlight mode and adds
 * it as a child. Removing the field clears the reference and takes this item out of its parent.
 * The field is saved as a nested XML element and rebuilt from it on read, and clone re-links the
 * field reference to the copy's own child.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.view.HighlightMode;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.CompactMenu;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.toolbar.ViewSwitcher;

import java.awt.Rectangle;

import javax.swing.Icon;

import org.jdom.Element;

public class TextFieldItem extends ContainerShape {

  public static final String title;
  public static final String description;
  private static final String childTag;

  private TextNote textField;

  private static final Icon icon;
  
  @Override
  public void initialize(Page shape)
  {
    // The page passed in is highlighted and supplies the document that the new note attaches to.
    super.initialize(shape);
    shape.setHighlighted(true);
    TextNote textField = new TextNote();
    textField.attachTo(shape.getDocument());
    textField.setBounds(new Rectangle(0, 0, 150, 19));
    textField.setKind(HighlightMode.ENTER);
    setTextField(textField);
    // Handles are laid out only after the text field has been added as a child.
    layoutHandles(shape, 0, 40);
  }

  @Override
  public Object clone()
  {
    TextFieldItem result = (TextFieldItem) super.clone();
    // Finds the child with the same id in the clone, so the clone's reference points into its own
    // children and not the original's.
    if(textField != null)
      result.textField=(TextNote)result.findById(textField.getId());
    return result;
  }
  
  @Override
  public String getTitle()
  {
    return title;
  }
  
  @Override
  public String getDescription()
  {
    return description;
  }
  
  @Override
  public Icon getIcon()
  {
    return icon;
  }
  
  public TextNote getTextField()
  {
    return textField;
  }

  public void setTextField(TextNote textField)
  {
    // Removing the old field goes through the removeChild override below, which also clears the
    // reference and detaches this item from its parent if it has one.
    if (this.textField != null)
      removeChild(this.textField);
    this.textField = textField;
    addChild(this.textField);
  }

  @Override
  public void removeChild(Node appSettings)
  {
    // Removing the text field removes the whole item from its parent; outside quick mode the note
    // itself is not passed to the superclass removal.
    if (appSettings == textField) {
      textField = null;
      if (getParent()==null) return;
      getParent().removeChild(this);
      if (!Page.quickMode) return;
    }
    super.removeChild(appSettings);
  }

  @Override
  public void writeItem(DocumentItem documentItem, Element parent)
  {
    super.writeItem(documentItem, parent);
    // Items without a text field write no nested element, and readItem then leaves the field null.
    if(textField != null){
      Element valueElement = new Element(childTag);
      textField.writeItem(documentItem, valueElement);
      parent.addContent(valueElement);
    }
  }

  @Override
  public void readItem(DocumentItem documentItem, Element parent) throws Exception
  {
    super.readItem(documentItem, parent);
    // Cleared first so a document without the nested element never keeps a field from an earlier
    // state.
    textField = null;
    Element valueElement = parent.getChild(childTag);
    if(valueElement != null){
      textField = new TextNote();
      textField.readItem(documentItem, valueElement);
      // Added directly rather than through setTextField, so no earlier child is removed.
      addChild(textField);
    }
  }
  
  @Override
  public ToolBarPanel getToolPanel()
  {
    return ViewSwitcher.getInstance().getXView();
  }
  
  @Override
  public ContextPopupMenu getPopupMenu()
  {
    return CompactMenu.getInstance();
  }

  static {
    // The description and the icon are looked up in QResourceManager under keys produced by
    // decode.
    childTag = decode(toChars(""));
    title = decode(toChars(""));
    description = QResourceManager.getInstance().getString(decode(toChars("")));
    icon = QResourceManager.getInstance().getImage(decode(toChars("")));
  }

  // first step of decoding an obfuscated string constant
  private static char[] toChars(String text) {
    char[] data = text.toCharArray();
    // Only a one-character string is changed here; longer ones pass through as they are.
    if (data.length == 1)
      data[0] ^= 27;
    return data;
  }
  
  /**
   * XORs each char with one of five keys chosen by index mod 5 and interns the resulting string.
   */
  private static String decode(char[] data) {
	  int sz = data.length;
	  int p;
	  for (int n = 0; n < sz; n++) {
		  p = 99;
		  switch (n % 5) {
		  case 0:
			  p = 59;
			  break;
		  case 1:
			  p = 78;
			  break;
		  case 2:
			  p = 39;
			  break;
		  case 3:
			  p = 23;
			  break;
		  default:
			  p = 27;
		  }
		  data[n] = (char) ( data[n] ^ p );
	  }	  
	  return new String(data).intern();
  }

}
