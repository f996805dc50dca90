/*
 * Walks a tree of Property settings and, for each leaf type it recognises, emits commands through
 * an Actions builder that create one script object, fill in its fields and append it to the array
 * named by contentArray. visit is the only public entry point. It picks a writer by the property's
 * runtime type and recurses into ActionGroup and KeyChordAction containers, passing each container
 * down as the parent. As a result, every emitted object also carries either the group's placement
 * name or an array of the chord's key codes. Field names and fixed values are read from a static
 * string table filled once when the class loads. The file-node writer also encodes an MP3 into a
 * new movie clip and registers it on the SceneClip context before emitting the object that refers
 * to it.
 */
package com.lorrodor.shasta.script;

import com.cyravik.flash.movie.Actions;
import com.cyravik.flash.movie.Frame;
import com.cyravik.flash.movie.MovieClip;
import com.cyravik.flash.sound.MP3Helper;
import com.cyravik.flash.sound.SoundStreamHead;
import com.lorrodor.shasta.actions3.DurationAction;
import com.lorrodor.shasta.d.movie.SceneClip;
import com.lorrodor.shasta.export.ClipContent;
import com.lorrodor.shasta.export.clips.ClipElement;
import com.lorrodor.shasta.layout2.ClearExtent;
import com.lorrodor.shasta.layout2.ClearPosition;
import com.lorrodor.shasta.layout2.NullAction;
import com.lorrodor.shasta.layout2.OffsetRule;
import com.lorrodor.shasta.layout2.RateScaleRule;
import com.lorrodor.shasta.layout2.ReferenceSync;
import com.lorrodor.shasta.model.ControlFlags;
import com.lorrodor.shasta.model.CompositeShape;
import com.lorrodor.shasta.model.Node;
import com.lorrodor.shasta.model.SoundFormat;
import com.lorrodor.shasta.model.TransitionSettings;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.model.MovieContainer;
import com.lorrodor.shasta.model.ShapeElement2;
import com.lorrodor.shasta.model.ViewletGroup;
import com.lorrodor.shasta.sound.FolderPrefs;
import com.lorrodor.shasta.settings.BlankItem;
import com.lorrodor.shasta.settings.BrowserLink;
import com.lorrodor.shasta.settings.CDataNode;
import com.lorrodor.shasta.settings.ChapterNode;
import com.lorrodor.shasta.settings.CompositeItem;
import com.lorrodor.shasta.settings.CountItem;
import com.lorrodor.shasta.settings.ActionGroup;
import com.lorrodor.shasta.settings.DefaultProperty;
import com.lorrodor.shasta.settings.ExactFilterType;
import com.lorrodor.shasta.settings.FileNode;
import com.lorrodor.shasta.settings.IconNode;
import com.lorrodor.shasta.settings.KeyChordAction;
import com.lorrodor.shasta.settings.LayerItem;
import com.lorrodor.shasta.settings.PlainItem;
import com.lorrodor.shasta.settings.Property;
import com.lorrodor.shasta.settings.ReplaceFilterType;
import com.lorrodor.shasta.settings.RootNode;
import com.lorrodor.shasta.settings.SearchFilterType;
import com.lorrodor.shasta.settings.TextItem2;
import com.lorrodor.shasta.settings.TextNode;
import com.lorrodor.shasta.settings.TimerItem;
import com.lorrodor.shasta.action.WindowMode;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.yodeler.QSoundUtilities;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Keeps only the SceneClip context between calls. Every writer builds its object under the same
 * name, strings[4], so each one must reach pushObjectToArray before the next createObject runs.
 * Writes for one Actions builder therefore cannot be interleaved.
 */
public class ActionScriptWriter implements ClipElement, ClipContent {
    /**
     * Not final, because the static initializer assigns it last, after the string table it takes
     * its name from has been built.
     */
    private static Logger logger;
    
    /**
     * Supplies the character id, both movie clip collections, depth allocation, the document and
     * the movie settings that the writers read; this class never reassigns it.
     */
    protected SceneClip context;
    

    public ActionScriptWriter(SceneClip clip) {
        context = clip;
    }
    
	/**
	 * The first instanceof test that matches wins, so branch order decides the result for any type
	 * that passes more than one test. IconNode and TextItem2 are split again by their node's type,
	 * and a node of any other type emits nothing. A property of an unmatched type, or a null
	 * property (instanceof is false for null), is silently skipped.
	 */
	public void visit(Property property, Actions actions, String contentArray, Property parent) throws Exception {
        if (property instanceof IconNode) {
            Node guid = ((IconNode) property).getNode();
            if (guid instanceof TextViewlet) {
                pushPlayClip(property, actions, contentArray, parent);
            }
            else if (guid instanceof ShapeElement2) {
                pushPlaySound(property, actions, contentArray, parent);
            }
            else if (guid instanceof ViewletGroup) {
                pushAddClip(property, actions, contentArray, parent);
            }
        }

        else if (property instanceof TextItem2) {
            Node guid = ((TextItem2) property).getNode();
            if (guid instanceof TextViewlet) {
                pushPlayState(property, actions, contentArray, parent);
            }
            else if (guid instanceof ShapeElement2) {
                pushStopClip(property, actions, contentArray, parent);
            }
            else if (guid instanceof ViewletGroup) {
                pushRemoveClip(property, actions, contentArray, parent);
            }
        }
        
        else if (property instanceof CountItem) {
            pushGetUrl(property, actions, contentArray, parent);
        }
        else if (property instanceof RootNode) {
            pushRoot(property, actions, contentArray, parent);
        }
        
        else if (property instanceof TimerItem) {
            pushFrameRef(property, actions, contentArray, parent);
        }
        
        else if (property instanceof SearchFilterType) {
            pushEvent(property, actions, contentArray, parent);
        }
        
        else if (property instanceof ChapterNode) {
            pushLoadClip(property, actions, contentArray, parent);
        }
        
        else if (property instanceof FileNode) {
            pushSoundClip(property, actions, contentArray, parent);
        }
        
        else if (property instanceof ReplaceFilterType) {
            pushSetting(property, actions, contentArray, parent);
        }
        
        else if (property instanceof TextNode || property instanceof CDataNode) {
            pushMappedObject(property, actions, contentArray, parent);
        }
        
        else if (property instanceof BrowserLink) {
            pushOpenWindow(property, actions, contentArray, parent);
        }

        else if (property instanceof ActionGroup) {
            // Each child is visited with this group as its parent, replacing the outer parent, so
            // the leaf writers tag it with the group's placement. Every item must be a Property,
            // or the cast throws ClassCastException.
            Iterator it = ((ActionGroup)property).getItems().iterator();
            while (it.hasNext()) {
                visit((Property)it.next(), actions, contentArray, (ActionGroup)property);
            }
        }
        
        else if (property instanceof KeyChordAction) {
            // Children of a key chord receive the chord as their parent, so each emitted object
            // gets the chord's key-code array attached. Nested containers pass only themselves
            // down.
            Iterator it = ((KeyChordAction)property).getChildren().iterator();
            while (it.hasNext()) {
                visit((Property)it.next(), actions, contentArray, (KeyChordAction)property);
            }
        }
        

        else if (property instanceof BlankItem) {
            pushStopSound(property, actions, contentArray, parent);
        }
        
        else if (property instanceof PlainItem) {
            pushPlay(property, actions, contentArray, parent);
        }
        
        else if (property instanceof LayerItem) {
            pushLabel(property, actions, contentArray, parent);
        }
        
        else if (property instanceof ExactFilterType) {
            pushDefine(property, actions, contentArray, parent);
        }
        
        else if (property instanceof DefaultProperty) {
            pushGetProperty(property, actions, contentArray, parent);
        }

    }
    
    /**
     * Builds an array named strings[39] holding every key code, in list order, and attaches it to
     * the object being built. The caller must already have called createObject(strings[4]) and
     * must not yet have pushed that object.
     */
    private void pushArrayIndices(Actions actions, KeyChordAction parent) throws Exception {

        List list = parent.getKeyCodes();
        actions.createArray(strings[39]);            
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // Each element of getKeyCodes() must be an Integer; any other element type throws
            // here.
            actions.pushToArray(strings[39], ((Integer)it.next()).intValue());
        }            
        // Copies the array into the current object as a member that uses the same name,
        // strings[39].
        actions.setObjectToObjectMember(strings[4], strings[39], strings[39]);            
    }
    
    /**
     * Emits a reference to an existing clip. The id is looked up in
     * context.getContext().getMovieClips() using the property object itself as the key. When no
     * entry exists, the concatenation produces the text "null" rather than throwing.
     */
    private void pushMappedObject(Property property, Actions actions, String contentArray, Property parent) throws Exception {
        HashMap map = context.getContext().getMovieClips();
        String id = ""+map.get(property);
        
        actions.createObject(strings[4]);
        actions.setActionscriptVariable(strings[4], strings[2], strings[6]);
        actions.setActionscriptVariable(strings[4], strings[7], id);
        // Same tail as every writer: a group parent adds its placement enum name under strings[3],
        // and a chord parent adds the key-code array. Any other parent, including null at the top
        // level, adds neither.
        if (parent instanceof ActionGroup) {
            ActionGroup ag = (ActionGroup)parent;  
            actions.setActionscriptVariable(strings[4], strings[3], ag.getPlacement().name());
        }
        else if (parent instanceof KeyChordAction) {
            pushArrayIndices(actions, (KeyChordAction)parent);
        }
        actions.pushObjectToArray(contentArray, strings[4]);
            
    }

    /**
     * The NEW_WINDOW_ADVANCED mode is written exactly like a mapped object and returns early.
     * Every other mode writes a link object with type strings[50], the link target under
     * strings[51] and a window value under strings[49].
     */
    private void pushOpenWindow(Property property, Actions actions, String contentArray, Property parent) throws Exception {
        BrowserLink bl = (BrowserLink)property;
        if (bl.getWindowMode() == WindowMode.NEW_WINDOW_ADVANCED) {
            logger.debug(strings[46]);
            pushMappedObject(property, actions, contentArray, parent);
            return;
        }

         logger.debug(strings[47]);
        // NEW_WINDOW and SAME_WINDOW map to fixed table entries. Any other mode, including a null
        // mode, uses the link's own getTitle2() value as the window value.
        String tgt;
        if (bl.getWindowMode() == WindowMode.NEW_WINDOW) {
            tgt = strings[48];
        }
        else if (bl.getWindowMode() == WindowMode.SAME_WINDOW) {
            tgt = strings[45];
            
        }
        else {
            tgt = bl.getTitle2();
        }
        
        actions.createObject(strings[4]);
        actions.setActionscriptVariable(strings[4], strings[2], strings[50]);
        actions.setActionscriptVariable(strings[4], strings[51], bl.getTarget());
        actions.setActionscriptVariable(strings[4], strings[49], tgt);
        if (parent instanceof ActionGroup) {
            ActionGroup ag = (ActionGroup)parent;  
            actions.setActionscriptVariable(strings[4], strings[3], ag.getPlacement().name());
        }
        else if (parent instanceof KeyChordAction) {
            pushArrayIndices(actions, (KeyChordAction)parent);
        }

        actions.pushObjectToArray(contentArray, strings[4]);
    }
    
    /**
     * Writes type strings[1] with a strings[0] value built from the character id and the item's
     * count. The object otherwise matches the one pushRoot writes, which uses the character id
     * alone.
     */
    private void pushGetUrl(Property property, Actions actions, String contentArray, Property parent) throws Exception {
        CountItem ci = (CountItem)property;
        
        actions.createObject(strings[4]);
        actions.setActionscriptVariable(strings[4], strings[2], strings[1]);
        actions.setActionscriptVariable(strings[4], strings[0], context.getCharacterId() + ci.getCount());            
        
        if (parent instanceof ActionGroup) {
            ActionGroup ag = (ActionGroup)parent;  
            actions.setActionscriptVariable(strings[4], strings[3], ag.getPlacement().name());
        }
        else if (parent instanceof KeyChordAction) {
            pushArrayIndices(actions, (KeyChordAction)parent);
        }
        actions.pushObjectToArray(contentArray, strings[4]);            
    }
    
    /**
     * Writes the same shape as pushGetUrl, but with the bare character id of the context clip.
     */
    private void pushRoot(Property property, Actions actions, String contentArray, Property parent) throws Exception {
        
        actions.createObject(strings[4]);
        actions.setActionscriptVariable(strings[4], strings[2], strings[1]);
        actions.setActionscriptVariable(strings[4], strings[0], context.getCharacterId());            
        
        if (parent instanceof ActionGroup) {
            ActionGroup ag = (ActionGroup)parent;  
            actions.setActionscriptVariable(strings[4], strings[3], ag.getPlacement().name());
        }
        else if (parent instanceof KeyChordAction) {
            pushArrayIndices(actions, (KeyChordAction)parent);
        }
        actions.pushObjectToArray(contentArray, strings[4]);            
    }
    
    /**
     * Writes an object that has only the type strings[38] plus the parent tail; nothing is read
     * from the property.
     */
    private void pushSetting(Property property, Actions actions, String contentArray, Property parent) throws Exception {
        
        actions.createObject(strings[4]);
        actions.setActionscriptVariable(strings[4], strings[2], strings[38]);            
        if (parent instanceof ActionGroup) {
            ActionGroup ag = (ActionGroup)parent;  
            actions.setActionscriptVariable(strings[4], strings[3], ag.getPlacement().name());
        }
        else if (parent instanceof KeyChordAction) {
            pushArrayIndices(actions, (KeyChordAction)parent);
        }
        actions.pushObjectToArray(contentArray, strings[4]);                        
    }
    
    /**
     * Resolves the timer's id to a position among visible container items and writes it under
     * strings[0] with type strings[1].
     */
    private void pushFrameRef(Property property, Actions actions, String contentArray, Property parent) throws Exception {
        TimerItem ti = (TimerItem)property;
        // For example, with items [visible, hidden, visible(id 7)] and id 7, the result is 2. A
        // hidden first item carrying the id yields 0 and is treated the same as not found.
        int idref = countSoundsBefore(ti.getIdValue());
        /* nothing is pushed when no matching item was found */
        if (idref != 0) {
            actions.createObject(strings[4]);
            actions.setActionscriptVariable(strings[4], strings[2], strings[1]);
            actions.setActionscriptVariable(strings[4], strings[0], idref);
            if (parent instanceof ActionGroup) {
                ActionGroup ag = (ActionGroup)parent;  
                actions.setActionscriptVariable(strings[4], strings[3], ag.getPlacement().name());
            }
            else if (parent instanceof KeyChordAction) {
                pushArrayIndices(actions, (KeyChordAction)parent);
            }
            actions.pushObjectToArray(contentArray, strings[4]);
        }
    }
    
    /**
     * Type-only object with type strings[37]; the property's own fields are not read.
     */
    private void pushEvent(Property property, Actions actions, String contentArray, Property parent) throws Exception {
        actions.createObject(strings[4]);
        actions.setActionscriptVariable(strings[4], strings[2], strings[37]);
        if (parent instanceof ActionGroup) {
            ActionGroup ag = (ActionGroup)parent;  
            actions.setActionscriptVariable(strings[4], strings[3], ag.getPlacement().name());
        }
        else if (parent instanceof KeyChordAction) {
            pushArrayIndices(actions, (KeyChordAction)parent);
        }
        actions.pushObjectToArray(contentArray, strings[4]);
    }
    
    /**
     * Type-only object with type strings[43].
     */
    private void pushStopSound(Property property, Actions actions, String contentArray, Property parent) throws Exception {
            actions.createObject(strings[4]);   
            actions.setActionscriptVariable(strings[4], strings[2], strings[43]);
            
            if (parent instanceof ActionGroup) {
                ActionGroup ag = (ActionGroup)parent;  
                actions.setActionscriptVariable(strings[4], strings[3], ag.getPlacement().name());
            }
            else if (parent instanceof KeyChordAction) {
                pushArrayIndices(actions, (KeyChordAction)parent);
            }
            actions.pushObjectToArray(contentArray, strings[4]);
            
    }
    
    /**
     * Type-only object with type strings[8].
     */
    private void pushPlay(Property property, Actions actions, String contentArray, Property parent) throws Exception {
        actions.createObject(strings[4]);   
        actions.setActionscriptVariable(strings[4], strings[2], strings[8]);
        
        if (parent instanceof ActionGroup) {
            ActionGroup ag = (ActionGroup)parent;  
            actions.setActionscriptVariable(strings[4], strings[3], ag.getPlacement().name());
        }
        else if (parent instanceof KeyChordAction) {
            pushArrayIndices(actions, (KeyChordAction)parent);
        }
        
        actions.pushObjectToArray(contentArray, strings[4]);
    }
    
    /**
     * Type-only object with type strings[44].
     */
    private void pushLabel(Property property, Actions actions, String contentArray, Property parent) throws Exception {
        actions.createObject(strings[4]);   
        actions.setActionscriptVariable(strings[4], strings[2], strings[44]);
        
        if (parent instanceof ActionGroup) {
            ActionGroup ag = (ActionGroup)parent;  
            actions.setActionscriptVariable(strings[4], strings[3], ag.getPlacement().name());
        }
        else if (parent instanceof KeyChordAction) {
            pushArrayIndices(actions, (KeyChordAction)parent);
        }

        actions.pushObjectToArray(contentArray, strings[4]);
    }
    
    /**
     * Type-only object with type strings[5].
     */
    private void pushDefine(Property property, Actions actions, String contentArray, Property parent) throws Exception {
        
        actions.createObject(strings[4]);   
        actions.setActionscriptVariable(strings[4], strings[2], strings[5]);
        
        if (parent instanceof ActionGroup) {
            ActionGroup ag = (ActionGroup)parent;  
            actions.setActionscriptVariable(strings[4], strings[3], ag.getPlacement().name());
        }
        else if (parent instanceof KeyChordAction) {
            pushArrayIndices(actions, (KeyChordAction)parent);
        }
        
        actions.pushObjectToArray(contentArray, strings[4]);
    }
    
    /**
     * Type-only object with type strings[35].
     */
    private void pushGetProperty(Property property, Actions actions, String contentArray, Property parent) throws Exception {
        actions.createObject(strings[4]);   
        actions.setActionscriptVariable(strings[4], strings[2], strings[35]);

        if (parent instanceof ActionGroup) {
            ActionGroup ag = (ActionGroup)parent;  
            actions.setActionscriptVariable(strings[4], strings[3], ag.getPlacement().name());
        }
        else if (parent instanceof KeyChordAction) {
            pushArrayIndices(actions, (KeyChordAction)parent);
        }

        actions.pushObjectToArray(contentArray, strings[4]);
    }
    
    /**
     * Writes type strings[13], a name built from strings[19] and the chapter size, then a mode
     * value and a flag chosen by the chapter's rule class. A rule of any other class, or a null
     * rule, writes neither of the two.
     */
    private void pushLoadClip(Property property, Actions actions, String contentArray, Property parent) throws Exception {
        ChapterNode cn = (ChapterNode)property;
            
        actions.createObject(strings[4]);
        actions.setActionscriptVariable(strings[4], strings[2], strings[13]);
        
        actions.setActionscriptVariable(strings[4], strings[17], strings[19] + cn.getSize());
        // NullAction and ReferenceSync share one branch: mode strings[18], flag true, and the
        // count under strings[16].
        if (cn.getRule() instanceof NullAction ||
        		cn.getRule() instanceof ReferenceSync) {
        	// updateDuration runs before getCount() is read, so any change it makes to a zero
        	// count is what gets written and logged.
        	if (cn.getCount() == 0) {
        		DurationAction.INSTANCE.updateDuration(cn);
        	}
        	
        	
            actions.setActionscriptVariable(strings[4], strings[16], cn.getCount());
            logger.debug(strings[9] + cn.getCount());
            actions.setActionscriptVariable(strings[4], strings[12], strings[18]);
            actions.setActionscriptVariable(strings[4], strings[15], true);
        }
        else
        if (cn.getRule() instanceof OffsetRule) {
            actions.setActionscriptVariable(strings[4], strings[12], strings[14]);
            actions.setActionscriptVariable(strings[4], strings[15], false);
        }
        else
        if (cn.getRule() instanceof ClearExtent) {
            actions.setActionscriptVariable(strings[4], strings[12], strings[10]);
            actions.setActionscriptVariable(strings[4], strings[15], true);
        }
        else
        if (cn.getRule() instanceof ClearPosition) {
            actions.setActionscriptVariable(strings[4], strings[12], strings[11]);
            actions.setActionscriptVariable(strings[4], strings[15], true);
        }
        if (parent instanceof ActionGroup) {
            ActionGroup ag = (ActionGroup)parent;  
            actions.setActionscriptVariable(strings[4], strings[3], ag.getPlacement().name());
        }
        else if (parent instanceof KeyChordAction) {
            pushArrayIndices(actions, (KeyChordAction)parent);
        }
        actions.pushObjectToArray(contentArray, strings[4]);
    }  
    
    /**
     * Emits nothing, and creates no clip, unless the node has a file and the document's sound
     * format is not DEFAULT_NONE. Otherwise it builds a standalone sound clip, registers it at a
     * fresh depth, and emits an object naming that clip.
     */
    private void pushSoundClip(Property property, Actions actions, String contentArray, Property parent) throws Exception {
        FileNode fn = (FileNode)property;
        com.lorrodor.shasta.model.Document2 doc = context.getTag().getDocument();
        TransitionSettings pageSet = doc.getPageSize();
        
        if (fn.getFile() != null && doc.getOrientation() != SoundFormat.DEFAULT_NONE) {
            MovieClip sndClip = new MovieClip();
            // Converts the file to an MP3 stream in the document's format, using the mode flag
            // read from FolderPrefs.
            InputStream in = QSoundUtilities.getMp3InputStream(fn.getFile(), doc.getOrientation().getFormat(), 
                    FolderPrefs.isNormalMode());
            
            /* an array of byte[]'s */
            ArrayList blocks = new ArrayList();
            // Splits the stream into byte[] blocks sized for the page frame rate and fills the
            // blocks list. It returns the stream header, which is set on the first sound frame.
            SoundStreamHead head = MP3Helper.streamingBlocks(in, pageSet.getFrameRate(), blocks);
    
            /* frame 1 - setup */
            Frame shifter = sndClip.appendFrame();
            // The setup frame assigns four variables and stops, so the clip waits on frame 1 until
            // something moves it on.
            Actions act = shifter.actions(8);
            act.setActionscriptVariable(strings[27], strings[32]);
            act.setActionscriptVariable(strings[24], strings[30]);                    
            act.setActionscriptVariable(strings[29], true);
            act.setActionscriptVariable(strings[31], false);
            /* frame 1 - action - stop */
            act.stop();
            act.end();
            act.done();            
            
            /* frame 2 - sound header and data */
            Frame soundFrame = sndClip.appendFrame();
            act = soundFrame.actions(8);
            act.end();
            act.done();
            
            /* Sound data */
            soundFrame.setSoundHeader(head);
            
            // Each block goes on the current frame, and then a new frame is appended. With 3
            // blocks, frames 2 to 4 carry sound and frame 5 is empty, for 5 frames in total. With
            // no blocks, frame 2 itself becomes the last frame.
            Iterator it = blocks.iterator();
            /* one sound block per frame */
            while (it.hasNext()) {
                byte[] block = (byte[])it.next();
    
                soundFrame.setSoundData(block);            
                soundFrame = sndClip.appendFrame();
            }

            /* the last frame takes the actions of frame 1 of the movie */
            Frame main = context.getSettings().getMovie().getFrame(1);
            // The frame left after the loop, which carries no sound data, receives the action list
            // of frame 1 of the main movie.
            soundFrame.setActions(main.getActions());
            
            // The same depth number keys the clip in context.getMovieClips() and suffixes the name
            // written under strings[17], so the script object can find the clip.
            int nextId = context.nextDepth();
            context.getMovieClips().add(nextId, sndClip);
            
            /* now build the action item */
            actions.createObject(strings[4]);
            actions.setActionscriptVariable(strings[4], strings[2], strings[25]);
            // strings[26] records whether the file node is enabled.
            actions.setActionscriptVariable(strings[4], strings[26], fn.isEnabled());
            actions.setActionscriptVariable(strings[4], strings[17], strings[28]+nextId);
            if (parent instanceof ActionGroup) {
                ActionGroup ag = (ActionGroup)parent;  
                actions.setActionscriptVariable(strings[4], strings[3], ag.getPlacement().name());
            }
            else if (parent instanceof KeyChordAction) {
                pushArrayIndices(actions, (KeyChordAction)parent);
            }
            actions.pushObjectToArray(contentArray, strings[4]);
        }
    } 
    
    /**
     * The node is known to be a TextViewlet because visit only routes here in that case. The name
     * prefix strings[20] is shared with pushPlayState, so play and state objects for one node
     * carry the same name.
     */
    private void pushPlayClip(Property property, Actions actions, String contentArray, Property parent) throws Exception {
        Node node = ((IconNode) property).getNode();
    IconNode icon = (IconNode)property;
    actions.createObject(strings[4]);
    actions.setActionscriptVariable(strings[4], strings[2], strings[42]);
    actions.setActionscriptVariable(strings[4], strings[17], strings[20] + node.getLabel());
    // An OffsetRule writes mode strings[14] with flag false. A CompositeShape shorter than 1000
    // also gets strings[16] set to 1000: a length of 400 writes 1000, while a length of 1500
    // writes no strings[16] at all.
    if (icon.getRule() instanceof OffsetRule) {
        actions.setActionscriptVariable(strings[4], strings[12], strings[14]);
        actions.setActionscriptVariable(strings[4], strings[15], false);
        if (node.getShape() instanceof CompositeShape) {
        	if (node.getShape().getLength() < 1000) {
        		actions.setActionscriptVariable(strings[4], strings[16], 1000);
        	}
        }
    }
    else
    if (icon.getRule() instanceof NullAction) {
        actions.setActionscriptVariable(strings[4], strings[12], strings[18]);
        actions.setActionscriptVariable(strings[4], strings[16], icon.getDuration());
        actions.setActionscriptVariable(strings[4], strings[15], true);
    }
    else
    if (icon.getRule() instanceof RateScaleRule) {
        actions.setActionscriptVariable(strings[4], strings[12], strings[41]);
        actions.setActionscriptVariable(strings[4], strings[16], durationToFrames((TextViewlet)node));
        actions.setActionscriptVariable(strings[4], strings[15], true);
    }

    if (parent instanceof ActionGroup) {
        ActionGroup ag = (ActionGroup)parent;  
        actions.setActionscriptVariable(strings[4], strings[3], ag.getPlacement().name());
    }
    else if (parent instanceof KeyChordAction) {
        pushArrayIndices(actions, (KeyChordAction)parent);
    }
    actions.pushObjectToArray(contentArray, strings[4]);
    }

    /**
     * Writes type strings[21] with the same strings[20]-prefixed name as pushPlayClip; there are
     * no rule-dependent fields.
     */
    private void pushPlayState(Property property, Actions actions, String contentArray, Property parent) throws Exception {
        Node node = ((TextItem2) property).getNode();
        actions.createObject(strings[4]);
        actions.setActionscriptVariable(strings[4], strings[2], strings[21]);
        actions.setActionscriptVariable(strings[4], strings[17], strings[20] + node.getLabel());

        if (parent instanceof ActionGroup) {
            ActionGroup ag = (ActionGroup)parent;  
            actions.setActionscriptVariable(strings[4], strings[3], ag.getPlacement().name());
        }
        else if (parent instanceof KeyChordAction) {
            pushArrayIndices(actions, (KeyChordAction)parent);
        }
        actions.pushObjectToArray(contentArray, strings[4]);
    }    

    /**
     * Same rule handling as pushPlayClip, except that no RateScaleRule branch exists, so such a
     * rule adds no mode fields. The name prefix strings[23] matches pushStopClip.
     */
    private void pushPlaySound(Property property, Actions actions, String contentArray, Property parent) throws Exception {
        Node node = ((IconNode) property).getNode();
        IconNode icon = (IconNode)property;
    actions.createObject(strings[4]);
    actions.setActionscriptVariable(strings[4], strings[2], strings[22]);
    actions.setActionscriptVariable(strings[4], strings[17], strings[23] + node.getLabel());
    if (icon.getRule() instanceof OffsetRule) {
        actions.setActionscriptVariable(strings[4], strings[12], strings[14]);
        actions.setActionscriptVariable(strings[4], strings[15], false);
        if (node.getShape() instanceof CompositeShape) {
        	if (node.getShape().getLength() < 1000) {
            	actions.setActionscriptVariable(strings[4], strings[16], 1000);
        	}
        }
    }
    else
    		if (icon.getRule() instanceof NullAction) {
        actions.setActionscriptVariable(strings[4], strings[12], strings[18]);
        actions.setActionscriptVariable(strings[4], strings[16], icon.getDuration());
        actions.setActionscriptVariable(strings[4], strings[15], true);
    }
    if (parent instanceof ActionGroup) {
        ActionGroup ag = (ActionGroup)parent;  
        actions.setActionscriptVariable(strings[4], strings[3], ag.getPlacement().name());
    }
    else if (parent instanceof KeyChordAction) {
        pushArrayIndices(actions, (KeyChordAction)parent);
    }

    actions.pushObjectToArray(contentArray, strings[4]);
    }

    /**
     * Writes type strings[36] with the strings[23]-prefixed node label, pairing it with the object
     * from pushPlaySound.
     */
    private void pushStopClip(Property property, Actions actions, String contentArray, Property parent) throws Exception {
        Node node = ((TextItem2)property).getNode();
        actions.createObject(strings[4]);
        actions.setActionscriptVariable(strings[4], strings[2], strings[36]);
        actions.setActionscriptVariable(strings[4], strings[17], strings[23] + node.getLabel());
        if (parent instanceof ActionGroup) {
            ActionGroup ag = (ActionGroup)parent;  
            actions.setActionscriptVariable(strings[4], strings[3], ag.getPlacement().name());
        }
        else if (parent instanceof KeyChordAction) {
            pushArrayIndices(actions, (KeyChordAction)parent);
        }
        actions.pushObjectToArray(contentArray, strings[4]);
    }

    /**
     * Same OffsetRule and NullAction handling as pushPlaySound, with type strings[40] and name
     * prefix strings[34], which pushRemoveClip shares.
     */
    private void pushAddClip(Property property, Actions actions, String contentArray, Property parent) throws Exception {
    Node node = ((IconNode) property).getNode();
    IconNode icon = (IconNode)property;
    actions.createObject(strings[4]);
    actions.setActionscriptVariable(strings[4], strings[2], strings[40]);
    actions.setActionscriptVariable(strings[4], strings[17], strings[34] + node.getLabel());
    if (icon.getRule() instanceof OffsetRule) {
        actions.setActionscriptVariable(strings[4], strings[12], strings[14]);
        actions.setActionscriptVariable(strings[4], strings[15], false);
        if (node.getShape() instanceof CompositeShape) {
        	if (node.getShape().getLength() < 1000) {
            	actions.setActionscriptVariable(strings[4], strings[16], 1000);
        	}
        }
    }
    else
    if (icon.getRule() instanceof NullAction) {
        actions.setActionscriptVariable(strings[4], strings[12], strings[18]);
        actions.setActionscriptVariable(strings[4], strings[16], icon.getDuration());
        actions.setActionscriptVariable(strings[4], strings[15], true);
    }
    if (parent instanceof ActionGroup) {
        ActionGroup ag = (ActionGroup)parent;  
        actions.setActionscriptVariable(strings[4], strings[3], ag.getPlacement().name());
    }
    else if (parent instanceof KeyChordAction) {
        pushArrayIndices(actions, (KeyChordAction)parent);
    }
    actions.pushObjectToArray(contentArray, strings[4]);
    }

    /**
     * Writes type strings[33] with the strings[34]-prefixed label; there are no rule fields.
     */
    private void pushRemoveClip(Property property, Actions actions, String contentArray, Property parent) throws Exception {
    Node node = ((TextItem2)property).getNode();
    actions.createObject(strings[4]);
    actions.setActionscriptVariable(strings[4], strings[2], strings[33]);
    actions.setActionscriptVariable(strings[4], strings[17], strings[34] + node.getLabel());
    if (parent instanceof ActionGroup) {
        ActionGroup ag = (ActionGroup)parent;  
        actions.setActionscriptVariable(strings[4], strings[3], ag.getPlacement().name());
    }
    else if (parent instanceof KeyChordAction) {
        pushArrayIndices(actions, (KeyChordAction)parent);
    }
    actions.pushObjectToArray(contentArray, strings[4]);
    }

    /* counts the visible items up to and including the one with the given id; 0 if no item has it */
    private int countSoundsBefore(int id) { 
    MovieContainer container = context.getTag().getMovieContainer();
        int min = 0;
    // Items are scanned in child order and visible ones are counted before the id is tested, so a
    // visible match counts itself. The first item with the id ends the scan, and later duplicates
    // are never reached.
    for (int i=0; i<container.getChildCount(); i++) {
        ControlFlags guid = container.getItem(i);
        if (guid.isVisible()) {
            min++;
        }
        if (guid.getId() == id) {
            return min;
        }
    }
    return 0;
    }
    
    /**
     * Multiplies the viewlet's selection length by the truncated whole number of 60000/period.
     */
    private int durationToFrames(TextViewlet viewlet) {
        int period = context.getDocument().getBackground().getPeriod();
        // For example, a period of 2000 gives 30, and a selection of 4 then returns 120. A period
        // above 60000 truncates to 0. A period of 0 makes the quotient infinite, which the int
        // cast clamps to Integer.MAX_VALUE.
        int msecPerFrame = (int)(1/(period/60000.0));
        return  viewlet.getSelectionLength() * msecPerFrame;
    }
   
    
/**
 * Returns the characters of s. Only a one-character input is changed, with its single char XORed
 * by 22; longer inputs pass through unchanged.
 */
private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= (21 + 1);
          }       
        return chars;
        
  }
    
  /**
   * XORs each char in place with a key that repeats every 5 positions: 2, 59, 72, 22, 22. It
   * modifies the given array and then returns an interned String built from it.
   */
  private static String xorString(char[] chars) { // Decrypt
        
      for (int i = 0, max = chars.length; i < max; i++)
        switch (i % 5) {
                       
           case 0: chars[i] ^= 2;
                       break;
          
           case 1: chars[i] ^= 59;
                       break;
                    
          case 2: chars[i] ^= 72;
                     break;
                   
          case 3: chars[i] ^= 22;
                     break;
                     
          default: chars[i] ^= 22;
        };
        
      return new String(chars).intern();  
  }

/**
 * Shared table of field names and fixed values indexed by every writer. It is filled before the
 * logger is created and before any instance can exist.
 */
private static final String[] strings;

static {
	
  // 52 slots, so the writers may index from 0 through 51; a higher index throws
  // ArrayIndexOutOfBoundsException.
  String[] temp = new String[52];
  String str = "";   
  
  /* decode the string table once at class load */
  for (int i = 0; i < temp.length; i++) {
      // Each slot is produced by running the source text through xorChars and then xorString.
      temp[i] = xorString(xorChars(str));
  }
  strings =temp;
  // The logger name comes from the same transform; it must run in this static block, because
  // pushOpenWindow and pushLoadClip call logger.debug.
  logger = DebugLog.getLogger(xorString(xorChars(str)));
  
}

}
