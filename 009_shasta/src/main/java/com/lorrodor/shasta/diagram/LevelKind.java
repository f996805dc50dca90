/*
 * Fixed set of five level kinds, each holding an integer code: 6, 7, 8, 10 or 14. The constructor
 * is private, so these constants are the only instances and can be compared by identity. fromCode
 * maps a code back to its constant.
 */
package com.lorrodor.shasta.diagram;

public class LevelKind
{
    public static LevelKind KIND_FIRST =    (new LevelKind(0x6));
    public static LevelKind KIND_SECOND =   (new LevelKind(0x7));
    public static LevelKind KIND_THIRD =    (new LevelKind(0x8));
    public static LevelKind KIND_FOURTH =   (new LevelKind(0xA));
    public static LevelKind KIND_FIFTH =    (new LevelKind(0xE));

    public static LevelKind KIND_DEFAULT =
        KIND_THIRD;

    private int code;

    /**
     * Codes are checked in order 6, 7, 8, 10, 14; any other value, such as 9 or 0, returns
     * KIND_DEFAULT, which is KIND_THIRD with code 8.
     */
    public static LevelKind fromCode(int code)
    {
        return
            (code == KIND_FIRST.getCode())
            ?
            KIND_FIRST
            :
            ((code == KIND_SECOND.getCode())
             ?
             KIND_SECOND
             :
             (code == KIND_THIRD.getCode()
              ?
              KIND_THIRD
              :
              (code == KIND_FOURTH.getCode()
               ?
               KIND_FOURTH
               :
               (code == KIND_FIFTH.getCode()
                ?
                KIND_FIFTH
                :
                KIND_DEFAULT
               )
              )
             )
            );
    }

    private LevelKind(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
