/*
 * Routes each action attribute to a handler picked by the attribute's runtime type, working in one
 * of two modes fixed by the constructor: an ElementClip target or a MovieExporter sprite target.
 * dispatch chooses the mode, and the matching dispatchFor method walks an if-else chain in which
 * the first matching type wins. ActionGroup and KeyAction are containers whose children are fed
 * back through dispatch with the container as owner. Target mode handles more types and silently
 * ignores unmatched ones. Sprite mode handles fewer types and logs the ones it cannot match.
 */
package com.lorrodor.shasta.dispatch;

import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.action.ActionGroup;
import com.lorrodor.shasta.action.Attribute2;
import com.lorrodor.shasta.action.CdataItem;
import com.lorrodor.shasta.action.ContentItem;
import com.lorrodor.shasta.action.ContentItem2;
import com.lorrodor.shasta.action.DefaultItem;
import com.lorrodor.shasta.action.DefaultItem2;
import com.lorrodor.shasta.action.PreferencesStore;
import com.lorrodor.shasta.action.GroupItem;
import com.lorrodor.shasta.action.IconItem;
import com.lorrodor.shasta.action.ItemAction;
import com.lorrodor.shasta.action.KeyAction;
import com.lorrodor.shasta.action.Quantity;
import com.lorrodor.shasta.action.SubItemAction;
import com.lorrodor.shasta.action.TitledItem;
import com.lorrodor.shasta.action.TitledItem2;
import com.lorrodor.shasta.action.ToolEntry;
import com.lorrodor.shasta.action.ToolIconEntry;
import com.lorrodor.shasta.action.ToolItem;
import com.lorrodor.shasta.action.WindowSettings;
import com.lorrodor.shasta.flash.handler.ButtonHandler;
import com.lorrodor.shasta.flash.handler.ClipDispatcher;
import com.lorrodor.shasta.flash.handler.ClipHandler;
import com.lorrodor.shasta.flash.handler.EditTextDefHandler;
import com.lorrodor.shasta.flash.handler.EditTextHandler;
import com.lorrodor.shasta.flash.handler.FontHandler;
import com.lorrodor.shasta.flash.handler.FrameHandler;
import com.lorrodor.shasta.flash.handler.ImageHandler;
import com.lorrodor.shasta.flash.handler.LabelHandler;
import com.lorrodor.shasta.flash.handler.MarkerHandler;
import com.lorrodor.shasta.flash.handler.MorphHandler;
import com.lorrodor.shasta.flash.handler.MovieDispatcher;
import com.lorrodor.shasta.flash.handler.ShapeDefHandler;
import com.lorrodor.shasta.flash.handler.ShapeDispatcher;
import com.lorrodor.shasta.flash.handler.ShapeHandler;
import com.lorrodor.shasta.flash.handler.SoundHandler;
import com.lorrodor.shasta.flash.handler.SpriteDispatcher;
import com.lorrodor.shasta.flash.handler.TextDispatcher;
import com.lorrodor.shasta.flash.handler.TextHandler;
import com.lorrodor.shasta.flash.ActionListener2;
import com.lorrodor.shasta.flash.ActionSource;
import com.lorrodor.shasta.flash.MovieExporter;
import com.lorrodor.shasta.flash.builder.ElementClip;
import com.lorrodor.shasta.view.ComponentNode;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.PortedShape;
import com.lorrodor.shasta.view.TextViewlet;

/**
 * Dispatches actions to the handler matching their type
 */
public class ActionDispatcher implements ActionSource, ActionListener2
{
    /**
     * Set only by the ElementClip constructor; when it is non-null, dispatch uses it and never
     * looks at spriteTarget.
     */
    protected ElementClip target;
    /**
     * Set only by the MovieExporter constructor, and read by dispatch only when target is null.
     */
    protected MovieExporter spriteTarget;

    /**
     * Built once in the static block and placed before the attribute's toString() when
     * dispatchForSprite finds no matching branch.
     */
    private static final String errorPrefix;

    static
    {
        // the prefix is stored XOR-masked with the repeating key 4, 48, 91, 93, 17
        char[] chars = "".toCharArray();
        for (int idx = 0; idx < chars.length; idx++)
        {
            int key;
            // idx % 5 cycles through the five keys, so for example position 7 gives 7 % 5 = 2 and
            // uses 91.
            switch (idx % 5)
            {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 17;
                    break;
            }
            // XOR with the same key twice yields the original char, so this single pass reverses
            // the masking in place.
            chars[idx] = (char) (chars[idx] ^ key);
        }
        // intern() returns the pooled canonical instance of the string.
        errorPrefix = new String(chars).intern();
    }

    /**
     * Create an ActionDispatcher to dispatch actions for an element clip
     */
    public ActionDispatcher(ElementClip target)
    {
        // Leaves spriteTarget null, so every call to dispatch goes to dispatchForTarget.
        this.target = target;
    }

    public ActionDispatcher(MovieExporter spriteTarget)
    {
        // Leaves target null, so dispatch falls through to dispatchForSprite.
        this.spriteTarget = spriteTarget;
    }

    /**
     * Dispatch an action to the correct handler
     */
    @Override
    public void dispatch(Attribute2 attribute, Actions actions, String targetVariable, GroupItem owner) throws Exception
    {
        // target is tested first, so it wins if both fields are set; if both are null, the call
        // does nothing and logs nothing.
        if (target != null)
        {
            dispatchForTarget(target, attribute, actions, targetVariable, owner);
            return;
        }

        if (spriteTarget != null)
        {
            dispatchForSprite(spriteTarget, attribute, actions, targetVariable, owner);
        }
    }

    /**
     * The branches are tested in order and only the first match runs, so an attribute that is an
     * instance of several listed types is handled by the earliest one. An attribute that matches
     * none is dropped without a log entry.
     */
    public void dispatchForTarget(ElementClip target, Attribute2 attribute, Actions actions, String targetVariable,
                                  GroupItem owner) throws Exception
    {

        // For TitledItem2 and ItemAction the handler depends on the ComponentNode returned by j().
        // If that node is none of the three viewlet types, or is null (instanceof is false for
        // null), nothing is dispatched.
        if (attribute instanceof TitledItem2)
        {
            ComponentNode cn = ((TitledItem2) attribute).j();
            if (cn instanceof TextViewlet)
            {
                new EditTextHandler(target).a(attribute, actions, targetVariable, owner);
            }
            else if (cn instanceof PortedShape)
            {
                new ShapeHandler().a(attribute, actions, targetVariable, owner);
            }
            else if (cn instanceof ImageViewlet)
            {
                new TextHandler().a(attribute, actions, targetVariable, owner);
            }
        }

        else if (attribute instanceof ItemAction)
        {
            ComponentNode cn = ((ItemAction) attribute).j();
            if (cn instanceof TextViewlet)
            {
                new EditTextDefHandler().a(attribute, actions, targetVariable, owner);
            }
            else if (cn instanceof PortedShape)
            {
                new ShapeDispatcher().a(attribute, actions, targetVariable, owner);
            }
            else if (cn instanceof ImageViewlet)
            {
                new ShapeDefHandler().a(attribute, actions, targetVariable, owner);
            }


        }

        else if (attribute instanceof Quantity)
        {
            // MovieDispatcher, ClipDispatcher, MorphHandler, TextDispatcher, SpriteDispatcher,
            // LabelHandler and EditTextHandler are built with the target. The other handlers take
            // no constructor argument and get only the call's parameters.
            new MovieDispatcher(target).a(attribute, actions, targetVariable, owner);
        }

        else if (attribute instanceof DefaultItem)
        {
            new ClipDispatcher(target).a(attribute, actions, targetVariable, owner);
        }


        else if (attribute instanceof SubItemAction)
        {
            new MorphHandler(target).a(attribute, actions, targetVariable, owner);
        }

        else if (attribute instanceof DefaultItem2)
        {
            new FrameHandler().a(attribute, actions, targetVariable, owner);
        }

        else if (attribute instanceof ContentItem2)
        {
            new ClipHandler().a(attribute, actions, targetVariable, owner);
        }

        else if (attribute instanceof PreferencesStore)
        {
            new TextDispatcher(target).a(attribute, actions, targetVariable, owner);
        }

        else if (attribute instanceof ToolEntry)
        {
            new ButtonHandler().a(attribute, actions, targetVariable, owner);
        }

        else if (attribute instanceof CdataItem || attribute instanceof ContentItem)
        {
            // Both attribute types go to the same SpriteDispatcher.
            new SpriteDispatcher(target).a(attribute, actions, targetVariable, owner);
        }

        else if (attribute instanceof WindowSettings)
        {
            new LabelHandler(target).a(attribute, actions, targetVariable, owner);
        }

        else if (attribute instanceof ActionGroup)
        {
            // Each child passes through dispatch with the group as its owner, so nested groups
            // recurse to any depth. Because dispatch reads this object's fields, children use
            // this.target rather than the target argument passed to this method.
            ActionGroup aci = (ActionGroup) attribute;
            for (Attribute2 a2 : aci.getChildren())
            {
                dispatch(a2, actions, targetVariable, aci);
            }
        }

        else if (attribute instanceof KeyAction)
        {
            // Handled the same way as ActionGroup, except that the children's owner is the
            // KeyAction.
            KeyAction aci = (KeyAction) attribute;
            for (Attribute2 a2 : aci.getChildren())
            {
                dispatch(a2, actions, targetVariable, aci);
            }
        }

        else if (attribute instanceof TitledItem)
        {
            new ImageHandler().a(attribute, actions, targetVariable, owner);
        }

        else if (attribute instanceof IconItem)
        {
            new FontHandler().a(attribute, actions, targetVariable, owner);
        }

        else if (attribute instanceof ToolIconEntry)
        {
            new SoundHandler().a(attribute, actions, targetVariable, owner);
        }

        else if (attribute instanceof ToolItem)
        {
            new MarkerHandler().a(attribute, actions, targetVariable, owner);
        }
    }

    /**
     * Eight branches, in a different order from target mode, with PreferencesStore tested last.
     * There are no container branches here, so an ActionGroup or KeyAction that matches none of
     * the listed types is logged as an error instead of being expanded.
     */
    public void dispatchForSprite(MovieExporter spriteTarget, Attribute2 attribute, Actions actions,
                                  String targetVariable,
                                  GroupItem owner) throws Exception
    {
        if (attribute instanceof SubItemAction)
        {
            // In sprite mode MorphHandler, SpriteDispatcher, LabelHandler and TextDispatcher are
            // built with the MovieExporter instead of an ElementClip.
            new MorphHandler(spriteTarget).a(attribute, actions, targetVariable, owner);
        }
        else if (attribute instanceof DefaultItem2)
        {
            new FrameHandler().a(attribute, actions, targetVariable, owner);
        }
        else if (attribute instanceof CdataItem || attribute instanceof ContentItem)
        {
            new SpriteDispatcher(spriteTarget).a(attribute, actions, targetVariable, owner);
        }
        else if (attribute instanceof WindowSettings)
        {
            new LabelHandler(spriteTarget).a(attribute, actions, targetVariable, owner);
        }
        else if (attribute instanceof TitledItem)
        {
            new ImageHandler().a(attribute, actions, targetVariable, owner);
        }
        else if (attribute instanceof IconItem)
        {
            new FontHandler().a(attribute, actions, targetVariable, owner);
        }
        else if (attribute instanceof ToolItem)
        {
            new MarkerHandler().a(attribute, actions, targetVariable, owner);
        }
        else if (attribute instanceof PreferencesStore)
        {
            new TextDispatcher(spriteTarget).a(attribute, actions, targetVariable, owner);
        }
        else
        {
            // Unlike dispatchForTarget, an attribute that matches no branch is reported here
            // rather than skipped, and dispatch goes on without throwing.
            MovieExporter.logError(errorPrefix + attribute.toString());
        }
    }

}
