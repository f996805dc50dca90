package com.lorrodor.shasta.view;

import com.lorrodor.shasta.session.AppListener;
import com.lorrodor.shasta.session.CodeEvent;

/**
 * Forwards application events with code 1 to a {@link ProjectManager}.
 */
class EventForwarder implements AppListener
{
  /**
   * Project manager the events are forwarded to
   */
  final ProjectManager owner;

  /**
   * Constructs new forwarder for the specified component
   * @param owner A {@link ProjectManager} instance
   */
  EventForwarder(ProjectManager owner)
  {
    super();
    this.owner = owner;
  }

  /**
   * Calls {@link ProjectManager#saveDocument()} for events with code 1,
   * other events are skipped.
   * @param e Corresponding {@link CodeEvent}
   * @see AppListener
   */
  public void onAppEvent(CodeEvent e)
  {
    int code = e.getCode();
    if (code == 1)
      owner.saveDocument();
  }
}
