package com.lorrodor.shasta.capture;

/**
 * The state of the capture system, as the capture manager holds it and its capture events
 * report it: recording, paused, asked to stop or to cancel, and stopped.
 */
public enum QCaptureState {
  RUNNING,
  PAUSED,
  CANCEL_REQUEST,
  STOP_REQUEST,
  STOPPED
}
