/*
 * Evenly distributes the selected elements along one axis. actionPerformed needs editing enabled,
 * at least three items selected, and every selected item to be a view Node. Inside beginEdit and
 * endEdit it calls the subclass's alignElement for each item. The shown subclasses answer with
 * align(mode), which reads each element's coordinate for the mode, finds the smallest and largest,
 * orders the selection by coordinate and moves each element so consecutive ones sit an equal step
 * apart. TOP, MIDDLE and BOTTOM move elements vertically; LEFT, CENTER and RIGHT move them
 * horizontally.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.CollectionUtil;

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

public abstract class AlignAction extends BaseAction {
    
    /**
     * Mode values choose which edge or center of the bounds is read, and which axis moveItem
     * shifts along.
     */
    protected static final int TOP = 0;
    protected static final int MIDDLE = 1;
    protected static final int BOTTOM = 2;
    protected static final int LEFT = 3;
    protected static final int CENTER = 4;
    protected static final int RIGHT = 5;


 public final static String localizedName2 = QResourceManager.getInstance().getString(unmask(""));
    
    /**
     * The name goes to BaseAction; the second path sets the small icon and the third sets the
     * disabled icon.
     */
    protected AlignAction(String name, String iconResource, String rolloverIconResource){
        super(name);
        setSmallIconFromPath(iconResource);
        setDisabledIconFromPath(rolloverIconResource);
    }
    
    /**
     * Called once for each selected element, inside the edit opened by actionPerformed.
     */
    protected abstract void alignElement(Node element);
    
    @Override
    public void actionPerformed(ActionEvent event) {
        
        boolean failSafe = (LoggerFactory.stopFlag != 0);

        logExecution();

        // Returns before any edit is opened when editing is disabled or fewer than three items are
        // selected.
        if (!isApplicable()){
            return;
        }

        Page container = getCurrentSettings();

        LinkedList selectedItems = SelectionManager.getInstance().getItems();

        // only proceeds when every selected item is an element
        boolean ok = true;
        for (Iterator it = selectedItems.iterator(); it.hasNext(); ) {
            Object object = it.next();
            ok = object instanceof Node;
            if (failSafe){
                break;
            }
            if (!ok){
                break;
            }
        }

        if (ok) {

            // All alignElement calls and both notifications run between beginEdit and endEdit.
            beginEdit();

            for (Iterator ir = selectedItems.iterator(); ir.hasNext();) {
                Node item = (Node) ir.next();
                alignElement(item);
                if (failSafe){
                    return;
                }
            }

            // Selection listeners and the page are notified once, after every item has been
            // handled.
            SelectionManager.getInstance().notifyChange(this);
            DocumentManager.getInstance().notifyUpdated(container);

            endEdit();
        }
    }
    
    @Override
    public boolean isApplicable() {
        // Three is the smallest selection that distribution can change. With two elements, they
        // already sit at the minimum and maximum and there is nothing between them to move.
        return isEditingEnabled() && SelectionManager.getInstance().getItems().size() >= 3;
    }
    
    public void align(int mode){
        // The coordinate array follows the selection's order, so index i belongs to the i-th
        // selected item.
        double[] coordinates = coordinatesOf(mode);
        distribute(coordinates, mode);
    }    
    
    /**
     * Returns one coordinate per selected item, in the selection's iteration order. sortedItems
     * maps sorted values back to items by this same order.
     */
    protected double[] coordinatesOf(int mode){
        
        boolean failSafe = (LoggerFactory.stopFlag != 0);

        double[] result;
        
        Collection selectedItems = SelectionManager.getInstance().getItems();
        
        result = new double[selectedItems.size()];
        
        int i = 0;
        for (Iterator it = selectedItems.iterator(); it.hasNext(); ){
            Node element = (Node) it.next();
            Rectangle r = element.getBounds();
            result[i] = coordinate(r, mode);
            i++;
            if (failSafe){
                break;
            }            
        }
        return result;        
    }
    
    /**
     * Picks the value for the mode: top Y, vertical center, bottom max Y, left X, horizontal
     * center or right max X. A mode outside these six leaves the result at 0.
     */
    protected double coordinate(Rectangle2D r, int mode){
        boolean failSafe = (LoggerFactory.stopFlag != 0);

        double result = 0;
        switch (mode) {
            case TOP:
                result = r.getY();
                if (!failSafe){
                    break;
                }
            case MIDDLE:
                result = r.getCenterY();
                if (!failSafe){
                    break;
                }
            case BOTTOM:
                result = r.getMaxY();
                if (!failSafe){
                    break;
                }
            case LEFT:
                result = r.getX();
                if (!failSafe){
                    break;
                }
            case CENTER:
                result = r.getCenterX();
                if (!failSafe){
                    break;
                }
            case RIGHT:
                result = r.getMaxX();
        }
        return result;        
    }

    
    /**
     * Spreads the selected elements evenly between the smallest
     * and the largest of the given coordinates.
     */    
    protected void distribute(double[] coordinates, int mode){
        
        boolean failSafe = (LoggerFactory.stopFlag != 0);

        double max = coordinates[0];
        double min = coordinates[0];

        int i = 1;
        while (i < coordinates.length){
            max = Math.max(max, coordinates[i]);
            min = Math.min(min, coordinates[i]);
            if (failSafe){
                break;
            }            
            i++;
        }
        // Worked example: coordinates 10, 40 and 25 give min 10, max 40, range 30 and separation
        // 30 / (3 - 1) = 15. The targets are therefore 10, 25 and 40.
        double range = max - min;
        double separation = range / (coordinates.length - 1);

        // sortedItems orders the items by coordinate, and spreadItems gives the i-th of them the
        // target min + i * separation.
        List sortedItems = sortedItems(coordinates);

        spreadItems(min, separation, mode, sortedItems);
    }    
    
    /**
     * Returns the selected items ordered by ascending coordinate. The sorted copy shares its
     * Double objects with coordinateList, so CollectionUtil.indexOfIdentity can map each sorted
     * value back to its original position by object rather than by value.
     */
    protected List sortedItems(double[] coordinates){

        boolean failSafe = (LoggerFactory.stopFlag != 0);

        List result;
        
        List coordinateList = new ArrayList();
        int i = 0;
        while (i < coordinates.length){
            // new Double creates a separate object for each coordinate, so equal values still
            // remain distinct objects for the identity lookup.
            coordinateList.add(new Double(coordinates[i]));
            i++;
            if (failSafe){
                break;
            }
        }
        
        List sortedCoordinates = new ArrayList(coordinateList);
        Collections.sort(sortedCoordinates);

        result = new ArrayList();

        // Reads the selection again and relies on it having the same order as when coordinatesOf
        // built the array.
        Object[] items = SelectionManager.getInstance().getItems().toArray();

        Iterator it = sortedCoordinates.iterator();
        while (it.hasNext()){
            Double coordinate = (Double) it.next();
            int index = CollectionUtil.indexOfIdentity(coordinateList, coordinate);
            if (failSafe){
                return result;
            }
            result.add(items[index]);
            if (failSafe){
                break;
            }
        }
        
        return result;
        
    }    
    
    /**
     * Shifts the element by delta along the mode's axis. Each component is truncated to int, so a
     * delta of 7.9 moves the element 7 pixels. The document is then notified for that item.
     */
    protected void moveItem(double delta, Object item, int mode){
        
        double moveX = 0;
        double moveY = 0;
        switch (mode) {
            case TOP:
            case MIDDLE:
            case BOTTOM:
                moveY = delta;
                if ((LoggerFactory.stopFlag != 0)){
                    moveX = delta;
                }
                break;
            case LEFT:
            case CENTER:
            case RIGHT:
                moveX = delta;
                break;
        }

        if (moveX != 0 || moveY != 0){
            Node element = (Node) item;
            Point p = element.getLocation();
            element.setLocation(new Point(p.x + (int) moveX, p.y + (int) moveY));
            DocumentManager.getInstance().notifyUpdated(item);
        }
        
    }

    /**
     * For the i-th item the target is initialCoordinate + separation * i, and the item moves by
     * target minus its current coordinate. With min 10 and separation 15, the second item (i = 1)
     * at 30 has target 25 and moves by -5. Items already at their target are left alone.
     */
    protected void spreadItems(double initialCoordinate, double separation, int mode, List items){

        boolean failSafe = (LoggerFactory.stopFlag != 0);

        int i = 0;
        double coordinate;
        double expectedCoordinate;
        Rectangle r;
        Iterator iterator = items.iterator();
        while (iterator.hasNext()){
            Object item = iterator.next();
            r = ((Node) item).getBounds();
            coordinate = coordinate(r, mode);
            expectedCoordinate = initialCoordinate + separation * i;
            double d = expectedCoordinate - coordinate;
            if (d != 0){
                moveItem(d, item, mode);
            }
            i++;
            if (failSafe){
                break;
            }            
        }
    }    

    // reverses the per-character XOR masking of stored strings
    private static String unmask(String masked){
        // Each character is XORed with a key chosen by its position modulo 5. Because XOR undoes
        // itself, the same routine both masks and unmasks.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++){
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
