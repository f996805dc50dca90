/*
 * Provides one lazily created, shared DragController, which is an OptionsMenu: the first
 * getInstance2 call creates it, and later calls return that same instance.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.menu.OptionsMenu;

public class DragController extends OptionsMenu
{

    // The instance

    private static DragController instance2 = null;


    public static DragController getInstance2()
    {

        if (instance2 == null)
        {
            instance2 = new DragController();
        }
        return (instance2);
    }

}
