/*
 * Pastes clipboard contents into the open document, or hands the paste to PasteAction3 when the
 * ellipse tool is active. A list of pages is copied and inserted as siblings after the current
 * page inside a PageInsertEdit; a list with no pages is copied into the current page between
 * beginEdit and endEdit; a mix of both is refused with a beep. The static block builds the shared
 * constants, the logger and the single instance that other code invokes.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action3.InsertPageAction;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.overlay.ToolManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.AppContext;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.DocumentGroup;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.ListTransferable;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageLayout;

import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public final class PasteAction2 extends ClipboardAction
{
    private static final Logger log;

    /**
     * Created last in the static block, after the constants that its constructor reads.
     */
    public static PasteAction2 instance;

    //--------------------------------------------------------------------------
    protected PasteAction2(String actionName, String actionDescription)
    {
        super(actionName, actionDescription);
    }

    //--------------------------------------------------------------------------
    private PasteAction2()
    {
        super(strings[4], strings[3]);
        setSmallIconFromPath(strings[2]);
        setDisabledIconFromPath(strings[1]);
    }

    //--------------------------------------------------------------------------
	public void actionPerformed(ActionEvent event)
    {
        // While the ellipse tool is active, the whole paste belongs to PasteAction3, and nothing
        // below runs.
        if ((ToolManager.getInstance().getTool() == ToolManager.getInstance()
                .getEllipseTool()))
        {
            PasteAction3.instance.actionPerformed(event);
            return;
        }
        
        logExecution();
		
		Transferable contents = 
            getClipboard().getContents(this);
		
        if (contents == null)
            return;

        if (contents.isDataFlavorSupported(ListTransferable.LIST_FLAVOR))
        {
			Page target = getCurrentSettings();
			
			try 
			{
				// The payload is a LinkedList; any other list type fails the cast and ends in the
				// catch below.
				LinkedList list = (LinkedList)contents.getTransferData(ListTransferable.LIST_FLAVOR);
                
                // An empty list passes allNodes, so it takes this branch rather than the node
                // branch.
                if (allNodes(list))
                {
					ItemGroup group = getActiveSession();
                    if (group == null)
                        return;
					
					int index;
					
					// With no current page the index is -1, so the copies go in at position 0;
					// with the current page at index 2, they start at 3.
					if (target != null)
						index = group.indexOfChild((Node)target);
					else
						index = -1;
					
					list = copyItems(list);
					insertNodes(group, index + 1, list);
                }
				else
				{
					if (noNodes(list))
					{
						if (target != null)
						{
						    Page holder = target;
						    
						    // The prompt appears only when the pasted items include a PageLayout
						    // and the current page already holds one.
						    if (findInstance(list, PageLayout.class) != null)
						        if (target.findChild(PageLayout.class) != null)
						    {
						        PageLayout oldDoc = 
						                (PageLayout)target.findChild(PageLayout.class);
	                            String title = describeTarget(oldDoc);
	                            
                                String message = QResourceManager.getInstance()
                                        .getFormattedString(PasteAction2.confirmMessageKey, title);
                                
	                            int result = JOptionPane.showConfirmDialog(
	                                    BaseApplication.getInstance().getFrame(),
	                                    message,
	                                    getName4(),
	                                    JOptionPane.YES_NO_OPTION);
	                                    
	                            // Only an explicit No stops the paste; Yes or closing the dialog
	                            // both go on to insert a new page.
	                            if (result == JOptionPane.NO_OPTION)
	                                return;
                                    
	                            InsertPageAction.instance.actionPerformed(event);
	                            
	                            // The target is re-read because InsertPageAction may change the
	                            // current page, while holder keeps the page that was current
	                            // before it ran.
	                            target = getCurrentSettings();
	                        }
							
							// Only the first ConnectorTool in the list is removed; if that leaves
							// nothing, there is nothing to paste.
							ConnectorTool connector = (ConnectorTool)findInstance(list, ConnectorTool.class);
							if (connector != null)
							{
								list.remove(connector);
								if (list.isEmpty())
									return;
							}
							
							beginEdit();
							
							// A second pasted ConnectorTool, if there is one, replaces the one
							// already in the target.
							if (findInstance(list, ConnectorTool.class) != null)
							    if (target.findChild(ConnectorTool.class) != null)
								target.removeChild(target.findChild(ConnectorTool.class));
							
							list = copyItems(list);
							addItemsToNode(target, list);
							target.layoutTree();
							
							
							DocumentManager.getInstance().notifyUpdated(holder);
							
						    // If any pasted node cannot be selected, the target page is selected
						    // instead of the pasted nodes.
						    boolean selectInline = false;
						    for (Object node: list)
						        if (!((Node)node).isSelectable())
						        {
						            selectInline = true;
						            break;
						        }
						    
						    if (selectInline)
						        SelectionModel.getInstance().select(this, target);
						    else
	                            SelectionModel.getInstance().selectAll(this, list);
							
							endEdit();
							
						}
						else
							return;
					}
					else
						Toolkit.getDefaultToolkit().beep();
				}
			}
			catch (Exception e) 
			{
				// Any failure, including a bad cast or unsupported data, ends the paste with a
				// beep and a log entry.
				Toolkit.getDefaultToolkit().beep();
				log.error(strings[0] + e);
				e.printStackTrace();
			}
			
			// Runs after every list-flavour paste, whether it succeeded, failed or returned
			// nothing.
			if (DocumentManager.getInstance().getDocument() instanceof com.lorrodor.shasta.view.Document2)
				((com.lorrodor.shasta.view.Document2) DocumentManager.getInstance().getDocument()).clearCache();
			System.gc();
        }
    }
    
    //--------------------------------------------------------------------------
    private void insertNodes(ItemGroup group, int index, LinkedList<Page> list)
    {
        PageInsertEdit edit = new PageInsertEdit(this);
        edit.setGroup(group);
        
        // At index 0 there is no previous page, so the toolbars are left alone.
        if (index > 0)
        {
            Page prev = group.childAt(index - 1);
            Page next = list.getFirst();
            
            ConnectorTool prevFlow = prev.getToolbar();
            ConnectorTool nextFlow = next.getToolbar();
            
            if (prevFlow != null && nextFlow != null)
            {
                // The previous page is recorded as changed before its toolbar is trimmed, so the
                // edit covers that change.
                edit.addChanged(prev);
                
                // Removes at index 1 until two children remain, keeping the first and last. Five
                // children become two: those first at 0 and 4.
                while (prevFlow.getChildCount() > 2)
                    prevFlow.removeChildAt(1);
            }
        }

        // The pasted pages are registered with the host panel before they are added to the group.
        group.getHostPanel().addElementsAt(list, false, null);
        
        for (Page document: list)
        {
            // The post-increment places successive pages at index, index+1 and so on, keeping
            // their list order.
            group.insertChild(document, index++);
            edit.addInserted(document);
        }
        
        DocumentManager.getInstance().notifyUpdated(group);
        SelectionModel.getInstance().selectAll(this, list);
        
        // Commit comes last, after the inserts, notification and selection.
        edit.commit();
    }
    
    //--------------------------------------------------------------------------
    public void addItemsToNode(Page target, LinkedList<? extends Node> list)
    {
        // Passing true and the target page attaches the items to the host panel under that page.
        target.getHostPanel().addElementsAt(list, true, target);
        
        SlideViewlet sourcePanel = AppContext.getCurrentSlide();
        SlideGroup template = target.getOverlayBox();
        // Stays -1 when there is no overlay box or no current slide, so the first pasted viewlet
        // goes to position 0.
        int startingIndex = -1;
        
        if (template != null && sourcePanel != null)
            startingIndex = template.indexOfChild(sourcePanel);
        
        for (Node item: list)
        {
            if (item instanceof SlideViewlet)
            {
                if (template == null)
                {
                    // The overlay box is created on the first SlideViewlet only; the insert
                    // position is not recomputed after that.
                    target.attachBox(new SlideGroup());
                    template = target.getOverlayBox();
                }
                
                // The pre-increment puts viewlets just after the current slide: with the current
                // slide at 2, they land at 3, 4 and onward.
                template.insertItem((SlideViewlet)item, ++startingIndex);
            }
            else
                target.addChild(item);
        }
        
        // Links are repaired once, after every item has been placed.
        RuleManager.getInstance().repairLinks(target);
    }
    
    //--------------------------------------------------------------------------
    protected boolean allNodes(Collection<? extends Node> list)
    {
        // An empty collection returns true, so it counts as all pages.
        for (Node item: list)
            if (!(item instanceof Page))
                return false;
        
        return true;
    }

    //--------------------------------------------------------------------------
    protected boolean noNodes(Collection<? extends Node> list)
    {
        // An empty collection also returns true, since no element is a Page.
        for (Node item: list)
            if (item instanceof Page)
                return false;
        
        return true;
    }
    
    //--------------------------------------------------------------------------
    protected Object findInstance(List<?> list, Class<?> othercls)
    {
        // Returns the first matching element in list order, or null if none matches.
        for (Object item: list)
            if (othercls.isInstance(item))
                return item;
        
        return null;
    }
    
    //--------------------------------------------------------------------------
    @Override
    public boolean isApplicable()
    {
        if ((ToolManager.getInstance().getTool() == ToolManager.getInstance()
                .getEllipseTool()))
            return PasteAction3.instance.isApplicable();
        
        // Enabled whenever the clipboard has any contents, even if they lack the list flavour that
        // actionPerformed needs.
        return getClipboard().getContents(this) != null;
    }
    
    //--------------------------------------------------------------------------
    private String describeTarget(PageLayout target)
    {
        // A DocumentGroup is named by the shared resourceTitle; any other layout uses its own
        // default name.
        if (target instanceof DocumentGroup)
            return DocumentGroup.resourceTitle;
        
        return target.getDefaultName();
    }
    
    //--------------------------------------------------------------------------
    private static final String[] strings;
    private final static String confirmMessageKey;
    
    /**
     * Order matters here: the constants and logger are set before the instance is created, because
     * the private constructor reads strings.
     */
    static
    {
        strings = new String[]
        {
            toString(toCharArrayXor(""))
                ,toString(toCharArrayXor(""))
                ,toString(toCharArrayXor(""))
                ,toString(toCharArrayXor(""))
                ,toString(toCharArrayXor(""))
        };
        
        confirmMessageKey = toString(toCharArrayXor(""));
        
        log = LoggerFactory.getLogger(toString(toCharArrayXor("")));
        instance = new PasteAction2();
    }

    //--------------------------------------------------------------------------
    // First decoding step for string constants: single characters get an extra XOR.
    private static char[] toCharArrayXor(String input)
    {
        char[] chars = input.toCharArray();
        // Only one-character arrays get this extra step; longer arrays pass through as returned by
        // toCharArray.
        if (chars.length == 1)
            chars[0] ^= 'G';
        return chars;
    }
    
    //--------------------------------------------------------------------------
    // Second decoding step: XOR with a five-character repeating key.
    private static String toString(char[] chars)
    {
        for (int i = 0, c = chars.length; i < c; ++i)
            chars[i] ^= (i % 5 == 0 ? 'P' : (i % 5 == 1 ? '_' : (i % 5 == 2 ? 's' : (i % 5 == 3 ? 'A' : 'G'))));
        // Interning returns the pooled String, so equal constants share one object.
        return new String(chars).intern();
    }
}
