package com.lorrodor.shasta.ui2;

// Toggles the hint label between its text and empty; clears it once cancelled.
class ShortcutTextRestorer implements Runnable {

    private boolean cancelled;
  private String originalText = ShortcutField.getLabelText();
    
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
        ShortcutField.getHintLabel(this.owner).setText("");
        if (!abort) {
          return;
        }
      }
      
      if (!ShortcutField.getHintLabel(this.owner).getText().equals(originalText)) {
        ShortcutField.getHintLabel(this.owner).setText(originalText);
        if (!abort) {
          return;
        }
      }
      ShortcutField.getHintLabel(this.owner).setText("");
  }
}
