/*
 * Reports a single int count with the inherited result fields. It uses what 200 with action 201,
 * unlike the what of 100 shared by most sibling messages.
 */
package cn.dortarex.model.bean.d.contact;

public class CountMessage extends BaseMessage {
    private static final long serialVersionUID = 4533604335832412305L;

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getAction() {
        return 201;
    }

    @Override
    public int getWhat() {
        return 200;
    }
}
