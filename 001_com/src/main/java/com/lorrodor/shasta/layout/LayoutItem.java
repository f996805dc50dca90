/*
 * Base of the layout constraints. Each item belongs to one node (its track) and points at a second
 * node on the same Page by that node's numeric id (its index), with an integer offset used by some
 * subclasses. resolveTrack turns the id into a node by searching the owning Page, and subclasses
 * call it in align before moving the other node through setPosition. writeItem and readItem
 * persist the index and offset as XML attributes, and refreshItems remaps the stored id through a
 * map of nodes keyed by the old id. The public static guard field decides whether several align
 * and refresh paths stop early.
 */
package com.lorrodor.shasta.layout;

import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.NodeMapListener;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.util.HashSet;
import java.util.Map;

import javax.swing.Icon;

import org.jdom.Element;

/**
 * A constraint that aligns a node with another node referenced by index.
 */
public abstract class LayoutItem implements XmlSerializer, Cloneable, NodeMapListener {
   private static final String indexAttrName;
   private static final String offsetAttrName;
   private Node track;
   /**
    * A value of -1 means no referenced node: resolveTrack then returns null, and writeItem omits
    * the attribute.
    */
   private int index = -1;
   private int offset;

   static {
      char[] text = "".toCharArray();
      for (int i = 0; i < text.length; i++) {
         int mask;
         switch (i % 5) {
            case 0:
               mask = 92;
               break;
            case 1:
               mask = 67;
               break;
            case 2:
               mask = 84;
               break;
            case 3:
               mask = 96;
               break;
            default:
               mask = 9;
         }
         text[i] ^= mask;
      }
      indexAttrName = new String(text).intern();

      char[] text2 = "".toCharArray();
      for (int i = 0; i < text2.length; i++) {
         int mask;
         switch (i % 5) {
            case 0:
               mask = 92;
               break;
            case 1:
               mask = 67;
               break;
            case 2:
               mask = 84;
               break;
            case 3:
               mask = 96;
               break;
            default:
               mask = 9;
         }
         text2[i] ^= mask;
      }
      offsetAttrName = new String(text2).intern();
   }

   public LayoutItem() {
   }

   public LayoutItem(int index) {
      this.index = index;
   }

   @Override
   public boolean equals(Object o) {
      // Checks against this object's runtime class, so items of different subclasses are never
      // equal; the offset is not compared.
      if (!getClass().isInstance(o)) {
         return false;
      }

      LayoutItem other = (LayoutItem) o;

      if (track != other.track) {
         return false;
      }

      if (index != other.index) {
         return false;
      }

      return true;
   }

   @Override
   public LayoutItem clone() {
      LayoutItem result = null;

      try {
         // Object.clone makes a shallow copy, so the clone shares the same track node; if cloning
         // fails, the error is reported and null is returned.
         result = (LayoutItem) super.clone();
      } catch (CloneNotSupportedException e) {
         ErrorReporter.getInstance().handleThrowable(e);
      }

      return result;
   }

   public abstract String getKey();

   public abstract String getLabel();

   public abstract Icon getIcon();

   public abstract boolean canMergeWith(LayoutItem item);

   public abstract LayoutItem duplicate();

   public abstract void align();

   public int getExtraSpan(HashSet<Integer> level) {
      return 0;
   }

   public void refreshItems(Map<Integer, Node> map, boolean missing) {
      // Adopts the id of the node that the current id maps to; for example, the map {3 → node with
      // id 7} turns index 3 into 7. With no entry and missing set to true, the link is cleared to
      // -1. When guard is nonzero, that clearing also runs after a successful remap.
      Node m = map.get(getIndex());

      if (m != null) {
         setIndex(m.getNodeId());
         if (guard == 0) {
            return;
         }
      }

      if (missing) {
         setIndex(-1);
      }
   }

   public Node getTrack() {
      return track;
   }

   public void setTrack(Node track) {
      this.track = track;
   }

   public int getIndex() {
      return index;
   }

   public void setIndex(int index) {
      this.index = index;
   }

   public int getOffset() {
      return offset;
   }

   public void setOffset(int offset) {
      this.offset = offset;
   }

   public Node resolveTrack() {
      Node result = null;
      // Returns null when the index is -1, when the item has no node, or when that node has no
      // Page ancestor.
      if (index != -1) {
         Node track = getTrack();

         if (track != null) {
            Page page = (Page) track.findAncestor(Page.class);

            if (page != null) {
               result = page.findNodeById(index);
            }
         }
      }

      return result;
   }

   public void writeItem(DocumentItem ctx, Element e) {
      // The index is written only when it is set, so readItem's default of -1 restores an unset
      // link; the offset is always written and defaults to 0 on read.
      if (index != -1) {
         e.setAttribute(indexAttrName, Integer.toString(index));
      }

      e.setAttribute(offsetAttrName, Integer.toString(offset));
   }

   public void readItem(DocumentItem ctx, Element e) throws Exception {
      index = XmlValueConverter.getAttributeInt(e, indexAttrName, -1);

      offset = XmlValueConverter.getAttributeInt(e, offsetAttrName, 0);
   }

   protected void setPosition(Node viewable, int position) {
      // Negative positions are clamped to 0 before the node is placed relative to its own Page.
      position = Math.max(0, position);
      Page page = (Page) viewable.findAncestor(Page.class);
      viewable.setOffsetRelativeTo(page, position);
   }

   public static int guard;
}
