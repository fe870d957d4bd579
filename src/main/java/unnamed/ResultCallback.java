/*
 * Callback interface that receives a result as a key and value pair.
 */
package unnamed;

public interface ResultCallback {
   void onResult(Object key, Object value);
}
