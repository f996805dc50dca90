/*
 * Abstract JPanel base whose constructors pass straight through to JPanel's, sharing one
 * ThemeMetrics instance fetched once at class load, while subclasses supply onEnter and onExit
 * hooks that take an Attribute2 model.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class BasePanel extends JPanel
{
   protected static ThemeMetrics defaults;

   static
   {
      defaults = ThemeMetrics.getInstance();
   }

   public BasePanel()
   {
   }

   public BasePanel(boolean p1)
   {
      super(p1);
   }

   public BasePanel(LayoutManager mgr)
   {
      super(mgr);
   }

   public BasePanel(LayoutManager mgr, boolean b)
   {
      super(mgr, b);
   }

   public abstract void onEnter(Attribute2 model);

   public abstract void onExit(Attribute2 model);
}
