/*
 * Validates the active page document by walking its node tree from the pages container. Each node
 * must belong to the document and carry an id not already seen in the same walk, and typed nodes
 * must reference a file in the document's working directory. The first failed check throws a
 * WrappedException with a fixed message and ends the walk; if all pass, a message dialog is shown.
 * One shared instance is built at class load, and the action is enabled only while a document is
 * active.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.action2.QAction;
import com.lorrodor.shasta.diagram.AlignedImagePanel;
import com.lorrodor.shasta.diagram.AppSettings;
import com.lorrodor.shasta.diagram.CurvePoint;
import com.lorrodor.shasta.diagram.GroupViewlet;
import com.lorrodor.shasta.diagram.IconViewlet;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.ItemViewlet;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.diagram.TextItem;
import com.lorrodor.shasta.diagram.TextNote;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.LogConfig;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class ExportAction extends QAction
{
   /**
    * Created in the static initializer after the message table is filled, because the constructor
    * reads its label from that table.
    */
   public static ExportAction INSTANCE;

   private static final Logger LOGGER;

   private static final String[] strings;
   /**
    * Maps each visited node's id to the node for one run; actionPerformed rebuilds it, so ids from
    * an earlier run are not reported as duplicates.
    */
   private Map<Integer, AppSettings> nodesById;

   protected ExportAction()
   {
      super();
      setLabel(strings[13]);
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      logDebug();
      PageDocument doc = getActiveDocument();
      if (doc == null)
      {
         return;
      }

      // reset the node map
      nodesById = new HashMap<Integer, AppSettings>();
      ItemContainer pages = doc.getPages();
      // The pages container must exist and point back to this document before the walk starts from
      // it.
      check(pages != null, strings[4]);
      check(pages.getDocument() == doc, strings[5]);

      registerNode(pages, doc);

      DialogUtils.showDialogOnCurrent(strings[3]);
   }

   /**
    * Depth-first recursion: a node is checked and recorded before its children, so a duplicate id
    * is reported at its second occurrence in visiting order.
    */
   private void registerNode(AppSettings node, PageDocument doc)
   {
      boolean flag = ExportFlags.flag;
      LOGGER.debug(strings[0] + node.toString());

      // make sure the node's document is the given doc
      check(node.getDocument() == doc, strings[2]);
      // make sure the node does not conflict with another
      check(!nodesById.containsKey(node.getId()),
            strings[1]);
      nodesById.put(node.getId(), node);

      // fail if the node refers to a non-existent file or one in another
      // directory
      checks:
      {
         // A node can match several of these types; while ExportFlags.flag is false the labeled
         // block is left after the first matching type, so only that reference is checked.
         if (node instanceof AlignedImagePanel)
         {
            checkFile(((AlignedImagePanel) node).getContent(), doc);
            if (!flag) break checks;
         }
         if (node instanceof GroupViewlet)
         {
            checkFile(((GroupViewlet) node).getTarget(), doc);
            if (!flag) break checks;
         }
         if (node instanceof ItemViewlet)
         {
            checkFile(((ItemViewlet) node).getTarget(), doc);
            if (!flag) break checks;
         }
         if (node instanceof TextItem)
         {
            checkFile(((TextItem) node).getStyle(), doc);
            if (!flag) break checks;
         }
         if (node instanceof IconViewlet)
         {
            checkFile(((IconViewlet) node).getGraphic(), doc);
            if (!flag) break checks;
         }
         if (node instanceof CurvePoint)
         {
            checkFile(((CurvePoint) node).getShape(), doc);
            if (!flag) break checks;
         }
         if (node instanceof RichTextViewlet)
         {
            checkFile(((RichTextViewlet) node).getSource(), doc);
            if (!flag) break checks;
         }
         if (node instanceof TextNote)
         {
            checkFile(((TextNote) node).getStyle(), doc);
         }
      }

      // then, do the same for the node's children
      for (AppSettings child : node.getChildren())
      {
         registerNode(child, doc);
         if (flag) break;
      }
   }

   /**
    * The checks are ordered so that each one dereferences only what earlier ones proved non-null:
    * the item, then its name (non-null, then non-empty), then its file (non-null, existing, inside
    * the working directory), and last that the item's parent is the document.
    */
   private void checkFile(DocumentItem item, PageDocument doc)
   {
      check(item != null, strings[9]);
      check(item.getName() != null, strings[8]);
      check(item.getName().length() > 0,
            strings[7]);
      check(item.getFile() != null, strings[11]);
      check(item.getFile().exists(), strings[10]);
      // File.equals compares abstract path names, so the same directory written differently, for
      // example relative versus absolute, fails this check.
      check(item.getFile().getParentFile().equals(doc.getWorkingDir()),
            strings[12]);
      check(item.getParent() == doc, strings[6]);
   }

   @Override
   public boolean shouldBeEnabled()
   {
      return getActiveDocument() == null ? false : true;
   }

   private void check(boolean flag, String string)
   {
      if (!flag)
      {
         throw new WrappedException(new Exception(string));
      }
   }



   static {
      String[] obfuscated =
      (
         new String[14]
      );
      obfuscated[0] = decode(toChars(""));
      obfuscated[13] = decode(toChars(""));
      obfuscated[12] = decode(toChars(""));
      obfuscated[11] = decode(toChars(""));
      obfuscated[10] = decode(toChars(""));
      obfuscated[9] = decode(toChars(""));
      obfuscated[8] = decode(toChars(""));
      obfuscated[7] = decode(toChars(""));
      obfuscated[6] =
            decode(toChars(""));
      obfuscated[5] =
            decode(toChars(""));
      obfuscated[4] = decode(toChars(""));
      obfuscated[3] =
            decode(toChars(""));
      obfuscated[2] =
            decode(toChars(""));
      obfuscated[1] = decode(toChars(""));
      strings = obfuscated;
      INSTANCE = new ExportAction();
      // LOGGER is assigned last, so the constructor run for INSTANCE above must not log.
      LOGGER = LogConfig.getLogger(decode(toChars("")));
   }

   /**
    * Returns the string's characters as an array; a single-character string also has that
    * character XORed with a fixed key.
    */
   private static char[] toChars(String src) {
      char[] dst = src.toCharArray();
      if (dst.length == 1) dst[0] ^= 36;
      return dst;
   }

   /**
    * XORs each character in place with one of five keys chosen by its index modulo 5, then returns
    * the interned string.
    */
   private static String decode(char[] src) {
      int len;
      for (int x = 0, lim = (len = src.length); x < lim; x++) {
         int k;
         switch (x % 5) {
            case 1: k = 51; break;
            case 2: k = 86; break;
            case 3: k = 53; break;
            case 0: k = 4; break;
            default: k = 36;
         }
         src[x] ^= k;
      }
      return new String(src).intern();
   }

}
