/*
 * Holds an action block's raw bytes and conditions. write replays them through an
 * ActionRecordProcessor, which forwards each action to the given output between start and done.
 * The third constructor copies another Actions block, taking its conditions and the movie's
 * version.
 */
package com.lorrodor.shasta.actions;

import com.cyravik.flash.interfaces.SWFActions;
import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Movie;

import java.io.IOException;

/**
 * Button/Frame/ClipEvent Actions block
 */
class RecodedActions extends Actions {
	final ActionScanner owner;
  
  /** Write the actions to the output */
  public void write(SWFActions output) throws IOException
  {
    ActionRecordProcessor actions = new ActionRecordProcessor(owner, output, flashVersion);

    // The output must be started with the block's conditions before any action reaches it.
    output.start(conditions);
    actions.parse(bytes);
    output.done();
  }
  
  public void setBytes(byte[] bs) {
	  this.bytes = bs;
  }

public RecodedActions(ActionScanner owner, int flags, int version) {
	super(flags, version);
	this.owner = owner;
}

public RecodedActions(ActionScanner owner, int version) {
	super(version);
	this.owner = owner;
}

public RecodedActions(ActionScanner owner, Movie movie, Actions obj) throws IOException {
	super(obj.getConditions(), movie.getVersion());
	this.owner = owner;
	this.copyBytes(obj);
}
}
