/*
 * Mutable holder for two LayoutItem references; both fields start null with the no-argument
 * constructor, and either can be replaced at any time through the setters.
 */
package com.lorrodor.shasta.layout;

/**
 * Pair of layout items.
 */
public final class NodePair {
   private LayoutItem first;
   private LayoutItem second;

   public NodePair() {
   }

   public NodePair(LayoutItem first, LayoutItem second) {
      super();

      this.first = first;
      this.second = second;
   }

   public LayoutItem getFirst() {
      return first;
   }

   public void setFirst(LayoutItem first) {
      this.first = first;
   }

   public LayoutItem getSecond() {
      return second;
   }

   public void setSecond(LayoutItem second) {
      this.second = second;
   }
}
