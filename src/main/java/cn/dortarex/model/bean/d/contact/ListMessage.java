/*
 * Carries a raw list of items with the inherited result fields, under action 118 and what 100.
 */
package cn.dortarex.model.bean.d.contact;

import java.util.ArrayList;

public class ListMessage extends BaseMessage {
    private static final long serialVersionUID = 8171653064542811688L;

    /**
     * Starts as an empty list, so getItems returns non-null unless setItems was given null.
     */
    private ArrayList items = new ArrayList();

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public ArrayList getItems() {
        return items;
    }

    @Override
    public int getAction() {
        return 118;
    }

    @Override
    public int getWhat() {
        return 100;
    }
}
