package DE.gardetro.util.persistence;

/** Abstract test factory whose implementation PersistenceFactoryFinder looks up. */
public abstract class TestFabrik {
}
