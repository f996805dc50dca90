/*
 * Shows the open document's pages as a zoomable strip of thumbnails beneath a labelled zoom
 * slider, and keeps it in step with the document and selection singletons. Document events load,
 * clear or refresh the PageStrip. An outside selection change selects and scrolls to the page
 * holding the first selected node. Selections made in the strip are sent back to SelectionManager
 * with this panel as source, and selectionChanged skips those echoes. Drops of int-array page
 * index data on the strip are inserted at the drop point through InsertAction, and then an update
 * is fired.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.action3.InsertAction;
import com.lorrodor.shasta.app.SelectionEvent;
import com.lorrodor.shasta.app.SelectionListener;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.AutoScrollDropTarget;
import com.lorrodor.shasta.ui2.IntArrayTransferable;
import com.lorrodor.shasta.theme.UiMetrics;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public class PageZoomPanel extends JPanel implements PageListener,
    SelectionListener,
    DocumentEventListener,
    DropTargetListener
{

    /**
     * Thumbnail view for the pages; package classes reach it through getPageGrid.
     */
    private PageStrip pageGrid;
    private JSlider zoomSlider;
    /**
     * Page container of the open document; null before any open or create event and after close,
     * and used as the insertion target by drop.
     */
    private ItemContainer document;

    private static final UiMetrics layoutMetrics=UiMetrics.getInstance();

    /**
     * Spacing handed to the PageStrip; gapSize also sets the left padding of the slider row.
     */
    private static final int gapSize=10;
    private static final int lineGap=10;

    /**
     * Both resolved once at class load; the label comes from QResourceManager and the key is used
     * with Preferences.
     */
    private static final String sliderLabel;
    private static final String zoomKey;

    static {
        sliderLabel=QResourceManager.getInstance().getString(xorDecode(xorEncode("")));
        zoomKey=xorDecode(xorEncode(""));
    }

    /**
     * Creates a PageZoomPanel object.
     */
    public PageZoomPanel()
    {
        super();

        int zLevel=com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        setLayout(new GridBagLayout());

        Preferences prefs=Preferences.getInstance();
        // Stored zoom percentage, 100 when absent; the same value seeds both the slider and the
        // strip.
        int zoomRate=prefs.getInt(zoomKey,100);

        // The slider range is 0 to 100 percent; Swing's range model throws
        // IllegalArgumentException if the stored value falls outside it.
        zoomSlider=new JSlider(JSlider.HORIZONTAL,0,100,zoomRate);
        zoomSlider.addChangeListener(new ZoomSliderListener(this));

        GridBagConstraints layoutConstraint=new GridBagConstraints();
        layoutConstraint.gridx=0;
        layoutConstraint.gridy=0;
        layoutConstraint.weightx=1.0d;
        layoutConstraint.fill=GridBagConstraints.HORIZONTAL;
        add(buildSliderPanel(),layoutConstraint);

        pageGrid=new PageStrip(gapSize,lineGap);
        pageGrid.addListener(this);
        // Percent is turned into a scale factor, e.g. 75 becomes 0.75f and 0 becomes 0.0f.
        pageGrid.setZoom(zoomRate/100.0f);

        // Drags and drops over the strip are delivered to this panel's DropTargetListener methods.
        new AutoScrollDropTarget(pageGrid,
            DnDConstants.ACTION_COPY_OR_MOVE,this);

        JScrollPane scrollPane=new PageScrollPane(this,pageGrid);
        scrollPane.setAutoscrolls(true);

        // update scroller's rate of movement for an arrow button
        scrollPane.getVerticalScrollBar().setUnitIncrement(ItemTile.getTileSize().height/4);
        // An arrow click scrolls a quarter tile, e.g. a tile 120 pixels high gives a vertical step
        // of 30.
        scrollPane.getHorizontalScrollBar().setUnitIncrement(ItemTile.getTileSize().width/4);

        scrollPane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        // The constraint is reused for row 1, below the slider, filling both directions and taking
        // all extra height.
        layoutConstraint.gridy++;
        layoutConstraint.weightx=1.0d;
        layoutConstraint.weighty=1.0d;
        layoutConstraint.fill=GridBagConstraints.BOTH;
        add(scrollPane,layoutConstraint);

        // From here on, the panel receives selection and document events from these singletons.
        SelectionManager.getInstance().addListener(this);
        DocumentController.getInstance().addListener(this);

        if(zLevel!=0) com.lorrodor.shasta.util.LoggerFactory.stopFlag++;
    }

    private Component buildSliderPanel()
    {
        JPanel p=new JPanel(new GridBagLayout());
        GridBagConstraints layoutConstraint=new GridBagConstraints();
        layoutConstraint.gridx=0;
        layoutConstraint.gridy=0;
        layoutConstraint.weightx=0.0d;
        layoutConstraint.fill=GridBagConstraints.NONE;
        p.add(new JLabel(sliderLabel));
        layoutConstraint.gridx++;
        layoutConstraint.weightx=1.0d;
        // The space between the label and the slider is the UiMetrics icon gap width.
        layoutConstraint.insets.left=layoutMetrics.getIconGapSize().width;
        layoutConstraint.anchor=GridBagConstraints.WEST;
        layoutConstraint.fill=GridBagConstraints.HORIZONTAL;
        p.add(zoomSlider,layoutConstraint);

        // A one-pixel bottom shadow line separates the slider row from the strip, and the inner
        // left padding matches gapSize.
        Border outsideEdge=new MatteBorder(0,0,1,0,SystemColor.controlShadow);
        Border insideEdge=new EmptyBorder(4,gapSize,4,4);
        Border fullBorder=new CompoundBorder(outsideEdge,insideEdge);
        p.setBorder(fullBorder);

        return(p);
    }

    @Override
    public void onEvent(DocumentEvent2 event)
    {
        int zLevel=com.lorrodor.shasta.util.LoggerFactory.stopFlag;

        if(event.getAction()==EventType.OPENED
            ||event.getAction()==EventType.CREATED) {
            // The cast assumes opened and created documents are PageDocuments; any other type
            // throws ClassCastException.
            document=((PageDocument)event.getDocument()).getPages();

            pageGrid.setPages(document.getChildren());
            validate();
            if(zLevel==0) return;
        }

        if(event.getAction()==EventType.CLOSED) {
            document=null;
            // The cast picks the List overload of setPages, which clears the strip.
            pageGrid.setPages((List)null);
            validate();
            if(zLevel==0) return;
        }

        if(event.getAction()==EventType.UPDATED) {
            Object x=event.getValue();
            // An UPDATED event with no value is ignored.
            if(x==null) return;

            if(x instanceof ItemContainer) {
                // A container change reloads the whole page list, which relies on document having
                // been set by an earlier open or create event.
                pageGrid.setPages(document.getChildren());

                invalidate();
                repaint();
                if(zLevel==0) return;
            }

            if(x instanceof Node) {
                // A node change regenerates only its enclosing page's thumbnail; a node outside
                // any page just causes a repaint.
                Page p=(Page)((Node)x).findAncestor(Page.class);
                if(p!=null) p.refreshThumbnail();

                invalidate();
                repaint();
            }
        }
    }

    @Override
    public void selectionChanged(SelectionEvent event)
    {
        int zLevel=com.lorrodor.shasta.util.LoggerFactory.stopFlag;

        // if an external change occurs, move tile-view, and match
        // selection state with primary selection list
        if(event.getSource()==this) {
            return;
        }

        // Only selection events of type 0 are handled.
        if(event.getType()!=0) return;
        LinkedList selectedItems=SelectionManager.getInstance().getItems();
        if(selectedItems.size()<=0) return;

        // The first item drives navigation, e.g. a node on the page at index 3 makes thumbnail 3
        // the only selection and scrolls it into view.
        Object item=selectedItems.getFirst();
        if(item instanceof Node) {
            Page page=(Page)((Node)item).findAncestor(Page.class);
            if(page!=null) {
                int pageIndex=pageGrid.indexOfPage(page);
                if(pageIndex!=-1) {
                    pageGrid.selectSingle(pageIndex);
                    pageGrid.scrollToPage(pageIndex);
                }
            }
        }

        if(selectedItems.size()<=1) return;
        // Items after the first are added to the strip's selection without clearing it (false),
        // but only when they are Page objects.
        Iterator i=selectedItems.listIterator(1);
        while(i.hasNext()) {
            item=i.next();
            if(item instanceof Page) {
                Page grip=(Page)item;
                int pageIndex=pageGrid.indexOfPage(grip);
                pageGrid.selectIndex(pageIndex,false);
            }
            if(zLevel!=0) return;
        }
    }

    @Override
    public void pageChanged(DropEvent event)
    {
        int zLevel=com.lorrodor.shasta.util.LoggerFactory.stopFlag;

        if(event.getType()==1) {
            if(event.isPopup()) {
                Component srcComponent=event.getComponent();
                // The popup point is converted from the clicked component's coordinates to this
                // panel's before PopupManager shows it.
                Point pt=SwingUtilities.convertPoint(srcComponent,
                    event.getPoint(),this);
                com.lorrodor.shasta.gallery.PopupManager.getInstance2().showAt(this,pt);
                if(zLevel==0) return;
            }

            LinkedList selectedItems=event.getItems();
            // Published with this panel as source so the resulting selectionChanged call is
            // skipped.
            SelectionManager.getInstance().selectAll(this,selectedItems);
            if(zLevel==0) return;
        }

        if(event.getType()==3) {
            Page target=event.getPage();
            // Types 3 and 2 are handled identically: the page is reported to DocumentController as
            // changed.
            DocumentController.getInstance().notifyChangedWith(target);
            if(zLevel==0) return;
        }

        if(event.getType()==2) {
            Page target=event.getPage();
            DocumentController.getInstance().notifyChangedWith(target);
        }
    }


    @Override
    public void dragEnter(DropTargetDragEvent event)
    {
        // Only the drop action is checked while dragging; the data flavour is checked only in
        // drop.
        if(!canAcceptDrag(event)) event.rejectDrag();
    }

    @Override
    public void dragExit(DropTargetEvent event)
    {
    }

    @Override
    public void dragOver(DropTargetDragEvent event)
    {
        if(!canAcceptDrag(event)) event.rejectDrag();
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent event)
    {
        if(!canAcceptDrag(event)) event.rejectDrag();
    }

    @Override
    public void drop(DropTargetDropEvent event)
    {
        int zLevel=com.lorrodor.shasta.util.LoggerFactory.stopFlag;

        if(!canAcceptDrop(event)) {
            event.rejectDrop();
            return;
        }

        Transferable sourceData=event.getTransferable();
        try {
            // process part(s) of docs being transferred
            if(sourceData.isDataFlavorSupported(IntArrayTransferable.INT_ARRAY_FLAVOR)) {
                Object dropData=sourceData.getTransferData(IntArrayTransferable.INT_ARRAY_FLAVOR);
                int[] gripCodes=(int[])dropData;
                // A null or empty index array, or a drop point with no thumbnail beneath it, ends
                // the drop without inserting anything.
                if(gripCodes==null||gripCodes.length==0) return;

                Point loc=event.getLocation();
                int startIndex=pageGrid.indexAt(loc);
                if(startIndex==-1) return;

                // Pages are gathered in dragged order, e.g. codes {4,1} dropped on thumbnail 2
                // insert [page 4, page 1] at index 2.
                Vector original=new Vector(gripCodes.length);
                gather: {
                    for(int i=0; i<gripCodes.length; i++) {
                        Object thumb=pageGrid.getPageAt(gripCodes[i]);
                        original.add(thumb);
                        if(zLevel!=0) break gather;
                    }

                    // Insertion happens only when the drop action includes MOVE; the COPY branch
                    // below does nothing.
                    if((event.getDropAction()&DnDConstants.ACTION_MOVE)!=0) {
                        // insert the dragged pages at the drop index
                        InsertAction.instance.insertItems(document,startIndex,original);
                    }
                }

                if((event.getDropAction()&DnDConstants.ACTION_COPY)!=0) {
                }

                // inform the source part(s) that their drag 'n drop
                // operation worked
                event.dropComplete(true);
                // Listeners are told the page container changed once the drop is marked complete.
                DocumentController.getInstance().fireUpdate(this, document);

                if(zLevel==0) return;
            }

            event.rejectDrop();
        } catch(Exception e) {
            // Any exception, such as a bad cast or failed transfer, is passed to
            // ExceptionReporter; the drop is then neither completed nor rejected here.
            ExceptionReporter.getInstance().report(e);
        }
    }

    public boolean canAcceptDrag(DropTargetDragEvent event)
    {
        int acceptableActions=DnDConstants.ACTION_COPY|DnDConstants.ACTION_MOVE;

        int dropAction=event.getDropAction();
        // Accepts when either the COPY or the MOVE bit is set, e.g. ACTION_LINK alone is refused.
        if((dropAction&acceptableActions)!=0) return(true);
        return(false);
    }

    public boolean canAcceptDrop(DropTargetDropEvent event)
    {
        int acceptableActions=DnDConstants.ACTION_COPY|DnDConstants.ACTION_MOVE;

        int dropAction=event.getDropAction();
        // Same action test as canAcceptDrag, applied to the final drop event.
        if((dropAction&acceptableActions)!=0) return(true);
        return(false);
    }

    /**
     * Static accessor giving package classes the panel's strip.
     */
    static PageStrip getPageGrid(PageZoomPanel panel)
    {
        return(panel.pageGrid);
    }

    private static char[] xorEncode(String clearText)
    {
        char[] xorCode=clearText.toCharArray();

        // Flips bit 3 of the character only when the text has exactly one character; longer or
        // empty text is returned unchanged.
        if(xorCode.length== 1) xorCode[0]^=8;

        return xorCode;
    }

    /**
     * Modifies the passed array in place, XORing each char with one of five fixed values chosen by
     * its index modulo 5, and returns the interned String of the result.
     */
    private static String xorDecode(char[] xorCode)
    {
        for(int n=0,xorLimit=xorCode.length; xorLimit>n; n++) {
            int bias;

            switch(n%5) {
            case 0:
                bias=0x46;
                break;
            case 1:
                bias=0x49;
                break;
            case 2:
                bias=0x53;
                break;
            case 3:
                bias=0x2a;
                break;
            default:
                bias=0x08;
                break;
            }

            xorCode[n]=(char)(xorCode[n]^bias);
        }

        return new String(xorCode).intern();
    }

}
