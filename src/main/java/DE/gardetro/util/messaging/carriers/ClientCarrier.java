package DE.gardetro.util.messaging.carriers;

import DE.gardetro.util.messaging.Carrier;
import DE.gardetro.util.messaging.Envelope;
import DE.gardetro.util.messaging.Log;

import java.net.Socket;

public class ClientCarrier extends Carrier implements SocketConnectionHandler {

  private String host = "localhost";
  private int port = ServerCarrier.DEFAULT_PORT;

  SocketConnection connection;

  /** Total client connect trials. */
  private static final int TOTAL_CONNECT_RETRIES = 5;

  /** Number of times trying to resend a Message */
  private static final int TOTAL_RESEND_RETRIES = 3;

  /**Creates the Client Carrier. Host is 'localhost', Port is 'ServerCarrier.DEFAULT_PORT'.*/
  public ClientCarrier() { this("localhost"); }

  /** Creates the Client Carrier. Port is 'ServerCarrier.DEFAULT_PORT'.*/
  public ClientCarrier(final String host) { this(host, ServerCarrier.DEFAULT_PORT); }

  /**
   * Create the Client Carrier.
   *
   * @param host Host to connect to.
   * @param port Port of the Server Carrier to connect to.
   */
  public ClientCarrier(final String host, final int port) {
    this.host = host;
    this.port = port;
  }
  
  public void connectionCrashed(SocketConnection myConnection) {
    Log.logger().warn(toString() + ": " + myConnection + " crashed.");
  }

  public void objectReceived(SocketConnection myConnection, Envelope env) {
    receive(env);
  }
  
  public String toString() {
    return "Client (to Server) Carrier [" + connection + "]";
  }
  
  protected void doStop() {
    try {
      connection.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected boolean doStart() throws Exception {
    return reconnect();
  }

  private boolean reconnect() {
    Log.logger().debug("trying to connect to server " + host + " at port " + port);
    int retry = 0;
    while (retry < TOTAL_CONNECT_RETRIES) {
      retry++;
      try {
        java.net.Socket socket = new java.net.Socket(host, port);
        socket.setKeepAlive(true);
        // the new server connection asks again for the topic filters (system message 1)
        getRemoteNotifier().setEnabled(false);
        connection = new SocketConnection(socket, this);
        connection.start();
        Log.logger().debug(toString() + ": connected to server.");
        return true;
      } catch (Exception e) {
        if (retry < TOTAL_CONNECT_RETRIES) {
          Log.logger().warn(toString() + ": wasn't able to connect to server. Retry " + retry
            + " in 5 sec.");
          try { Thread.sleep(5000); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); return false; }
        } else {
          Log.logger().error(toString() + ": wasn't able to connect to server.", e);
        }
      }
    }
    return false;
  }

  /**Delivers the envelope, reconnecting first if the connection is closed.
   * Gives up once TOTAL_RESEND_RETRIES has been reached.*/
  protected void doDeliver(Envelope e) {
    reconnectAndDeliver(e, 0);
  }
  
  private void reconnectAndDeliver(Envelope e, int retries) {
    if (retries >= TOTAL_RESEND_RETRIES) {
      Log.logger().warn("stop trying to resend message " + e);
      return;
    }
    synchronized (this) { // one reconnect at a time
      if (connection.isClosed()) {
        if (!reconnect()) {
          Log.logger().warn("Could not send message. Reconnect failed. " + e);
          return;
        }
      }
    }
    connection.send(e);
    if (connection.isClosed()) {
      Log.logger().warn("Connection closed while sending message. Retry: " + retries + " " + e);
      reconnectAndDeliver(e, retries + 1);
    }
  }

  /**RCS KEYWORD: ignore*/
  public static final String RCS_REVISION = "$Revision: 260272 $";
}
