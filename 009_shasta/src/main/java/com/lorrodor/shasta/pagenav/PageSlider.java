/*
 * Extends JSlider with optional per-position titles and a unit label used as tooltips, and
 * installs SliderUI on every look-and-feel update. getToolTipText asks SliderUI whether the mouse
 * is over the ticks and which value lies under it, then returns that position's title or the unit
 * label with the number.
 */
package com.lorrodor.shasta.pagenav;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BoundedRangeModel;
import javax.swing.JSlider;

public class PageSlider extends JSlider {
	private Vector titles;
	private String unitLabel;

	public PageSlider() {
		super();
	}

	public PageSlider( int x, int y) {
		super( x, y);
	}

	public PageSlider( int x, int y, int z) {
		super( x, y, z);
	}

	public PageSlider( BoundedRangeModel model) {
		super( model);
	}

	public void updateUI() {
		super.updateUI();
		// The UI delegate is replaced after the default one is installed, so the SliderUI check in
		// getToolTipText holds after every look-and-feel change.
		setUI( new SliderUI( this));
	}

	public void setTitles( Vector newTitles) {
		setToolTipText( "");

		titles = newTitles;

		// Old and new values are opposites, so the event always differs and is always delivered.
		firePropertyChange( STRINGS[1], !getPaintTicks(), getPaintTicks());
	}

	public Vector getTitles() {
		return titles;
	}

	public String getTitle( int pos) {
		// pos must lie within the vector; updateFromPage sizes it to page count plus one.
		return ( titles != null) ? ( String) titles.elementAt( pos) : null;
	}

	public void setUnitLabel( String label) {
		unitLabel = label;

		firePropertyChange( STRINGS[1], !getPaintTicks(), getPaintTicks());
	}

	public String getUnitLabel() {
		return unitLabel;
	}

	public void setOrientation( int orientation) {
		// Any orientation other than horizontal throws a RuntimeException.
		if ( orientation != JSlider.HORIZONTAL) {
			throw new RuntimeException( STRINGS[0]);
		}

		super.setOrientation( JSlider.HORIZONTAL);
	}

	public String getToolTipText( MouseEvent event) {
		Point point = event.getPoint();

		if ( ui instanceof SliderUI) {
			SliderUI plafUI = ( SliderUI) ui;

			if ( plafUI.isPointInTicks( point)) {
				int pos = plafUI.valueForXPosition( point.x);

				// -1 means no slider value lies under the pointer.
				if ( pos != -1) {
					String title = getTitle( pos);

					if ( title != null) {
						return title;
					}

					// With no title, a position falls back to the unit label and the number, e.g.
					// the label followed by " 4".
					return getUnitLabel() + " " + ( pos);
				}
			}
		}

		return null;
	}

	private static final String[] STRINGS = {
            decode(""),
            decode("")
    };

	// XORs each character with a five-character repeating key.
	private static String decode( String input) {
		char[] chars = input.toCharArray();

		for ( int i = 0, len = chars.length; i < len; i++) {
			chars[i] = (char) (chars[i] ^
				(i % 5 == 0 ? 63 :
					(i % 5 == 1 ? 7 :
					 (i % 5 == 2 ? 116 :
					  (i % 5 == 3 ? 112 :
					   34)))));
		}

		return new String( chars).intern();
	}
}
