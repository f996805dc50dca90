// Stands in for com.wintertree.ssce.PropSpellingSession (the Wintertree spelling engine, not served by
// any registry): a spelling session set up from properties. MainLexicon1, MainLexicon2... name the
// text lexicon files of the language's words; UserLexicon1, UserLexicon2... the user's own (made on
// the first word added); Options (a number) the options; MinSuggestDepth the depth of suggestions.
package com.wintertree.ssce;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class PropSpellingSession extends SpellingSession {

    public PropSpellingSession(Properties props) throws IOException {
        for (int i = 1; props.getProperty("MainLexicon" + i) != null; i++) {
            String path = props.getProperty("MainLexicon" + i);
            if (!new File(path).isFile()) {
                throw new FileNotFoundException(path);
            }
            addMainLexicon(new FileTextLexicon(path));
        }
        for (int i = 1; props.getProperty("UserLexicon" + i) != null; i++) {
            addUserLexicon(new FileTextLexicon(props.getProperty("UserLexicon" + i)));
        }
        String options = props.getProperty("Options");
        if (options != null) {
            setOptions(Integer.decode(options.trim()).intValue());
        }
        String depth = props.getProperty("MinSuggestDepth");
        if (depth != null) {
            setMinSuggestDepth(Integer.parseInt(depth.trim()));
        }
    }
}
