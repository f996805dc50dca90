package com.lorrodor.shasta.export.clips;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.EditField;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.flash.FlashImages;
import com.lorrodor.shasta.flash.combo.InputFieldBuilder;
import com.lorrodor.shasta.flash.frame.MovieSymbolClip;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.TextListWidget;
import com.lorrodor.shasta.view.ViewNode;

import java.io.IOException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public final class TextFieldSymbol extends ClipElement
{
	private static Logger log = LogManager.getLogger( decodeXor( toXorChars( "" ) ) ); //$NON-NLS-1$
	private static final String[] encodedNames = new String[]{
		decodeXor( toXorChars( "" ) ), //$NON-NLS-1$
		decodeXor( toXorChars( "" ) ), //$NON-NLS-1$
		decodeXor( toXorChars( "" ) ), //$NON-NLS-1$
		decodeXor( toXorChars( "" ) ), //$NON-NLS-1$
		decodeXor( toXorChars( "" ) ), //$NON-NLS-1$
		decodeXor( toXorChars( "" ) ), //$NON-NLS-1$
		decodeXor( toXorChars( "" ) ), //$NON-NLS-1$
		decodeXor( toXorChars( "" ) ), //$NON-NLS-1$
		decodeXor( toXorChars( "" ) ), //$NON-NLS-1$
		decodeXor( toXorChars( "" ) ), //$NON-NLS-1$
		decodeXor( toXorChars( "" ) ), //$NON-NLS-1$
		decodeXor( toXorChars( "" ) ), //$NON-NLS-1$
		decodeXor( toXorChars( "" ) ), //$NON-NLS-1$
		decodeXor( toXorChars( "" ) ), //$NON-NLS-1$
		decodeXor( toXorChars( "" ) ), //$NON-NLS-1$
		decodeXor( toXorChars( "" ) ), //$NON-NLS-1$
		decodeXor( toXorChars( "" ) ), //$NON-NLS-1$
		decodeXor( toXorChars( "" ) ) //$NON-NLS-1$
	}; //end encoded names
	
	public TextFieldSymbol( MovieSymbolClip clip, ViewNode viewNode )
		throws Exception
	{
		super( clip, viewNode );
	}
	
	@Override
	protected void setup()
		throws Exception
	{
		buildMovieClip();
	}
	
	@SuppressWarnings("boxing")
	protected void buildMovieClip() throws Exception
	{
		//get source:
		TextListWidget tl = ( TextListWidget )getClipInfo();
		getExporter().prepareText( tl );
		Frame sourceFrame = getExporter().getMovieBuilder().getMovie().getFrame( 1 );
		
		//build clip frames:
		MovieClip mc = new MovieClip();
		Frame frame = mc.appendFrame();
		Actions script = frame.actions( 8 );
		script.setActionscriptVariable(
			encodedNames[3],
			encodedNames[5]
				);
		script.setActionscriptVariable( encodedNames[12], tl.getFieldValue() );
		script.setActionscriptVariable( encodedNames[6], tl.isItalic() );
		//enum values:
		script.setActionscriptVariable( encodedNames[13],
			com.lorrodor.shasta.view.KeyMode.ENTER.getCode() );
		script.setActionscriptVariable( encodedNames[15],
			com.lorrodor.shasta.view.KeyMode.TAB.getCode() );
		script.setActionscriptVariable( encodedNames[11],
			com.lorrodor.shasta.view.KeyMode.NONE.getCode() );
		script.setActionscriptVariable( encodedNames[4],
			com.lorrodor.shasta.view.KeyMode.AUTO.getCode() );
		script.setActionscriptVariable( encodedNames[9],
			tl.getAlignment().getCode() );
		
		if( tl.getParent() instanceof PageLayout )
		{
			script.setActionscriptVariable( encodedNames[1], encodedNames[10] );
			script.setActionscriptVariable( encodedNames[8], true );
			script.setActionscriptVariable( encodedNames[14], true );
			if( ClipElement.guard != 0 )
			{
				script.setActionscriptVariable( encodedNames[1], encodedNames[2] );
				script.setActionscriptVariable( encodedNames[8], false );
				script.setActionscriptVariable( encodedNames[14], true );
			}
		}
		else
		{
			script.setActionscriptVariable( encodedNames[1], encodedNames[2] );
			script.setActionscriptVariable( encodedNames[8], false );
			script.setActionscriptVariable( encodedNames[14], true );
		}
		if( tl.getParent() instanceof PageLayout )
		{
			script.setActionscriptVariable( encodedNames[1], encodedNames[10] );
			if( ClipElement.guard != 0 )
			{
				script.setActionscriptVariable( encodedNames[1], encodedNames[2] );
			}
		}
		else
		{
			script.setActionscriptVariable( encodedNames[1], encodedNames[2] );
		}
		
		//lines array:
		script.createArray( encodedNames[7] );
		lines:
		{
			for( String line : tl.getLines() )
			{
				script.pushToArray( encodedNames[7], line );
				if( ClipElement.guard != 0 )
				{
					break lines;
				}
			}
			script.setActionscriptVariable( encodedNames[0], tl.isWrapText() );
		}
		
		//build input field, then place:
		InputFieldBuilder builder = new InputFieldBuilder();
		builder.buildField( getExporter().getMovieBuilder(), tl );
		Shape selector = builder.getShape();
		EditField fieldClip = builder.getEditField();
		
		//place field:
		frame.placeSymbol( selector, 0, 0 );
		frame.placeMovieClip(
			fieldClip,
			new Transform( 0.0, 0.0 ),
			null,
			encodedNames[16],
			null
				);
		
		script.end();
		script.done();
		
		FlashImages.copyActions( sourceFrame,
			mc.appendFrame() );
		
		setSymbol( mc );
	}
	
	@Override
	public String getActionScript( Actions script )
		throws IOException
	{
		//get source info:
		TextListWidget tl = ( ( TextListWidget )getClipInfo() );
		script.createObject( encodedNames[17] );
		
		//lines array:
		script.createArray( encodedNames[7] );
		for( String line : tl.getLines() )
		{
			script.pushToArray( encodedNames[7], line );
			if( ClipElement.guard != 0 )
			{
				return encodedNames[17];
			}
		}
		
		//set script field:
		script.setObjectToObjectMember( encodedNames[17],
			encodedNames[7], encodedNames[7] );
		
		script.setActionscriptVariable( encodedNames[17], 
			encodedNames[0], tl.isWrapText() ); //$NON-NLS-1$
		
		script.setActionscriptVariable( encodedNames[17],
				encodedNames[3],
				encodedNames[5] );
				
		script.setActionscriptVariable( encodedNames[17], 
			encodedNames[12], tl.getFieldValue() ); //$NON-NLS-1$
		
		script.setActionscriptVariable( encodedNames[17], 
			encodedNames[6], tl.isItalic() );
		
		return encodedNames[17];
	}
	
	//first step of the string decoding: masks single characters
	private static char[] toXorChars( String s )
	{
		char[] chars = s.toCharArray();
		if( chars.length == 1 )
		{
			chars[0] ^= '\u000b';
		}
		return chars;
	}
	
	//second step of the string decoding: cyclic XOR with a five-character key
	private static String decodeXor( char[] chars )
	{
		int i = 0; 
		for( int n = chars.length; i < n; i++ )
		{
			char c = '\u0000'; 
			switch( i%5 )
			{
				case 0: c = 'P'; break;
				case 1: c = 'B'; break;
				case 2: c = '&'; break;
				case 3: c = '\u0006'; break;
				default: c = '\u000b'; break;
			}
			chars[i] ^= c;
		}
		return new String( chars ).intern();
	}
	
}
