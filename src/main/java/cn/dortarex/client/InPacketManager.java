/*
 * Reassembles incoming packets and routes each complete one to a typed response object. receive
 * parses a packet, buffers an incomplete one by key and merges later fragments into the buffered
 * one, returning only a finished packet. execute then calls route, which picks a wrapper class
 * from the packet's command name and its isCmd flag, and runs that wrapper. The shared instance is
 * created lazily, and its buffer map is the only state between calls.
 */
package cn.dortarex.client;

import android.text.TextUtils;

import cn.dortarex.net.client.packet.InPacket;
import cn.dortarex.net.client.packet.response.AllocsResponse;
import cn.dortarex.net.client.packet.response.BindResponse;
import cn.dortarex.net.client.packet.response.CreateUserResponse;
import cn.dortarex.net.client.packet.response.CtcResponse;
import cn.dortarex.net.client.packet.response.CtdResponse;
import cn.dortarex.net.client.packet.response.EabSearchResponse;
import cn.dortarex.net.client.packet.response.EbaGetResponse;
import cn.dortarex.net.client.packet.response.GetSmsResponse;
import cn.dortarex.net.client.packet.response.LoginInPacket;
import cn.dortarex.net.client.packet.response.LoginResponse;
import cn.dortarex.net.client.packet.response.LogoutResponse;
import cn.dortarex.net.client.packet.response.ModifyPasswdResponse;
import cn.dortarex.net.client.packet.response.PabGetResponse;
import cn.dortarex.net.client.packet.response.PabSyncGetResponse;
import cn.dortarex.net.client.packet.response.PermissionQueryResponse;
import cn.dortarex.net.client.packet.response.QueryKeyResponse;
import cn.dortarex.net.client.packet.response.RecvImInPacket;
import cn.dortarex.net.client.packet.response.ResultWrapper;
import cn.dortarex.net.client.packet.response.RosterInfoResponse;
import cn.dortarex.net.client.packet.response.SendResponse;
import cn.dortarex.net.client.packet.response.SmsResponse;

import com.android.external.base.address.request.RequestException;
import com.android.external.base.util.Logger;

import java.util.HashMap;

/**
 * 管理所有接收到的数据包的处理
 *
 */
public class InPacketManager {
    /**
     * Set by the first getInstance call.
     */
    public static InPacketManager instance;
    private static String TAG = "ECPInPacketManager";

    // 按 key 缓存尚未接收完整的数据包
    private HashMap inPackets = new HashMap();

    private InPacketManager() {
        inPackets.clear();
    }

    /**
     * Maps non-command packets: "login" and "recvim" get their own wrappers, and any other name
     * returns null, so route yields null and execute runs nothing.
     */
    private InPacket createInPacket(String cmd, InPacket bytes) {
        if (cmd.equals("login")) {
            InPacket inPacket = new LoginInPacket(bytes);
            return inPacket;
        } else if (cmd.equals("recvim")) {
            InPacket msgPacket = new RecvImInPacket(bytes);
            return msgPacket;
        }
        return null;
    }

    /**
     * The first call builds the instance and every later call returns that same one.
     */
    public static InPacketManager getInstance() {
        if (instance == null) {
            instance = new InPacketManager();
        }
        return instance;
    }

    /**
     * Maps command replies by exact, case-sensitive name to a response wrapper around the packet.
     * Names with no branch, and "heartbeat" whose branch is empty, fall through to null.
     */
    private InPacket createCmdInPacket(String cmd, InPacket bytes) {
        Logger.logTagged(TAG, "getCMDInPacket");
        if (cmd.equals("login")) {
            InPacket inPacket = new LoginResponse(bytes);
            return inPacket;
        }  //alloc通道指令分配接口
        else if (cmd.equals("allocs")) {
            InPacket allocsInPacket = new AllocsResponse(bytes);
            return allocsInPacket;
        }  //心跳包
        else if (cmd.equals("heartbeat")) {

        } else if (cmd.equals("permissionquery")) {
            InPacket permissionQueryInPacket = new PermissionQueryResponse(bytes);
            return permissionQueryInPacket;
        } else if (cmd.equals("rosterinfo")) {
            InPacket rosterInfoInPacket = new RosterInfoResponse(bytes);
            return rosterInfoInPacket;
        } else if (cmd.equals("bind")) {
            InPacket bindInPacket = new BindResponse(bytes);
            return bindInPacket;
        } else if (cmd.equals("ctd")) {
            InPacket ctdInPacket = new CtdResponse(bytes);
            return ctdInPacket;
        } else if (cmd.equals("ctc")) {
            InPacket ctcInPacket = new CtcResponse(bytes);
            return ctcInPacket;
        } else if (cmd.equals("pabsyncget")) {
            InPacket pabSyncGetInPacket = new PabSyncGetResponse(bytes);
            return pabSyncGetInPacket;
        } else if (cmd.equals("eabsearch")) {
            InPacket eabSearchInPacket = new EabSearchResponse(bytes);
            return eabSearchInPacket;
        } else if (cmd.equals("ebaget")) {
            InPacket ebaGetInPacket = new EbaGetResponse(bytes);
            return ebaGetInPacket;
        } else if (cmd.equals("logout")) {
            InPacket logoutInPacket = new LogoutResponse(bytes);
            return logoutInPacket;
        } else if (cmd.equals("send")) {
            InPacket sendInPacket = new SendResponse(bytes);
            return sendInPacket;
        } else if (cmd.equals("sms")) {
            InPacket sendInPacket = new SmsResponse(bytes);
            return sendInPacket;
        } else if (cmd.equals("pabget")) {
            InPacket pabInPacket = new PabGetResponse(bytes);
            return pabInPacket;
        } else if (cmd.equals("find_passwd")) {
            // "find_passwd" uses the plain ResultWrapper rather than a dedicated response type.
            InPacket findPsd = new ResultWrapper(bytes);
            return findPsd;
        } else if (cmd.equals("create_user")) {
            InPacket findPsd = new CreateUserResponse(bytes);
            return findPsd;
        } else if (cmd.equals("get_sms")) {
            InPacket findPsd = new GetSmsResponse(bytes);
            return findPsd;
        } else if (cmd.equals("query_key")) {
            InPacket findPsd = new QueryKeyResponse(bytes);
            return findPsd;
        } else if (cmd.equals("modify_passwd")) {
            InPacket findPsd = new ModifyPasswdResponse(bytes);
            return findPsd;
        }

        return null;
    }

    /**
     * Returns null both for null input and while a packet is still incomplete. Example: fragment A
     * with key k arrives incomplete and is stored; fragment B with key k is then merged into A,
     * and if A is now complete it is removed from the buffer, finished and returned.
     */
    public InPacket receive(InPacket bytes) throws RequestException {
        if (bytes != null) {
            bytes.parse();
            // 未接收完整的包先缓存，后续分片合并到已缓存的包中
            if (!bytes.complete) {
                // The first fragment for a key becomes the buffered packet; later ones are merged
                // into it and processing continues with the buffered instance.
                InPacket packet = (InPacket) inPackets.get(bytes.getKey());
                if (packet == null) {
                    inPackets.put(bytes.getKey(), bytes);
                } else {
                    packet.merge(bytes);
                    bytes = packet;
                }
            }
            // A packet that is complete right after parse skips the buffer, but remove is still
            // called for its key.
            if (bytes.complete) {
                inPackets.remove(bytes.getKey());
                bytes.finish();
                return bytes;
            }
            return null;
        }
        return null;
    }

    /**
     * Drops all buffered fragments.
     */
    public void clear() {
        inPackets.clear();
    }

    /**
     * Routes through the shared instance rather than this one, and wraps any exception, including
     * one thrown by run, in a RequestException.
     */
    public InPacket execute(InPacket bytes) throws RequestException {
        try {
            InPacket inPacket = InPacketManager.getInstance().route(bytes);
            if (inPacket != null) {
                inPacket.run();
            }
            return inPacket;
        } catch (Exception e) {
            throw new RequestException(e);
        }
    }

    /**
     * 路由数据包
     */
    public InPacket route(InPacket bytes) throws RequestException {
        try {
            // A null packet throws here and is rethrown as a RequestException.
            Logger.logTagged(TAG, "cmd==" + bytes.getCmd());
            String cmd = bytes.getCmd();
            // An empty or null command returns null without creating a wrapper.
            if (!TextUtils.isEmpty(cmd)) {
                if (bytes.isCmd) {
                    return createCmdInPacket(cmd, bytes);
                } else {
                    return createInPacket(cmd, bytes);
                }
            }
        } catch (Exception e) {
            throw new RequestException(e);
        }

        return null;
    }
}
