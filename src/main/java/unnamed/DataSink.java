/*
 * Callback interface that receives a bare event, a flag, a text message or an object.
 */
package unnamed;

public interface DataSink {
	
	void onEvent();
	
	void onFlag(boolean flag);
	
	void onMessage(String content);
	
	void onEvent(Object arg);
}
