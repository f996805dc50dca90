package com.lorrodor.shasta.ui2;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;

/** Class to wrap a String in a Transferable.
 *
 */
public class StringTransferable implements Transferable {

    /** Human presentable name of the string flavor */
    private static final String presentableName = fromXorChars(toXorChars(""));

    /** DataFlavor used to represent strings */
    public static final DataFlavor stringFlavor = new DataFlavor( String.class, presentableName );

    /** The string to be transferred  */
    private String text;

    /** Creates a new transferable using a string as the transferable data.
     * @param Text text to transfer
     */
    public StringTransferable( String Text ) {
        text = Text;
    }
    
    /** Returns an array of DataFlavor objects indicating the flavors the data
     * can be provided in.
     * @return an array of data flavors in which this data can be transferred
     */
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }
    
    /** Returns whether or not the specified data flavor is supported for
     * this object.
     * @param Flavor the requested flavor for the data
     * @return boolean indicating wjether or not the data flavor is supported
     */
    public boolean isDataFlavorSupported( DataFlavor Flavor ) {
        return Arrays.asList(flavors).contains( Flavor );
    }
    
    /** Returns an object which represents the data to be transferred.
     * @param Flavor the requested flavor for the data
     * @throws IOException if the data is no longer available
     *        in the requested flavor.
     * @throws UnsupportedFlavorException if the requested data flavor is
     *         not supported.
     * @return the data
     */
    public Object getTransferData( DataFlavor Flavor )
        throws UnsupportedFlavorException, IOException {
        if( Flavor.getRepresentationClass().equals( String.class) )
            return text;
        else throw new UnsupportedFlavorException( Flavor );
    }
    
    /** This private class field describes the flavors this Transferable
     * can provide.
     */
    private static final DataFlavor flavors[] = {stringFlavor};

    private static char[] toXorChars(String string) {
        return string.toCharArray();
    }

    private static String fromXorChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] ^= "s-?\u0019y".charAt(i % 5);
        }

        return new String(chars).intern();
    }
}
