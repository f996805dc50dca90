package com.lorrodor.shasta.dialog2;

import java.util.List;

import javax.swing.AbstractListModel;

/**
 * List model over the items of the current project.
 */
class ItemListModel extends AbstractListModel
{
  public ItemListModel(SettingsPanel listPanel)
  {
    super();

    this.listPanel = listPanel;
  }
  
  final SettingsPanel listPanel;

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.ListModel#getElementAt(int)
   */
  @Override
  public Object getElementAt(int index)
  {
    return ImageRegistry.getProject().getItem(index);
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.ListModel#getSize()
   */
  @Override
  public int getSize()
  {
    return ImageRegistry.getProject().getItemCount();
  }

  /**
   * @see java.util.List#indexOf(java.lang.Object)
   * @param item A ProjectItem
   * @return The index of the given item or -1 if not found
   */
  public int indexOf(ProjectItem item)
  {
    return ImageRegistry.getProject().getItems().indexOf(item);
  }

  /**
   * Add an item to the data model.
   * 
   * @param item
   *          The item to add.
   */
  public void addItem(ProjectItem item)
  {
    ImageRegistry.getProject().addItem(item);

    int index = getSize();
    fireIntervalAdded(this, index, index);

    ImageRegistry.getProject().markModified();
  }

  /**
   * Remove an item from the data model.
   * 
   * @param item
   *          The item to remove.
   */
  public void removeItem(ProjectItem item)
  {
    int itemIndex = ImageRegistry.getProject().getItems().indexOf(item);
    
    if (itemIndex >= 0)
    {
      ImageRegistry.getProject().removeItem(item);

      fireIntervalRemoved(this, itemIndex, itemIndex);

      ImageRegistry.getProject().markModified();
    }
  }

  /**
   * Notify listeners that the given item has changed.
   *
   * @param item The updated item
   */
  public void updateItem(ProjectItem item)
  {
    int itemIndex = ImageRegistry.getProject().getItems().indexOf(item);
    if(itemIndex >= 0)
    {
      StateEvent modified = new StateEvent(ImageRegistry.getProject(), 1, item);
      ImageRegistry.getProject().fireEvent(modified);

      fireContentsChanged(this, itemIndex, itemIndex);

      ImageRegistry.getProject().markModified();
    }
  }

  /**
   * Move the given item up in the list
   *
   * @param item The item to move
   *
   * @return The new index of the moved item
   */
  public int moveUp(ProjectItem item)
  {
    List items = ImageRegistry.getProject().getItems();
   
    int itemIndex = items.indexOf(item);

    items.remove(itemIndex);

    StateEvent event = new StateEvent(ImageRegistry.getProject(), 2, item);
    ImageRegistry.getProject().fireEvent(event);

    // Update the ui
    fireIntervalRemoved(this, itemIndex, itemIndex);
    --itemIndex;

    if (itemIndex < 0)
    {
      itemIndex = 0;
    }

    if (itemIndex > items.size())
    {
      itemIndex = items.size();
    }

    items.add(itemIndex, item);

    event = new StateEvent(ImageRegistry.getProject(), 0, item);
    ImageRegistry.getProject().fireEvent(event);

    // Update the ui
    fireIntervalAdded(this, itemIndex, itemIndex);

    ImageRegistry.getProject().markModified();

    return itemIndex;
  }

  /**
   * Move the given item down in the list
   *
   * @param item The item to move
   *
   * @return The new index of the moved item
   */
  public int moveDown(ProjectItem item)
  {
    List items = ImageRegistry.getProject().getItems();

    int itemIndex = items.indexOf(item);

    items.remove(itemIndex);

    StateEvent event = new StateEvent(ImageRegistry.getProject(), 2, item);
    ImageRegistry.getProject().fireEvent(event);

    // Update the ui
    fireIntervalRemoved(this, itemIndex, itemIndex);
    ++itemIndex;

    if (itemIndex < 0)
    {
      itemIndex = 0;
    }

    if (itemIndex > items.size())
    {
      itemIndex = items.size();
    }

    items.add(itemIndex, item);

    event = new StateEvent(ImageRegistry.getProject(), 0, item);
    ImageRegistry.getProject().fireEvent(event);

    // Update the ui
    fireIntervalAdded(this, itemIndex, itemIndex);

    ImageRegistry.getProject().markModified();

    return itemIndex;
  }
}
