/*
 * Exposes DefaultValue.INSTANCE as the interface constant DEFAULT.
 */
package unnamed;

public interface DefaultProvider {
   DefaultValue DEFAULT = DefaultValue.INSTANCE;
}
