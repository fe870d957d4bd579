/*
 * A JSON value whose asString and toString both give the text null.
 */
package unnamed;

public class NullValue extends JsonValue
{
    @Override
    public String asString()
    {
        return "null";
    }

    @Override
    public String toString()
    {
        return String.valueOf("null");
    }
}
