/*
 * Shows AutoKill's result message as a toast without checking the kill count, so it shows even
 * when the count is zero, then resets the count.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.renrera.taskcleaner.task.AutoKill;

public final class KillSummaryToastTask implements Runnable {
  final Context context;

  public KillSummaryToastTask(Context context) {
    this.context = context;
  }

  @Override
  public void run() {
    Toast.makeText(this.context, AutoKill.getResultMessage(this.context), Toast.LENGTH_SHORT).show();
    AutoKill.setKilledCount(0);
  }
}
