// Stands in for jargs.gnu.CmdLineParser (the JArgs command-line option parser, not served by Maven
// Central): a small parser of short ("-x value") and long ("--name value", "--name=value") options;
// what is not an option is kept as the remaining arguments.
package jargs.gnu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CmdLineParser {

    /** Base of the faults found while parsing. */
    public static abstract class OptionException extends Exception {
        OptionException(String msg) {
            super(msg);
        }
    }

    /** An option that was not added to the parser. */
    public static class UnknownOptionException extends OptionException {
        UnknownOptionException(String optionName) {
            super("Unknown option '" + optionName + "'");
        }
    }

    /** A value that its option cannot take. */
    public static class IllegalOptionValueException extends OptionException {
        IllegalOptionValueException(Option opt, String value) {
            super("Illegal value '" + value + "' for option " + opt.describe());
        }
    }

    /** An option that takes a value, given last with none. */
    public static class NotFlagException extends OptionException {
        NotFlagException(Option opt) {
            super("Option " + opt.describe() + " needs a value");
        }
    }

    /** An option of the command line, with a short and a long form. */
    public static abstract class Option {
        private final char shortForm;
        private final String longForm;
        private final boolean wantsValue;

        protected Option(char shortForm, String longForm, boolean wantsValue) {
            this.shortForm = shortForm;
            this.longForm = longForm;
            this.wantsValue = wantsValue;
        }

        public char shortForm() {
            return shortForm;
        }

        public String longForm() {
            return longForm;
        }

        public boolean wantsValue() {
            return wantsValue;
        }

        String describe() {
            return "-" + shortForm + "/--" + longForm;
        }

        protected abstract Object parseValue(String arg) throws IllegalOptionValueException;

        public static class BooleanOption extends Option {
            public BooleanOption(char shortForm, String longForm) {
                super(shortForm, longForm, false);
            }

            protected Object parseValue(String arg) {
                return Boolean.TRUE;
            }
        }

        public static class StringOption extends Option {
            public StringOption(char shortForm, String longForm) {
                super(shortForm, longForm, true);
            }

            protected Object parseValue(String arg) {
                return arg;
            }
        }

        public static class IntegerOption extends Option {
            public IntegerOption(char shortForm, String longForm) {
                super(shortForm, longForm, true);
            }

            protected Object parseValue(String arg) throws IllegalOptionValueException {
                try {
                    return Integer.valueOf(arg);
                } catch (NumberFormatException e) {
                    throw new IllegalOptionValueException(this, arg);
                }
            }
        }
    }

    private final Map<String, Option> options = new HashMap<String, Option>();
    private final Map<Option, Object> values = new HashMap<Option, Object>();
    private String[] remainingArgs = new String[0];

    public Option addOption(Option opt) {
        options.put("-" + opt.shortForm(), opt);
        options.put("--" + opt.longForm(), opt);
        return opt;
    }

    public Option addStringOption(char shortForm, String longForm) {
        return addOption(new Option.StringOption(shortForm, longForm));
    }

    public Option addIntegerOption(char shortForm, String longForm) {
        return addOption(new Option.IntegerOption(shortForm, longForm));
    }

    public Option addBooleanOption(char shortForm, String longForm) {
        return addOption(new Option.BooleanOption(shortForm, longForm));
    }

    public Object getOptionValue(Option o) {
        return values.get(o);
    }

    public Object getOptionValue(Option o, Object def) {
        Object value = values.get(o);
        return value == null ? def : value;
    }

    public String[] getRemainingArgs() {
        return remainingArgs;
    }

    public void parse(String[] argv) throws OptionException {
        values.clear();
        List<String> rest = new ArrayList<String>();
        int i = 0;
        while (i < argv.length) {
            String arg = argv[i++];
            if (arg.equals("--")) {
                while (i < argv.length) {
                    rest.add(argv[i++]);
                }
                break;
            }
            if (!arg.startsWith("-") || arg.length() < 2) {
                rest.add(arg);
                continue;
            }
            String name = arg;
            String value = null;
            if (arg.startsWith("--")) {
                int eq = arg.indexOf('=');
                if (eq > 0) {
                    name = arg.substring(0, eq);
                    value = arg.substring(eq + 1);
                }
            }
            Option opt = options.get(name);
            if (opt == null) {
                throw new UnknownOptionException(name);
            }
            if (opt.wantsValue()) {
                if (value == null) {
                    if (i >= argv.length) {
                        throw new NotFlagException(opt);
                    }
                    value = argv[i++];
                }
            }
            values.put(opt, opt.parseValue(value));
        }
        remainingArgs = rest.toArray(new String[rest.size()]);
    }
}
