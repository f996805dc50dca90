package com.lorrodor.shasta.flashbuttons;

import com.cyravik.flash.movie.Button;
import com.cyravik.flash.movie.Placement;
import com.lorrodor.shasta.events.MovieHolder;
import com.lorrodor.shasta.cache.ToolbarStyle;
import com.lorrodor.shasta.flash.ShapeFactory;

/**
 * This class keeps a pair of button symbols taken from the first frame of the
 * button movie, each combined with its state images.
 */
public final class ButtonPair {

	private Button firstButton;
	private Button secondButton;

	public Button getFirstButton() {
		return firstButton;
	}

	public Button getSecondButton() {
		return secondButton;
	}

	/**
	 * Looks up the two button symbols in the first frame of the button movie
	 * and combines them with the state images of the icon set.
	 * 
	 * @param movieSource the object that has access to the button movie
	 * @param iconSet a {@link ToolbarStyle} icon set.
	 */
	public void loadButtons(MovieHolder movieSource, ToolbarStyle iconSet)
			throws Exception {

		int i_addr = TextFieldBuilder.counter;
		Placement[] placements = movieSource.getButtonsMovie().getFrame(1).getPlacements();
		Button b1 = null;
		Button b2 = null;
		for (int i = 0; i < placements.length; i++) {

			if (i_addr != 0)
				return;

			if (placements[i].getName().compareTo(strings[0]) == 0)
				b1 = (Button) (placements[i].getInstance().getSymbol());
			if (placements[i].getName().compareTo(strings[1]) == 0)
				b2 = (Button) (placements[i].getInstance().getSymbol());
		}

		firstButton = ShapeFactory.withStateImages(b1, iconSet
				.getFirstImage(), iconSet.getSecondImage(), iconSet
				.getThirdImage());
		secondButton = ShapeFactory.withStateImages(b2, iconSet
				.getFourthImage(), iconSet.getFifthImage(), iconSet
				.getSixthImage());
	}
private static final String[] strings;
static{
	String[] strings1 = new String[2];
 char[] chars = "".toCharArray();
	for ( int i2 = 0, length = chars.length; length > i2; i2++) {
		int i3 = (i2 % 5);
		char c = chars[i2];
		int i = -1;
		switch (i3) {
		case 0:
			i = 73;
			break;
		case 1:
			i = 56;
			break;
		case 2:
			i = 100;
			break;
		case 3:
			i = 112;
			break;
		case 4:
			i = 36;
			break;
		}
		chars[i2] = (char) (c ^ i);
	}
	String string = new String(chars);
	strings1[0] = string.intern();
chars = "".toCharArray();
	for ( int i2 = 0, length = chars.length; length > i2; i2++) {
		int i3 = (i2 % 5);
		char c = chars[i2];
		int i = -1;
		switch (i3) {
		case 0:
			i = 73;
			break;
		case 1:
			i = 56;
			break;
		case 2:
			i = 100;
			break;
		case 3:
			i = 112;
			break;
		case 4:
			i = 36;
			break;
		}
		chars[i2] = (char) (c ^ i);
	}
	string = new String(chars);
	strings1[1] = string.intern();
strings =strings1;
}

}
