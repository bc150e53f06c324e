/*
 * Holds one dependency on a type as an immutable value: the class plus two int flags. The only
 * factory, a(Class), sets required to 1 and direct to 0, so b() and c() both return true for every
 * instance it makes. equals, hashCode and toString each use all three fields.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;

public final class Dependency {
   private final Class<?> anInterface;
   private final int required;
   private final int direct;

   private Dependency(Class<?> anInterface, int required, int direct) {
      this.anInterface = Preconditions.checkNotNull(anInterface, "Null dependency anInterface.");
      this.required = required;
      this.direct = direct;
   }

   public static Dependency a(Class<?> anInterface) {
      return new Dependency(anInterface, 1, 0);
   }

   public final Class<?> a() {
      return this.anInterface;
   }

   public final boolean b() {
      return this.required == 1;
   }

   public final boolean c() {
      return this.direct == 0;
   }

   @Override
   public final boolean equals(Object other) {
      if (other instanceof Dependency) {
         Dependency dependency = (Dependency) other;
         // Classes are compared by reference, since each loaded class is a single Class object.
         return this.anInterface == dependency.anInterface && this.required == dependency.required && this.direct == dependency.direct;
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // Folds the fields in with the multiplier 1000003, so equal instances hash equally.
      return ((this.anInterface.hashCode() ^ 1000003) * 1000003 ^ this.required) * 1000003 ^ this.direct;
   }

   @Override
   public final String toString() {
      return "Dependency{anInterface=" + this.anInterface + ", required=" + (this.required == 1) + ", direct=" + (this.direct == 0) + "}";
   }
}
