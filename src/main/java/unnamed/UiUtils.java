/*
 * Static helpers for the UI: bitmap sample sizes, text width, byte-size formatting, and posting
 * toasts and dialogs to the main thread. showAlertDialog builds a dialog whose buttons share one
 * count-down latch, then starts a ProgressDialogTask thread that holds the same latch. The latest
 * task is kept in sProgressTask and is handed to activity.notifyListener before a newer one
 * replaces it.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.quariro.photo.Base.MonitoredActivity;

import java.util.concurrent.CountDownLatch;

public class UiUtils {
    private static ProgressDialogTask sProgressTask;
    static ProgressTask sPendingProgressTask;

    private UiUtils() {
    }

    /**
     * Rounds the result of calculateSampleSize up: values of 8 or less go to the next power of
     * two, larger ones to the next multiple of 8. Example: 3 gives 4, 8 stays 8, and 9 and 13 both
     * give 16.
     */
    public static int computeSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        int initialSize = calculateSampleSize(options, minSideLength,
                maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1; // Shift left 1 bit
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8; // Round up to a multiple
            // of 8
        }
        return roundedSize;
    }

    private static int calculateSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest per-side factor that brings w*h down to maxNumOfPixels, and
        // upperBound is the largest that keeps both sides at least minSideLength; -1 turns either
        // limit off.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxNumOfPixels));
        int upperBound = minSideLength == -1 ? 128 : (int) Math.min(Math
                .floor(w / minSideLength), Math.floor(h / minSideLength));
        // Example: 4000x3000 with maxNumOfPixels 1,000,000 gives lowerBound ceil(sqrt 12) = 4, so
        // with minSideLength -1 the result is 4. With minSideLength 500 instead, upperBound is
        // min(8, 6) = 6, and 6 is returned. If upperBound falls below lowerBound, lowerBound is
        // returned.
        return upperBound < lowerBound ? lowerBound : maxNumOfPixels == -1
                && minSideLength == -1 ? 1 : minSideLength == -1 ? lowerBound
                : upperBound;
    }

    public static int measureTextWidth(Paint paint, String text) {
        int width = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int i = 0; i < len; i++) {
                // Each glyph width is rounded up before summing, so the total can exceed the plain
                // sum by less than one per character.
                width += (int) Math.ceil(widths[i]);
            }
        }
        return width;
    }

    /**
     * Uses decimal units (1,000 and 1,000,000) and shows at most two decimals.
     */
    public static String formatByteSize(long size) {
        String value;
        StringBuffer buffer = new StringBuffer();
        long megabytes = size / 1000000;
        long kilobytes = size % 1000000 / 1000;
        long bytes = size % 1000;
        if (megabytes > 0) {
            buffer.append(megabytes);
            if ((size % 1000000) == 0) {
                value = buffer.append("MB").toString();
            } else {
                buffer.append('.');
                // The fraction is cut off, not rounded: 2,345,678 gives "2.34MB" and 1,050,000
                // gives "1.05MB".
                long hundredths = size % 1000000 / 10000;
                if (hundredths < 10) {
                    buffer.append("0");
                }
                value = buffer.append(hundredths).append("MB").toString();
            }
        } else if (kilobytes > 0) {
            buffer.append(kilobytes);
            if (bytes == 0) {
                value = buffer.append("KB").toString();
            } else if (bytes < 5) {
                value = buffer.append("KB").toString();
            } else if (bytes > 995) {
                // Rounds up into the next kilobyte, so 1,996 gives "2KB".
                value = (kilobytes + 1) + "KB";
            } else {
                buffer.append('.');
                long hundredths = size % 1000 / 10;
                // Rounds up only when the last digit is above 5: 12,346 gives "12.35KB" while
                // 12,045 gives "12.04KB". Because bytes is at most 995 here, rounded never reaches
                // 100.
                long roundUp = size % 10 > 5 ? 1 : 0;
                long rounded = hundredths + roundUp;
                if (rounded < 10) {
                    buffer.append("0");
                }
                value = buffer.append(rounded).append("KB").toString();
            }
        } else {
            // Below 1,000 the size is shown in whole bytes, so 0 gives "0B".
            value = bytes + "B";
        }
        return value;
    }

    public static void showToast(final MonitoredActivity activity,
            final CharSequence message, final int duration,
            final Handler queue) {
        Handler handler = queue;
        // The caller's handler is used only if it runs on the main looper; otherwise a new
        // main-thread handler posts the toast, so this can be called from any thread.
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new ToastRunnable(activity, message, duration));
    }

    public static void showProgressDialog(final MonitoredActivity activity,
            final String title, final String message,
            final Runnable onBackgroundTask, final Handler queue,
            final DialogInterface.OnCancelListener cancelListener) {
        Handler handler = queue;
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        // The runnable gets the main-thread handler chosen above, which need not be the caller's.
        handler.post(new ProgressDialogRunnable(activity, title, message,
                cancelListener, onBackgroundTask, handler));
    }

    public static void showConfirmDialog(final MonitoredActivity activity,
            final String title, final String message,
            final String positiveButtonTitle,
            final Runnable positiveCallback,
            final String neutralButtonTitle, final Runnable neutralCallback,
            final String negativeButtonTitle,
            final Runnable negativeCallback) {
        // A null activity shows nothing, and a fresh main-thread handler is always used here.
        if (activity != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new ConfirmDialogRunnable(activity, title, message,
                    positiveButtonTitle, positiveCallback, neutralButtonTitle,
                    neutralCallback, negativeButtonTitle, negativeCallback,
                    handler));
        }
    }

    static void showAlertDialog(final MonitoredActivity activity,
            final String title, final String message,
            final String positiveButtonTitle,
            final Runnable positiveCallback,
            final String neutralButtonTitle, final Runnable neutralCallback,
            final String negativeButtonTitle,
            final Runnable negativeCallback, final Handler queue) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        CountDownLatch latch = new CountDownLatch(1);
        // A button is added only when its title is non-null, and all added buttons share the one
        // latch.
        if (positiveButtonTitle != null) {
            builder.setPositiveButton(positiveButtonTitle,
                    new PositiveListener(positiveCallback, latch));
        }
        if (neutralButtonTitle != null) {
            builder.setNeutralButton(neutralButtonTitle, new NeutralListener(
                    neutralCallback, latch));
        }
        if (negativeButtonTitle != null) {
            builder.setNegativeButton(negativeButtonTitle,
                    new NegativeListener(negativeCallback, latch));
        }
        if (sProgressTask != null) {
            activity.notifyListener(sProgressTask);
        }
        // For a destroyed activity no dialog is created, and sProgressTask keeps the previous
        // task.
        if (!activity.destroyed) {
            AlertDialog progressDialog = builder.create();
            sProgressTask = new ProgressDialogTask(activity, progressDialog,
                    queue, latch);
            new Thread(sProgressTask).start();
        }
    }
}
