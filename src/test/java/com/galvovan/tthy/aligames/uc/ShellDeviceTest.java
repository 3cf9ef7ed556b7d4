/*
 * Drives AppActivity's static entry points for device work under Robolectric: camera, album and
 * crop results, file downloads and album saves, telephony and network queries, storage paths,
 * package install and launch, clipboard, cache cleaning and the sensor-chosen orientation. Tests
 * that need the network point AppActivity at a local HttpServer made by serve, whose handler
 * records each request in heard. Uploads and downloads finish on other threads, so those tests
 * poll with waitFor before they assert. card registers storage stats for the shadowed external
 * directory, and start calls it before launch so the directories made at startup land on a mounted
 * card. stopHttp shuts the server down after every test.
 */
package com.galvovan.tthy.aligames.uc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.OrientationEventListener;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.weldatra.paysdk.SdkCase;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device side of the game shell, called as the game's script calls AppActivity's statics.
 */
public class ShellDeviceTest extends SdkCase {
    /**
     * Made by serve, at most one per test; stopHttp stops it whether or not the test passed.
     */
    private HttpServer http;
    /** what the test's web server received, by path: "content-type query body" */
    private final Map<String, String> heard = new ConcurrentHashMap<String, String>();

    @After
    public void stopHttp() {
        if (http != null) {
            http.stop(0);
        }
    }

    /** A web server on 127.0.0.1 answering every request with body and recording it; returns its base URL. */
    private String serve(final byte[] body) throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the URL; a backlog of 0
        // takes the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                heard.put(ex.getRequestURI().getPath(), ex.getRequestHeaders().getFirst("Content-Type") + " "
                        + ex.getRequestURI().getQuery() + " "
                        + new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1"));
                // With a length of 0, as for the empty answer to the upload, the JDK server sends
                // a chunked response with no data.
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        http.start();
        // The URL has no trailing slash, so callers append paths such as "/avatar".
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private static File sd(String name) {
        // Resolves name under the shadowed external storage directory, the same root that
        // AppActivity's paths are compared with.
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
    }

    /** A mounted SD card with that many free 4 KB blocks. */
    private static void card(int blocks) {
        // The mount state makes AppActivity treat the card as present, and mkdirs makes the
        // directory exist on the host filesystem.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        // Total, free and available counts are all set equal: at 4 KB each, 100000 blocks is about
        // 400 MB and 1000 blocks about 4 MB, the two sizes the path test compares.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
    }

    /** AppActivity started on a mounted SD card with room to spare. */
    private AppActivity start() throws Exception {
        card(100000);
        // launch and server come from SdkCase; with a second argument of 0, ShellTest shows
        // MCApiFactory.isAudit set to 0.
        return launch(server, 0);
    }

    @Test
    public void photoIsCroppedUploadedSavedAndReported() throws Exception {
        AppActivity activity = start();
        // takephoto starts the camera for a result; the test relies only on the intent it starts,
        // not on the last two arguments.
        AppActivity.takephoto("alice", "unused", "unused");
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A successful camera result makes AppActivity start a crop whose data is the captured
        // file self_photo.jpg on the card.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(sd("self_photo.jpg")),
                shadowOf(activity).getNextStartedActivityForResult().intent.getData());

        File saved = sd("me.png");
        // The third argument is the upload URL; serve answers with an empty body, and the request
        // is recorded under "/avatar".
        AppActivity.chooseAlbu("alice", saved.getPath(), serve(new byte[0]) + "/avatar");
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        // A cancelled pick starts nothing even though it carries data; only RESULT_OK goes on to
        // crop the chosen URI.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, new Intent().setData(chosen));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(chosen, crop.getData());

        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The crop result carries the bitmap in the "data" extra; AppActivity then encodes it,
        // uploads it, saves it and calls the script on another thread, so the test waits for the
        // request to arrive.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return heard.containsKey("/avatar");
            }
        });
        // The record reads content type, then query, then body: PNG content, the first argument to
        // chooseAlbu passed as filename in the query, and a body starting with the PNG signature.
        assertTrue(heard.get("/avatar").startsWith("image/png filename=alice \u0089PNG"));
        assertTrue(read(saved).startsWith("\u0089PNG"));
        // evaluated is the test bridge's record of scripts AppActivity handed over; ONDOMYPHOTO();
        // tells the game the photo is done.
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.contains("ONDOMYPHOTO();"));
    }

    @Test
    public void downloadFileWritesTheServedBytes() throws Exception {
        start();
        final byte[] content = "new game package".getBytes("UTF-8");
        final File target = sd("updategame/pkg.zip");
        // downloadFile answers "success" before the bytes are written, so the test polls until the
        // file reaches the served length; updategame already exists because launch created it.
        assertEquals("success", AppActivity.downloadFile(serve(content) + "/pkg.zip", target.getPath()));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return target.length() == content.length;
            }
        });
        // Length alone could match by chance, so the content is compared afterwards.
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void saveImageToAlbumFromFileAndFromUrl() throws Exception {
        AppActivity activity = start();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] image = png.toByteArray();
        File file = sd("shot.png");
        Files.write(file.toPath(), image);
        // The file exists, so no URL is needed and null is passed.
        AppActivity.saveImageToAlbum("fromFile", file.getPath(), null);
        // The path names a missing file, so this image can only come from the served URL.
        AppActivity.saveImageToAlbum("fromUrl", sd("missing.png").getPath(), serve(image) + "/pic.png");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each save logs one line under UploadUtils; two lines mean both saves finished.
                return ShadowLog.getLogsForTag("UploadUtils").size() == 2;
            }
        });
        String names = "";
        // Reads display names back from the shadow media store; each save must have inserted a row
        // under the name given as its first argument.
        Cursor album = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null);
        while (album.moveToNext()) {
            names += album.getString(0) + " ";
        }
        album.close();
        // names is passed as the failure message so a failure shows what the album held.
        assertTrue(names, names.contains("fromFile") && names.contains("fromUrl"));
    }

    private static NetworkInfo net(int type) {
        // A connected and available NetworkInfo of the given type, with subtype 0.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void deviceQueriesReadProviderNetworkAndPhoneNumber() throws Exception {
        AppActivity activity = launch(server, 0);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // getProvider turns the subscriber id into a two-digit code: the two ids set here give
        // "01" and "03", and a null id gives "02"; the argument is 0 throughout.
        shadowOf(tm).setSubscriberId("460011234567890");
        assertEquals("01", AppActivity.getProvider(0));
        shadowOf(tm).setSubscriberId("460031234567890");
        assertEquals("03", AppActivity.getProvider(0));
        shadowOf(tm).setSubscriberId(null);
        assertEquals("02", AppActivity.getProvider(0));
        // With no line number, getphonenumber returns a fixed default number rather than null.
        shadowOf(tm).setLine1Number(null);
        assertEquals("13800138000", AppActivity.getphonenumber(0));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // checkNetworkState answers 1 for wifi, 2 for mobile and -1 when there is no active
        // network.
        shadowOf(cm).setActiveNetworkInfo(net(ConnectivityManager.TYPE_WIFI));
        assertEquals(1, AppActivity.checkNetworkState(0, 0));
        shadowOf(cm).setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE));
        assertEquals(2, AppActivity.checkNetworkState(0, 0));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-1, AppActivity.checkNetworkState(0, 0));
    }

    @Test
    public void channelNamesComeFromStrings() throws Exception {
        launch(server, 0);
        // The three values come from string resources and are joined so one assertion checks all
        // of them.
        assertEquals("uc UC 1.0.0",
                AppActivity.channel() + " " + AppActivity.channelname() + " " + AppActivity.mallversion());
    }

    @Test
    public void pathsFollowTheCardAndItsFreeSpace() throws Exception {
        // The card is set before launch because AppActivity creates texas_pokerjoin/avatar and
        // updategame on the card at startup, as the next assertion shows.
        card(100000);
        AppActivity activity = launch(server, 0);
        String card = Environment.getExternalStorageDirectory().getPath();
        assertTrue(sd("texas_pokerjoin/avatar").isDirectory() && sd("updategame").isDirectory());
        assertEquals(card, AppActivity.getSDCardPath());
        // Returned paths end with a slash so callers can append file names.
        assertEquals(card + "/updategame/", AppActivity.getDownLoadPath(0));
        assertEquals(card + "/texas_pokerjoin/avatar/", AppActivity.myGetAvatarSavePath(0));
        assertTrue(AppActivity.isAvaiableSpace(5));

        // Shrinking the card after launch changes the answers, so free space is not fixed at
        // startup: 1000 blocks is too little for isAvaiableSpace(5) where 100000 was enough.
        card(1000);
        assertFalse(AppActivity.isAvaiableSpace(5));
        // Without space the avatar path becomes empty and the download path falls back to the
        // app's own files directory.
        assertEquals("", AppActivity.myGetAvatarSavePath(0));
        assertEquals(activity.getFilesDir().getAbsolutePath() + "/", AppActivity.getDownLoadPath(0));
    }

    @Test
    public void packagesInstallCheckSignAndStart() throws Exception {
        AppActivity activity = start();
        // The apk lies in the cache directory; installApk copies it to updategame on the card and
        // starts the installer on the copy.
        File apk = new File(activity.getCacheDir(), "game.apk");
        Files.write(apk.toPath(), "apk".getBytes("UTF-8"));
        assertEquals("success", AppActivity.installApk(apk.getPath()));
        assertTrue(sd("updategame/game.apk").exists());
        // The installer is started plainly, not for a result.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(sd("updategame/game.apk")), install.getData());
        // A source file that does not exist gives "filenoExist".
        assertEquals("filenoExist", AppActivity.installApk(activity.getCacheDir() + "/none.apk"));

        String own = activity.getPackageName();
        // checkApkExist answers "you" for an installed package and "muyou" otherwise;
        // getVersionCode gives 0 for an unknown package.
        assertEquals("you", AppActivity.checkApkExist(own));
        assertEquals("muyou", AppActivity.checkApkExist("no.such.game"));
        assertEquals(1, AppActivity.getVersionCode(own));
        assertEquals(0, AppActivity.getVersionCode("no.such.game"));

        // Signature takes hex text, so its bytes are 0x30 0x82 0xab 0xcd; it becomes the own
        // package's only signature.
        Signature sign = new Signature("3082abcd");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(own).signatures = new Signature[]{sign};
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sign.toByteArray());
        // getMysign is the MD5 of the signature bytes as 32 lowercase hex digits; BigInteger drops
        // leading zero bytes and "%032x" restores them, so a digest starting 0x0f reads "0f..."
        // rather than "f...".
        assertEquals(String.format("%032x", new java.math.BigInteger(1, md5)), AppActivity.getMysign());

        // StartMyAPP starts the component named by package and class, passing the last two
        // arguments as username and passwd extras.
        AppActivity.StartMyAPP("other.game", "other.game.Main", "bob", "pw");
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals("other.game.Main", start.getComponent().getClassName());
        assertEquals("bob pw", start.getStringExtra("username") + " " + start.getStringExtra("passwd"));
    }

    @Test
    public void filesManifestClipboardAndCacheCleaning() throws Exception {
        AppActivity activity = start();
        File dir = sd("res/manifest");
        // createManifestFile creates the directory and writes both texts verbatim; it answers
        // "00000000" here.
        assertEquals("00000000", AppActivity.createManifestFile(dir.getPath(), "{\"v\":1}", "{\"p\":2}"));
        assertEquals("{\"v\":1}", read(new File(dir, "version.manifest")));
        assertEquals("{\"p\":2}", read(new File(dir, "project.manifest")));

        // copyToClipboard puts plain text as the first item of the primary clip.
        AppActivity.copyToClipboard("invite-42");
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clip.getPrimaryClip().getItemAt(0).getText().toString());

        File cache = sd("cache");
        // Nested directories and files show that cleanCustomCache deletes recursively, removing
        // the directory itself too.
        assertTrue(new File(cache, "a/b").mkdirs());
        Files.write(new File(cache, "a/b/x.dat").toPath(), new byte[]{1});
        Files.write(new File(cache, "y.dat").toPath(), new byte[]{2});
        assertEquals("ok", AppActivity.cleanCustomCache(cache.getPath()));
        assertFalse(cache.exists());
    }

    @Test
    public void setEAndSetHRestoreTheOrientationTheSensorChose() throws Exception {
        AppActivity activity = launch(server, 0);
        // The listener is private; reading it by reflection lets the test feed angles without a
        // sensor.
        Field field = AppActivity.class.getDeclaredField("mOrientationListener");
        field.setAccessible(true);
        OrientationEventListener listener = (OrientationEventListener) field.get(activity);

        int reverse = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        int land = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // 90 degrees requests reverse landscape at once; 270 requests landscape.
        listener.onOrientationChanged(90);
        assertEquals(reverse, activity.getRequestedOrientation());
        // Portrait set by hand overrides the sensor's choice; setE must put back the orientation
        // the sensor last chose.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppActivity.setE(0, 0);
        assertEquals(reverse, activity.getRequestedOrientation());

        listener.onOrientationChanged(270);
        assertEquals(land, activity.getRequestedOrientation());
        // 180 degrees leaves the remembered choice at landscape, which is what setH restores.
        listener.onOrientationChanged(180);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AppActivity.setH(0, 0);
        assertEquals(land, activity.getRequestedOrientation());
    }
}
