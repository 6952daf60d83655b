/*
 * Runnable that drains a child process's standard error into a shared StringBuilder, adding a
 * newline after each line. It runs until the stream reaches end of input, which happens when the
 * process closes stderr or exits. Reading it on its own thread keeps the child from blocking once
 * the pipe buffer fills.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class ProcessErrorReader implements Runnable {
    /**
     * 所属shell执行器
     */
    final ShellExecutor owner;

    /**
     * 待读取错误输出的进程
     */
    final Process process;

    /**
     * 用于存放输出数据的缓冲
     */
    final StringBuilder output;

    ProcessErrorReader(ShellExecutor owner, Process process, StringBuilder output) {
        this.owner = owner;
        this.process = process;
        this.output = output;
    }

    public void run() {
        InputStream in = process.getErrorStream();
        BufferedReader br = new BufferedReader(new InputStreamReader(in), 8192);

        try {
            String line = null;
            // readLine strips line terminators, so each line gets exactly one \n back, including a
            // last line that had none.
            while((line = br.readLine()) != null){
                output.append(line).append("\n");
            }

        } catch (IOException e) {
            // On a read error, the text gathered so far stays in output.
            e.printStackTrace(System.err);
        } finally{
            try {
                // Closing the reader also closes the process's error stream.
                br.close();
            } catch (IOException e) {}
        }
    }
}
