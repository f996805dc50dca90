/*
 * Holds one block of SWF action bytes with its condition flags and replays them through an
 * ActionRecordRewriter into a given SWFActions. write brackets the parse with start and done, so
 * each call gives the writer one complete action block.
 */
package com.lorrodor.shasta.rewriter;

import com.cyravik.flash.interfaces.SWFActions;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Movie;

import java.io.IOException;

final class ActionsRewriter extends Actions {

  //---------------------------------------------------------------------------
  final ActionScanner owner;

  //--- Methods ---------------------------------------------------------------
  public ActionsRewriter(ActionScanner aScanner, int conditions, int version) {

    super(conditions, version);
    owner = aScanner;
  }

  //---------------------------------------------------------------------------
  public ActionsRewriter(ActionScanner aScanner, int conditions) {

    super(conditions);
    owner = aScanner;
  }

  //---------------------------------------------------------------------------
  public ActionsRewriter(ActionScanner aScanner, Movie movie, Actions actions)
      throws IOException {

    // Conditions come from the copied actions and the version from the movie; then the bytes are
    // copied in.
    super(actions.getConditions(), movie.getVersion());

    owner = aScanner;
    copyBytes(actions);
  }

  //---------------------------------------------------------------------------
  public void setBytes(byte[] theBytes) {
    // Replaces the bytes the next write will parse; the array is kept by reference.
    bytes = theBytes;
  }

  //---------------------------------------------------------------------------
  public void write(SWFActions writer) throws IOException {

    // A new record rewriter is made for each write, tied to the same scanner.
    ActionRecordRewriter recordWriter = new ActionRecordRewriter(owner, writer,
        flashVersion);

    writer.start(conditions);
    recordWriter.parse(bytes);
    writer.done();
  }
}
