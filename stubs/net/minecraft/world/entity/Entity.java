// Stand-in for Minecraft's Entity (not rebuilt): type, level, position, saved data, and the per-entity data
// each loader attaches (Forge's persistent data, Fabric's and NeoForge's attachments).
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class Entity {

    private final EntityType<?> type;
    protected UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    private final Map<Object, Object> attachments = new HashMap<>();
    protected Level level;
    private double x;
    private double y;
    private double z;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Reads the entity back from its saved data: here, its position. */
    public void load(CompoundTag tag) {
        setPos(tag.getDoubleOr("x", x), tag.getDoubleOr("y", y), tag.getDoubleOr("z", z));
    }

    /** Forge: data kept with the entity. */
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    /** Fabric: the value of an attachment, or null. */
    @SuppressWarnings("unchecked")
    public <A> A getAttached(AttachmentType<A> attachment) {
        return (A) attachments.get(attachment);
    }

    @SuppressWarnings("unchecked")
    public <A> A setAttached(AttachmentType<A> attachment, A value) {
        return (A) attachments.put(attachment, value);
    }

    public boolean hasAttached(AttachmentType<?> attachment) {
        return attachments.containsKey(attachment);
    }

    /** NeoForge: the value of an attachment, or null when none was set. */
    @SuppressWarnings("unchecked")
    public <T> T getExistingDataOrNull(net.neoforged.neoforge.attachment.AttachmentType<T> attachment) {
        return (T) attachments.get(attachment);
    }

    @SuppressWarnings("unchecked")
    public <T> T setData(net.neoforged.neoforge.attachment.AttachmentType<T> attachment, T value) {
        return (T) attachments.put(attachment, value);
    }

    public boolean hasData(net.neoforged.neoforge.attachment.AttachmentType<?> attachment) {
        return attachments.containsKey(attachment);
    }
}
