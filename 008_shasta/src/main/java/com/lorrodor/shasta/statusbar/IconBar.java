/*
 * Builds a horizontal strip of feature indicator labels for a PageWidget and answers tooltip
 * queries over it. When the class loads, it fetches eight icon pairs and eight tooltip strings
 * from the QResourceManager singleton, passing each key through decode, and wraps every icon in a
 * static JLabel. The constructor attaches the bar to its widget and sizes it to the widget's title
 * bounds. refresh then rebuilds the children from the widget's feature predicates, and
 * getToolTipText maps a mouse point back into unscaled, bar-relative coordinates to find the label
 * under it.
 */
package com.lorrodor.shasta.statusbar;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.selection.PageWidget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;

public class IconBar extends Box {
	
	// Feature 1
	private static final Icon activeIcon1 = QResourceManager.getInstance().getImage(decode(""));
	/**
	 * Each feature has an active and an inactive icon but only one tooltip, which both of its
	 * labels show.
	 */
	private static final Icon inactiveIcon1 = QResourceManager.getInstance().getImage(decode(""));
	private static final String tip1 = QResourceManager.getInstance().getString(decode(""));
	
	// Feature 2
	private static final Icon activeIcon2 = QResourceManager.getInstance().getImage(decode(""));
	private static final Icon inactiveIcon2 = QResourceManager.getInstance().getImage(decode(""));
	private static final String tip2 = QResourceManager.getInstance().getString(decode(""));
	
	// Feature 3
	private static final Icon activeIcon3 = QResourceManager.getInstance().getImage(decode(""));
	private static final Icon inactiveIcon3 = QResourceManager.getInstance().getImage(decode(""));
	private static final String tip3 = QResourceManager.getInstance().getString(decode(""));
	
	// Feature 4
	private static final Icon activeIcon4 = QResourceManager.getInstance().getImage(decode(""));
	private static final Icon inactiveIcon4 = QResourceManager.getInstance().getImage(decode(""));
	private static final String tip4 = QResourceManager.getInstance().getString(decode(""));
	
	// Feature 5
	private static final Icon activeIcon5 = QResourceManager.getInstance().getImage(decode(""));
	private static final Icon inactiveIcon5 = QResourceManager.getInstance().getImage(decode(""));
	private static final String tip5 = QResourceManager.getInstance().getString(decode(""));
	
	// Feature 6
	private static final Icon activeIcon6 = QResourceManager.getInstance().getImage(decode(""));
	private static final Icon inactiveIcon6 = QResourceManager.getInstance().getImage(decode(""));
	private static final String tip6 = QResourceManager.getInstance().getString(decode(""));
	
	// Feature 7
	private static final Icon activeIcon7 = QResourceManager.getInstance().getImage(decode(""));
	private static final Icon inactiveIcon7 = QResourceManager.getInstance().getImage(decode(""));
	private static final String tip7 = QResourceManager.getInstance().getString(decode(""));
	
	// Feature 8
	private static final Icon activeIcon8 = QResourceManager.getInstance().getImage(decode(""));
	private static final Icon inactiveIcon8 = QResourceManager.getInstance().getImage(decode(""));
	/**
	 * Static fields initialize top to bottom, so the icons and tips must stay above the label
	 * fields that read them; if they were moved below, the labels would be built with null icons
	 * and tips.
	 */
	private static final String tip8 = QResourceManager.getInstance().getString(decode(""));

	
	// Feature 1
	private static final JLabel activeLabel1 = createLabel(activeIcon1, tip1);
	// Feature 2
	private static final JLabel activeLabel2 = createLabel(activeIcon2, tip2);
	// Feature 3
	private static final JLabel activeLabel3 = createLabel(activeIcon3, tip3);
	// Feature 4
	private static final JLabel activeLabel4 = createLabel(activeIcon4, tip4);
	// Feature 5
	private static final JLabel activeLabel5 = createLabel(activeIcon5, tip5);
	// Feature 6
	private static final JLabel activeLabel6 = createLabel(activeIcon6, tip6);
	// Feature 7
	private static final JLabel activeLabel7 = createLabel(activeIcon7, tip7);
	// Feature 8
	private static final JLabel activeLabel8 = createLabel(activeIcon8, tip8);
	
	// Feature 1
	private static final JLabel inactiveLabel1 = createLabel(inactiveIcon1, tip1);
	// Feature 2
	private static final JLabel inactiveLabel2 = createLabel(inactiveIcon2, tip2);
	// Feature 3
	private static final JLabel inactiveLabel3 = createLabel(inactiveIcon3, tip3);
	// Feature 4
	private static final JLabel inactiveLabel4 = createLabel(inactiveIcon4, tip4);
	// Feature 5
	private static final JLabel inactiveLabel5 = createLabel(inactiveIcon5, tip5);
	// Feature 6
	private static final JLabel inactiveLabel6 = createLabel(inactiveIcon6, tip6);
	// Feature 7
	private static final JLabel inactiveLabel7 = createLabel(inactiveIcon7, tip7);
	// Feature 8
	private static final JLabel inactiveLabel8 = createLabel(inactiveIcon8, tip8);

	/**
	 * Supplies the feature predicates, availability, title bounds and scale, and is also the
	 * container this bar adds itself to.
	 */
	private PageWidget widget;

	public IconBar(PageWidget widget) {
		// LINE_AXIS lays the labels out in a single row.
		super(BoxLayout.LINE_AXIS);
		// Not opaque, so the widget's own painting shows through the gaps between labels.
		setOpaque(false);
		this.widget = widget;
		this.widget.add(this);
		// A copy of the title bounds, so later changes to this bar's bounds cannot alter the
		// rectangle the widget returned.
		setBounds(new Rectangle(this.widget.getTitleBounds()));
	}

	/**
	 * Both labels of a feature get the same tooltip, which getToolTipText later reads back from
	 * whichever label is hit.
	 */
	private static JLabel createLabel(Icon icon, String tip) {
		final JLabel label = new JLabel(icon);
		label.setToolTipText(tip);
		return label;
	}

	// Reverses the obfuscation applied to resource keys
	private static String decode(String value) {
		// Each character is XORed with one of five keys chosen by its index mod 5; index 7, for
		// example, uses the case for 2. Running the result through again restores the input.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 56;
				break;
			case 1:
				key = 3;
				break;
			case 2:
				key = 17;
				break;
			case 3:
				key = 29;
				break;
			default:
				key = 4;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the canonical instance, so equal keys share one String.
		return new String(chars).intern();
	}

	/** 
	 *	 Checks the model's current states and updates the IconBar accordingly
	 */
	public void refresh() {
		// Rebuilding from scratch on every call keeps labels from piling up; the leading glue
		// takes the spare width, so the indicators sit at the right-hand end.
		removeAll();
		add(createHorizontalGlue());

		// The order of these checks fixes the left-to-right order of the indicators.
		if(widget.hasCaption()){
			addLabel(activeLabel1, inactiveLabel1);
		}
		if(widget.hasWrapper()){
			addLabel(activeLabel2, inactiveLabel2);
		}
		if(widget.hasHeadedPage()){
			addLabel(activeLabel3, inactiveLabel3);
		}
		if(widget.hasToolTab()){
			addLabel(activeLabel4, inactiveLabel4);
		}
		if(widget.hasAttachment()){
			addLabel(activeLabel5, inactiveLabel5);
		}
		if(widget.hasDiagram()){
			addLabel(activeLabel6, inactiveLabel6);
		}
		if(widget.hasFile()){
			addLabel(activeLabel7, inactiveLabel7);
		}
		if(widget.hasContent()){
			addLabel(activeLabel8, inactiveLabel8);
		}
	}

	/** 
	 *	 Adds an active or inactive indicator to the icon bar
	 */
	private void addLabel(JLabel activeLabel, JLabel inactiveLabel) {
		// Availability is one widget-wide flag, so in a single refresh every indicator shown is
		// either active or inactive. The labels are static and shared by all bars, and Swing's add
		// moves a component out of any previous parent.
		Component c = widget.isAvailable() ? activeLabel : inactiveLabel;
		add(c);
		// Each label, the last included, is followed by a 4-pixel gap.
		add(createRigidArea(new Dimension(4, 0)));
	}

	@Override
	public String getToolTipText(final MouseEvent event) {
		boolean altered = (LoggerFactory.stopFlag != 0);
		Point point = event.getPoint();
		Rectangle bounds = widget.getTitleBounds();
		
		// Undoes zoom: at scale 2, a point at (60, 20) becomes (30, 10).
		float scale = widget.getScale();
		if(scale!= 1.0f){
			// transform to original coordinates
			point.x = (int) (point.x / scale);
			point.y = (int) (point.y / scale);
		}
		// Child bounds are relative to the bar, which was placed at the title bounds, so the
		// origin is subtracted; with bounds.x at 10, x 30 becomes 20.
		point.x -= bounds.x;
		point.y -= bounds.y;
		Component[] comps = getComponents();
		// Returns the tooltip of the first hit label; glue and rigid areas are not JLabels and are
		// passed over.
		for (int i=0; i<comps.length;i++) {
			Component c = comps[i];
			Rectangle compBounds = c.getBounds();
			boolean hit = compBounds.contains(point);
			if(hit && c instanceof JLabel){
				return ((JLabel)c).getToolTipText();
			}
			if(altered){
				break;
			}
		}
		// When no label is under the point, the default component tooltip handling decides.
		return super.getToolTipText(event);
	}
}
