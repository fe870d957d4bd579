/*
 * Maps cache keys to files. put writes the bytes to a file named after the URL-encoded key and
 * records the path, get reads the file back, and clear deletes every file. The methods that touch
 * entries are synchronized, so ImageCache can call them from several threads. setDir must run
 * before put, because the path is dir plus the name with no separator added.
 */
package unnamed;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Disk cache of downloaded bytes for ImageCache. Each key (an image url) is stored in its own file
 * under the cache directory; entries maps the key to that file's path and drops the eldest past
 * 500 entries. ImageCache serializes this object to keep the map between runs.
 */
public class FileCacheMap implements Serializable {
    private static final long serialVersionUID = 1L;
    final EvictingMap entries;
    private String dir;

    public FileCacheMap() {
        this.entries = new EvictingMap(this);
    }

    public static boolean prepareDir(String path) {
        File file = new File(path);
        // True if the directory already exists or was created together with any missing parents.
        return file.exists() || file.mkdirs();
    }

    public void setDir(String path) {
        this.dir = path;
    }

    public synchronized boolean isEmpty() {
        return this.entries.isEmpty();
    }

    public synchronized void clear() {
        // The paths are copied first, so the files are deleted after the map is already empty.
        ArrayList paths = new ArrayList(this.entries.values());
        this.entries.clear();
        for (int i = 0; i < paths.size(); i++) {
            FileTools.getInstance().deleteRecursive((String) paths.get(i));
        }
    }

    public synchronized boolean put(String key, byte[] data) {
        String name;
        try {
            name = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            name = String.valueOf(key.hashCode());
        }
        String path = this.dir + name;
        // A failed write leaves entries unchanged and returns false.
        if (!FileTools.getInstance().writeBytes(path, data)) {
            return false;
        }
        this.entries.put(key, path);
        return true;
    }

    public synchronized byte[] get(String key) {
        String path = (String) this.entries.get(key);
        if (path == null) {
            return null;
        }
        return FileTools.getInstance().readBytes(path);
    }
}
