/*
 * originalText is read once, when the instance is built, and each run moves the owner's status
 * label one step; the cancel flag is checked first, so a cancelled run leaves the label empty.
 */
package com.lorrodor.shasta.ui2;

// Toggles the hint label between its text and empty; clears it once cancelled.
class ShortcutTextRestorer implements Runnable {

    private boolean cancelled;
  private String originalText = ShortcutField.getHintText();
    
  final ShortcutField owner;  
    
  private ShortcutTextRestorer(ShortcutField aOwner) {

    owner = aOwner;
    cancelled = false;
  }
  
  ShortcutTextRestorer(ShortcutField aOwner, ActionDelegate delegate) {

    this(aOwner);
  }
  
  public void cancel() {
    
    cancelled = true;
  }
  
  public void run() {

      boolean abort = (ComponentFactory.guard != 0);
      if (cancelled) {
        ShortcutField.getStatusLabel(this.owner).setText("");
        if (!abort) {
          return;
        }
      }
      
      // Any text other than originalText, empty included, is replaced by it; otherwise the label
      // is cleared, so repeated runs make the hint blink.
      if (!ShortcutField.getStatusLabel(this.owner).getText().equals(originalText)) {
        ShortcutField.getStatusLabel(this.owner).setText(originalText);
        if (!abort) {
          return;
        }
      }
      ShortcutField.getStatusLabel(this.owner).setText("");
  }
}
