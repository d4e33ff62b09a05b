package com.google.common.net;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMultiset;

import java.util.Collection;

/**
 * Applies one of two functions, chosen once by f at construction.
 */
public final class a_2 implements Function {
   // selects which function this instance applies
   public final int f;

   public a_2(int kind) {
      this.f = kind;
   }

   @Override
   public final Object apply(Object input) {
      switch(this.f) {
         // Kind 0 returns the string unchanged when MediaType.g.n accepts it and it is non-empty;
         // otherwise it quotes the string, so an empty string becomes "".
         case 0:
            String input_ = (String) input;
            if (!MediaType.g.n(input_) || input_.isEmpty()) {
               // The 16 extra chars leave room for both quotes and a few escapes before the
               // builder regrows.
               StringBuilder builder = new StringBuilder(input_.length() + 16);
               builder.append('"');

               for(int i = 0; i < input_.length(); ++i) {
                  char currentChar = input_.charAt(i);
                  // A carriage return, backslash or double quote gets a leading backslash, so a"b
                  // becomes "a\"b".
                  if (currentChar != '\r' && currentChar != '\\' && currentChar != '"') {
                     builder.append(currentChar);
                  } else {
                     builder.append('\\');
                     builder.append(currentChar);
                  }
               }

               builder.append('"');
               return builder.toString();
            } else {
               return input_;
            }
         default:
            return ImmutableMultiset.p((Collection)input);
      }
   }
}
