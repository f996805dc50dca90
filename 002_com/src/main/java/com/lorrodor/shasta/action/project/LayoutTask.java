/*
 * Moves the nodes of a document to fit a new frame size on a background thread, and records each
 * change as a pair of commands. queue starts a low-priority thread that runs run, which sets the
 * progress maximum and then calls layout. layout works out one shift from the size difference and
 * the display mode, sends every child of each top-level group through the recursive private
 * layout, resizes the document and refreshes the page previews. Each change adds its old state to
 * undoCommands and its new state to redoCommands. When centred is true, both lists are wrapped in
 * an UndoRedoCommand and posted. When LoggerFactory.stopFlag is nonzero, the loops stop after
 * their first item.
 */
package com.lorrodor.shasta.action.project;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.progress.ProgressTask;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.CompositeView;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.diagram.DisplayMode;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;

class LayoutTask extends ProgressTask implements Runnable
{
    Document2 graph;
    Dimension bounds;
    DisplayMode mode;
    boolean centred;
    /**
     * Both lists are filled in step by layout: an undo entry holds the state before a change, and
     * the matching redo entry holds the state after it. These same list objects are returned by
     * the getters and passed to UndoRedoCommand.
     */
    ArrayList<Command> undoCommands, redoCommands;
    
    /**
     * Passed to UndoRedoCommand as its action, so LayoutContext must be a BaseAction.
     */
    final LayoutContext owner;
	
	/**
	 * Set once by the static block below and passed to ProgressTask as the task name; queue then
	 * reuses it through getName() for the thread.
	 */
	private static final String threadName;
	static 
	{
		// decode the task name
		final char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			// The key cycles every five characters, so index 0 and index 5 use the case 0 key, and
			// index 7 uses the case 2 key (7 % 5 = 2).
			switch (i % 5)
			{
				case 0:
					key = 35;
					break;
				case 1:
					key = 85;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 37;
					break;
				default:
					key = 104;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		threadName = new String(chars).intern();
	}
	
    public LayoutTask(LayoutContext owner, Document2 graph, Dimension bounds, DisplayMode mode, boolean centred)
    {
        super(threadName);
    	
        this.owner = owner;
        this.graph = graph;
        this.bounds = bounds;
        this.mode = mode;
        this.centred = centred;
        // Fresh lists for each task, so each layout run has its own undo and redo history.
        undoCommands = new ArrayList<Command>();
        redoCommands = new ArrayList<Command>();
        
		setEnabled(false);
    }

    public ArrayList<Command> getUndoCommands()
    {
        return undoCommands;
    }
    
    public ArrayList<Command> getRedoCommands()
    {
        return redoCommands;
    }
    
	@Override
	public void queue()
	{
		// The layout runs on this new thread, not on the caller's thread. super.queue() is called
		// only after the thread has started.
		Thread thread = new Thread(this, getName()); 
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
		
		super.queue();
	}
	
    @Override
    public void run()
    {
		// The progress maximum is set before any layout work, so progress updates made during the
		// layout fall within a known range.
		final int count = LayoutContext.getStepCount();
		setMaximum(count);
		
    	layout(graph, bounds, mode, centred);
    }
    
    /**
     * Uses the parameters, not the fields of the same meaning; the mode arrives as mode2. Call it
     * only once per task, because every call adds more entries to the same undo and redo lists.
     */
    public void layout(Document2 graph,
					   Dimension bounds,
					   DisplayMode mode2,
					   boolean  centred)
    {
    	boolean facesXP = (LoggerFactory.stopFlag != 0);
    	
    	// store old geometry
    	Dimension oldFrameSize = new Dimension(graph.getWidth(), graph.getHeight());
    	
            // calculate difference
			int diffW = bounds.width  - oldFrameSize.width;
			int diffH = bounds.height - oldFrameSize.height;
		
            int shift_x = 0;
			int shift_y = 0;
            // These are independent checks, and at most one of them matches. Any mode not listed
            // here, such as TILE or STRETCH, leaves the shift at (0, 0).
            if (mode2 == DisplayMode.TOP_LEFT)
			{
                // top left
                shift_x = 0;
				shift_y = 0;
				
    			if (facesXP)
    			{
    				// Only TOP_LEFT with the flag set changes the static Node.globalCounter.
    				Node.globalCounter++;
    			}
			}
            if (mode2 == DisplayMode.TOP)
			{
                // top
                shift_x = diffW/2;
                shift_y = 0;
            }
            if (mode2 == DisplayMode.TOP_RIGHT)
			{
                // top right
                shift_x = diffW;
                shift_y = 0;
            }
            if (mode2 == DisplayMode.RIGHT)
			{
                // right
                shift_x = diffW;
                shift_y = diffH/2;
            }
            if (mode2 == DisplayMode.BOTTOM_RIGHT)
            {
                // bottom right
                shift_x = diffW;
                shift_y = diffH;
            }
            if (mode2 == DisplayMode.BOTTOM)
            {
                // bottom
                shift_x = diffW/2;
                shift_y = diffH;
            }
            if (mode2 == DisplayMode.BOTTOM_LEFT)
            {
                // bottom left
                shift_x = 0;
                shift_y = diffH;
            }
            if (mode2 == DisplayMode.LEFT)
            {
                // left
                shift_x = 0;
                shift_y = diffH/2;
            }
            if (mode2 == DisplayMode.CENTER)
            {
                // centre
                shift_x = diffW/2;
                shift_y = diffH/2;
            }

		// The top-level groups are not moved; only their children go through the node layout, and
		// each subtree is visited once.
		ItemGroup root = graph.getItems3();
		for (int i = 0; i < root.getChildCount(); i++)
        {
            Iterator j = root.getChildAt(i).getChildren().iterator();
            {
                while (j.hasNext())
				{
                    layout( ((Node)j.next()), 
							bounds, mode2, shift_x, shift_y, undoCommands, redoCommands);

                	if (facesXP)
                	{
                		break;
                	}
                }
            }

        	if (facesXP)
        	{
        		break;
        	}
        }
		
        // the scale follows the new frame size only if it matched the old one
        Dimension newScale = new Dimension(graph.getBounds().getStartPosition(), graph.getBounds().getEndPosition());
		Dimension newFrameSize;
        if (newScale.equals(oldFrameSize))
        {
        	newFrameSize = bounds;
        }
        else
        {
        	newFrameSize = oldFrameSize;
        }
        	
        // ResizeCommand.execute sets the size from its first dimension and the scale from its
        // second, so this one restores both the old size and the old scale.
        undoCommands.add(new ResizeCommand(graph, oldFrameSize, newScale));
        graph.setWidth(bounds.width);
        graph.setHeight(bounds.height);
        graph.getBounds().setStartPosition(newFrameSize.width);
        graph.getBounds().setEndPosition(newFrameSize.height);
        redoCommands.add(new ResizeCommand(graph, bounds, newFrameSize));
        
        // The labelled block lets the flag break skip cancel(). Without the flag, cancel() runs
        // after every preview has been refreshed.
        refresh:
        {
            for (int j = 0; j < root.getChildCount(); j++)
            {
        		root.childAt(j).refreshPreview();
            	
            	if (facesXP)
            	{
            		break refresh;
            	}
            }
            
        	cancel();
        }
    	
    	// When centred is false, the layout still changes the document, but no change notice is
    	// sent and no undoable edit is posted.
    	if (centred)
    	{
			EventDispatcher.getInstance().notifyChanged(this);
			DocumentManager.getInstance().notifyUpdated(root);
			
			new UndoRedoCommand(owner, graph, undoCommands, redoCommands).postEdit();
    	}
	}

    /**
     * Lays out one node and, where needed, its subtree. A top-level call uses the same dx and dy
     * for every node.
     */
    private void layout(
	    Node node, Dimension bounds, DisplayMode mode, int dx, int dy, 
	    ArrayList<Command> undoCommands, ArrayList<Command> redoCommands)
    {
    	boolean facesXP = (LoggerFactory.stopFlag != 0);
    	
        boolean move = true;
        // Slide groups and composite views start out not recursed into. A composite view that
        // still does not fit turns recursion back on below.
        boolean recurse = ((node instanceof SlideGroup) || node instanceof CompositeView) ? false : true;
        
        if (node instanceof SlideGroup)
        {
            SlideGroup layer = (SlideGroup)node;
			// A TILE or STRETCH layer is not moved. Its layout mode is also left as it is unless
			// the flag is set.
			if (layer.getLayout2() == DisplayMode.TILE || layer.getLayout2() == DisplayMode.STRETCH)
			{
                // exception for freeform layer
	            move = false;
			}

			if (move || facesXP)
			{
	            // store old layout mode
	            undoCommands.add(new PageModeCommand(layer, layer.getLayout2()));
	            
	            // a reflow resize keeps the layer in reflow, any other makes it manual
	            if (mode == DisplayMode.STRETCH)
	            {
	           		layer.setLayout2(DisplayMode.STRETCH);
	           		
	           		if (facesXP)
	           		{
	           			layer.setLayout2(DisplayMode.NONE);
	           		}
	            }
	            else
	            {
	           		layer.setLayout2(DisplayMode.NONE);
	            }
	
	            // store new layout mode
	            redoCommands.add(new PageModeCommand(layer, layer.getLayout2()));
			}
        }

        // reposition node
        if (move)
        {
            // Example: bounds width 800, node width 200, x 700 and dx 0 give 900, which is past
            // 800, so x becomes 600. A node wider than the bounds, say 900 wide, first goes to
            // -100 and is then set to 0, so the left and top edges win.
            int pos_x = node.getPosX() + dx;
        	int pos_y = node.getPosY() + dy;
            
            if (pos_x + node.getWidth() > bounds.width)
            {
                // check right bounds
                pos_x = bounds.width - node.getWidth();
            }
            
            if (pos_y + node.getHeight() > bounds.height)
            {
                // check bottom bounds
                pos_y = bounds.height - node.getHeight();
            }

            if (pos_x < 0)
            {
                // check left side is on viewport
                pos_x = 0;
            }
            
            if (pos_y < 0)
            {
                // check top is on viewport
                pos_y = 0;
            }

            // a composite view that still does not fit stays in place; its children are moved instead
            boolean fits = true;
            // This is true only when the node is larger than the bounds, because the checks above
            // already moved any node that fits. A node that is not a composite view and is too
            // large is still moved to 0.
            if (((pos_x + node.getWidth()) > bounds.width 
            ||  (pos_y + node.getHeight()) > bounds.height)
            &&  node instanceof CompositeView)
            {
        		recurse = true;
        		fits = false;
            }

            if (fits || facesXP)
            {
                // remember move
                undoCommands.add(new MoveCommand(node, node.getLocation()));
                // do move
                node.setPosX(pos_x);
                node.setPosY(pos_y);
                redoCommands.add(new MoveCommand(node, node.getLocation()));
            }
        }
        
        if (recurse)
        {
            // Children are moved with the same dx and dy as this node, and each one is clamped to
            // the bounds on its own.
            Iterator i = node.getChildren().iterator();
            while (i.hasNext())
			{
                Node child = (Node)i.next();
                layout(child, bounds, mode, dx, dy, undoCommands, redoCommands);

            	if (facesXP)
            	{
            		break;
            	}
            }
        }
    }
}
