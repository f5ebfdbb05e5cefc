/*
 * Stand-in for Tasker's status values (Tasker is another app).
 */
package a.a.a.a;

public enum b {
	OK, NotInstalled
}
