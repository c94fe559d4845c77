/*
 * Tests the network detection screen. The first test runs detection for the hosts' plug, then
 * waits until both port labels read the status-ok text and checks the public IP label. The second
 * serves its own /ip endpoint from a JDK HttpServer and holds back the first answer. It checks
 * that pressing Detect again makes the screen show the new run's IP and ignore the first run's
 * late reply.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.eques.plug.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import hosts.Hosts;

@RunWith(RobolectricTestRunner.class)
public class NetworkDetectionActivityTest {

    @Test
    public void detectionShowsThePublicIpAndBothServerPortsOpen() throws Exception {
        Phone.setUp();
        try (Hosts hosts = Hosts.start()) {
            NetworkDetectionActivity screen = Robolectric.buildActivity(NetworkDetectionActivity.class,
                    new Intent().putExtra("mac", hosts.plug.mac).putExtra("type", "plug")).setup().get();
            screen.findViewById(R.id.detection).performClick();
            String ok = screen.getString(R.string.offline_detection_network_status_ok);
            TextView port1 = screen.findViewById(R.id.port_communication_1);
            TextView port2 = screen.findViewById(R.id.port_communication_2);
            // The two port labels are filled asynchronously, so the test polls until both read the
            // ok text rather than checking each once.
            assertTrue(Phone.idleUntil(() -> ok.equals(port1.getText().toString()) && ok.equals(port2.getText().toString()), 15));
            // The public IP shown comes from the local hosts, hence the loopback address in the
            // label.
            assertTrue(((TextView) screen.findViewById(R.id.outnetip)).getText().toString().contains("127.0.0.1"));
        }
    }

    /** Detect pressed again while the first run still waits for the public IP: the first run's late answer is not shown. */
    @Test
    public void aRestartedDetectionShowsTheNewRunsIpNotTheReplacedRunsLateOne() throws Exception {
        Phone.setUp();
        CountDownLatch firstAnswer = new CountDownLatch(1);
        AtomicInteger asked = new AtomicInteger();
        // Binds the port the app's public IP lookup reaches; if the port is taken, create throws
        // and the test fails before the activity is built.
        HttpServer lookup = HttpServer.create(new InetSocketAddress("127.0.0.1", 8084), 0);
        // A cached pool lets the second request be answered while the first handler still blocks
        // on the latch; with a single thread, the second would wait behind the first.
        lookup.setExecutor(Executors.newCachedThreadPool());
        lookup.createContext("/ip", ex -> {
            int n = asked.incrementAndGet();
            try {
                firstAnswer.await(n == 1 ? 10 : 0, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            byte[] body = ("{\"data\":{\"ip\":\"10.0.0." + n + "\",\"country\":\"\",\"city\":\"\",\"isp\":\"\"}}").getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        lookup.start();
        try {
            NetworkDetectionActivity screen = Robolectric.buildActivity(NetworkDetectionActivity.class,
                    new Intent().putExtra("mac", "28-d9-8a-00-00-01").putExtra("type", "plug")).setup().get();
            TextView ip = screen.findViewById(R.id.outnetip);
            screen.findViewById(R.id.detection).performClick();
            // Makes sure the first run's request is in flight and held before Detect is pressed
            // the second time.
            assertTrue(Phone.idleUntil(() -> asked.get() == 1, 5));
            screen.findViewById(R.id.detection).performClick();
            assertTrue(Phone.idleUntil(() -> "10.0.0.2".contentEquals(ip.getText()), 5));
            // Lets the held first handler answer, now with 10.0.0.1.
            firstAnswer.countDown();
            // Gives the late answer a short time to replace the label; the poll's result is
            // ignored, and the assertion below requires that the label never changed.
            Phone.idleUntil(() -> !"10.0.0.2".contentEquals(ip.getText()), 3);
            assertEquals("10.0.0.2", ip.getText().toString());
        } finally {
            // Also runs when an assertion fails, so the blocked handler thread ends and the port
            // is freed for later tests.
            firstAnswer.countDown();
            lookup.stop(0);
        }
    }
}
