/*
 * Draws each camera frame through the Vuforia renderer and, for every tracked image target it
 * reports, hands the target's user-data string to the main thread, which pauses tracking and lays
 * a matching guide picture over the camera view. The class is installed as the GLSurfaceView
 * renderer, so onSurfaceCreated runs first: initRendering fetches the renderer singleton, finds
 * the activity's overlay containers, wires the refresh, info and back buttons and creates the
 * layout inflater that later frames and clicks rely on. All shared state lives on the ImageTargets
 * activity: isDetected stops further overlays, inflatedLayout holds the overlay chosen for a
 * target, inflatedLayout_second holds a part view opened from it, and clickARName names the
 * chapter. A tap on any overlay goes through the listener that setBackground registers to
 * startChapterContent, which opens the matching chapter.
 */
package q30.mobio.com.infinitydriverguide;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.infiniti.me.idg.R;
import com.vuforia.Renderer;
import com.vuforia.State;
import com.vuforia.Trackable;
import com.vuforia.TrackableResult;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import q30.mobio.com.infinitydriverguide.utility.EpubContent;
import q30.mobio.com.infinitydriverguide.utility.Values;
import q30.mobio.com.infinitydriverguide.vuforia.SampleApplicationException;
import q30.mobio.com.infinitydriverguide.vuforia.SampleApplicationSession;
import q30.mobio.com.infinitydriverguide.vuforia.Texture;

/**
 * Serves two threads: the GLSurfaceView callbacks run on the render thread, while the posted
 * runnables and every click handler here run on the main thread and share the activity's fields.
 */
public class ARDetectionQ30 implements GLSurfaceView.Renderer, View.OnClickListener {
    private static final String LOGTAG = "ImageTargetRenderer";
    /**
     * Session that receives the forwarded surface events and is paused when an overlay appears and
     * resumed when the camera view is restored.
     */
    private SampleApplicationSession vuforiaAppSession;
    /**
     * Activity that owns the overlay containers, the detection flag and the current overlay views
     * that this class reads and replaces.
     */
    private ImageTargets mActivity;
    /**
     * Holds whatever texture vector setTextures last passed in.
     */
    private Vector<Texture> mTextures;
    /**
     * Set in initRendering; renderFrame dereferences it, which works because GLSurfaceView calls
     * onSurfaceCreated before the first onDrawFrame.
     */
    private Renderer mRenderer;
    /**
     * Created at the end of initRendering and used by every posted runnable and button handler to
     * build overlays.
     */
    private LayoutInflater inflater;
    /**
     * Directory of overlay background images, built once at construction from the Values fields;
     * each overlay appends a file name, so "audio.png" becomes drawable_folder + "audio.png".
     */
    private String drawable_folder = Values.path+ Values.car_path +"/drawables/";
    public static ImageView iv;
    /**
     * Only stores its two collaborators; no GL or view work happens until the surface exists.
     */
    public ARDetectionQ30(ImageTargets activity,
                                     SampleApplicationSession session) {
        mActivity = activity;
        vuforiaAppSession = session;
    }
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d(LOGTAG, "GLRenderer.onSurfaceCreated");
        // Local setup (renderer reference, views, buttons, inflater) happens before the session is
        // told about the new surface.
        initRendering();
        vuforiaAppSession.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d(LOGTAG, "GLRenderer.onSurfaceChanged");
        // Passes the new surface size to the session unchanged; nothing is kept here.
        vuforiaAppSession.onSurfaceChanged(width, height);
    }

    public void onDrawFrame(GL10 gl) {
        // While the activity is not active the frame is skipped entirely, so begin and end are not
        // called and no runnables are posted.
        if (mActivity.mIsActive) {
            renderFrame();
        }
    }

    @Override
    public void onClick(View v) {
        // Reached from the background of any overlay, because setBackground registers this object
        // as the click listener; the view's tag selects the chapter.
        startChapterContent(v);
    }

    private void renderFrame() {
        // begin returns the State for this frame, including the list of tracked results; it must
        // be paired with the end call after the loop.
        State state = mRenderer.begin();
        mRenderer.drawVideoBackground();

        // handle face culling, we need to detect if we are using reflection
        // to determine the direction of the culling
        final int videoBackgroundReflection = Renderer.getInstance().getVideoBackgroundConfig().getReflection();

        // A reflection value of 1 means the background is mirrored, so the winding order is
        // flipped to clockwise; any other value keeps counter-clockwise.
        if (videoBackgroundReflection == 1) {
            GLES20.glFrontFace(GLES20.GL_CW);
        } else {
            GLES20.glFrontFace(GLES20.GL_CCW);
        }
        // Each tracked result in the frame posts its own runnable, so two targets in one frame
        // produce two runnables, and a target that stays in view posts one per frame.
        for (int tIdx = 0; tIdx < state.getNumTrackableResults(); tIdx++) {
            TrackableResult result = state.getTrackableResult(tIdx);
            Trackable trackable = result.getTrackable();
            printUserData(trackable);
            // The comparisons in the runnable call methods on this value, so every target must
            // carry non-null String user data.
            String userDataToCompare  = (String) trackable.getUserData();
            /**
             * post the overlay handling to the UI thread
             */

            Handler handler = new Handler(mActivity.getMainLooper());
            // View changes must happen on the main thread, so the overlay logic runs there; the
            // runnable captures this frame's userDataToCompare.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A target stays in view for a few frames before the pause takes effect, and
                    // each frame posts a runnable: only the first one while nothing is detected
                    // shows an overlay.
                    if (mActivity.isDetected) {
                        return;
                    }
                    // Matching ignores case and several numbered targets share one overlay, so
                    // "AUDIO_MIDDLE_2" and "audio_middle_1" both show the central audio picture.
                    if (userDataToCompare.equalsIgnoreCase("audio_middle_1") || userDataToCompare.equalsIgnoreCase("audio_middle_2") || userDataToCompare.equalsIgnoreCase("audio_middle_3")) {
                        try {
                            // The flag is set before pauseAR, so if pauseAR throws, the flag stays
                            // true, the overlay is still shown and later runnables still return
                            // early.
                            mActivity.isDetected = true;
                            vuforiaAppSession.pauseAR();
                        } catch (SampleApplicationException e) {
                            e.printStackTrace();
                        }
                        mActivity.clickARName = "Audio system";
                        // Inflated with no parent and added to layoutCameraView below; keeping it
                        // in inflatedLayout lets the back button remove it or add it back.
                        mActivity.inflatedLayout = inflater.inflate(R.layout.q30_audio_central, null, false);
                        // Loads the picture as the overlay background and makes the whole overlay
                        // open its chapter when tapped.
                        setBackground(drawable_folder + "audio_central.png", mActivity.inflatedLayout);
                        mActivity.layoutCameraView.addView(mActivity.inflatedLayout);
                        }
                    else if(userDataToCompare.equalsIgnoreCase("audio_left_1") || userDataToCompare.equalsIgnoreCase("audio_left_2") || userDataToCompare.equalsIgnoreCase("audio_left_3")) {
                        try {
                            mActivity.isDetected = true;
                            vuforiaAppSession.pauseAR();
                        } catch (SampleApplicationException e) {
                            e.printStackTrace();
                        }
                        mActivity.clickARName = "Audio system";
                        mActivity.inflatedLayout = inflater.inflate(R.layout.q30_audio_left, null, false);
                        setBackground(drawable_folder + "audio_left.png", mActivity.inflatedLayout);
                        mActivity.layoutCameraView.addView(mActivity.inflatedLayout);
                    }
                    else if(userDataToCompare.equalsIgnoreCase("audio_right_1") || userDataToCompare.equalsIgnoreCase("audio_right_2") || userDataToCompare.equalsIgnoreCase("audio_right_3")) {
                        try {
                            mActivity.isDetected = true;
                            vuforiaAppSession.pauseAR();
                        } catch (SampleApplicationException e) {
                            e.printStackTrace();
                        }
                        mActivity.clickARName = "Audio system";
                        mActivity.inflatedLayout = inflater.inflate(R.layout.q30_audio_right, null, false);
                        setBackground(drawable_folder + "audio_right.png", mActivity.inflatedLayout);
                        mActivity.layoutCameraView.addView(mActivity.inflatedLayout);
                    }
                    else if(userDataToCompare.equalsIgnoreCase("audio_full_1") || userDataToCompare.equalsIgnoreCase("audio_full_2") || userDataToCompare.equalsIgnoreCase("audio_full_3")) {
                        try {
                            mActivity.isDetected = true;
                            vuforiaAppSession.pauseAR();
                        } catch (SampleApplicationException e) {
                            e.printStackTrace();
                        }
                        mActivity.clickARName = "Audio system";
                        mActivity.inflatedLayout = inflater.inflate(R.layout.q30_audio, null, false);
                        setBackground(drawable_folder + "audio.png", mActivity.inflatedLayout);
                        mActivity.layoutCameraView.addView(mActivity.inflatedLayout);
                        // The full audio overlay contains three part buttons; each one swaps this
                        // overlay for a single-part view through buttonEventInitial, and the back
                        // button later restores this overlay.
                        buttonEventInitial(mActivity.inflatedLayout.findViewById(R.id.btn_middle));
                        buttonEventInitial(mActivity.inflatedLayout.findViewById(R.id.btn_left));
                        buttonEventInitial(mActivity.inflatedLayout.findViewById(R.id.btn_right));
                    }
                    else if(userDataToCompare.equalsIgnoreCase("combimeter_1") || userDataToCompare.equalsIgnoreCase("combimeter_2") || userDataToCompare.equalsIgnoreCase("combimeter_3") || userDataToCompare.equalsIgnoreCase("combimeter_4")) {
                            try {
                                mActivity.isDetected = true;
                                vuforiaAppSession.pauseAR();
                            } catch (SampleApplicationException e) {
                                e.printStackTrace();
                            }
                        mActivity.clickARName = "Combination meter";
                        mActivity.inflatedLayout = inflater.inflate(R.layout.combimeters, null, false);
                        setBackground(drawable_folder + "q30_combimeters.png", mActivity.inflatedLayout);
                            mActivity.layoutCameraView.addView(mActivity.inflatedLayout);
                        }
                        else if(userDataToCompare.equalsIgnoreCase("control_1") || userDataToCompare.equalsIgnoreCase("control_2") || userDataToCompare.equalsIgnoreCase("control_3")) {
                        try {
                            mActivity.isDetected = true;
                            vuforiaAppSession.pauseAR();
                        } catch (SampleApplicationException e) {
                            e.printStackTrace();
                        }
                        // The label set here is what startChapterContent later sends as ar_name
                        // when the overlay is tapped.
                        mActivity.clickARName = "INFINITI control";
                        mActivity.inflatedLayout = inflater.inflate(R.layout.infinity_control_main, null, false);
                        setBackground(drawable_folder + "infiniti_control_main.png", mActivity.inflatedLayout);
                            mActivity.layoutCameraView.addView(mActivity.inflatedLayout);
                        }
                                        else if(userDataToCompare.equalsIgnoreCase("ac_left_1") || userDataToCompare.equalsIgnoreCase("ac_left_2") || userDataToCompare.equalsIgnoreCase("ac_left_3")) {
                        try {
                            mActivity.isDetected = true;
                            vuforiaAppSession.pauseAR();
                        } catch (SampleApplicationException e) {
                            e.printStackTrace();
                        }
                        // All four air-conditioning overlays share the same label, so they lead to
                        // the same chapter name and differ only in picture and tag.
                        mActivity.clickARName = "Airco system";
                        mActivity.inflatedLayout = inflater.inflate(R.layout.q30_ac_left, null, false);
                        setBackground(drawable_folder + "q30_ac_left.png", mActivity.inflatedLayout);
                            mActivity.layoutCameraView.addView(mActivity.inflatedLayout);
                        }
                        else if(userDataToCompare.equalsIgnoreCase("ac_middle_1") || userDataToCompare.equalsIgnoreCase("ac_middle_2") || userDataToCompare.equalsIgnoreCase("ac_middle_3")) {
                        try {
                            mActivity.isDetected = true;
                            vuforiaAppSession.pauseAR();
                        } catch (SampleApplicationException e) {
                            e.printStackTrace();
                        }
                        mActivity.clickARName = "Airco system";
                        mActivity.inflatedLayout = inflater.inflate(R.layout.q30_ac_middle, null, false);
                        setBackground(drawable_folder + "q30_ac_middle.png", mActivity.inflatedLayout);
                        mActivity.layoutCameraView.addView(mActivity.inflatedLayout);
                    }

                    else if(userDataToCompare.equalsIgnoreCase("ac_right_1") || userDataToCompare.equalsIgnoreCase("ac_right_2") || userDataToCompare.equalsIgnoreCase("ac_right_3")) {
                            try {
                                mActivity.isDetected = true;
                                vuforiaAppSession.pauseAR();
                            } catch (SampleApplicationException e) {
                                e.printStackTrace();
                            }
                            mActivity.clickARName = "Airco system";
                            mActivity.inflatedLayout = inflater.inflate(R.layout.q30_ac_right, null, false);
                            setBackground(drawable_folder+ "q30_ac_right.png", mActivity.inflatedLayout);
                            mActivity.layoutCameraView.addView(mActivity.inflatedLayout);
                        }
                    else if(userDataToCompare.equalsIgnoreCase("ac_full_1") || userDataToCompare.equalsIgnoreCase("ac_full_2") || userDataToCompare.equalsIgnoreCase("ac_full_3")) {
                            try {
                                mActivity.isDetected = true;
                                vuforiaAppSession.pauseAR();
                            } catch (SampleApplicationException e) {
                                e.printStackTrace();
                            }
                            mActivity.clickARName = "Airco system";
                            mActivity.inflatedLayout = inflater.inflate(R.layout.q30_ac, null, false);
                            setBackground(drawable_folder+ "q30_ac.png", mActivity.inflatedLayout);
                            mActivity.layoutCameraView.addView(mActivity.inflatedLayout);
                            // As with the full audio overlay, the full air-conditioning view gets
                            // three part buttons, each opening the left, middle or right part view
                            // as inflatedLayout_second.
                            buttonEventInitial(mActivity.inflatedLayout.findViewById(R.id.ac_full_btn_middle));
                            buttonEventInitial(mActivity.inflatedLayout.findViewById(R.id.ac_full_btn_left));
                            buttonEventInitial(mActivity.inflatedLayout.findViewById(R.id.ac_full_btn_right));
                    }
                    else if(userDataToCompare.equalsIgnoreCase("steering_wheel_left_1") || userDataToCompare.equalsIgnoreCase("steering_wheel_left_2") || userDataToCompare.equalsIgnoreCase("steering_wheel_left_3") ||
                            userDataToCompare.equalsIgnoreCase("steering_wheel_left_4")) {
                            try {
                                mActivity.isDetected = true;
                                vuforiaAppSession.pauseAR();
                            } catch (SampleApplicationException e) {
                                e.printStackTrace();
                            }
                            mActivity.clickARName = "Steering wheel";
                            mActivity.inflatedLayout = inflater.inflate(R.layout.q30_steering_left, null, false);
                            setBackground(drawable_folder+ "q30_steering_left.png", mActivity.inflatedLayout);
                            mActivity.layoutCameraView.addView(mActivity.inflatedLayout);
                    }

                    else if(userDataToCompare.equalsIgnoreCase("steering_wheel_right_1") || userDataToCompare.equalsIgnoreCase("steering_wheel_right_2") || userDataToCompare.equalsIgnoreCase("steering_wheel_right_3") ||
                            userDataToCompare.equalsIgnoreCase("steering_wheel_right_4")) {
                            try {
                                mActivity.isDetected = true;
                                vuforiaAppSession.pauseAR();
                            } catch (SampleApplicationException e) {
                                e.printStackTrace();
                            }
                            mActivity.clickARName = "Steering wheel";
                            mActivity.inflatedLayout = inflater.inflate(R.layout.q30_steering_right, null, false);
                            setBackground(drawable_folder+ "q30_steering_right.png", mActivity.inflatedLayout);
                            mActivity.layoutCameraView.addView(mActivity.inflatedLayout);
                    }

                    else if (userDataToCompare.equalsIgnoreCase("roof_commands_full_black_1") || userDataToCompare.equalsIgnoreCase("roof_commands_full_black_2") ||
                            userDataToCompare.equalsIgnoreCase("roof_commands_full_white_1") || userDataToCompare.equalsIgnoreCase("roof_commands_full_white_2")) {
                        try {
                            mActivity.isDetected = true;
                            vuforiaAppSession.pauseAR();
                        } catch (SampleApplicationException e) {
                            e.printStackTrace();
                        }
                        mActivity.clickARName = "Roof Commands";
                        mActivity.inflatedLayout = inflater.inflate(R.layout.q30_roof_commands, null, false);
                        setBackground(drawable_folder + "q30_roof_commands.png", mActivity.inflatedLayout);
                        mActivity.layoutCameraView.addView(mActivity.inflatedLayout);
                    }

                    else if (userDataToCompare.equalsIgnoreCase("roof_commands_low_black_1") || userDataToCompare.equalsIgnoreCase("roof_commands_low_black_2") ||
                            userDataToCompare.equalsIgnoreCase("roof_commands_low_white_1") || userDataToCompare.equalsIgnoreCase("roof_commands_low_white_2")) {
                        try {
                            mActivity.isDetected = true;
                            vuforiaAppSession.pauseAR();
                        } catch (SampleApplicationException e) {
                            e.printStackTrace();
                        }
                        mActivity.clickARName = "Roof Switch";
                        mActivity.inflatedLayout = inflater.inflate(R.layout.q30_roof_switch, null, false);
                        setBackground(drawable_folder + "q30_roof_switch.png", mActivity.inflatedLayout);
                        mActivity.layoutCameraView.addView(mActivity.inflatedLayout);
                    }

                    else if (userDataToCompare.equalsIgnoreCase("parking_brake_1") || userDataToCompare.equalsIgnoreCase("parking_brake_2") ||
                            userDataToCompare.equalsIgnoreCase("parking_brake_3")) {
                        try {
                            mActivity.isDetected = true;
                            vuforiaAppSession.pauseAR();
                        } catch (SampleApplicationException e) {
                            e.printStackTrace();
                        }
                        mActivity.clickARName = "Parking Brake";
                        mActivity.inflatedLayout = inflater.inflate(R.layout.q30_parking_brake, null, false);
                        setBackground(drawable_folder + "q30_parking_brake.png", mActivity.inflatedLayout);
                        mActivity.layoutCameraView.addView(mActivity.inflatedLayout);
                    }

                    else if (userDataToCompare.equalsIgnoreCase("lightning_controls_1") || userDataToCompare.equalsIgnoreCase("lightning_controls_2") ||
                            userDataToCompare.equalsIgnoreCase("lightning_controls_3") || userDataToCompare.equalsIgnoreCase("lightning_controls_5")) {
                        try {
                            mActivity.isDetected = true;
                            vuforiaAppSession.pauseAR();
                        } catch (SampleApplicationException e) {
                            e.printStackTrace();
                        }
                        mActivity.clickARName = "Lightning controls";
                        mActivity.inflatedLayout = inflater.inflate(R.layout.q30_ligting_controls, null, false);
                        setBackground(drawable_folder + "q30_ligting_controls.png", mActivity.inflatedLayout);
                        mActivity.layoutCameraView.addView(mActivity.inflatedLayout);
                    }

                    else {
                        // Reached only while isDetected is already false, because the early return
                        // handles true; tracking keeps running and the next recognised target can
                        // still show an overlay.
                        mActivity.isDetected = false;
                    }
                }
            });


        }
        // Closes the frame opened by begin; it runs right after the runnables are posted, not
        // after they have run.
        mRenderer.end();
    }
    private void printUserData(Trackable trackable) {
        String userData = (String) trackable.getUserData();
    }

    public void setTextures(Vector<Texture> textures) {
        // Stores the given vector reference as it is.
        mTextures = textures;
    }

    // Function to initialize the renderer.
    private void initRendering() {
        // Taken here rather than in the constructor, so the reference is only fetched once the GL
        // surface exists.
        mRenderer = Renderer.getInstance();    // Retrieve a reference to the Renderer singleton

        // Sends message 0 to the activity's loadingDialogHandler; how it is handled lives in the
        // activity.
        mActivity.loadingDialogHandler.sendEmptyMessage(0);
        // Initialize overlay View and refresh button
        mActivity.layoutCameraView = (RelativeLayout) mActivity
                .findViewById(R.id.camera_overlay_layout_2);
        // Container that holds the refresh, back and info buttons; overlays go into
        // layoutCameraView instead.
        mActivity.layoutBackRefreshView = (ViewGroup) mActivity.findViewById(R.id.camera_overlay_layout);

        ImageButton ibRefresh = (ImageButton) mActivity.layoutBackRefreshView.findViewById(R.id.refresh);
        ImageButton ibBack = (ImageButton) mActivity.layoutBackRefreshView.findViewById(R.id.back);
        ImageButton ibInfo = (ImageButton) mActivity.layoutBackRefreshView.findViewById(R.id.info);
        //refresh button click event
        ibRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag first means the frames drawn after resumeAR can show a new
                // overlay; if resumeAR throws, the overlays are already removed and the error is
                // only printed.
                mActivity.isDetected = false;
                try {
                    mActivity.layoutCameraView.removeAllViews();
                    vuforiaAppSession.resumeAR();
                } catch (SampleApplicationException e) {
                    e.printStackTrace();
                }
            }
        });

        ibInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an overlay is up, the session was already paused by detection, so it is
                // paused here only if nothing is detected; showInfo runs in both cases.
                if(!mActivity.isDetected){
                    try {
                        vuforiaAppSession.pauseAR();
                    } catch (SampleApplicationException e) {
                        e.printStackTrace();
                    }
                }
                mActivity.showInfo();
            }
        });

        ibBack.setOnClickListener(new View.OnClickListener() {
            // The suppression covers isAttachedToWindow, which needs API level 19.
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                // Back works in three steps: a part view returns to its parent overlay, an overlay
                // returns to the live camera with tracking resumed, and with nothing shown the
                // activity's back alert appears.
                if (mActivity.inflatedLayout_second != null && mActivity.inflatedLayout_second.isAttachedToWindow()) {
                    mActivity.layoutCameraView.removeView(mActivity.inflatedLayout_second);
                    // Clearing the reference makes the next back press fall to the second branch,
                    // which closes the parent overlay.
                    mActivity.inflatedLayout_second = null;
                    // The parent overlay was detached by removeAllViews when the part view opened,
                    // so it can be added back here.
                    mActivity.layoutCameraView.addView(mActivity.inflatedLayout);
                }else if (mActivity.inflatedLayout != null && mActivity.inflatedLayout.isAttachedToWindow()) {
                    try {
                        mActivity.layoutCameraView.removeAllViews();
                        // The flag is cleared before resumeAR so the frames that follow can detect
                        // again.
                        mActivity.isDetected = false;
                        vuforiaAppSession.resumeAR();

                    } catch (SampleApplicationException e) {
                        e.printStackTrace();
                    }

                } else {
                    mActivity.backButtonAlert();
                }
            }
        });

        // Created last; posted runnables use it, and frames are only drawn after this method has
        // finished inside onSurfaceCreated.
        inflater = LayoutInflater.from(mActivity);

    }

    /**
     * Gives a part button a listener that chooses its part view by the clicked view's id; ids
     * other than the six cases do nothing, and the parent overlay stays in inflatedLayout so back
     * can restore it.
     */
    public void buttonEventInitial(View img_view) {
        img_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_middle:
                        // Removing all views detaches the parent overlay without dropping its
                        // reference, so only the part view is visible.
                        mActivity.layoutCameraView.removeAllViews();
                        // Each part view also goes through setBackground, so tapping it opens its
                        // own chapter page like a top-level overlay.
                        mActivity.inflatedLayout_second = inflater.inflate(R.layout.q30_audio_central, null, false);
                        setBackground(drawable_folder + "audio_central.png", mActivity.inflatedLayout_second);
                        mActivity.layoutCameraView.addView(mActivity.inflatedLayout_second);
                        break;
                    case R.id.btn_left:
                        mActivity.layoutCameraView.removeAllViews();
                        mActivity.inflatedLayout_second = inflater.inflate(R.layout.q30_audio_left, null, false);
                        setBackground(drawable_folder + "audio_left.png", mActivity.inflatedLayout_second);
                        mActivity.layoutCameraView.addView(mActivity.inflatedLayout_second);
                        break;
                    case R.id.btn_right:
                        mActivity.layoutCameraView.removeAllViews();
                        mActivity.inflatedLayout_second = inflater.inflate(R.layout.q30_audio_right, null, false);
                        setBackground(drawable_folder + "audio_right.png", mActivity.inflatedLayout_second);
                        mActivity.layoutCameraView.addView(mActivity.inflatedLayout_second);
                        break;
                    case R.id.ac_full_btn_middle:
                        mActivity.layoutCameraView.removeAllViews();
                        mActivity.inflatedLayout_second  = inflater.inflate(R.layout.q30_ac_middle, null, false);
                        setBackground(drawable_folder+ "q30_ac_middle.png", mActivity.inflatedLayout_second);
                        mActivity.layoutCameraView.addView(mActivity.inflatedLayout_second);
                        break;

                    case R.id.ac_full_btn_left:
                        mActivity.layoutCameraView.removeAllViews();
                        mActivity.inflatedLayout_second = inflater.inflate(R.layout.q30_ac_left, null, false);
                        setBackground(drawable_folder+ "q30_ac_left.png", mActivity.inflatedLayout_second);
                        mActivity.layoutCameraView.addView(mActivity.inflatedLayout_second);
                        break;

                    case R.id.ac_full_btn_right:
                        mActivity.layoutCameraView.removeAllViews();
                        mActivity.inflatedLayout_second = inflater.inflate(R.layout.q30_ac_right, null, false);
                        setBackground(drawable_folder+ "q30_ac_right.png", mActivity.inflatedLayout_second);
                        mActivity.layoutCameraView.addView(mActivity.inflatedLayout_second);
                        break;
                    default:
                        break;
                }
            }
        });

    }





    /**
     * The view's tag must hold a decimal integer, since it is parsed into the index extra; a tag
     * of "12" sends index 12, while a missing or non-numeric tag throws before the activity
     * starts.
     */
    private void startChapterContent(View v) {
        Intent content_intent = new Intent(mActivity, ChapterContent.class);
        content_intent.putExtra("index", Integer.parseInt(v.getTag().toString()));
        Log.e("Button Tag", "" + Integer.parseInt(v.getTag().toString()));
        // The chapter screen is told to read the button book and to scroll the way its AR entry
        // point expects.
        content_intent.putExtra("epubtype", EpubContent.ButtonEpub);
        content_intent.putExtra("infoscrollto", ChapterContent.InfoScrollToAR);
        // clickARName comes from the overlay shown most recently, for example "Parking Brake"
        // after a parking brake target.
        content_intent.putExtra("ar_name", mActivity.clickARName);
        // Started from the activity, so the camera screen stays on the back stack behind the
        // chapter.
        mActivity.startActivity(content_intent);
    }
    public void setBackground(String imagePath, View view) {
        try {
            // createFromPath returns null when the file cannot be decoded, and a null background
            // leaves the view without a picture instead of failing.
            Drawable d = Drawable.createFromPath(imagePath);
            view.setBackgroundDrawable(d);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Every overlay gets its background here; tapping it opens its page (its tag) of the button book.
        view.setOnClickListener(this);
    }
  }
