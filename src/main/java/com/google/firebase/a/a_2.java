package com.google.firebase.a;

/**
 * An event of one type, carrying its payload. The bus n delivers it to the handlers of a().
 */
public class a_2<T> {
   private final Class<T> type;
   private final T payload;

   /**
    * Neither argument is checked here; a null type or payload is stored as given.
    */
   public a_2(Class<T> type, T payload) {
      this.type = type;
      this.payload = payload;
   }

   public final Class<T> a() {
      return this.type;
   }

   public final T b() {
      return this.payload;
   }
}
