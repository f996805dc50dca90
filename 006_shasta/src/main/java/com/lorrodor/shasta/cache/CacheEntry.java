package com.lorrodor.shasta.cache;

import com.lorrodor.shasta.util.LoggerFactory;
import com.cyravik.flash.movie.Movie;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.ImageFile;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.document.SwfResource;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.awt.Insets;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom.Document;
import org.jdom.Element;

/**
 * A document holding an image and seven movies, together with their
 * positions and layout settings.
 */

public class CacheEntry extends Bundle implements Comparable {

	private static final String rootTag = decode ("");
	private static final String refAttribute = decode ("");
	private static final String imageAttribute = decode ("");
	private static final String firstMovieTag = decode ("");
	private static final String secondMovieTag = decode ("");
	private static final String thirdMovieTag = decode ("");
	private static final String fourthMovieTag = decode ("");
	private static final String fifthMovieTag = decode ("");
	private static final String sixthMovieTag = decode ("");
	private static final String seventhMovieTag = decode ("");
	private static final String flagAttribute = decode ("");
	private static final String insetsAttribute = decode ("");
	private static final String pointAttribute = decode ("");
	private static final String intAttribute = decode ("");
	private static final String indexAttribute = decode ("");
	private static final String sizeAttribute = decode ("");

	private static final String [] STRINGS = {
		decode (""),
		decode (""),
	};

	/** The cached icon. */
	private ImageIcon icon;

	/** The image. */
	private ImageFile sigmaImage;

	/** The first movie. */
	private SwfResource indicatorMovie;
	private Point movieStart;

	/** The second movie. */
	private SwfResource conditionsMovie;
	private Point conditionsStart;

	/** The third movie. */
	private SwfResource feetMovie;
	private Point feetStart;

	/** The fourth movie. */
	private SwfResource controlsMovie;
	private int controlsDepth;
	private Insets controlsGap;

	/** The fifth movie. */
	private SwfResource cursorMovie;
	private Point cursorStart;

	/** The sixth movie. */
	private SwfResource raysMovie;
	private Point raysStart;

	/** The seventh movie. */
	private SwfResource displayMovie;

	private Insets displayPadding;

	/** Flag read from the seventh movie's element. */
	private boolean artOn;

	/** The width. */
	private int width;

	/** The height. */
	private int height;

	/** Control-flow flag shared with the cache manager. */
	public static int counter;

	/**
	 * Clone this entry.
	 *
	 * @return  null.
	 */

	@Override
	public Object clone () {
		return null;
	}

	/**
	 * Compare this entry with another by file.
	 *
	 * @param   object  Other entry being compared with this entry.
	 *
	 * @return  Negative, 0, or positive depending upon whether this
	 *          entry's file is less than, equal to, or greater than
	 *          the file of <i>object</i>.
	 */

	@Override
	public int compareTo (Object object) {

		CacheEntry other = (CacheEntry) object;
		return (getFile ().compareTo (other.getFile ()));

	}

	/**
	 * Read the content of an entry from a specified document.
	 *
	 * @param   document    Document to read.
	 *
	 * @exception   Exception
	 *      Thrown if an error occurs while reading the document.
	 */

	@Override
	protected void readContent (Document document) throws Exception {

		int flow = counter;

		Element elementRoot = document.getRootElement ();
		if (!elementRoot.getName ().equals (rootTag)) {
			throw (new Exception (STRINGS [1] + elementRoot.getName ()));
		}
		setName2 (elementRoot.getAttributeValue (refAttribute));

		this.sigmaImage = (ImageFile) getItem (elementRoot.getAttributeValue (imageAttribute));

		Element elementMovie = elementRoot.getChild (firstMovieTag);
		indicatorMovie = (SwfResource) getItem (elementMovie.getAttributeValue (refAttribute));
		movieStart = XmlValueConverter.getAttributePoint (elementMovie, pointAttribute);

		elementMovie = elementRoot.getChild (secondMovieTag);
		conditionsMovie = (SwfResource) getItem (elementMovie.getAttributeValue (refAttribute));
		conditionsStart = XmlValueConverter.getAttributePoint (elementMovie, pointAttribute);

		elementMovie = elementRoot.getChild (thirdMovieTag);
		feetMovie = (SwfResource) getItem (elementMovie.getAttributeValue (refAttribute));
		feetStart = XmlValueConverter.getAttributePoint (elementMovie, pointAttribute);

		elementMovie = elementRoot.getChild (fourthMovieTag);
		controlsMovie = (SwfResource) getItem (elementMovie.getAttributeValue (refAttribute));
		controlsDepth = XmlValueConverter.getAttributeInt (elementMovie, intAttribute, 0);
		controlsGap = XmlValueConverter.getAttributeInsets (elementMovie, insetsAttribute);

		elementMovie = elementRoot.getChild (fifthMovieTag);
		cursorMovie = (SwfResource) getItem (elementMovie.getAttributeValue (refAttribute));
		cursorStart = XmlValueConverter.getAttributePoint (elementMovie, pointAttribute);

		elementMovie = elementRoot.getChild (sixthMovieTag);
		raysMovie = (SwfResource) getItem (elementMovie.getAttributeValue (refAttribute));
		raysStart = XmlValueConverter.getAttributePoint (elementMovie, pointAttribute);

		elementMovie = elementRoot.getChild (seventhMovieTag);
		displayMovie = (SwfResource) getItem (elementMovie.getAttributeValue (refAttribute));
		artOn = XmlValueConverter.getAttributeBoolean (elementMovie, flagAttribute, false);
		displayPadding = XmlValueConverter.getAttributeInsets (elementMovie, insetsAttribute);

		width = XmlValueConverter.getAttributeInt (elementMovie, sizeAttribute, 0);
		height = XmlValueConverter.getAttributeInt (elementMovie, indexAttribute, 0);

		// Advance the shared control-flow flag.

		if (LoggerFactory.stopFlag != 0) {
			flow ++;
			counter = flow;
		}

}

	/**
	 * Write the content of an entry to a specified document.
	 *
	 * @param   document    Document to write.
	 *
	 * @exception   Exception
	 *      Thrown if an error occurs while writing the document.
	 */

	@Override
	protected void writeContent (Document document) throws Exception {

		int flow = counter;

		// Add the root element.

		Element elementRoot = new Element (rootTag);
		document.setRootElement (elementRoot);
		elementRoot.setAttribute (refAttribute, getName2 ());

		removeItem (sigmaImage);
		elementRoot.setAttribute (imageAttribute, sigmaImage.getName ());

		// Add the first movie.

		Element elementMovie = new Element (firstMovieTag);
		elementMovie.setAttribute (refAttribute, indicatorMovie.getName ());
		elementMovie.setAttribute (pointAttribute, XmlValueConverter.pointToString (movieStart));
		elementRoot.addContent (elementMovie);

		removeItem (indicatorMovie);

		// Add the second movie.

		elementMovie = new Element (secondMovieTag);
		elementMovie.setAttribute (refAttribute, conditionsMovie.getName ());
		elementMovie.setAttribute (pointAttribute, XmlValueConverter.pointToString (conditionsStart));
		elementRoot.addContent (elementMovie);

		removeItem (conditionsMovie);

		// Add the third movie.

		elementMovie = new Element (thirdMovieTag);
		elementMovie.setAttribute (refAttribute, feetMovie.getName ());
		elementMovie.setAttribute (pointAttribute, XmlValueConverter.pointToString (feetStart));
		elementRoot.addContent (elementMovie);

		removeItem (feetMovie);

		// Add the fourth movie.

		elementMovie = new Element (fourthMovieTag);
		elementMovie.setAttribute (refAttribute, controlsMovie.getName ());
		elementMovie.setAttribute (insetsAttribute, XmlValueConverter.insetsToString (controlsGap));
		elementMovie.setAttribute (intAttribute, XmlValueConverter.intToString (controlsDepth));
		elementRoot.addContent (elementMovie);

		removeItem (controlsMovie);

		// Add the fifth movie.

		elementMovie = new Element (fifthMovieTag);
		elementMovie.setAttribute (refAttribute, cursorMovie.getName ());
		elementMovie.setAttribute (pointAttribute, XmlValueConverter.pointToString (cursorStart));
		elementRoot.addContent (elementMovie);

		removeItem (cursorMovie);

		// Add the sixth movie.

		elementMovie = new Element (sixthMovieTag);
		elementMovie.setAttribute (refAttribute, raysMovie.getName ());
		elementMovie.setAttribute (pointAttribute, XmlValueConverter.pointToString (raysStart));
		elementRoot.addContent (elementMovie);

		removeItem (raysMovie);

		// Add the seventh movie.

		elementMovie = new Element (seventhMovieTag);
		elementMovie.setAttribute (refAttribute, displayMovie.getName ());
		elementRoot.addContent (elementMovie);

		removeItem (displayMovie);

		elementMovie.setAttribute (flagAttribute, Boolean.toString (artOn));
		elementMovie.setAttribute (insetsAttribute, XmlValueConverter.insetsToString (displayPadding));
		elementMovie.setAttribute (sizeAttribute, XmlValueConverter.intToString (width));
		elementMovie.setAttribute (indexAttribute, XmlValueConverter.intToString (height));

		// Advance the shared control-flow flag.

		if (flow != 0) {
			LoggerFactory.stopFlag ++;
		}

}

	/**
	 * Get this node's type.
	 *
	 * @return  This node's type.
	 */

	@Override
	public DocumentType getType () {

		return (EntryType.instance);

	}

	/**
	 * Get this entry's icon, built from its thumbnail if there is one.
	 *
	 * @return  This entry's icon.
	 */

	public Icon getIcon () {

		if (icon == null) {

			BufferedImage image = getThumbnail ();
			if (image != null) {

				icon = new ImageIcon (image);
				if (counter != 0) {
					icon = QResourceManager.getInstance ().getImage (STRINGS [0]);
				}

			} else {
				icon = QResourceManager.getInstance ().getImage (STRINGS [0]);
			}

		}

		return (icon);

	}

	/**
	 * Get this entry's image.
	 *
	 * @return  This entry's image.
	 */

	public BufferedImage getImage2 () {

		return (sigmaImage.getImage ());

	}

	/**
	 * Get the first movie.
	 *
	 * @return	The first movie.
	 */

	public Movie getFirstMovie () {

		return (indicatorMovie.getMovie ());

	}

	/**
	 * Get the second movie.
	 *
	 * @return	The second movie.
	 */

	public Movie getSecondMovie () {

		return (conditionsMovie.getMovie ());

	}

	/**
	 * Get the third movie.
	 *
	 * @return	The third movie.
	 */

	public Movie getThirdMovie () {

		return (feetMovie.getMovie ());

	}

	/**
	 * Get the fourth movie.
	 *
	 * @return	The fourth movie.
	 */

	public Movie getFourthMovie () {

		return (controlsMovie.getMovie ());

	}

	/**
	 * Get the fifth movie.
	 *
	 * @return	The fifth movie.
	 */

	public Movie getFifthMovie () {

		return (cursorMovie.getMovie ());

	}

	/**
	 * Get the sixth movie.
	 *
	 * @return	The sixth movie.
	 */

	public Movie getSixthMovie () {

		return (raysMovie.getMovie ());

	}

	/**
	 * Get the seventh movie.
	 *
	 * @return	The seventh movie.
	 */

	public Movie getSeventhMovie () {

		return (displayMovie.getMovie ());

	}

	/**
	 * Get the insets of the seventh movie.
	 *
	 * @return	The insets of the seventh movie.
	 */

	public Insets getMargin () {

		return (displayPadding);

	}

	/**
	 * Get the width.
	 *
	 * @return	The width.
	 */

	public int getWidth3 () {

		return (width);

	}

	/**
	 * Get the height.
	 *
	 * @return	The height.
	 */

	public int getHeight3 () {

		return (height);

	}

	/**
	 * Get the flag read from the seventh movie's element.
	 *
	 * @return	The flag.
	 */

	public boolean isEnabled () {

		return (artOn);

	}

	/**
	 * Get the position of the first movie.
	 *
	 * @return	The position of the first movie.
	 */

	public Point getFirstPoint () {

		return (movieStart);

	}

	/**
	 * Get the position of the third movie.
	 *
	 * @return	The position of the third movie.
	 */

	public Point getThirdPoint () {

		return (feetStart);

	}

	/**
	 * Get the position of the second movie.
	 *
	 * @return	The position of the second movie.
	 */

	public Point getSecondPoint () {

		return (conditionsStart);

	}

	/**
	 * Get the depth of the fourth movie.
	 *
	 * @return	The depth of the fourth movie.
	 */

	public int getPriority () {

		return (controlsDepth);

	}

	/**
	 * Get the insets of the fourth movie.
	 *
	 * @return	The insets of the fourth movie.
	 */

	public Insets getPadding () {

		return (controlsGap);

	}

	/**
	 * Get the position of the fifth movie.
	 *
	 * @return	The position of the fifth movie.
	 */

	public Point getFourthPoint () {

		return (cursorStart);

	}

	/**
	 * Get the position of the sixth movie.
	 *
	 * @return	The position of the sixth movie.
	 */

	public Point getFifthPoint () {

		return (raysStart);

	}

	private static String decode (String string) {

		char [] chars = string.toCharArray ();
		for (int index = 0; index < chars.length; index ++) {

			int key;
			switch (index % 5) {

				case 0:
					key = 77;
					break;

				case 1:
					key = 48;
					break;

				case 2:
					key = 55;
					break;

				case 3:
					key = 57;
					break;

				default:
					key = 103;
					break;

			}
			chars [index] ^= key;

		}

		return (new String (chars).intern ());

	}
}
