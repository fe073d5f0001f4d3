/*
 * Single front end to a root helper process that speaks a line-based text protocol. attachStreams
 * must run first: it stores the reader and writer and starts a CommandReader thread, which
 * ensureReaderAlive restarts if it has ended. Most public send methods queue a task on
 * TaskExecutor and return at once, while runBackupCommand, runRestoreCommand, runCommandForStatus
 * and readAddress submit a Callable and block with a timeout, giving -1 or null when it runs out
 * or fails. Replies are parsed by the read methods and posted to handler, what 257 carrying a
 * result list and 256 carrying an error code in arg1.
 */
package org.weltedex.gamehack;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.weltedex.gamehack.utils.DensityUtil;
import org.weltedex.gamehack.utils.TaskExecutor;

public class RootShell {
  final static Object lock = new Object();
  private static volatile RootShell instance;
  /**
   * Receives every parsed result; messages are posted here from whatever thread did the reading.
   */
  Handler handler = new WeakHandler(this);
  ResultCallback listener;
  private CommandReader readerThread;
  /**
   * Starts at -1; writeAttachCommand sets it to 1998 before checking the reader thread.
   */
  volatile int state = -1;
  DataOutputStream commandWriter;
  BufferedReader outputReader;
  Process process;

  private RootShell() {}

  /**
   * Created lazily on the first call; later calls return the same object.
   */
  public static RootShell getInstance() {
    if (instance == null)
      instance = new RootShell();
    return instance;
  }

  void parseResults(int result, int arg2, boolean hasData) throws IOException {
    Message msg;
    if ((result >= 0) && (hasData)) {
      List<SearchEntry> entries = new ArrayList<SearchEntry>(result);
      for (int i = result; i > 0; i--) {
        String line = outputReader.readLine();
        if (line == null) {
          break;
        }
        String[] parts = line.split("=");
        SearchEntry entry = new SearchEntry();
        entry.id = DensityUtil.parseInt(parts[0], -1);
        if (entry.id == -1) {
          break;
        }
        entry.name = parts[1];
        entry.value = parts[2];
        if (parts.length > 3)
          entry.valueType = parts[3];
        entries.add(entry);
      }
      msg = handler.obtainMessage(257, result, arg2, entries);
    } else {
      // Without data the reply is a 257 with no list; a negative count with data becomes a 256
      // with arg1 -1.
      if (!hasData)
        msg = handler.obtainMessage(257, result, arg2, null);
      else
        msg = handler.obtainMessage(256, -1, arg2);
    }
    msg.sendToTarget();
  }

  /**
   * Sends one attach line, "t pid package memory"; for pid 1234 and memory 512 it is "t 1234 pkg
   * 512". Any failure, such as writing before attachStreams, posts a 256 with arg1 -2 and arg2
   * 1009.
   */
  void writeAttachCommand(int pid, String packageName, long availableMemory) {
    try {
      this.state = 1998;
      ensureReaderAlive(this.state);
      String text = "t " + pid + " " + packageName + " " + availableMemory + "\n";
      commandWriter.writeBytes(text);
      commandWriter.flush();
      Log.i("GameHacker", text);
    } catch (Exception e) {
      Log.w("GameHacker", e);
      Message msg = handler.obtainMessage(256, -2, 1009);
      msg.sendToTarget();
    }
  }

  /**
   * Reads up to count lines of name=value=type; lines with fewer than three fields are consumed
   * and counted but dropped. arg1 is the count still left, so 0 means the full count was read;
   * with count 3 and a stream ending after two lines, arg1 is 1.
   */
  void readEntries(int count) throws IOException {
      Message msg;
      if (count >= 0) {
          List<SearchEntry> entries = new ArrayList<SearchEntry>(count);
          while (count > 0) {
              String line = outputReader.readLine();
              if (line == null) {
                  break;
              }
              String[] parts = line.split("=");
              if (parts.length < 3) {
                  count--;
                  continue;
              }
              SearchEntry entry = new SearchEntry();
              entry.name = parts[0];
              entry.value = parts[1];
              entry.valueType = parts[2];
              entries.add(entry);
              count--;
          }
          msg = this.handler.obtainMessage(257, count, 1024, entries);
      } else {
          msg = this.handler.obtainMessage(256, -1, 1024);
      }
      msg.sendToTarget();
  }

  /**
   * Writes a lone "#" line and flushes it at once.
   */
  final void sendPing() throws IOException {
    this.commandWriter.writeBytes("#\n");
    this.commandWriter.flush();
  }

  // Skips header lines starting with "key" or "##"
  String skipKeyLines(String line) throws IOException {
    while ((line != null) && ((line.startsWith("key")) || (line.startsWith("##"))))
      line = this.outputReader.readLine();
    return line;
  }

  /**
   * Reads up to flag lines of name=value=enabled=type with an optional fifth remark field; an
   * entry is enabled unless its third field is exactly "0". An IOException sends a 256 with arg1
   * -2; any other exception is only printed, and nothing is sent.
   */
  final void readEntriesWithFlag(int flag)
  {

      Message msg = null;
      try {
          if (flag >= 0) {
              List<SearchEntry> entries = new ArrayList<SearchEntry>(flag);
              while (flag > 0) {
                  String line = outputReader.readLine();
                  if (line == null) {
                      break;
                  }
                  String[] parts = line.split("=");
                  SearchEntry entry = new SearchEntry();
                  entry.name = parts[0];
                  entry.value = parts[1];
                  entry.enabled = !"0".equals(parts[2]);
                  entry.valueType = parts[3];
                  if (parts.length > 4) {
                      entry.remark = parts[4];

                      Log.d("GameHacker", flag + " " + DensityUtil.nullToEmpty(entry.remark));
                  }
                  entries.add(entry);
                  flag--;
              }
              msg = this.handler.obtainMessage(257, flag, 1026, entries);
          } else {
              msg = this.handler.obtainMessage(256, -1, 1026);
          }
      } catch (IOException e) {
          msg = this.handler.obtainMessage(256);
          msg.arg1 = -2;
          Log.w("GameHacker", e);
      } catch (Exception e) {
          e.printStackTrace();
      }
      if (msg == null) {
          return;
      }
      // Forcing arg2 here makes the IOException message carry 1026 too, like the other replies.
      msg.arg2 = 1026;
      msg.sendToTarget();
  }

  /**
   * Restarts the reader thread when it has ended; readerThread is only set in attachStreams, so
   * this relies on that having run.
   */
  void ensureReaderAlive(int currentState)
  {
    if (!this.readerThread.isAlive())
    {
      this.readerThread = new CommandReader(this);
      this.readerThread.start();
    }
  }

  /**
   * Blocks the caller for up to 60 seconds; any timeout or failure leaves the result at -1.
   */
  public int runBackupCommand(String packageName, String path, int pid) {
    int result = -1;
    Future task = TaskExecutor.submitCallable(new BackupTask(this, packageName, path, pid));
    try {
      result = (Integer)task.get(60L, TimeUnit.SECONDS);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public void sendDeleteCommand(int id) {
    TaskExecutor.submit(new DeleteResultTask(this, id));
  }

  public void sendRefineCommand(int type, String value) {
    // Type 1012 is queued without calling onDone, unlike every other refine type.
    if ((this.listener != null) && (type != 1012)) {
      this.listener.onDone();
    }
    TaskExecutor.submit(new RefineSearchTask(this, type, value));
  }

  public void attachProcess(int pid, String packageName, long availableMemory) {
    TaskExecutor.submit(new AttachTask(this, pid, packageName, availableMemory));
  }

  /**
   * An existing DataOutputStream is used as is; anything else is wrapped, and the reader thread
   * starts only after both streams are set.
   */
  public void attachStreams(InputStream in, OutputStream out) {
    this.outputReader = new BufferedReader(new InputStreamReader(in));
    if ((out instanceof DataOutputStream)) {
      this.commandWriter = (DataOutputStream)out;
    }
    else {
      this.commandWriter = new DataOutputStream(out);
    }
    this.readerThread = new CommandReader(this);
    this.readerThread.start();
  }

  public void setProcess(Process process) {
    this.process = process;
  }

  public void sendAddCommand(String address) {
    TaskExecutor.submit(new AddResultTask(this, address));
  }

  /**
   * The listener is told onDone before the new search is queued, as in the exact and union
   * searches.
   */
  public void sendFuzzySearchCommand(String cacheDir, int type) {
    if (this.listener != null)
      this.listener.onDone();
    TaskExecutor.submit(new FuzzySearchTask(this, cacheDir, type));
  }

  public void sendExactSearchCommand(String value, int type, boolean flag) {
    if (this.listener != null)
      this.listener.onDone();
    TaskExecutor.submit(new ExactSearchTask(this, value, type, flag));
  }

  public void sendSetValueCommand(String address, String value, String type) {
    TaskExecutor.submit(new SetValueTask(this, address, value, type));
  }

  /**
   * Waits only 4 seconds and returns null if the read has not finished or has failed.
   */
  public SearchEntry readAddress(String address) {
    SearchEntry entry = null;
    Future task = TaskExecutor.submitCallable(new ReadAddressTask(this, address));
    try {
      entry = (SearchEntry)task.get(4L, TimeUnit.SECONDS);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return entry;
  }

  public void sendSaveValueCommand(String address, String value, String type, Boolean lock, String remark) {
    TaskExecutor.submit(new SaveValueTask(this, lock, address, value, type, remark));
  }

  public void sendLockCommand(String address, String value, String type, boolean listed) {
    TaskExecutor.submit(new LockTask(this, address, value, type, listed));
  }

  public void sendUnlockCommand(String address, boolean remove) {
    TaskExecutor.submit(new UnlockTask(this, address, remove));
  }

  public void sendModifyCommand(List<Integer> ids, String value) {
    TaskExecutor.submit(new ModifyResultsTask(this, ids, value));
  }

  public void setListener(ResultCallback listener) {
    this.listener = listener;
  }

  public void sendCompareModeCommand(boolean flag) {
    TaskExecutor.submit(new CompareModeTask(this, flag));
  }

  public void sendDeleteCommand(Integer[] ids) {
    TaskExecutor.submit(new DeleteResultsTask(this, ids));
  }

  /**
   * Uses a 45-second wait, shorter than backup; a timeout or failure gives -1.
   */
  public int runRestoreCommand(String packageName, String path, int pid) {
    int result = -1;
    Future task = TaskExecutor.submitCallable(new RestoreTask(this, packageName, path, pid));
    try {
      result = ((Integer)task.get(45L, TimeUnit.SECONDS)).intValue();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public void sendQuitCommand() {
    TaskExecutor.submit(new QuitTask(this));
  }

  public void sendLevelCommand(int level) {
    TaskExecutor.submit(new FuzzyLevelTask(this, level));
  }

  public void sendDumpCommand(String address) {
    TaskExecutor.submit(new DumpTask(this, address));
  }

  public void sendUnionSearchCommand(String values, int range, boolean refine) {
    if (this.listener != null)
      this.listener.onDone();
    TaskExecutor.submit(new UniSearchTask(this, values, range, refine));
  }

  public void sendListSavedCommand() {
    TaskExecutor.submit(new ListTask(this));
  }

  public void sendLoadCommand(String path) {
    TaskExecutor.submit(new LoadResultsTask(this, path));
  }

  public void sendMatchLimitCommand(int limit) {
    TaskExecutor.submit(new MatchLimitTask(this, limit));
  }

  public void sendPauseCommand() {
    TaskExecutor.submit(new PauseTask(this));
  }

  public void sendSpeedCommand(int speed) {
    Log.i("GameHacker", "speed=" + speed);
    TaskExecutor.submit(new SpeedTask(this, speed));
  }

  public void sendResetSearchCommand() {
    TaskExecutor.submit(new ResetSearchTask(this));
  }

  public void sendSaveCommand(String path) {
    TaskExecutor.submit(new SaveResultsTask(this, path));
  }

  public void sendResultLimitCommand(int limit) {
    TaskExecutor.submit(new ResultLimitTask(this, limit));
  }

  public void sendResumeCommand() {
    TaskExecutor.submit(new ResumeTask(this));
  }

  /**
   * Blocks for up to 60 seconds for the command's exit status; -1 means timeout or error.
   */
  public int runCommandForStatus(String command) {
    Future task = TaskExecutor.submitCallable(new ShellCommandTask(this, command));
    int result = -1;
    try {
      result = (Integer)task.get(60L, TimeUnit.SECONDS);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
}
