/*
 * Singleton card panel that shows the tool bar matching the current selection and hides itself
 * when none is found. Each tool bar is registered as a card under its runtime class name.
 * selectionChanged picks a class name from the selected items, and showView looks that name up and
 * shows the card. The constructor subscribes the switcher to the document controller and the
 * selection manager, and closing a document hides it.
 */
package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.app.SelectionEvent;
import com.lorrodor.shasta.app.SelectionListener;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.help.BookmarkPanel;
import com.lorrodor.shasta.help.EditToolBar;
import com.lorrodor.shasta.help.FileToolBar;
import com.lorrodor.shasta.help.HelpPanel;
import com.lorrodor.shasta.help.LogPanel;
import com.lorrodor.shasta.kb.ReportToolbarButton;
import com.lorrodor.shasta.kb.AdminToolbarButton;
import com.lorrodor.shasta.kb.EditionToolbarButton;
import com.lorrodor.shasta.kb.HelpToolbarButton;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.help.ToolbarMenu;
import com.lorrodor.shasta.kb.ToolsToolbarButton;
import com.lorrodor.shasta.help.ViewToolBar;
import com.lorrodor.yodeler.component.QCardLayout;

import java.awt.Component;
import java.util.LinkedList;

import javax.swing.JPanel;

//------------------------------------------------------------------------------
public class ViewSwitcher extends JPanel implements DocumentEventListener,
                                                    SelectionListener
{
/**
 * Created during class initialization; at that point the constructor builds all cards and
 * subscribes to both event sources.
 */
public static final ViewSwitcher instance = new ViewSwitcher();

/**
 * Kept as a field so that cards can be looked up by name as well as shown.
 */
private QCardLayout layout = new QCardLayout();

private ToolBarPanel oView;
private FileToolBar hView;
private ToolsToolBar lView;
private ProjectToolBar kView;
private SizeStatusBar nView;
private LogPanel qView;
private ToolbarItemSmall xView;
private ReportToolbarButton sView;
private ToolbarItemLarge wView;
private EditionToolbarButton uView;
private AdminToolbarButton tView;
private HelpPanel pView;
private ToolsToolbarButton rView;
private ToolbarMenu yView;
private BookmarkPanel mView;
private EditToolBar iView;
private ViewToolBar jView;
private HelpToolbarButton vView;
private IconToolPanel gView;

//----------------------------------------------------------------------------
public static ViewSwitcher getInstance()
   {
   return instance;
   }

//----------------------------------------------------------------------------
private ViewSwitcher()
   {
   setLayout(layout);
   oView = new ToolBarPanel();
   hView = new FileToolBar();
   lView = new ToolsToolBar();
   kView = new ProjectToolBar();
   nView = new SizeStatusBar();
   qView = new LogPanel();
   xView = new ToolbarItemSmall();
   sView = new ReportToolbarButton();
   wView = new ToolbarItemLarge();
   uView = new EditionToolbarButton();
   tView = new AdminToolbarButton();
   pView = new HelpPanel();
   rView = new ToolsToolbarButton();
   yView = new ToolbarMenu();
   mView = new BookmarkPanel();
   iView = new EditToolBar();
   jView = new ViewToolBar();
   vView = new HelpToolbarButton();
   gView = new IconToolPanel();
   // Card names are runtime class names, which differ for every panel added here; lookup by class
   // name depends on that.
   add(oView, oView.getClass().getName());
   add(hView, hView.getClass().getName());
   add(lView, lView.getClass().getName());
   add(kView, kView.getClass().getName());
   add(nView, nView.getClass().getName());
   add(qView, qView.getClass().getName());
   add(xView, xView.getClass().getName());
   add(sView, sView.getClass().getName());
   add(wView, wView.getClass().getName());
   add(uView, uView.getClass().getName());
   add(tView, tView.getClass().getName());
   add(pView, pView.getClass().getName());
   add(rView, rView.getClass().getName());
   add(yView, yView.getClass().getName());
   add(mView, mView.getClass().getName());
   add(iView, iView.getClass().getName());
   add(jView, jView.getClass().getName());
   add(vView, vView.getClass().getName());
   add(gView, gView.getClass().getName());
   // Hidden until a selection picks a card.
   setVisible(false);
   // The switcher receives document and selection events from construction onward.
   DocumentController.getInstance().addListener(this);
   SelectionManager.getInstance().addListener(this);
   }

//----------------------------------------------------------------------------
public void showView(String className)
   {
   // Only the class name matters, so the switcher shows its own card of that class even when the
   // name came from another panel. A name that is unknown, or that belongs to a card that is not a
   // ToolBarPanel, hides the switcher.
   Component card = layout.getComponentByName(className);
   if (card != null && card instanceof ToolBarPanel)
      {
      showPanel((ToolBarPanel)card);
      setVisible(true);

      // If ToolBarPanel.skipFlag is set, control falls through and the switcher is hidden again
      // right after the card was shown.
      if (! ToolBarPanel.skipFlag)
         return;
      }

   setVisible(false);
   }

//----------------------------------------------------------------------------
public void showPanel(ToolBarPanel toolPanel)
   {
   // Switches cards by class name, then asks the panel passed in to show its overflow items; when
   // called from showView, that panel is the card itself.
   layout.show(this, toolPanel.getClass().getName());
   toolPanel.showOverflowItems();
   }

//----------------------------------------------------------------------------
public FileToolBar getHView()
   {
   return hView;
   }

//----------------------------------------------------------------------------
public ToolbarItemLarge getKView()
   {
   // Returns the wView field, the ToolbarItemLarge card.
   return wView;
   }

//----------------------------------------------------------------------------
public HelpPanel getPView()
   {
   return pView;
   }

//----------------------------------------------------------------------------
public LogPanel getQView()
   {
   return qView;
   }

//----------------------------------------------------------------------------
public ToolsToolbarButton getRView()
   {
   return rView;
   }

//----------------------------------------------------------------------------
public ProjectToolBar getKViewField()
   {
   // Returns kView, the ProjectToolBar card.
   return kView;
   }

//----------------------------------------------------------------------------
public ReportToolbarButton getSView()
   {
   return sView;
   }

//----------------------------------------------------------------------------
public AdminToolbarButton getTView()
   {
   return tView;
   }

//----------------------------------------------------------------------------
public ToolsToolBar getLView()
   {
   return lView;
   }

//----------------------------------------------------------------------------
public EditionToolbarButton getUView()
   {
   return uView;
   }

//----------------------------------------------------------------------------
public SizeStatusBar getNView()
   {
   return nView;
   }

//------------------------------------------------------------------------------
public ToolBarPanel getOView()
   {
   return oView;
   }

//------------------------------------------------------------------------------
public ToolbarItemSmall getXView()
   {
   return xView;
   }

//------------------------------------------------------------------------------
public ToolbarMenu getYView()
   {
   return yView;
   }

//------------------------------------------------------------------------------
public BookmarkPanel getMView()
   {
   return mView;
   }

//------------------------------------------------------------------------------
public EditToolBar getIView()
   {
   return iView;
   }

//------------------------------------------------------------------------------
public ViewToolBar getJView()
   {
   return jView;
   }

//------------------------------------------------------------------------------
public HelpToolbarButton getVView()
   {
   return vView;
   }

//------------------------------------------------------------------------------
public IconToolPanel getGView()
   {
   return gView;
   }

//----------------------------------------------------------------------------
@Override
public void onEvent(DocumentEvent2 event)
   {
   // Opening or creating a document leaves the view as it is; only closing hides it.
   if (event.getAction() == EventType.OPENED)
      ;
   else
      if (event.getAction() == EventType.CREATED)
         ;
      else
         if (event.getAction() == EventType.CLOSED)
            {
            setVisible(false);
            }
   }

//----------------------------------------------------------------------------
@Override
public void selectionChanged(SelectionEvent event)
   {
   // Stays null unless a card is chosen below.
   String className = null;

   SelectionManager selectionManager = SelectionManager.getInstance();
   LinkedList list = selectionManager.getItems();
   // Only event type 0 with a non-empty selection chooses a card; any other event passes a null
   // name to showView.
   if (event.getType() == 0 &&
       list.size() != 0)
      {
      Object first = list.getFirst();
      // Several items whose first is not a Page show the FileToolBar card, for example two
      // selected nodes. A single item, or a list headed by a Page, uses the first item's own tool
      // panel if that item is a Node.
      if (list.size() > 1 && ! (first instanceof Page))
         className = hView.getClass().getName();
      else
         {
         if (first != null && first instanceof Node)
            {
            ToolBarPanel toolPanel = ((Node)first).getToolPanel();
            // A Node without a tool panel leaves the name null.
            if (toolPanel != null)
               className = toolPanel.getClass().getName();
            }
         }
      }

   // Called for every event, so a selection that picks no card calls showView with null.
   showView(className);
   }

//------------------------------------------------------------------------------
} // end of class
