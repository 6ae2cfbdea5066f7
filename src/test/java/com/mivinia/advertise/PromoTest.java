/*
 * Runs the promo library under Robolectric against a loopback HTTP server that serves an XML feed
 * and PNG pictures from an in-memory map. Before each test, serve() starts the server, stores the
 * feed, resets the static loaddate_ field and LoadingActivity.loading, and builds a plain host
 * activity. The load() helper drives the LoadData singleton through device info, feed download and
 * picture loading, in that order. Tests then check the parsed Info fields, the files in the cache
 * directory, the InfoActivity screen and the alert dialogs raised by showDialog. The feed() and
 * ad() helpers embed base, so they only work after the server has started.
 */
package com.mivinia.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinia.advertise.util.Cache;
import com.mivinia.advertise.util.Info;
import com.mivinia.puzzle.LoadingActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The promo library as a host app uses it, with its feed and pictures served on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-w320dp-h480dp")
public class PromoTest {

    /**
     * Maps each request path to its response body. Test methods replace the feed while the
     * server's own thread reads the map, so it must be safe for concurrent use.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private HttpServer server;
    private String base;
    private Activity host;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Sending headers with length 0 selects chunked transfer. After 400 bytes the
            // exception ends the exchange with no final chunk, so the client's download stops
            // partway.
            if (exchange.getRequestURI().getPath().equals("/cut.png")) {
                // The connection drops partway through this picture.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(new byte[400]);
                exchange.getResponseBody().flush();
                throw new IOException("connection lost");
            }
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A path that is not in the map gets 404 with length -1, which means no body. A known
            // path gets 200 with its exact length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Uses the app's own drawable so that every served picture decodes as a real PNG. All
        // seven names below share these same bytes.
        byte[] picture = Files.readAllBytes(Paths.get("src/main/res/drawable/p1.png"));
        // These names match the ad() helper: "a" and "b" are portrait pictures, the "i" suffix
        // marks an icon, the "b" suffix a buy picture, and "aw" is alpha's WVGA portrait. No other
        // picture path is served.
        for (String name : new String[] {"a", "ai", "ab", "aw", "b", "bi", "bb"}) {
            files.put("/" + name + ".png", picture);
        }
        // The default feed uses first alert id "news1" and a show_delata of "3".
        files.put("/feed.xml", feed("news1", "3").getBytes(StandardCharsets.UTF_8));
        // Sets loaddate_ back to null, as the tests do again before reloading a changed feed, so a
        // value from an earlier test does not carry over.
        ReflectionHelpers.setStaticField(LoadData.class, "loaddate_", null);
        // A test sets this static flag to true to make InfoActivity wait, so it is cleared here
        // for the next test.
        LoadingActivity.loading = false;
        // The host activity serves as the context for the cache, device info and dialogs, and
        // records the intents they start.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        // Stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void feedLoadsForTheDeviceLanguageAndScreenAndIsCached() {
        List<Info> apps = load();
        // The feed has two ad elements and two alert elements, but only the ads appear in the app
        // list.
        assertEquals(2, apps.size());
        Info alpha = apps.get(0);
        assertEquals("Alpha DE", alpha.getTitle());
        // The desc element has only an en entry, so the German device gets the English text.
        assertEquals("About Alpha", alpha.getDesc());
        assertEquals(base + "/alpha", alpha.getUrl());
        assertEquals(base + "/a.png", alpha.getImageURL());
        assertEquals(base + "/ai.png", alpha.getIconURL());
        assertEquals(base + "/ab.png", alpha.getImageBuyURL());
        // title_font_size 20 parses as a number. desc_font_size "big" does not, and the size reads
        // as 0.
        assertEquals(20, alpha.title_font_size);
        assertEquals(0, alpha.desc_font_size);
        // Each download is stored in the host's cache directory under the last segment of its URL
        // path.
        for (String name : new String[] {"feed.xml", "a.png", "ai.png", "ab.png", "b.png", "bi.png", "bb.png"}) {
            assertTrue(name, new File(host.getCacheDir(), name).isFile());
        }
    }

    @Test
    @Config(qualifiers = "ja-w480dp-h800dp")
    public void otherLanguagesReadEnglishAndWideScreensTheirOwnPictures() {
        Info alpha = load().get(0);
        assertEquals("Alpha", alpha.getTitle());
        assertEquals(base + "/aw.png", alpha.getImageURL());
    }

    @Test
    public void cachedFeedIsReplacedWhenItsSizeChangesAndACutDownloadIsNotKept() throws Exception {
        // The first getXML stores the "news1" feed. Changing the id to "news10" makes the body one
        // byte longer, so the second getXML downloads it again into the same File.
        File cached = new Cache(host).getXML(base + "/feed.xml");
        String longer = feed("news10", "3");
        files.put("/feed.xml", longer.getBytes(StandardCharsets.UTF_8));
        File replaced = new Cache(host).getXML(base + "/feed.xml");
        assertEquals(cached, replaced);
        assertEquals(longer, new String(Files.readAllBytes(replaced.toPath()), StandardCharsets.UTF_8));

        // The connection to cut.png breaks after 400 bytes, and the partial file must not remain
        // in the cache.
        new Cache(host).setFile(base + "/cut.png");
        assertFalse(new File(host.getCacheDir(), "cut.png").exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void infoScreenShowsEachAppWrapsAroundAndOpensItsPage() {
        load();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertEquals("Alpha DE", text(info, R.id.header));
        assertEquals("About Alpha", text(info, R.id.text));
        assertTrue(((ImageView) info.findViewById(R.id.main_image)).getDrawable() instanceof BitmapDrawable);
        info.findViewById(R.id.right_arrow).performClick();
        assertEquals("Beta DE", text(info, R.id.header));
        info.findViewById(R.id.right_arrow).performClick();
        assertEquals("Alpha DE", text(info, R.id.header));
        info.findViewById(R.id.left_arrow).performClick();
        assertEquals("Beta DE", text(info, R.id.header));
        info.findViewById(R.id.main_image).performClick();
        Intent page = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(base + "/beta", page.getDataString());
    }

    @Test
    public void infoScreenWithoutDataShowsTheNetworkErrorWhoseOkCloses() {
        // No load() runs in this test. Idling the main looper lets the "No connection" alert
        // appear, and its negative button finishes the activity.
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No connection", shadowOf(error).getTitle().toString());
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(info.isFinishing());
    }

    @Test
    public void infoScreenShowsLoadingWhileTheSplashLoads() throws Exception {
        load();
        // While the flag is set, InfoActivity shows the progress dialog and keeps its header
        // invisible.
        LoadingActivity.loading = true;
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Loading ...", shadowOf(progress).getMessage().toString());
        assertEquals(View.INVISIBLE, info.findViewById(R.id.header).getVisibility());

        LoadingActivity.loading = false;
        // Polls up to 20 times at 100 ms each, about 2 s, and runs posted main-thread work until
        // the dialog closes.
        for (int wait = 0; wait < 20 && progress.isShowing(); wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        assertEquals(View.VISIBLE, info.findViewById(R.id.header).getVisibility());
        assertEquals("Alpha DE", text(info, R.id.header));
    }

    @Test
    public void ratingComesEveryThirdCallUntilDeclinedTwiceAndNewsOncePerFirstAlert() {
        load();
        assertEquals("News", shown(0));
        assertNull(shown(0));
        assertEquals("Rate us", shown(DialogInterface.BUTTON_NEGATIVE));
        assertNull(shown(0));
        assertNull(shown(0));
        assertEquals("Rate us", shown(DialogInterface.BUTTON_NEGATIVE));
        for (int call = 7; call <= 9; call++) {
            assertNull(shown(0));
        }

        // The new first alert id, together with the cleared loaddate_, lets the reload bring in an
        // alert that has not been shown yet.
        files.put("/feed.xml", feed("news10", "3").getBytes(StandardCharsets.UTF_8));
        ReflectionHelpers.setStaticField(LoadData.class, "loaddate_", null);
        load();
        assertEquals("News", shown(0));
        assertNull(shown(0));
    }

    @Test
    public void acceptedRatingOpensItsPageAndIsNotOfferedAgain() {
        load();
        shown(0);
        shown(0);
        assertEquals("Rate us", shown(DialogInterface.BUTTON_POSITIVE));
        assertEquals(base + "/rate", shadowOf(host).getNextStartedActivity().getDataString());
        for (int call = 4; call <= 6; call++) {
            assertNull(shown(0));
        }
    }

    @Test
    public void alertWithABadOrZeroDeltaOffersNoRating() {
        for (String delta : new String[] {"often", "0"}) {
            files.put("/feed.xml", feed("news" + delta, delta).getBytes(StandardCharsets.UTF_8));
            ReflectionHelpers.setStaticField(LoadData.class, "loaddate_", null);
            load();
            assertEquals("News", shown(0));
            assertNull(shown(0));
            assertNull(shown(0));
        }
    }

    /**
     * Device info must come first, because language and screen decide which entries the feed
     * yields. Pictures are loaded after the feed that names them.
     */
    private List<Info> load() {
        LoadData data = LoadData.getInstance();
        data.getDeviceInfo(host);
        data.loadDataUrl(base + "/feed.xml");
        data.loadingPic();
        return data.getApplist();
    }

    /** The title of the dialog that showDialog opens, after pressing the button given, if any. */
    private String shown(int button) {
        // Compares the latest dialog before and after the call. If it is the same object,
        // showDialog opened nothing and the method returns null.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        LoadData.getInstance().showDialog(host);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == before) {
            return null;
        }
        if (button != 0) {
            dialog.getButton(button).performClick();
            // Idling runs the work posted by the click, such as starting the rate page.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(dialog).getTitle().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds two ads followed by two alerts. The first alert's id varies, and the second, with id
     * "rate", gets times_to_show 2 and the given show_delata.
     */
    private String feed(String firstAlert, String showDelta) {
        return "<feed>" + ad("alpha", "Alpha", "a") + ad("beta", "Beta", "b")
                + "<alert><id>" + firstAlert + "</id><title><en>News</en></title><msg><en>New puzzles</en></msg>"
                + "<button><en>Open</en></button><url>" + base + "/news</url></alert>"
                + "<alert><id>rate</id><times_to_show>2</times_to_show><show_delata>" + showDelta + "</show_delata>"
                + "<title><en>Rate us</en></title><msg><en>Do you like it?</en></msg>"
                + "<button><en>Rate</en></button><url>" + base + "/rate</url></alert></feed>";
    }

    /**
     * Each ad gets en and de titles, an en description, font sizes 20 and "big", a full HVGA
     * app_info, and a WVGA app_info with only a portrait picture.
     */
    private String ad(String id, String title, String picture) {
        return "<ad><id>" + id + "</id><title><en>" + title + "</en><de>" + title + " DE</de></title>"
                + "<desc><en>About " + title + "</en></desc><url>" + base + "/" + id + "</url>"
                + "<title_font_size>20</title_font_size><desc_font_size>big</desc_font_size>"
                + "<app_info resolution=\"HVGA\"><image_portrait>" + base + "/" + picture + ".png</image_portrait>"
                + "<icon>" + base + "/" + picture + "i.png</icon><image_buy>" + base + "/" + picture + "b.png</image_buy></app_info>"
                + "<app_info resolution=\"WVGA\"><image_portrait>" + base + "/" + picture + "w.png</image_portrait></app_info></ad>";
    }
}
