/*
 * Dispatches event objects to handlers registered per class, each handler running on its own
 * executor. Until a() is called, every published event is held in a queue; a() then delivers that
 * queue once, and later events go straight to the handlers. Registration and the queue switch take
 * the object's lock, while handlers are called outside it.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executor;

class n implements com.google.firebase.a.c, com.google.firebase.a.d {
   private final Map<Class<?>, ConcurrentHashMap<com.google.firebase.a.b<Object>, Executor>> handlersByType = new HashMap<>();
   /**
    * Non-null until a() runs; while it is non-null, every published event is stored here instead
    * of being delivered.
    */
   private Queue<com.google.firebase.a.a_2<?>> pendingEvents;
   private final Executor defaultExecutor;

   n(Executor executor) {
      this.pendingEvents = new ArrayDeque<>();
      this.defaultExecutor = executor;
   }

   private synchronized Set<Map.Entry<com.google.firebase.a.b<Object>, Executor>> getHandlers(com.google.firebase.a.a_2<?> event) {
      Map<com.google.firebase.a.b<Object>, Executor> handlers = this.handlersByType.get(event.a());
      return handlers == null ? Collections.emptySet() : handlers.entrySet();
   }

   /**
    * Swaps the queue out under the lock and delivers its events in arrival order outside it; a
    * second call finds null and does nothing. Events published after the swap go straight to
    * handlers, possibly while queued ones are still being delivered.
    */
   final void a() {
      Queue<com.google.firebase.a.a_2<?>> pending = null;
      synchronized (this) {
         if (this.pendingEvents != null) {
            pending = this.pendingEvents;
            this.pendingEvents = null;
         }
      }

      if (pending != null) {
         for (com.google.firebase.a.a_2<?> event : pending) {
            this.a(event);
         }
      }

   }

   public void a(com.google.firebase.a.a_2<?> event) {
      Preconditions.checkNotNull(event);
      synchronized (this) {
         if (this.pendingEvents != null) {
            this.pendingEvents.add(event);
            return;
         }
      }

      // Lookup uses the exact class returned by event.a(); the loop runs outside the lock over a
      // view of a concurrent map, and each handler is submitted to its own executor.
      for (Map.Entry<com.google.firebase.a.b<Object>, Executor> entry : this.getHandlers(event)) {
         entry.getValue().execute(() -> {
            ((com.google.firebase.a.b) entry.getKey()).a(event);
         });
      }

   }

   @Override
   public <T> void a(Class<T> type, com.google.firebase.a.b<? super T> handler) {
      this.a(type, this.defaultExecutor, handler);
   }

   /**
    * Creates the per-type map on the first registration for a type; registering the same handler
    * again replaces its executor instead of adding a second entry.
    */
   public synchronized <T> void a(Class<T> type, Executor executor, com.google.firebase.a.b<? super T> handler) {
      Preconditions.checkNotNull(type);
      Preconditions.checkNotNull(handler);
      Preconditions.checkNotNull(executor);
      if (!this.handlersByType.containsKey(type)) {
         this.handlersByType.put(type, new ConcurrentHashMap<>());
      }

      ((ConcurrentMap) this.handlersByType.get(type)).put(handler, executor);
   }
}
