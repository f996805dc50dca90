/*
 * Action that checks the item tree of the active view for consistency and shows a dialog when
 * every check passes. actionPerformed checks the root group, then verifyNode walks the tree
 * depth-first. For each node it checks the host page, a unique id, the file behind its
 * type-specific resource, and its links. require logs a failed check and throws a
 * WrappedException, which ends the walk before the dialog is shown. nodesById is the only state
 * shared across the walk.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.layout.LayoutItem;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.IconTextItem;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.TextListWidget;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ValidateTreeAction extends BaseAction {
	
	/**
	 * Ids seen so far in the current walk; a second node with the same id fails validation.
	 */
	private Map<Integer, com.lorrodor.shasta.view.Node> nodesById;
	
	protected ValidateTreeAction() {
		super();
		setName(strings[18]);
	}
	
	public void actionPerformed(ActionEvent ev) {
		logExecution();
		
		Document2 curPage = getActiveView();
		
		if ((curPage == null)) {
			return;
		}
		
		LOG2.debug(strings[11] + curPage.getSourceFile().getAbsolutePath());
		LOG2.debug(strings[12] + curPage.getTargetFile().getAbsolutePath());
		
		// A new map on each run, so ids from an earlier check never count as duplicates.
		nodesById = new HashMap<Integer, com.lorrodor.shasta.view.Node>();
		
		ItemGroup root = curPage.getItems3();
		require(root != null, strings[10]);
		require(root.getHostPanel() == curPage, strings[13]);
		
		verifyNode(root, curPage);
		
		// Reached only when every check above and in the walk has passed.
		Dialogs.showWarning(strings[14]);
	}

	/**
	 * A resource passes only if it exists, has a non-empty name, and points to an existing file
	 * whose parent directory equals the page's target file, and only if its parent is the page.
	 * The name is checked for null before its length is read.
	 */
	private void checkFile(DocumentItem node, Document2 parent) {
		require(node != null, strings[7]);
		require(node.getName() != null, strings[9]);
		require(node.getName().length() > 0, strings[6]);
		
		require(node.getFile() != null, strings[4]);
		require(node.getFile().exists(), strings[3] + node.getFile().getAbsolutePath());
		require(node.getFile().getParentFile().equals(parent.getTargetFile()), strings[5] + node.getFile().getAbsolutePath());
		
		require(node.getParent() == parent, strings[8]);
	}
	
	@Override
	public boolean isApplicable() {
		return getActiveView() != null;
	}
	
	/**
	 * The message is logged with a prefix and then thrown, so callers never continue past a false
	 * condition.
	 */
	private void require(boolean flag, String error) {
		if (!flag) {
			LOG2.debug(strings[2] + error);
			throw new WrappedException(new Exception(error));
		}
	}

	/**
	 * A null link list passes. Otherwise each link must resolve to a target node, and RuleManager
	 * must have a rule that matches that target and link.
	 */
	private void checkReferences(com.lorrodor.shasta.view.Node node) {
		List<LayoutItem> items = node.getLinks();
		
		if (items == null) {
			return;
		}
		
		for (LayoutItem i : items) {
			com.lorrodor.shasta.view.Node target = i.resolveTrack();
			
			require(target != null, strings[1]);
			
			require(RuleManager.getInstance().findMatchingRule(target, i) != null, strings[0]);
		}
	}
	
	private void verifyNode(com.lorrodor.shasta.view.Node node, Document2 root) {
		LOG2.debug(strings[16] + node.toString());
		
		require(node.getHostPanel() == root, strings[15]);
		
		// The id is checked before it is stored, so reusing an id seen anywhere earlier in the
		// walk fails here.
		require(nodesById.containsKey(node.getNodeId()) == false, strings[17]);
		nodesById.put(node.getNodeId(), node);

		// Only the first matching instanceof branch runs; nodes of other types skip the file check
		// but still get the reference and child checks.
		if (node instanceof ImageViewlet) {
			checkFile(((ImageViewlet) node).getSource(), root);
		} else if (node instanceof SlideViewlet) {
			checkFile(((SlideViewlet) node).getImage(), root);
		} else if (node instanceof IconTextItem) {
			checkFile(((IconTextItem) node).getStyle(), root);
		} else if (node instanceof ImageItem) {
			checkFile(((ImageItem) node).getImage(), root);
		} else if (node instanceof CurvePoint) {
			checkFile(((CurvePoint) node).getHandle(), root);
		} else if (node instanceof TextViewlet) {
			checkFile(((TextViewlet) node).getStyleRef(), root);
		} else if (node instanceof TextListWidget) {
			checkFile(((TextListWidget) node).getStyle(), root);
		}

		checkReferences(node);
		
		// Children are checked after their parent, which makes the walk pre-order; recursion depth
		// grows with tree depth.
		for (com.lorrodor.shasta.view.Node kid : node.getChildren()) {
			verifyNode(kid, root);
		}
	}
	
	// Reverses the XOR masking of the string constants.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x1c;
		}
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 78;
					break;
				case 1:
					key = 98;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 85;
					break;
				default:
					key = 28;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	private static final String strings[] = { decode(""), //0 
			decode(""), //1 
			decode(""), //2 
			decode(""), //3 
			decode(""), //4 
			decode(""), //5 
			decode(""), // 6 
			decode(""), // 7 
			decode(""), //8 
			decode(""), // 9 
			decode(""), //10 
			decode(""), // 11 
			decode(""), // 12 
			decode(""), // 13 
			decode(""), // 14  
			decode(""), // 15 
			decode(""), // 16 
			decode(""), // 17 
			decode(""), // 18
	};
	
	/**
	 * Static fields initialize in source order, so this constructor runs before LOG2 below is set
	 * and must not log.
	 */
	public static ValidateTreeAction INSTANCE = new ValidateTreeAction();
	
	private static final Logger LOG2 = LoggerFactory.getLogger(decode(""));
	
}
