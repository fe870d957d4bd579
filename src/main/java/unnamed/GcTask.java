package unnamed;

class GcTask implements Runnable {
    final BasePresenter cleaner;

    GcTask(BasePresenter cache) {
        super();
        cleaner = cache;
    }

    /**
     * Releases first so the freed objects can be collected. System.gc() is only a request.
     */
    public void run() {
        cleaner.release();
        System.gc();
    }
}
