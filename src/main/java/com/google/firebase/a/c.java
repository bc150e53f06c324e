package com.google.firebase.a;

import java.util.concurrent.Executor;

/**
 * Subscribes handlers to events of a type, on the subscriber's executor or on a given one.
 */
public interface c {
   <T> void a(Class<T> type, b<? super T> handler);

   <T> void a(Class<T> type, Executor executor, b<? super T> handler);
}
