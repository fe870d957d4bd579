/*
 * Fetches images for callers through worker queues and keeps downloaded bytes in a disk cache
 * whose index can be saved and reloaded. A caller builds it with create, passes enqueue a
 * callback, a request message and a URL, and later receives a message with what 10 whose obj is
 * the array {request, result}; getRequest and getResponse unpack that array. onLoadComplete
 * decodes the bytes, answers the callback and stores successful downloads. save stops every queue,
 * then either writes the index to disk and returns its path or clears the cache; that path can be
 * passed back to create to restore the index.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class ImageCache implements TaskListener
{
    private TaskQueue[] loaders;
    private byte[] emptyData;
    Context context;
    private String mapFilePath;
    FileCacheMap diskCache;
    private final String imageHost;
    private ArrayList pendingList;

    /**
     * A readable saved index at mapFilePath restores both the index path and the cache map;
     * otherwise a fresh cache directory is prepared under the directory FileTools reports.
     */
    private ImageCache(final Context context, final int threadCount, final String mapFilePath, final String cacheName) {
        this.imageHost = "http://img.m.renren.com:80";
        this.context = context;
        FileTools.init(context);
        boolean loaded = false;
        if (mapFilePath != null) {
            loaded = this.loadCacheMap(mapFilePath);
        }
        if (!loaded) {
            final FileTools fileTools = FileTools.getInstance();
            final String cacheDir = fileTools.getDir() + "/renren_cache/" + cacheName + "/";
            FileCacheMap.prepareDir(cacheDir);
            String mapDir;
            // If the named cache directory already exists, a new directory with the current time
            // appended to the name is used instead, and the old directory is handed to a
            // CleanupThread that runs on its own thread.
            if (new File(cacheDir).exists()) {
                mapDir = fileTools.getDir() + "/renren_cache/" + cacheName + System.currentTimeMillis() + "/";
                new CleanupThread(this, fileTools, cacheDir).start();
            }
            else {
                mapDir = cacheDir;
            }
            this.mapFilePath = mapDir + "filecacheMap.txt";
            // Reached only when loading failed, so the map is created here and pointed at the
            // chosen directory.
            if (this.diskCache == null) {
                (this.diskCache = new FileCacheMap()).setDir(mapDir);
            }
        }
        this.emptyData = new byte[0];
        this.pendingList = new ArrayList();
        // Every queue shares the same empty byte array and pending list, and each one runs
        // first-in first-out.
        this.loaders = new TaskQueue[threadCount];
        for (int i = 0; i < threadCount; ++i) {
            (this.loaders[i] = new TaskQueue()).setFifo(true);
            this.loaders[i].setStorage(this.emptyData, this.pendingList);
        }
    }
    
    /**
     * Returns null instead of throwing when there is no context, no cache name or fewer than one
     * thread; mapFilePath may be null to start a fresh cache.
     */
    public static ImageCache create(final Context context, final int threadCount, final String mapFilePath, final String cacheName) {
        if (threadCount < 1 || context == null || cacheName == null) {
            return null;
        }
        return new ImageCache(context, threadCount, mapFilePath, cacheName);
    }
    
    /**
     * A decode that runs out of memory leaves bitmap null. Without a cacheResult the code becomes
     * 3 if a bitmap was decoded and 4 otherwise; a given cacheResult keeps its own code even when
     * decoding fails, and its data is always replaced by the bitmap, possibly null.
     */
    void deliverResult(final ImageLoadCallback imageLoadCallback, final byte[] data, final TaskMessage request, final CacheResult cacheResult) {
        Bitmap bitmap = null;
        if (data != null) {
            try {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            catch (OutOfMemoryError outOfMemoryError) {}
        }
        CacheResult result;
        if (cacheResult == null) {
            result = new CacheResult();
            result.code = ((bitmap != null) ? 3 : 4);
        }
        else {
            result = cacheResult;
        }
        result.data = bitmap;
        final TaskMessage message = new TaskMessage();
        message.what = 10;
        message.obj = new Object[] { request, result };
        imageLoadCallback.onImageLoaded(message);
    }

    /**
     * The index file holds the path string followed by the serialized map, and loadCacheMap reads
     * them back in that same order, so both methods must change together. An empty map is never
     * written, and anything already at path is deleted first.
     */
    private boolean saveCacheMap(final String path) {
        if (this.diskCache.isEmpty()) {
            return false;
        }
        FileTools.getInstance().deleteRecursive(path);
        ObjectOutputStream out = null;
        try {
            final File file = new File(path);
            final File parentFile = file.getParentFile();
            if (parentFile == null) {
                return false;
            }
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(path);
            out.writeObject(this.diskCache);
            return true;
        }
        catch (Exception ex) {
            return false;
        }
        finally {
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Returns false for a missing file or any read or cast error, which makes the constructor
     * build a fresh cache; on success mapFilePath becomes the path stored inside the file.
     */
    private boolean loadCacheMap(final String path) {
        if (!new File(path).exists()) {
            return false;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            final ObjectInputStream objects = new ObjectInputStream(in);
            this.mapFilePath = (String)objects.readObject();
            this.diskCache = (FileCacheMap)objects.readObject();
            return true;
        }
        catch (Exception ex) {
            return false;
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Only messages with what 10 carry the {request, result} array; any other message gives null.
     */
    public TaskMessage getRequest(final TaskMessage taskMessage) {
        if (taskMessage.what != 10) {
            return null;
        }
        return (TaskMessage)((Object[])taskMessage.obj)[0];
    }
    
    /**
     * Stops every queue first, then persists or discards the cache. The index path is returned
     * only when persisting succeeded; a discarding call, an empty map or a failed write returns
     * null.
     */
    public String save(final boolean persist) {
        if (this.loaders != null) {
            for (final TaskQueue taskQueue : this.loaders) {
                taskQueue.stop();
            }
        }
        if (persist) {
            if (this.saveCacheMap(this.mapFilePath)) {
                return this.mapFilePath;
            }
        }
        else {
            this.diskCache.clear();
        }
        return null;
    }
    
    @Override
    public void onLoadComplete(final CacheResult result, final HttpFetchTask httpFetchTask, final Object extra) {
        final Object[] params = (Object[])extra;
        final ImageLoadCallback imageLoadCallback = (ImageLoadCallback)params[0];
        final String url = (String)params[1];
        final TaskMessage taskMessage = (TaskMessage)params[2];
        if (result == null) {
            final CacheResult failed = new CacheResult();
            failed.code = 4;
            final TaskMessage message = new TaskMessage();
            message.what = 10;
            message.obj = new Object[] { taskMessage, failed };
            imageLoadCallback.onImageLoaded(message);
        }
        else {
            try {
                final byte[] data = (byte[])result.data;
                this.deliverResult(imageLoadCallback, data, taskMessage, result);
                // Only code 3 results are cached, keyed by URL, and the callback is answered
                // before the put; an exception in either step is printed and swallowed.
                if (result.code == 3) {
                    this.diskCache.put(url, data);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Every request goes to the first queue, so queues created for a threadCount above one receive
     * no work from this method.
     */
    public final void enqueue(final ImageLoadCallback imageLoadCallback, final TaskMessage taskMessage, final String url) {
        this.loaders[0].submit(new ImageFetchTask(this, imageLoadCallback, taskMessage, url));
    }
    
    /**
     * Returns the result element of the what 10 array described at getRequest.
     */
    public CacheResult getResponse(final TaskMessage taskMessage) {
        if (taskMessage.what != 10) {
            return null;
        }
        return (CacheResult)((Object[])taskMessage.obj)[1];
    }
}
