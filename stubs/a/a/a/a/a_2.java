/*
 * Stand-in for Tasker's intent helper (Tasker is another app): an intent that asks Tasker to run
 * a task, with local variables.
 */
package a.a.a.a;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class a_2 extends Intent {
	static final String TASKER_PACKAGE = "net.dinglisch.android.taskerm";
	static final String ACTION_TASK = "net.dinglisch.android.tasker.ACTION_TASK";
	static final String PERMISSION_RUN_TASKS = "net.dinglisch.android.tasker.PERMISSION_RUN_TASKS";
	static final String EXTRA_TASK_NAME = "task_name";
	static final String EXTRA_VARIABLES = "task_variables";

	public a_2(String taskName) {
		super(ACTION_TASK);
		putExtra(EXTRA_TASK_NAME, taskName);
		putExtra(EXTRA_VARIABLES, new Bundle());
	}

	/** Adds a local variable such as %name to the task. */
	public a_2 a(String name, String value) {
		getBundleExtra(EXTRA_VARIABLES).putString(name, value);
		return this;
	}

	/** OK when Tasker is installed. */
	public static b b(Context context) {
		try {
			context.getPackageManager().getPackageInfo(TASKER_PACKAGE, 0);
			return b.OK;
		} catch (PackageManager.NameNotFoundException e) {
			return b.NotInstalled;
		}
	}

	/** Whether this app holds Tasker's permission to run tasks. */
	public static boolean d(Context context) {
		return context.checkCallingOrSelfPermission(PERMISSION_RUN_TASKS) == PackageManager.PERMISSION_GRANTED;
	}
}
