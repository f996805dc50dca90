/*
 * Runnable that, when run, sets the owner's text box to the stored family name.
 */
package com.lorrodor.shasta.help;

class PageLoadTask implements Runnable {
    final String name;
    final ToolbarMenu owner;

    PageLoadTask(ToolbarMenu owner, String name) {
        this.owner = owner;
        this.name = name;
    }
    
    @Override
    public void run() {
       ToolbarMenu.getTextBox(owner).setSelectedFamily(name);
    }
}
