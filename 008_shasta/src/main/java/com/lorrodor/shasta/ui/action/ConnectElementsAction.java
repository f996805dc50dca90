/*
 * Joins two selected nodes with a rule picked in a RuleChooserDialog. actionPerformed proceeds
 * only when isApplicable finds exactly two nodes that can adopt a LayoutItem. It repairs the
 * page's links, places the dialog, and preselects the rule of any link already joining the pair. A
 * confirmed dialog goes to onDialogResult. That method relinks the pair, refuses when one node can
 * already reach the other, checks the rule's legality, may switch an editor after asking, inserts
 * the rule, and notifies both nodes, all between beginEdit and endEdit.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.util.WindowUtils;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.align.RuleResult;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.layout.NodePair;
import com.lorrodor.shasta.layout.RuleChooserDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui2.DontAskAgainDialog;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** 
 *  Connect 2 Elements.
 * Launches a selection dialog for the rule joining them
 */
public class ConnectElementsAction extends BaseAction implements ActionTarget {

	/**
	 * Indices used: 1 name, 2 and 0 icon paths, 8 and 4 reachability warning, 6 and 3 illegality
	 * warning, 5 and 9 manual-timing prompt, and 7, which is passed to DontAskAgainDialog. They
	 * are initialized before instance, so the constructor sees them.
	 */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * Dialog position saved after every run, confirmed or not, and reused by the shared instance;
	 * null until the first run.
	 */
	protected Point lastLocation;
	public static ConnectElementsAction instance  = new ConnectElementsAction();
	
	private ConnectElementsAction() {
		super(STRINGS[1]);
		setSmallIconFromPath(STRINGS[2]);
		setDisabledIconFromPath(STRINGS[0]);
	}

	/** Decodes a string stored in encrypted form */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 68;
					break;
				case 1:
					key = 87;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 42;
					break;
				default:
					key = 57;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/** 
	 * If a Link already joins the 2 selected Elements,
	 * select its rule in the dialog.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();
		if (!isApplicable())
			return;
		Page page= getCurrentSettings();
		if (page == null)
			return;
			
		// Runs before findLink below, which then searches the repaired links.
		RuleManager.getInstance().repairLinks(page);
		
		RuleChooserDialog dlg = new RuleChooserDialog(AppConfig.getInstance().getFrame());
		if (lastLocation == null) {
			// Only on the first run and only for a toolbar trigger: a button at (100,5) whose
			// parent is at screen (20,40) with height 24 puts the dialog at (120,69).
			if (e.getSource() instanceof ToolbarButton) {
				ToolbarButton source= (ToolbarButton) e.getSource();
				Point p = source.getLocation();
				Dimension  dim = source.getSize();
				SwingUtilities.convertPointToScreen(p, source.getParent());
				dlg.setLocation(p.x, p.y + dim.height);
			}
		}
		else {
			dlg.setLocation(lastLocation);
			}

		// Ensure dlg on screen
		Rectangle r = dlg.getBounds();
		// keepOnScreen adjusts r in place; the adjusted position is applied on the next line.
		WindowUtils.keepOnScreen(r);
		dlg.setLocation(r.getLocation());

		dlg.setHandler(this);
		// Safe casts rely on isApplicable having returned true above: two Node values.
		List values= EventDispatcher.getInstance().getValues();
		Node p1= (Node) values.get(0);
		Node p2= (Node) values.get(1);

		// Select proper link
		NodePair link = RuleManager.getInstance().findLink(p1, p2);

		// If a link, set selected rule
		if (link != null) {
			dlg.selectRule(link.getFirst());
			}
		else {
			// With no existing link, null is passed so no rule is preselected.
			dlg.selectRule((LayoutItem) null);
			}
		if (dlg.isConfirmed())
			onDialogResult(dlg);
		lastLocation = dlg.getLocation();
		dlg.dispose();
		}

	/** 
	 * Apply the dialog's rule between the 2 selected elements,
	 * refusing when a path already joins them.
	 */
	@Override
	public void onDialogResult(Object value) {
		// Each return path below calls endEdit, keeping the undo bracket balanced.
		beginEdit();
		RuleChooserDialog dlg= (RuleChooserDialog) value;
		List values= EventDispatcher.getInstance().getValues();
		Node p1 = (Node) values.get(0);
		Node p2 = (Node) values.get(1);
		
		RuleManager.getInstance().relink(p1, p2);

		// Checked after relink; a reachable pair gets a warning and no rule is inserted.
		boolean haspath = RuleManager.getInstance().isReachable(p1, p2);
		// if there's a Path between them, give up
		if (haspath) {
			String title = QResourceManager.getInstance().getString(STRINGS[8]);
			String message = QResourceManager.getInstance().getString(STRINGS[4]);
			// The warning is parented to the dialog while it is visible, otherwise to the main
			// frame.
			Window parent = dlg.isVisible()? (Window) dlg: AppConfig.getInstance().getFrame();
			JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
			endEdit();
			return;
		}

		// Apply rule
		LayoutItem rule= dlg.getSelectedRule();
		// When no rule is chosen, nothing is inserted, but both nodes are still notified after
		// endEdit.
		Class item = null;
		if (rule != null) {
			item = rule.getClass();

			RuleResult result= RuleManager.getInstance().checkLegality(item, p1, p2);
			if (result != RuleResult.LEGAL) {
				Window parent = dlg.isVisible()? (Window) dlg: AppConfig.getInstance().getFrame();
				if (result == RuleResult.ILLEGAL) {
					String title = QResourceManager.getInstance().getString(STRINGS[6]);
					String message = QResourceManager.getInstance().getString(STRINGS[3]);
					JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
					endEdit();
					return;
				}
				else {
					// An element needs a manual timing rule:
					// ask before switching it to its default editor
					String title = QResourceManager.getInstance().getString(STRINGS[5]);
					String instruction= "";
					// Names p1 or p2 according to which element needs a manual timing rule; any
					// other result leaves the instruction empty.
					if  (result == RuleResult.ELEMENT_REQUIRES_MANUAL_TIMING_RULE) {
						instruction= QResourceManager.getInstance().getFormattedString(STRINGS[9], p1.getDisplayName());
					}
					if (result == RuleResult.OTHER_REQUIRES_MANUAL_TIMING_RULE) {
						instruction= QResourceManager.getInstance().getFormattedString(STRINGS[9], p2.getDisplayName());
					}
					// Declining ends the edit with neither editor changed.
					if (DontAskAgainDialog.confirm(AppConfig.getInstance().getFrame(), title, instruction, STRINGS[7])) {
						// fall thru
					}
					else {
						endEdit();
						return;
					}
					
					// if so, do it
					if  (result == RuleResult.ELEMENT_REQUIRES_MANUAL_TIMING_RULE) {
						// The element that was reported is switched to its behavior's default
						// editor before the rule is inserted.
						p1.setEditor(p1.getBehavior().getDefaultEditor());
					}
					if (result == RuleResult.OTHER_REQUIRES_MANUAL_TIMING_RULE) {
						p2.setEditor(p2.getBehavior().getDefaultEditor());
					}
				}
			}
			RuleManager.getInstance().insertRule(item, p1, p2);
		}
		// Finish undo
		endEdit();

		// Modified
		DocumentManager.getInstance().notifyUpdated(p1);
		DocumentManager.getInstance().notifyUpdated(p2);
	}

	/** 
	 * Enabled only when exactly 2 attachable Widgets are selected
	 */
	@Override
	public boolean isApplicable() {
		// Example: three selected nodes, a null selection, or a non-Node value all return false.
		List values= EventDispatcher.getInstance().getValues();
		if (values == null || values.size() != 2)
			return false;
		for (Object obj : values) {
			if (obj instanceof Node) {
				Node p= (Node) obj;
				// A node that cannot adopt a LayoutItem disables the action.
				if (!p.canAdopt(LayoutItem.class, null))
					return false;
			}
			else
				return false;
		}
		return true;
	}


}
