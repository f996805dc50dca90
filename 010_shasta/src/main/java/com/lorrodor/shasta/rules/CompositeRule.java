/*
 * Lays out an ItemViewlet inside its group and forwards it to a lazily created list of TaskLink
 * children. The rule also clones and remaps those children and writes or reads them as XML child
 * elements. An unselected item is butted against its predecessor's end before the children run.
 * The group's last item, selected or not, is stretched to the end of its page. writeItem and
 * readItem use the same element name, so what one writes the other reads back.
 */
package com.lorrodor.shasta.rules;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ItemGroup;
import com.lorrodor.shasta.diagram.ItemViewlet;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class CompositeRule extends LinkType {
   /**
    * Null until addChild or readItem adds the first child; every method here checks for null
    * before using it.
    */
   private LinkedList<TaskLink> children;
   private static final String elementName;
   public static final String name;
   public static final String description;

   public CompositeRule() {
      this.children = null;
   }

   @Override
   public Object clone() {
      // Deep-copies the child links. A null list stays null in the clone, and a cancel flag set on
      // entry yields an empty list.
      boolean cancelled = LinkType.cancelled;
      CompositeRule compositeRule = (CompositeRule)super.clone();
      if (this.children != null) {
         compositeRule.children = new LinkedList();
         Iterator iterator = this.children.iterator();

         while(iterator.hasNext()) {
            TaskLink taskLink = (TaskLink)iterator.next();
            if (cancelled) {
               return compositeRule;
            }

            compositeRule.children.add(taskLink.clone());
         }
      }

      return compositeRule;
   }

   @Override
   public String getTypeName() {
      return name;
   }

   @Override
   public String getDescription() {
      return description;
   }

   @Override
   public boolean isGrouping() {
      return true;
   }

   @Override
   public boolean hasFixedBounds() {
      return false;
   }

   public void addChild(TaskLink taskLink) {
      if (this.children == null) {
         this.children = new LinkedList();
      }

      this.children.add(taskLink);
   }

   @Override
   public void apply(Node target) {
      boolean cancelled = LinkType.cancelled;
      if (this.isEnabled() && target instanceof ItemViewlet) {
         ItemViewlet itemViewlet = (ItemViewlet)target;
         boolean selected = SelectionManager.getInstance().getItems().contains(itemViewlet);
         ItemGroup itemGroup = itemViewlet.getGroup();
         // Items in the current selection keep their start and are not passed to the child links.
         if (!selected) {
            int i = itemGroup.indexOf(itemViewlet);
            if (i > 0) {
               ItemViewlet previous = (ItemViewlet)itemGroup.getChild(i - 1);
               if (itemViewlet.getStart() != previous.getEnd()) {
                  itemViewlet.setStart(previous.getEnd());
               }
            }

            if (this.children != null) {
               Iterator iterator = this.children.iterator();

               while(iterator.hasNext()) {
                  TaskLink taskLink = (TaskLink)iterator.next();
                  // Children run in insertion order, each after the start has been snapped.
                  taskLink.applyTo(itemViewlet);
                  if (cancelled) {
                     return;
                  }
               }
            }
         }

         // The last item of its group runs to the end of its page.
         if (itemGroup.getChildren().indexOf(itemViewlet) == itemGroup.getChildCount() - 1) {
            Page page = (Page)target.findAncestor(Page.class);
            // Length is the page end minus the item's offset within the page, clamped at 0: page
            // end 500 with offset 420 gives 80, and offset 520 gives 0.
            target.setLength(Math.max(0, page.getEnd() - target.getOffsetFrom(page)));
         }

      }
   }

   @Override
   public void remapIds(Map<Integer, Node> map, boolean flag) {
      boolean cancelled = LinkType.cancelled;
      if (this.children != null) {
         Iterator iterator = this.children.iterator();

         while(iterator.hasNext()) {
            TaskLink taskLink = (TaskLink)iterator.next();
            // Passes the same map to every child in order.
            taskLink.remapIds(map);
            if (cancelled) {
               break;
            }
         }
      }

   }

   @Override
   public void writeItem(DocumentItem documentItem, Element element) {
      boolean cancelled = LinkType.cancelled;
      if (this.children != null) {
         Iterator iterator = this.children.iterator();

         while(iterator.hasNext()) {
            TaskLink taskLink = (TaskLink)iterator.next();
            // Each child gets its own element, so readItem can find them again by name.
            Element childElement = new Element(elementName);
            taskLink.writeItem(documentItem, childElement);
            element.addContent(childElement);
            if (cancelled) {
               break;
            }
         }
      }

   }

   @Override
   public void readItem(DocumentItem documentItem, Element element) throws Exception {
      boolean cancelled = LinkType.cancelled;
      if (this.children != null) {
         // Existing children are dropped first, so reading replaces rather than appends. If a
         // child fails to read, the exception propagates and children read before it stay in the
         // list.
         this.children.clear();
      }

      List<Element> childElements = element.getChildren(elementName);
      Iterator iterator = childElements.iterator();

      while(iterator.hasNext()) {
         Element childElement = (Element)iterator.next();
         TaskLink taskLink = new TaskLink();
         taskLink.readItem(documentItem, childElement);
         this.addChild(taskLink);
         if (cancelled) {
            break;
         }
      }

   }

   /**
    * Same one-character adjustment with decode's fifth key value; other lengths pass through.
    */
   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 127;
      }

      return chars;
   }

   // Decodes a string constant by XOR with a repeating five-value key.
   private static String decode(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 54;
            break;
         case 1:
            key = 14;
            break;
         case 2:
            key = 121;
            break;
         case 3:
            key = 50;
            break;
         default:
            key = 127;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }

   static {
      // Constants are set at class load; description needs QResourceManager at that time.
      elementName = decode(toChars(""));
      name = decode(toChars(""));
      description = QResourceManager.getInstance().getString(decode(toChars("")));
   }
}
