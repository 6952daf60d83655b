package com.renrera.taskcleaner;

import android.app.Activity;
import android.os.Bundle;

import com.renrera.taskcleaner.task.AutoKill;

import unnamed.PackageUtil;
import unnamed.PrefsStore;

/**
 * The widget's default press action: kills as the widget's kill-all does, shows the result and
 * finishes at once. It has no layout.
 */
public class WidgetActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PrefsStore.init(this);
		PackageUtil.init(this);
		AutoKill.killTasks(this, 1, true);
		finish();
	}
}
