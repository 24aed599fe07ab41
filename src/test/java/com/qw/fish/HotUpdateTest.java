/*
 * Exercises the CheckUpdate handler against a real local HTTP server that serves one valid
 * archive, one whose entry points outside the target folder, a dropped chunked response, a 404,
 * and plain non-zip bytes for every other path. Each test gets a fresh server and a fresh
 * MainActivity. update sends the request and polls the main looper until the handler reports its
 * complete step, and states reduces the replies to their update_state numbers. Success is expected
 * to pass states 11, 12, 21, 22 and finish with state 0; download failures stop after 11 and
 * finish with 13, while unpacking failures finish with 23.
 */
package com.qw.fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotUpdateTest {
    private HttpServer server;

    @Before
    public void serve() throws IOException {
        // Port 0 makes the system pick a free port, which update reads back through getAddress;
        // backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Each archive holds one entry whose contents equal its name, so /game.zip unpacks
            // res/img/fish.txt containing the text res/img/fish.txt; /missing.zip, /not.zip and
            // /cut.zip get the plain bytes not a zip.
            byte[] body = path.equals("/game.zip") ? zip("res/img/fish.txt")
                    : path.equals("/escape.zip") ? zip("../escaped.txt")
                    : "not a zip".getBytes(StandardCharsets.UTF_8);
            if (path.equals("/cut.zip")) {
                // a chunked answer whose connection drops before its last chunk
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(body);
                exchange.getResponseBody().flush();
                throw new IOException("connection dropped");
            }
            // /missing.zip gets status 404 with a body, every other path 200 with an exact
            // Content-Length.
            exchange.sendResponseHeaders(path.equals("/missing.zip") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Started after the server, so the CheckUpdate handler is registered before any test calls
        // it.
        Game.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void downloadsAndUnzipsOverAStaleArchive() throws Exception {
        File preload = new File(MainActivity.s_preloadPath);
        preload.mkdirs();
        // Junk bytes under the archive's own name must be overwritten by the download, not
        // unzipped or appended to.
        Files.write(new File(preload, "game.zip").toPath(), "left by an interrupted download".getBytes(StandardCharsets.UTF_8));

        List<JSONObject> messages = update("/game.zip");
        assertEquals("[11, 12, 21, 22]", states(messages).toString());
        // The second message carries progress 100, and the last one, the complete step, state 0.
        assertEquals(100, messages.get(1).getInt("progress"));
        assertEquals(0, messages.get(messages.size() - 1).getInt("state"));
        assertEquals("res/img/fish.txt", new String(Files.readAllBytes(new File(preload, "res/img/fish.txt").toPath()), StandardCharsets.UTF_8));
        // A successful unpack deletes the downloaded archive, leaving only extracted files in the
        // preload directory.
        assertFalse(new File(preload, "game.zip").exists());
    }

    @Test
    public void reportsEachFailureAsItsOwnError() throws Exception {
        // Both failed downloads report only the first state and end with 13, so no later state is
        // reached.
        for (String failedDownload : new String[]{"/missing.zip", "/cut.zip"}) {
            List<JSONObject> messages = update(failedDownload);
            assertEquals("[11]", states(messages).toString());
            assertEquals(13, messages.get(messages.size() - 1).getInt("state"));
        }

        File archive = new File(MainActivity.s_preloadPath, "game.zip");
        // Restoring a stale archive first shows that the unzip failure still left the freshly
        // downloaded bytes in place rather than the old ones.
        Files.write(archive.toPath(), "left by an interrupted download".getBytes(StandardCharsets.UTF_8));
        List<JSONObject> notZip = update("/not.zip");
        assertEquals(23, notZip.get(notZip.size() - 1).getInt("state"));
        assertEquals("not a zip", new String(Files.readAllBytes(archive.toPath()), StandardCharsets.UTF_8));

        // The entry ../escaped.txt would resolve into the preload directory's parent; the update
        // must end with state 23 and write nothing there.
        List<JSONObject> escape = update("/escape.zip");
        assertEquals(23, escape.get(escape.size() - 1).getInt("state"));
        assertFalse(new File(new File(MainActivity.s_preloadPath).getParentFile(), "escaped.txt").exists());
    }

    @Test
    public void checkUpdateWithoutUrlStartsNothing() {
        // With no url key the handler must send nothing under CheckUpdate, even after the main
        // looper runs any posted work.
        Game.call("CheckUpdate", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Game.received("CheckUpdate").isEmpty());
    }

    /**
     * Builds an in-memory archive with one entry named entry whose bytes are that name in UTF-8.
     */
    private static byte[] zip(String entry) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(entry.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** Sends CheckUpdate and gathers what the game is told, from this call on, until the step "complete". */
    private List<JSONObject> update(String path) throws Exception {
        // Counting earlier replies first lets several updates run in one test, each returning only
        // its own messages.
        int before = Game.received("CheckUpdate").size();
        Game.call("CheckUpdate", new JSONObject().put("url", "http://127.0.0.1:" + server.getAddress().getPort() + path).toString());
        // Ten-second limit; each pass idles the main looper so anything posted to the main thread
        // runs, then sleeps 10 ms.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> received = Game.received("CheckUpdate");
            List<JSONObject> messages = new ArrayList<>();
            for (String message : received.subList(before, received.size())) {
                messages.add(new JSONObject(message));
            }
            // The list is rebuilt from scratch each pass and returned once its newest message has
            // step complete.
            if (!messages.isEmpty() && messages.get(messages.size() - 1).getString("step").equals("complete")) {
                return messages;
            }
            // Fails with the path once the deadline has passed without a complete step.
            assertTrue("no complete step from " + path, System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    /**
     * Keeps only update_state messages, in order, as their state numbers.
     */
    private static List<Integer> states(List<JSONObject> messages) throws Exception {
        List<Integer> states = new ArrayList<>();
        for (JSONObject message : messages) {
            if (message.getString("step").equals("update_state")) {
                states.add(message.getInt("state"));
            }
        }
        return states;
    }
}
