/*
 * Chooses one of an ImageViewlet's three lists by cond and writes it through the inherited
 * writeActions under the name root paired with it.
 */
package com.lorrodor.shasta.actions4;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.ImageViewlet;

public final class SpriteActionWriter extends ActionWriter {
	private static final String[] keys = { SpriteActionWriter.decodeString("".toCharArray()), SpriteActionWriter.decodeString("".toCharArray()), SpriteActionWriter.decodeString("".toCharArray()) };

	public SpriteActionWriter(ElementClip context) {
		super(context);
	}

	public void writeSpriteActions(ImageViewlet shape, Actions spriteBuilder,
			int cond) throws Exception {

		ContainerNode actionNodes = null;
		String nameRoot = null;

		// The keys index does not follow list order: 5 gives the first list with keys[2], 6 the
		// second with keys[0], and 8 the third with keys[1]. Other values pass a null list to
		// writeActions.
		if (cond == 5) {
			actionNodes = shape.getFirstList();
			nameRoot = SpriteActionWriter.keys[2];
		} else if (cond == 6) {
			actionNodes = shape.getSecondList();
			nameRoot = SpriteActionWriter.keys[0];
		} else if (cond == 8) {
			actionNodes = shape.getThirdList();
			nameRoot = SpriteActionWriter.keys[1];
		}

		this.writeActions(actionNodes, spriteBuilder, nameRoot);
	}

	/**
	 * XORs each char in place with a key that cycles every five positions, then interns the
	 * result.
	 */
	static private String decodeString(char ret[]) {
		for (int i=0,j=ret.length;i<j;i++){
			int key;
			switch (i % 5) {
			case 0:
				key = 15;
				break;
			case 1:
				key = 89;
				break;
			case 2:
				key = 28;
				break;
			case 3:
				key = 75;
				break;
			default:
				key = 122;
				break;
			}
			ret[i]^=(char)key;
		}
		return new String(ret).intern();
	}
}
