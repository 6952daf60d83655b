package unnamed;

/**
 * Runs a command and collects its output. Standard output and the error stream are each drained
 * on their own thread, so the child never stalls on a full pipe.
 */
public class ShellExecutor {

    /**
     * Waits for the command and both readers, then returns the output text; "" when the command
     * cannot run.
     */
    public static String execute(String[] command) {
        final ShellExecutor owner = new ShellExecutor();
        final StringBuilder output = new StringBuilder();
        final StringBuilder errors = new StringBuilder();
        try {
            final Process process = Runtime.getRuntime().exec(command);
            final Thread outputThread = new Thread(new ProcessOutputReader(owner, process, output));
            final Thread errorThread = new Thread(new ProcessErrorReader(owner, process, errors));
            outputThread.start();
            errorThread.start();
            process.waitFor();
            outputThread.join();
            errorThread.join();
        } catch (Exception e) {
            e.printStackTrace(System.err);
            return "";
        }
        return output.toString();
    }
}
