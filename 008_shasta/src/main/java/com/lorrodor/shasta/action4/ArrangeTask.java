/*
 * Moves the widgets on a document's pages by an offset derived from the new document size and a
 * placement, then resizes the document. Each change is recorded for undo and redo. start2 launches
 * run on a low-priority thread, run calls arrange, and arrange walks the pages, recursing through
 * arrangeChild. The undo and redo lists live in the task and are handed to a LayoutEdit that
 * replays them later. Events fire and the edit is posted only when the keep flag is set.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.BoundingGroup;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.Node;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Arranges pages in the background.
 */
class ArrangeTask extends Task implements Runnable
{
	public ArrangeTask(
		final ResizeAction owner, Document2 view, Dimension size, DisplayMode placement, boolean keep)
	{
		// threadName comes from the static initializer at the end of the class, which has run
		// before any instance is constructed.
		super(ArrangeTask.threadName);

		this.owner = owner;
		this.view = view;
		this.size = size;
		this.placement = placement;
		this.keepSelection = keep;

		// Each task starts with empty lists. arrange appends to them, so calling it twice on one
		// task would merge both runs into one edit.
		undoChanges = new ArrayList<LayoutChange>();
		redoChanges = new ArrayList<LayoutChange>();

		setEnabled(false);
	}

	final ResizeAction owner;
	Document2 view;
	Dimension size;
	DisplayMode placement;
	boolean keepSelection;
	ArrayList<LayoutChange> undoChanges;
	ArrayList<LayoutChange> redoChanges;

	/**
	 * Gets saved undo actions.
	 */
	public ArrayList<LayoutChange> getUndoChanges()
	{
		return undoChanges;
	}

	/**
	 * Gets saved redo actions.
	 */
	public ArrayList<LayoutChange> getRedoChanges()
	{
		return redoChanges;
	}

	@Override
	public void start2()
	{
		// Start the job thread.
		Thread thread = new Thread(this, getName());
		// The job runs on its own minimum-priority thread, which is started before the base
		// class's start2 runs.
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();

		super.start2();
	}

	@Override
	public void run()
	{
		setMessage(ResizeAction.getTitle());

		arrange(view, size, placement, keepSelection);
	}

	/**
	 * Arranges view widgets.
	 */
	public void arrange(Document2 view, Dimension size, DisplayMode placement, boolean keep)
	{
		// Keep old document size.
		Dimension oldSize = new Dimension(view.getWidth(), view.getHeight());

		// Calculate placement offsets.
		int x = 0, y = 0;
		// dx and dy are signed. Growing 800x600 to 1000x700 gives dx=200 and dy=100, so CENTER
		// yields x=100, y=50 and BOTTOM_RIGHT yields x=200, y=100. Shrinking the document gives
		// negative offsets. Placements with no branch below, such as STRETCH, leave both offsets
		// at zero.
		int dx = size.width-oldSize.width, dy = size.height-oldSize.height;
		if (placement == DisplayMode.TOP_LEFT) {
			x = 0; y = 0;
			if (LoggerFactory.stopFlag != 0) Node.globalCounter++;
		}
		if (placement == DisplayMode.TOP) {
			x = dx/2; y = 0;
		}
		if (placement == DisplayMode.TOP_RIGHT) {
			x = dx; y = 0;
		}
		if (placement == DisplayMode.RIGHT) {
			x = dx; y = dy/2;
		}
		if (placement == DisplayMode.BOTTOM_RIGHT) {
			x = dx; y = dy;
		}
		if (placement == DisplayMode.BOTTOM) {
			x = dx/2; y = dy;
		}
		if (placement == DisplayMode.BOTTOM_LEFT) {
			x = 0; y = dy;
		}
		if (placement == DisplayMode.LEFT) {
			x = 0; y = dy/2;
		}
		if (placement == DisplayMode.CENTER) {
			x = dx/2; y = dy/2;
		}

		// Use sequence views to arrange child widgets.
		ItemGroup pv = view.getItems3();
		for (int i=0; i<pv.getChildCount(); i++)
		{
			Page page = pv.childAt(i);

			for (Iterator it = page.getChildren().iterator(); it.hasNext(); )
			{
				arrangeChild((Node)it.next(), size, placement, x, y, undoChanges, redoChanges);
				if (LoggerFactory.stopFlag != 0) break;
			}
			if (LoggerFactory.stopFlag != 0) break;
		}

		// Arrange document size.
		Dimension newSize = new Dimension(view.getBounds().getStartPosition(), view.getBounds().getEndPosition());
		Dimension newViewportSize = oldSize;
		if (newSize.equals(oldSize))
			newViewportSize = size;

		// Remember undo change.
		undoChanges.add(new SizeChange(view, oldSize, newSize));

		// Apply new settings.
		view.setWidth(size.width);
		view.setHeight(size.height);
		view.getBounds().setStartPosition(newViewportSize.width);
		view.getBounds().setEndPosition(newViewportSize.height);

		// Remember redo change.
		redoChanges.add(new SizeChange(view, size, newViewportSize));

		// Refresh pages, then end the job.
		refresh:
		{
			for (int i=0; i<pv.getChildCount(); i++)
			{
				Page page = pv.childAt(i);
				page.refreshPreview();
				if (LoggerFactory.stopFlag != 0) break refresh;
			}

			stop();
		}

		// Register the undo edit.
		if (keep)
		{
			// Fire events.
			DocumentManager.getInstance().notifyUpdated(pv);
			EventDispatcher.getInstance().fireChanged(this);

			// The edit receives the same list objects this task filled.
			new LayoutEdit(owner, view, undoChanges, redoChanges).postEdit();
		}
	}

	/**
	 * Arranges all children.
	 */
	private void arrangeChild(
		Node widget, Dimension size, DisplayMode placement,
		int dx, int dy, ArrayList<LayoutChange> undoChanges, ArrayList<LayoutChange> redoChanges
		)
	{
		boolean move = true;
		// Sequences and bounding groups start with shiftChildren false. Other nodes recurse into
		// their children with the same offset.
		boolean shiftChildren = !(widget instanceof SlideGroup) && !(widget instanceof BoundingGroup);

		anchor:
		if (widget instanceof SlideGroup)
		{
			// Arrange child sequences.
			SlideGroup sequence = (SlideGroup)widget;

			// Sequences with free or manual alignment are left unchanged.
			if (sequence.getLayout2() == DisplayMode.TILE||sequence.getLayout2() == DisplayMode.STRETCH)
			{
				move = false;
				if (LoggerFactory.stopFlag == 0) break anchor;
			}

			// The old mode is saved before it is overwritten and the new mode after, so undo and
			// redo each restore one side.
			undoChanges.add(new ModeChange(sequence, sequence.getLayout2()));

			// Anchor child sequence.
			if (placement == DisplayMode.STRETCH)
			{
				sequence.setLayout2 (DisplayMode.STRETCH);
				if (LoggerFactory.stopFlag != 0) sequence.setLayout2 (DisplayMode.DEFAULT);
			}
			else {
				sequence.setLayout2 (DisplayMode.DEFAULT);
			}

			redoChanges.add(new ModeChange(sequence, sequence.getLayout2()));
		}

		shift:
		if (move)
		{
			// Calculate new offset.
			int x = widget.getPosX()+dx;
			int y = widget.getPosY()+dy;

			// Move widget into bounds.
			if (x+widget.getWidth() > size.width) x = size.width-widget.getWidth();
			if (y+widget.getHeight() > size.height) y = size.height-widget.getHeight();
			if (x < 0) x = 0;
			if (y < 0) y = 0;

			// A bounding group that still does not fit keeps its position, and its children are
			// shifted instead.
			if (x+widget.getWidth() > size.width||y+widget.getHeight() > size.height)
			{
				// Traverse widget subtree to adjust positions of its items instead.
				if (widget instanceof BoundingGroup) {
					shiftChildren = true;
					if (LoggerFactory.stopFlag == 0) break shift;
				}
			}

			// The location is saved before and after the move, so LayoutEdit can restore either
			// side.
			undoChanges.add(new LocationChange(widget, widget.getLocation()));

			widget.setPosX(x);
			widget.setPosY(y);

			redoChanges.add(new LocationChange(widget, widget.getLocation()));
		}

		// Traverse all widget children.
		if (shiftChildren)
		{
			for (Iterator it = widget.getChildren().iterator(); it.hasNext(); )
			{
				arrangeChild(
					(Node)it.next(), size, placement, dx, dy, undoChanges, redoChanges);
				if (LoggerFactory.stopFlag != 0) return;
			}
		}
	}

	/**
	 * Name for the job and its thread, produced by the same five-key XOR loop as the action
	 * labels.
	 */
	private static final String threadName;
	static
	{
		// Decode the job name.
		char[] chars = "".toCharArray();
		for (int i1=0; i1<chars.length; i1++)
			chars[i1] ^= i1 % 5 == 0 ? 47 : i1 % 5 == 1 ? 70 : i1 % 5 == 2 ? 46 : i1 % 5 == 3 ? 107 : 50;
		threadName = new String(chars).intern();
	}
}
