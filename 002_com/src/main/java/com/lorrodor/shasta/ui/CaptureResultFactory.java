/*
 * Builds a single-row toolbar of action buttons and keeps their enabled state in step with the
 * application model. The constructor registers the panel as an AppModel listener. It then lays out
 * buttons and vertical separators left to right with one GridBagConstraints whose gridx is
 * advanced before each add, ending with a glue cell. Each ChangeEvent2 received calls
 * updateActions, which walks the component tree and asks each BaseAction behind a button to update
 * its state.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action2.CloseDocumentAction;
import com.lorrodor.shasta.action.DeleteAction;
import com.lorrodor.shasta.action.DeleteAction2;
import com.lorrodor.shasta.action2.ExportAction;
import com.lorrodor.shasta.action.ImportAction;
import com.lorrodor.shasta.action2.ImportAction2;
import com.lorrodor.shasta.action2.RevertAction;
import com.lorrodor.shasta.action2.ZoomMenuAction;

public class CaptureResultFactory extends JPanel implements ItemEventListener {

  private static CaptureResultFactory instance = null;

  public static CaptureResultFactory getInstance() {
    // The panel is created lazily on the first getInstance call and reused afterwards.
    if (instance == null)
      instance = new CaptureResultFactory();
    return instance;
  }

  protected CaptureResultFactory() {
    AppModel.getInstance().addListener(this);
    this.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    
    // gridx moves from 0 to 1 before the first add, so the first button sits in column 1.
    c.gridx++;
    addButton(ImportAction.INSTANCE.createToolItemChecked(), c);
    c.gridx++;
    addButton(DeleteAction2.instance.createToolItemChecked(), c);
    c.gridx++;
    addSeparator(c);
    c.gridx++;
    addButton(RevertAction.instance.createToolItem(), c);
    c.gridx++;
    addButton(CloseDocumentAction.instance.createToolItem(), c);
    c.gridx++;
    addSeparator(c);
    c.gridx++;
    addButton(ExportAction.instance.createToolItem(), c);
    
    c.gridx++;
    addButton(ImportAction2.instance.createToolItem(), c);
    
    c.gridx++;
    addButton(DeleteAction.INSTANCE.createToolItemChecked(), c);
    
    c.gridx++;
    addSeparator(c);
    
    c.gridx++;
    addButton(ZoomMenuAction.instance.createToolItem(), c);
    
    c.gridx++;
    // The glue is the only cell with weightx 1, so it takes all spare width and keeps the buttons
    // packed at the left.
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    add(Box.createHorizontalGlue(), c);
  }
  
  /**
   * One constraints object is reused for every add; GridBagLayout copies it at each add, so later
   * changes do not move earlier components. This method therefore resets fill, weighty and the
   * insets that addSeparator changed; otherwise a button placed after a separator would stretch
   * vertically.
   */
  private void addButton(Component button, GridBagConstraints c) {
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets.top = 1;
    c.insets.bottom = 2;
    if (c.gridx == 0)
      c.insets.left = 3;
    else
      c.insets.left = 0;
    c.weighty = 0.0;
    add(button, c);
  }
  
  private void addSeparator(GridBagConstraints c) {
    c.fill = GridBagConstraints.VERTICAL;
    c.weightx = 0.0;
    // Vertical fill with weighty 1 lets the separator span the row height, less 3 pixels at top
    // and bottom.
    c.weighty = 1.0;
    c.insets.top = 3;
    c.insets.bottom = 3;
    c.insets.left = 2;
    add(new JSeparator(JSeparator.VERTICAL), c);
  }

  @Override
  public void onEvent(ChangeEvent2 event) {
    updateActions();
  }

  public void updateActions() {
    updateContainer(this);
  }
  
  // Refreshes the actions of buttons; other containers are searched recursively.
  private void updateContainer(Container container) {
    // With LoggerFactory.stopFlag at 0, buttons are refreshed without searching inside them and
    // every other container is searched. With it nonzero, only the first component is handled, and
    // it is searched as a container even when it is a button.
    int counter = LoggerFactory.stopFlag;
    Component[] components = container.getComponents();
    for (int i = 0; i < components.length; i++) {
      Component component = components[i];
      if (component instanceof AbstractButton) {
        AbstractButton b = (AbstractButton) component;
        if (b.getAction() instanceof BaseAction)
          ((BaseAction) b.getAction()).updateState();
        if (counter == 0)
          continue;
      }
      if (component instanceof Container)
        updateContainer((Container) component);
      if (counter != 0)
        break;
    }
  }
}
