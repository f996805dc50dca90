/*
 * StyleAction that edits the TextStyleSettings of a DataNode and publishes a one-line summary of
 * them as a property change. Edits are ignored while ProfileManager reports not dirty. A new
 * selection is stored on the node, the summary is rebuilt and the model is marked dirty.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.menu.StyleAction;
import com.lorrodor.shasta.model.TextStyleSettings;

import java.awt.event.ActionEvent;

public class StatusLineAction extends StyleAction
{
  final DataNode owner;
  
  StatusLineAction(DataNode paramArrayDataNode) { this.owner = paramArrayDataNode; }
  
  
  
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    // The inherited StyleAction behaviour runs only while isDirty returns true.
    if (ProfileManager.getInstance().isDirty())
    {
      super.actionPerformed(paramActionEvent);
    }
  }
  
  public TextStyleSettings getSelection() {
    return this.owner.getSettings();
  }
  
  
  protected void beginEdit() {}
  
  
  protected void endEdit() {}
  
  
  protected void setSelection(TextStyleSettings paramLabelStyle)
  {
    // The settings live on the node, and getSelection reads them back from there, so this action
    // keeps no copy.
    this.owner.setSettings(paramLabelStyle);
    updateStatus();
    this.owner.getItem().getModel().setDirty(true);
    
  }
  
  
  public void updateState()
  {
    super.updateState();
    updateStatus();
  }
  
  private void updateStatus() {
    // The summary is the label, a space, the size and the name text, then a space plus one extra
    // text for each of the pending, enabled and visible flags that is set. For example, label
    // Body, size 12 and only enabled set give Body 12, then the name text, a space and the hint
    // text.
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(this.owner.getSettings().getLabel());
    localStringBuffer.append(" ");
    localStringBuffer.append(this.owner.getSettings().getSize());
    localStringBuffer.append(DataNode.getNameText());
    if (this.owner.getSettings().isPending())
    {
      localStringBuffer.append(" ");
      localStringBuffer.append(DataNode.getTitleText());
    }
    if (this.owner.getSettings().isEnabled())
    {
      localStringBuffer.append(" ");
      localStringBuffer.append(DataNode.getHintText());
    }
    if (this.owner.getSettings().isVisible())
    {
      localStringBuffer.append(" ");
      localStringBuffer.append(DataNode.getDescriptionText());
    }
    firePropertyChange(statusProperty, null, localStringBuffer.toString());
  }
  
  // XOR-decodes an encoded string constant with a rolling five-value key
  private static String decode(char[] paramArrayOfChar) {
    for (int i = 0; i < paramArrayOfChar.length; i++) {
      int j;
      switch (i % 5)
      {
      case 0: 
        j = 123;
        break;
      case 1: 
        j = 14;
        break;
      case 2: 
        j = 102;
        break;
      case 3: 
        j = 126;
        break;
      default: 
        j = 123;
      }
      
      paramArrayOfChar[i] = ((char)(paramArrayOfChar[i] ^ j));
    }
    return new String(paramArrayOfChar).intern();
  }
  
  private static final String statusProperty = decode("".toCharArray());
}
