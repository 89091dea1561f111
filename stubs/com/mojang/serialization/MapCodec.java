// Stand-in for DataFixerUpper's MapCodec (not rebuilt): a codec under a field name.
package com.mojang.serialization;

public record MapCodec<A>(String name, Codec<A> codec) {
}
