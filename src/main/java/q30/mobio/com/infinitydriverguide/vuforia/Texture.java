package q30.mobio.com.infinitydriverguide.vuforia;

/**
 * A texture the AR renderer may be given (ARDetectionQ30.setTextures). The renderer draws with
 * none, so it carries nothing.
 */
public class Texture {
}
