/*
 * Stand-in for the support library's drawer layout, under the obfuscated names the app calls (no
 * served artifact has them): the content plus a left and a right drawer, each shown while open.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class DrawerLayout extends FrameLayout {

	/** a: a drawer opened; b: a drawer closed. */
	public interface DrawerListener {
		void a(View drawerView);

		void b(View drawerView);
	}

	private DrawerListener listener;
	private int scrimColor = 0x99000000;
	/** 0 unlocked, 1 locked closed, 2 locked open. */
	private final Map<View, Integer> lockModes = new HashMap<View, Integer>();

	public DrawerLayout(Context context) {
		super(context);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (side(getChildAt(i)) != 0) {
				getChildAt(i).setVisibility(View.GONE);
			}
		}
	}

	private int side(View child) {
		int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
		if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
			return 0;
		}
		int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		return (horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT) ? horizontal : 0;
	}

	private View drawer(int gravity) {
		int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		for (int i = 0; i < getChildCount(); i++) {
			if (side(getChildAt(i)) == wanted) {
				return getChildAt(i);
			}
		}
		return null;
	}

	private static boolean isOpen(View drawer) {
		return drawer != null && drawer.getVisibility() == View.VISIBLE;
	}

	private void open(View drawer) {
		if (drawer != null && !isOpen(drawer)) {
			drawer.setVisibility(View.VISIBLE);
			invalidate();
			if (listener != null) {
				listener.a(drawer);
			}
		}
	}

	private void close(View drawer) {
		if (isOpen(drawer)) {
			drawer.setVisibility(View.GONE);
			invalidate();
			if (listener != null) {
				listener.b(drawer);
			}
		}
	}

	private int lockMode(View drawer) {
		Integer mode = lockModes.get(drawer);
		return mode == null ? 0 : mode;
	}

	/** Whether the drawer at this gravity is open. */
	public boolean g(int gravity) {
		return isOpen(drawer(gravity));
	}

	/** Opens the drawer at this gravity unless it is locked closed. */
	public void e(int gravity) {
		View drawer = drawer(gravity);
		if (drawer != null && lockMode(drawer) != 1) {
			open(drawer);
		}
	}

	/** Closes every drawer that is not locked open. */
	public void b() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (side(child) != 0 && lockMode(child) != 2) {
				close(child);
			}
		}
	}

	/** The lock mode of the drawer at this gravity. */
	public int a(int gravity) {
		View drawer = drawer(gravity);
		return drawer == null ? 0 : lockMode(drawer);
	}

	/** Sets a drawer's lock mode; locked open opens it, locked closed closes it. */
	public void a(int mode, View drawer) {
		lockModes.put(drawer, mode);
		if (mode == 2) {
			open(drawer);
		} else if (mode == 1) {
			close(drawer);
		}
	}

	public void setDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}

	public void setScrimColor(int color) {
		scrimColor = color;
		invalidate();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		// the scrim darkens the content below an open drawer
		if (side(child) == 0 && (g(Gravity.LEFT) || g(Gravity.RIGHT))) {
			canvas.drawColor(scrimColor);
		}
		return result;
	}
}
