// Stand-in for the game's registry-aware packet buffer.
package net.minecraft.network;

import net.minecraft.network.codec.StreamCodec;

public final class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    /**
     * What a connection does with a payload: encodes it into bytes with its codec, then decodes
     * those bytes on the other side. Bytes left unread mean the two halves of the codec disagree.
     */
    public static <T> T transmit(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, T payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        codec.encode(buf, payload);
        T decoded = codec.decode(buf);
        if (buf.readableBytes() != 0) {
            throw new IllegalStateException("Packet was larger than expected: " + buf.readableBytes() + " bytes extra");
        }
        return decoded;
    }
}
