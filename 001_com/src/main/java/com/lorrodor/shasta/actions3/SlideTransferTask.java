package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.actions.arrange.PageLayoutAction;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.util.ViewLookup;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.Dimension;
import java.util.LinkedList;
import java.util.List;

/**
 * Background task of ResizeAction: lays the pages of the two documents out
 * for the chosen size (PageLayoutAction.arrangePage), then moves the pages of
 * the captured document into the current one after its first root view.
 * Written after the left-out 007 action.insert.MergeTask.
 */
final class SlideTransferTask extends Task implements Runnable {

	private final Document2 target;
	private final Document2 source;
	private final Dimension size;
	private final DisplayMode targetAlignment;
	private final DisplayMode sourceAlignment;
	private final boolean arrangeTarget;
	private final boolean arrangeSource;

	final ResizeAction owner;

	SlideTransferTask(ResizeAction owner, Document2 target, Document2 source, Dimension size,
			DisplayMode targetAlignment, DisplayMode sourceAlignment, boolean arrangeTarget, boolean arrangeSource) {
		super(ResizeAction.getDialogTitle());
		this.owner = owner;
		this.target = target;
		this.source = source;
		this.size = size;
		this.targetAlignment = targetAlignment;
		this.sourceAlignment = sourceAlignment;
		this.arrangeTarget = arrangeTarget;
		this.arrangeSource = arrangeSource;
		int pageCount = 0;
		if (arrangeTarget) {
			pageCount += target.getItems3().getChildCount();
		}
		if (arrangeSource) {
			pageCount += source.getItems3().getChildCount();
		}
		setMessage(ResizeAction.getDialogTitle());
		setEnabled(false);
		if (pageCount > 0) {
			setRange(0, pageCount);
			setProgress(0);
		} else {
			setIndeterminate(true);
		}
	}

	@Override
	public void start2() {
		Thread thread = new Thread(this, getName());
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
		super.start2();
	}

	public void run() {
		Dimension sourceSize = new Dimension(source.getWidth(), source.getHeight());
		Dimension targetSize = new Dimension(target.getWidth(), target.getHeight());
		if (arrangeSource && arrangeTarget) {
			PageLayoutAction.instance.arrangePage(this, source, size, sourceAlignment, false);
			PageLayoutAction.instance.arrangePage(this, target, size, targetAlignment, true);
		} else if (arrangeSource) {
			PageLayoutAction.instance.arrangePage(this, source, targetSize, sourceAlignment, false);
		} else if (arrangeTarget) {
			PageLayoutAction.instance.arrangePage(this, target, sourceSize, targetAlignment, true);
		}
		setMessage(ResizeAction.getDialogTitle());
		ItemGroup sourcePages = source.getItems3();
		ItemGroup targetPages = target.getItems3();
		int insertIndex;
		Page rootView = ViewLookup.findFirstRootView();
		if (rootView == null) {
			insertIndex = targetPages.getChildCount();
		} else {
			insertIndex = targetPages.indexOfChild((Node) rootView) + 1;
		}
		List<Page> pages = new LinkedList<Page>();
		for (int i = 0; i < sourcePages.getChildCount(); i++) {
			pages.add(sourcePages.childAt(i));
		}
		target.insertItems(pages, insertIndex);
		pause();
	}
}
