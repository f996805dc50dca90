/*
 * Serves as a command-line entry point that checks only the argument count: with anything other
 * than exactly one argument it prints two usage lines and returns, and with exactly one argument
 * it returns without doing anything more.
 */
package com.lorrodor.shasta.config2;

public class Launcher
{

    /**
     * Holds the two usage lines, built at class load by XORing each char with a key chosen by its
     * position modulo 5; printUsage prints index 1 before index 0.
     */
    private static final String[] strings;
    static  {
        String[] _tmp = new String[2];
        char[] _cchars = "".toCharArray();
        int _len = _cchars.length;
        char[] _tmp1 = _cchars;
        for (int _i=0; _len>_i; _i++){
            char _v = _tmp1[_i];
            switch(_i%5)
            {
                case 0: _tmp1[_i] = (char)(_v^77);
                    break;
                case 1: _tmp1[_i] = (char)(_v^81);
                    break;
                case 2: _tmp1[_i] = (char)(_v^18);
                    break;
                case 3: _tmp1[_i] = (char)(_v^98);
                    break;
                default: _tmp1[_i] = (char)(_v^109);
                    break;
            }
        }
        String _s = new String(_tmp1);
        _tmp[0] = _s.intern();
        _cchars = "".toCharArray();
        _len = _cchars.length;
        _tmp1 = _cchars;
        for (int _i=0; _len>_i; _i++){
            char _v = _tmp1[_i];
            switch(_i%5)
            {
                case 0: _tmp1[_i] = (char)(_v^77);
                    break;
                case 1: _tmp1[_i] = (char)(_v^81);
                    break;
                case 2: _tmp1[_i] = (char)(_v^18);
                    break;
                case 3: _tmp1[_i] = (char)(_v^98);
                    break;
                default: _tmp1[_i] = (char)(_v^109);
                    break;
            }
        }
        _s = new String(_tmp1);
        _tmp[1] = _s.intern();
        strings= _tmp;
    }

    public Launcher() {
    }

    public static void main(String args[]) {
        // For example, zero or two arguments print the usage text; in every case main returns
        // normally without setting an exit code.
        if (args.length != 1) {
            printUsage();
            return;
        }
    }

    protected static void printUsage() {
        System.out.println(strings[1]);
        System.out.println(strings[0]);
    }

}
