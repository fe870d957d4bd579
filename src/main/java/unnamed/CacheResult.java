/*
 * Pairs a numeric status code with a payload that callers may replace after decoding.
 */
package unnamed;

public class CacheResult 
{
   public int code;
   public Object data;
}
