/*
 * Walks an action list and hands each child to a new ActionDispatcher built on the ElementClip or
 * MovieExporter given at construction. After each dispatch, success is read from the static flag,
 * which every instance shares. A node neither target handles is logged, and a nonzero flag ends
 * the walk.
 */
package com.lorrodor.shasta.actions4;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.flash.MovieExporter;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.GroupNode;
import com.lorrodor.shasta.view.ContainerNode;

import java.util.Iterator;

public class ActionWriter implements Tuning, ActionVisitor {

    protected ElementClip context;
	protected MovieExporter parent;
	public static int flag;
	private static final String errorPrefix = ActionWriter.decodeString("".toCharArray());

	/**
	 * Each constructor sets only one of context and parent and leaves the other null, so
	 * writeActions tries just that target.
	 */
	protected ActionWriter(ElementClip context) {
		this.context = context;
	}

	protected ActionWriter(MovieExporter parent) {
		this.parent = parent;
	}

	protected void writeActions(ContainerNode actionNodes,
			Actions actionTagWriter, String nameRoot) throws Exception {
		this.writeActions(actionNodes, actionTagWriter, nameRoot, null);
	}

	/**
	 * Dispatches each action node through the export context, or else through
	 * the parent builder; reports an error when neither is set.
	 */
	protected void writeActions(ContainerNode actionNodes,
			Actions actionTagWriter, String nameRoot,
			GroupNode actionSwitchItem) throws Exception {

		Iterator actionNodeIter = actionNodes.getChildren().iterator();

		while (actionNodeIter.hasNext()) {
			final ElementType actionNode = (ElementType) actionNodeIter.next();

			boolean handled = false;

			if (this.context != null) {
				new ActionDispatcher(this.context).dispatch(actionNode,
						actionTagWriter, nameRoot, actionSwitchItem);
				handled = ActionWriter.flag == 0;
			}
			// The parent is tried only when there is no context or the context dispatch left the
			// flag nonzero.
			if (!handled && this.parent != null) {
				new ActionDispatcher(this.parent).dispatch(actionNode,
						actionTagWriter, nameRoot, actionSwitchItem);
				handled = ActionWriter.flag == 0;
			}
			if (!handled) {
                MovieExporter.logError(errorPrefix
                        + this.toString());
            }

			// Example: if the flag is nonzero after the first node, that node is logged as
			// unhandled and the remaining children are never visited.
			if (ActionWriter.flag != 0) {
                return;
            }
		}
	}

	/**
	 * XORs each char of the given array in place with one of five keys, picked by index mod 5, and
	 * returns the interned string.
	 */
	static private String decodeString(char ret[]) {
		for (int i=0,j=ret.length;i<j;i++){
			int key;
			switch (i % 5) {
			case 0:
				key = 82;
				break;
			case 1:
				key = 61;
				break;
			case 2:
				key = 45;
				break;
			case 3:
				key = 124;
				break;
			default:
				key = 20;
				break;
			}
			ret[i]^=(char)key;
		}
		return new String(ret).intern();
	}
}
