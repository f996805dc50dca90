/*
 * Holds two toolbar items as a mutable pair. The no-argument constructor leaves both null until
 * the setters fill them.
 */
package com.lorrodor.shasta.timing;

public class SlotPair
{
   private ToolbarItem first;
   private ToolbarItem second;

   public SlotPair()
   {
   }

   public SlotPair( ToolbarItem first, ToolbarItem second )
   {
      this.first = first;
      this.second = second;
   }

   public ToolbarItem getFirst()
   {
      return first;
   }

   public void setFirst( ToolbarItem first )
   {
      this.first = first;
   }

   public ToolbarItem getSecond()
   {
      return second;
   }

   public void setSecond( ToolbarItem second )
   {
      this.second = second;
   }

}
