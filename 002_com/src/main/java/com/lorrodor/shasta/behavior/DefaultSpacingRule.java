/*
 * Sets the target node's span to a default taken from its host panel. applyLayout and
 * computeExtent both read it through lookupDefault from the Document2's
 * getBounds().getFrameDelay(), so the span written and the extent reported always agree. The rule
 * reports itself as neither resizable nor fixed in position.
 */
package com.lorrodor.shasta.behavior;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Document2;

public class DefaultSpacingRule extends Behavior {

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
    public boolean isFixedPosition() {
        return false;
    }

    @Override
    public void applyLayout() {
        // When enabled it overwrites whatever span the target has, so a span set elsewhere does
        // not survive a pass.
        if ( !isEnabled() ) {
            return;
        }
        Node node = getTarget();
        int gap = lookupDefault();
        node.setSpan( gap );
    }

    @Override
    public int computeExtent() {
        return lookupDefault();
    }

    private int lookupDefault() {
        // Reads the value afresh on each call, so a change to the panel's bounds shows at the next
        // pass. It needs a target that has a host panel, since neither is checked for null.
        Node node = getTarget();
        Document2 project = node.getHostPanel();
        return project.getBounds().getFrameDelay();
    }

    private static char[] prepareChars( String value ) {
        // Same per-index XOR helper as the sibling rules, with this class's own keys.
        char[] chars = value.toCharArray();
        if ( chars.length == 1 ) {
            chars[ 0 ] ^= 0x46;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String xorChars( char[] chars ) {
        for ( int i = 0; i < chars.length; i++ ) {
            switch ( i % 5 ) {
                case 0:
                    chars[ i ] ^= (char) 53;
                    continue;
                case 1:
                    chars[ i ] ^= (char) 78;
                    continue;
                case 2:
                    chars[ i ] ^= (char) 79;
                    continue;
                case 3:
                    chars[ i ] ^= (char) 105;
                    continue;
                default:
                    chars[ i ] ^= (char) 70;
                    continue;
            }
        }
        return new String( chars ).intern();
    }

}
