/*
 * Rotates, flips and re-encodes photo bitmaps. `buildMatrix` turns a sequence of operation codes
 * into a `Matrix` pivoted at the image centre, and `appendOrientation` grows such a code array one
 * entry at a time. `transformBitmap` draws a bitmap through that matrix onto a new white,
 * even-sized bitmap and recycles the source. `compressToJpeg` encodes a bitmap into an in-memory
 * JPEG byte array. `transformBitmap` adds a translation to the matrix it is given, so a matrix
 * should be built afresh for each call.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {
    
    /**
     * With a null matrix the input comes back unchanged and is not recycled. Otherwise the input
     * is recycled after drawing and must not be used again. Pass `swap` true when the matrix
     * applies an odd number of quarter turns, so that the output width and height trade places.
     */
    public static final Bitmap transformBitmap
            (Bitmap bitmap, Matrix matrix, boolean swap) {

        Bitmap resultBitmap = null;

        if (matrix == null) {
            resultBitmap = bitmap;
        } else {
            int nWidth = bitmap.getWidth();
            int nHeight = bitmap.getHeight();
            int nTargetWidth = swap ? nHeight : nWidth;
            // Each output side is rounded down to an even number. Example: a 200x301 source with
            // `swap` true gives a target of 301x200, which becomes a result of 300x200.
            int nResultWidth = nTargetWidth % 2 == 0 ? nTargetWidth : nTargetWidth - 1;
            int nTargetHeight = swap ? nWidth : nHeight;
            int nResultHeight = nTargetHeight % 2 == 0 ? nTargetHeight : nTargetHeight - 1;
            resultBitmap = Bitmap.
                    createBitmap(nResultWidth, nResultHeight,
                                 Bitmap.Config.ARGB_8888);
            BitmapDrawable bitmapDrawable =
                    new BitmapDrawable(bitmap);
            bitmapDrawable.setBounds(0, 0, nWidth, nHeight);
            Canvas canvas = new Canvas(resultBitmap);
            // Centres the source, drawn at its own size, inside the result. Example: source width
            // 300 and result width 200 give (200-300)*0.5-0.5 = -50.5, which the cast makes -50.
            matrix.postTranslate((int)((nResultWidth - nWidth) * 0.5F -
                    0.5F), (int)((nResultHeight - nHeight) * 0.5F - 0.5F));
            canvas.translate(0.0F, 0.0F);
            // Fills with white so uncovered areas are not transparent.
            canvas.drawColor(Color.WHITE);
            canvas.concat(matrix);
            bitmapDrawable.draw(canvas);
            // The source is recycled here, so only the returned bitmap stays usable.
            bitmap.recycle();

        }
        return resultBitmap;
    }



    // operations: 1 rotates left, 2 rotates right, 3 flips horizontally, 4 flips vertically
    public static final Matrix buildMatrix(float x, float y,
            float width, float height, int[] operations,
            boolean scaleOnRotate) {
        // Returns null only when `operations` is null; `x` and `y` are not read. Codes other than
        // 1 to 4 are skipped without effect.
        Matrix result = null;
        if (operations == null) {
            return result;
        }
        float f = 0.0F;
        if (scaleOnRotate) {
            // Example: width 200, height 300 gives f = 1.5; width 300, height 200 also gives 1.5.
            if (height > width) {
                f = height / width;
            } else {
                f = width / height;
            }
        }

        // Both flags toggle on every quarter turn, so they always hold the same value: true after
        // an odd number of turns. Only `quarterTurned` is read afterwards.
        boolean quarterTurned = false;
        boolean sidesSwapped = false;
        Matrix matrix = new Matrix();
        for (int i = 0; i < operations.length; i++) {
            switch (operations[i]) {
            case 2:
                // Each step is appended with a post call, so the operations take effect in array
                // order, and every step pivots on the centre of the width x height area.
                matrix.postRotate(90.0F,
                        width / 2.0F, height / 2.0F);
                if (quarterTurned) {
                    quarterTurned = false;
                }
                else {
                    quarterTurned = true;              	
                }
                if (sidesSwapped) {
                	sidesSwapped = false;
                }
                else {
                    sidesSwapped = true;              	
                }
                break;
            case 1:
                matrix.postRotate(-90.0F, width / 2.0F, height / 2.0F);
                if (quarterTurned) {
                    quarterTurned = false;
                }
                else {
                    quarterTurned = true;              	
                }
                if (sidesSwapped) {
                	sidesSwapped = false;
                }
                else {
                    sidesSwapped = true;              	
                }
                break;
            case 3:
            	matrix.postScale(-1.0F, 1.0F, 
                        width / 2.0F, height / 2.0F);
                break;
            case 4:
            	matrix.postScale(1.0F, -1.0F, 
                        width / 2.0F, height / 2.0F);
                break;
            }
        }

        // After an odd number of quarter turns the matrix is scaled about the centre by `f`.
        // Example: for 200x300, one right turn adds a 1.5 scale; two turns cancel out and add
        // none.
        if ((quarterTurned) && (scaleOnRotate)) {
            matrix.postScale
                (f, f, width / 2.0F, height / 2.0F);
        }
        result = matrix;
        return result;

    }


    
	/**
	 * Returns the JPEG bytes, or null if encoding or copying runs out of memory. `quality` is
	 * passed unchanged to `Bitmap.compress`, which takes 0 to 100. The finally block closes the
	 * stream on every path.
	 */
	public static byte[] compressToJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream stream = null;
        byte[] bytes = null;
        try {
        
            stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality,
                                stream);
            bytes = stream.toByteArray();
        }
        catch (OutOfMemoryError outOfMemoryError) {
                // `bytes` is still null at this point in every case, because `toByteArray` never
                // completed, so each branch returns null.
                if (stream != null) {
                try {
                    stream.close();
                    return  null;
                }
                catch (IOException closeException) {
                    return bytes;
                }
            }
            return null;
        }
        finally {
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (IOException closeException) {}
            }
        }
        return bytes;
    }
 

	/**
	 * For codes 1 to 4, returns a new array one entry longer, with the old entries copied and the
	 * code placed last. Any other code returns the original array unchanged, null included.
	 * Example: [2] with 3 gives [2, 3]; null with 1 gives [1].
	 */
	public static final int[] appendOrientation(int[] orientations, int orientation) {
    int[] result = orientations;
    switch (orientation) {
    default:
    	break;
    case 1:
    case 2:
    case 3:
    case 4:
    	if (orientations == null) {
    	    result = new int[1];
    	}        
    	else {
    	    result = new int[orientations.length + 1];
    	    System.arraycopy(orientations, 0, result, 0, orientations.length);
    	}
    	result[(result.length - 1)] = orientation;    
    	break;    
    }

    return result;
    }

}
