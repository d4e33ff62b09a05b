package com.google.common.util.concurrent;

import com.google.common.base.Function;

import java.lang.reflect.Constructor;
import java.util.Arrays;

public final class b implements Function {
   @Override
   public final Object apply(Object input) {
      Constructor constructor = (Constructor) input;
      int ignored = FuturesGetChecked.a;
      // True only when at least one declared parameter has type String.
      return Arrays.asList(constructor.getParameterTypes()).contains(String.class);
   }
}
