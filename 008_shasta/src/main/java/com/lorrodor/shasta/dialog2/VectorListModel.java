package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui.ChangeEvent2;

import java.util.List;
import java.util.Vector;

/**
 * List model over a given vector of items; moves still act on the project's
 * item list.
 */
class VectorListModel extends ItemListModel
{
  /**
   * Constructs a list model over the given items.
   * 
   * @param listPanel the owning settings panel
   * @param items Items to display
   */
  public VectorListModel(SettingsPanel listPanel, Vector items)
  {
    super(listPanel);
    
    this.items = items;
  }

  /**
   * Set the items for this model.
   * 
   * @param items The items for this model.
   */
  public void setItems(Vector items)
  {
    this.items = items;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.ListModel#getElementAt(int)
   */
  @Override
  public Object getElementAt(int index)
  {
    return (index >= 0 && index < items.size() ? items.elementAt(index) : null);
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.ListModel#getSize()
   */
  @Override
  public int getSize()
  {
    return items.size();
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.AbstractListModel#fireContentsChanged(java.lang.Object,
   *      int, int)
   */
  @Override
  protected void fireContentsChanged(Object source, int index0, int index1)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.AbstractListModel#fireIntervalAdded(java.lang.Object, int,
   *      int)
   */
  @Override
  protected void fireIntervalAdded(Object source, int index0, int index1)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.AbstractListModel#fireIntervalRemoved(java.lang.Object,
   *      int, int)
   */
  @Override
  protected void fireIntervalRemoved(Object source, int index0, int index1)
  {
  }

  /**
   * Moves the item before its predecessor in this model.
   *
   * @param item The item to move
   *
   * @return The new index of the moved item in this model
   */
  @Override
  public int moveUp(ProjectItem item)
  {
    List projectItems = ImageRegistry.getProject().getItems();
    ProjectItem previous = (ProjectItem)getElementAt(items.indexOf(item) - 1);

    projectItems.remove(projectItems.indexOf(item));

    ChangeEvent2 event = new ChangeEvent2(ImageRegistry.getProject(), 2, item);
    ImageRegistry.getProject().fireEvent(event);

    projectItems.add(projectItems.indexOf(previous), item);

    event = new ChangeEvent2(ImageRegistry.getProject(), 0, item);
    ImageRegistry.getProject().fireEvent(event);

    ImageRegistry.getProject().markModified();
    
    return items.indexOf(item);
  }

  /**
   * Moves the item after its successor in this model.
   *
   * @param item The item to move
   *
   * @return The new index of the moved item in this model
   */
  @Override
  public int moveDown(ProjectItem item)
  {
    List projectItems = ImageRegistry.getProject().getItems();
    ProjectItem next = (ProjectItem)getElementAt(items.indexOf(item) + 1);

    projectItems.remove(projectItems.indexOf(item));

    ChangeEvent2 event = new ChangeEvent2(ImageRegistry.getProject(), 2, item);
    ImageRegistry.getProject().fireEvent(event);

    projectItems.add(projectItems.indexOf(next) + 1, item);

    event = new ChangeEvent2(ImageRegistry.getProject(), 0, item);
    ImageRegistry.getProject().fireEvent(event);

    ImageRegistry.getProject().markModified();

    return items.indexOf(item);
  }

  private Vector items;
}
