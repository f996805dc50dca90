/*
 * Singleton action that walks the active Document2's node tree and throws a WrappedException at
 * the first broken rule; a confirmation message is shown only when every check passes.
 * actionPerformed resets the id map, checks the root item group and then recurses through
 * validateNode. validateNode checks each node's host panel and id uniqueness, and for node types
 * holding a DocumentItem it passes that item to validateFile. Messages and the logger name come
 * from a fourteen-slot table that the static block builds before creating the instance.
 */
package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.view.LabelButton;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.TextListWidget;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ValidateProjectAction extends BaseAction {

	public static ValidateProjectAction instance;

	@Override
	public void actionPerformed(ActionEvent e) {
		
		logExecution();
		
		// With no active view, nothing is checked and no message is shown.
		Document2 project = getActiveView();
		if (project == null) {
			return;
		}
		
		// A fresh map per run means ids seen in an earlier validation are not reported as
		// duplicates.
		nodesById = new HashMap<>();

		ItemGroup pageSetup = project.getItems3();
		// check throws when the group is null, so the next line only runs with a non-null group.
		check(pageSetup != null, strings[2]);
		
		check(pageSetup.getHostPanel() == project, strings[1]);
		
		validateNode(pageSetup, project);

		// Reached only if no check threw; a failure leaves the handler as a WrappedException.
		MessageDialogs.showMessage(strings[0]);
	}

	private void validateNode(Node node, Document2 project) {
		
		// LoggerFactory.stopFlag changes two things. When it is non-zero, every matching type
		// check below runs instead of only the first, and the child loop stops after the first
		// child.
		boolean debug = (LoggerFactory.stopFlag != 0);

		log.debug(strings[3] + node.toString());

		check(node.getHostPanel() == project, strings[5]);
		
		// The check must come before the put. For example, a second node with id 7 finds key 7
		// already present and throws.
		check(!nodesById.containsKey(Integer.valueOf(node.getNodeId())), strings[4]);
		nodesById.put(node.getNodeId(), node);

		// Without the flag only the first matching type is validated
		checkTypes: {
			if (node instanceof ImageViewlet) {
				validateFile(((ImageViewlet)node).getImage(), project);
				if (!debug) {
					break checkTypes;
				}
			}
			if (node instanceof SlideViewlet) {
				validateFile(((SlideViewlet)node).getImage(), project);
				if (!debug) {
					break checkTypes;
				}
			}
			if (node instanceof LabelButton) {
				validateFile(((LabelButton)node).getStyle(), project);
				if (!debug) {
					break checkTypes;
				}
			}
			if (node instanceof ImageItem) {
				validateFile(((ImageItem)node).getImage(), project);
				if (!debug) {
					break checkTypes;
				}
			}
			if (node instanceof CurvePoint) {
				validateFile(((CurvePoint)node).getHandle(), project);
				if (!debug) {
					break checkTypes;
				}
			}
			if (node instanceof TextViewlet) {
				validateFile(((TextViewlet)node).getStyleRef(), project);
				if (!debug) {
					break checkTypes;
				}
			}
			if (node instanceof TextListWidget) {
				validateFile(((TextListWidget)node).getStyle(), project);
			}
		}

		// Without the flag every child is visited depth first. With the flag only the first
		// child's subtree is checked, so for children A and B, A's subtree is validated and B is
		// skipped.
		for(Node child : node.getChildren()) {
			validateNode(child, project);
			if (debug) {
				break;
			}
		}
	}

	/**
	 * The checks must keep this order, because the name and file are only dereferenced after their
	 * null checks. The item must exist and have a non-empty name. Its file must exist directly
	 * inside the project's working directory, and its parent must be the project.
	 */
	private void validateFile(DocumentItem child, Document2 project) {
	
		check(child != null, strings[10]);
		
		check(child.getName() != null, strings[8]);
		
		check(child.getName().length() > 0, strings[7]);
		
		check(child.getFile() != null, strings[9]);
		
		check(child.getFile().exists(), strings[12]);
		
		check(child.getFile().getParentFile().equals(project.getWorkingDir()), strings[11]);
		
		check(child.getParent() == project, strings[6]);
	}

	@Override
	public boolean isApplicable() {
		return getActiveView() != null;
	}

	/**
	 * check declares no checked exception, so WrappedException is unchecked and can abort
	 * validation from any recursion depth.
	 */
	private void check(boolean isValid, String errorMessage) {
		if (!isValid) {
			throw new WrappedException(new Exception(errorMessage));
		}
	}

	/** Map of all known components by {@linkplain Node#getId()} */
	private Map<Integer, Node> nodesById;

	private static final Logger log;

	/**
	 * Only slot 13 is used, as the action name, so construction must follow the table fill.
	 */
	protected ValidateProjectAction() {
		setName(strings[13]);
	}

	static {
		String[] strings1 = new String[14];
		String[] strings2 = strings1;
		int j1 = 0;
		String string1 = "";
		int i1 = -1;
		// Each pass decodes string1 into slot j1. i1 counts from -1 to 12, filling slots 0 through
		// 13 in order, and case 12 exits the loop.
		for (;;) {
			String string2 = xorDecode(toXorChars(string1));
			switch (i1) {
			case 0:
				strings2[j1] = string2;
				strings2 = strings1;
				j1 = 2;
				string1 = "";
				i1 = 1;
				continue;
			case 1:
				strings2[j1] = string2;
				strings2 = strings1;
				j1 = 3;
				string1 = "";
				i1 = 2;
				continue;
			case 2:
				strings2[j1] = string2;
				strings2 = strings1;
				j1 = 4;
				string1 = "";
				i1 = 3;
				continue;
			case 3:
				strings2[j1] = string2;
				strings2 = strings1;
				j1 = 5;
				string1 = "";
				i1 = 4;
				continue;
			case 4:
				strings2[j1] = string2;
				strings2 = strings1;
				j1 = 6;
				string1 = "";
				i1 = 5;
				continue;
			case 5:
				strings2[j1] = string2;
				strings2 = strings1;
				j1 = 7;
				string1 = "";
				i1 = 6;
				continue;
			case 6:
				strings2[j1] = string2;
				strings2 = strings1;
				j1 = 8;
				string1 = "";
				i1 = 7;
				continue;
			case 7:
				strings2[j1] = string2;
				strings2 = strings1;
				j1 = 9;
				string1 = "";
				i1 = 8;
				continue;
			case 8:
				strings2[j1] = string2;
				strings2 = strings1;
				j1 = 10;
				string1 = "";
				i1 = 9;
				continue;
			case 9:
				strings2[j1] = string2;
				strings2 = strings1;
				j1 = 11;
				string1 = "";
				i1 = 10;
				continue;
			case 10:
				strings2[j1] = string2;
				strings2 = strings1;
				j1 = 12;
				string1 = "";
				i1 = 11;
				continue;
			case 11:
				strings2[j1] = string2;
				strings2 = strings1;
				j1 = 13;
				string1 = "";
				i1 = 12;
				continue;
			case 12:
				strings2[j1] = string2;
				break;
			default:
				strings2[j1] = string2;
				strings2 = strings1;
				j1 = 1;
				string1 = "";
				i1 = 0;
				continue;
			}
			break;
		}
		strings = strings1;
		// The instance is created after the table is assigned because the constructor reads slot
		// 13. log is set afterwards, which works because the constructor does not log.
		instance = new ValidateProjectAction();
		log = LoggerFactory.getLogger(xorDecode(toXorChars("")));
	}
	/**
	 * A single-character input gets an extra XOR with 0x7B before xorDecode. Other lengths pass
	 * through unchanged.
	 */
	private static char[] toXorChars(String string) {
		char[] result = string.toCharArray();
		if (result.length == 1) {
			result[0] = (char)(result[0] ^ 0x7B);
		}
		return result;
	}

	/**
	 * XORs each character in place with a key cycled by index modulo 5 and returns the interned
	 * result.
	 */
	private static String xorDecode(char[] chars) {
		int i1 = chars.length;
		char[] charArray1 = chars;
		for (int i2 = 0; i1 > i2; ++i2) {
			char[] charArray2 = charArray1;
			int i3 = i2;
			char c1 = charArray2[i3];
			char c2;
			switch (i2 % 5) {
			default:
				c2 = '{';
				break;
			case 0:
				c2 = '=';
				break;
			case 1:
				c2 = '6';
				break;
			case 2:
				c2 = 'y';
				break;
			case 3:
				c2 = 'C';
			}
			charArray2[i3] = (char)(c1 ^ c2);
		}
		String string1 = new String(charArray1);
		return string1.intern();
	}
	private static final String[] strings;
}
