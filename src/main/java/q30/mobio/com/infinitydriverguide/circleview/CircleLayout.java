package q30.mobio.com.infinitydriverguide.circleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Places its children evenly on a circle, the first one at the selection point at the top.
 * Dragging turns the circle; on release the child nearest to the top settles there and is
 * selected. Tapping a child turns it to the top and selects it, tapping the selected child clicks
 * it, and tapping the middle of the circle is a centre click.
 */
public class CircleLayout extends ViewGroup {

	/** The selection point, in degrees (0 = right, 90 = bottom, 270 = top). */
	private static final float SELECTION_ANGLE = 270;

	public interface OnItemSelectedListener {
		void onItemSelected(View view);
	}

	public interface OnItemClickListener {
		void onItemClick(View view);
	}

	public interface OnRotationFinishedListener {
		void onRotationFinished(View view);
	}

	public interface OnCenterClickListener {
		void onCenterClick();
	}

	private OnItemSelectedListener onItemSelectedListener;
	private OnItemClickListener onItemClickListener;
	private OnRotationFinishedListener onRotationFinishedListener;
	private OnCenterClickListener onCenterClickListener;

	/** Angle of the first child; the others follow at equal steps clockwise. */
	private float angle = SELECTION_ANGLE;
	/**
	 * Index of the selected child; it starts at 0 even when the layout has no children.
	 */
	private int selected = 0;
	private float downX, downY, lastAngle;
	private boolean dragging;
	/**
	 * A move shorter than this from the down point still counts as a tap.
	 */
	private final int touchSlop;

	public CircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	public void setOnRotationFinishedListener(OnRotationFinishedListener listener) {
		onRotationFinishedListener = listener;
	}

	public void setOnCenterClickListener(OnCenterClickListener listener) {
		onCenterClickListener = listener;
	}

	/** The child at the selection point, or null while the circle is empty. */
	public View getSelectedItem() {
		return getChildAt(selected);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured first so that childHalf can read their sizes.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		placeChildren();
	}

	/** Largest half size of the children: the circle keeps them inside the layout. */
	private int childHalf() {
		int half = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// For example, children of 80x60 and 100x100 give 50.
			half = Math.max(half, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()) / 2);
		}
		return half;
	}

	private float radius() {
		// For example, a 600x800 layout with a half size of 50 gives a radius of 250.
		return Math.min(getWidth(), getHeight()) / 2f - childHalf();
	}

	private void placeChildren() {
		int count = getChildCount();
		float radius = radius();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Screen y grows downward, so the angle runs clockwise. With 4 children at angle 270,
			// they sit at top, right, bottom and left.
			double a = Math.toRadians(angle + i * 360f / count);
			int x = (int) (getWidth() / 2f + radius * Math.cos(a)) - child.getMeasuredWidth() / 2;
			int y = (int) (getHeight() / 2f + radius * Math.sin(a)) - child.getMeasuredHeight() / 2;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}

	/** Angle of a touch point around the centre, in degrees. */
	private float touchAngle(float x, float y) {
		return (float) Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
	}

	/** Brings an angle into -180..180. */
	private static float normalize(float a) {
		// Java's % keeps the sign of the dividend: 350 becomes -10, and -540 becomes -180 and then
		// 180.
		a %= 360;
		return a > 180 ? a - 360 : a <= -180 ? a + 360 : a;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			lastAngle = touchAngle(x, y);
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Once the slop is passed, the gesture stays a drag until the next down event.
			if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				float a = touchAngle(x, y);
				// The step is normalized so that crossing atan2's ±180 seam counts as a small
				// turn: going from 179 to -179 adds 2, not -358.
				angle = normalize(angle + normalize(a - lastAngle));
				lastAngle = a;
				placeChildren();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				select(nearestChild());
			} else {
				tap(x, y);
			}
			return true;
		}
		// Other actions, such as cancel, go to the superclass, and the circle stays wherever the
		// drag left it.
		return super.onTouchEvent(event);
	}

	/** The child whose place is nearest to the selection point. */
	private int nearestChild() {
		// The result stays -1 only when there are no children, and select ignores that value.
		int count = getChildCount(), nearest = -1;
		// Any normalized distance is at most 180, so the first child always beats this start
		// value.
		float best = 360;
		for (int i = 0; i < count; i++) {
			float d = Math.abs(normalize(angle + i * 360f / count - SELECTION_ANGLE));
			if (d < best) {
				best = d;
				nearest = i;
			}
		}
		return nearest;
	}

	private void tap(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The hit test uses the child bounds from the last placement.
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				if (i == selected) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(child);
					}
				} else {
					select(i);
				}
				return;
			}
		}
		// The centre zone is a circle of half the radius; a tap outside every child and outside
		// this zone does nothing.
		if (Math.hypot(x - getWidth() / 2f, y - getHeight() / 2f) < radius() / 2
				&& onCenterClickListener != null) {
			onCenterClickListener.onCenterClick();
		}
	}

	/** Turns child i to the selection point and reports it. */
	private void select(int i) {
		if (i < 0) {
			return;
		}
		// For example, with 4 children, i = 1 gives 270 - 90 = 180.
		angle = normalize(SELECTION_ANGLE - i * 360f / getChildCount());
		placeChildren();
		// The circle is placed first, so the listeners see the child already at the top.
		selected = i;
		View child = getChildAt(i);
		if (onItemSelectedListener != null) {
			onItemSelectedListener.onItemSelected(child);
		}
		if (onRotationFinishedListener != null) {
			onRotationFinishedListener.onRotationFinished(child);
		}
	}
}
