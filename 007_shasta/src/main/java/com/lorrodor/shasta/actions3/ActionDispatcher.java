/*
 * Routes one Setting to the handler that writes its actions, chosen by the setting's runtime type,
 * at clip level or at movie level. Each constructor fills only one of the two targets, and
 * applyAction tries the clip path first. The shared ActionWriter.skipFlag governs every chain: at
 * zero the first matching check handles the setting and returns, otherwise each matching check
 * runs in turn. Shortcut settings recurse through applyAction for each child, with the shortcut as
 * owner scope.
 */
package com.lorrodor.shasta.actions3;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.SwfMovieBuilder;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.flash.frame.MovieSymbolClip;
import com.lorrodor.shasta.flash.handlers.ActionFallbackHandler;
import com.lorrodor.shasta.flash.handlers.ButtonEventHandler;
import com.lorrodor.shasta.flash.handlers.ClipHandler;
import com.lorrodor.shasta.flash.handlers.ConditionalHandler;
import com.lorrodor.shasta.flash.handlers.EditTextObjectHandler;
import com.lorrodor.shasta.flash.handlers.EditTextTagHandler;
import com.lorrodor.shasta.flash.handlers.EventHandler;
import com.lorrodor.shasta.flash.handlers.ExitHandler;
import com.lorrodor.shasta.flash.handlers.GotoHandler;
import com.lorrodor.shasta.flash.handlers.KeyEventHandler;
import com.lorrodor.shasta.flash.handlers.KeyHandler;
import com.lorrodor.shasta.flash.handlers.MouseEventHandler;
import com.lorrodor.shasta.flash.handlers.NoArgHandler;
import com.lorrodor.shasta.flash.handlers.PlayHandler;
import com.lorrodor.shasta.flash.handlers.SetVariableHandler;
import com.lorrodor.shasta.flash.handlers.SpriteObjectHandler;
import com.lorrodor.shasta.flash.handlers.SpriteTagHandler;
import com.lorrodor.shasta.flash.handlers.StopHandler;
import com.lorrodor.shasta.flash.handlers.TextObjectHandler;
import com.lorrodor.shasta.flash.handlers.TextTagHandler;
import com.lorrodor.shasta.settings.ActionScope;
import com.lorrodor.shasta.settings.ContentBlock;
import com.lorrodor.shasta.settings.EmptyTag;
import com.lorrodor.shasta.settings.FirstItemType;
import com.lorrodor.shasta.settings.KeyShortcut;
import com.lorrodor.shasta.settings.LevelNode;
import com.lorrodor.shasta.settings.ModifierShortcut;
import com.lorrodor.shasta.settings.NoneSetting;
import com.lorrodor.shasta.settings.NumericValue;
import com.lorrodor.shasta.settings.PlaceholderSetting;
import com.lorrodor.shasta.settings.PlayItem;
import com.lorrodor.shasta.settings.Setting;
import com.lorrodor.shasta.settings.SecondItemType;
import com.lorrodor.shasta.settings.SoundSetting;
import com.lorrodor.shasta.settings.TextBlock;
import com.lorrodor.shasta.settings.ThirdItemType;
import com.lorrodor.shasta.settings.ToolNode;
import com.lorrodor.shasta.settings.ViewItem;
import com.lorrodor.shasta.settings.WindowOptions;
import com.lorrodor.shasta.settings.XmlNode;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.ShapeNode;
import com.lorrodor.shasta.view.ViewNode;

public final class ActionDispatcher implements Tuning, ActionVisitor {
	
	/**
	 * Clip handed to the handlers that need one; null when the dispatcher was built for a movie.
	 */
	protected MovieSymbolClip context = null;
	/**
	 * Movie builder used by the movie-level path; null when the dispatcher was built for a clip.
	 */
	protected SwfMovieBuilder movie = null;
	
	public ActionDispatcher(MovieSymbolClip c) {
		this.context = c;
	}
	
	public ActionDispatcher(SwfMovieBuilder m) {
		this.movie = m;
	}
	
	public void applyAction(Setting s, Actions a, String handlerSource,
			ActionScope owner) throws Exception {
		if (context != null) {
			this.applyActionForContext(context, s, a, handlerSource, owner);
			// With the flag at zero the clip result is final; with a nonzero flag the same setting
			// is also written at movie level when a movie is set.
			if (ActionWriter.skipFlag == 0)
				return;
		}
		if (movie != null)
			this.applyActionForMovie(movie, s, a, handlerSource, owner);
	}
	
	public void applyActionForContext(MovieSymbolClip c, Setting s, Actions a,
			String handlerSource, ActionScope owner) throws Exception {
		// The flag is read once, so a handler that changes skipFlag during this call does not
		// change which later checks run here.
		int skip = ActionWriter.skipFlag;
		
		// A tool node is routed by the type of its view, not by its own type; a view of none of
		// the three listed types passes without a handler.
		if (s instanceof ToolNode) {
			ToolNode content = (ToolNode) s;
			ViewNode unit = content.getView();
			
			// With the flag cleared only the first matching view type is handled
			toolTypes: {
				if (unit instanceof TextViewlet) {
					new TextTagHandler(c).applyAction(s, a, handlerSource, owner);
					if (skip == 0)
						break toolTypes;
				}
				if (unit instanceof ShapeNode) {
					new EditTextTagHandler().applyAction(s, a, handlerSource, owner);
					if (skip == 0)
						break toolTypes;
				}
				if (unit instanceof ImageViewlet) {
					new SpriteTagHandler().applyAction(s, a, handlerSource, owner);
				}
			}
			// Example: a ToolNode with a TextViewlet view and skip 0 runs TextTagHandler and
			// returns here; with skip 1 it goes on to the ViewItem and later checks, which also
			// run if the setting has those types.
			if (skip == 0)
				return;
		}
		
		// Same routing as for the tool node, but with the object handlers, none of which takes the
		// clip.
		if (s instanceof ViewItem) {
			ViewNode content = ((ViewItem) s).getView();
			
			viewTypes: {
				if (content instanceof TextViewlet) {
					new TextObjectHandler().applyAction(s, a, handlerSource, owner);
					if (skip == 0)
						break viewTypes;
				}
				if (content instanceof ShapeNode) {
					new EditTextObjectHandler().applyAction(s, a, handlerSource, owner);
					if (skip == 0)
						break viewTypes;
				}
				if (content instanceof ImageViewlet) {
					new SpriteObjectHandler().applyAction(s, a, handlerSource, owner);
				}
			}
			if (skip == 0)
				return;
		}
		
		if (s instanceof NumericValue) {
			new GotoHandler(c).applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof XmlNode) {
			new SetVariableHandler(c).applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof PlayItem) {
			new PlayHandler(c).applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof FirstItemType) {
			new ExitHandler().applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof LevelNode) {
			new StopHandler().applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof SoundSetting) {
			new KeyHandler(c).applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof SecondItemType) {
			new NoArgHandler().applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof TextBlock) {
			new ConditionalHandler(c).applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof ContentBlock) {
			new ButtonEventHandler().applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof WindowOptions) {
			new ClipHandler(c).applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof ModifierShortcut) {
			ModifierShortcut shortcut = (ModifierShortcut) s;
			// Each child goes back through applyAction, so it may reach the movie path too. With
			// skip zero every child is handled and the method returns after the loop; with a
			// nonzero skip only the first child is handled before the method returns, so no later
			// check runs for a shortcut. Example: three children give three dispatches at skip 0
			// and one at skip 1.
			for (Setting child : shortcut.getChildren()) {
				this.applyAction(child, a, handlerSource, shortcut);
				if (skip != 0)
					return;
				if (skip != 0)
					break;
			}
			if (skip == 0)
				return;
		}
		
		// Same child loop as for modifier shortcuts.
		if (s instanceof KeyShortcut) {
			KeyShortcut shortcut = (KeyShortcut) s;
			for (Setting child : shortcut.getChildren()) {
				this.applyAction(child, a, handlerSource, shortcut);
				if (skip != 0)
					return;
				if (skip != 0)
					break;
			}
			if (skip == 0)
				return;
		}
		
		if (s instanceof EmptyTag) {
			new KeyEventHandler().applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof PlaceholderSetting) {
			new MouseEventHandler().applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof ThirdItemType) {
			new EventHandler().applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		// Last check in the clip chain: a setting matching none of the types above is dropped
		// without a log entry.
		if (s instanceof NoneSetting) {
			new ActionFallbackHandler().applyAction(s, a, handlerSource, owner);
		}
	}
	
	/**
	 * Covers a subset of the clip-level types, in a different order, with NoneSetting before
	 * SoundSetting; handlers that need a target get the movie builder instead of a clip.
	 */
	public void applyActionForMovie(SwfMovieBuilder m, Setting s, Actions a,
			String handlerSource, ActionScope owner) throws Exception {
		int skip = ActionWriter.skipFlag;
		
		if (s instanceof PlayItem) {
			new PlayHandler(m).applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof FirstItemType) {
			new ExitHandler().applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof TextBlock) {
			new ConditionalHandler(m).applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof ContentBlock) {
			new ButtonEventHandler().applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof WindowOptions) {
			new ClipHandler(m).applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof EmptyTag) {
			new KeyEventHandler().applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof PlaceholderSetting) {
			new MouseEventHandler().applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof NoneSetting) {
			new ActionFallbackHandler().applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		// With a nonzero skip this check falls through to the error log even after handlers ran,
		// so every setting is logged; with skip zero only unmatched types, such as ToolNode or
		// NumericValue, reach it.
		if (s instanceof SoundSetting) {
			new KeyHandler(m).applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		// No handler for this setting type at movie level
		SwfMovieBuilder.logError(logPrefix + s.toString());
	}
	
	/**
	 * Interned constant put before the setting's text in the movie-level error message.
	 */
	private static final String logPrefix = "".intern();
	
}
