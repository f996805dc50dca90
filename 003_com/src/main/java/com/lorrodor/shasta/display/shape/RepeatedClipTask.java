/*
 * Turns a tiled-icon spec into a two-frame movie clip and works out the frames it spans. init runs
 * buildRepeatedClip, which sets the last and target frames from the constraint, writes the tile's
 * settings as frame-1 script, places count instances of a cached skin clip in a row, then copies
 * the repeat template's frame-1 actions onto frame 2 and passes the clip to setClip.
 * getActionScript writes the same settings into a named script object.
 */
package com.lorrodor.shasta.display.shape;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.movie.Transform;
import com.lorrodor.shasta.diagram.ContainerShape;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.RepeatedIcon;
import com.lorrodor.shasta.events.FlashHelper;
import com.lorrodor.shasta.movie.scenes.SceneClip;
import com.lorrodor.shasta.flashskin.SkinMovieBuilder;
import com.lorrodor.shasta.layout.DurationRule;
import com.lorrodor.shasta.layout.NoOpBehavior;

import java.io.IOException;

// ====================================================================================================
/**
 *
 * Builds the clip of a tiled icon element: a scripted first frame holding
 * one copy of the skin clip per count, followed by the player's frame actions.
 *
 */
public class RepeatedClipTask extends MovieElement
{
	// ================================================================================================
	public RepeatedClipTask(SceneClip movie, Node data) throws Exception
	{
		super(movie, data);
	}

	// ================================================================================================
	@Override
	protected void init() throws Exception
	{
		buildRepeatedClip();
	}

	// ================================================================================================
	protected void buildRepeatedClip() throws Exception
	{
		// A zero level leaves the timing block after a NoOpBehavior match; a nonzero level
		// switches the frame-1 flags to the non-container values.
		int level = debugLevel;
		RepeatedIcon tile = (RepeatedIcon)getSpec();
		
		Log.print(strings[9]);
		// With NoOpBehavior the last frame is the tile's own start plus its parent's start and the
		// target adds the tile's own length, so start 5, parent start 10 and length 20 give 15 and
		// 35. With DurationRule the last frame is the same but the target is the parent's length.
		timing:
		{
			if (tile.getConstraint() instanceof NoOpBehavior)
			{
				this.setLastFrame(tile.getStart() + tile.getParent().getStart());
				this.setTargetFrame(getLastFrame() + tile.getLength());
				if (level == 0)
					break timing;
			}

			if (tile.getConstraint() instanceof DurationRule)
			{
				this.setLastFrame(tile.getStart() + tile.getParent().getStart());
				if (tile.getParent() instanceof ContainerShape)
				{
					this.setTargetFrame(tile.getParent().getLength());
					if (level != 0)
						this.setTargetFrame(tile.getParent().getLength());
				}
				else
					this.setTargetFrame(tile.getParent().getLength());
			}
		}
		
		//get actions from frame 1 of the player clip
		Actions playerActions = this.getMovie().getOptions().getRepeatTemplate().getFrame(1).getActions();
		
		// init movie
		MovieClip element = new MovieClip();

		// create the script
		Frame frame1 = element.appendFrame();
		// Frame 1 first records a fixed value, the spec's name, its tile count and its label, then
		// three layout values chosen by the parent's kind.
		Actions actions = frame1.actions(8);
		actions.setActionscriptVariable(strings[1],strings[5]);
		actions.setActionscriptVariable(strings[4],tile.getName());
		actions.setActionscriptVariable(strings[0],tile.getCount());
		actions.setActionscriptVariable(strings[2],tile.getLabel());
		// A ContainerShape parent gets strings[12] with the flags true then false; any other
		// parent, or a nonzero level, ends with strings[11] and the flags reversed.
		if (tile.getParent() instanceof ContainerShape)
		{
			actions.setActionscriptVariable(strings[6],strings[12]);
			actions.setActionscriptVariable(strings[10],true);
			actions.setActionscriptVariable(strings[8
			        ],false);
			
			if (level != 0)
			{
				actions.setActionscriptVariable(strings[6
			        ],strings[11]);
				actions.setActionscriptVariable(strings[10],false);
				actions.setActionscriptVariable(strings[8],true);
			}
		}
		else
		{
			actions.setActionscriptVariable(strings[6
		        ],strings[11]);
			actions.setActionscriptVariable(strings[10],false);
			actions.setActionscriptVariable(strings[8],true);
		}
		
		// Builders are cached by the skin spec's key, so elements sharing a skin spec build it
		// only on the first miss; the contains check lets each clip enter the shared list at most
		// once.
		SkinMovieBuilder skin = (SkinMovieBuilder)SceneClip.getCache().get(tile.getSkinSpec().getKey());
		if (skin == null)
		{
			skin = new SkinMovieBuilder();
			skin.build(getMovie().getOptions(), tile.getSkinSpec());
			SceneClip.getCache().put(tile.getSkinSpec().getKey(), skin);
			if (!SceneClip.getSharedList().contains(skin.getClip()))
				SceneClip.getSharedList().add(skin.getClip());
		}
		
		//place one copy of the skin clip per count, side by side
		for (int i = 1; i <= tile.getCount(); i++)
		{
			// Each instance is a copyClip of the cached skin clip with its own script setting
			// strings[7] to its 1-based index; a count of zero or less runs no iteration and
			// places nothing.
			MovieClip clip = FlashHelper.copyClip(skin.getClip(), true, false);
			Actions instanceActions = clip.getFrame(1).actions(8);
			instanceActions.setActionscriptVariable(strings[7],i);
			instanceActions.end();
			instanceActions.done();
			int skinWidth = skin.getWidth();
			// Instances line up at x = skinWidth * (i - 1), y = 0, so width 40 and count 3 give x
			// 0, 40 and 80, named strings[3] plus 1, 2 and 3.
			frame1.placeMovieClip(clip,
		                      	new Transform(skinWidth * (i - 1),0.0),
		                      	null,
		                      	strings[3] + i,
		                      	null);
			if (level != 0)
				return;
		}
		
		actions.end();
		actions.done();
		
		//append the last frame
		Frame frame = element.appendFrame();
		// Frame 2 reuses the actions read from the repeat template's first frame before the clip
		// was started.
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
		RepeatedIcon icon = (RepeatedIcon) getSpec();
		// Mirrors the four frame-1 settings, without the layout flags, on an object named
		// strings[3]; the returned name lets the caller refer to that object.
		actions.createObject(strings[3]);
		actions.setActionscriptVariable(strings[3], strings[1], strings[5]);
		actions.setActionscriptVariable(strings[3], strings[4], icon.getName());
		actions.setActionscriptVariable(strings[3], strings[0], icon.getCount());
		actions.setActionscriptVariable(strings[3], strings[2], icon.getLabel());
		return strings[3];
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
		// The key follows the index modulo 5, so index 7 uses 41 and index 10 uses 127 again;
		// applying the same keys a second time restores the input.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 127;
					break;
				case 1:
					key = 99;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 49;
					break;
				default:
					key = 83;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning lets equal decoded results share one String instance.
		return new String(chars).intern();
	}
}
// ----------------------------------------------------------------------------------------------------
