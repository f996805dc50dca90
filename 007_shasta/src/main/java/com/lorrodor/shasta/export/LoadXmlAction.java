/*
 * Reads an XML file and writes its texts back into existing nodes of the active document, matched
 * by numeric id. actionPerformed first handles unsaved changes. beforeAction then lets the user
 * pick a file, and importFile parses and checks it before walking its top-level elements.
 * importElement applies each element to the node it names and recurses through page elements. The
 * update is announced once at the end. No nodes are created or removed, and elements that name no
 * matching node are ignored.
 */
package com.lorrodor.shasta.export;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.filechooser.ExtensionFileFilter;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.filechooser.RegisteredFileView;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.IconTextCell;
import com.lorrodor.shasta.view.IconTextItem;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.TextListWidget;
import com.lorrodor.shasta.view.NamedToggle;
import com.lorrodor.shasta.view.Node;

public class LoadXmlAction extends BaseAction
{
  public static LoadXmlAction INSTANCE;
  private static final String dialogTitle;
  private static final String fileDescription;
  private static final String fileExtension;
  private static final String fileNotFoundMessage;
  private static final String invalidFileMessage;
  private static final String overwriteMessage;
  private static final String successMessage;
  /**
   * All fourteen entries are used by index. 13 is the action name, 9 and 10 are resource keys for
   * the unsaved-changes prompt, 12 is the required root name, 11 the version attribute and 2 the
   * id attribute. The rest are element or attribute names used in importElement. Because the array
   * is set in its declaration, it is ready before the static block builds INSTANCE.
   */
  private static final String[] xmlNames = {decode(prepare("")), decode(prepare("")), decode(prepare("")),
    decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
    decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
    decode(prepare(""))};
  
  static
  {
    INSTANCE = new LoadXmlAction();
    dialogTitle = QResourceManager.getInstance().getString(decode(prepare("")));
    fileDescription = QResourceManager.getInstance().getString(decode(prepare("")));
    fileExtension = QResourceManager.getInstance().getString(decode(prepare("")));
    fileNotFoundMessage = QResourceManager.getInstance().getString(decode(prepare("")));
    invalidFileMessage = QResourceManager.getInstance().getString(decode(prepare("")));
    overwriteMessage = QResourceManager.getInstance().getString(decode(prepare("")));
    successMessage = QResourceManager.getInstance().getString(decode(prepare("")));
  }
  
  private LoadXmlAction()
  {
    super(xmlNames[13], null);
  }
  
  @Override
  public void actionPerformed(ActionEvent event)
  {
    logExecution();
    if (!isApplicable())
      return;
    if (getActiveView().isDirty())
    {
      String message = QResourceManager.getInstance().getString(
        xmlNames[10]);
      String title = QResourceManager.getInstance().getString(
        xmlNames[9]);
      // The default branch covers closing the prompt without a button, which returns CLOSED_OPTION
      // and is treated like cancel.
      switch (JOptionPane.showConfirmDialog(
        BaseApplication.getInstance().getFrame(),
        message, title, JOptionPane.YES_NO_CANCEL_OPTION))
      {
        case JOptionPane.YES_OPTION:
          {
            // On yes, the document is saved with a BrowserListener and this method returns without
            // showing the file chooser itself.
            DocumentManager.getInstance().saveDocument(
              new BrowserListener(LoadXmlAction.this),
              false);
            return;
          }
        case JOptionPane.NO_OPTION:
          break;
        case JOptionPane.CANCEL_OPTION:
          return;
        default:
          return;
      }
    }
    // Reached when the view has no unsaved changes or the user declined to save.
    beforeAction();
  }

  @Override
  public void beforeAction()
  {
    FileChooser chooser = createFileChooser();
    int result = chooser.showOpenDialog(BaseApplication.getInstance().getFrame());
    if (result != JFileChooser.APPROVE_OPTION)
      return;
    File xmlFile = chooser.getSelectedFile();
    importFile(xmlFile);
  }

  @Override
  public boolean isApplicable()
  {
    return getActiveDocument() != null;
  }

  private void importFile(File draftFile)
  {
    Document2 page = getActiveView();
    ItemGroup bodyNode = page.getItems3();
    // validate file
    if (!draftFile.exists())
    {
      // A missing path ends here. A directory passes the exists check but fails when opened below,
      // which reaches the IOException branch.
      Dialogs.showError(fileNotFoundMessage);
      return;
    }
    // parse the xml file
    Document rootDoc = null;
    try
    {
      FileInputStream inputStream = new FileInputStream(draftFile);
      // false requests a non-validating parser.
      SAXBuilder builder = new SAXBuilder(false);
      // external entities are not resolved
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      rootDoc = builder.build(inputStream);
      inputStream.close();
    }
    catch (JDOMException jdomEx)
    {
      Dialogs.showError(invalidFileMessage);
      return;
    }
    catch (IOException ioEx)
    {
      Dialogs.showError(ioEx.getMessage());
      return;
    }
    catch (Exception ex)
    {
      ExceptionReporter.getInstance().report(ex);
    }

    Element rootElem = rootDoc.getRootElement();
    // A file whose root element is not named xmlNames[12] is rejected as invalid before any node
    // changes.
    if (!(xmlNames[12].equals(rootElem.getName())))
    {
      Dialogs.showError(invalidFileMessage);
      return;
    }
    // JDOM returns null for a missing attribute, and equals(null) is false, so a file without the
    // version attribute also triggers the overwrite prompt.
    String fileVer = rootElem.getAttributeValue(xmlNames[11]);
    // confirm overwrite for version mismatch
    if (!page.getId().equals(fileVer))
    {
      if (JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(),
        overwriteMessage, dialogTitle,
        JOptionPane.OK_CANCEL_OPTION)
        != JOptionPane.OK_OPTION)
        return;
    }
    // Only the root's direct children are walked here; nesting below page elements is handled by
    // importElement.
    Iterator chapterIterator = rootElem.getChildren().iterator();
    while (chapterIterator.hasNext())
    {
      importElement(bodyNode, (Element)chapterIterator.next());
    }
    // One update notice covers every change made in the loop, followed by the success message.
    DocumentManager.getInstance().fireUpdate(this, bodyNode);
    Dialogs.showWarning(successMessage);
  }

  /**
   * Dispatches on the element name and finds the target through the xmlNames[2] attribute, read as
   * an int with -1 when absent. When no node is found, or the node has another type, the element
   * is skipped.
   */
  private void importElement(ItemGroup bodyNode, Element element)
  {
    String elementName = element.getName();

    if (elementName.equals(xmlNames[6]))
    {
      Node childNode = bodyNode.findNodeById(XmlUtils.getAttributeInt(
        element, xmlNames[2], -1));
      if (childNode instanceof Page)
      {
        ((Page)childNode).setName(XmlUtils.getAttributeString(
          element, xmlNames[8], (String)null));
        // Without an xmlNames[1] child the notes are set to an empty value instead of keeping
        // their old text.
        Element child = element.getChild(xmlNames[1]);
        if (child == null)
        {          
          ((Page)childNode).setNotes("");          
        }
        else
        {
          ((Page)childNode).setNotes(child.getText());          
        }
      }
      // Every child element is dispatched again, even when no page matched the id, so nested nodes
      // are still updated.
      Iterator spouseIterator = element.getChildren().iterator();
      while (spouseIterator.hasNext())
      {
        importElement(bodyNode, (Element)spouseIterator.next());
      }
      return;
    }
    if (elementName.equals(xmlNames[3]))
    {
      Node childNode = bodyNode.findNodeById(XmlUtils.getAttributeInt(
        element, xmlNames[2], -1));
      // getText keeps the element's whitespace as written, unlike the other branches, which use
      // getTextNormalize to trim and collapse it.
      if (childNode instanceof TextViewlet)
      {
        ((TextViewlet)childNode).setPlainText(element.getText());
        ((TextViewlet)childNode).refresh();
      }
      return;
    }
    if (elementName.equals(xmlNames[5]))
    {
      Node childNode = bodyNode.findNodeById(XmlUtils.getAttributeInt(
        element, xmlNames[2], -1));
      if (childNode instanceof IconTextItem)
        ((IconTextItem)childNode).setText(element.getTextNormalize());
      return;
    }
    if (elementName.equals(xmlNames[0]))
    {
      Node childNode = bodyNode.findNodeById(XmlUtils.getAttributeInt(
        element, xmlNames[2], -1));
      if (childNode instanceof TextListWidget)
      {
        TextListWidget textListNode = (TextListWidget)childNode;
        // The caption list is rebuilt from the xmlNames[4] children in document order and replaces
        // the widget's items entirely, so zero children leave it empty.
        List bracketElements = element.getChildren(xmlNames[4]);
        LinkedList captions = new LinkedList();
        Iterator lineIterator = bracketElements.iterator();
        while (lineIterator.hasNext())
        {
          captions.add(((Element)lineIterator.next()).getTextNormalize());
        }
        textListNode.setItems(captions);
      }
      return;
    }
    if (elementName.equals(xmlNames[7]))
    {
      Node iconTextBoxNode = bodyNode.findNodeById(XmlUtils.getAttributeInt(
        element, xmlNames[2], -1));
      if (iconTextBoxNode instanceof IconTextCell)
      {
        IconTextCell iconTextBox = (IconTextCell)iconTextBoxNode;
        List iconTextElements = element.getChildren(xmlNames[4]);
        List iconTextItems = iconTextBox.getItems();
        // Items are updated by position only. With 3 elements and 2 items the third element is
        // ignored; with 1 element and 2 items the second item keeps its text.
        for (int i = 0; i < iconTextElements.size(); i++)
        {
          Element iconTextItem = (Element)iconTextElements.get(i);
          if (i < iconTextItems.size())
            ((NamedToggle)iconTextItems.get(i)).setText(iconTextItem.
              getTextNormalize());
        }
      }
    }
  }

  private FileChooser createFileChooser()
  {
    FileChooser chooser = new FileChooser(dialogTitle);

    RegisteredFileView registeredFileView = new RegisteredFileView();

    ExtensionFileFilter filter = new ExtensionFileFilter(registeredFileView);
    filter.addExtension(fileDescription);
    filter.setDescription(fileExtension);
    chooser.addChoosableFileFilter(filter);

    // Directories can be selected as well as files, which is why importFile checks existence and
    // handles IOException.
    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    chooser.setAcceptAllFileFilterUsed(true);
    chooser.setFileView(registeredFileView);
    // The custom filter is selected first, while the accept-all filter stays available.
    chooser.setFileFilter(filter);

    return chooser;
  }

  // Decodes an XOR-masked string constant.
  private static char[] prepare(String value)
  {
    char[] chars = value.toCharArray();
    // Only a one-character value gets this extra mask; decode then applies the five-key cycle to
    // every char.
    if (chars.length == 1)
      chars[0] ^= 0x13;
    return chars;
  }

  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 63;
          break;
        case 1:
          key = 76;
          break;
        case 2:
          key = 75;
          break;
        case 3:
          key = 90;
          break;
        default:
          key = 19;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
