/*
 * Robolectric tests of PromoWall. A JDK HttpServer on a free local port serves an apps.xml list
 * and an 8×8 blue PNG icon, and the promo.server system property points the wall at it. The tests
 * check that the entry for this app's own package is left out and that a oneApp element adds no
 * row. They also check that icons load into rows and a tap opens the row's Play link, that an
 * unreachable server or an only-self list shows the empty text, and that back finishes the wall
 * only after queued main-looper work runs.
 */
package com.syvevex.effects.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;
import com.syvevex.effects.template.promotion.PromoWall;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class PromoWallTest {
    /**
     * Kept so tearDown can stop it; it stays null in tests that never serve.
     */
    private HttpServer server;

    /** Serves the list and a blue icon from this machine and points the promo.server setting at it. */
    private String serve(String apps) throws IOException {
        // Port 0 lets the system choose a free port, which is then read back from getAddress to
        // build the prefix.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String prefix = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Each ICON placeholder in the given elements becomes the absolute URL of the served icon.
        byte[] xml = ("<apps>" + apps.replace("ICON", prefix + "icon.png") + "</apps>").getBytes("UTF-8");
        server.createContext("/crosspromotion/apps.xml", exchange -> send(exchange, xml));
        server.createContext("/icon.png", exchange -> send(exchange, png.toByteArray()));
        server.start();
        // The wall has to fetch crosspromotion/apps.xml under this prefix, since only that path
        // and the icon are served.
        System.setProperty("promo.server", prefix);
        return prefix;
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws IOException {
        // The exact body length is declared first; closing the response stream ends the exchange.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String app(String title, String packageName) {
        return "<app gameIconLink=\"ICON\" googlePlayLink=\"market://details?id=" + packageName
                + "\" template=\"effects\" title=\"" + title + "\"/>";
    }

    @After
    public void tearDown() {
        // The server stops with no delay and the property is cleared, so a later test cannot reach
        // a stopped server.
        if (server != null) server.stop(0);
        System.clearProperty("promo.server");
    }

    private static ViewGroup list(PromoWall wall) {
        return wall.findViewById(R.id.promo_recycler);
    }

    @Test
    public void listsOtherAppsWithTitleAndIconAndOpensTheTappedOne() throws Exception {
        // Self uses this app's own package and oneApp is a different element, so only the two
        // other apps should become rows.
        serve(app("Other One", "com.other.one") + app("Self", "com.syvevex.effects.template")
                + app("Other Two", "com.other.two") + "<oneApp promoGraphic=\"ICON\" googlePlayLink=\"market://details?id=com.other.one\" title=\"Featured\"/>");
        PromoWall wall = Robolectric.buildActivity(PromoWall.class).setup().get();
        // The list comes from a network request, so the test waits until both rows appear before
        // reading them.
        TestSupport.waitFor(() -> list(wall).getChildCount() == 2);
        View second = list(wall).getChildAt(1);
        assertEquals("Other One", ((TextView) list(wall).getChildAt(0).findViewById(R.id.latestAppTitle)).getText().toString());
        assertEquals("Other Two", ((TextView) second.findViewById(R.id.latestAppTitle)).getText().toString());
        ImageView icon = second.findViewById(R.id.latestAppIcon);
        // Icons arrive after the rows, so the test waits again; the downloaded pixel at (0,0) must
        // be the served blue.
        TestSupport.waitFor(() -> icon.getDrawable() != null);
        assertEquals(Color.BLUE, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0));

        second.performClick();
        Intent open = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The second row is tapped so that a mix-up between positions would show in the opened
        // link.
        assertEquals(Uri.parse("market://details?id=com.other.two"), open.getData());
    }

    @Test
    public void anUnreachableServerOrAListOfOnlyThisAppShowsTheEmptyText() throws Exception {
        // Nothing is expected to listen on port 9 of the loopback, so the list request fails.
        System.setProperty("promo.server", "http://127.0.0.1:9/");
        PromoWall unreachable = Robolectric.buildActivity(PromoWall.class).setup().get();
        TestSupport.waitFor(() -> unreachable.findViewById(R.id.emptyListText).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(unreachable).getVisibility());

        // A list whose only entry is this app is filtered down to nothing and shows the same empty
        // text as a failure.
        serve(app("Self", "com.syvevex.effects.template"));
        PromoWall onlySelf = Robolectric.buildActivity(PromoWall.class).setup().get();
        TestSupport.waitFor(() -> onlySelf.findViewById(R.id.emptyListText).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(onlySelf).getVisibility());
    }

    @Test
    public void bannerShowsAndBackClosesTheWallWhenTheInterstitialCloses() throws Exception {
        // The list request fails here, so only the banner and back are under test.
        System.setProperty("promo.server", "http://127.0.0.1:9/");
        PromoWall wall = Robolectric.buildActivity(PromoWall.class).setup().get();
        ViewGroup bannerHolder = wall.findViewById(R.id.BannerHolder);
        assertTrue(bannerHolder.getChildAt(0) instanceof AdView);

        wall.findViewById(R.id.promo_back_button).performClick();
        // Right after the click the wall is still open; it finishes only once work queued on the
        // main looper runs.
        assertFalse(wall.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wall.isFinishing());
    }
}
