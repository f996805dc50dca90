/*
 * Exception that carries the Movie it concerns, with a fixed message built once when the class
 * loads.
 */
package com.lorrodor.shasta.movie.error;

import com.cyravik.flash.movie.Movie;

public final class MovieException extends Exception 
{
	private Movie	movie;
	
	public static int count;
	private static final String message;
	
	static
	{
		// Each character is XORed with one of five values chosen by index mod 5.
		char[] buf = ("".toCharArray());
		int length = buf.length;
		for (int i = 0; i < length; i++){
			buf[i] ^= (i % 5 == 0 ? ' ' : (i % 5 == 1 ? 'v' : (i % 5 == 2 ? 8 : (i % 5 == 3 ? 6 : 'J'))));
		}
		message = (new String(buf)).intern();
	}
	
	public MovieException(Movie movie) {
		this.movie = movie;
	}

	public Movie getMovie() {
		return movie;
	}
	
	public String getMessage(){
		return message;
	}

}
