package com.lorrodor.shasta.rules;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.exception.ExceptionReporter;

/**
 * The timing a node had when the snapshot was taken: a rule compares it with
 * the node's current timing to see what was moved or resized.
 */
class ItemSnapshot implements Cloneable {
   private final Node item;
   private final int start;
   private final int duration;

   ItemSnapshot(Node item) {
      this.item = item;
      this.start = item.getStart();
      this.duration = item.getLength();
   }

   public Node getItem() {
      return this.item;
   }

   public int getStart() {
      return this.start;
   }

   public int getDuration() {
      return this.duration;
   }

   public int getEnd() {
      return this.start + this.duration;
   }

   @Override
   public Object clone() {
      try {
         return super.clone();
      } catch (CloneNotSupportedException x) {
         ExceptionReporter.getInstance().report(x);
         return null;
      }
   }
}
