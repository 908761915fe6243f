// Stand-in for Minecraft 1.19.2's FriendlyByteBuf (host): typed reads/writes over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public FriendlyByteBuf writeByte(int b) {
        source.writeByte(b);
        return this;
    }

    public byte readByte() { return source.readByte(); }

    public FriendlyByteBuf writeBoolean(boolean b) {
        source.writeBoolean(b);
        return this;
    }

    public boolean readBoolean() { return source.readBoolean(); }

    // writeVarInt: 7 bits per byte, high bit = more
    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) {
            source.writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        source.writeByte(v);
        return this;
    }

    // readVarInt
    public int m_130242_() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = source.readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    // writeBlockPos
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        source.writeInt(pos.getX()).writeInt(pos.getY()).writeInt(pos.getZ());
        return this;
    }

    // readBlockPos
    public BlockPos m_130135_() { return new BlockPos(source.readInt(), source.readInt(), source.readInt()); }

    // writeUtf(s, maxLength)
    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        // Throws IllegalArgumentException, where Minecraft throws netty's EncoderException.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (" + s.length() + " > " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    // readUtf(maxLength)
    public String m_130136_(int maxLength) {
        int len = m_130242_();
        // Errors here are IllegalStateException, where Minecraft raises netty's DecoderException.
        if (len < 0 || len > maxLength * 3) throw new IllegalStateException("Bad string length " + len);
        String s = source.readCharSequence(len, StandardCharsets.UTF_8).toString();
        if (s.length() > maxLength) throw new IllegalStateException("String too long (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public FriendlyByteBuf writeUtf(String s) { return m_130072_(s, 32767); }

    public String readUtf() { return m_130136_(32767); }

    public FriendlyByteBuf writeNbt(@Nullable CompoundTag tag) {
        if (tag == null) return writeByte(Tag.TAG_END);
        // The payload follows the type byte directly, without the empty root name that Minecraft's
        // NbtIo writes there.
        writeByte(Tag.TAG_COMPOUND);
        try {
            tag.write(new ByteBufOutputStream(source));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    @Nullable
    public CompoundTag readNbt() {
        if (readByte() == Tag.TAG_END) return null;
        try {
            // No size limit applies, unlike Minecraft, which caps network NBT at 2 MiB.
            return (CompoundTag) Tag.read(Tag.TAG_COMPOUND, new ByteBufInputStream(source));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // writeItem: present flag, registry id, count byte, share tag
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack.m_41619_()) return writeBoolean(false);
        Item item = stack.m_41720_();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        // Sends the registry name as a string, where Minecraft sends the item's numeric registry
        // id as a varint.
        writeBoolean(true).writeUtf(id == null ? "minecraft:air" : id.toString());
        writeByte(stack.m_41613_());
        return writeNbt(item.m_41468_() ? item.getShareTag(stack) : null);
    }

    // readItem
    public ItemStack m_130267_() {
        if (!readBoolean()) return ItemStack.f_41583_;
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(readUtf()));
        ItemStack stack = new ItemStack(item, readByte());
        CompoundTag tag = readNbt();
        if (item != null) item.readShareTag(stack, tag);
        return stack;
    }
}
