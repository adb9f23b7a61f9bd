/*
 * Console chat tool that sends and listens on one topic through a Messagebroker. The constructor
 * opens a session for the topic and registers the instance as recipient, so the broker calls
 * receive for each arriving message, which prints it. run reads console lines: plain lines go out
 * through the session, and lines starting with "-" go to execCommand, which adds or removes
 * carriers on the broker, changes the log level or prints information. main only picks the topic
 * and starts run.
 */
package DE.gardetro.util.messaging.tools;

import DE.gardetro.util.messaging.Carrier;
import DE.gardetro.util.messaging.Envelope;
import DE.gardetro.util.messaging.Log;
import DE.gardetro.util.messaging.Messagebroker;
import DE.gardetro.util.messaging.Recipient;
import DE.gardetro.util.messaging.Session;
import DE.gardetro.util.messaging.carriers.ClientCarrier;
import DE.gardetro.util.messaging.carriers.JavaGroupsCarrier;
import DE.gardetro.util.messaging.carriers.ServerCarrier;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.log4j.Level;

/**
 * Eine einfache Test-Messenger-Klasse.
 * 
 */
public class TextMessenger implements Recipient {

	private final String topic; // Das Thema

	Messagebroker broker = new Messagebroker(3);

	Session session;

	public static final String RCS_REVISION = "$Revision: 260272 $";

	/**
	 * Programmstart.
	 * 
	 * @param args Erwartet ein Argument (Topic zum Senden/Empfangen)
	 */
	static public void main(String[] args) throws Exception {
		String topic = "topic";

		// Without an argument the topic is read as one line from standard input; with arguments,
		// only the first is used.
		if (args.length < 1) {
			System.out.println("Please enter a topic:");
			BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
			topic = br.readLine();
		}
		else topic = args[0];

		new TextMessenger(topic).run();
		// Reached only when run returns at end of input; -quit and -exit end the JVM inside run.
		System.exit(0);
	}

	/**
	 * Konstructor
	 * 
	 * @param topic Das Themna mit dem gesendet werden soll und auf das gehört
	 *            werden soll.
	 */
	public TextMessenger(String topic) {
		this.topic = topic;
		session = broker.createSession(topic);
		// run sets the mode to 0 before its loop, so mode 1 only applies until run starts.
		session.setDeliveryMode((byte) 1);
		// Registering this instance as recipient for the topic is what makes the broker call
		// receive.
		broker.register(this,topic);

	}

	/**
	 * Reads console lines until -quit or -exit, which end the whole JVM through System.exit(0), or
	 * until the end of the input, which returns.
	 * Lines starting with "-" are commands; every other line, the empty line included, is sent as
	 * a message on the session.
	 */
	public void run() {

		session.setDeliveryMode((byte) 0);
		broker.setLocalLoopback(false);
		System.out.println("");
		System.out.println("Waiting for incoming messages...");
		System.out.println("Enter a message or type -quit to exit or -help for a list of commands.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line = "";
		while (true) {
			try {
				System.out.print(">");
				line = in.readLine();
			} catch (Exception e) {
				Log.logger().debug("line could not be read ",e);
			}
			if (line == null) return; // end of input
			if (line.equals("-quit") || line.equals("-exit"))
				System.exit(0);

			if (line.startsWith("-")) execCommand(line);
			else
				session.sendMessage(line);
		}

	}

	private void execCommand(String line) {
		StringTokenizer st = new StringTokenizer(line);
		// The first token minus its leading dash names the command, and the remaining tokens stay
		// in st for the handler: "-connect server h:4000" gives "connect" with tokens "server" and
		// "h:4000", while a bare "-" gives an empty command, which is reported as unknown.
		String command = st.nextToken().substring(1);

		// Failures in a handler, such as a NumberFormatException from a non-numeric port or level,
		// are printed here and the input loop goes on.
		try {
			if (command.equals("connect")) connect(st);
			else if (command.equals("runServer")) startServer(st);
			else if (command.equals("stopServer")) stopServer();
			else if (command.equals("loglevel")) setLoglevel(st);
			else if (command.equals("info")) info();
			else if (command.equals("help")) help();
			else {
				System.out.println("Unknown command.");
				help();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void connect(StringTokenizer tokens) {
		if (!tokens.hasMoreTokens()) {
			System.out.println("Missing carrier");
			help();
			return;
		}

		String carrier = tokens.nextToken();

		if (carrier.equals("group")) {
			JavaGroupsCarrier c;
			// An optional second token is passed to the carrier as group name; otherwise its
			// no-argument constructor is used.
			if (tokens.hasMoreTokens()) c = new JavaGroupsCarrier(tokens.nextToken());
			else c = new JavaGroupsCarrier();
			broker.add(c);

		} else if (carrier.equals("server")) {

			if (!tokens.hasMoreTokens()) {
				System.out.println("Need server address.");
				help();
				return;
			}

			String hostPort = tokens.nextToken();
			// Only a colon after at least one character splits host and port: "h:4000" gives host
			// "h" and port 4000, while "h" or ":4000" is passed whole to the one-argument
			// constructor.
			int i = hostPort.indexOf(':');
			ClientCarrier c;
			if (i > 0)
				c = new ClientCarrier(hostPort.substring(0, i), Integer.parseInt(hostPort.substring(i + 1, hostPort.length())));
			else
				c = new ClientCarrier(hostPort);
			broker.add(c);
		} else {
			System.out.println("Invalid carrier.");
			help();
		}

	}

	private void startServer(StringTokenizer tokens)
	{
		// At most one server carrier is started: an existing one is printed and nothing is added.
		for (Carrier carrier : broker.listCarriers())
			if(carrier instanceof ServerCarrier) {
				System.out.println("There is already running a server :");
				System.out.println(carrier);
				return;
			}
		
		int port = 13243;
		if (tokens.hasMoreTokens()) port = Integer.parseInt(tokens.nextToken());
		ServerCarrier c = new ServerCarrier(port);
		c.setFilteringConnections(true);
		broker.add(c);
	}
	
	private void stopServer() {
		// Removes every server carrier from the broker; without one, the command does nothing.
		Iterator <Carrier>it = broker.listCarriers().iterator();
		while(it.hasNext()) {
			Carrier next = it.next();
			if(next instanceof ServerCarrier) broker.remove(next);
		}
		
	}
	
	private void setLoglevel(StringTokenizer cmd)
	{
		if(!cmd.hasMoreTokens()) {
			System.out.println("Need level 0...6");
			help();
			return;
		}
		int level = Integer.parseInt(cmd.nextToken());
		
		// Levels 0 to 6 go from FATAL up to ALL, each step allowing more output; other numbers
		// print an error and the help text.
		switch(level) {
		case 0:
			Log.logger().setLevel(Level.FATAL);
			break;
		case 1:
			Log.logger().setLevel(Level.ERROR);
			break;
		case 2:
			Log.logger().setLevel(Level.WARN);
			break;
		case 3:
			Log.logger().setLevel(Level.INFO);
			break;
		case 4:
			Log.logger().setLevel(Level.DEBUG);
			break;
		case 5:
			Log.logger().setLevel(Level.TRACE);
			break;
		case 6:
			Log.logger().setLevel(Level.ALL);
			break;
		default:
			System.out.println("Invalid log level");
			help();
		}
	}
	
	private void info()
	{
		System.out.println("\nSimple Text Messenger\nSending an listening on topic :" + topic + "\nRunning carriers :");
		for (Carrier carrier : broker.listCarriers())
			System.out.println(carrier);
		
		System.out.println("");
	}

	private void help()
	{
		String help =
			"\nText Messenger\n\nAvailable Commands:\n" +
			"-connect group [groupName]  Connects to a java group\n" +
			"-connect server host[:port] Connects to a Server Carrier\n" +
			"-runServer [port]           Starts the local Server Carrier\n" +
			"-stopServer                 Stops the local Server Carrier\n" +
			"-loglevel 0..6              Sets the loglevel (6=Finest)\n" +
			"-info                       Shows some infos\n" +
			"-help                       Shows this page\n" +
			"-quit | exit                Exit this messenger\n";

		System.out.println(help);
	}
	
	/**
	 * Informiert, dass die Nachricht <code>env</code> über ein Thema eingetroffen
	 * ist, auf das hier gehört wird. Jetzt soll sie ausgedruckt werden.
	 * 
	 * @param env
	 *           Die eingetroffene Nachricht.
	 */
	public void receive(Envelope env) {
		// The leading newline moves the message off the prompt line and the trailing ">" reprints
		// the prompt, since messages can arrive while the user is typing.
		System.out.print("\n<" + env.getMessage() + "\n>");
	}
}
