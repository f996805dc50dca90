/*
 * Base panel that keeps five prebuilt popup menus and shows the one matching the current
 * selection. The constructor builds every menu once from shared action instances. showMenu picks a
 * menu from the first selected item and the current item held by SelectionManager. handleEvent
 * reacts to change events by letting the subclass refresh its menus or clear its own selection,
 * and subclasses supply both of those methods.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui.ChangeEvent2;
import com.lorrodor.shasta.menu.ScreenFitPopupMenu;
import com.lorrodor.shasta.ui4.actions.ConfigurationAction;
import com.lorrodor.shasta.ui4.actions.CopyToAction;
import com.lorrodor.shasta.action.DeleteAction;
import com.lorrodor.shasta.action.DeleteSelectedAction;
import com.lorrodor.shasta.action.DetailsAction;
import com.lorrodor.shasta.action.FileActionHandler;
import com.lorrodor.shasta.action.OpenAction;
import com.lorrodor.shasta.action.OpenSelectedAction;
import com.lorrodor.shasta.action.ResetAction;
import com.lorrodor.shasta.ui4.actions.SettingsAction;
import com.lorrodor.shasta.browse.ArchiveEntryNode;
import com.lorrodor.shasta.browse.LibraryItem;
import com.lorrodor.shasta.browse.LocalFileItem;
import com.lorrodor.shasta.browse.RepositoryItem;

import java.awt.Font;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * MenuPanel. Shows a popup menu that fits the current selection.
 *
 */
public abstract class MenuPanel extends JPanel implements RowListener {

   /**
    * The menus differ only in their actions: base has no Delete, file and folder add Delete, full
    * adds Open Selection, and selection adds five more file actions between the separators.
    */
   protected ScreenFitPopupMenu baseMenu;
   protected ScreenFitPopupMenu fileMenu;
   protected ScreenFitPopupMenu folderMenu;
   protected ScreenFitPopupMenu selectionMenu;
   protected ScreenFitPopupMenu fullMenu;

   protected boolean suppressEvents = false;


   public MenuPanel() {
      super();

      // Build the popup menus
      baseMenu = createBaseMenu();
      fileMenu = createFileMenu();
      folderMenu = createFolderMenu();
      selectionMenu = createSelectionMenu();
      fullMenu = createFullMenu();

      // React to showing/ hiding
      this.addAncestorListener(new PanelAncestorListener(this));
   }


   protected abstract void refreshMenus();

   protected abstract void clearSelection();
            

    private ScreenFitPopupMenu createFullMenu() {
        ScreenFitPopupMenu popup = new ScreenFitPopupMenu();

        // Open
        JMenuItem openItem = OpenAction.instance.createMenuItem();
        // The bold Open item marks the default action, the same action a double click runs in the
        // table.
        openItem.setFont(openItem.getFont().deriveFont(Font.BOLD));
        popup.add(openItem);

        // Delete
        popup.add(DeleteAction.INSTANCE.createMenuItem());

        // Reset
        popup.add(ResetAction.instance.createMenuItem());

        // Separator
        popup.add(new JSeparator());

        // Open Selection
        popup.add(OpenSelectedAction.INSTANCE.createMenuItem());

        // Separator
        popup.add(new JSeparator());

        // Details
        popup.add(DetailsAction.instance.createMenuItem());

        return popup;
    }


    private ScreenFitPopupMenu createSelectionMenu() {
        ScreenFitPopupMenu popup = new ScreenFitPopupMenu();

        // Open
        JMenuItem openItem = OpenAction.instance.createMenuItem();
        openItem.setFont(openItem.getFont().deriveFont(Font.BOLD));
        popup.add(openItem);

        // Delete
        popup.add(DeleteAction.INSTANCE.createMenuItem());

        // Reset
        popup.add(ResetAction.instance.createMenuItem());

        // Separator
        popup.add(new JSeparator());

        // Only the selection menu carries these five extra actions; showMenu uses it when the
        // current item is a RepositoryItem.
        popup.add(FileActionHandler.instance.createMenuItem());

        popup.add(CopyToAction.instance.createMenuItem());

        popup.add(ConfigurationAction.instance.createMenuItem());

        popup.add(DeleteSelectedAction.INSTANCE.createMenuItem());

        popup.add(SettingsAction.instance.createMenuItem());

        // Separator
        popup.add(new JSeparator());

        // Details
        popup.add(DetailsAction.instance.createMenuItem());

        return popup;
    }

  private ScreenFitPopupMenu createFileMenu() {
        ScreenFitPopupMenu popup = new ScreenFitPopupMenu();

        // Open
        JMenuItem openItem = OpenAction.instance.createMenuItem();
        openItem.setFont(openItem.getFont().deriveFont(Font.BOLD));
        popup.add(openItem);

        // Delete
        popup.add(DeleteAction.INSTANCE.createMenuItem());

        // Reset
        popup.add(ResetAction.instance.createMenuItem());

        // Separator
        popup.add(new JSeparator());

        // Details
        popup.add(DetailsAction.instance.createMenuItem());

        return popup;
    }


    private ScreenFitPopupMenu createFolderMenu() {
        ScreenFitPopupMenu popup = new ScreenFitPopupMenu();

        // Open
        JMenuItem openItem = OpenAction.instance.createMenuItem();
        openItem.setFont(openItem.getFont().deriveFont(Font.BOLD));
        popup.add(openItem);

        // Delete
        popup.add(DeleteAction.INSTANCE.createMenuItem());

        // Reset
        popup.add(ResetAction.instance.createMenuItem());

        // Separator
        popup.add(new JSeparator());

        // Details
        popup.add(DetailsAction.instance.createMenuItem());

        return popup;
    }



    /**
     * Protected so a subclass can replace the fallback menu, which is shown when none of the other
     * cases in showMenu matches.
     */
    protected ScreenFitPopupMenu createBaseMenu() {
        ScreenFitPopupMenu popup = new ScreenFitPopupMenu();

        // Open
        JMenuItem openItem = OpenAction.instance.createMenuItem();
        openItem.setFont(openItem.getFont().deriveFont(Font.BOLD));
        popup.add(openItem);

        // Reset
        popup.add(ResetAction.instance.createMenuItem());

        // Separator
        popup.add(new JSeparator());

        // Details
        popup.add(DetailsAction.instance.createMenuItem());

        return popup;
    }

    protected void showMenu(JComponent container, Point point) {
        // Two different items are tested: the folder check uses the first of the selected items,
        // and the other checks use the current item. For example, if the first selected item is
        // expandable and the current item is a LocalFileItem, the folder menu is shown and, with
        // guard zero, the file menu never is.
        LibraryItem current = SelectionManager.getInstance().getCurrent();
        LibraryItem first = ((LibraryItem) SelectionManager.getInstance().getSelectedItems().getFirst());
        if (first.isExpandable()) {
            folderMenu.showAt(container, point);
            // While SelectionManager.guard is zero, each shown menu ends the method, so the checks
            // act as a priority list: folder, local file, repository, archive entry, then base.
            if (SelectionManager.guard == 0)
            {
                return;
            }
        }
        if (current instanceof LocalFileItem) {
            // Show file menu
            fileMenu.showAt(container, point);
            if (SelectionManager.guard == 0)
            {
                return;
            }
        }
        if (current instanceof RepositoryItem) {
            selectionMenu.showAt(container, point);
            if (SelectionManager.guard == 0)
            {
                return;
            }
        }
        if (current instanceof ArchiveEntryNode) {
            fullMenu.showAt(container, point);
            if (SelectionManager.guard == 0)
            {
                return;
            }
        }

        // Show "bare" menu for none of above
        baseMenu.showAt(container, point);
    }



   //-------------------------------------------------
   // RowListener interface implementation
   //-------------------------------------------------

   public void handleEvent(ChangeEvent2 event) {
      // Types 1, 3, 4 and 6 make the subclass rebuild its menus; with guard zero, these types
      // return without reaching the type 2 check.
      if (event.getType() == 1
         || event.getType() == 6
         || event.getType() == 4
         || event.getType() == 3) {
         refreshMenus();
         if (SelectionManager.guard == 0)
         {
            return;
         }
      }

      // Follow selection changes made elsewhere
    if (event.getType() == 2 && event.getSource() != this)
    {
      // A type 2 event from any other source clears this panel's selection. Events this panel sent
      // itself are skipped, so it does not clear a selection it has just made.
      clearSelection();
    }
}
}
