package com.lorrodor.shasta.swf.actions;

import com.cyravik.flash.interfaces.SWFActions;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Movie;

import java.io.IOException;

/**
 * The action block of a frame, button or clip event, copied from the movie,
 * that writes its records through an ActionRecordDispatcher so that the
 * analyzer's trackers see each instruction (as 001 rewriter.ActionsRewriter
 * does for ActionScanner).
 */
final class ActionWriter extends Actions {

  final MovieActionAnalyzer owner;

  ActionWriter(MovieActionAnalyzer analyzer, Movie movie, Actions actions)
      throws IOException {

    super(actions.getConditions(), movie.getVersion());

    owner = analyzer;
    copyBytes(actions);
  }

  public void write(SWFActions writer) throws IOException {

    ActionRecordDispatcher recordWriter = new ActionRecordDispatcher(owner,
        writer, flashVersion);

    writer.start(conditions);
    recordWriter.parse(bytes);
    writer.done();
  }
}
