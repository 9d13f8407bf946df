/*
 * Adds a checkbox to each conference row, with its state taken from a caller-supplied
 * SparseBooleanArray keyed by cursor position, and uses the conference_del_fragment_item layout
 * instead.
 */
package cn.dortarex.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;

import cn.dortarex.R;

/**
 * 
 * 文件说明：云会议展示
 *
 */
public class ConferenceCallChoiceAdapter extends ConferenceCallAdapter {

    private SparseBooleanArray sparse;
    public ConferenceCallChoiceAdapter(Context context) {
        super(context);
        this.resourceId = R.layout.conference_del_fragment_item;
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
    	super.bindView(view, context, c);
    	CheckBox checkbox = (CheckBox)ViewHolder.get(view, R.id.checkbox);
    	// setSparse must run before any row binds. The state is reapplied on each bind so recycled
    	// rows match their position.
    	checkbox.setChecked(sparse.get(c.getPosition()));
    }

	public SparseBooleanArray getSparse() {
		return sparse;
	}

	public void setSparse(SparseBooleanArray sparse) {
		this.sparse = sparse;
	}
	
	public void clearSparse(){
		this.sparse.clear();
	}
}
