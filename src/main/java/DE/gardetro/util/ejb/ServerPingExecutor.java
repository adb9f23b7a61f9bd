package DE.gardetro.util.ejb;

/**
 * <p>Führt direkt nichts aus.<br>Der Zweck ist nur die Laufzeit einer Remote-Operation zu ermitteln.</p>
 */
public class ServerPingExecutor extends RemoteExecutor
{
  /**
   * A fixed id is needed because the executor is serialized to the server.
   */
  private static final long serialVersionUID = 42L;

  public static final String RCS_REVISION = "$Revision: 428299 $";

  public ServerPingExecutor()
  {
  }

  /**
   * Die Ausführungsdauer ermitteln
   * @return Ausführungsdauer in Millisekunden.
   */
  public long ping()
  {
    // On a client, the measured time includes the bean lookup and the round trip. On the server,
    // it covers only the local call.
    final long startTime = System.currentTimeMillis();
    execute();
    return (System.currentTimeMillis() - startTime);
  }

  /**
   * Test auf dem Server (macht nichts).
   */
  protected Object doExecuteOnServer()
  {
    return Boolean.TRUE;
  }
}
