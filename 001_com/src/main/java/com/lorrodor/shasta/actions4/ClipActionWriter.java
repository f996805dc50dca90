/*
 * Chooses one of a SectionGroup's two section lists by cond and writes it through the inherited
 * writeActions under a matching name root.
 */
package com.lorrodor.shasta.actions4;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.SectionGroup;

public final class ClipActionWriter extends ActionWriter {

	private static final String[] keys = { ClipActionWriter.decodeString("".toCharArray()), ClipActionWriter.decodeString("".toCharArray()) };

	public ClipActionWriter(ElementClip context) {
		super(context);
	}

	public void writeClipActions(SectionGroup advancedShape,
			Actions initClipTag, int cond) throws Exception {

		ContainerNode actionNodes = null;
		String nameRoot = null;

		// 5 selects the primary section with keys[0] and 6 the secondary with keys[1]. Any other
		// cond hands writeActions a null list, which it dereferences, so only 5 or 6 are valid.
		if (cond == 5) {
			actionNodes = advancedShape.getPrimarySection();
			nameRoot = ClipActionWriter.keys[0];
		}else if (cond == 6) {
			actionNodes = advancedShape.getSecondarySection();
			nameRoot = ClipActionWriter.keys[1];
		}

		this.writeActions(actionNodes, initClipTag, nameRoot);
	}

	/**
	 * Uses the same in-place XOR as the other writers, with this class's own five keys cycling by
	 * index.
	 */
	static private String decodeString(char ret[]) {
		for (int i=0,j=ret.length;i<j;i++){
			int key;
			switch (i % 5) {
			case 0:
				key = 108;
				break;
			case 1:
				key = 82;
				break;
			case 2:
				key = 84;
				break;
			case 3:
				key = 21;
				break;
			default:
				key = 9;
				break;
			}
			ret[i]^=(char)key;
		}
		return new String(ret).intern();
	}
}
