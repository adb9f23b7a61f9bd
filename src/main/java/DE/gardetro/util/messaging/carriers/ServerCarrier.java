package DE.gardetro.util.messaging.carriers;

import DE.gardetro.util.messaging.Carrier;
import DE.gardetro.util.messaging.Envelope;
import DE.gardetro.util.messaging.Log;
import DE.gardetro.util.net.BindAddress;

import java.io.InterruptedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ServerSocketFactory;

/**
 * The ServerCarrier provides messaging functionality by setting up a Socket Listener accepting Client Carrier
 * connections. Each of these connections is being dispatched to an Connection object which is maintained by the Carrier
 * Dispatcher. You can choose to automatically filter the incoming connection message filters to match the client's
 * (see setFilteringConnections(boolean filter)).
 */

public class ServerCarrier extends Carrier {

  private int port;
  private transient InetAddress bindAddress;
  private Thread pollThread;
  private volatile ServerSocket serverSocket;
  private volatile boolean doExit = false;
  private boolean filterConnections = true;
  
  public static final int DEFAULT_PORT = 13243;
  private static final int DEFAULT_SERVER_SOCKET_TIMEOUT = 15000;

  /**Creates a new ServerCarrier instance at the default port*/
  public ServerCarrier() { this(DEFAULT_PORT); }

  /**
   * Creates a new ServerCarrier instance.
   * @param port The port the ServerCarrier listens for new Clients.
   */
  public ServerCarrier(final int port) {
    this.port = port;
    bindAddress = new BindAddress().getAddress();
  }

  public String toString() {
    final String host;
    if (serverSocket != null) host = serverSocket.getInetAddress().toString();
    else host = String.valueOf(bindAddress);
    return "Server (to Client) Carrier [Host=" + host + ", Port=" + port + "]";
  }
  
  /**
   * If this Carrier shall automatically filter the incoming connections to match the remote context. Default is
   * 'true'.
   * @param filter Filtering incoming connections?
   */
  public void setFilteringConnections(final boolean filter) {
    filterConnections = filter;
  }

  protected void doStop() {
    try {
      final int socketTimeout = serverSocket.getSoTimeout();
      doExit = true;
      serverSocket.close();
      pollThread.join(socketTimeout);
      serverSocket = null;
      pollThread = null;
    } catch (Exception e) {
      Log.logger().error("Exception while closing server socket ", e);
    }
  }

  protected boolean doStart() throws Exception {
    try {
      serverSocket =
        ServerSocketFactory.getDefault().createServerSocket(port, 0, bindAddress);
      serverSocket.setSoTimeout(DEFAULT_SERVER_SOCKET_TIMEOUT);
      pollThread = new PollThread();
      pollThread.start();
      Log.logger().info(toString() + " listening...");
      return true;
    } catch (BindException e) {
      Log.logger().error(toString() + ": Coulnd't bind socket. Port already in use?");
      return false;
    }
  }

  protected void doDeliver(Envelope e) {
    //no deliveries for server carrier -- only for connected clients
  }

  /**
   * This thread waits for new connections to be established. Each new connection will be dispatched by another carrier
   * instance, which the server carrier then "manages".
   */
  private class PollThread extends Thread {
    PollThread() {
      super("Server Carrier");
      super.setDaemon(true);
    }

    public void run() {
      while (!doExit && serverSocket != null) {
        try {
          final Socket socket = serverSocket.accept();
          if (doExit || socket == null) continue;
          final Carrier carrier = new ServerCarrierConnection(ServerCarrier.this, socket, filterConnections);
          Log.logger().info(carrier + " accepted.");
          getDispatcher().add(carrier);
        } catch (InterruptedIOException e) {
          //thrown cause of the timeout; use this to recognize interrupt/stop
        } catch (Exception e) {
          if (!doExit) Log.logger().error("Error in Poll-Thread of Server-Carrier", e);
        }
      }
      Log.logger().debug(ServerCarrier.this.toString() + ": Poll Thread stopped.");
    }
  }
  
  /**RCS KEYWORD: ignore*/
  public final static String RCS_REVISION = "$Revision: 260272 $";
}
