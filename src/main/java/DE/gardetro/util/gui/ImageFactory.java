package DE.gardetro.util.gui;

import DE.gardetro.allg.ResourceLoader;

import de.jwam.lang.contract.Contract;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.ImageIcon;

/**
 * Factory zum Erzeugen von Images.
 * Images werden aus Dateien unterhalb verschiedener Wurzeln geladen:
 * <ul>
 *   <li>Classpath des Programmes</li>
 *   <li>SourceCodeBase der übergebenen Klasse</li>
 *   <li>WorkingDirectory des Programmes</li>
 *   <li>SourceCodeBase der Factoryklasse selbst</li>
 * </ul>
 * Ueber imageNotNull wird immer ein Image zurückgegeben; sollte kein Image
 * geladen werden können, so wird ein Dummy-Image zurückgegeben.
 */
public class ImageFactory
{
	/**
	 * Unterverzeichnis für alle abgelegten Bildern.
	 * Dieser Pfad wird immer an die Wurzel des Quellverzeichnisses der eigenen Klasse angehängt.
	 */
    public final static String IMAGE_PATH = "images";

  /** Standardgröße für Bilder */
  public final static int DEFAULT_SIZE = 32;

  /** Standardgröße für Bilder */
  public final static int DEFAULT_WIDTH = DEFAULT_SIZE;

  /** Standardgröße für Bilder */
  public final static int DEFAULT_HEIGHT = DEFAULT_SIZE;

  /** Standardgröße für Bilder */
  public final static int SMALL_SIZE = DEFAULT_SIZE / 2;

  /** Standardgröße für Bilder */
  public final static int SMALL_WIDTH = SMALL_SIZE;

  /** Standardgröße für Bilder */
  public final static int SMALL_HEIGTH = SMALL_SIZE;

	/**
	 * Erfragt die Factory-Instanz für Images.
	 */
	public static synchronized ImageFactory instance()
	{
	  // synchronized ensures only one instance is created, even with concurrent first calls.
	  if (_instance == null)
    _instance = new ImageFactory();
  
    Contract.ensureNotNull(_instance, "result");
    return _instance;
  }

	/**
	 * Ermittelt ein Image
	 * @return NICHT NULL
	 */
	public Image imageNotNull(String name)
	{
		Contract.require(name != null && name.length() > 0, "name != null && name nicht leer");
		return imageNotNull((Class)null, name);
	}

	/**
	 * Ermittelt ein Image
	 * @param type SourceCodeBase dieser Klasse wird nach dem Image durchsucht.
	 * @return NICHT NULL
	 */
	public Image imageNotNull(Class type, String name)
  {
    Contract.require(name != null && name.length() > 0, "name != null && name nicht leer");
    // Falls back to a generated placeholder, so callers never get null.
    Image result = image(type, name);
    if (result == null)
      result = defaultImage();

    Contract.ensureNotNull(result, "result");

    return result;
  }

	/**
	 * Ermittelt ein Image
	 * @return MUSS NICHT NULL SEIN
	 */
	public Image image(String name)
  {
    Contract.require(name != null && name.length() > 0, "name != null && name nicht leer");

    return image(null, name);
  }

	/**
	 * Ermittelt ein Image
	 * @param type SourceCodeBase dieser Klasse wird nach dem Image durchsucht.
	 */
	public Image image(Class type, String name)
  {
    Contract.require(name != null && name.length() > 0, "name != null && name nicht leer");

    // zuerst Verzeichnisse bis auf dem aktuellen packet durchsuchen zu dem die Klasse gehört.

    Image result = null;
    // Walks up the superclass chain, searching images/ beside each class's package. A null type
    // skips this step.
    while (result == null && type != null)
    {
      result = loadFromClassDirImages(type, name);
      type = type.getSuperclass();
    }

    if (result == null)
    {
      result = loadFromRelativeClasspathDir(name);
    }
    if (result == null)
    {
      result = loadFromWorkingDirImages(name);
    }
    // Und zum Schluss das Modul als letzten Versuch
    if (result == null)
    {
      // Resolved relative to the runtime class of the factory, without the images/ prefix.
      result = loadFromFactoryDirImages(name);
    }

    return result;
  }
  
  /**
   * Ermittelt ein Image in der angegebenen Größe.
   * Image wird entsprechend skaliert
   * @param type SourceCodeBase dieser Klasse wird nach dem Image durchsucht.
   */
  public Image image(Class type, String name, int width, int height)
  {
    Image original = image(type, name);
    // A missing image yields null here, not a placeholder.
    if (original == null) return null;
    
    // getScaledInstance returns at once, and its width stays negative until scaling is known,
    // hence the polling every 5 ms.
    Image result = original.getScaledInstance(width, height, Image.SCALE_DEFAULT);
    while (result.getWidth(null) < 0)
      try { Thread.sleep(5); } catch (InterruptedException ignore) {}
    return result;
  }

	/**
	 * Ermittelt ein DefaultImage.
	 */
  public Image defaultImage()
	{
    return defaultImage(DEFAULT_WIDTH, DEFAULT_HEIGHT);
  }

  /**
   * Ermittelt ein DefaultImage in vorgeschriebener Größe.
   * @param width Breite
   * @param height Höhe
   * @return defaultImage
   */
  public Image defaultImage(int width, int height)
  {
    Contract.require(width > 0, "width > 0");
    Contract.require(height > 0, "height > 0");

    BufferedImage bufImg = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D graph = bufImg.createGraphics();
    graph.setColor(Color.white);
    // The placeholder is a white raised square with a black border and a red X. For 32x32 the
    // lines run from (9,9) to (22,22) and from (9,22) to (22,9).
    graph.fill3DRect(0, 0, (int)width - 1, (int)height - 1, true);
    graph.setColor(Color.black);
    graph.drawRect(0, 0, (int)width - 1, (int)height - 1);
    graph.setColor(Color.red);
    graph.drawLine(1 + width / 4, 1 + height / 4, width - 2 - width / 4, height - 2 - height / 4);
    graph.drawLine(1 + width / 4, height - 2 - height / 4, width - 2 - width / 4, 1 + height / 4);
    
    Contract.ensureNotNull(bufImg, "result");
    Contract.ensure(bufImg.getWidth() == width, bufImg.getWidth()  + " == " + width);
    Contract.ensure(bufImg.getHeight() == height, bufImg.getHeight()  + " == " + height);

    return bufImg;
  }
  
  /**
   * Same search order as image(Class, String), but type must not be null, and the first URL found
   * is returned without loading it.
   */
  public URL getURL(Class type, String name)
  {
    Contract.requireNotNull(type, "type");
    Contract.requireNotNull(name, "name");
    URL url = null;

    while (url == null && type != null)
    {
      url = type.getResource(IMAGE_PATH + "/" + name);
      type = type.getSuperclass();
    }
    if (url == null)
      url = ResourceLoader.getResource((String)name);
    if (url == null)
    {
      File imgFile = new File(name);
      if (imgFile.exists())
        try { url = imgFile.toURL(); } catch (Exception e) {}
    }
    if (url == null)
      url = getClass().getResource(name);
    
    return url;
  }
  
  public Image loadFromURL(URL imgURL)
  {
    Contract.requireNotNull(imgURL, "url != null");
    String urlString = imgURL.toExternalForm();
    Image result = null;
    
    // Keyed by the external URL form so equal URLs share one entry. Failed loads are not cached
    // and are tried again next time.
    if (_loadedImages.containsKey(urlString))
      result = _loadedImages.get(urlString);
    else  
    {
      ImageIcon icon = new ImageIcon(imgURL);
      
      // Waits while loading so the status checked below is final.
      while (icon.getImageLoadStatus() == MediaTracker.LOADING)
        try { Thread.sleep(5); } catch (InterruptedException ignore) {}

      // Only ERRORED yields null. Any other final status returns the image.
      result = icon.getImageLoadStatus() == MediaTracker.ERRORED ?
               null : icon.getImage();
      if (result != null)
        _loadedImages.put(urlString, result);
    }
    
    return result;
  }
  
	/**
	 * Zwischenablage aller schon geladenen Bilder.
	 */
  private transient Map<String, Image> _loadedImages = new WeakHashMap<String, Image>();
  
	/** Singleton-Instanz */
	private static ImageFactory _instance;

	/** Verbergen des Konstruktors. Nur aus der Klasse selbst erzeugbar. */
	protected ImageFactory()
  {
  }

	/**
	 * Ermittelt ein Image aus dem Unterverzeichnis images unterhalb der übergebenen Basis-URL.
	 */
	protected Image loadFromURLDirImages(URL imageBase, String name)
	{
		Contract.requireNotNull(imageBase, "imageBase != null");
		Contract.require(name != null && name.length() > 0, "name != null && name nicht leer");

	  Image result = null;

		URL fullImageURL = null;
		try
    {
			// Exactly one slash separates base and images. E.g. base file:/app or file:/app/ both
			// give file:/app/images/x.gif.
			if (imageBase.toString().endsWith("/"))
			  fullImageURL = new URL(imageBase.toString() + IMAGE_PATH + "/" + name);
	    else
  			fullImageURL = new URL(imageBase.toString() + "/" + IMAGE_PATH + "/" + name);
		}
		catch (MalformedURLException e)
		{
			Contract.check(false, e);
		}
		// If Contract.check returns after a malformed URL, nothing is loaded and null is returned.
		if (fullImageURL != null)
			result = loadFromURL(fullImageURL);

    return result;
	}

	/**
	 * Ermittelt ein Image aus dem Unterverzeichnis images des Quellverzeichnis des Moduls.
	 * Dieses Modul ist aus der Klasse ermittelt worden.
	 */
	protected Image loadFromClassDirImages(Class type, String name)
	{
		Contract.ensureNotNull(type, "type != null");
		Contract.require(name != null && name.length() > 0, "name != null && name nicht leer");
		Image result = null;
		
		// Resolved relative to the class's package. For a.b.C and x.gif this reads
		// a/b/images/x.gif.
		URL url = type.getResource(IMAGE_PATH + "/" + name);
		if (url != null)
			result = loadFromURL(url);

		return result;
	}

	/**
	 * Ermittelt ein Image relativ zum Classpath.
	 */
	protected Image loadFromRelativeClasspathDir(String name)
	{
	  Contract.require(name != null && name.length() > 0, "name != null && name nicht leer");

	  Image result = null;
	  URL fullImageURL = ResourceLoader.getResource((String)name);
      if (fullImageURL != null)
        result = loadFromURL(fullImageURL);
			    
    return result;
	}

	/**
 	 * Ermittelt ein Image aus dem Arbeitsverzeichnis.
   * Es wird kein Unterverzeichnis images benutzt.
	 */
	protected Image loadFromWorkingDirImages(String name)
	{
		Contract.require(name != null && name.length() > 0, "name != null && name nicht leer");

		Image result = null;
		// Relative names resolve against the working directory. Absolute paths are used as given.
		File imgFile = new File(name);
		if (imgFile.exists())
		{
			URL imgURL = null;
			try
      {
				imgURL = imgFile.toURL();
				if (imgURL != null)
					result = loadFromURL(imgURL);
		  }
			catch (MalformedURLException e)
			{
				Contract.check(false, e);
			}
		}

		return result;
	}

	/**
	 * Ermittelt ein Image relativ zum Quellverzeichnis der Factoryklasse.
	 */
	protected Image loadFromFactoryDirImages(String name)
	{
		Contract.require(name != null && name.length() > 0, "name != null && name nicht leer");

		Image result = null;
		URL imgURL = getClass().getResource(name);
		if (imgURL != null)
			result = loadFromURL(imgURL);

		return result;
	}

  public static String RCS_REVISION = "$Revision: 260272 $";
}
