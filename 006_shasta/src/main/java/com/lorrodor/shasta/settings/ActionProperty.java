/*
 * Base for actions held in an ActionSequence: it keeps the owning sequence, shares one class-wide
 * icon, and leaves title and description to subclasses. The static factory createByName turns a
 * stored element name into a fresh, default-constructed Property of the matching concrete type by
 * comparing it with the elementNames table, which prepare and decode build once when the class
 * loads. Node-map updates are accepted but ignored here, and refreshItems simply forwards to
 * update.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.model.ActionSequence;
import com.lorrodor.shasta.model.ElementUpdater;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;

import java.util.Map;

import javax.swing.Icon;


public abstract class ActionProperty extends Property implements ElementUpdater, com.lorrodor.shasta.view.NodeMapListener {
	/**
	 * Lookup table for createByName: each of the 19 entries is used by exactly one branch there,
	 * so reordering entries changes which type a name produces.
	 */
	private static final String[] elementNames = {
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare(""))
	};

	/**
	 * Loaded once when the class initialises, and returned by getIcon for every subclass that does
	 * not override it.
	 */
	public static final Icon icon = QResourceManager.getInstance().getImage(decode(prepare("")));
	
	/**
	 * Owning sequence; it stays null until setParent is called.
	 */
	private ActionSequence parent;

	public ActionSequence getParent() {
		return parent;
	}

	public void setParent(ActionSequence parent) {
		this.parent = parent;
	}

	public abstract String getTitle();
	
	public abstract String getDescription();
	
	/**
	 * Ignores the remap, so any node references a subclass holds stay as they are unless that
	 * subclass overrides this method.
	 */
	@Override
	public void update(Map<Integer, Node> oldToNewMap, boolean contentOnly) {
		// nop
	}

	/**
	 * Passes the map straight to update, with deep as its second argument.
	 */
	public void refreshItems(Map<Integer, Node> nodeMap, boolean deep) {
		update(nodeMap, deep);
	}

	/**
	 * Returns a new instance whose type matches name, or null when name is null or matches no
	 * entry. Checks run in the order written and the first equal entry wins, so if two table
	 * entries were equal, only the earlier branch could be reached.
	 */
	public static Property createByName(String name) {
		if (null != name) {
			if (name.equals(elementNames[13])) {
				IconNode iNode = new IconNode();
				return iNode;
			} else if (name.equals(elementNames[8])) {
				TextItem2 tNode = new TextItem2();
				return tNode;
			} else if (name.equals(elementNames[2])) {
				BrowserLink browserLink = new BrowserLink();
				return browserLink;
			} else if (name.equals(elementNames[6])) {
				TextNode popupNode = new TextNode();
				return popupNode;
			} else if (name.equals(elementNames[11])) {
				TimerItem timerNode = new TimerItem();
				return timerNode;
			} else if (name.equals(elementNames[15])) {
				CountItem counterNode = new CountItem();
				return counterNode;
			} else if (name.equals(elementNames[16])) {
				RootNode controlFlagsNode = new RootNode();
				return controlFlagsNode;
			} else if (name.equals(elementNames[14])) {
				PlainItem labelNode = new PlainItem();
				return labelNode;
			} else if (name.equals(elementNames[18])) {
				BlankItem trailerNode = new BlankItem();
				return trailerNode;
			} else if (name.equals(elementNames[1])) {
				KeyChordAction iconNode = new KeyChordAction();
				return iconNode;
			} else if (name.equals(elementNames[0])) {
				CDataNode cDataNode = new CDataNode();
				return cDataNode;
			} else if (name.equals(elementNames[17])) {
				ChapterNode chapterNode = new ChapterNode();
				return chapterNode;
			} else if (name.equals(elementNames[4])) {
				FileNode fileNode = new FileNode();
				return fileNode;
			} else if (name.equals(elementNames[3])) {
				ActionGroup actionNode = new ActionGroup();
				return actionNode;
			} else if (name.equals(elementNames[5])) {
				ReplaceFilterType filterNode = new ReplaceFilterType();
				return filterNode;
			} else if (name.equals(elementNames[12])) {
				PlaceholderAction layerNode = new PlaceholderAction();
				return layerNode;
			} else if (name.equals(elementNames[9])) {
				SearchFilterType searchNode = new SearchFilterType();
				return searchNode;
			} else if (name.equals(elementNames[10])) {
				ExactFilterType exactNode = new ExactFilterType();
				return exactNode;
			} else if (name.equals(elementNames[7])) {
				DefaultProperty defaultNode = new DefaultProperty();
				return defaultNode;
			}
		}

		return null;
	}
	
	public Icon getIcon() {
		return icon;
	}
	
	// Prepares an obfuscated string constant for decoding.
	private static char[] prepare(String salad) {
		// Only a one-character input is altered, by an XOR with 0x2f before decode applies its own
		// key. Empty and longer inputs pass through as their plain char arrays.
		char[] carr = salad.toCharArray();
		if (carr.length == 1) {
			carr[0] ^= 0x2f;
		}
		return carr;
	}
	
	// Restores an obfuscated string constant.
	private static String decode(char[] carr) {
		// XORs each char in place with a key picked by its index modulo 5, so the keys repeat
		// every five chars: indexes 0 and 5 both use 84, and index 7 uses 12.
		for (int i = 0; i < carr.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 84;
					break;
				case 1:
					key = 91;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 68;
					break;
				default:
					key = 47;
					break;
			}
			carr[i] = (char) (carr[i] ^ key);
		}
		// Interned, so equal decoded strings share one instance.
		return new String(carr).intern();
	}
	public static int flag = 0;

}
