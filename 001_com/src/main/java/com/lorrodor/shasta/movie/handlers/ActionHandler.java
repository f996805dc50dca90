package com.lorrodor.shasta.movie.handlers;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.ui.ScriptBuilder;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.arrange.ValueOnlyAction;
import com.lorrodor.shasta.behavior.NoopSizeRule;
import com.lorrodor.shasta.behavior.OffsetClampTool;
import com.lorrodor.shasta.flash.MovieExporter;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.ui.ContainerNode;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.GroupNode;
import com.lorrodor.shasta.ui.IndexedSetting;
import com.lorrodor.shasta.ui.KeySequence;
import com.lorrodor.shasta.ui.ValueEntry;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Window2;

/**
 * Writes one action element as an action object that is pushed to the
 * target array of the movie script; the object carries the event type of a
 * container group, or the key codes of a key sequence.
 */
public abstract class ActionHandler
{
    protected static final String[] strings = {
        "", "", "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "" };

    protected ElementClip context;
    protected MovieExporter player;

    protected ActionHandler()
    {
    }

    protected ActionHandler(final ElementClip context)
    {
        this.context = context;
    }

    protected ActionHandler(final MovieExporter player)
    {
        this.player = player;
    }

    public abstract void write(
            ElementType element,
            Actions actions,
            String target,
            GroupNode groupNode ) throws Exception;

    /** Starts the action object with its action type. */
    protected void create( final Actions actions, final String type ) throws Exception
    {
        actions.createObject(strings[3]);
        actions.setActionscriptVariable(strings[3], strings[1], type);
    }

    /** Ends the action object and pushes it to the target array. */
    protected void push(
            final Actions actions,
            final String target,
            final GroupNode groupNode ) throws Exception
    {
        if( groupNode instanceof ContainerNode )
        {
            actions.setActionscriptVariable(strings[3], strings[2],
                    ((ContainerNode) groupNode).getType().name());
            if( LoggerFactory.stopFlag == 0 )
            {
                actions.pushObjectToArray(target, strings[3]);
                return;
            }
        }

        if( groupNode instanceof KeySequence )
        {
            actions.createArray(strings[49]);
            for( final Integer key : ((KeySequence) groupNode).getKeyCodes() )
            {
                actions.pushToArray(strings[49], key.intValue());
                if( LoggerFactory.stopFlag != 0 ) break;
            }
            actions.setObjectToObjectMember(strings[3], strings[49], strings[49]);
        }

        actions.pushObjectToArray(target, strings[3]);
    }

    /** Writes an action object that has no value beside its type. */
    protected void writeType(
            final String type,
            final Actions actions,
            final String target,
            final GroupNode groupNode ) throws Exception
    {
        create(actions, type);
        push(actions, target, groupNode);
    }

    /**
     * Starts the action object that places the node of an entry, named by the
     * prefix and the node's name, and writes how the entry's rule times it:
     * to the end of its parent (above the parent's level inside a window), or
     * for the entry's own value.
     */
    protected void place(
            final ValueEntry entry,
            final Actions actions,
            final String type,
            final String prefix ) throws Exception
    {
        final Node node = entry.getNode();
        final SpacingRule rule = entry.getProfile();

        create(actions, type);
        actions.setActionscriptVariable(strings[3], strings[9], prefix + node.getName());

        if( rule instanceof BasicTool || rule instanceof OffsetClampTool )
        {
            actions.setActionscriptVariable(strings[3], strings[11], strings[4]);
            actions.setActionscriptVariable(strings[3], strings[14], false);
            if( node.getParent() instanceof Window2 && node.getParent().getZOrder() < 1000 )
            {
                actions.setActionscriptVariable(strings[3], strings[12], 1000);
            }
        }
        else if( rule instanceof ValueOnlyAction || rule instanceof NoopSizeRule )
        {
            actions.setActionscriptVariable(strings[3], strings[11], strings[5]);
            actions.setActionscriptVariable(strings[3], strings[12], entry.getValue());
            actions.setActionscriptVariable(strings[3], strings[14], true);
        }
    }

    /** Writes the action that removes the node of an entry, named by the prefix and the node's name. */
    protected void remove(
            final IndexedSetting entry,
            final Actions actions,
            final String type,
            final String prefix,
            final String target,
            final GroupNode groupNode ) throws Exception
    {
        create(actions, type);
        actions.setActionscriptVariable(strings[3], strings[9], prefix + entry.getNode().getName());
        push(actions, target, groupNode);
    }

    /**
     * Writes the action that runs the script the movie's script writer holds
     * for the element (of the clip's owner, or else of the movie).
     */
    protected void register(
            final ElementType element,
            final Actions actions,
            final String target,
            final GroupNode groupNode ) throws Exception
    {
        final ScriptBuilder library = context != null ? context.getOwner() : player.getSymbols();
        create(actions, strings[31]);
        actions.setActionscriptVariable(strings[3], strings[32], library.getElementIds().get(element) + "");
        push(actions, target, groupNode);
    }
}
