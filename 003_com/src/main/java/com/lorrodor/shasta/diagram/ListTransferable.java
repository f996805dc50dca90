/*
 * Wraps a LinkedList as clipboard content under one custom DataFlavor whose representation class
 * is LinkedList. getTransferData returns the very list given to the constructor, not a copy, so
 * later changes to that list show through. Any other flavor raises UnsupportedFlavorException, and
 * losing clipboard ownership does nothing.
 */
package com.lorrodor.shasta.diagram;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.LinkedList;

/**
 * A helper class to transfer a <code>LinkedList</code> through the Clipboard.
 */
public class ListTransferable implements Transferable, ClipboardOwner
{
    /**
     * Declared before LIST_FLAVOR because static initializers run in textual order; placed after
     * it, the flavor would be built with a null name.
     */
    private static final String FLAVOR_NAME =
            buildString("".toCharArray());

    /**
     * This <code>DataFlavor</code> encapsulates a type of data being
     * transfered
     */
    public static final DataFlavor LIST_FLAVOR =
            new DataFlavor(LinkedList.class, FLAVOR_NAME);

    /**
     * This one shared array is returned directly by getTransferDataFlavors.
     */
    private static final DataFlavor[] FLAVORS =
        {LIST_FLAVOR};

    // the <code>LinkedList</code> which is being transfered
    private LinkedList items = null;

    public ListTransferable(LinkedList items)
    {
        this.items = items;
    }

    @Override
    public synchronized DataFlavor[] getTransferDataFlavors()
    {
        return FLAVORS;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        // Matching uses DataFlavor.equals, so an equal flavor built elsewhere is also accepted.
        return flavor.equals(LIST_FLAVOR);
    }

    @Override
    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException
    {
        if (flavor.equals(LIST_FLAVOR))
        {
            // Hands back the stored reference itself, which is null if the transferable was built
            // with null.
            return items;
        }

        throw new UnsupportedFlavorException(flavor);
    }

    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents)
    {
    }

    private static String buildString(char[] key)
    {
        // XOR-decodes the characters with a five-value repeating key
        for (int i = 0, x = key.length; i < x; i++)
        {
            key[i] = (char) (key[i] ^
                    (i % 5 == 0 ?
                            'l' :
                            (i % 5 == 1 ?
                                    '\013' :
                                    (i % 5 == 2 ?
                                            '\"' :
                                            (i % 5 == 3 ? 97 : 126)))));
        }
        return new String(key).intern();
    }

}
