package com.dorrolor.ddbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.ddbb.activity.MyConsultActivity;
import com.dorrolor.ddbb.activity.MyRequirementActivity;
import com.dorrolor.ddbb.application.MyApplication;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers shared by the inquiry, enrolment and deposit-order tests. */
abstract class OrderFlows extends ServerTest {

	/** Sends a learning request from MyRequirementActivity, as CoachDetail/SeekCoach start it. */
	static Intent ask(String cuId, int licence, String message) {
		idleUntil("config", () -> MyApplication.getInstance().getConfigMap() != null);
		MyRequirementActivity form = launch(MyRequirementActivity.class, new Intent().putExtra("cuId", cuId));
		idleUntil("location", () -> !text(form, R.id.my_requirement_driveAddress).equals("正在定位..."));
		click(form, R.id.my_requirement_driveType);
		ListView types = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.jiazhao_require_lv);
		types.performItemClick(null, licence, licence);
		EditText content = find(form.findViewById(R.id.my_requirement__content), EditText.class);
		content.setText(message);
		click(form, R.id.my_requirement_submitBtn);
		Intent next = awaitStarted(form);
		assertEquals(MyConsultActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	static Intent awaitStarted(Activity activity) {
		Intent[] next = new Intent[1];
		idleUntil(activity.getClass().getSimpleName() + " to start a screen", () -> (next[0] = started(activity)) != null);
		return next[0];
	}

	static <T extends Activity> T follow(Intent intent, Class<T> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return launch(type, new Intent(intent));
	}

	/** The ListView on screen whose adapter is of the given type. */
	static ListView list(Activity activity, Class<? extends Adapter> adapterType) {
		ListView found = findList(activity.getWindow().getDecorView(), adapterType);
		assertNotNull("no list of " + adapterType.getSimpleName(), found);
		return found;
	}

	private static ListView findList(View view, Class<? extends Adapter> adapterType) {
		if (view instanceof ListView) {
			Adapter a = ((ListView) view).getAdapter();
			while (a instanceof android.widget.WrapperListAdapter) a = ((android.widget.WrapperListAdapter) a).getWrappedAdapter();
			if (adapterType.isInstance(a)) return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) view).getChildAt(i), adapterType);
				if (l != null) return l;
			}
		}
		return null;
	}

	/** The row of the list showing the given text, or null. */
	static View row(ListView list, String shown) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), shown)) return list.getChildAt(i);
		}
		return null;
	}

	private static boolean shows(View view, String shown) {
		if (view instanceof TextView && shown.equals(((TextView) view).getText().toString())) return true;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), shown)) return true;
		}
		return false;
	}

	static <V extends View> V find(View view, Class<V> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				V v = find(((ViewGroup) view).getChildAt(i), type);
				if (v != null) return v;
			}
		}
		return null;
	}

	static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Presses the positive button of the dialog shown last. */
	static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
