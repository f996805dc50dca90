/*
 * Holds one combo entry, made of a display name, an icon and an index, together with the
 * ImagePickerDialog that created it; toString returns the name, so a default combo renderer shows
 * that text.
 */
package com.lorrodor.shasta.database;

import javax.swing.Icon;

/**
 * Class for combo options.
 *  
 */
class OptionItem{
    private String name;
    private Icon icon;
    private int index;
    final ImagePickerDialog owner;
    
    public OptionItem(ImagePickerDialog dlg, String n, Icon ic, int i){
        super();
        owner = dlg;
        name = n;
        icon = ic;
        index = i;
    }

    @Override
    public String toString(){
        return name;
    }
    
    public Icon getIcon(){
        return icon;
    }
    
    public int getIndex(){
        return index;
    }

    public String getName(){
        return name;
    }
} // end of OptionItem
