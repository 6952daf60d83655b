/*
 * Handles a choice in the auto-kill interval dialog: it maps the chosen row to an interval on the
 * rule, saves the rule under its package, closes the dialog and asks the AutoKill screen to
 * refresh.
 */
package unnamed;

import android.content.DialogInterface;

import com.renrera.taskcleaner.task.AutoKill;

final class AutoKillTypeListener implements DialogInterface.OnClickListener {
	final AutoKillRule rule;
	final AutoKill autoKill;

	AutoKillTypeListener(AutoKillRule rule, AutoKill autoKill) {
		this.rule = rule;
		this.autoKill = autoKill;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// Row 0 is Screen Off and rows 1 to 5 are 1, 5, 10, 30 and 60 minutes, the inverse of
		// TaskDialogs.indexForInterval. Any other index leaves the interval unchanged, but the
		// rule is still saved.
		switch(which) {
		case 0:
			rule.interval = "Screen Off";
			break;
		case 1:
			rule.interval ="1";
			break;
		case 2:
			rule.interval = "5";
			break;
		case 3:
			rule.interval = "10";
			break;
		case 4:
			rule.interval = "30";
			break;
		case 5:
			rule.interval = "60";
		}
		AutoKill.saveRule(rule.toStoredString(), rule.packageName);
		dialog.cancel();
		autoKill.refresh();
	}
}
