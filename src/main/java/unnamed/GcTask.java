/*
 * Releases the presenter's resources, then asks the JVM to collect garbage.
 */
package unnamed;

class GcTask implements Runnable {
    final BasePresenter presenter;

    GcTask(BasePresenter presenter) {
        super();
        this.presenter = presenter;
    }

    public void run() {
        presenter.release();
        System.gc();
    }
}
