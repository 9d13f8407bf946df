/*
 * A named pipeline entry that supplies a handler object and accepts the event listener.
 */
package com.android.external.base.connection.api;

import com.android.external.base.connection.netty.ChannelEventListener;

public interface ChannelEntry {
    String getName();

    void setListener(ChannelEventListener listener);

    Object getHandler();
}
