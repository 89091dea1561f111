// Stand-in for DataFixerUpper's Codec (not rebuilt): the codecs the mod names for its saved values.
package com.mojang.serialization;

public interface Codec<A> {

    Codec<Double> DOUBLE = new Codec<>() {
    };

    /** This codec under one field name of a map. */
    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }
}
