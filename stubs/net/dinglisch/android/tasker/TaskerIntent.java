/*
 * Stand-in for Tasker's intent helper (Tasker is another app): an intent that asks Tasker to run
 * a task, with local variables.
 */
package net.dinglisch.android.tasker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class TaskerIntent extends Intent {
	static final String TASKER_PACKAGE = "net.dinglisch.android.taskerm";
	static final String ACTION_TASK = "net.dinglisch.android.tasker.ACTION_TASK";
	static final String PERMISSION_RUN_TASKS = "net.dinglisch.android.tasker.PERMISSION_RUN_TASKS";
	static final String EXTRA_TASK_NAME = "task_name";
	static final String EXTRA_VARIABLES = "task_variables";

	/** Tasker's status values. */
	public enum Status {
		OK, NotInstalled
	}

	public TaskerIntent(String taskName) {
		super(ACTION_TASK);
		putExtra(EXTRA_TASK_NAME, taskName);
		putExtra(EXTRA_VARIABLES, new Bundle());
	}

	/** Adds a local variable such as %name to the task. */
	public TaskerIntent addLocalVariable(String name, String value) {
		getBundleExtra(EXTRA_VARIABLES).putString(name, value);
		return this;
	}

	/** OK when Tasker is installed. */
	public static Status testStatus(Context context) {
		try {
			// This stub only checks that the package is installed and knows just OK and
			// NotInstalled, while Tasker's own testStatus also reports states such as NoPermission
			// and NotEnabled.
			context.getPackageManager().getPackageInfo(TASKER_PACKAGE, 0);
			return Status.OK;
		} catch (PackageManager.NameNotFoundException e) {
			return Status.NotInstalled;
		}
	}

	/** Whether this app holds Tasker's permission to run tasks. */
	public static boolean havePermission(Context context) {
		return context.checkCallingOrSelfPermission(PERMISSION_RUN_TASKS) == PackageManager.PERMISSION_GRANTED;
	}
}
