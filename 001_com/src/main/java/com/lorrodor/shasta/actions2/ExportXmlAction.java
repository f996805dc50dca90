/*
 * Exports the active document as an XML file built with JDOM. actionPerformed requires an open
 * document and, when the view reports isLoaded, asks whether to save first: YES passes a
 * ListenerAdapter wrapping this action to DocumentManager.saveDocument and stops here, NO goes on,
 * and any other answer cancels. beforeAction picks the target file, adds the default extension and
 * confirms any overwrite, then writeFile builds a root element, fills it through writeGroups and
 * writeNode, and writes it to disk. Every element name, attribute name and message key comes from
 * the static strings built by xorToString. useTextContent, read once in the constructor, switches
 * every text value between plain element text and a CDATA section.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialog.PersistentFileChooser;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.yodeler.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.ListNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextStripWidget;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.ButtonViewlet;
import com.lorrodor.shasta.view.ToggleState;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Saves the document as an XML file.
 */
public final class ExportXmlAction extends BaseAction {

  /** Default file extension. */
  private static final String extension;

  /** Action name. */
  private static final String actionName;

  /** File chooser title. */
  private static final String dialogTitle;

  /** Overwrite dialog title. */
  private static final String overwriteTitle;

  /** Overwrite dialog message. */
  private static final String overwriteMessage;

  /** Saved dialog message. */
  private static final String savedMessage;

  /**
   * Assigned in the static block rather than here, so that it is built only after the strings its
   * constructor reads have been set.
   */
  public static ExportXmlAction INSTANCE;

  /**
   * Static initializers run in source order, so this array is filled before the static block below
   * runs; the constructor reads labels[6] and depends on that order.
   */
  private static final String[] labels = { xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")) };

  static {
    extension = xorToString(toCharArrayXor(""));
    actionName = xorToString(toCharArrayXor(""));
    overwriteTitle = xorToString(toCharArrayXor(""));
    overwriteMessage = xorToString(toCharArrayXor(""));
    savedMessage = xorToString(toCharArrayXor(""));
    // Created after actionName and labels exist, because the constructor reads both. dialogTitle
    // is set only afterwards, which works because it is read only when a chooser is built.
    INSTANCE = new ExportXmlAction();
    dialogTitle = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
  }

  /** Use element text instead of CDATA sections. */
  private boolean useTextContent = false;

  /**
   * Private class constructor.
   */
  private ExportXmlAction() {
    super(actionName, null);
    // Read once, when the single instance is created. With the default of false, every text value
    // is written as a CDATA section.
    useTextContent = QSystemUtilities.getPropertyAsBoolean(labels[6], false);
  }

  /**
   * Invoked when an action occurs.
   */
  public void actionPerformed(ActionEvent e) {
    logExecution();
    if (!isApplicable()) {
      return;
    }

    // is the document unsaved?
    Document2 view = getActiveView();
    // The save prompt appears only when isLoaded returns true; otherwise the export goes straight
    // to beforeAction.
    if (view.isLoaded()) {
      int choice = JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(), QResourceManager
          .getInstance().getString(labels[1]), QResourceManager.getInstance().getString(labels[0]), JOptionPane.YES_NO_CANCEL_OPTION);

      switch (choice) {
        case JOptionPane.YES_OPTION:
          // This path does not export here. The adapter is handed to saveDocument together with
          // this action, and the method returns.
          ListenerAdapter post = new ListenerAdapter(this);
          DocumentManager.getInstance().saveDocument(post, false);
          return;
        case JOptionPane.NO_OPTION:
          // export without saving first
          break;
        default:
          // cancel selected. do nothing
          return;
      }
    }

    // Reached only when isLoaded was false or the user chose NO.
    beforeAction();
  }

  @Override
  public void beforeAction() {
    // determine the file location
    PersistentFileChooser chooser = createChooser();
    int choice = chooser.showSaveDialog(BaseApplication.getInstance().getFrame());

    // determine if user pressed OK
    if (choice != JFileChooser.APPROVE_OPTION) {
      return;
    }

    // add the default extension if none was given
    File outputFile = chooser.getSelectedFile();
    // Only a missing extension is filled in. For example, "notes" becomes "notes" followed by the
    // default extension, while a name that already has another extension is left unchanged.
    if (StringUtils2.isEmpty(FileUtils.getFileExtension(outputFile))) {
      outputFile = new File(outputFile.getAbsolutePath() + "" + extension);
    }

    // confirm overwriting the file
    if (outputFile.exists()) {
      choice = JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(), QResourceManager
          .getInstance().getString(overwriteMessage), QResourceManager.getInstance().getString(overwriteTitle), JOptionPane.YES_NO_CANCEL_OPTION);
      // CANCEL stops the export. NO reopens the chooser by calling beforeAction again, so the user
      // can pick another name. Any other answer falls through and overwrites the file.
      if (choice == JOptionPane.CANCEL_OPTION) {
        return;
      }
      if (choice == JOptionPane.NO_OPTION) {
        beforeAction();
        return;
      }
    }

    // By this point outputFile has an extension and is either new or approved for overwrite.
    writeFile(outputFile);
  }

  /**
   * Output the XML file.
   * 
   * @param outputFile
   *          File to output.
   */
  private void writeFile(File outputFile) {
    // the document contents
    Document2 rough = getActiveView();

    // the page groups of the document
    ItemGroup listGroup = rough.getItems3();
    // The root element is named from labels[11] and carries the document name in the labels[8]
    // attribute. It must be set as the root before writeGroups appends the page elements to it.
    Document xmlDoc = new Document();
    Element rootElement = new Element(labels[11]);
    rootElement.setAttribute(labels[8], rough.getName());
    xmlDoc.setRootElement(rootElement);

    // build the XML document
    writeGroups(listGroup, rootElement);

    // output the file
    try {
      FileOutputStream ostream = new FileOutputStream(outputFile);

      // Uses the raw format with the indent and encoding taken from labels. NORMALIZE mode
      // collapses runs of whitespace in text on output.
      XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(labels[9]).setEncoding(labels[10]).setTextMode(Format.TextMode.NORMALIZE));
      outputter.output(xmlDoc, ostream);
      ostream.close();
    } catch (Exception e) {
      // A write failure goes to the ErrorReporter and is not rethrown.
      ErrorReporter.getInstance().handleThrowable(e);
    }

    // report where the file was saved
    String message = QResourceManager.getInstance().getString(savedMessage) + labels[7] + outputFile.getAbsolutePath();
    Dialogs.showInfo(message);
  }

  /**
   * Add the page elements to the document.
   * 
   * @param source
   *          Item group to build from.
   * @param rootElement
   *          Element to add the page elements to.
   */
  public void writeGroups(ItemGroup source, Element rootElement) {
    // Writes one element per direct child page of the group, in child order. An empty group leaves
    // the root element with no children.
    for (int n = 0; n < source.getChildCount(); n++) {
      Page set = source.childAt(n);

      Element listElement = new Element(labels[2]);
      rootElement.addContent(listElement);

      // The numeric node id is written as a decimal string, so a page whose id is 7 gets the
      // attribute value "7".
      String id = Integer.toString(set.getNodeId());
      listElement.setAttribute(labels[5], id);
      listElement.setAttribute(labels[3], set.getName());

      // notes
      if (!StringUtils2.isEmpty(set.getNotes())) {
        // Reached only when the page has notes that are not empty; otherwise no notes element is
        // added at all.
        Element notesElement = new Element(labels[4]);
        listElement.addContent(notesElement);
        if (useTextContent) {
          notesElement.setText(set.getNotes());
        } else {
          CDATA notesData = new CDATA(set.getNotes());
          notesElement.addContent(notesData);
        }
      }

      // write data nodes
      Iterator itemIter = set.getChildren().iterator();
      // Only the page's direct children are passed in here. writeNode visits their descendants on
      // its own.
      while (itemIter.hasNext()) {
        Node node = (Node) itemIter.next();
        writeNode(node, listElement);
      }
    }
  }

  /**
   * Add the given node to the list in the XML document.
   * 
   * @param node
   *          Node to process.
   * @param listElement
   *          Document list to add the elements to.
   */
  private void writeNode(Node node, Element listElement) {
    // write as what type of node?
    if (node instanceof TextViewlet) {
      // Only the first matching instanceof branch runs. A node that matches none of the four types
      // gets no element of its own, but its children are still visited below.
      TextViewlet textNode = (TextViewlet) node;
      Element itemElement = new Element(labels[14]);
      listElement.addContent(itemElement);
      itemElement.setAttribute(labels[5], Integer.toString(textNode.getNodeId()));

      // write the text
      if (useTextContent) {
        // In text mode the plain text is written as it is returned. In CDATA mode the raw text is
        // written with leading and trailing whitespace trimmed.
        itemElement.setText(textNode.getPlainText());
      } else {
        CDATA itemData = new CDATA(textNode.getText().trim());
        itemElement.addContent(itemData);
      }
    } else if (node instanceof ButtonViewlet) {
      ButtonViewlet titleNode = (ButtonViewlet) node;
      Element itemElement = new Element(labels[17]);
      listElement.addContent(itemElement);
      itemElement.setAttribute(labels[5], Integer.toString(titleNode.getNodeId()));

      // write the title text
      if (useTextContent) {
        itemElement.setText(titleNode.getText());
      } else {
        CDATA itemData = new CDATA(titleNode.getText());
        itemElement.addContent(itemData);
      }
    } else if (node instanceof ListNode) {
      ListNode itemsNode = (ListNode) node;

      Element itemsElement = new Element(labels[16]);
      itemsElement.setAttribute(labels[5], Integer.toString(itemsNode.getNodeId()));
      listElement.addContent(itemsElement);

      // write the text
      if (itemsNode.getItems() != null) {
        // Each item must be a String, or the cast throws ClassCastException. When getItems returns
        // null, the element is still written, just without child entries.
        Iterator linkIter = itemsNode.getItems().iterator();
        while (linkIter.hasNext()) {
          String text = (String) linkIter.next();
          Element linkElement = new Element(labels[13]);
          itemsElement.addContent(linkElement);

          // write the text
          if (useTextContent) {
            linkElement.setText(text);
          } else {
            CDATA linkData = new CDATA(text);
            linkElement.addContent(linkData);
          }
        }
      }
    } else if (node instanceof TextStripWidget) {
      TextStripWidget itemsNode = (TextStripWidget) node;

      Element itemsElement = new Element(labels[15]);
      itemsElement.setAttribute(labels[5], Integer.toString(itemsNode.getNodeId()));
      listElement.addContent(itemsElement);

      // write the toggle states
      if (itemsNode.getItems() != null) {
        // The items here must be ToggleState objects. Each entry uses the same element name,
        // labels[13], as the string list entries above.
        Iterator linkIter = itemsNode.getItems().iterator();
        while (linkIter.hasNext()) {
          ToggleState toggle = (ToggleState) linkIter.next();
          Element linkElement = new Element(labels[13]);
          itemsElement.addContent(linkElement);

          // write the text
          if (useTextContent) {
            linkElement.setText(toggle.getText());
          } else {
            CDATA linkData = new CDATA(toggle.getText());
            linkElement.addContent(linkData);
          }
        }
      }
    }

    // write any contained nodes
    Iterator childIter = node.getChildren().iterator();
    // Child elements are appended to listElement, the page element, not to the element created for
    // this node. As a result, nested nodes all appear flat under their page, in depth-first order.
    while (childIter.hasNext()) {
      Node childNode = (Node) childIter.next();
      writeNode(childNode, listElement);
    }
  }

  /**
   * Determine if an open document exists.
   * 
   * @return TRUE if an active document exists, FALSE if not.
   */
  @Override
  public boolean isApplicable() {
    // Requires only an active document, unlike the save prompt and writeFile, which go on to use
    // the active view.
    return getActiveDocument() != null;
  }

  /**
   * Private utility method to create the file chooser.
   */
  private PersistentFileChooser createChooser() {
    // The same AppFileView instance is given to both the filter and the chooser.
    PersistentFileChooser chooser = new PersistentFileChooser(dialogTitle);

    // configure for file types
    AppFileView acc = new AppFileView();
    ExtensionFileFilter f = new ExtensionFileFilter(acc);
    f.addExtension(extension);
    f.setDescription(QResourceManager.getInstance().getString(labels[12]));
    chooser.addChoosableFileFilter(f);
    // Directories can be selected as well, and the accept-all filter stays available.
    // setFileFilter then preselects the XML filter added above.
    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    chooser.setAcceptAllFileFilterUsed(true);
    chooser.setFileView(acc);
    chooser.setFileFilter(f);

    return chooser;
  }

  /**
   * Converts the input to a char array. Only when the input has exactly one char is that char
   * XORed with 0x37; any other length is returned unchanged.
   */
  private static char[] toCharArrayXor(String chars) {
    char[] arrColon = chars.toCharArray();
    if (arrColon.length == 1) {
      arrColon[0] = (char) (arrColon[0] ^ (char) 0X37);
    }
    return arrColon;
  }

  /**
   * XORs each char in place with a key picked by its position modulo 5, cycling through 0x7B,
   * 0x2B, 0x76, 0x1A and 0x37, then returns the interned string. An empty array yields the
   * interned empty string.
   */
  private static String xorToString(char[] chars) {
    int i = 0;
    int b = chars.length;
    while (b > i) {
      switch (i % 5) {
        case 0:
          chars[i] = (char) (chars[i] ^ 0X7B);
          break;
        case 1:
          chars[i] = (char) (chars[i] ^ 0X2B);
          break;
        case 2:
          chars[i] = (char) (chars[i] ^ 0X76);
          break;
        case 3:
          chars[i] = (char) (chars[i] ^ 0X1A);
          break;
        default:
          chars[i] = (char) (chars[i] ^ 0X37);
          break;
      }
      i++;
    }
    return new String(chars).intern();
  }
}
