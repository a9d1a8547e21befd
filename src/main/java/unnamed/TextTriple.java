package unnamed;

/**
 * Plain text triple.
 */
public final class TextTriple {

    /**
     * A plain holder; all three fields start as null.
     */
    public String name;
    public String value;
    public String extra;

}
