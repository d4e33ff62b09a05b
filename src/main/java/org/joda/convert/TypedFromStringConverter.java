package org.joda.convert;

interface TypedFromStringConverter<T> extends FromStringConverter<T> {

    Class d();

}
