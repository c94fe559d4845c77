/*
 * Tests OpenfireService, which sends device commands through the cloud XMPP connection. Replies
 * come back as XmppConnectionEvents on the default EventBus, where Replies collects them. The
 * first test sends before any login: the handler gets failure code 112 and a login starts, and a
 * second send made after that login reaches the plug and brings its wan_device reply back. The
 * second test logs in first, asks a gateway for a zigbee node's upgrade progress, then removes the
 * node and checks the gateway host's node table.
 */
package com.brilavel.smartknorns.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brilavel.smartknorns.Phone;
import com.brilavel.smartknorns.commonutil.XMPPUtil;
import com.brilavel.smartknorns.database.model.DeviceModel;
import com.brilavel.smartknorns.database.model.DeviceNodeModel;
import com.brilavel.smartknorns.event.XmppConnectionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class OpenfireServiceTest {

    /** What the cloud sends back to the phone. */
    public static class Replies {
        /**
         * A copy-on-write list, because events may be posted from the connection's thread while
         * the test thread polls the list; EventBus finds onEvent by its name.
         */
        public final List<String> got = new CopyOnWriteArrayList<>();

        public void onEvent(XmppConnectionEvent event) {
            got.add(event.msg);
        }
    }

    @Test
    public void deviceCommandGoesThroughTheCloudAndTheReplyComesBackAsEventOnceLoggedIn() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            DeviceModel plug = Phone.stored(hosts.plug, 18, "Desk plug");
            Replies replies = new Replies();
            EventBus.getDefault().register(replies);
            List<Message> failed = new CopyOnWriteArrayList<>();
            Handler handler = new Handler(Looper.getMainLooper(), m -> failed.add(Message.obtain(m)));
            // With no cloud login yet, the command fails, so the handler is the only place the
            // outcome shows.
            new OpenfireService(Phone.app(), "phone1", plug, handler).requestOpenfire(OpenfireService.CMD_CONTROL_DEVICE_STATUS, "open");
            assertTrue(Phone.idleUntil(() -> !failed.isEmpty(), 5));
            assertEquals(112, failed.get(0).arg1);
            // the refused send started the login
            assertTrue(Phone.idleUntil(XMPPUtil::isLogin, 15));

            // Built without a handler: success is seen only through the reply event.
            new OpenfireService(Phone.app(), plug).requestOpenfire(OpenfireService.CMD_CONTROL_DEVICE_STATUS, "open");
            assertTrue(Phone.idleUntil(() -> !replies.got.isEmpty(), 10));
            // Same layout as a LAN reply but with the wan_device prefix.
            assertEquals("wan_device%" + hosts.plug.mac + "%plugpwd1%open%rack", replies.got.get(0));
            assertEquals("open", hosts.plug.state.get("relay"));
            EventBus.getDefault().unregister(replies);
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }

    @Test
    public void zigbeeUpgradeCheckAndNodeRemovalReachTheGateway() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            DeviceModel gateway = Phone.stored(hosts.kitpro, 19, "Gateway");
            // The gateway host knows the node by its long address, with its short address and
            // type, matching the DeviceNodeModel built below.
            hosts.kitpro.nodes.put("00158d00a1", "1a2b#minik_zigbee#");
            hosts.kitpro.state.put("00158d00a1#flash", "0");
            DeviceNodeModel node = new DeviceNodeModel();
            node.setMac(hosts.kitpro.mac);
            node.setNodeType("minik_zigbee");
            node.setNodeLongAdress("00158d00a1");
            node.setNodeShortAdress("1a2b");
            Replies replies = new Replies();
            EventBus.getDefault().register(replies);
            assertTrue(Phone.cloudLogin());
            OpenfireService service = new OpenfireService(Phone.app(), gateway, node);
            service.requestOpenfire(OpenfireService.CMD_CHECK_FIRMWARE_ZIGBEE_UPGRADE, "");
            // The expected reply names check_progress for the node's type and short address.
            assertTrue(Phone.idleUntil(() -> replies.got.contains("wan_device%" + hosts.kitpro.mac
                    + "%kitpropwd5%operate#check_progress#minik_zigbee#1a2b#25.0%zigbeeack"), 10));
            service.requestOpenfire(OpenfireService.CMD_REMOVE_ZIGBEE_NODE, "");
            // The removal is checked on the host's node table rather than on a reply.
            assertTrue(Phone.idleUntil(() -> !hosts.kitpro.nodes.containsKey("00158d00a1"), 10));
            EventBus.getDefault().unregister(replies);
            XMPPUtil.getInstance(Phone.app()).releaseConnection();
        }
    }
}
