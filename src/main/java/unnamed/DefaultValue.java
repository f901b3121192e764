/*
 * Exposes one shared instance of an otherwise empty class through INSTANCE.
 */
package unnamed;

public final class DefaultValue {
   public static final DefaultValue INSTANCE = new DefaultValue();
}
