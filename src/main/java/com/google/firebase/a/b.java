package com.google.firebase.a;

/**
 * Handles the events of one type.
 */
public interface b<T> {
   /**
    * May run on the executor given at subscription rather than on the publishing thread.
    */
   void a(a_2<T> event);
}
