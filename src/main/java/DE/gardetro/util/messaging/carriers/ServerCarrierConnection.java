/*
 * Carries envelopes over one client socket accepted by the ServerCarrier that created it. doStart
 * starts the SocketConnection read thread, doDeliver sends through it, and received envelopes and
 * crashes go back to the Carrier base class.
 */
package DE.gardetro.util.messaging.carriers;

import DE.gardetro.util.messaging.Carrier;
import DE.gardetro.util.messaging.Envelope;

import java.net.Socket;

/**Dispatchable Server Carrier Connection class.
 * If filtering is enabled, it filters the incoming connection message filters to match the Client's.
 */
class ServerCarrierConnection extends Carrier implements SocketConnectionHandler {

  private final SocketConnection connection;
  private final ServerCarrier creator;

  private boolean filterConnection = true;
  
  ServerCarrierConnection(final ServerCarrier creator, final Socket socket, final boolean filter) {
    // Passing this as handler routes each envelope read to objectReceived and a broken socket to
    // connectionCrashed.
    connection = new SocketConnection(socket, this);
    this.creator = creator;
    this.filterConnection = filter;
  }

  protected void doStop() {
    connection.close();
  }

  protected boolean doStart() {
    connection.start();
    return true;
  }

  protected void doDeliver(Envelope e) {
    connection.send(e);
  }

  public void objectReceived(final SocketConnection myConnection, final Envelope obj) {
    super.receive(obj);
  }

  public void connectionCrashed(final SocketConnection myConnection) {
    super.carrierCrashed();
  }

  public String toString() {
    return creator.toString() + " - " + connection;
  }

  protected void carrierStarted() {
    // With filtering, system message 1 asks the client for its topic filters, and the remote
    // context's set becomes this carrier's message filter.
    if (filterConnection) {
      sendSystemMessage(1);// ask for remote filter set
      super.setMessageFilter(super.getRemoteContext().getTopicFilterSet());
    }
  }
  
  /**RCS KEYWORD: ignore*/
  public final static String RCS_REVISION = "$Revision: 260272 $";
}
