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
import com.lorrodor.yodeler.component.QCardLayout;

import java.awt.Component;
import java.util.LinkedList;

import javax.swing.JPanel;

//------------------------------------------------------------------------------
public class ViewSwitcher extends JPanel implements DocumentEventListener,
                                                    SelectionListener
{
public static final ViewSwitcher instance = new ViewSwitcher();

private QCardLayout layout = new QCardLayout();

private ToolPanel oView;
private HView hView;
private LView lView;
private KView kView;
private NView nView;
private QView qView;
private ToolbarItemSmall xView;
private SView sView;
private ToolbarItemLarge wView;
private UView uView;
private TView tView;
private PView pView;
private RView rView;
private ToolbarPanel yView;
private MView mView;
private IView iView;
private JView jView;
private VView vView;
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
   oView = new ToolPanel();
   hView = new HView();
   lView = new LView();
   kView = new KView();
   nView = new NView();
   qView = new QView();
   xView = new ToolbarItemSmall();
   sView = new SView();
   wView = new ToolbarItemLarge();
   uView = new UView();
   tView = new TView();
   pView = new PView();
   rView = new RView();
   yView = new ToolbarPanel();
   mView = new MView();
   iView = new IView();
   jView = new JView();
   vView = new VView();
   gView = new IconToolPanel();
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
   setVisible(false);
   DocumentController.getInstance().addListener(this);
   SelectionManager.getInstance().addListener(this);
   }

//----------------------------------------------------------------------------
public void showView(String className)
   {
   Component card = layout.getComponentByName(className);
   if (card != null && card instanceof ToolPanel)
      {
      showPanel((ToolPanel)card);
      setVisible(true);

      if (! ToolPanel.earlyExit)
         return;
      }

   setVisible(false);
   }

//----------------------------------------------------------------------------
public void showPanel(ToolPanel toolPanel)
   {
   layout.show(this, toolPanel.getClass().getName());
   toolPanel.clearActions();
   }

//----------------------------------------------------------------------------
public HView getHView()
   {
   return hView;
   }

//----------------------------------------------------------------------------
public ToolbarItemLarge getKView()
   {
   return wView;
   }

//----------------------------------------------------------------------------
public PView getPView()
   {
   return pView;
   }

//----------------------------------------------------------------------------
public QView getQView()
   {
   return qView;
   }

//----------------------------------------------------------------------------
public RView getRView()
   {
   return rView;
   }

//----------------------------------------------------------------------------
public KView getKViewField()
   {
   return kView;
   }

//----------------------------------------------------------------------------
public SView getSView()
   {
   return sView;
   }

//----------------------------------------------------------------------------
public TView getTView()
   {
   return tView;
   }

//----------------------------------------------------------------------------
public LView getLView()
   {
   return lView;
   }

//----------------------------------------------------------------------------
public UView getUView()
   {
   return uView;
   }

//----------------------------------------------------------------------------
public NView getNView()
   {
   return nView;
   }

//------------------------------------------------------------------------------
public ToolPanel getOView()
   {
   return oView;
   }

//------------------------------------------------------------------------------
public ToolbarItemSmall getXView()
   {
   return xView;
   }

//------------------------------------------------------------------------------
public ToolbarPanel getYView()
   {
   return yView;
   }

//------------------------------------------------------------------------------
public MView getMView()
   {
   return mView;
   }

//------------------------------------------------------------------------------
public IView getIView()
   {
   return iView;
   }

//------------------------------------------------------------------------------
public JView getJView()
   {
   return jView;
   }

//------------------------------------------------------------------------------
public VView getVView()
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
   String className = null;

   SelectionManager selectionManager = SelectionManager.getInstance();
   LinkedList list = selectionManager.getItems();
   if (event.getType() == 0 &&
       list.size() != 0)
      {
      Object first = list.getFirst();
      if (list.size() > 1 && ! (first instanceof Page))
         className = hView.getClass().getName();
      else
         {
         if (first != null && first instanceof Node)
            {
            ToolPanel toolPanel = ((Node)first).getToolPanel();
            if (toolPanel != null)
               className = toolPanel.getClass().getName();
            }
         }
      }

   showView(className);
   }

//------------------------------------------------------------------------------
} // end of class
