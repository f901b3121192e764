/*
 * Exposes one shared instance of an otherwise empty class through INSTANCE.
 */
package unnamed;

public final class ApiAvailability {
   public static final ApiAvailability INSTANCE = new ApiAvailability();
}
