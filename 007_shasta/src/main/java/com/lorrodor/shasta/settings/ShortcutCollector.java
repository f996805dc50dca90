package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.view.Branch;
import com.lorrodor.shasta.view.Node;

import java.util.Collection;

public final class ShortcutCollector {

    public static ScriptBuilder collect(BasePage page) {
        ScriptBuilder builder = new ScriptBuilder(page);
        collectContainer(page.getElements(), builder);
        collectContainer(page.getLayout().getRoot(), builder);
        return builder;
    }

    private static void collectContainer(Node container, ScriptBuilder builder) {
        Collection parts = container.getExtraProviders();
        if (parts != null) {
            for (Object object : parts) {
                collectNode((Branch)object, builder);
            }
        }
        for (int i=0; i<container.getChildCount(); i++) {
            collectContainer(container.getChildAt(i), builder);
        }
    }

    private static void collectNode(Branch branch, ScriptBuilder builder) {
        for (Object object : branch.getChildren()) {
            Setting setting = (Setting)object;
            if (setting instanceof TextBlock || setting instanceof WindowOptions || setting instanceof ContentBlock) {
                builder.assignLabel(setting);
            } else if (setting instanceof ActionScope) {
                ActionScope scope = (ActionScope)setting;
                for (Setting child : scope.getChildren()) {
                    if (child instanceof TextBlock || child instanceof WindowOptions || child instanceof ContentBlock) {
                        builder.assignLabel(child);
                    }
                }
            }
        }
    }
    
}
