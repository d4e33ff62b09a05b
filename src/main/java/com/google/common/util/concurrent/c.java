package com.google.common.util.concurrent;

import com.google.common.base.Throwables;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class c implements Runnable {
   // 1 runs a Callable, anything else closes a Closeable
   public final int f;
   // the Callable or Closeable to work on
   public final Object g;

   public c(int kind, Object target) {
      this.f = kind;
      this.g = target;
   }

   @Override
   public final void run() {
      // Kind 1 discards the Callable's result; any Exception goes to Platform.a and Throwables.a,
      // then is rethrown wrapped in a RuntimeException.
      switch(f) {
         case 1:
            Callable _callable = (Callable) this.g;
            try {
               _callable.call();
            } catch(Exception e) {
               Platform.a(e);
               Throwables.a(e);
               throw new RuntimeException(e);
            }
            break;
         default:
            Closeable closeable = (Closeable) this.g;
            Logger logger = ClosingFuture.a;

            // An IOException or RuntimeException from close is logged at WARNING and swallowed;
            // Errors still propagate.
            try {
               closeable.close();
            } catch (IOException | RuntimeException e) {
               ClosingFuture.a.log(Level.WARNING, "thrown by close()", e);
            }
      }
   }
}
