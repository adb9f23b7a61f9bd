package DE.gardetro.util;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;

import de.jwam.lang.contract.Contract;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * <p>Hilfsklasse um Scripte oder Programme abzufahren<br>
 * </p>
 * <p>Das Kommando wird an Leerzeichen in einzelne Elemente zerlegt; 
 * weitere Parameter werden angehaengt</p>
 * <p>Es gibt 2 Modis der abarbeitung:
 *   <ul>
 *     <li>MODE_ASYNCHRON: das aufgerufene Programm wird gestartet, der Aufrufer wartet nicht</li>
 *     <li>MODE_WAIT_FOR:  das aufgerufene Programm wird gestartet, der Aufrufer wartet,
 *     bis das Programm beendet ist, und gibt stdout und stderr aus  </li>
 *    </ul>
 *  </p>
 *
 */
public class ScriptExecuter
{

    /**
     * Standard Konstruktor
     */
    public ScriptExecuter()
    {
        // The default mode waits for the process and prints its output.
        this(MODE_WAIT_FOR);
    }

    /**
     *  Konstruktor
     * 
     *  PRE: theAktMode ist MODE_ASYNCHRON oder MODE_WAIT_FOR
     *  POST: Instanz mit uebergebenen Abarbeitungsmodus wird erzeugt
     * 
     *  @param theAktMode Abarbeitungsmodus 
     * 
     */
    public ScriptExecuter(int theAktMode)
    {
        Contract.require(theAktMode==MODE_ASYNCHRON ||
                theAktMode==MODE_WAIT_FOR, "Der übergebene Abarbeitungsmodus ist nicht definiert!");
        
        myAktMode        = theAktMode;
    }

    /**
     * führt ein Commando ohne weitere Parameter aus
     * 
     * @param cmd auszuführendes Commando nicht null
     * @return Rückgabewert wie bei runCommand(String, String[])
     */
    public int runCommand (String cmd)
    {
        return runCommand(cmd, null);
    }

    /**
     * führt ein Commando mit Parametern aus
     * 
     * Liefert einen Rückgabewert. 
     * 
     * POST: Verhalten abhängig von jeweiligem Mode
     *        
     * @param parameter Liste  mit Commando als erstem Element und den Parametern 
     * @return Rückgabewert von Exec 
     *   oder ERROR_RETURN_VALUE_NO_AKT_RETURN_VALUE bei MODE_ASYNCHRON
     *   oder ERROR_RETURN_VALUE_UNDEFINED_ERROR bei einer Exception
     */
    public int runCommand (List parameter)
    {
        Contract.requireNotNull(parameter, "parameter not null");
        
        Iterator i = parameter.iterator();
        
        // The first element is the command and the rest are passed on via toString(). An empty
        // list throws at this next() call.
        String cmd  = (String)i.next(); 
            
        String[] params = new String[parameter.size()-1];
        
        int j = 0;
        while (i.hasNext())
        {
            params[j] = i.next().toString();
            j++;
            
        }
        
        return runCommand(cmd, params);
        
    }

    /**
     * führt runCommand(List) aus
     *        
     * @param parameter Liste  mit Commando als erstem Element und den Parametern 
     */
    public void run(List parameter)
    {
        runCommand(parameter);
    }

    /**
     * führt ein Commando mit Parametern aus
     * 
     * Liefert einen Rückgabewert. 
     * 
     * POST: Verhalten abhängig von jeweiligem Mode
     *        
     * @param   cmd       auszuführendes Commando nicht null
     * @param   params    Parameterliste, darf null sein
     * @return  Rückgabewert von Exec 
     *   oder ERROR_RETURN_VALUE_NO_AKT_RETURN_VALUE bei MODE_ASYNCHRON
     *   oder ERROR_RETURN_VALUE_UNDEFINED_ERROR bei einer Exception
     */
    public int runCommand (String cmd, String[] params)
    {
        Contract.requireNotNull(cmd, "cmd is not null");
        
        // Reset on every run, so an asynchronous run returns -1.
        myReturnValue = ERROR_RETURN_VALUE_NO_AKT_RETURN_VALUE;
        String[] cmdparm;

        int laenge = 0;
        int anz = 0;
        
        // The command is split at blanks only, so quoted parts with spaces are split as well.
        // params are appended unsplit: "ls -l" with {"a b"} gives {"ls", "-l", "a b"}.
        StringTokenizer st = new StringTokenizer(cmd.trim()," ");
        laenge = st.countTokens();
        if (params != null)
            laenge += params.length;

        cmdparm = new String[laenge];
        
        while (st.hasMoreTokens()){
            String s = st.nextToken();
            // StringTokenizer never yields empty tokens, so anz ends equal to laenge and every
            // slot of cmdparm is filled.
            if (s != null && s.length() > 0){
                cmdparm[anz] = s;
                anz++;
            }
        }
        
        if (params != null)
        {
            for (int i=0; i<params.length; i++)
            {
                cmdparm[anz] = params[i];
                anz++;
            }
        }
        
        try
        {
            // Any exec failure, including the empty array from a blank cmd, lands in the catch
            // block and returns -2.
            myProcess      = Runtime.getRuntime().exec(cmdparm);
            
            // In MODE_ASYNCHRON this returns -1 at once; the exit code is read later via
            // getReturnValue().
            if (myAktMode == MODE_WAIT_FOR)
            {
                showOutputAndWait(cmdparm);
            }
            else
            {
                discardAsync(myProcess.getInputStream());
                discardAsync(myProcess.getErrorStream());
            }
        } 
        catch (Exception e)
        {
            myReturnValue = ERROR_RETURN_VALUE_UNDEFINED_ERROR;
        }

        return myReturnValue;
    }

    private static void discardAsync( final InputStream in )
    {
        Thread t = new Thread()
        {
            public void run()
            {
                byte[] buf = new byte[1024];
                try
                {
                    while ( in.read(buf) != -1 )
                    {
                    }
                }
                catch ( IOException e )
                {
                }
                finally
                {
                    try { in.close(); } catch ( IOException e ) { }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }
    
    private void showOutputAndWait( String[] cmdparm )
    {
        String trenner = konfig.getParam( "StdTrenner" );
        String aufruf  = "";
        
        for (int i=0; i<cmdparm.length; i++)
        {
            aufruf += (cmdparm[i] + " ");
        }
        
        // stdout and stderr are read by separate threads while waitFor() blocks. If either pipe
        // were left unread, a process filling its buffer could stall and waitFor() would never
        // return.
        InputStream iStream = new BufferedInputStream( myProcess.getInputStream() );
        InputStream eStream = new BufferedInputStream( myProcess.getErrorStream() );
        
        final StringBuffer outBuf = new StringBuffer();
        final StringBuffer errBuf = new StringBuffer();

        outBuf.append( konfig.getParam( "StdOut.Start" ) ).append( aufruf ).append( trenner );
        errBuf.append( konfig.getParam( "StdErr.Start" ) ).append( aufruf ).append( trenner );
        
        class StreamReaderThread extends Thread
        {
            StringBuffer       ausgabePuffer;
            InputStreamReader  eingabeStrom;
            
            public StreamReaderThread( InputStream in, StringBuffer out )
            {
                ausgabePuffer = out;
                eingabeStrom  = new InputStreamReader( in );
            }
            
            
            public void run()
            {
                try
                {
                    int ch;
                    while ( (ch=eingabeStrom.read()) != -1 )
                    {
                        ausgabePuffer.append( (char)ch );
                    }
                }
                catch ( Exception e )
                {
                    ausgabePuffer.append( "\nRead Error:" + e.getMessage());
                }
                finally
                {
                    try { eingabeStrom.close(); } catch ( IOException e ) { }
                }
            }
            
        }

        StreamReaderThread outThread = new StreamReaderThread( iStream, outBuf );
        StreamReaderThread errThread = new StreamReaderThread( eStream, errBuf );
        
        outThread.start();
        errThread.start();

        try
        {
            // Waits for the process first, then joins both readers so the buffers are complete
            // before printing. On interruption the run counts as failed and the incomplete output
            // is not printed; the readers close their streams themselves when they finish.
            myReturnValue = myProcess.waitFor();
            outThread.join();
            errThread.join();
        }
        catch ( InterruptedException e )
        {
            Thread.currentThread().interrupt();
            myReturnValue = ERROR_RETURN_VALUE_UNDEFINED_ERROR;
            e.printStackTrace();
            return;
        }
        finally
        {
            try
            {
                myProcess.getOutputStream().close();
            }
            catch ( IOException e )
            {
            }
        }

        outBuf.append( trenner ).append( konfig.getParam( "StdOut.Ende" ) ).append( aufruf ).append( trenner );
        errBuf.append( trenner ).append( konfig.getParam( "StdErr.Ende" ) ).append( aufruf ).append( trenner );
        

        System.out.println(outBuf.toString());
        System.err.println(errBuf.toString());
    }

    /**
     * liefert den aktuellen Abarbeitungsmodus
     * 
     * POST: liefert Abarbeitungsmodus
     * 
     * @return MODE_ASYNCHRON oder MODE_WAIT_FOR 
     */
    public int getAktMode()
    {
        return myAktMode;
    }

    /** 
     * liefert den Rückgabewert des letzten Script-Ablaufs 
     * 
     * POST: liefert letzten Returnvalue
     * 
     * @return Returnvalue
     *  ERROR_RETURN_VALUE_NO_AKT_RETURN_VALUE bei MODE_ASYNCHRON, wenn noch kein runCommand(...) stattgefunden hat
     *  ERROR_RETURN_VALUE_ILLEGAL_THREAD_STATE bei MODE_ASYNCHRON bei IllegalThreadStateException von Process.exitValue()
     *  ERROR_RETURN_VALUE_UNDEFINED_ERROR bei MODE_WAIT_FOR nach einer Exception
     *  -1 bei undefiniertem Abarbeitungsmodus
     * 
     */
    public int getReturnValue()
    {
        // The constructor contract admits only the two modes, so the default branch is reached
        // only with another value.
        switch (myAktMode)
        {
            case MODE_ASYNCHRON:
                return getAsynchronReturnValue();
            case MODE_WAIT_FOR:
                return myReturnValue;
            default:
                return ERROR_RETURN_VALUE_NO_AKT_RETURN_VALUE;
        }
    }
    
    /**
     * liefert den Exitwert eines aynchronen Prozesses 
     * 
     * POST: liefert jetzigen ExitValue des Process der zuletzt mit runCommand(..) gestartet wurde
     * 
     * @return Rückgabewert von Process.exitvalue()
     *   oder ERROR_RETURN_VALUE_NO_AKT_RETURN_VALUE, wenn noch kein runCommand(..) stattgefunden hat
     *   oder ERROR_RETURN_VALUE_ILLEGAL_THREAD_STATE bei IllegalThreadStateException
     * 
     */
    private int getAsynchronReturnValue()
    {
        if (myProcess != null)
        {
            try
            {
                // exitValue() throws IllegalThreadStateException while the process is still
                // running, which is mapped to -3.
                return myProcess.exitValue();
            
            }
            catch (IllegalThreadStateException itse)
            {
                return ERROR_RETURN_VALUE_ILLEGAL_THREAD_STATE;
            }
        }
        else
        {
            return ERROR_RETURN_VALUE_NO_AKT_RETURN_VALUE;
        }
    }

    /**
     * Asynchron Abarbeitungsmode
     */
    public static final int MODE_ASYNCHRON   = 0;

    /**
     * zeigt an, daß Aufruf als Synchron Abarbeitungsmode
     */
    public static final int MODE_WAIT_FOR    = 1;

    /**
     * zeigt an, daß im Mode MODE_ASYNCHRON noch kein Process
     * asynchron abgearbeitet wird
     */
    public static final int ERROR_RETURN_VALUE_NO_AKT_RETURN_VALUE  =-1;

    /**
     * zeigt an, dass ein undefinierter Fehler aufgetreten ist
     */
    public static final int ERROR_RETURN_VALUE_UNDEFINED_ERROR       =-2;

    /**
     * zeigt an, dass im Mode MODE_ASYNCHRON IllegalThreadState gefangen wurde
     */
    public static final int ERROR_RETURN_VALUE_ILLEGAL_THREAD_STATE  =-3;


    // Membervariablen
    Konfig               konfig = KonfigFactory.getKonfig( "DE.gardetro.util.ScriptExecuter" );
    private Process      myProcess;
    private int          myAktMode;
    /**
     * The initial -1 equals ERROR_RETURN_VALUE_NO_AKT_RETURN_VALUE.
     */
    private int          myReturnValue      = -1;
    
    // CVS-Info
    public static final String RCS_REVISION = "$Revision: 260272 $";
}
