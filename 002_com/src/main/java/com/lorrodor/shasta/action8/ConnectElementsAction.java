/*
 * Lets the user link exactly two selected nodes with a layout rule picked in a modal
 * RuleChooserDialog. actionPerformed aligns the current page, places the dialog and preselects the
 * start item of any existing connection between the two nodes. When the dialog returns true, it
 * hands the dialog to onDialogResult, which checks the chosen rule, may ask for confirmation and
 * applies it inside one beginEdit/endEdit pair. isApplicable, actionPerformed and onDialogResult
 * each read the two-node selection afresh from the EventDispatcher by index, so it must not change
 * between them.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.align.AlignManager;
import com.lorrodor.shasta.align.Connection;
import com.lorrodor.shasta.layout.RuleChooserDialog;
import com.lorrodor.shasta.align.RuleResult;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.ui3.CheckedConfirmDialog;
import com.lorrodor.shasta.util.ComponentUtils;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ConnectElementsAction extends BaseAction implements
		ActionTarget {
	/**
	 * Entries are used by index. 0 goes to the BaseAction constructor, 1 and 2 are the icon paths,
	 * and the rest are resource keys and a confirmation label read by onDialogResult.
	 */
	private static final String[] strings = {
		unmask(""), unmask(""), unmask(""), unmask(""), unmask(""),
		unmask(""), unmask(""), unmask(""), unmask(""), unmask("")
	};
	/**
	 * Shared instance; the constructor is private, so this is the only one made here.
	 */
	public static ConnectElementsAction instance = new ConnectElementsAction();
	
	private ConnectElementsAction() {
		super(strings[0]);
		setSmallIconFromPath(strings[2]);
		setDisabledIconFromPath(strings[1]);
	}

	// Text is stored masked; each char is XORed with a key that repeats every five chars.
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int mask;
			// n % 5 picks the key for position n, so index 7 uses the same key as index 2 (84).
			switch (n % 5) {
			case 0: mask = 82; break;
			case 1: mask = 40; break;
			case 2: mask = 84; break;
			case 3: mask = 59; break;
			default: mask = 9; break;
			}
			chars[n] = (char) (chars[n] ^ mask);
		}
		// intern returns the pooled copy, so equal results share one String instance.
		return new String(chars).intern();
	}

	/**
	 * Screen position of the dialog when the last run ended. It is null until the first run
	 * finishes, and after that the dialog reopens where it was left.
	 */
	protected Point lastLocation;

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();	
		// This guard matters because the selection is later indexed at 0 and 1 without a size
		// check.
		if (!isApplicable()) return;
		
		Page page = getCurrentSettings();		
		if (page == null) return;
		
		AlignManager.getInstance().alignPage(page);
		
		RuleChooserDialog ruleChooser = new RuleChooserDialog(
				Application.getInstance().getFrame());
	
		// If this is the first use, set the default location to beneath
		// the triggered button.
		if (lastLocation == null) {
			if (e.getSource() instanceof ToolbarButton) {
				ToolbarButton button = (ToolbarButton) e.getSource();
				Point newLoc = button.getLocation();
				Dimension size = button.getSize();
				// getLocation is relative to the parent, so it is converted to screen coordinates.
				// For example, a 24-pixel-high button at screen (300, 40) puts the dialog at (300,
				// 64). If the source is not a ToolbarButton, the dialog keeps its default
				// location.
				SwingUtilities.convertPointToScreen(newLoc, button.getParent());
				ruleChooser.setLocation(newLoc.x, newLoc.y + size.height);			
			}
		}
		else {
			ruleChooser.setLocation(lastLocation);
		}
		
		Rectangle r = ruleChooser.getBounds();
		// Runs for both placement branches; the rectangle's location is then written back to the
		// dialog.
		ComponentUtils.keepOnScreen(r);
		ruleChooser.setLocation(r.getLocation());

		ruleChooser.setListener(this);
		
		final EventDispatcher dispatcher = EventDispatcher.getInstance();
		List nodes = dispatcher.getValues();
		Node node1 = (Node) nodes.get(0);
		Node node2 = (Node) nodes.get(1);
		// If the nodes are already connected, the connection's start item is preselected;
		// otherwise null is passed.
		Connection cnn = AlignManager.getInstance().findConnection(node1, node2);
		if (cnn != null) {
			LayoutItem item = cnn.getStart();
			ruleChooser.selectRule(item);
		}
		else {
			ruleChooser.selectRule(null);
		}

		// The location is stored and the dialog disposed whether or not the user confirmed.
		if (ruleChooser.showModal())
			onDialogResult(ruleChooser);
		
		lastLocation = ruleChooser.getLocation();
		
		ruleChooser.dispose();
	}
	
	@Override
	public void onDialogResult(Object data) {
		// Every return path below calls endEdit, so this beginEdit is always matched exactly once.
		beginEdit();
		
		RuleChooserDialog ruleChooser = (RuleChooserDialog) data;
		
		final EventDispatcher dispatcher = EventDispatcher.getInstance();
		List nodes = dispatcher.getValues();
		Node node1 = (Node) nodes.get(0);
		Node node2 = (Node) nodes.get(1);
		
		// This runs before the checks below, so it has taken effect even when a later warning
		// returns early.
		AlignManager.getInstance().applyBestRule(node1, node2);
		
		// Check for recursive connection.
		if (AlignManager.getInstance().canConnect(node1, node2)) {
			String title = QResourceManager.getInstance().getString(strings[6]);
			String msg = QResourceManager.getInstance().getString(strings[8]);
			// The warning is parented to the dialog if it is still showing, otherwise to the main
			// frame.
			Window w = ruleChooser.isVisible() ? ruleChooser : Application.getInstance().getFrame();
			JOptionPane.showMessageDialog(w, msg, title, JOptionPane.WARNING_MESSAGE);
			endEdit();
			return;		
		}

		LayoutItem rule = ruleChooser.getSelectedRule();
		if (rule != null) {
			RuleResult result = AlignManager.getInstance().checkRule(rule.getClass(), node1, node2);
			// LEGAL goes straight to applyRule. ILLEGAL warns and stops. Any other result asks the
			// user to confirm first.
			if (result != RuleResult.LEGAL) {
				String msg;
				Window win = ruleChooser.isVisible() ? ruleChooser : Application.getInstance().getFrame();
				if (result == RuleResult.ILLEGAL) {
					String title = QResourceManager.getInstance().getString(strings[4]);
					msg = QResourceManager.getInstance().getString(strings[3]);
					JOptionPane.showMessageDialog(win, msg, title, JOptionPane.WARNING_MESSAGE);
					endEdit();
					return;
				}
						
				String title = QResourceManager.getInstance().getString(strings[9]);
				// msg stays empty unless the result is one of the two manual-timing cases. Those
				// format strings[5] with the first or second node's display name.
				msg = "";
				
				if (result == RuleResult.ELEMENT_REQUIRES_MANUAL_TIMING_RULE) {
					msg = QResourceManager.getInstance().getFormattedString(strings[5], node1.getDisplayName());
				}
				if (result == RuleResult.OTHER_REQUIRES_MANUAL_TIMING_RULE) {
					msg = QResourceManager.getInstance().getFormattedString(strings[5], node2.getDisplayName());
				}
				
				boolean go = CheckedConfirmDialog.confirm(Application.getInstance().getFrame(), 
						title, msg, strings[7]);
				if (!go) {
					endEdit();
					return;
				}
				
				// Set the timing rule.
				if (result == RuleResult.ELEMENT_REQUIRES_MANUAL_TIMING_RULE) {
					// After confirmation, the affected node gets a copy of its own behavior before
					// the rule is applied.
					node1.setBehavior(node1.getBehavior().createCopy());
				}
				if (result == RuleResult.OTHER_REQUIRES_MANUAL_TIMING_RULE) {
					node2.setBehavior(node2.getBehavior().createCopy());
				}
			}
			
			AlignManager.getInstance().applyRule(rule.getClass(), node1, node2);		
		}
			
		endEdit();
		
		// Both nodes are reported as updated only on the path that reaches the end, after endEdit.
		DocumentManager docManager = DocumentManager.getInstance();
		docManager.notifyUpdated(node1);
		docManager.notifyUpdated(node2);
	}

	@Override
	public boolean isApplicable() {
		// True only when the dispatcher holds exactly two values and each is a Node that can adopt
		// a LayoutItem. A null list or any other size gives false, and the loop stops at the first
		// failing value.
		boolean b = true;
		final EventDispatcher dispatcher = EventDispatcher.getInstance();
		List targets = dispatcher.getValues();
		if (targets == null 
				|| targets.size() != 2)
			b = false;
		else {
			for (Object target : targets) {
				if (!(target instanceof Node)) {
					b = false;
					break;
				}
				if (!((Node) target).canAdopt(LayoutItem.class, null)) {
					b = false;
					break;
				}
			}
		}
		return b;
	}

}
