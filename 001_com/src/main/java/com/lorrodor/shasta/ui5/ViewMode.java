/*
 * Defines exactly six fixed view modes, each built once at class load from a key. Each mode's
 * label and icon are looked up through QResourceManager by adding a shared prefix to the key. Two
 * modes are equal when their keys match, and fromKey maps a key back to its constant or null.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

/**
 * A view mode identified by a key, with a localized label and icon.
 */
public final class ViewMode
{
    public static final ViewMode FIRST;
    public static final ViewMode SECOND;
    public static final ViewMode THIRD;
    public static final ViewMode FOURTH;
    public static final ViewMode FIFTH;
    public static final ViewMode SIXTH;

    /**
     * Index 0 is the label prefix and index 1 the icon prefix. Indexes 2 to 7 are the six keys.
     */
    private static final String[] strings = new String[] {
            decodeString( "".toCharArray() ),
            decodeString( "".toCharArray() ),
            decodeString( "".toCharArray() ),
            decodeString( "".toCharArray() ),
            decodeString( "".toCharArray() ),
            decodeString( "".toCharArray() ),
            decodeString( "".toCharArray() ),
            decodeString( "".toCharArray() ),
    };

    /**
     * Static initializers run in textual order, so strings is already filled when this block reads
     * it. Moving the array below this block would break that.
     */
    static
    {
        FIRST = new ViewMode( ViewMode.strings[ 4 ] );
        SECOND = new ViewMode( ViewMode.strings[ 7 ] );
        THIRD = new ViewMode( ViewMode.strings[ 6 ] );
        FOURTH = new ViewMode( ViewMode.strings[ 2 ] );
        FIFTH = new ViewMode( ViewMode.strings[ 5 ] );
        SIXTH = new ViewMode( ViewMode.strings[ 3 ] );
    }

    private String key;
    private String label;
    private Icon icon;

    private ViewMode( String key )
    {
        this.key = key;
        // Lookups happen in the constructor, so all six labels and icons are loaded when the class
        // is first used.
        this.label = QResourceManager.getInstance().getString( ViewMode.strings[ 0 ] + key );
        this.icon = QResourceManager.getInstance().getImage( ViewMode.strings[ 1 ] + key );
    }

    @Override
    public boolean equals( Object obj )
    {
        // Because instanceof is false for null, equals(null) returns false.
        if( !( obj instanceof ViewMode ) ) return false;

        return this.key.equals( ( (ViewMode)obj ).key );
    }

    /**
     * Return the key string.
     * 
     * @return key string
     */
    public String getKey()
    {
        return this.key;
    }

    /**
     * Return the label.
     * 
     * @return label
     */
    public String getLabel()
    {
        return this.label;
    }

    /**
     * Return the icon.
     * 
     * @return icon
     */
    public Icon getIcon()
    {
        return this.icon;
    }

    @Override
    public String toString()
    {
        return this.label;
    }

    /**
     * Simple factory method from key.
     * 
     * @param key key string
     * @return a mode or null if not a mode key string
     */
    public static ViewMode fromKey( String key )
    {
        // Compares key against each mode in turn. A key that is null throws here, because equals
        // is called on it.
        if( key.equals( ViewMode.FIRST.getKey() ) ) return ViewMode.FIRST;
        if( key.equals( ViewMode.SECOND.getKey() ) ) return ViewMode.SECOND;
        if( key.equals( ViewMode.THIRD.getKey() ) ) return ViewMode.THIRD;
        if( key.equals( ViewMode.FOURTH.getKey() ) ) return ViewMode.FOURTH;
        if( key.equals( ViewMode.FIFTH.getKey() ) ) return ViewMode.FIFTH;
        if( key.equals( ViewMode.SIXTH.getKey() ) ) return ViewMode.SIXTH;

        return null;
    }

    /**
     * Same per-position XOR as in ItemListPanel2, but with a different set of five masks. For
     * example, index 5 uses mask 0x3d.
     */
    private static String decodeString( char[] raw )
    {
        char[] decoded = raw;
        int finite = decoded.length;

        for( int i = 0; i < finite; i++ )
        {
            char c0 = decoded[ i ];
            int mask;

            switch( i % 5 )
            {
                case 0: mask = 0x3d; break; // 61
                case 1: mask = 0x2b; break; // 43
                case 2: mask = 0x20; break; // 32
                case 3: mask = 0xe; break; // 14
                default: mask = 0x16; break; // 22
            }

            decoded[ i ] = (char)( c0 ^ mask );
        }

        return new String( decoded )
                .intern();
    }
}
