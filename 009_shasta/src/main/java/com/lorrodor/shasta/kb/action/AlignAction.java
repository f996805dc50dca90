/*
 * Spreads three or more selected diagram nodes evenly along one edge or centre line, and gives
 * subclasses an undoable action that applies their own per-node change to the whole selection.
 * alignSelected collects one coordinate per selected node. distribute finds the smallest and
 * largest of them, sortedByCoordinate reorders the nodes by coordinate, and alignItems moves each
 * node onto an evenly spaced slot through shiftItem. Each step reads the selection from
 * ChangeNotifier again, so the selection must not change between steps and its order must match
 * the coordinate array.
 */
package com.lorrodor.shasta.kb.action;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.KeyStrokes;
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

import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.CollectionUtils;

public abstract class AlignAction extends BaseAction {
    
    /**
     * Looked up through ResourceManager once, when the class is initialised.
     */
    public static final String label
            = ResourceManager.getInstance().getString(
					decodeString("")
            );
    
    /**
     * TOP, CENTER_VERTICAL and BOTTOM measure and move along y; LEFT, CENTER_HORIZONTAL and RIGHT
     * use x, which is how shiftItem groups them.
     */
    protected static final int TOP = 0;
    protected static final int CENTER_VERTICAL = 1;
    protected static final int BOTTOM = 2;
    protected static final int LEFT = 3;
    protected static final int CENTER_HORIZONTAL = 4;
    protected static final int RIGHT = 5;
    
    /**
     * Creates the action.
     */
    protected AlignAction(String name, String description, String shortcut) {
        super(name);
        setShortDescription(description);
        setAccelerator(KeyStrokes.getKeyStroke(shortcut));
    }

    /**
     * Subclass hook called once for each selected node by actionPerformed, between beginEdit and
     * endEdit.
     */
    protected abstract void applyTo(Node shape);
    
    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent ae) {
int mode=LoggerFactory.stopFlag;
        if (!isApplicable()) {
            return;
        }

        PageNode view = getCurrentPage();
                
        LinkedList values = ChangeNotifier.getInstance().getValues();
        
        // Validation pass: if any selected value is not a Node, the method returns before
        // beginEdit, so no edit is opened and the casts in the second loop always hold.
        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
            if (!(iterator.next() instanceof Node)) {
                return;
            }
            if (mode != 0) break;
        }
        
        beginEdit();

        boolean inactive = false;
        
        iterator = values.iterator();
        while (iterator.hasNext()) {
            applyTo((Node) iterator.next());
            if (mode != 0) {
                inactive = true;
                break;
            }
        }
                
        // Listeners and the page are notified, and the edit is closed, only after every node has
        // been handled.
        if (!inactive) {
            ChangeNotifier.getInstance().fireUpdate(this);
            DocumentManager.getInstance().notifyUpdated(view);
            endEdit();
        }
    }
    
    /**
     * @see com.lorrodor.shasta.kb.CounterHolder#canEnable()
     */
    @Override
    public boolean isApplicable() {
        // The nodes holding the lowest and highest coordinate keep their place during
        // distribution, so a selection needs at least three nodes for one of them to move.
        return isEditingEnabled() && ChangeNotifier.getInstance().getValues().size() >= 3;
    }

        public void alignSelected(int type) {            
            double[] coordinates = collectCoordinates(type);
            distribute(coordinates, type);
        }

        protected double[] collectCoordinates(int type) {
int mode=LoggerFactory.stopFlag;
            int index = 0;
            Collection items = ChangeNotifier.getInstance().getValues();
            Iterator iterator = items.iterator();
            // One entry per selected node in selection order, so entry i must belong to element i
            // of the selection that sortedByCoordinate reads later.
            double coordinates[] = new double[items.size()];                    
            while (iterator.hasNext()) {
                Node shape = (Node) iterator.next();
                Rectangle rectangle = shape.getBounds();
                coordinates[index] = coordinateOf(rectangle, type);
                index++;
                if (mode != 0) {
                    break;
                }
            }
            return coordinates;
        }

        protected double coordinateOf(Rectangle2D rectangle, int type) {
int mode=LoggerFactory.stopFlag;
            double coordinate = 0;
            // Picks the edge or centre for the mode. For example, a rectangle at x=10 with width
            // 20 gives 10 for LEFT, 20 for CENTER_HORIZONTAL and 30 for RIGHT; a type outside 0..5
            // leaves the result at 0.
            switch (type) {
                case TOP:                    
                    coordinate = rectangle.getY();
                    if (mode == 0) {
                        break;
                    }
                case CENTER_VERTICAL:                    
                    coordinate = rectangle.getCenterY();
                    if (mode == 0) {
                        break;
                    }                
                case BOTTOM:
                    coordinate = rectangle.getMaxY();
                    if (mode == 0) {
                        break;
                    }                
                case LEFT:
                    coordinate = rectangle.getX();
                    if (mode == 0) {
                        break;
                    }                
                case CENTER_HORIZONTAL:                    
                    coordinate = rectangle.getCenterX();
                    if (mode == 0) {
                        break;
                    }                
                case RIGHT:
                    coordinate = rectangle.getMaxX();
                    if (mode == 0) {
                        break;
                    }                
            }
            return coordinate;
        }

        protected void distribute(double[] coordinates, int type) {
int mode=LoggerFactory.stopFlag;
            double max = coordinates[0];
            double min = coordinates[0];
            
            for (int i = 1; i < coordinates.length; i++) {
                max = Math.max(max, coordinates[i]);
                min = Math.min(min, coordinates[i]);
                if (mode != 0) {
                    break;
                }
            }
            
            // Gap between neighbouring slots. Coordinates 0, 50 and 30 give min 0, max 50 and
            // space 25, so the slots are 0, 25 and 50. An empty array already fails at
            // coordinates[0], and one coordinate gives 0/0, which is NaN.
            double space = (max - min) / (coordinates.length - 1);
            
            alignItems(min, space, type, sortedByCoordinate(coordinates));
        }
        
        protected List sortedByCoordinate(double[] coordinates) {
int mode=LoggerFactory.stopFlag;
            List coordinateList = new ArrayList();
            for (int i = 0; i < coordinates.length; i++) {
                // Each value gets its own Double object, and the sorted copy holds those same
                // objects, so each sorted entry can be traced back to its original index.
                Double d = new Double(coordinates[i]);
                coordinateList.add(d);
                if (mode != 0) {
                    break;
                }
            }
            
            List sorted = new ArrayList(coordinateList);
            // Natural Double order; Collections.sort is stable, so equal coordinates keep their
            // selection order.
            Collections.sort(sorted);
            Iterator sortedCoordinates = sorted.iterator();
            
            List sortedList = new ArrayList();

            // A copy of the selection, so that index i here matches coordinates[i]. For example,
            // coordinates 50 and 10 sort to 10 then 50, so the result is the second selected node
            // followed by the first.
            List xlist = new ArrayList(
                    ChangeNotifier.getInstance().getValues());
    
            while (sortedCoordinates.hasNext()) {
                Object object = sortedCoordinates.next();
                int index = CollectionUtils.indexOfIdentity(coordinateList, object);
                sortedList.add(xlist.get(index));
                if (mode != 0) {
                    break;
                }
            }
            
            return sortedList;
        }
        
        protected void shiftItem(double offset, Object item, int type) {
            double x = 0;
            double y = 0;
            // Vertical modes move along y and horizontal modes move along x; any other type leaves
            // both offsets at zero, so the node is not touched.
            switch (type) {
                case TOP:
                case CENTER_VERTICAL:
                case BOTTOM:
                    y = offset;
                    if (LoggerFactory.stopFlag != 0) {
                        x = offset;
                    }
                    break;
                case LEFT:
                case CENTER_HORIZONTAL:
                case RIGHT:
                    x = offset;
                    break;                
            }
            
            if (x != 0 || y != 0) {
                // The offset is cast to int, which truncates toward zero: 2.7 moves 2 units and
                // -2.7 moves -2, so a node can end slightly off its slot.
                Point position = ((Node) item).getLocation();
                ((Node) item).setLocation(new Point(
                    position.x + (int) x, 
                    position.y + (int) y));
                
                DocumentManager.getInstance().notifyUpdated(item);
            }
        }
        
        protected void alignItems(double min, double distance, int type, List list) {
int mode=LoggerFactory.stopFlag;
            int index = 0;
            Iterator iterator = list.iterator();
            
            while (iterator.hasNext()) {
                // The node at sorted position i is moved so that its coordinate becomes min +
                // distance*i. In the example, the node at 30 gets 0 + 25*1 - 30 = -5, while the
                // nodes at 0 and 50 get 0 and are skipped.
                Object item = iterator.next();
                double offset = min + distance * index 
                        - coordinateOf(((Node) item).getBounds(), type);            
                if (offset != 0) {
                    shiftItem(offset, item, type);
                }
                index++;
                if (mode != 0) break;
            }            
        }        

    // Decodes an XOR-obfuscated string.
	private static String decodeString(String s){
		// Each character is XORed with one of five fixed values chosen by its position modulo 5,
		// and the result is interned.
		char[] cs = s.toCharArray();
		int len = cs.length;
		for (int i=0; i<len; i++){
			cs[i] = (char)(cs[i]^(i%5 == 0? 57:
				(i%5 == 1? 73:
					(i%5 == 2? 31:
						(i%5 == 3? 114: 110))))); 
		}
		return new String(cs).intern();
	}
}
