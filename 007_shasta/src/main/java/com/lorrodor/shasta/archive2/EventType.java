package com.lorrodor.shasta.archive2;

/**
 * What happened to a document, as told by a {@link SaveEvent}.
 */
public enum EventType {
   CREATED,
   OPENED,
   OPEN_FAILED,
   UPDATED,
   SAVING,
   SAVED,
   CLOSED,
   CLOSE_CANCELED
}
