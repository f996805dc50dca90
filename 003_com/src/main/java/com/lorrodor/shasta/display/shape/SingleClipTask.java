/*
 * Turns a single-icon spec into a two-frame movie clip and works out the frames it spans. init
 * runs buildClip, which sets the last and target frames from the constraint, writes the icon's
 * settings as frame-1 script, places cached up and over button clips, then copies the pair
 * template's frame-1 actions onto frame 2 and passes the clip to setClip. getActionScript writes
 * the name and label settings into a named script object.
 */
package com.lorrodor.shasta.display.shape;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.diagram.IconViewlet;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.movie.scenes.SceneClip;
import com.lorrodor.shasta.flashskin.AltStateButtons;
import com.lorrodor.shasta.layout.DurationRule;
import com.lorrodor.shasta.layout.NoOpBehavior;

import java.io.IOException;

// ====================================================================================================
/**
 *
 * Builds the clip of a single icon element: a scripted first frame holding
 * an up and an over clip, followed by the player's frame actions.
 *
 */
public class SingleClipTask extends MovieElement
{
	// ================================================================================================
	public SingleClipTask(SceneClip movie, Node data) throws Exception
	{
		super(movie, data);
	}

	// ================================================================================================
	@Override
	protected void init() throws Exception
	{
		buildClip();
	}

	// ================================================================================================
	protected void buildClip() throws Exception
	{
		// A zero level ends the timing block after a NoOpBehavior match; a nonzero level gives a
		// ContainerShape parent the same frame-1 values as any other parent.
		int level = debugLevel;
		IconViewlet probe = (IconViewlet)getSpec();

		Log.print(strings[2]);
		// With NoOpBehavior the last frame is the icon's own start plus its parent's start and the
		// target adds its own length, so 3, 12 and 8 give 15 and 23. DurationRule keeps that last
		// frame but targets the parent's length.
		timing:
		{
			if (probe.getConstraint() instanceof NoOpBehavior)
			{
				this.setLastFrame(probe.getStart() + probe.getParent().getStart());
				this.setTargetFrame(getLastFrame() + probe.getLength());
				if (level == 0)
					break timing;
			}

			if (probe.getConstraint() instanceof DurationRule)
			{
				this.setLastFrame(probe.getStart() + probe.getParent().getStart());
				if (probe.getParent() instanceof ContainerShape)
				{
					this.setTargetFrame(probe.getParent().getLength());
					if (level != 0)
						this.setTargetFrame(probe.getParent().getLength());
				}
				else
					this.setTargetFrame(probe.getParent().getLength());
			}
		}
		
		//get actions from frame 1 of the player clip
		Actions playerActions = this.getMovie().getOptions().getPairTemplate().getFrame(1).getActions();
		
		// init movie
		MovieClip element = new MovieClip();

		// create the script
		Frame frame1 = element.appendFrame();
		Actions actions = frame1.actions(8);
		// Frame 1 first records a fixed value, the spec's name and its label, then three layout
		// values chosen by the parent's kind.
		actions.setActionscriptVariable(strings[0],strings[4]);
		actions.setActionscriptVariable(strings[11],probe.getName());
		actions.setActionscriptVariable(strings[6
		        ],probe.getLabel());
		// Container parents get strings[3], true, false; other parents, or a nonzero level, end
		// with strings[7], false, true.
		if (probe.getParent() instanceof ContainerShape)
		{
			actions.setActionscriptVariable(strings[9
			        ],strings[3]);
			actions.setActionscriptVariable(strings[8
			         ],true);	
			actions.setActionscriptVariable(strings[1
			         ],false);
			
			if (level != 0)
			{
				actions.setActionscriptVariable(strings[9
				         ],strings[7]);	
				actions.setActionscriptVariable(strings[8
				         ],false);	
				actions.setActionscriptVariable(strings[1
				         ],true);
			}
		}
		else
		{
			actions.setActionscriptVariable(strings[9
			         ],strings[7]);	
			actions.setActionscriptVariable(strings[8
			         ],false);	
			actions.setActionscriptVariable(strings[1
			         ],true);
		}
		
		// Button pairs are cached by the skin spec's key and loaded only on a miss; the contains
		// checks let the up and over clips each enter the shared list at most once.
		AltStateButtons alt = (AltStateButtons)SceneClip.getCache().get(probe.getSkinSpec().getKey());
		if (alt == null)
		{
			alt = new AltStateButtons();
			alt.load(getMovie().getOptions(), probe.getSkinSpec());
			SceneClip.getCache().put(probe.getSkinSpec().getKey(), alt);
			if (!SceneClip.getSharedList().contains(alt.getUpButton()))
				SceneClip.getSharedList().add(alt.getUpButton());
			if (!SceneClip.getSharedList().contains(alt.getOverButton()))
				SceneClip.getSharedList().add(alt.getOverButton());
			
		}
		
		//place up and over clips
		frame1.placeMovieClip(alt.getUpButton(),
		                      	new Transform(0.0,0.0),
		                      	null,
		                      	strings[10],
		                      	null);
		
		// Both buttons share the origin transform, so they sit on top of each other; the up clip
		// is named strings[10] and the over clip strings[5].
		frame1.placeMovieClip(alt.getOverButton(),
			       				new Transform(0.0,0.0),
			      				null,
			      				strings[5],
			      				null);
		
		// The frame-1 script is ended only after both button clips have been placed.
		actions.end();
		actions.done();
		
		//append the last frame
		Frame frame = element.appendFrame();
		// Frame 2 takes the actions read from the pair template's first frame.
		frame.setActions(playerActions);
		
		// set the element
		setClip(element);
	}

	// ================================================================================================
	/**
	 *
	 * Writes script that creates an object holding this element's settings
	 * and returns the name of that object.
	 * 
	 */
	@Override
	public String getActionScript(Actions actions) throws IOException
	{
		IconViewlet probe = (IconViewlet) getSpec();
		// The object, named strings[12], gets the fixed value, name and label from frame 1 but no
		// layout flags; its name is returned for the caller to use.
		actions.createObject(strings[12]);
		actions.setActionscriptVariable(strings[12], strings[0], strings[4]);
		actions.setActionscriptVariable(strings[12], strings[11], probe.getName());
		actions.setActionscriptVariable(strings[12], strings[6], probe.getLabel());
		return strings[12];
	}
	
	/**
	 * Filled by the static block below when the class loads, before any constructor or method can
	 * read it.
	 */
	private static final String[] strings = new String[13];
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
		for (int i = 0; i < encoded.length; i++)
			strings[i] = decode(encoded[i]);
	}

	// ================================================================================================
	// XORs each character with a five-value repeating key.
	private static String decode(String text)
	{
		// Keys repeat every five characters, so index 0 and index 5 both use 74 and index 6 uses
		// 57; applying the same keys again restores the input.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 74;
					break;
				case 1:
					key = 57;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 23;
					break;
				default:
					key = 1;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning lets equal decoded results share one String instance.
		return new String(chars).intern();
	}
}
// ----------------------------------------------------------------------------------------------------
