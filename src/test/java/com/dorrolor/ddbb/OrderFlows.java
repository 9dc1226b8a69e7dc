/*
 * Static helpers for the order-flow tests, built on ServerTest's launch, click and idle helpers.
 * ask fills in and submits the learning-request form, then returns the intent it starts so the
 * caller can open the consult screen. list and row find a ListView by the type of its adapter and
 * a row by the text it shows; both use find, which walks a view tree depth first. pull runs a
 * pull-to-refresh list's own listener as a real pull would. ask waits for the server config
 * itself, so callers need not wait first.
 */
package com.dorrolor.ddbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.dorrolor.ddbb.activity.MyConsultActivity;
import com.dorrolor.ddbb.activity.MyRequirementActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.function.Predicate;

/** Helpers shared by the inquiry, enrolment and deposit-order tests. */
abstract class OrderFlows extends ServerTest {

	/** Sends a learning request from MyRequirementActivity, as CoachDetail/SeekCoach start it. */
	static Intent ask(String cuId, int licence, String message) {
		// The config must have arrived before the form is launched; idleUntil fails the test if it
		// has not arrived within 15 seconds.
		awaitConfig();
		MyRequirementActivity form = launch(MyRequirementActivity.class, new Intent().putExtra("cuId", cuId));
		// The address field shows the locating placeholder until the location answer is applied,
		// so the form is driven only after that text has changed.
		idleUntil("location", () -> !text(form, R.id.my_requirement_driveAddress).equals("正在定位..."));
		click(form, R.id.my_requirement_driveType);
		// The licence picker is an alert dialog, so its list is read from the latest dialog; click
		// has already idled the looper, so the dialog exists by this point.
		ListView types = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.jiazhao_require_lv);
		// licence is passed as both position and id, so it is the zero-based row of the dialog's
		// list; no row view is passed.
		types.performItemClick(null, licence, licence);
		// The content id names a container, so the EditText is found inside it by type.
		EditText content = find(form.findViewById(R.id.my_requirement__content), EditText.class);
		content.setText(message);
		click(form, R.id.my_requirement_submitBtn);
		// Submission goes through the server, so the started screen is polled for rather than read
		// at once; the test fails unless that screen is MyConsultActivity.
		Intent next = awaitStarted(form);
		assertEquals(MyConsultActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The ListView on screen whose adapter is of the given type. */
	static ListView list(Activity activity, Class<? extends Adapter> adapterType) {
		// The search starts at the decor view, so lists inside fragments are found too. The
		// adapter is unwrapped because a ListView wraps its adapter once headers or footers are
		// added.
		View found = find(activity.getWindow().getDecorView(),
				view -> view instanceof ListView && adapterType.isInstance(unwrapped(((ListView) view).getAdapter())));
		assertNotNull("no list of " + adapterType.getSimpleName(), found);
		return (ListView) found;
	}

	/**
	 * Wrappers are peeled off in a loop, so nested wrappers still reach the base adapter; a null
	 * adapter stays null, and isInstance is false for it.
	 */
	private static Adapter unwrapped(Adapter adapter) {
		while (adapter instanceof WrapperListAdapter) adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
		return adapter;
	}

	/** The row of the list showing the given text, or null. */
	static View row(ListView list, String shown) {
		// A list creates no row children until it is laid out, so it is measured and laid out at
		// 1080x4000 px; only rows that fit in that height are searched.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		// Runs the work posted by layout before the children are read.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			// The text must match in full; a row counts if any TextView inside it, at any depth,
			// shows that text.
			if (find(list.getChildAt(i), view -> view instanceof TextView && shown.equals(((TextView) view).getText().toString())) != null)
				return list.getChildAt(i);
		}
		return null;
	}

	/** Pulls the list down or up: the widget marks itself refreshing and calls the screen's listener. */
	@SuppressWarnings("unchecked")
	static void pull(PullToRefreshListView view, boolean up) {
		try {
			// The widget has no getter for its listener, so it is read from the library's private
			// field. If that field does not exist, the reflective call throws and the test fails
			// with an AssertionError.
			Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			field.setAccessible(true);
			PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(view);
			// Passing false to setRefreshing puts the widget into its refreshing state without the
			// scroll animation; the listener is then called directly with the same view.
			view.setRefreshing(false);
			if (up) listener.onPullUpToRefresh(view);
			else listener.onPullDownToRefresh(view);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The first view of the tree, depth first, that passes the test, or null. */
	static View find(View view, Predicate<View> test) {
		// The root is tested before its children, so a matching container is returned ahead of any
		// matching view inside it.
		if (test.test(view)) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), test);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Typed form of the search: it returns the first view of the given class, or null, since
	 * Class.cast passes null through.
	 */
	static <V extends View> V find(View view, Class<V> type) {
		return type.cast(find(view, type::isInstance));
	}
}
