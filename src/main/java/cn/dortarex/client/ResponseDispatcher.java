package cn.dortarex.client;

import cn.dortarex.net.client.packet.InPacket;

import com.android.external.base.core.task.PriorityTaskExecutor;
import com.android.external.base.address.request.RequestException;
import com.android.external.base.util.Logger;

/**
 * Hands received packets to a worker pool and reports them to the listener.
 */
public class ResponseDispatcher extends PriorityTaskExecutor {

    /**
     * Static, so the latest dispatcher's listener serves every instance.
     */
    private static Listener listener;
    private static int priority = 1;
    private static long timeout = 30000L;

    public ResponseDispatcher(Listener listener) {
        createPool(priority, timeout);
        ResponseDispatcher.listener = listener;
    }

    /**
     * Runs on a pool worker. Packets still being assembled (complete false) give no callbacks; a
     * null from receive means the packet is discarded. Request errors are only logged.
     */
    final void dispatchResponse(InPacket packet) {

        try {
            InPacket nioPacket = InPacketManager.getInstance().receive(packet);
            //是数据包
            if (nioPacket != null) {
                if (nioPacket.complete) {
                    Logger.logTagged("ECPResponeDispatcher", "preinpacket completed!!!");
                    // onPreProcess is called before execute, so the request timeout is cancelled
                    // before the business handling runs.
                    listener.onPreProcess(nioPacket);
                    InPacket ecpPacket = InPacketManager.getInstance().execute(nioPacket);
                    //业务操作
                    if (ecpPacket != null) {
                        listener.onProcessed(ecpPacket);
                    }
                    Logger.logTagged("ECPResponeDispatcher", "respone action");
                }
            } else {
                Logger.logTagged("ECPResponeDispatcher", "recv one packet is not ecp want,has discarded!!!!");
            }
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }


    public void onPacketReceived(InPacket response) {
        // Work is queued by the packet's own priority, so order across priorities is not kept.
        post(new DispatchTask(this, response), response.getPriority());
    }

    public interface Listener {
        /**
         * Called with a completed packet before it is processed.
         *
         * @param response 收到的包
         */
        public void onPreProcess(InPacket response);

        public void onProcessed(InPacket response);

    }
}
