/*
 * Maps integer call types to display labels and tests whether a type counts as unknown.
 */
package cn.dortarex.util;

import android.content.res.Resources;

import cn.dortarex.R;

public class CallTypeFormatter {
	
    private final CharSequence incomingLabel;
    private final CharSequence outgoingLabel;
    private final CharSequence missedLabel;
    private final CharSequence voicemailLabel;
    private final CharSequence failLabel;

    private final int missedColor;
    private final int voicemailColor;
	
	/**
	 * All strings and colors are read here once, so getLabel makes no resource lookups; res must
	 * be non-null.
	 */
	public CallTypeFormatter(Resources res) {
        this.incomingLabel = res.getString(R.string.type_incoming);
        this.outgoingLabel = res.getString(R.string.type_outgoing);
        this.missedLabel = res.getString(R.string.type_missed);
        this.voicemailLabel = res.getString(R.string.type_voicemail);

        this.missedColor = res.getColor(R.color.call_log_missed_call_highlight_color);
        this.voicemailColor = res.getColor(R.color.call_log_voicemail_highlight_color);
        
        this.failLabel = res.getString(R.string.type_fail);
	}
	
    /**
     * Only 1, 2 and 4 return false; every other value returns true, including 3 and 5, which
     * getLabel does label.
     */
    public static boolean isUnknownType(int type) {
        switch (type) {
            case 1:
                return false;
            case 2:
                return false;
            case 4:
                return false;
            default:
                return true;
        }
    }
    
    /**
     * 返回对应类型的显示标签.
     */
    public CharSequence getLabel(int type) {
        // Starting from missedLabel makes it the fallback: a type not listed, such as 7, gets the
        // same label as 3.
        CharSequence label = missedLabel;
        switch (type) {
            case 3:
                label = missedLabel;
                break;
            case 1:
                label = incomingLabel;
                break;
            case 2:
                label = outgoingLabel;
                break;
            case 4:
                label = voicemailLabel;
                break;
            case 5:
                label = failLabel;
                break;

            default:
                break;
        }
        return label;
    }
	
}
