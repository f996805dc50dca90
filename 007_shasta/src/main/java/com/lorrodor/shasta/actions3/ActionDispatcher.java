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
import com.lorrodor.shasta.ui.GroupNode;
import com.lorrodor.shasta.ui.NoteItem;
import com.lorrodor.shasta.ui.PlaceholderItem;
import com.lorrodor.shasta.settings.FirstItemType;
import com.lorrodor.shasta.ui.KeySequence;
import com.lorrodor.shasta.ui.AccountItem;
import com.lorrodor.shasta.ui.ContainerNode;
import com.lorrodor.shasta.ui.TagNode;
import com.lorrodor.shasta.ui.CountItem;
import com.lorrodor.shasta.ui.SeparatorItem;
import com.lorrodor.shasta.settings.PlayItem;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.settings.SecondItemType;
import com.lorrodor.shasta.ui.FileSetting;
import com.lorrodor.shasta.ui.PlainTextItem;
import com.lorrodor.shasta.settings.ThirdItemType;
import com.lorrodor.shasta.ui.NamedValueEntry;
import com.lorrodor.shasta.ui.NodeSetting;
import com.lorrodor.shasta.settings.WindowOptions;
import com.lorrodor.shasta.settings.XmlNode;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.RichTextViewlet;
import com.lorrodor.shasta.view.ShapeNode;
import com.lorrodor.shasta.view.Node;

public final class ActionDispatcher implements Tuning, ActionVisitor {
	
	protected MovieSymbolClip context = null;
	protected SwfMovieBuilder movie = null;
	
	public ActionDispatcher(MovieSymbolClip c) {
		this.context = c;
	}
	
	public ActionDispatcher(SwfMovieBuilder m) {
		this.movie = m;
	}
	
	public void applyAction(ElementType s, Actions a, String handlerSource,
			GroupNode owner) throws Exception {
		if (context != null) {
			this.applyActionForContext(context, s, a, handlerSource, owner);
			if (ActionWriter.skipFlag == 0)
				return;
		}
		if (movie != null)
			this.applyActionForMovie(movie, s, a, handlerSource, owner);
	}
	
	public void applyActionForContext(MovieSymbolClip c, ElementType s, Actions a,
			String handlerSource, GroupNode owner) throws Exception {
		int skip = ActionWriter.skipFlag;
		
		if (s instanceof NamedValueEntry) {
			NamedValueEntry content = (NamedValueEntry) s;
			Node unit = content.getView();
			
			// With the flag cleared only the first matching view type is handled
			toolTypes: {
				if (unit instanceof RichTextViewlet) {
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
			if (skip == 0)
				return;
		}
		
		if (s instanceof NodeSetting) {
			Node content = ((NodeSetting) s).getNode();
			
			viewTypes: {
				if (content instanceof RichTextViewlet) {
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
		
		if (s instanceof CountItem) {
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
		
		if (s instanceof AccountItem) {
			new StopHandler().applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof FileSetting) {
			new KeyHandler(c).applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof SecondItemType) {
			new NoArgHandler().applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof PlainTextItem) {
			new ConditionalHandler(c).applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof NoteItem) {
			new ButtonEventHandler().applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof WindowOptions) {
			new ClipHandler(c).applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof com.lorrodor.shasta.ui.ContainerNode) {
			com.lorrodor.shasta.ui.ContainerNode shortcut = (com.lorrodor.shasta.ui.ContainerNode) s;
			for (ElementType child : shortcut.getChildren()) {
				this.applyAction(child, a, handlerSource, shortcut);
				if (skip != 0)
					return;
				if (skip != 0)
					break;
			}
			if (skip == 0)
				return;
		}
		
		if (s instanceof KeySequence) {
			KeySequence shortcut = (KeySequence) s;
			for (ElementType child : shortcut.getChildren()) {
				this.applyAction(child, a, handlerSource, shortcut);
				if (skip != 0)
					return;
				if (skip != 0)
					break;
			}
			if (skip == 0)
				return;
		}
		
		if (s instanceof PlaceholderItem) {
			new KeyEventHandler().applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof SeparatorItem) {
			new MouseEventHandler().applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof ThirdItemType) {
			new EventHandler().applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof TagNode) {
			new ActionFallbackHandler().applyAction(s, a, handlerSource, owner);
		}
	}
	
	public void applyActionForMovie(SwfMovieBuilder m, ElementType s, Actions a,
			String handlerSource, GroupNode owner) throws Exception {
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
		
		if (s instanceof PlainTextItem) {
			new ConditionalHandler(m).applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof NoteItem) {
			new ButtonEventHandler().applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof WindowOptions) {
			new ClipHandler(m).applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof PlaceholderItem) {
			new KeyEventHandler().applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof SeparatorItem) {
			new MouseEventHandler().applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof TagNode) {
			new ActionFallbackHandler().applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		if (s instanceof FileSetting) {
			new KeyHandler(m).applyAction(s, a, handlerSource, owner);
			if (skip == 0)
				return;
		}
		
		// No handler for this setting type at movie level
		SwfMovieBuilder.logError(logPrefix + s.toString());
	}
	
	private static final String logPrefix = "".intern();
	
}
