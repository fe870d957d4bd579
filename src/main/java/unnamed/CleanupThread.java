package unnamed;

/**
 * Deletes the dir recursively on its own thread rather than the caller's.
 */
class CleanupThread extends Thread {
    final ImageCache owner;
    final FileTools cleaner;

    final String dir;

    CleanupThread(ImageCache cache, FileTools cleaner, String dir) {
        super();
        this.owner = cache;
        this.cleaner = cleaner;
        this.dir = dir;
    }

    @Override
    public void run() {
        this.cleaner.deleteRecursive(this.dir);
    }
}
