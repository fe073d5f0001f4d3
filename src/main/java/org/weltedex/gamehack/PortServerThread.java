/*
 * Runs a one-shot local TCP listener: the first thread to run opens a static server socket, and
 * later threads reuse it while it is open. Each instance waits up to six seconds for one client
 * and keeps that socket for itself. The socket and port are static and shared between threads
 * under lock, and closeServer resets both so the next run starts fresh.
 */
package org.weltedex.gamehack;

import android.util.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class PortServerThread extends Thread {
  private volatile Socket clientSocket;
  /**
   * Shared by every thread; null or closed means the next run binds a new one.
   */
  private static ServerSocket serverSocket;
  /**
   * 0 asks the system for any free port; after binding it holds the real port, which getPort then
   * reports.
   */
  private static int localPort = 0;
  private static final Object lock = new Object();

  public static void closeServer() {
    // Resetting to 0 makes the next run bind a new system-chosen port.
    localPort = 0;
    synchronized (lock) {
      if ((serverSocket != null) && (!serverSocket.isClosed()))
        try {
          serverSocket.close();
          serverSocket = null;
        } catch (IOException e) {
          e.printStackTrace();
        }
    }
  }

  public Socket getConnectedSocket() {
    // Gives null until accept has returned a connected socket.
    return isClientConnected() ? this.clientSocket : null;
  }

  public int getPort() {
    synchronized (lock) {
      return localPort;
    }
  }

  public boolean isClientConnected() {
    synchronized (lock) {
      return (this.clientSocket != null) && (this.clientSocket.isConnected());
    }
  }

  public void run() {
    try {
      ServerSocket server;
      synchronized (lock) {
        // An open server is reused, so several threads can accept on the same port one after
        // another.
        if ((serverSocket == null) || (serverSocket.isClosed())) {
          if (localPort < 0) {
            localPort = 0;
          }
          serverSocket = new ServerSocket(localPort);
          // accept gives up after 6000 ms with a timeout, which is an IOException and so lands in
          // the catch below and closes the shared server.
          serverSocket.setSoTimeout(6000);
          localPort = serverSocket.getLocalPort();
          Log.d("ServerSocket", "port:" + localPort);
        }
        server = serverSocket;
      }
      // accept runs outside the lock so getPort and isClientConnected are not blocked while
      // waiting for a client.
      this.clientSocket = server.accept();
      this.clientSocket.setTcpNoDelay(true);
    } catch (IOException e) {
      Log.w("ServerSocket", String.valueOf(e.getMessage()), e);
      closeServer();
    }
  }
}
