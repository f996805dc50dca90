/*
 * Shows a list of behavior names as the labels of their behaviors, looked up by name in the owning
 * TimingPanel's map.
 */
package com.lorrodor.shasta.settings;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.layout2.Behavior;

/** Renders each behavior name as the label of the
  *                      behavior with that name.
  */
 class OwnerCellRenderer extends DefaultListCellRenderer 
 {
 	OwnerCellRenderer(TimingPanel owner)
     {
         super();
         this.owner = owner;
     }
 	
 	final TimingPanel owner;
 	
     public Component getListCellRendererComponent(
         JList list, Object value, int index,
         boolean isSelected, boolean cellHasFocus)
     {
         super.getListCellRendererComponent(
             list, value, index, isSelected, cellHasFocus);
         
         // A null value keeps the empty label set by the superclass call.
         if(value != null)
         {
        	 String name = (String) value;
             // Each non-null value must be a String key of that map; the label comes from the
             // Behavior it maps to.
             Behavior obj = (Behavior) TimingPanel.getItemsByName(owner).get(name);
             setText(obj.getLabel());
         }
         return this;
     }
 }
