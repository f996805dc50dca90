/*
 * Routes one UI element to the action builder that matches its runtime type, writing into the
 * given Actions for either a sprite being built or a whole SWF export. dispatch tries the sprite
 * context first and then the movie context. dispatchToContext and dispatchToMovie are ordered
 * chains of instanceof checks; each match builds a new action object and calls apply with the same
 * actions, clip name and root. Group and key-sequence items recurse back into dispatch for their
 * children, passing themselves as the new root. The static ActionVisitor.stopped flag, read once
 * per call, decides whether a match ends the chain or lets later checks run as well.
 */
package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.dialogs.ActivationEvent;
import com.cyravik.flash.movie.Actions;
import com.lorrodor.shasta.loader.actions.BlankOptionAction;
import com.lorrodor.shasta.loader.actions.ButtonItemAction;
import com.lorrodor.shasta.loader.actions.CodeAction;
import com.lorrodor.shasta.loader.actions.ContainerItemAction;
import com.lorrodor.shasta.loader.actions.DefaultItemAction;
import com.lorrodor.shasta.loader.actions.FileLinkAction;
import com.lorrodor.shasta.loader.actions.FileTypeItemAction;
import com.lorrodor.shasta.loader.actions.FolderTypeItemAction;
import com.lorrodor.shasta.loader.actions.ImageViewletAction;
import com.lorrodor.shasta.loader.actions.NamedItemAction;
import com.lorrodor.shasta.loader.actions.NamedLinkImageAction;
import com.lorrodor.shasta.loader.actions.NamedLinkRichTextAction;
import com.lorrodor.shasta.loader.actions.NamedLinkStyledNodeAction;
import com.lorrodor.shasta.loader.actions.OpenWindowAction;
import com.lorrodor.shasta.loader.actions.PageLinkAction;
import com.lorrodor.shasta.loader.actions.RepeatCountAction;
import com.lorrodor.shasta.loader.actions.RichTextAction;
import com.lorrodor.shasta.loader.actions.SpacerOptionAction;
import com.lorrodor.shasta.loader.actions.StyledNodeAction;
import com.lorrodor.shasta.ui.PlaceholderItem;
import com.lorrodor.shasta.ui.TagNode;
import com.lorrodor.shasta.ui.PlainTextItem;
import com.lorrodor.shasta.ui.AccountItem;
import com.lorrodor.shasta.settings.FirstItemType;
import com.lorrodor.shasta.settings.SecondItemType;
import com.lorrodor.shasta.settings.ThirdItemType;
import com.lorrodor.shasta.dialogs.GroupNode;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.KeySequence;
import com.lorrodor.shasta.ui.NameOnlyItem;
import com.lorrodor.shasta.ui.NamedEntry;
import com.lorrodor.shasta.settings.WindowOptions;
import com.lorrodor.shasta.ui.NodeSetting;
import com.lorrodor.shasta.dialogs.ParentNode;
import com.lorrodor.shasta.ui.CountItem;
import com.lorrodor.shasta.ui.NoteItem;
import com.lorrodor.shasta.ui.SeparatorItem;
import com.lorrodor.shasta.ui.NamedValueEntry;
import com.lorrodor.shasta.flash.Tuning;
import com.lorrodor.shasta.loader.SwfExporter;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.PortedShape;
import com.lorrodor.shasta.view.Node;

/*
 * Dispatches each item to the action builder for its type, either
 * within a sprite context or within a movie context.
 */

public class ActionDispatcher implements Tuning, com.lorrodor.shasta.events.ActionVisitor {

    /**
     * Sprite being built; when non-null, dispatch sends every item through dispatchToContext
     * before anything else.
     */
    protected SpriteBuilder context;
    /**
     * Movie exporter for the movie-level path; dispatch uses it only after the sprite path has had
     * its turn.
     */
    protected SwfExporter movieContext;

    /**
     * Each constructor fills only one of the two contexts and leaves the other null, and dispatch
     * relies on those nulls to pick its path.
     */
    public ActionDispatcher(SpriteBuilder context) {
        this.context = context;
    }

    public ActionDispatcher(SwfExporter movie) {
        this.movieContext = movie;
    }

    public void dispatch(
            ElementType item, Actions actions, String hostTitle, ParentNode root)
                    throws Exception {
        if (context != null) {
            dispatchToContext(context, item, actions, hostTitle, root);
            // With the flag clear, the sprite path is final. With the flag set and both contexts
            // present, the same item is also handed to the movie path.
            if (!ActionVisitor.stopped) return;
        }
        if (movieContext != null)
                dispatchToMovie(movieContext, item, actions, hostTitle, root);
    }

    public void dispatchToContext(
            SpriteBuilder context, ElementType item, Actions actions,
                    String clip, ParentNode root) throws Exception {
        // Snapshot of the shared flag taken once on entry, so every later test in this call reads
        // the same value even if an applied action changes the static field.
        boolean stopped = ActionVisitor.stopped;
        // Checks run in a fixed order: with the flag clear, an item that is an instance of several
        // checked types gets only the action of the earliest check. The widget type then chooses
        // between the text, shape and image builders.
        if (item instanceof NamedValueEntry) {
            Node widget = ((NamedValueEntry)item).getWidget();
            if (widget instanceof TextViewlet) {
                (new RichTextAction(context))
                        .apply(item, actions, clip, root);
                if (!stopped) return;
            }
            if (widget instanceof PortedShape) {
                (new StyledNodeAction())
                        .apply(item, actions, clip, root);
                if (!stopped) return;
            }
            if (widget instanceof ImageViewlet) {
                (new ImageViewletAction())
                        .apply(item, actions, clip, root);
            }
            // A NamedValueEntry whose widget is none of the three types still returns here when
            // the flag is clear, so it gets no action and never reaches the later checks.
            if (!stopped) return;
        }
        // Same widget split as above, but with the named-link builders, which are built without
        // the sprite context.
        if (item instanceof NamedEntry) {
            Node widget = ((NamedEntry)item).getWidget();
            if (widget instanceof TextViewlet) {
                (new NamedLinkRichTextAction())
                        .apply(item, actions, clip, root);
                if (!stopped) return;
            }
            if (widget instanceof PortedShape) {
                (new NamedLinkStyledNodeAction())
                        .apply(item, actions, clip, root);
                if (!stopped) return;
            }
            if (widget instanceof ImageViewlet) {
                (new NamedLinkImageAction())
                        .apply(item, actions, clip, root);
            }
            if (!stopped) return;
        }
        // Builders that need sprite state (counts, names, page links, files, code, windows)
        // receive the context; the others are constructed empty.
        if (item instanceof CountItem) {
            (new RepeatCountAction(context))
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof NameOnlyItem) {
            (new NamedItemAction(context))
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof NodeSetting) {
            (new PageLinkAction(context))
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof FirstItemType) {
            (new DefaultItemAction())
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof AccountItem) {
            (new ContainerItemAction())
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof ActivationEvent) {
            (new FileLinkAction(context))
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof SecondItemType) {
            (new FileTypeItemAction())
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        // Plain text and notes share one builder, so changing CodeAction affects both item kinds.
        if (item instanceof PlainTextItem || item instanceof NoteItem) {
            (new CodeAction(context))
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof WindowOptions) {
            (new OpenWindowAction(context))
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        // Each child goes back through dispatch with the group as root, so nested groups recurse
        // to any depth and children may take the movie path too. With the flag clear, all children
        // are visited and the method then returns.
        if (item instanceof GroupNode) {
            GroupNode group = (GroupNode)item;
            for (ElementType subitem : group.getChildren()) {
                dispatch(subitem, actions, clip, group);
                if (stopped) return;
                if (stopped) break;
            }
            if (!stopped) return;
        }
        // Key sequences are walked exactly like groups, with the sequence itself passed as the
        // root of its children.
        if (item instanceof KeySequence) {
            KeySequence combo = (KeySequence)item;
            for (ElementType subitem : combo.getChildren()) {
                dispatch(subitem, actions, clip, combo);
                if (stopped) return;
                if (stopped) break;
            }
            if (!stopped) return;
        }
        if (item instanceof PlaceholderItem) {
            (new BlankOptionAction())
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof SeparatorItem) {
            (new SpacerOptionAction())
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof ThirdItemType) {
            (new FolderTypeItemAction())
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        // Last check, so no return is needed; in this path an item matching no type simply gets no
        // action and no log entry.
        if (item instanceof TagNode) {
            (new ButtonItemAction())
                    .apply(item, actions, clip, root);
        }
    }

    /**
     * Handles a smaller set of eight type checks, using the movie-level variants of the page-link,
     * code, window and file-link builders. Sprite-only kinds such as CountItem, GroupNode or
     * NamedEntry find no branch here.
     */
    public void dispatchToMovie(
            SwfExporter movie, ElementType item, Actions actions,
                    String clip, ParentNode root) throws Exception {
        boolean stopped = ActionVisitor.stopped;
        if (item instanceof NodeSetting) {
            (new PageLinkAction(movie))
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof FirstItemType) {
            (new DefaultItemAction())
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof PlainTextItem || item instanceof NoteItem) {
            (new CodeAction(movie))
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof WindowOptions) {
            (new OpenWindowAction(movie))
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof PlaceholderItem) {
            (new BlankOptionAction())
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof SeparatorItem) {
            (new SpacerOptionAction())
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof TagNode) {
            (new ButtonItemAction())
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof ActivationEvent) {
            (new FileLinkAction(movie))
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        // Reached when no branch returned: with the flag clear, only for items that matched none
        // of the checks above; with it set, for every item.
        SwfExporter.logError(logPrefix + item.toString());
    }

    /**
     * Prefix placed before the item's toString in the log line above; it is filled once by the
     * static block below.
     */
    private static final String logPrefix;

    // decode the obfuscated message prefix
    static {
        // Each character is XORed with a key chosen by its index modulo 5, cycling through five
        // fixed values; for example index 7 gives 7 % 5 = 2 and key 114. The result is interned
        // once at class load.
        char[] chars = "".toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 108;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        logPrefix = new String(chars).intern();
    }

}
