/*
 * Builds up and down state buttons from a template movie. loadButtons scans frame 1 of the
 * holder's reversed buttons movie for two named placements. It passes each template button with
 * three of the menu style's images to ImageShapes.buttonWithStates: the first to third images for
 * the up button and the fourth to sixth for the down button. The buttons stay null until
 * loadButtons has run, and the method returns early when the shared flag is set.
 */
package com.lorrodor.shasta.movie;

import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Placement;
import com.cyravik.flash.movie.Symbol;
import com.lorrodor.shasta.export.ImageShapes;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.cache.MenuStyle;

public class ScrollButtons {

	private Button firstButton;
	private Button secondButton;

	public Button getFirstButton() {
		return firstButton;
	}

	public Button getSecondButton() {
		return secondButton;
	}

	public void loadButtons(MovieHolder mContext,MenuStyle gArrowButtons)
			throws Exception {
		Frame currentFrame = mContext.getReversedButtonsMovie().getFrame(1);
		Placement[] placeInfo = currentFrame.getPlacements();
		Button upButton = null;
		Button downButton = null;
		boolean flagSet = ImageButtonMovie.flag;
		int i = 0;
		while (i < placeInfo.length) {
			if (flagSet) {
				return;
			}
			// The up button matches placeNames[1] and the down button matches placeNames[0], the
			// reverse of NavButtons' index order.
			if (placeInfo[i].getName().compareTo(placeNames[1]) == 0) {
				Symbol currentButton = placeInfo[i].getInstance().getSymbol();
				upButton = (Button) currentButton;
			}
			if (placeInfo[i].getName().compareTo(placeNames[0]) == 0) {
				Symbol currentButton = placeInfo[i].getInstance().getSymbol();
				downButton = (Button) currentButton;
			}
			i++;
			if (flagSet)
				break;
		}

		// firstButton is the up arrow and secondButton is the down arrow.
		firstButton = ImageShapes.buttonWithStates(upButton,
				gArrowButtons.getFirstImage(),
				gArrowButtons.getSecondImage(),
				gArrowButtons.getThirdImage());
		secondButton = ImageShapes.buttonWithStates(downButton,
				gArrowButtons.getFourthImage(), gArrowButtons.getFifthImage(),
				gArrowButtons.getSixthImage());
	}

	private static final String[] placeNames;
	static {
		String[] pns = new String[2];
		String root = "";
		char[] ca = root.toCharArray();
		// undo the XOR masking of the encoded names
		for (int j = 0; j < ca.length; j++) {
			int mask;
			switch (j % 5) {
			case 0:
				mask = 105;
				break;
			case 1:
				mask = 119;
				break;
			case 2:
				mask = 51;
				break;
			case 3:
				mask = 50;
				break;
			default:
				mask = 26;
				break;
			}
			ca[j] = (char) (ca[j] ^ mask);
		}
		// The first pass fills pns[0] and the second fills pns[1] with the same interned string,
		// then breaks out of the loop.
		int code = -1;
		decode:
		for (;;) {
			root = new String(ca).intern();
			switch (code) {
			case -1:
				pns[0] = root;
				code = 0;
				break;
			case 0:
				pns[1] = root;
				break decode;
			default:
				break;
			}
		} // end forever loop
		placeNames = pns;
	} // end static

} // end class
