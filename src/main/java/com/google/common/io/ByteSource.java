package com.google.common.io;

import com.google.common.annotations.GwtIncompatible;
import com.google.common.annotations.J2ktIncompatible;
import com.google.common.base.Ascii;

@J2ktIncompatible
@GwtIncompatible
@ElementTypesAreNonnullByDefault
public abstract class ByteSource {

    public final class SlicedByteSource extends ByteSource {
        @Override
        public final String toString() {
            throw null;
        }
    }

    public static final class ConcatenatedByteSource extends ByteSource {
        @Override
        public final String toString() {
            return "ByteSource.concat(null)";
        }
    }

    public class AsCharSource extends CharSource {
        @Override
        public final String toString() {
            throw null;
        }
    }

    /**
     * Wraps a byte array without copying it; b is the start offset into a and c the number of
     * bytes covered.
     */
    public static class ByteArrayByteSource extends ByteSource {
        // start offset into the wrapped array
        public final int b;
        // number of bytes in the source
        public final int c;
        // wrapped bytes
        public final byte[] a;

        /**
         * Covers the whole array, so a 5-byte array gives b = 0 and c = 5; later writes to the
         * array show through.
         */
        public ByteArrayByteSource(byte[] bytes) {
            int length = bytes.length;
            this.a = bytes;
            this.b = 0;
            this.c = length;
        }

        @Override
        public String toString() {
            // Only bytes b through b + c - 1 of a appear in the text.
            return "ByteSource.wrap(" + Ascii.e(BaseEncoding.c.c(this.a, this.b, this.c)) + ")";
        }
    }

    public static final class EmptyByteSource extends ByteArrayByteSource {
        @Override
        public final String toString() {
            return "ByteSource.empty()";
        }

        protected EmptyByteSource() {
            super(null);
        }
    }
}
