package unnamed;

/**
 * Deletes the key path recursively on its own thread rather than the caller's.
 */
class CleanupThread extends Thread {
    final ImageCache owner;
    final FileTools cleaner;

    final String key;

    CleanupThread(ImageCache cache1, FileTools cache2, String s) {
        super();
        this.owner = cache1;
        this.cleaner = cache2;
        this.key = s;
    }

    @Override
    public void run() {
        this.cleaner.deleteRecursive(this.key);
    }
}
