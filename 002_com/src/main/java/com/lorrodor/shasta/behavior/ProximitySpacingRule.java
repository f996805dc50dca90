/*
 * Sizes a CurvePoint's span from how far it sits from the previous point in its group.
 * computeExtent measures the distance between the two locations and turns it into a multiple of 25
 * using a unit read from the host panel's sections. applyLayout writes that value as the span only
 * when it differs. A target that is not a CurvePoint, or the first point of its group, reports 0
 * and is left unchanged.
 */
package com.lorrodor.shasta.behavior;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Document2;

import java.awt.Point;

public class ProximitySpacingRule extends Behavior {

    public static final String typeName = xorChars( prepareChars( "" ) );
    public static final String displayName = QResourceManager.getInstance().getString( xorChars( prepareChars( "" ) ) );

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    @Override
    public void applyLayout() {
        if ( !isEnabled() ) {
            return;
        }
        Node node = getTarget();
        if ( node instanceof CurvePoint ) {
            CurvePoint block = (CurvePoint) node;
            if ( block != null ) {
                CurvePoint prev = block.getGroup().findPrevNode( block );
                if ( prev != null ) {
                    int gap = computeExtent();
                    // Skips the write when the span already equals the computed value, so an
                    // unchanged layout sets nothing.
                    if ( block.getSpan() != gap ) {
                        block.setSpan( gap );
                    }
                }
            }
        }
    }

    @Override
    public int computeExtent() {
        Node node = getTarget();
        if ( node instanceof CurvePoint ) {
            CurvePoint block = (CurvePoint) node;
            Document2 project = block.getHostPanel();
            if ( block != null ) {
                CurvePoint prev = block.getGroup().findPrevNode( block );
                if ( prev != null ) {
                    Point thisLoc = block.getLocation();
                    Point prevLoc = prev.getLocation();
                    int dx = prevLoc.x - thisLoc.x;
                    int dy = prevLoc.y - thisLoc.y;
                    // The square root is truncated to an int before scaling.
                    int distance = (int) Math.sqrt( dx * dx + dy * dy );
                    int unit = project.getSections().getType().getValue();
                    // For example, locations (0,0) and (30,40) give distance 50. With unit 250,
                    // flooredUnit is 10, so rounded is 5 and the result is 125. Integer division
                    // truncates at both steps, so results step by 25.
                    int flooredUnit = unit / 25;
                    int rounded = distance / flooredUnit;
                    return rounded * 25;
                }
            }
        }
        return 0;
    }

    private static char[] prepareChars( String value ) {
        // Single-character XOR step feeding xorChars below.
        char[] chars = value.toCharArray();
        if ( chars.length == 1 ) {
            chars[ 0 ] ^= 0x55;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String xorChars( char[] chars ) {
        for ( int i = 0; i < chars.length; i++ ) {
            switch ( i % 5 ) {
                case 0:
                    chars[ i ] ^= (char) 45;
                    continue;
                case 1:
                    chars[ i ] ^= (char) 31;
                    continue;
                case 2:
                    chars[ i ] ^= (char) 54;
                    continue;
                case 3:
                    chars[ i ] ^= (char) 62;
                    continue;
                default:
                    chars[ i ] ^= (char) 85;
                    continue;
            }
        }
        return new String( chars ).intern();
    }

}
