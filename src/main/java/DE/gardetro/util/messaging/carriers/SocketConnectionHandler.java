package DE.gardetro.util.messaging.carriers;

import DE.gardetro.util.messaging.Envelope;

/**Callback interface for objects which want to react when a crash occurs.*/
interface SocketConnectionHandler {
  void objectReceived(final SocketConnection myConnection, final Envelope obj);
  void connectionCrashed(final SocketConnection myConnection);

  /**RCS KEYWORD: ignore*/
  public final static String RCS_REVISION = "$Revision: 200631 $";
}
