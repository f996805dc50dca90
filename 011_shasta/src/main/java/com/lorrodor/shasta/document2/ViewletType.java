package com.lorrodor.shasta.document2;

/**
 * An enumeration of viewlet types.
 * 
 */
public class ViewletType {

    public static ViewletType kind6 = new ViewletType(6);

    public static ViewletType kind7 = new ViewletType(7);

    public static ViewletType kind8 = new ViewletType(8);

    public static ViewletType kind10 = new ViewletType(10);

    public static ViewletType kind14 = new ViewletType(14);

    /**
     * The default viewlet type, which is ViewletType.kind8.
     */
    public static ViewletType defaultKind = kind8;

    private int id;

    /**
     * Converts id to a ViewletType.
     *
     * @param viewletTypeId viewlet type id (i.e. 6)
     * @return ViewletType, or the default type if the id is unknown
     */
    public static ViewletType fromId(int viewletTypeId) {
        if (viewletTypeId == kind6.getId()) {
            return kind6;
        }
        else if (viewletTypeId == kind7.getId()) {
            return kind7;
        }
        else if (viewletTypeId == kind8.getId()) {
            return kind8;
        }
        else if (viewletTypeId == kind10.getId()) {
            return kind10;
        }
        else if (viewletTypeId == kind14.getId()) {
            return kind14;
        }
        return defaultKind;
    }

    private ViewletType(int id) {
        this.id = id;
    }

    /**
     * Returns the ViewletType id.
     * 
     * @return ViewletType id
     */
    public int getId() {
        return id;
    }
}
