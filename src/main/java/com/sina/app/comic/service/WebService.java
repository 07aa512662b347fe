package com.sina.app.comic.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.util.Pair;

import com.hwangjr.rxbus.RxBus;
import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.http.body.AsyncHttpRequestBody;
import com.koushikdutta.async.http.body.MultipartFormDataBody;
import com.koushikdutta.async.http.body.Part;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.sina.app.comic.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Wi-Fi transfer: an HTTP server on port {@link #PORT} for a browser on the same network. It serves
 * the transfer page from assets/wifi, takes .zip uploads into the transfer folder
 * (FileUtils.getWftDir) and deletes them again, and shows the comics already imported. After an
 * upload it posts "LOAD BOOK LIST" with the zip's file name, after a delete "LOAD BOOK DELETE" with
 * the file name, and the local tab imports or removes the comic.
 * <p>
 * Routes:
 * <pre>
 * GET    /                    the transfer page                   handleRequest
 * GET    /static/{file}       the page's scripts and styles       handleStaticRequest
 * GET    /api/user            device name, address, free space    handleUserRequest
 * GET    /api/category        the imported comics, with covers    handleCategoryRequest
 * GET    /api/files           the zips in the transfer folder     handleApiRequest
 * DELETE /api/files/{name}    delete a zip                        handleApiRequest
 * POST   /api/files           multipart upload of zips            handleFileRequest
 * GET    /api/preview/{comic} the page images of a comic          handlePreviewRequest
 * GET    /image/{comic}/{img} one page image                      handleImageRequest
 * GET    /video/...           404: the app keeps no videos        handleVideoRequest
 * </pre>
 */
public class WebService extends Service {
    private static final String TAG = "WebService";
    public static final int PORT = 8800;
    private static final String ASSET_DIR = "wifi";
    private static final String JSON = "application/json; charset=utf-8";

    private AsyncServer asyncServer;
    private AsyncHttpServer server;

    /** Uploads in progress, reachable from their multipart body and from their response. */
    private final Map<Object, Upload> uploads = new HashMap<>();

    private static class Upload {
        MultipartFormDataBody body;
        File file;
        OutputStream out;
        IOException error;
        final List<String> saved = new ArrayList<>();
    }

    public static void start(Context context) {
        context.startService(new Intent(context, WebService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, WebService.class));
    }

    /**
     * The address to open in a browser, or null while the device has no Wi-Fi address.
     */
    public static String getAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager == null || wifiManager.getConnectionInfo() == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
        if (ip == 0) {
            return null;
        }
        return String.format(Locale.US, "http://%d.%d.%d.%d:%d/",
                ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff, PORT);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        asyncServer = new AsyncServer(TAG);
        server = new AsyncHttpServer();
        server.get("/", WebRequestHandler.create(this));
        server.get("/static/(.+)", StaticRequestHandler.create(this));
        server.get("/api/user", UserRequestHandler.create(this));
        server.get("/api/category", CategoryRequestHandler.create(this));
        server.get("/api/files", ApiRequestHandler.create(this));
        server.addAction("DELETE", "/api/files/(.+)", ApiRequestHandler.create(this));
        server.post("/api/files", FileRequestHandler.create(this));
        server.get("/api/preview/(.+)", PreviewRequestHandler.create(this));
        server.get("/image/([^/]+)/([^/]+)", ImageRequestHandler.create(this));
        server.get("/video/.*", VideoRequestHandler.create(this));
        server.listen(asyncServer, PORT);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        server.stop();
        asyncServer.stop();
        for (Upload upload : uploads.values()) {
            closeQuietly(upload);
        }
        uploads.clear();
        super.onDestroy();
    }

    // ---- pages ----

    void handleRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        sendAsset(response, ASSET_DIR + "/index.html");
    }

    void handleStaticRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        String name = Uri.decode(request.getMatcher().group(1));
        if (name.contains("..")) {
            response.code(404).end();
            return;
        }
        sendAsset(response, ASSET_DIR + "/static/" + name);
    }

    private void sendAsset(AsyncHttpServerResponse response, String path) {
        Pair<Integer, InputStream> asset = AsyncHttpServer.getAssetStream(this, path);
        if (asset == null || asset.second == null) {
            response.code(404).end();
            return;
        }
        response.getHeaders().set("Content-Type", AsyncHttpServer.getContentType(path));
        response.code(200);
        response.sendStream(asset.second, asset.first);
    }

    // ---- JSON ----

    void handleUserRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        try {
            JSONObject json = new JSONObject();
            json.put("device", Build.MANUFACTURER + " " + Build.MODEL);
            json.put("address", getAddress(this));
            json.put("free", getWftDir().getUsableSpace());
            response.send(JSON, json.toString());
        } catch (JSONException e) {
            response.code(500).end();
        }
    }

    void handleCategoryRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        try {
            JSONArray comics = new JSONArray();
            for (File comic : listComics()) {
                List<String> images = listImages(comic);
                comics.put(new JSONObject()
                        .put("name", comic.getName())
                        .put("pages", images.size())
                        .put("cover", images.isEmpty() ? JSONObject.NULL : imageUrl(comic, images.get(0))));
            }
            response.send(JSON, comics.toString());
        } catch (JSONException e) {
            response.code(500).end();
        }
    }

    void handleApiRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        if ("DELETE".equalsIgnoreCase(request.getMethod())) {
            deleteZip(Uri.decode(request.getMatcher().group(1)), response);
            return;
        }
        try {
            JSONArray files = new JSONArray();
            for (File zip : listZips()) {
                files.put(new JSONObject()
                        .put("name", zip.getName())
                        .put("size", zip.length())
                        .put("time", zip.lastModified()));
            }
            response.send(JSON, files.toString());
        } catch (JSONException e) {
            response.code(500).end();
        }
    }

    private void deleteZip(String name, AsyncHttpServerResponse response) {
        File zip = childOf(getWftDir(), name);
        if (zip == null || !zip.isFile()) {
            response.code(404).end();
            return;
        }
        if (!zip.delete()) {
            response.code(500).end();
            return;
        }
        RxBus.get().post("LOAD BOOK DELETE", zip.getName());
        response.send(JSON, "{\"deleted\":" + JSONObject.quote(zip.getName()) + "}");
    }

    void handlePreviewRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        File comic = childOf(getBookDir(), Uri.decode(request.getMatcher().group(1)));
        if (comic == null || !comic.isDirectory()) {
            response.code(404).end();
            return;
        }
        JSONArray images = new JSONArray();
        for (String image : listImages(comic)) {
            images.put(imageUrl(comic, image));
        }
        response.send(JSON, images.toString());
    }

    private static String imageUrl(File comic, String image) {
        return "/image/" + Uri.encode(comic.getName()) + "/" + Uri.encode(image);
    }

    void handleImageRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        File comic = childOf(getBookDir(), Uri.decode(request.getMatcher().group(1)));
        File image = comic == null ? null : childOf(comic, Uri.decode(request.getMatcher().group(2)));
        if (image == null || !image.isFile()) {
            response.code(404).end();
            return;
        }
        response.sendFile(image);
    }

    void handleVideoRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        // Only comics are transferred; there is no video to serve.
        response.code(404).end();
    }

    // ---- upload ----

    void handleFileRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        AsyncHttpRequestBody requestBody = request.getBody();
        if (!(requestBody instanceof MultipartFormDataBody)) {
            response.code(400).end();
            return;
        }
        MultipartFormDataBody body = (MultipartFormDataBody) requestBody;
        Upload upload = new Upload();
        upload.body = body;
        uploads.put(body, upload);
        uploads.put(response, upload);
        body.setMultipartCallback(RequestBodyCallback.create(this, body));
        request.setEndCallback(ErrorCallback.create(this, response));
    }

    /**
     * A new part of an upload begins: the previous file is finished, and a .zip file part is
     * written to the transfer folder under its own file name. Other file parts are read and
     * dropped; form fields are left to the body, which keeps their values.
     */
    void handleRequestBodyPart(MultipartFormDataBody body, Part part) {
        Upload upload = uploads.get(body);
        if (upload == null) {
            return;
        }
        finishFile(upload);
        // the transfer page sends the file name percent-encoded: AndroidAsync reads part headers as ASCII
        String name = part.getFilename() == null ? null : new File(Uri.decode(part.getFilename())).getName();
        if (!part.isFile()) {
            return;
        }
        if (name == null || !name.toLowerCase(Locale.US).endsWith(".zip")) {
            body.setDataCallback(SessionCallback.create(this));
            return;
        }
        File dir = getWftDir();
        dir.mkdirs();
        upload.file = new File(dir, name);
        try {
            upload.out = new FileOutputStream(upload.file);
        } catch (IOException e) {
            upload.error = e;
            upload.file = null;
        }
        body.setDataCallback(ConnectCallback.create(this));
    }

    /**
     * Data of the file part being uploaded.
     */
    void handleConnectData(DataEmitter emitter, ByteBufferList data) {
        Upload upload = uploads.get(emitter);
        try {
            while (data.size() > 0) {
                ByteBuffer buffer = data.remove();
                if (upload != null && upload.out != null) {
                    ByteBufferList.writeOutputStream(upload.out, buffer);
                }
                ByteBufferList.reclaim(buffer);
            }
        } catch (IOException e) {
            upload.error = e;
            closeQuietly(upload);
            upload.file.delete();
            upload.file = null;
        } finally {
            data.recycle();
        }
    }

    /**
     * Data of an uploaded file that is not a zip: it is dropped.
     */
    void handleSessionData(DataEmitter emitter, ByteBufferList data) {
        data.recycle();
    }

    /**
     * The upload request is complete (ex == null) or broken off. Each zip received whole is
     * announced with "LOAD BOOK LIST"; a complete request is answered with their names.
     */
    void handleRequestEnd(AsyncHttpServerResponse response, Exception ex) {
        Upload upload = uploads.remove(response);
        if (upload == null) {
            return;
        }
        uploads.remove(upload.body);
        if (ex != null) {
            // the file being written is incomplete; files finished before it are kept
            Log.w(TAG, "upload broken off", ex);
            closeQuietly(upload);
            if (upload.file != null) {
                upload.file.delete();
            }
        } else {
            finishFile(upload);
        }
        for (String name : upload.saved) {
            RxBus.get().post("LOAD BOOK LIST", name);
        }
        if (ex != null || upload.error != null) {
            Log.w(TAG, "upload failed", upload.error);
            response.code(500).end();
            return;
        }
        response.send(JSON, "{\"saved\":" + new JSONArray(upload.saved).toString() + "}");
    }

    private void finishFile(Upload upload) {
        if (upload.out == null) {
            return;
        }
        IOException earlier = upload.error;
        upload.error = null;
        closeQuietly(upload);
        if (upload.error == null && upload.file != null) {
            upload.saved.add(upload.file.getName());
        }
        if (upload.error == null) {
            upload.error = earlier;
        }
        upload.file = null;
    }

    private static void closeQuietly(Upload upload) {
        if (upload.out != null) {
            try {
                upload.out.close();
            } catch (IOException e) {
                if (upload.error == null) {
                    upload.error = e;
                }
            }
            upload.out = null;
        }
    }

    // ---- files ----

    private File getWftDir() {
        return new File(FileUtils.getWftDir(this));
    }

    private File getBookDir() {
        return new File(FileUtils.getBookDir(this));
    }

    private List<File> listZips() {
        List<File> zips = new ArrayList<>();
        File[] files = getWftDir().listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase(Locale.US).endsWith(".zip")) {
                    zips.add(file);
                }
            }
        }
        return zips;
    }

    private List<File> listComics() {
        List<File> comics = new ArrayList<>();
        File[] files = getBookDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    comics.add(file);
                }
            }
        }
        return comics;
    }

    private static List<String> listImages(File comic) {
        List<String> images = new ArrayList<>();
        String[] names = comic.list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                // ZipUtils writes the pages as 1, 2, 3 (no extension); every file is a page, as for the reader
                if (new File(comic, name).isFile()) {
                    images.add(name);
                }
            }
        }
        return images;
    }

    /**
     * The entry name directly inside dir, or null when name would lead anywhere else.
     */
    private static File childOf(File dir, String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        try {
            File child = new File(dir, name);
            return child.getCanonicalFile().getParentFile().equals(dir.getCanonicalFile()) ? child : null;
        } catch (IOException e) {
            return null;
        }
    }
}
