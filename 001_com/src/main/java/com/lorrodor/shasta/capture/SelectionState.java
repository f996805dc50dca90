package com.lorrodor.shasta.capture;

/**
 * How a screen area selection ended, as a {@link CaptureEvent} reports it: an area was chosen,
 * or the user cancelled.
 */
public enum SelectionState {
  COMPLETED,
  CANCELED
}
