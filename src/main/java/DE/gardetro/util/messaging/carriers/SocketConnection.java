package DE.gardetro.util.messaging.carriers;

import DE.gardetro.util.messaging.Envelope;
import DE.gardetro.util.messaging.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;

/**
 * Connection class which handles message trans-/receiving as well as when connections crashes. Each Carrier may use
 * this class. Outgoing Envelopes are sent and incoming ones are read by this implementation. This is the main
 * transmission stream handler.<p>
 * By calling {@link #close()} or {@link #finalize()} threads started within an instance of this class will be stopped.
 */
class SocketConnection extends Thread {

  final Socket socket;
  private final SocketConnectionHandler handler;
  private DataInputStream in;
  private DataOutputStream out;
  private volatile boolean closed = false;
  
  private final Map<String, Envelope> pendingEnv = Collections.synchronizedMap(new HashMap<String, Envelope>());
  private final Object synchronizer = new Object();

  //packets start with a one byte header.
  //transmissions: header, int length of the serialized Envelope, serialized Envelope
  //commits: header, Envelope id as UTF string
  private static final byte HEADER_ASYNC_TRANS = 0;
  private static final byte HEADER_SYNC_TRANS = 1;
  private static final byte HEADER_SYNC_COMMIT = 2;
  
  public SocketConnection(final Socket socket, final SocketConnectionHandler handler) {
    super("Socket Connection");
    this.socket = socket;
    this.handler = handler;
    super.setDaemon(true);
    if (!initStreams()) {
      closed = true;
      try { socket.close(); } catch (Exception e) {}
    }
  }

  public void run() {
    while (!closed) {
      try {
        final byte header = in.readByte();
        switch(header) {
          case HEADER_ASYNC_TRANS: 
            handler.objectReceived(SocketConnection.this, readEnvelope());
            break;
          case HEADER_SYNC_TRANS:
            final Envelope e = readEnvelope();
            handler.objectReceived(SocketConnection.this, e);
            //now send commit: header, GUID 
            synchronized (out) {
              Log.logger().debug(SocketConnection.this.toString() + " sending commit for EnvID:" + e.getId());
              out.writeByte(HEADER_SYNC_COMMIT);
              out.writeUTF(e.getId());
              out.flush();
            }
            break;
          case HEADER_SYNC_COMMIT: 
            //remove from pending envs
            final String envId = in.readUTF();
            synchronized (synchronizer) {
              pendingEnv.remove(envId);
              synchronizer.notifyAll();
            }
            if (Log.logger().isDebugEnabled()) {
              Log.logger().debug(SocketConnection.this.toString() + " commit received for EnvId:" + envId);
            }
            break;
        }
      } catch (SocketException e) {
        if (!closed) crashed(e, Level.DEBUG);
      } catch (IOException e) {
        if (!closed) {
          try { socket.close(); } catch (Exception e2) {}
          crashed(e, Level.ERROR);
        }
      } catch (ClassNotFoundException e) {
        Log.logger().error(e.toString(), e);
      }
    }
    Log.logger().debug(toString() + " Poll Thread stopped");
  }
  
  public void send(final Envelope e) {
    if (e.getDeliveryMode() == 0) sendSynchronously(e, e.getTimeToLive());
    else sendAsynchronously(e);
  }
  
  /**Sends an Envelope over the Socket's OutputStream without waiting for a commit.*/
  public void sendAsynchronously(final Envelope o) {
    try {
      if (closed) return;
      synchronized(out) {
        out.writeByte(HEADER_ASYNC_TRANS);
        writeEnvelope(o);
        out.flush();
      }
    } catch (SocketException e) {
      crashed(e, Level.DEBUG);
    } catch (IOException e) {
      try { socket.close(); } catch (Exception e2) {}
      crashed(e, Level.ERROR);
    } catch (Exception e) {
      Log.logger().error(toString() + " Error while sending async message", e);
    }
  }

  /**Sends an Envelope over the Socket's OutputStream and blocks until the commit is received or the
   * Envelope's time to live has expired.*/
  public void sendSynchronously(final Envelope o, long timeout) {
    pendingEnv.put(o.getId(), o);
    try {
      if (closed) {
        pendingEnv.remove(o.getId());
        o.setDead();
        return;
      }
      synchronized (out) {
        out.writeByte(HEADER_SYNC_TRANS);
        writeEnvelope(o);
        out.flush();
      }
    } catch (SocketException e) {
      crashed(e, Level.DEBUG);
    } catch (IOException e) {
      try { socket.close(); } catch (Exception e2) {}
      crashed(e, Level.ERROR);
    } catch (Exception e) {
      Log.logger().error(toString() + " Error while sending sync message", e);
    }
    //block until the envelope is delivered
    if (Log.logger().isDebugEnabled()) {
      Log.logger().debug(toString() + " waiting for commit for EnvID:" + o.getId());
    }
    final long deadline = System.currentTimeMillis() + timeout;
    while (true) {
      synchronized (synchronizer) {
        //check if done
        if (!pendingEnv.containsKey(o.getId())) break;
        
        //wait again or get out
        final long timeleft = deadline - System.currentTimeMillis();
        if (o.checkTimeToLive()) {
          try {
            synchronizer.wait(timeleft);
          } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            pendingEnv.remove(o.getId());
            break;
          }
        } else {
          pendingEnv.remove(o.getId());
          break;
        }
      }
    }
    
  }
  
  /**Closes the connection in every case. If a poll thread is active, this is also forced to stop.*/
  public void close() {
    if (closed) return;
    try {
      closed = true; // necessary in order to not report an exception when closing the reader
      socket.shutdownInput();
      socket.shutdownOutput();
      socket.close();
      if (this.isAlive()) super.join(5000);
    } catch (Exception e) {}
    discardPendingEnvelopes();
  }
  
  public String toString() {
    return "Connection to " + socket;
  }
  
  public boolean isClosed() {
    return closed;
  }
  
  /**Closes the socket in every case.*/
  protected void finalize() throws Throwable {
    close();
    super.finalize();
  }
  
  private void writeEnvelope(final Envelope e) throws IOException
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(baos);
    oos.writeObject(e);
    oos.close();
    out.writeInt(baos.size());
    baos.writeTo(out);
  }
  
  private Envelope readEnvelope() throws IOException, ClassNotFoundException
  {
    final int length = in.readInt();
    if (length < 0) throw new IOException("Stream corrupted");
    final byte[] envSer = new byte[length];
    int bytesRead = 0;
    while (bytesRead < length) {
      int count = in.read(envSer, bytesRead, length - bytesRead);
      if (count < 0) throw new IOException("Stream corrupted");
      bytesRead += count;
    }
    final Envelope e =
      (Envelope) new ObjectInputStream(new ByteArrayInputStream(envSer)).readObject();
    return e;
  }
  
  /**
   * Stops the listener thread and closes the socket.
   * @param e The exception that occured, may be null if no exception occured.
   * @param loglevel Use to report an exception to the console
   */
  private void crashed(final Exception e, final Level loglevel) {
    if (e != null) Log.logger().log(loglevel, e.toString(), e);
    closed = true;
    handler.connectionCrashed(SocketConnection.this); // notify handler about crashed connection
    discardPendingEnvelopes();
  }
  
  private void discardPendingEnvelopes() {
    synchronized (synchronizer) {
      for (Object o : pendingEnv.values()) {
        final Envelope e = (Envelope) o;
        e.setDead();
      }
      pendingEnv.clear();
      synchronizer.notifyAll();
    }
  }
  
  private boolean initStreams() {
    try { //receive streams over socket
      out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
      out.flush();
      in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
    } catch (IOException e) {
      Log.logger().error("Couldn't init socket streams for " + socket);
      return false;
    }
    return true;
  }

  /**RCS KEYWORD: ignore*/
  public final static String RCS_REVISION = "$Revision: 260272 $";
}
