package com.lorrodor.shasta.capture;

import java.awt.Rectangle;
import java.util.EventObject;

/**
 * Describes all the properties of the event triggered by the changes made in a
 * {@link ScreenCaptureFrame}.
 */
public final class CaptureEvent extends EventObject
{
  //################################################################################################
  // Member Data

  /** The state of the source. */
  private SelectionState state;

  /** The bounds of the screen area to capture. */
  private Rectangle bounds;

  /** The additional data of the event. */
  private Object data;

  //################################################################################################
  // Constructor

  /**
   * Creates a new event for selection state.
   *
   * @param session the capture session.
   * @param state the state of capture source.
   */
  public CaptureEvent( ScreenCaptureFrame session, SelectionState state )
  {
    super( session );
    this.state = state;
  }

  //------------------------------------------------------------------------------------------------

  /**
   * Creates a new event for completed state.
   *
   * @param session the capture session.
   * @param bounds the bounds of the screen area to capture.
   */
  public CaptureEvent( ScreenCaptureFrame session, Rectangle bounds )
  {
    super( session );
    this.state = SelectionState.COMPLETED;
    this.bounds = bounds;
  }

  //################################################################################################
  // Publicly Accessible Methods

  /**
   * Returns the selection session.
   *
   * @return the selection session.
   */
  public ScreenCaptureFrame getSession()
  {
    return (ScreenCaptureFrame)getSource();
  }

  //------------------------------------------------------------------------------------------------

  /**
   * Returns the state.
   *
   * @return the state.
   */
  public SelectionState getState()
  {
    return state;
  }

  //------------------------------------------------------------------------------------------------

  /**
   * Sets the state.
   *
   * @param state the state to set.
   */
  public void setState( SelectionState state )
  {
    this.state = state;
  }

  //------------------------------------------------------------------------------------------------

  /**
   * Returns the bounds of the screen area to capture.
   *
   * @return the bounds of the screen area to capture.
   */
  public Rectangle getBounds()
  {
    return bounds;
  }

  //------------------------------------------------------------------------------------------------

  /**
   * Returns the additional data of the event.
   *
   * @return the additional data of the event.
   */
  public Object getData()
  {
    return data;
  }

  //------------------------------------------------------------------------------------------------

  /**
   * Sets the additional data of the event.
   *
   * @param data the additional data of the event.
   */
  public void setData( Object data )
  {
    this.data = data;
  }
}
