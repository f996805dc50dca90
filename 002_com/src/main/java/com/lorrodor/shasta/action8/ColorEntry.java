/*
 * Pairs a page with the background colour it had when the entry was built, so that colour can be
 * read back later.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.view.Page;

import java.awt.Color;

class ColorEntry {
    
    public ColorEntry(Page node) {
        this.node = node;
        color = node.getBackground();
    }
    
    public Page getOwner() {
        return node;
    }
    
    public Color getColor() {
        return color;
    }
    
    private Page node;
    private Color color;
}
