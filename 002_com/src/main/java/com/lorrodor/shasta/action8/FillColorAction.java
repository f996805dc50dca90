/*
 * Background color picker for pages. Reading shows the settings page's background, or white when
 * there is none. Writing sets the color on each Page among the dispatcher's selected values and
 * takes a snapshot before and after each change. Both snapshot lists are then applied as one field
 * edit.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.Color;
import java.util.LinkedList;

/**
 * This edit allows picking colors for a background
 */
public class FillColorAction extends IconPanelAction
   {
   // Singleton
   public static FillColorAction instance = new FillColorAction();

   protected FillColorAction()
      {
      }

   @Override
   public Color getColor()
      {
      Page page = getCurrentSettings();
      // White is shown only when no settings page exists.
      if (page != null)
         return page.getBackground();
      else return Color.WHITE;
      }

   @Override
   protected Node getTarget()
      {
      return getCurrentSettings();
      }

   @Override
   public void setColor(Color color)
      {
      boolean guardDebug = BaseTargetAction.refreshPending;
      LinkedList before = new LinkedList();
      LinkedList after = new LinkedList();

      // Values that are not a Page are skipped. With no Page selected, both lists stay empty and
      // an empty edit is still applied.
      for (Object target : EventDispatcher.getInstance().getValues())
         {
         if (target instanceof Page)
            {
            Page page = (Page)target;
            // Snapshots taken on each side of setBackground give the edit the old and new color of
            // every page it changed.
            before.add(new ColorEntry(page));
            page.setBackground(color);
            after.add(new ColorEntry(page));
            DocumentManager.getInstance().notifyUpdated(page);
            }
         if (guardDebug) break;
         }
      new FieldChangeEdit(this, before, after).apply();
      }
   }
