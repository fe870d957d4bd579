/*
 * Plain holder of an integer code, an integer argument and an object, with public fields and no
 * behaviour.
 */
package unnamed;

public class TaskMessage {
	public int what;
	public int arg;
	public Object obj;

}
