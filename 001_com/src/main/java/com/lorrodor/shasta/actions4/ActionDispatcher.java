/*
 * Sends each action element to a handler chosen by the element's runtime type and, for named
 * entries, by the type of its node, passing the same Actions, target and group node to every
 * handler. An instance carries either an ElementClip context or a MovieExporter player, and
 * dispatch runs the pass that matches. The context pass knows more element types and walks list
 * containers, while the player pass covers fewer types and logs an error when it reaches its end.
 * Both passes read the shared LoggerFactory.stopFlag once on entry: zero makes the first matching
 * check end the pass, and non-zero lets every matching check run in order.
 */
package com.lorrodor.shasta.actions4;

import com.lorrodor.shasta.util.LoggerFactory;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.events.ActionVisitor;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.flash.MovieExporter;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.movie.handlers.ActionListHandler;
import com.lorrodor.shasta.movie.handlers.BreakHandler;
import com.lorrodor.shasta.movie.handlers.CallHandler;
import com.lorrodor.shasta.movie.handlers.EventHandler;
import com.lorrodor.shasta.movie.handlers.ExitHandler;
import com.lorrodor.shasta.movie.handlers.FrameHandler;
import com.lorrodor.shasta.movie.handlers.GotoHandler;
import com.lorrodor.shasta.movie.handlers.ImageEventHandler;
import com.lorrodor.shasta.movie.handlers.ImageHandler;
import com.lorrodor.shasta.movie.handlers.JumpHandler;
import com.lorrodor.shasta.movie.handlers.LabelHandler;
import com.lorrodor.shasta.movie.handlers.PlayHandler;
import com.lorrodor.shasta.movie.handlers.ReturnHandler;
import com.lorrodor.shasta.movie.handlers.ScriptHandler;
import com.lorrodor.shasta.movie.handlers.ShapeEventHandler;
import com.lorrodor.shasta.movie.handlers.ShapeHandler;
import com.lorrodor.shasta.movie.handlers.StopHandler;
import com.lorrodor.shasta.movie.handlers.TextEventHandler;
import com.lorrodor.shasta.movie.handlers.TextHandler;
import com.lorrodor.shasta.movie.handlers.WaitHandler;
import com.lorrodor.shasta.ui.AccountItem;
import com.lorrodor.shasta.ui.ContainerNode;
import com.lorrodor.shasta.ui.CountItem;
import com.lorrodor.shasta.settings.XmlNode;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.settings.FirstItemType;
import com.lorrodor.shasta.ui.FileSetting;
import com.lorrodor.shasta.ui.GroupNode;
import com.lorrodor.shasta.settings.SecondItemType;
import com.lorrodor.shasta.ui.KeySequence;
import com.lorrodor.shasta.ui.NamedEntry;
import com.lorrodor.shasta.ui.NamedValueEntry;
import com.lorrodor.shasta.ui.NodeSetting;
import com.lorrodor.shasta.ui.NoteItem;
import com.lorrodor.shasta.ui.PlaceholderItem;
import com.lorrodor.shasta.ui.PlainTextItem;
import com.lorrodor.shasta.settings.ThirdItemType;
import com.lorrodor.shasta.ui.SeparatorItem;
import com.lorrodor.shasta.ui.TagNode;
import com.lorrodor.shasta.ui.WindowSettings;
import com.lorrodor.shasta.view.BaseNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.TextNode;
import com.lorrodor.shasta.view.TextViewlet;

/**
 * Routes each action element to the handler for its type.
 */
public final class ActionDispatcher implements Tuning, ActionVisitor
{

    /**
     * Each constructor fills only one of the two fields and leaves the other null, which is how
     * dispatch picks its pass.
     */
    public ActionDispatcher(final ElementClip context)
    {
        this.context = context;
    }
    /**
     * Used by the context pass and given to the handlers that take it; null when the instance was
     * built from a MovieExporter.
     */
    protected ElementClip context;

    public ActionDispatcher(final MovieExporter player)
    {
        this.player = player;
    }
    protected MovieExporter player;

    /**
     * Runs the context pass when a context is set, then the player pass when a player is set.
     * Children reached while walking a container come back through here, so they follow the same
     * rules as top-level elements.
     */
    public void dispatch(
            final ElementType element,
            final Actions actions,
            final String target,
            final GroupNode groupNode ) throws Exception
    {
        final MovieExporter player = this.player;
        final ElementClip context = this.context;

        if( context != null )
        {
            dispatchWithContext(context, element, actions, target, groupNode);

            // Reads the live flag here, not a snapshot, so a change made during the context pass
            // decides whether the player pass also runs.
            if( LoggerFactory.stopFlag == 0 ) return;
        }

        if( player != null )
        {
            dispatchWithPlayer(player, element, actions, target, groupNode);
        }
    }

    /**
     * The checks run in a fixed order, and under a zero snapshot that order acts as a priority.
     * Each matching branch builds a new handler and calls write with unchanged arguments.
     */
    public void dispatchWithContext(
            final ElementClip context,
            final ElementType element,
            final Actions actions,
            final String target,
            final GroupNode groupNode ) throws Exception
    {
        // with a zero shared state the first matching handler ends the dispatch
        int seq = LoggerFactory.stopFlag;

        // For a named-value entry the node picks the handler: a TextViewlet goes to ShapeHandler,
        // a BaseNode to ImageHandler, and a TextNode to TextHandler.
        if( element instanceof NamedValueEntry )
        {
            final NamedValueEntry namedElement = (NamedValueEntry) element;
            final Node elementNode = namedElement.getNode();

            // The labelled block lets a zero snapshot stop at the first matching node type. With a
            // non-zero snapshot, a node that is both a TextViewlet and a BaseNode gets
            // ShapeHandler and then ImageHandler.
            nodeTypes:
            {
                if( elementNode instanceof TextViewlet )
                {
                    new ShapeHandler(context).write(element, actions, target, groupNode);
                    if( seq == 0 ) break nodeTypes;
                }

                if( elementNode instanceof BaseNode )
                {
                    new ImageHandler().write(element, actions, target, groupNode);
                    if( seq == 0 ) break nodeTypes;
                }

                if( elementNode instanceof TextNode )
                {
                    new TextHandler().write(element, actions, target, groupNode);
                }
            }

            // Returns even when no node type matched, so under a zero snapshot a named-value entry
            // never reaches the later checks.
            if( seq == 0 ) return;
        }

        // Same node-based choice, but with the event handlers. An element that is both kinds of
        // entry gets here only under a non-zero snapshot; for example, a TextViewlet node gets
        // ShapeHandler and then ShapeEventHandler.
        if( element instanceof NamedEntry )
        {
            final NamedEntry namedElement = (NamedEntry) element;
            final Node elementNode = namedElement.getNode();

            nodeTypes:
            {
                if( elementNode instanceof TextViewlet )
                {
                    new ShapeEventHandler().write(element, actions, target, groupNode);
                    if( seq == 0 ) break nodeTypes;
                }

                if( elementNode instanceof BaseNode )
                {
                    new ImageEventHandler().write(element, actions, target, groupNode);
                    if( seq == 0 ) break nodeTypes;
                }

                if( elementNode instanceof TextNode )
                {
                    new TextEventHandler().write(element, actions, target, groupNode);
                }
            }

            if( seq == 0 ) return;
        }

        // From here each type maps to one handler. Under a non-zero snapshot, an element that is
        // both an XmlNode and a NodeSetting gets CallHandler and then WaitHandler.
        if( element instanceof CountItem )
        {
            new ActionListHandler(context).write(element, actions, target, groupNode);
            if( seq == 0 ) return;
        }

        if( element instanceof XmlNode )
        {
            new CallHandler(context).write(element, actions, target, groupNode);
            if( seq == 0 ) return;
        }

        if( element instanceof NodeSetting )
        {
            new WaitHandler(context).write(element, actions, target, groupNode);
            if( seq == 0 ) return;
        }

        if( element instanceof FirstItemType )
        {
            new ExitHandler().write(element, actions, target, groupNode);
            if( seq == 0 ) return;
        }

        if( element instanceof AccountItem )
        {
            new EventHandler().write(element, actions, target, groupNode);
            if( seq == 0 ) return;
        }

        if( element instanceof FileSetting )
        {
            new ScriptHandler(context).write(element, actions, target, groupNode);
            if( seq == 0 ) return;
        }

        if( element instanceof SecondItemType )
        {
            new JumpHandler().write(element, actions, target, groupNode);
            if( seq == 0 ) return;
        }

        if( element instanceof PlainTextItem )
        {
            new GotoHandler(context).write(element, actions, target, groupNode);
            if( seq == 0 ) return;
        }

        if( element instanceof NoteItem )
        {
            new LabelHandler().write(element, actions, target, groupNode);
            if( seq == 0 ) return;
        }

        if( element instanceof WindowSettings )
        {
            new FrameHandler(context).write(element, actions, target, groupNode);
            if( seq == 0 ) return;
        }

        // Children go through dispatch rather than this method, so each one can also reach the
        // player pass. The container becomes each child's group node.
        if( element instanceof ContainerNode )
        {
            final ContainerNode listNode = (ContainerNode) element;

            for( final ElementType node : listNode.getChildren() )
            {
                dispatch(node, actions, target, listNode);
                // Under a non-zero snapshot only the first child is dispatched before returning.
                // Under zero, every child is dispatched and the method returns after the loop. An
                // empty container under a non-zero snapshot writes nothing and falls through to
                // the later checks.
                if( seq != 0 ) return;
                if( seq != 0 ) break;
            }

            if( seq == 0 ) return;
        }

        if( element instanceof KeySequence )
        {
            final KeySequence listNode = (KeySequence) element;

            for( final ElementType node : listNode.getChildren() )
            {
                dispatch(node, actions, target, listNode);
                if( seq != 0 ) return;
                if( seq != 0 ) break;
            }

            if( seq == 0 ) return;
        }

        if( element instanceof PlaceholderItem )
        {
            new PlayHandler().write(element, actions, target, groupNode);
            if( seq == 0 ) return;
        }

        if( element instanceof SeparatorItem )
        {
            new StopHandler().write(element, actions, target, groupNode);
            if( seq == 0 ) return;
        }

        if( element instanceof ThirdItemType )
        {
            new ReturnHandler().write(element, actions, target, groupNode);
            if( seq == 0 ) return;
        }

        if( element instanceof TagNode )
        {
            new BreakHandler().write(element, actions, target, groupNode);
        }
    }

    /**
     * Handles just NodeSetting, FirstItemType, PlainTextItem, NoteItem, WindowSettings,
     * PlaceholderItem, SeparatorItem, TagNode and FileSetting, giving the player to the handlers
     * that take one. Named entries, containers and the other context-only types fall through to
     * the error log.
     */
    public void dispatchWithPlayer(
            final MovieExporter player,
            final ElementType element,
            final Actions actions,
            final String target,
            final GroupNode groupNode ) throws Exception
    {
        // with a zero shared state the first matching handler ends the dispatch
        int seq = LoggerFactory.stopFlag;

        if( element instanceof NodeSetting )
        {
            new WaitHandler(player).write(element, actions, target, groupNode);
            if( seq == 0 ) return;
        }

        if( element instanceof FirstItemType )
        {
            new ExitHandler().write(element, actions, target, groupNode);
            if( seq == 0 ) return;
        }

        if( element instanceof PlainTextItem )
        {
            new GotoHandler(player).write(element, actions, target, groupNode);
            if( seq == 0 ) return;
        }

        if( element instanceof NoteItem )
        {
            new LabelHandler().write(element, actions, target, groupNode);
            if( seq == 0 ) return;
        }

        if( element instanceof WindowSettings )
        {
            new FrameHandler(player).write(element, actions, target, groupNode);
            if( seq == 0 ) return;
        }

        if( element instanceof PlaceholderItem )
        {
            new PlayHandler().write(element, actions, target, groupNode);
            if( seq == 0 ) return;
        }

        if( element instanceof SeparatorItem )
        {
            new StopHandler().write(element, actions, target, groupNode);
            if( seq == 0 ) return;
        }

        if( element instanceof TagNode )
        {
            new BreakHandler().write(element, actions, target, groupNode);
            if( seq == 0 ) return;
        }

        if( element instanceof FileSetting )
        {
            new ScriptHandler(player).write(element, actions, target, groupNode);
            if( seq == 0 ) return;
        }

        // Under a zero snapshot this is reached only when nothing matched. Under a non-zero
        // snapshot no branch returns, so the error is logged even after handlers have written the
        // element.
        MovieExporter.logError(prefix + element.toString());
    }

    /**
     * Placed before the element's string form in that error message.
     */
    private static final String prefix;
    static
    {
        {
            final char[] builder = "".toCharArray();
            for( int i = 0, length = builder.length; i < length; i++ )
            {
                builder[i] ^= (i % 5 == 0) ? 'f' : (i % 5 == 1) ? 'G' : (i % 5 == 2) ? '\u0012' : (i % 5 == 3) ? '\u001f' : '9';
            }

            prefix = new String(builder).intern();
        }
    }
}
