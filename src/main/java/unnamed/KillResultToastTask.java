/*
 * Shows a toast with AutoKill's result message when at least one task was killed, otherwise a
 * no-task message.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.renrera.taskcleaner.R;
import com.renrera.taskcleaner.task.AutoKill;

public final class KillResultToastTask implements Runnable {
  final Context context;

  public KillResultToastTask(Context context) {
    this.context = context;
  }

  @Override
  public void run() {
    CharSequence str = AutoKill.getKilledCount() > 0
        ? AutoKill.getResultMessage(this.context)
        : this.context.getResources().getString(R.string.message_no_task);
    Toast.makeText(this.context, str, Toast.LENGTH_SHORT).show();
    // Resetting after the toast keeps the next run from reporting the same kills again.
    AutoKill.setKilledCount(0);
  }
}
