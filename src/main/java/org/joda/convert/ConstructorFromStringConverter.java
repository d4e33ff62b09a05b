package org.joda.convert;

final class ConstructorFromStringConverter<T> implements TypedFromStringConverter<T> {

    @Override
    public final Class d() {
        throw null;
    }

}
