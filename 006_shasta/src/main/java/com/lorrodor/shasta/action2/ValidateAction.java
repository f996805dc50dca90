/*
 * Checks the structure of the active Document2's item tree and shows an info dialog on success.
 * actionPerformed resets the seen-ID map and checks the root group. validateNode then walks the
 * tree recursively, checking each node's host panel and ID uniqueness. Through validateInstance it
 * also checks the items some node types refer to. Any failed check throws, so the first broken
 * rule aborts the run and no success dialog appears.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.model.AlignedImage;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.model.IconViewlet;
import com.lorrodor.shasta.model.ItemViewlet;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.model.MultiLineTextBlock;
import com.lorrodor.shasta.model.TabButton;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.model.ViewletGroup;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ValidateAction extends BaseAction {

	public static ValidateAction instance;

	private static final Logger log;

	/**
	 * Node IDs already visited in the current run; a repeated ID fails validation.
	 */
	private Map<Integer, Node> processed;

	protected ValidateAction() {
		setName(strings12[6]);
	}

	@Override
	public void actionPerformed(ActionEvent e_) {
		Document2 node;
		ItemGroup page;

		logExecution();
		node = getActiveView();
		if(node == null) {
			return;
		}
		// A fresh map per run, since IDs kept from an earlier run would make every node look like
		// a duplicate.
		processed = new HashMap<Integer, Node>();
		page = node.getItems3();
		// Checked before page is dereferenced on the next line, so a missing group fails with its
		// own message instead of a NullPointerException.
		check(page != null, strings12[5]);
		check(page.getHostPanel() == node, strings12[3]);
		validateNode(page, node);
		Dialogs.showInfo(strings12[4]);
	}

	private void validateNode(Node node_, Document2 doc_) {
		// When the flag is zero only the first matching type is checked.
		int flag = LoggerFactory.stopFlag;

		log.debug(strings12[1] + node_.toString());
		check(node_.getHostPanel() == doc_, strings12[0]);
		// The ID is tested before it is recorded, so a node's own entry never trips the check. A
		// second node with the same ID anywhere in the tree does.
		check(!processed.containsKey(new Integer(node_.getNodeId())), strings12[2]);
		processed.put(new Integer(node_.getNodeId()), node_);
		// The instanceof tests are not exclusive. When flag is nonzero, a node matching several of
		// these types has each matching reference validated in turn.
		typeChecks: {
			if(node_ instanceof AlignedImage) {
				validateInstance(((AlignedImage) node_).getImage(), doc_);
				if(flag == 0) {
					break typeChecks;
				}
			}
			if(node_ instanceof ViewletGroup) {
				validateInstance(((ViewletGroup) node_).getDefinition(), doc_);
				if(flag == 0) {
					break typeChecks;
				}
			}
			if(node_ instanceof ItemViewlet) {
				validateInstance(((ItemViewlet) node_).getDefinition(), doc_);
				if(flag == 0) {
					break typeChecks;
				}
			}
			if(node_ instanceof TabButton) {
				validateInstance(((TabButton) node_).getLook(), doc_);
				if(flag == 0) {
					break typeChecks;
				}
			}
			if(node_ instanceof IconViewlet) {
				validateInstance(((IconViewlet) node_).getImage(), doc_);
				if(flag == 0) {
					break typeChecks;
				}
			}
			if(node_ instanceof CurvePoint) {
				validateInstance(((CurvePoint) node_).getHandle(), doc_);
				if(flag == 0) {
					break typeChecks;
				}
			}
			if(node_ instanceof TextViewlet) {
				validateInstance(((TextViewlet) node_).getStyleRef(), doc_);
				if(flag == 0) {
					break typeChecks;
				}
			}
			if(node_ instanceof MultiLineTextBlock) {
				validateInstance(((MultiLineTextBlock) node_).getStyle(), doc_);
			}
		}
		// With flag zero every child is visited. With any other value the loop stops after the
		// first child. For a root with three children, only the first branch is checked, following
		// first children all the way down.
		for (Node subNode : node_.getChildren()) {
			validateNode(subNode, doc_);
			if(flag != 0) {
				break;
			}
		}
	}

	private void validateInstance(DocumentItem node_, Document2 doc_) {
		// Order matters because each check guards the dereference in the next: null before
		// getName, name before its length, file before exists and getParentFile.
		check(node_ != null, strings12[13]);
		check(node_.getName() != null, strings12[7]);
		check(node_.getName().length() > 0, strings12[10]);
		check(node_.getFile() != null, strings12[12]);
		check(node_.getFile().exists(), strings12[9]);
		check(node_.getFile().getParentFile().equals(doc_.getWorkingDir()), strings12[8]);
		check(node_.getParent() == doc_, strings12[11]);
	}

	@Override
	public boolean isApplicable() {
		return getActiveView() != null;
	}

	/**
	 * check declares no throws, so WrappedException must be unchecked. It carries the message
	 * inside a plain Exception.
	 */
	private void check(boolean flag_, String error_) {
		if(!flag_) {
			throw new WrappedException(new Exception(error_));
		}
	}

	private static char[] toScrambledChars(String v_) {
		char[] s = v_.toCharArray();
		if(s.length == 1) {
			s[0] ^= 0x3f;
		}
		return s;
	}

	private static String decodeStrings(char[] chars_) {
		for (int i = 0, i_e = chars_.length; i < i_e; i++) {
			switch (i % 5) {
			case 0:
				chars_[i] = (char) (chars_[i] ^ 0x2c);
				break;
			case 1:
				chars_[i] = (char) (chars_[i] ^ 0x7e);
				break;
			case 2:
				chars_[i] = (char) (chars_[i] ^ 0x19);
				break;
			case 3:
				chars_[i] = (char) (chars_[i] ^ 0x44);
				break;
			default:
				chars_[i] = (char) (chars_[i] ^ 0x3f);
				break;
			}
		}
		return new String(chars_).intern();
	}

	private static final String[] strings12;
	// Decodes the XOR-obfuscated string table, then creates the shared instance and the logger.
	static {
		String[] loc = new String[14];
		String enc = "";
		int ofs = -1;
		String[] dst = loc;
		int idx = 0;
		while (true) {
			String res = decodeStrings(toScrambledChars(enc));
			// Each pass with ofs k stores into slot k+1, starting with slot 0 at ofs -1. Fourteen
			// passes fill slots 0 to 13 in order, and case 12 ends the loop.
			switch (ofs) {
			case 0:
				dst[idx] = res;
				enc = "";
				dst = loc;
				idx = 2;
				ofs++;
				continue;
			case 1:
				dst[idx] = res;
				enc = "";
				dst = loc;
				idx = 3;
				ofs++;
				continue;
			case 2:
				dst[idx] = res;
				enc = "";
				dst = loc;
				idx = 4;
				ofs++;
				continue;
			case 3:
				dst[idx] = res;
				enc = "";
				dst = loc;
				idx = 5;
				ofs++;
				continue;
			case 4:
				dst[idx] = res;
				enc = "";
				dst = loc;
				idx = 6;
				ofs++;
				continue;
			case 5:
				dst[idx] = res;
				enc = "";
				dst = loc;
				idx = 7;
				ofs++;
				continue;
			case 6:
				dst[idx] = res;
				enc = "";
				dst = loc;
				idx = 8;
				ofs++;
				continue;
			case 7:
				dst[idx] = res;
				enc = "";
				dst = loc;
				idx = 9;
				ofs++;
				continue;
			case 8:
				dst[idx] = res;
				enc = "";
				dst = loc;
				idx = 10;
				ofs++;
				continue;
			case 9:
				dst[idx] = res;
				enc = "";
				dst = loc;
				idx = 11;
				ofs++;
				continue;
			case 10:
				dst[idx] = res;
				enc = "";
				dst = loc;
				idx = 12;
				ofs++;
				continue;
			case 11:
				dst[idx] = res;
				enc = "";
				dst = loc;
				idx = 13;
				ofs++;
				continue;
			case 12:
				dst[idx] = res;
				break;
			default:
				dst[idx] = res;
				enc = "";
				dst = loc;
				idx = 1;
				ofs++;
				continue;
			}
			break;
		}
		strings12 = loc;
		instance = new ValidateAction();
		// Set after the instance because the constructor does not log. Only validateNode writes to
		// it.
		log = DebugLog.getLogger(decodeStrings(toScrambledChars("")));
	}
}
