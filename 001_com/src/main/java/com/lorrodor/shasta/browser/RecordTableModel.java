package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ResolutionSize;
import com.lorrodor.shasta.tablesort.SortHelper;
import com.lorrodor.shasta.tablesort.SortableModel;
import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.filetree.FileBacked;
import com.lorrodor.shasta.filetree.Sized;
import com.lorrodor.shasta.filetree.StatsViewletItem;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.filetree.ViewletInfo;
import com.lorrodor.shasta.filetree.ViewletProperties;
import com.lorrodor.shasta.util.Texts;
import com.lorrodor.shasta.viewletcentral.QViewletStats;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model of the record table panel: one TreeNode a row, its properties and latest statistics by column.
 */
class RecordTableModel
      extends DefaultTableModel
      implements SortableModel
{
   final RecordTablePanel owner;

   public RecordTableModel( RecordTablePanel owner, Vector columnNames )
   {
      super(new Vector(), columnNames);
      this.owner = owner;
   }

   @Override
   public boolean isCellEditable( int row, int column )
   {
      return false;
   }

   @Override
   public Object getValueAt( int row, int column )
   {
      int guard = AppModel.DISPLAY_CHILDREN;
      TreeNode vi;
      vi = (TreeNode)getDataVector().get(row);
      switch (column)
      {
         case 0:
            return vi;
         case 1:
            return vi.getDescription();
         case 2:
            if (vi instanceof Sized)
            {
               Sized ad = (Sized)vi;
               return new ResolutionSize(ad.getWidth(), ad.getHeight());
            }
            return new ResolutionSize(-1, -1);
         case 3:
            if (vi instanceof ViewletInfo)
            {
               int ratin = ((ViewletInfo)vi).getRating();
               if (ratin != -1)
               {
                  return new Integer(ratin);
               }
               else
               {
                  return null;
               }
            }
            else
            {
               return null;
            }
         case 4:
            if ((vi.isViewable())&&
               (vi instanceof FileBacked))
            {
               return new Long(((FileBacked)vi).getSize());
            }
            else
            {
               return null;
            }
         case 5:
            if ((vi.isViewable())&&
               (vi instanceof FileBacked))
            {
               return ((FileBacked)vi).getDate();
            }
            else
            {
               if (vi instanceof StatsViewletItem)
               {
                  Vector stats = ((StatsViewletItem)vi).getStats();
                  if ((stats != null)&&(stats.size() > 0))
                  {
                     return ((QViewletStats)stats.elementAt(stats.size() - 1)).getDate();
                  }
                  else
                  {
                     return null;
                  }
               }
               else
               {
                  return null;
               }
            }
         case 6:
            if (vi instanceof ViewletProperties)
            {
               ViewletProperties vp = (ViewletProperties)vi;
               if (!vi.isFolder())
               {
                  if (vp.isPublished())
                  {
                     return QResourceManager.getInstance().getFormattedString(formatKey, vp.getOwner());
                  }
                  else
                  {
                     return RecordTablePanel.getTitle();
                  }
               }
               else
               {
                  if ((guard != 0)&&(vi.isViewable()))
                  {
                     return new Double(vp.getViewCount());
                  }
                  return "";
               }
            }
            else
            {
               return "";
            }
         case 7:
            if (vi.isViewable())
            {
               if (vi instanceof ViewletProperties)
               {
                  return new Double(((ViewletProperties)vi).getViewCount());
               }
               else
               {
                  return "";
               }
            }
            else
            {
               return "";
            }
         case 13:
            if (vi instanceof StatsViewletItem)
            {
               Vector stats = ((StatsViewletItem)vi).getStats();
               if ((stats != null)&&(stats.size() > 0))
               {
                  return new Double(((QViewletStats)stats.elementAt(stats.size() - 1)).getAvgScore());
               }
               else
               {
                  return null;
               }
            }
            else
            {
               return null;
            }
         case 8:
            if (vi instanceof StatsViewletItem)
            {
               Vector stats = ((StatsViewletItem)vi).getStats();
               if ((stats != null)&&(stats.size() > 0))
               {
                  return new Integer(((QViewletStats)stats.elementAt(stats.size() - 1)).getViews());
               }
               else
               {
                  return null;
               }
            }
            else
            {
               return null;
            }
         case 9:
            if (vi instanceof StatsViewletItem)
            {
               Vector stats = ((StatsViewletItem)vi).getStats();
               if ((stats != null)&&(stats.size() > 0))
               {
                  return new Integer(((QViewletStats)stats.elementAt(stats.size() - 1)).getCompletions());
               }
               else
               {
                  return null;
               }
            }
            else
            {
               return null;
            }
         case 10:
            if (vi instanceof StatsViewletItem)
            {
               Vector stats = ((StatsViewletItem)vi).getStats();
               if ((stats != null)&&(stats.size() > 0))
               {
                  return new Integer(((QViewletStats)stats.elementAt(stats.size() - 1)).getPassed());
               }
               else
               {
                  return null;
               }
            }
            else
            {
               return null;
            }
         case 11:
            if (vi instanceof StatsViewletItem)
            {
               Vector stats = ((StatsViewletItem)vi).getStats();
               if ((stats != null)&&(stats.size() > 0))
               {
                  return new Integer(((QViewletStats)stats.elementAt(stats.size() - 1)).getTimedOut());
               }
               else
               {
                  return null;
               }
            }
            else
            {
               return null;
            }
         case 12:
            if (vi instanceof StatsViewletItem)
            {
               Vector stats = ((StatsViewletItem)vi).getStats();
               if ((stats != null)&&(stats.size() > 0))
               {
                  return Texts.formatMinutesSeconds(((QViewletStats)stats.elementAt(stats.size() - 1)).getAvgCompletionTime());
               }
               else
               {
                  if (guard != 0)
                  {
                     return null;
                  }
                  return "";
               }
            }
            else
            {
               return "";
            }
         case 14:
            if (vi instanceof StatsViewletItem)
            {
               Vector stats = ((StatsViewletItem)vi).getStats();
               if ((stats != null)&&(stats.size() > 0))
               {
                  return ((QViewletStats)stats.elementAt(stats.size() - 1)).getLastViewed();
               }
               else
               {
                  return null;
               }
            }
            else
            {
               return null;
            }
         default:
            return "";
      }
   }

   @Override
   public void sortByColumn( int column, boolean dir )
   {
      SortHelper.sortByColumn(this, column, dir);
      fireTableDataChanged();
   }

   private static final String formatKey = "";
}
