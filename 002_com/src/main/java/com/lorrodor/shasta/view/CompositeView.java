/*
 * Derives a node's geometry from its children: with at least one child, its position is the
 * smallest x and y among visible children and its size is the width and height of the union of
 * their bounds. Moving it shifts every child by the same offset instead of storing a position of
 * its own. With no children it uses Node's stored position and size; when all children are hidden
 * its position reads 0 while its size falls back to Node's.
 */
package com.lorrodor.shasta.view;

import java.awt.Rectangle;

public class CompositeView extends Node{
   public CompositeView(){
      setSelectable(true);
      setFocusable(false);
   }
   @Override
   public int getPosX(){
      int mode= Page.fallbackMode;
      if(getChildCount()>0){
         // Example: visible children at x 40 and 15 plus a hidden one at x 5 give 15, because the
         // hidden child is ignored.
         int minimum= Integer.MAX_VALUE;
         boolean visible;
         for(Node child:getChildren()){
            visible= child.isVisible();
            if(mode!=0)
               return minimum;
            if(visible&&child.getPosX()<minimum)
               minimum= child.getPosX();
            if(mode==0)
               continue;
            break;
         }
         // No visible child leaves the sentinel untouched, and that case is reported as 0 rather
         // than as the node's own stored x.
         if(minimum==Integer.MAX_VALUE)
            minimum= 0;
         return minimum;
      }else{
         return super.getPosX();
      }
   }
   @Override
   public int getPosY(){
      int mode= Page.fallbackMode;
      if(getChildCount()>0){
         // Same rule as getPosX, applied to y.
         int minimum= Integer.MAX_VALUE;
         boolean visible;
         for(Node child:getChildren()){
            visible= child.isVisible();
            if(mode!=0)
               return minimum;
            if(visible&&child.getPosY()<minimum)
               minimum= child.getPosY();
            if(mode==0)
               continue;
            break;
         }
         if(minimum==Integer.MAX_VALUE)
            minimum= 0;
         return minimum;
      }else{
         return super.getPosY();
      }
   }
   @Override
   public void setPosX(int posX){
      int mode= Page.fallbackMode;
      if(getChildCount()>0){
         // Example: visible children at x 15 and 40 give a current x of 15; setPosX(25) makes
         // delta -10, moving them to 25 and 50. The current x comes from visible children only,
         // but every child, hidden ones included, is shifted.
         int delta= getPosX()-posX;
         for(Node child:getChildren()){
            child.setPosX(child.getPosX()-delta);
            if(mode!=0)
               return;
            if(mode!=0)
               break;
         }
         if(mode==0)
            return;
      }
      // Only a node without children reaches this line and stores x itself.
      super.setPosX(posX);
   }
   @Override
   public void setPosY(int posY){
      int mode= Page.fallbackMode;
      if(getChildCount()>0){
         int delta= getPosY()-posY;
         for(Node child:getChildren()){
            // Shifts every child in y by the same delta, the way setPosX does in x.
            child.setPosY(child.getPosY()-delta);
            if(mode!=0)
               return;
            if(mode!=0)
               break;
         }
         if(mode==0)
            return;
      }
      // Only a node without children stores y itself.
      super.setPosY(posY);
   }
   @Override
   public int getWidth(){
      int mode= Page.fallbackMode;
      int width;
      if(getChildCount()>0){
         // Example: visible bounds (10,10,20,20) and (40,0,10,10) union to (10,0,40,30), so the
         // width is 40.
         Rectangle bounds= null;
         for(Node child:getChildren()){
            boolean visible= child.isVisible();
            if(mode!=0)
               return visible?1:0;
            if(visible){
               if(bounds==null){
                  bounds= child.getBounds();
                  if(mode!=0)
                     bounds= bounds.union(child.getBounds());
               }else
                  bounds= bounds.union(child.getBounds());
            }
            if(mode!=0)
               break;
         }
         // Null bounds means no child was visible, and the node's own stored width is used
         // instead.
         if(bounds!=null)
            return bounds.width;
      }
      width= super.getWidth();
      return width;
   }
   @Override
   public int getHeight(){
      int mode= Page.fallbackMode;
      int height;
      if(getChildCount()>0){
         // Height uses the same union of visible bounds; the example under getWidth gives 30.
         Rectangle bounds= null;
         for(Node child:getChildren()){
            boolean visible= child.isVisible();
            if(mode!=0)
               return visible?1:0;
            if(visible){
               if(bounds==null){
                  bounds= child.getBounds();
                  if(mode!=0)
                     bounds= bounds.union(child.getBounds());
               }else
                  bounds= bounds.union(child.getBounds());
            }
            if(mode!=0)
               break;
         }
         if(bounds!=null)
            return bounds.height;
      }
      height= super.getHeight();
      return height;
   }
   /**
    * Always returns <code>false</code>.
    */
   public boolean canSelect(){
      return false;
   }
   /**
    * Always returns <code>false</code>.
    */
   public boolean canMove(){
      return false;
   }
}
