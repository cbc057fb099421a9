// Stand-in for the serialization library's codec: turns a value into tag data and back, and
// refuses data of the wrong kind.
package com.mojang.serialization;

import java.util.List;

public interface Codec<A> {
    Codec<String> STRING = new Codec<>() {
        @Override
        public Object encode(String value) {
            return value;
        }

        @Override
        public String decode(Object data) {
            if (data instanceof String value) {
                return value;
            }
            // Data of the wrong kind throws here, unlike the real Codec.STRING, which reports the
            // failure as an error DataResult.
            throw new IllegalArgumentException("Not a string: " + data);
        }
    };

    Object encode(A value);

    A decode(Object data);

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return new Codec<>() {
            @Override
            public Object encode(List<A> value) {
                return value.stream().map(element::encode).toList();
            }

            @Override
            public List<A> decode(Object data) {
                if (data instanceof List<?> list) {
                    return list.stream().map(element::decode).toList();
                }
                throw new IllegalArgumentException("Not a list: " + data);
            }
        };
    }
}
