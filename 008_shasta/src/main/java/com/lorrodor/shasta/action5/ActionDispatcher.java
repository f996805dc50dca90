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
import com.lorrodor.shasta.dialogs.BlankOption;
import com.lorrodor.shasta.dialogs.ButtonItem;
import com.lorrodor.shasta.dialogs.CodeItem;
import com.lorrodor.shasta.dialogs.ContainerItem;
import com.lorrodor.shasta.dialogs.DefaultItem;
import com.lorrodor.shasta.dialogs.FileTypeItem;
import com.lorrodor.shasta.dialogs.FolderTypeItem;
import com.lorrodor.shasta.dialogs.GroupNode;
import com.lorrodor.shasta.dialogs.Item;
import com.lorrodor.shasta.dialogs.KeyComboNode;
import com.lorrodor.shasta.dialogs.NamedItem;
import com.lorrodor.shasta.dialogs.NamedLink;
import com.lorrodor.shasta.dialogs.OpenWindowItem;
import com.lorrodor.shasta.dialogs.PageLink;
import com.lorrodor.shasta.dialogs.ParentNode;
import com.lorrodor.shasta.dialogs.RepeatCount;
import com.lorrodor.shasta.dialogs.ScriptItem;
import com.lorrodor.shasta.dialogs.SpacerOption;
import com.lorrodor.shasta.dialogs.TitledItem;
import com.lorrodor.shasta.loader.BuildStep;
import com.lorrodor.shasta.loader.ClipSource;
import com.lorrodor.shasta.loader.SwfExporter;
import com.lorrodor.shasta.preloader.SpriteBuilder;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.RichTextViewlet;
import com.lorrodor.shasta.view.StyledNode;
import com.lorrodor.shasta.view.Node;

/*
 * Dispatches each item to the action builder for its type, either
 * within a sprite context or within a movie context.
 */

public class ActionDispatcher implements BuildStep, ClipSource {

    protected SpriteBuilder context;
    protected SwfExporter movieContext;

    public ActionDispatcher(SpriteBuilder context) {
        this.context = context;
    }

    public ActionDispatcher(SwfExporter movie) {
        this.movieContext = movie;
    }

    public void dispatch(
            Item item, Actions actions, String hostTitle, ParentNode root)
                    throws Exception {
        if (context != null) {
            dispatchToContext(context, item, actions, hostTitle, root);
            if (!ActionVisitor.stopped) return;
        }
        if (movieContext != null)
                dispatchToMovie(movieContext, item, actions, hostTitle, root);
    }

    public void dispatchToContext(
            SpriteBuilder context, Item item, Actions actions,
                    String clip, ParentNode root) throws Exception {
        boolean stopped = ActionVisitor.stopped;
        if (item instanceof TitledItem) {
            Node widget = ((TitledItem)item).getWidget();
            if (widget instanceof RichTextViewlet) {
                (new RichTextAction(context))
                        .apply(item, actions, clip, root);
                if (!stopped) return;
            }
            if (widget instanceof StyledNode) {
                (new StyledNodeAction())
                        .apply(item, actions, clip, root);
                if (!stopped) return;
            }
            if (widget instanceof ImageViewlet) {
                (new ImageViewletAction())
                        .apply(item, actions, clip, root);
            }
            if (!stopped) return;
        }
        if (item instanceof NamedLink) {
            Node widget = ((NamedLink)item).getWidget();
            if (widget instanceof RichTextViewlet) {
                (new NamedLinkRichTextAction())
                        .apply(item, actions, clip, root);
                if (!stopped) return;
            }
            if (widget instanceof StyledNode) {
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
        if (item instanceof RepeatCount) {
            (new RepeatCountAction(context))
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof NamedItem) {
            (new NamedItemAction(context))
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof PageLink) {
            (new PageLinkAction(context))
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof DefaultItem) {
            (new DefaultItemAction())
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof ContainerItem) {
            (new ContainerItemAction())
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof ActivationEvent) {
            (new FileLinkAction(context))
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof FileTypeItem) {
            (new FileTypeItemAction())
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof CodeItem || item instanceof ScriptItem) {
            (new CodeAction(context))
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof OpenWindowItem) {
            (new OpenWindowAction(context))
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof GroupNode) {
            GroupNode group = (GroupNode)item;
            for (Item subitem : group.getChildren()) {
                dispatch(subitem, actions, clip, group);
                if (stopped) return;
                if (stopped) break;
            }
            if (!stopped) return;
        }
        if (item instanceof KeyComboNode) {
            KeyComboNode combo = (KeyComboNode)item;
            for (Item subitem : combo.getChildren()) {
                dispatch(subitem, actions, clip, combo);
                if (stopped) return;
                if (stopped) break;
            }
            if (!stopped) return;
        }
        if (item instanceof BlankOption) {
            (new BlankOptionAction())
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof SpacerOption) {
            (new SpacerOptionAction())
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof FolderTypeItem) {
            (new FolderTypeItemAction())
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof ButtonItem) {
            (new ButtonItemAction())
                    .apply(item, actions, clip, root);
        }
    }

    public void dispatchToMovie(
            SwfExporter movie, Item item, Actions actions,
                    String clip, ParentNode root) throws Exception {
        boolean stopped = ActionVisitor.stopped;
        if (item instanceof PageLink) {
            (new PageLinkAction(movie))
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof DefaultItem) {
            (new DefaultItemAction())
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof CodeItem || item instanceof ScriptItem) {
            (new CodeAction(movie))
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof OpenWindowItem) {
            (new OpenWindowAction(movie))
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof BlankOption) {
            (new BlankOptionAction())
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof SpacerOption) {
            (new SpacerOptionAction())
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof ButtonItem) {
            (new ButtonItemAction())
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        if (item instanceof ActivationEvent) {
            (new FileLinkAction(movie))
                    .apply(item, actions, clip, root);
            if (!stopped) return;
        }
        SwfExporter.logError(logPrefix + item.toString());
    }

    private static final String logPrefix;

    // decode the obfuscated message prefix
    static {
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
