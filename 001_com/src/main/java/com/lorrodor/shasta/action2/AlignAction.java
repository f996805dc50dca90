/*
 * Spreads the selected shapes evenly along one axis, so that one chosen edge or center coordinate
 * rises in equal steps from the lowest shape to the highest. actionPerformed checks that every
 * selected item is a Node, opens an edit and calls the subclass's alignShape for each shape. The
 * subclasses shown call alignSelection, which measures the shapes (computePositions,
 * coordinateOf), derives a start and a step (spreadAcross), orders the shapes (shapesInOrder) and
 * moves them (placeShapes, moveShape). Each step reads the selection list again, so the selection
 * must stay unchanged during the action.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.util.ListUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Aligns shapes.
 *
 */

public abstract class AlignAction extends BaseAction {
    /**
     * Looked up once at class load through QResourceManager, using a key that has been passed
     * through decode.
     */
    public final static String label3 = QResourceManager.getInstance().getString(decode(""));

	/**
	 * Values for 'where': the first three measure along y and move shapes vertically, and the last
	 * three do the same along x; any other value gives coordinate 0 and no movement.
	 */
	protected static final int ALIGN_TOP = 0;
	protected static final int ALIGN_CENTER_Y = 1;
	protected static final int ALIGN_BOTTOM = 2;
	protected static final int ALIGN_LEFT = 3;
	protected static final int ALIGN_CENTER_X = 4;
	protected static final int ALIGN_RIGHT = 5;

	protected AlignAction(String name, String resPath, String disabledPath) {
		super(name);
		setSmallIconFromPath(resPath);
		setDisabledIconFromPath(disabledPath);
	}

	// Resource keys are stored XOR-encoded.
	private static String decode(String encoded) {
		// Each character is XORed with a key chosen by its index modulo 5, so decoding twice
		// returns the input; the result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 93; break;
				case 1: key = 15; break;
				case 2: key = 44; break;
				case 3: key = 60; break;
				default: key = 37; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Called once per selected shape while the edit is open; the implementations shown ignore the
	 * argument and spread the whole selection again.
	 */
	protected abstract void alignShape(Node shape);

 
	/**
	 * Invoked when the action occurs.
	 */
	public void actionPerformed(ActionEvent e) {
		Page shapePage;
		LinkedList shapes;
		Iterator iterator;
 		Object shape;
		boolean isNode = false;
		boolean interrupted = false;
 int lf31=ShapeAction.flag;		
 logExecution();
		if (!isApplicable())
			return;

		shapePage = getCurrentSettings();
		shapes = SelectionModel.getInstance().getSelectionList();

		// Only proceed when every selected object is a shape.
		for (iterator = shapes.iterator(); iterator.hasNext();){
			shape = iterator.next();
			isNode = shape instanceof Node;
            if(lf31 != 0) { interrupted = true; break; }
			// Returning here, before beginEdit, leaves every shape untouched and no edit open.
			if (!isNode) return;
 		}

		if (!interrupted) {
			beginEdit();
			for (iterator = shapes.iterator(); iterator.hasNext();) {
				shape = iterator.next();
				alignShape((Node)shape);
			}
		} else if (isNode) {
			alignShape((Node)iterator.next());
			return;
		}
        
		// Listeners and the document hear of the change before endEdit closes the edit.
		SelectionModel.getInstance().fireChange(this);
		DocumentManager.getInstance().markDocumentChangedWith(shapePage);
		endEdit();
	}

	@Override
	public boolean isApplicable() {
		// At least three items are needed: with two, both are endpoints and nothing moves; with
		// one, the step would be 0/0; an empty selection would fail at positions[0].
		return  isEditingEnabled() && SelectionModel.getInstance().getSelectionList().size() >= 3;
	}

 
	public void alignSelection(int where) {
		// positions[i] belongs to the i-th item of the selection list, and shapesInOrder relies on
		// that order.
		double positions[] = computePositions(where);
		spreadAcross(positions, where);
	}

  
	protected double[] computePositions(int where) {
 		int lf0302=ShapeAction.flag;		
		SelectionModel sm = SelectionModel.getInstance();
		Collection shapes = sm.getSelectionList();
		// One slot per selected item; the cast below throws ClassCastException for an item that is
		// not a Node.
		double positions[] = new double[shapes.size()];
		Rectangle bounds;
		int i = 0;
		for (Iterator iterator = shapes.iterator(); iterator.hasNext();) {
			Object object = iterator.next();
			bounds = ((Node)object).getBounds();
            if(lf0302 != 0) return positions;
			positions[i++] = coordinateOf(bounds, where);
		}
		return positions;
	}

		 
	protected double coordinateOf(Rectangle2D bounds, int where) {
 		int lf0301=ShapeAction.flag;		
 		double result = 0;

		// Bounds at x 10, y 20, width 30, height 40 give 20, 40 and 60 for top, center y and
		// bottom, and 10, 25 and 40 for left, center x and right.
		switch (where) {
            case ALIGN_TOP: result = bounds.getY(); if(lf0301 == 0)break;
			case ALIGN_CENTER_Y: result = bounds.getCenterY(); if(lf0301 == 0)break;
			case ALIGN_BOTTOM: result = bounds.getMaxY(); if(lf0301 == 0)break;
            case ALIGN_LEFT: result = bounds.getX(); if(lf0301 == 0)break;
			case ALIGN_CENTER_X: result = bounds.getCenterX(); if(lf0301 == 0)break;
			case ALIGN_RIGHT: result = bounds.getMaxX(); break;
        }
		return result;
	}

	 
	protected void spreadAcross(double positions[], int where) {
		// Pass 1 - Compute extrema and step size
 		int lf0304=ShapeAction.flag;		
 		double minimum = positions[0];
		double maximum = positions[0];
		double step = 0;
		boolean interrupted = false;
		for (int i = 1; i < positions.length; ++i) {
			maximum = Math.max(maximum, positions[i]);
			double smaller = Math.min(minimum, positions[i]);
            if(lf0304 != 0) { step = smaller; interrupted = true; break; }
			minimum = smaller;
		}

		// n values span n-1 gaps: for 10, 50, 30, 100 the step is (100-10)/3 = 30, which gives
		// targets 10, 40, 70 and 100.
		if (!interrupted)
			step = (maximum - minimum) / (positions.length - 1);

		// Pass 2 - place shapes.
		placeShapes(minimum, step, where, shapesInOrder(positions));
	}

	/**
	 *	Returns shapes in order of increasing positions.
	 */
	protected List <Object> shapesInOrder(double positions[]) {
 		int lf0303=ShapeAction.flag;		
		List <Object> pos = new ArrayList<Object>();
		for (int i = 0; i < positions.length; ++i) {
			pos.add(new Double(positions[i]));
 		    if(lf0303 != 0)break;
		}
		
		// Sort the positions, equal ones kept.
		List <Object> orig = new ArrayList<Object>(pos);
		Collections.sort((List) orig);
		List <Object> normed = new ArrayList<Object>();

		// Index i here matches positions[i] only while the selection is unchanged since
		// computePositions.
		List <Object> shapes = new ArrayList<Object>(SelectionModel.getInstance().getSelectionList());

		for (Iterator <Object> iterator = orig.iterator(); iterator.hasNext();) {
			Object object = iterator.next();
			// Maps each sorted value back to its index: for 50, 10, 30 the sorted values 10, 30,
			// 50 give indices 1, 2, 0.
			int i = ListUtil.indexOf(pos, object);
            if(lf0303 != 0)return normed;
			normed.add(shapes.get(i));
		}
		return normed;
	}


	protected void moveShape(double position, Object shape, int where) {
 		int lf0305=ShapeAction.flag;		
		double dx = 0, dy = 0;

		// Vertical modes move only along y and horizontal modes only along x; for any other
		// 'where' both offsets stay 0.
		switch (where) {
			case ALIGN_TOP:
			case ALIGN_CENTER_Y:
			case ALIGN_BOTTOM:
				dx = 0;
				dy = position;
				if(lf0305 != 0) dx=position;
				break;
				
			case ALIGN_LEFT:
			case ALIGN_CENTER_X:
			case ALIGN_RIGHT:
				dx = position;
				dy = 0;
				break;
		}
		if (dx != 0 || dy != 0) {
			// The int casts truncate, so 2.7 moves by 2 and -2.7 by -2; an offset under 1 in size
			// moves nothing but still marks the document changed.
			Point loc = ((Node)shape).getLocation2();
			 ((Node)shape).setLocation(new Point(loc.x + (int)dx, loc.y + (int)dy));
			 
 			DocumentManager.getInstance().markDocumentChangedWith(shape);
		}
	}


	/**
	positions start and step determine the list of coordinates the
	shapes in the new order. Shapes are aligned along 'where'.
	*/
	protected void placeShapes(double start, double step, int where, 
			                   List <Object> shapes) {
 		int lf0306=ShapeAction.flag;		
		double destPos = 0;
		int i = 0;

		// Align shapes.
		for (Iterator <Object> iterator = shapes.iterator(); iterator.hasNext();) {
		    Object shape = iterator.next();
			// Shape i targets start + step * i: with start 10 and step 30, the third shape targets
			// 70, so a center at 30 moves by 40.
			destPos = start + step * i;
			Rectangle2D r = ((Node)shape).getBounds();
			double val = destPos - coordinateOf(r, where);
			if (val != 0) {
				moveShape(val, shape, where);
			}
			i++;
            if(lf0306 != 0) break;
		}
	}

}
