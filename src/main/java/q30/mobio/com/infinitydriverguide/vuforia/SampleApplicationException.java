package q30.mobio.com.infinitydriverguide.vuforia;

/**
 * Thrown by SampleApplicationSession when the AR engine can not do what it is asked.
 */
public class SampleApplicationException extends Exception {

	/**
	 * The message says which step failed, such as opening or starting the camera.
	 */
	public SampleApplicationException(String message) {
		super(message);
	}
}
