package unnamed;

public final class Feature {
   public final String name;

   public Feature(String name) {
      this.name = name;
   }

   @Override
   public final String toString() {
      return this.name;
   }
}
