/*
 * A page layout node that groups one title TextViewlet with a list of button children in
 * children3, kept beside the inherited child list. initDocument attaches the group to a page and
 * builds the title, and createChildBox adds button boxes at given coordinates. writeItem and
 * readItem handle the title, while saveChildren and loadChildren handle children3 under their own
 * XML element, so each pair covers a different part of the group. Tags, labels and icons are
 * static fields filled once by the static initializer through QResourceManager.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.settings.SecondItemType;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.document.DocumentItem;

import java.awt.Point;
import java.util.LinkedList;

import javax.swing.Icon;

import org.jdom.Element;

public class DocumentGroup extends PageLayout
{
   /**
    * The title viewlet is also in the inherited child list; removeChild clears this field when
    * that node is removed.
    */
   private TextViewlet document = null;
   /**
    * Tracked separately from the inherited child list; entries come from addChild(ButtonViewlet),
    * loadChildren and clone.
    */
   private LinkedList<Node> children3 = new LinkedList<Node>();
   
   /**
    * Starts hidden; readItem later sets visibility from the stored attribute.
    */
   public DocumentGroup()
   {
      setVisible2(false);
   }
   
   /**
    * The page's host panel must be a DocumentItem, or the cast below fails. A title that
    * StringUtils2.isEmpty rejects falls back to the resource default title. The title is laid out
    * before being placed at the origin, and a collapsed group is moved to page index 0 before
    * setCollapsed.
    */
   public void initDocument(Page page, String documentTitle, 
      boolean collapsed)
   {
      super.attachTo(page);
      
      page.setSelected(true);
      document = new TextViewlet();
      Document2 documentPage = page.getHostPanel();
      document.setHost((DocumentItem)documentPage);
      document.setName(documentLabel);
      document.setZOrder(400);
      addChild(document);
      
      if (StringUtils2.isEmpty(documentTitle))
      {
         documentTitle = defaultTitle;
      }
      
      document.setDocumentText(documentTitle);
      document.setStyleId(encodedNames[3]);
      document.loadStyle();
      document.layoutText(false);
      
      Point location = new Point(0, 0);
      document.setLocation(location);
      
      if (collapsed)
      {
         setPageIndex(0);
      }
      setCollapsed(collapsed);
   }

   /**
    * Builds one ButtonViewlet on the page's host panel at (newPosX, newPosY) and gives its label a
    * SecondItemType child. It then adds the button through addChild(ButtonViewlet), so the button
    * lands in children3 at z-order 400.
    */
   public void createChildBox(Page page, int newPosX, int newPosY)
   {
      Document2 documentPage2 = page.getHostPanel();
      ButtonViewlet childBox = new ButtonViewlet();
      childBox.setHost((DocumentItem)documentPage2);
      childBox.setName(childLabel);
      childBox.setText(childText);
      childBox.setPosX(newPosX);
      childBox.setPosY(newPosY);
      childBox.getLabel().addChild(new SecondItemType());
      childBox.setStyleId(encodedNames[1]);
      childBox.loadStyle();
      addChild(childBox);
   }
   
   /**
    * Looks up the copy's nodes by the originals' node ids with findNodeById, so the clone's
    * document and children3 refer to nodes inside the copy. Children whose id is not found are
    * left out.
    */
   public Object clone()
   {
      DocumentGroup copy = (DocumentGroup)super.clone();
      if (document != null)
      {
         copy.document = (TextViewlet)copy.findNodeById(
            document.getNodeId());
      }
      // Replaced with a new list so the copy's children3 holds only nodes found in the copy.
      copy.children3 = new LinkedList<Node>();
      for (ButtonViewlet child : (LinkedList<ButtonViewlet>)(LinkedList)children3)
      {
         // A set Node.stopFlag ends the loop early, leaving the copy with only the children
         // matched so far.
         if (Node.stopFlag)
         {
            break;
         }
         Node copiedChild = copy.findNodeById(child.getNodeId());
         if (copiedChild != null)
         {
            copy.children3.add(copiedChild);
         }
      }
      return copy;
   }

   /**
    * When the inherited name is the same object that getDefaultName returns and a title exists,
    * the title text passed through stripSymbols is returned instead; for example, a title "Q1:
    * plan!!" yields "Q1 plan ".
    */
   public String getName()
   {
      String name = super.getName();
      if (name == getDefaultName() &&
          document != null)
      {
         String docText = document.getText();
         if (!StringUtils2.isEmpty(docText))
         {
            name = stripSymbols(docText);
         }
      }
      return name;
   }
   
   public Icon getIcon()
   {
      return thirdIcon;
   }
   
   public Icon getDisabledIcon()
   {
      return secondIcon;
   }
   
   public Icon getSelectedIcon()
   {
      return firstIcon;
   }
   
   public TextViewlet getDocument()
   {
      return document;
   }

   /**
    * doc must not be null, since setZOrder is called on it. The old title is removed first so only
    * one title viewlet stays attached.
    */
   public void setDocument(TextViewlet doc)
   {
      if (document != null)
      {
         removeChild(document);
      }
      document = doc;
      document.setZOrder(400);
      addChild(document);
   }

   /**
    * Keeps the document field and children3 in step with the inherited child list. The
    * ButtonViewlet overload also ends up here, because it casts to Node.
    */
   public void removeChild(Node child)
   {
      if (child == document)
      {
         document = null;
      }
      if (children3 != null &&
          children3.contains(child))
      {
         children3.remove(child);
      }
      super.removeChild(child);
   }
   
   public String getText()
   {
      if (document == null)
         return "";
      return document.getText();
   }
   
   public void setText(String text)
   {
      if (document != null)
         document.setDocumentText(text);
   }
   
   /**
    * ButtonViewlet arguments resolve to this overload at compile time, which records the child in
    * children3 before passing it on as a plain Node.
    */
   public void addChild(ButtonViewlet child)
   {
      child.setZOrder(400);
      children3.add(child);
      addChild((Node)child);
   }
   
   /**
    * removeChild(Node) checks children3 again, but only removes the child when the list still
    * contains it.
    */
   public void removeChild(ButtonViewlet child)
   {
      children3.remove(child);
      removeChild((Node)child);
   }
   
   /**
    * Returns the live list, so changes made by callers affect this group.
    */
   public LinkedList<Node> getChildren3()
   {
      return children3;
   }
   
   public void reset()
   {
   }
   
   /**
    * Only the title is written here, as an element inside the documentTag element; the button
    * children are written by saveChildren.
    */
   public void writeItem(DocumentItem ctx, Element root)
   {
      super.writeItem(ctx, root);

      if (document != null)
      {
         Element docRoot = new Element(documentTag);
         root.addContent(docRoot);

         Element doc = new Element(encodedNames[0]);
         docRoot.addContent(doc);
         document.writeItem(ctx, doc);
      }
   }
   
   /**
    * Writes each children3 entry through saveChild under one childrenTag element, after the
    * inherited children. Node.stopFlag stops the loop after the current child is saved.
    */
   public void saveChildren(DocumentItem ctx, Element root)
   {
      super.saveChildren(ctx, root);

      if (children3 != null)
      {
         Element childrenRoot = new Element(childrenTag);
         root.addContent(childrenRoot);
         for (Node child : children3)
         {
            saveChild(ctx, childrenRoot, child);
            if (Node.stopFlag)
            {
               break;
            }
         }
         return;
      }
   }

   /**
    * Visibility defaults to false when the attribute is absent. The document field is cleared
    * before parsing, so a group with no stored title ends up with none instead of keeping an
    * earlier one.
    */
   public void readItem(DocumentItem ctx, Element root) throws Exception
   {
      super.readItem(ctx, root);
      
      boolean visible = XmlValueConverter.getAttributeBoolean(
         root, encodedNames[2], false);
      setVisible2(visible);

      // read in document page
      document = null;
      Element docRoot = root.getChild(documentTag);
      if (docRoot != null)
      {
         Element doc = docRoot.getChild(encodedNames[0]);
         if (doc != null)
         {
            document = new TextViewlet();
            document.readItem(ctx, doc);
            document.setZOrder(400);
            addChild(document);
         }
      }
   }
   
   /**
    * loadChild turns each element under childrenTag into a node, with this group as parent. Each
    * node is put on z-order 400 and appended to children3, and a stopFlag check after each append
    * can end the read early.
    */
   public void loadChildren(DocumentItem ctx, Element root) throws Exception
   {
      super.loadChildren(ctx, root);
      
      // read in children
      Element childrenRoot = root.getChild(childrenTag);
      if (childrenRoot != null)
      {
         for (Object childRoot : childrenRoot.getChildren())
         {
            Element child = (Element)childRoot;
            Node childNode = loadChild(ctx, this, child);
            childNode.setZOrder(400);
            children3.add(childNode);
            if (Node.stopFlag)
            {
               break;
            }
         }
         return;
      }
   }
   
   /**
    * Replaces every character that is not a letter or digit with a space and collapses runs of
    * spaces to one, keeping a single leading or trailing space; for example, "a--b" becomes "a b".
    * A set Node.stopFlag returns the input unchanged. 0 serves as the skip marker; NUL is not a
    * letter or digit, so it becomes a space first and never collides with the marker.
    */
   private static String stripSymbols(String text)
   {
      StringBuffer buf = new StringBuffer();
      boolean lastWasSpace = false;
      for (int ii=0; ii<text.length(); ++ii)
      {
         if (Node.stopFlag)
         {
            return text;
         }
         char aChar = text.charAt(ii);
         if (!Character.isLetterOrDigit(aChar))
         {
            aChar = ' ';
         }
         if (aChar == ' ')
         {
            if (lastWasSpace)
            {
               aChar = 0;
            }
            lastWasSpace = true;
         }
         else
         {
            lastWasSpace = false;
         }
         if (aChar != 0)
         {
            buf.append(aChar);
         }
      }
      String result = buf.toString();
      return result;
   }
   
   // Decoding of the XOR-encoded string constants.
   private static char[] toKeyChars(String text)
   {
      // A one-character input gets an extra XOR with a fixed value before encodedToString applies
      // its own keys; longer inputs pass through unchanged.
      char[] chars = text.toCharArray();
      if (chars.length == 1)
      {
         chars[0] ^= 0x24;
      }
      return chars;
   }
   
   /**
    * XORs each char in place with a key chosen by its position modulo 5, so the keys repeat every
    * five characters, then returns the interned string. The array passed in is modified.
    */
   private static String encodedToString(char[] chars)
   {
      for (int ii=0; ii<chars.length; ++ii)
      {
         int key;
         switch (ii % 5)
         {
            case 0:
               key = 100;
               break;
            case 1:
               key = 94;
               break;
            case 2:
               key = 116;
               break;
            case 3:
               key = 89;
               break;
            default:
               key = 36;
               break;
         }
         chars[ii] = (char)(chars[ii] ^ key);
      }
      return new String(chars).intern();
   }
   
   public static final String resourceTitle;
   public static final Icon firstIcon;
   public static final Icon secondIcon;
   public static final Icon thirdIcon;
   private static final String
      defaultTitle,
      documentLabel,
      childLabel,
      childText;
   private static final String[] encodedNames;
   public static final String
      documentTag,
      childrenTag;
   
   /**
    * Runs once at class load. It fills encodedNames before any instance reads it, and it fetches
    * every icon and label from QResourceManager, which must therefore be usable when DocumentGroup
    * is first loaded.
    */
   static
   {
      encodedNames = new String[]
      {
         encodedToString(toKeyChars("")),
         encodedToString(toKeyChars("")),
         encodedToString(toKeyChars("")),
         encodedToString(toKeyChars("")),
      };

      resourceTitle = 
         QResourceManager.getInstance().getString(
            encodedToString(toKeyChars("")));
      firstIcon = 
         QResourceManager.getInstance().getImage(
            encodedToString(toKeyChars("")));
      secondIcon = 
         QResourceManager.getInstance().getImage(
            encodedToString(toKeyChars("")));
      thirdIcon = 
         QResourceManager.getInstance().getImage(
            encodedToString(toKeyChars("")));
      defaultTitle = 
         QResourceManager.getInstance().getString(
            encodedToString(toKeyChars("")));
      documentLabel = 
         QResourceManager.getInstance().getString(
            encodedToString(toKeyChars("")));
      childLabel = 
         QResourceManager.getInstance().getString(
            encodedToString(toKeyChars("")));
      childText = 
         QResourceManager.getInstance().getString(
            encodedToString(toKeyChars("")));
      documentTag = encodedToString(toKeyChars(""));
      childrenTag = encodedToString(toKeyChars(""));
   }
}
