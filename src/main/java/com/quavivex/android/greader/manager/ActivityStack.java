package com.quavivex.android.greader.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Stack;

/**
 * activity stack manager
 * 
 */
public class ActivityStack {
	/**
	 * The top of the stack is the most recently pushed activity. Entries keep their activity
	 * reachable until they are removed or cleared.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();

	/**
	 * push an activity to stack instance(first instance) when ran it up
	 */
	public static void pushActivity(final Activity activity) {
		if (activity != null) {
			// An activity that is already finishing is dropped, not pushed.
			if (activity.isFinishing()) {
				removeActivity(activity);
				return;
			}
			if (!activityStack.contains(activity)) {
				activityStack.push(activity);
			} else {
				// An activity already in the stack moves to the top. Pushing the current top again
				// changes nothing.
				if (!activity.equals(activityStack.peek())) {
					activityStack.remove(activity);
					activityStack.push(activity);
				}
			}
		}
	}

	public static Activity currentActivity() {
		if (activityStack == null || activityStack.size() == 0) {
			return null;
		}
		return activityStack.peek();
	}

	public static void removeActivity(Activity activity) {
		if (activityStack.contains(activity)) {
			activityStack.remove(activity);
		}
	}

	public static void finishActivities(Collection<Activity> activities) {
		if (activities != null) {
			for (Activity activity : activities) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
				removeActivity(activity);
			}
		}
	}

	public static void finishActivity(Activity activity) {
		if (activity != null) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
			removeActivity(activity);
		}
	}

	public static Activity findActivity(Class<? extends Activity> cls) {
		Iterator<Activity> iterator = activityStack.iterator();
		Activity activity;
		while (iterator.hasNext()) {
			activity = iterator.next();
			// Matches the exact class name, so subclasses do not match. Iteration starts at the
			// bottom, so the oldest instance is returned.
			if (activity.getClass().getName().equals(cls.getName())) {
				return activity;
			}
		}
		return null;
	}
	/**
	 * finish one activity
	 * 
	 * @param cls
	 */
	public static void finishActivityByClass(Class<? extends Activity> cls) {
		if(cls==null){
			return;
		}
		Activity ac = findActivity(cls);
		// Only finish is called here, and the activity stays in the stack.
		if (ac != null && !ac.isFinishing()) {
			ac.finish();
		}
	}

	/**
	 * finish all activity in stack in which booked <em>cls<em/> 
	 * @param cls must not null.
	 */
	public static void finishActivitiesAbove(Class<? extends Activity> cls) {
		ArrayList<Activity> list = getActivitiesAbove(cls); 
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		finishActivities(list);
	}
	public static ArrayList<Activity> getActivitiesAbove(Class<? extends Activity> cls){
		ArrayList<Activity> list= new ArrayList<Activity>();
		// Walks from the top down to the nearest instance of cls, collecting the activities pushed
		// after it. If cls is absent, every activity is returned.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			if (activity.getClass().getName().equals(cls.getName())) {
				break;
			}
			list.add(activity);
		}
		return list;
	}
	/**
	 * finish all activity in stack
	 */
	public static void finishAll() {
		finishAllExcept(null);
	}

	public static void finishAllExcept(Class<? extends Activity> cls) {
		// Skipped activities are still dropped by clear(), so none remains tracked.
		for (Activity activity : activityStack) {
			if (cls != null && activity.getClass().getName().equals(cls.getName())) {
				continue;
			}
			if (activity.isFinishing()) {
				continue;
			}
			activity.finish();
		}
		activityStack.clear();
	}
}
