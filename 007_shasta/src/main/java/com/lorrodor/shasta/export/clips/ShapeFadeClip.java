package com.lorrodor.shasta.export.clips;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.Instance;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Shape;
import com.cyravik.flash.movie.Transform;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.cyravik.flash.structs.AlphaTransform;
import com.cyravik.flash.structs.Color;
import com.lorrodor.shasta.sound.SoundSettings;
import com.lorrodor.shasta.flash.FlashImages;
import com.lorrodor.shasta.actions3.PairActionWriter;
import com.lorrodor.shasta.flash.frame.MovieSymbolClip;
import com.lorrodor.shasta.layout.ResetTask;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.SectionGroup;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.ViewNode;
import com.lorrodor.shasta.view.ZoomLevel;
import com.lorrodor.yodeler.QSoundUtilities;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class writes out the movieclip for a shape.
 */
public final class ShapeFadeClip extends ClipElement
{
	private static Logger logger6 = LoggerFactory.getLogger(decodeXor(toXorChars("")));

	/**
	 * Sound clip to play while showing shape.
	 */
	private MovieClip soundClip;
    
    /**
     * Name prefix for movieclip
     */
    protected final String namePrefix2 = strings4[0];

	/**
	 * Construct and initialize the clip.
	 */
	public ShapeFadeClip(MovieSymbolClip clip, ViewNode viewNode)
		throws Exception
	{
		super(clip, viewNode);
	}

	/**
	 * Initialize the Movieclip.
	 */
    @Override
    protected void setup()
		throws Exception
	{
    	// load shape and build movieclip
    	loadShape();
    	buildMovieClip();
	}

    /**
     * Load the drawing shape defined by the clip.
     */
	protected void loadShape() 
	{
		TextViewlet viewlet = (TextViewlet)getClipInfo();
    	
		Shape s = (Shape)MovieSymbolClip.getGlobalCache().get(viewlet.getCacheKey());
		
        // if there's no cached shape, build one for this shape 
        if ( s == null ) {
        	s = FlashImages.documentShape( viewlet, ZoomLevel.HIGH, true );
        }
        
		setSymbol(s);
	}

	/**
	 * Build MovieClip
	 */
	protected void buildMovieClip()
		throws Exception 
	{
 		TextViewlet viewlet = (TextViewlet)getClipInfo();
		Shape shape = (Shape)getSymbol();
		
  		// set up info
        movieInfo = getExporter().getInfo();
        movieSettings = movieInfo.getDimensions();

		// loop animation if movie loops and the viewlet has a mode set.
		setLooping(movieSettings.isLoop() && viewlet.getMode() != 0);
		
		setFinished(true);

		// shapes driven by a ResetTask are neither finished nor looping.
		if (viewlet.getTask() instanceof ResetTask)
		{
			setFinished(false);
			setLooping(false);
		}
		
        MovieClip mc = new MovieClip();
        
        // first frame holds the state actions
        Frame frame = mc.appendFrame();
        
        Actions actions = frame.actions(8);
        
        actions.setActionscriptVariable(strings4[13], strings4[2]);

        actions.setActionscriptVariable(strings4[9], 
        	isFinished() ? strings4[11] : strings4[8] );
        
        actions.setActionscriptVariable(strings4[5], toFrame(getFirstFrame()));
        actions.setActionscriptVariable(strings4[10], toFrame(getLastFrame()));

        actions.setActionscriptVariable(strings4[15], hasSound(viewlet));

        actions.setActionscriptVariable(strings4[1], true);

        // set sound clip name
        if (hasSound(viewlet))
        {
			actions.setActionscriptVariable(strings4[6], 
				strings4[0] + getClipInfo().getName() + strings4[12]);
        }
        
        if (isUnfinished())
		{
			if (viewlet.getParent() instanceof PageLayout)
			{
		        actions.setActionscriptVariable(strings4[4], strings4[7]);
		        actions.setActionscriptVariable(strings4[3], false);
		        actions.setActionscriptVariable(strings4[1], false);
			}
			else
			{
		        actions.setActionscriptVariable(strings4[4], strings4[14]);
		        actions.setActionscriptVariable(strings4[3], false);
		        actions.setActionscriptVariable(strings4[1], false);
			}

			// add two more frames: one with the playback template's actions, one for the drawing
			Frame destFrame;

			destFrame = mc.appendFrame();
			FlashImages.copyActions(exporter.getContext().getPlaybackTemplate()
				.getFrame(1),
				destFrame
			);
			
			frame = mc.appendFrame();
			
		}
        
        // add the final drawing frame
		frame.placeSymbol(shape, 0, 0);

		// actions for first frame:
		actions.end();
		actions.done();
		

		// add drawing with native fill rectangles
		addRectangleFrames(viewlet, frame);
		
		
		// build a sound clip if the shape has sound.
		addSoundClip(viewlet);
		
		setSymbol(mc);
	}
	
	/**
	 * Does this clip play sound?
	 */
	protected boolean hasSound(TextViewlet viewlet)
	{
		return viewlet.getSound() != null
			&& viewlet.getSound().getSource() != null
			&& movieInfo.getOrientation() != AudioQuality.OFF;

	}
	
	
	/**
	 * If this shape has sound, add a movieclip to play it.
	 * The MP3 data is split into streaming blocks, one per frame.
	 */
	protected void addSoundClip(TextViewlet viewlet)
		throws Exception
	{
		if (hasSound(viewlet) && soundClip == null)
		{
	        // set up sound clip
			soundClip = new MovieClip();
	
	        // Get soundstream characteristics
	        InputStream in = QSoundUtilities.getMp3InputStream(viewlet.getSound().getSource(),
				movieInfo.getOrientation().getFormat(), SoundSettings.isNormalRun() );
	        
	        ArrayList blocks = new ArrayList();
	        SoundStreamHead header = MP3Helper.streamingBlocks(in, movieSettings.getFrameRate(), blocks);
	
	        // prepare sound 
	        int loadFrameIndex = toFrame(getFirstFrame());
	        
	        Frame frame = soundClip.appendFrame();

	        Actions actions = frame.actions(8);
	                
	        actions.setActionscriptVariable(strings4[13], strings4[19]);
	        
	        actions.setActionscriptVariable(strings4[20], strings4[17]);
	        
	        actions.setActionscriptVariable(strings4[5], loadFrameIndex);
	        actions.setActionscriptVariable(strings4[10], loadFrameIndex + blocks.size());
	        actions.setActionscriptVariable(strings4[16], 
	        	isFinished() ? strings4[11] : strings4[8]);
	        
	        actions.setActionscriptVariable(strings4[18], false);

	        actions.end();
	        actions.done();
	        
	        
	        frame = soundClip.appendFrame();
	        frame.setSoundHeader( header );
	        
	        for (Iterator it = blocks.iterator(); it.hasNext();) 
	        {
	            byte[] block = (byte[]) it.next();
	            frame.setSoundData( block );
	            frame = soundClip.appendFrame();	        	
	        } //for
	        
	        // stop playing and wait for instructions
	        frame.stop();
	        			
		}
	}
	

	/**
	 * Create a movieclip for each page setup of the viewlet, holding a button
	 * built from its rectangles, and place it on the given frame.
	 * @param viewlet
	 * @param first frame the movieclips are placed on
	 */
	protected void addRectangleFrames(TextViewlet viewlet, Frame first)
		throws Exception
	{
		Map mapRectangles = viewlet.getRectangleMap();
		
		for (Iterator itPageLayouts = mapRectangles.keySet().iterator(); itPageLayouts.hasNext(); )
		{
			SectionGroup pageSetup = (SectionGroup)itPageLayouts.next();
			
			List rectangleList = (List)mapRectangles.get(pageSetup);

			// Create Movieclip for animations within this page layout 
	        MovieClip layoutAnimation = new MovieClip();
	
	        Frame frame = layoutAnimation.appendFrame();
	
	        Actions actions = frame.actions(8);
	        
	        actions.setObjectToVariable( strings4[23], strings4[28] );
	        actions.setActionscriptVariable( strings4[13], strings4[25] );
	        
	        actions.createArray( strings4[24] );
	        actions.createArray( strings4[29] );
	        
	        if ( pageSetup.getWorkspaceGroup() != null && pageSetup.getWorkspaceGroup().getMembers().size() > 0 )
	        {
		        actions.setActionscriptVariable( strings4[26],
		        	exporter.getInfo().getWorkspaceList().getCurrentIndex() );
	        }

	        // write the page setup's event actions
	        PairActionWriter actionWriter = new PairActionWriter( getExporter() );
	        actionWriter.writeForEvent( pageSetup, actions, 5 );
	        actionWriter.writeForEvent( pageSetup, actions, 6 );	        


			// all rectangles in this layout animation share one shape
			Shape sh = new Shape();
	
	        for (Iterator itRectangles = rectangleList.iterator(); itRectangles.hasNext(); )
	        {
	            Rectangle rect = (Rectangle)itRectangles.next();
	        	
	            Color fillColor = new Color( 100, 0, 0 );
	            
	            sh.defineFillStyle( fillColor );
	            sh.setLeftFillStyle( 1 );
	            
	            sh.move( rect.getX(), rect.getY());
	            sh.line( rect.getX() + rect.getWidth(), rect.getY() );
	            sh.line( rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() );
	            sh.line( rect.getX() , rect.getY() + rect.getHeight() );
	            sh.line( rect.getX(), rect.getY() );


	        }
	        		        		
	        Transform tr = new Transform( 3.0, 3.0 );
	
	        frame.placeMovieClip( 
	        		FlashImages.simpleButton( 
	        				exporter.getContext(), sh ), 
	        			tr, null, strings4[27], null );

			actions.end();
			actions.done();

			frame = layoutAnimation.appendFrame();
		
			FlashImages.copyActions(exporter.getContext().getRectangleTemplate()
				.getFrame(1),
				frame
			);
			
			// place the layout animation on the given frame
			first.placeMovieClip(layoutAnimation, 
				new Transform(0.0, 0.0) ,  
				null, 
				null, 
				null
				);
			
		} //for each PageLayout
	}

	/**
	 * Place movie clip on frame. MovieClip is the main symbol,
	 * plus an optional sound clip.
	 */
	@Override
	public void placeClip() throws IOException 
	{
        MovieSymbolClip clip = getExporter();

		// unfinished clips are placed on frame 2 only
		if (isUnfinished())
        {
	        Frame frame;
	        
	        while (clip.getFrameCount() < 2)
	        {
	        	frame = clip.appendFrame();
	        }
	        
	        frame = clip.getFrame(2);
	        
	        if (frame == null)
	        {
	    		frame = clip.appendFrame();
	        }

	    	frame.placeMovieClip(getSymbol(), getTransform(), getAlphaTransform(), 
	        	strings4[0] + getClipInfo().getName(), 
	        	null );			        		        

	        if (soundClip != null)
	        {
	            Actions[] actions = FlashImages.buildActions();
	            
	            frame.placeMovieClip( soundClip,  
	        		new Transform( 0.0, 0.0 ), 
	        		null, 
	        		strings4[0] + getClipInfo().getName() + strings4[12], 
	    			actions );
	        }

	        return;
	    }
		
		// offset of the parent's start, in target frames
		int tokenOffset = toFrame(getClipInfo().getParent().getStartTime()) - 2;

		// get popup times in target frames
		int popupStart = toFrame(getFirstFrame()) + tokenOffset;
		int popupEnd = toFrame(getLastFrame()) + tokenOffset;
		
		logger6.debug(strings4[22] + popupStart + "" + popupEnd + strings4[21] + isLooping());
		
		if (popupStart == popupEnd)
		{
			popupEnd++;
		}

   		// make sure the movie has enough frames
		while (clip.getFrameCount() < popupEnd)
		{
			clip.appendFrame();
		}
		
		// if an animation is super rapid (less than 8 frames), turn off 
		// loop again.
		if (popupEnd - popupStart < 0x8)
		{
			setLooping(false);
		}
		
		
		Frame frame = clip.getFrame(popupStart);
		
		// place drop-in MovieClip
        Instance instance = frame.placeMovieClip( getSymbol(), getTransform(), getAlphaTransform(), 
        	strings4[0] + getClipInfo().getName(), null );			        		        
		
		
        // place sound clip with MovieClip
        Instance soundclip = null;
                
        if (soundClip != null)
		{
			Actions[] actions = FlashImages.buildActions();
            
            soundclip = frame.placeMovieClip( soundClip,  
    				new Transform( 0.0, 0.0 ), 
    				null, 
    				strings4[0] + getClipInfo().getName() + strings4[12], 
					actions );
        }


        // if looping, fade in and out over four frames
		if (isLooping())
		{
			for (int i=0; i < 4; i++)
			{
				AlphaTransform alphaXform = new AlphaTransform();
				alphaXform.setMultAlpha(.25 * (i + 1));
				clip.getFrame(popupStart + i).alter(instance, getTransform(), alphaXform);
			}
			for (int i=0; i < 4; i++)
			{
				AlphaTransform alphaXform = new AlphaTransform();
				alphaXform.setMultAlpha(.25 * (4 - i));
				clip.getFrame(popupEnd - (4 - i)).alter(instance, getTransform(), alphaXform);
			}
		}
		
		// if the popup ends before the end of the movie, remove the instances there.
		if (popupEnd < exporter.getTotalFrames() - 2)
		{
			frame = clip.getFrame(popupEnd);
			
			if (frame != null)
			{
				frame.remove(instance);
				
				if (soundclip != null)
				{
					frame.remove(soundclip);
				}
			}
		}

	}
	
	
	private static char[] toXorChars( String input )
	{
		char[] k = input.toCharArray();

		if ( k.length == 1 )
		{
			k[0] ^= 'P';
		}

		return k;
	}
	
	private static String decodeXor( char[] k )
	{
		for ( int i = 0, n = k.length; i < n; i++ )
		{
			switch (i % 5)
			{
			case 0:
				k[i] ^= 'X';
				break;
			case 1:
				k[i] ^= 31;
				break;
			case 2:
				k[i] ^= '!';
				break;
			case 3:
				k[i] ^= 'P';
				break;
			default:
				k[i] ^= 'P';
			}
		}

		return( new String( k ) ).intern();
	}
 	
	
	// encoded strings
	private static final String[] strings4 = {
		decodeXor( toXorChars( "" ) ), decodeXor( toXorChars( "" ) ), decodeXor( toXorChars( "" ) ),
		decodeXor( toXorChars( "" ) ), decodeXor( toXorChars( "" ) ), decodeXor( toXorChars( "" ) ),
		decodeXor( toXorChars( "" ) ), decodeXor( toXorChars( "" ) ), decodeXor( toXorChars( "" ) ),
		decodeXor( toXorChars( "" ) ), decodeXor( toXorChars( "" ) ), decodeXor( toXorChars( "" ) ),
		decodeXor( toXorChars( "" ) ), decodeXor( toXorChars( "" ) ), decodeXor( toXorChars( "" ) ),
		decodeXor( toXorChars( "" ) ), decodeXor( toXorChars( "" ) ), decodeXor( toXorChars( "" ) ),
		decodeXor( toXorChars( "" ) ), decodeXor( toXorChars( "" ) ), decodeXor( toXorChars( "" ) ),
		decodeXor( toXorChars( "" ) ), decodeXor( toXorChars( "" ) ), decodeXor( toXorChars( "" ) ),
		decodeXor( toXorChars( "" ) ), decodeXor( toXorChars( "" ) ), decodeXor( toXorChars( "" ) ),
		decodeXor( toXorChars( "" ) ), decodeXor( toXorChars( "" ) ), decodeXor( toXorChars( "" ) )
	};

	
}
