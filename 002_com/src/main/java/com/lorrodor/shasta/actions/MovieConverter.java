package com.lorrodor.shasta.actions;

import com.cyravik.flash.movie.Movie;
import com.cyravik.flash.readers.ActionParser;
import com.cyravik.flash.readers.MovieBuilder;
import com.cyravik.flash.readers.SWFReader;
import com.lorrodor.shasta.tags.ActionTagParser;
import com.cyravik.viewlet.readers.ViewletActionParser;
import com.lorrodor.shasta.view.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MovieConverter {
	
	protected Movie movie;
	protected ActionParser parser;
	protected boolean converting;
	
	public boolean usesNewFormat() {
	    return ViewletActionParser.rootReferences;
	}
	
	public boolean usesLegacyFormat() {
		return ViewletActionParser.stopActions; 
	}

	/**
	 * With no movie converted yet, this reports false.
	 */
	public boolean hasExportedSymbols() {
	  if(movie == null)
			return false;
	  else
		  return movie.getExportedSymbols().length > 0;
	}
	
	public Movie convertMovie(Movie movie) throws IOException {
		boolean cancelled = ActionScanner.cancelled;

		this.movie = movie;
		
		// grab the movie bytes
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		this.movie.write(baos);
		
		// parse the bytes, recoding the actions along the way
		MovieBuilder mbuilder = new MovieBuilder();
		ActionTagParser parser = new ActionTagParser(mbuilder, true);
		SWFReader swfreader = new SWFReader(parser, new ByteArrayInputStream(baos.toByteArray()));
		swfreader.readFile();
		this.movie = mbuilder.getMovie();
		Movie movie2work = this.movie;
		// When Node.globalCounter is nonzero, the shared cancelled flag is set to the inverse of
		// the value read at entry.
		if(Node.globalCounter != 0)
			ActionScanner.cancelled = !cancelled;
		return movie2work;
	}
	
	public void convertLegacy(Movie movie) throws IOException {
		
		this.movie = movie;
		// The flags are static, so they are reset here so that values left by an earlier run do
		// not carry over into this one.
		ViewletActionParser.rootReferences = false;
		ViewletActionParser.stopActions = false;

		// grab the movie bytes
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		this.movie.write(baos);
		
		// parse the bytes, recoding the actions along the way
		MovieBuilder mbuilder = new MovieBuilder();
		ActionTagParser parser = new ActionTagParser(mbuilder, false);
		SWFReader swfreader = new SWFReader(parser, new ByteArrayInputStream(baos.toByteArray()));
		// The rebuilt movie is not read back, because only the parse's effect on the static flags
		// is used.
		swfreader.readFile();
	}
	
}
