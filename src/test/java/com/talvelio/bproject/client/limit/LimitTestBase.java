/*
 * Helpers shared by the Robolectric request and group-buy tests. fromTab builds the home screen,
 * optionally signs in, taps a tab and then one of its entries, and hands off to next. next reads
 * the start the last tap recorded, checks its target class and builds that screen from the same
 * intent, so the intent's extras arrive. rows unwraps a pull-to-refresh list, pull and pullUp send
 * synthetic finger drags, answer fills the latest dialog, and requests counts server hits by path.
 * A call to next must directly follow the tap that started the screen.
 */
package com.talvelio.bproject.client.limit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.talvelio.bproject.client.AppTestBase;
import com.talvelio.bproject.client.R;
import com.talvelio.bproject.client.activity.homepage.HomePageActivity;
import com.talvelio.bproject.client.customview.pulltorefresh.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Steps the request and group-buy tests share: the screen a tap started, a tab's entry, pulls and dialogs. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class LimitTestBase extends AppTestBase {

	/** The activity the last tap on from started, created and shown. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// The recorded start is consumed here, so a second next after one tap gets the following
		// start, or null if there is none, and the class check then fails.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// Building from the started intent keeps its extras, and setup drives the activity through
		// create, start and resume so its views exist and are visible.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** From the launcher's destination, signed in as the seed user when asked: a tab, then one of its entries. */
	static <T extends Activity> T fromTab(boolean signedIn, int tab, int entry, Class<T> cls) throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// Unsigned tests skip this and reach the entry as a guest.
		if (signedIn)
			loginAs(home, "13800138000", "123456");
		((RadioButton) home.findViewById(tab)).performClick();
		// Gives the tab switch time to finish before the entry's view is looked up by id and
		// tapped.
		settle(300);
		home.findViewById(entry).performClick();
		return next(home, cls);
	}

	static ListView rows(Activity a, int id) {
		// The adapter and child rows live on this inner list, not on the pull-to-refresh wrapper.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Scrolls the list to its end, then drags a finger up over the pull-to-refresh view (load more). */
	static void pullUp(AbsListView list, View v) throws Exception {
		// A drag only loads more once the last row is shown, so the selection jumps there first;
		// with 6 rows this selects index 5.
		list.setSelection(list.getCount() - 1);
		settle(100);
		pull(v, -400);
	}

	/** A finger drag over a pull-to-refresh view: dy < 0 pulls up (load more), dy > 0 pulls down. */
	static void pull(View v, float dy) throws Exception {
		// All events share the down time t, and their event times then advance in 10 ms steps so
		// the drag has a speed.
		long t = SystemClock.uptimeMillis();
		// Starts at the view's centre, which needs the view laid out; an unmeasured view gives 0,
		// 0.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		// Lifting at the full offset ends the gesture, and that is when the view acts on the pull.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Types into the open dialog's field and taps one of its buttons. */
	static void answer(int field, String text, int button) {
		// Only the most recently shown dialog is reached, so this must follow the tap that opened
		// it.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(field)).setText(text);
		d.findViewById(button).performClick();
	}

	static int requests(String path) {
		// Counts by suffix, so the path matches whatever comes before it; the total covers
		// everything sent so far, which is why callers compare a count taken before an action with
		// one taken after it.
		int n = 0;
		for (String p : server.requests())
			if (p.endsWith(path))
				n++;
		return n;
	}
}
